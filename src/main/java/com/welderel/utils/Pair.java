/*
 * Holds two values, either of which may be null, as a pair whose equality and hash depend on both
 * parts. equals and hashCode treat null parts alike, so Pair.of(null, "x") equals another
 * Pair.of(null, "x") and both give the same hash.
 */
package com.welderel.utils;

public class Pair<F, S> {
    /**
     * Final public fields set once in the constructor; the getters return these same references.
     */
    public final F first;
    public final S second;

    public Pair(final F first, final S second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Static factory that lets the type arguments be inferred from the two arguments.
     */
    public static <F, S> Pair<F, S> of(final F first, final S second) {
        return new Pair<F, S>(first, second);
    }

    public final F getFirst() {
        return first;
    }

    public final S getSecond() {
        return second;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so an instance of a subclass never equals a plain Pair.
        if (getClass() != obj.getClass()) {
            return false;
        }
        @SuppressWarnings("rawtypes")
        Pair other = (Pair) obj;
        // A null part matches only a null part; a non-null part decides by its own equals.
        if (first == null) {
            if (other.first != null) {
                return false;
            }
        } else if (!first.equals(other.first)) {
            return false;
        }
        if (second == null) {
            return (other.second == null);
        }
        return second.equals(other.second);
    }

    @Override
    public int hashCode() {
        // Null parts hash as 0; e.g. part hashes 1 and 2 give (1 + 31) * 31 + 2 = 994.
        return (((((first == null) ? 0 : first.hashCode()) + 31) * 31) + ((second == null) ? 0 : second.hashCode()));
    }
}
