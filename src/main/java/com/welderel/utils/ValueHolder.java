/*
 * Mutable holder for one value whose equals and hashCode depend only on that value, so holders of
 * equal values, or two empty holders, compare equal.
 */
package com.welderel.utils;

public final class ValueHolder<I> {
    private I value;

    public ValueHolder() {
    }

    public I getValue() {
        return value;
    }

    /**
     * @throws IllegalArgumentException
     *             if value is this
     */
    public void setValue(I value) {
        if (value == this) throw new IllegalArgumentException();
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Exact class comparison, so a subclass instance is never equal to a plain holder.
        if (getClass() != obj.getClass()) return false;
        ValueHolder<?> other = (ValueHolder<?>) obj;
        if (value == null) {
            if (other.value != null) return false;
        } else if (!value.equals(other.value)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // An empty holder hashes to 31 * 1 + 0 = 31.
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        return result;
    }
}
