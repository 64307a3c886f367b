/*
 * Creates its value on the first getInstance() call, using double-checked locking on a volatile
 * field, so later calls return the stored object without taking the lock. Equality and hash code
 * come from that stored value.
 */
package com.galletix.utils;

/**
 * A lazy holder that is safe across threads. createInstance() runs once per object, unless it
 * throws or returns null, in which case the next getInstance() calls it again.
 */
public abstract class LazyValue<I, E extends Exception>
{
    private volatile I value;

    protected abstract I createInstance();

    public final I getInstance()
    {
        // Reads the volatile field once into a local, so the fast path and the returned value
        // agree.
        I instance = value;

        if (instance == null)
        {
            synchronized (this)
            {
                // Checked again under the lock because another thread may have stored a value
                // while this one waited.
                instance = value;
                if (instance == null)
                {
                    instance = createInstance();
                    if (instance == null)
                    {
                        throw new IllegalStateException("createInstance() must return a valid object");
                    }
                    value = instance; 
                }
            }
        }

        return instance; 
    }

    @SuppressWarnings("rawtypes")
	@Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        
        LazyValue other = (LazyValue)obj;
        if (value == null)
        {
            if (other.value != null)
            {
                return false;
            }
        }
        else
        {
            if (!value.equals(other.value))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;

        int result = 1;
        // Gives 31 before the value exists and 31 plus its hash afterwards, so the result changes
        // once getInstance() succeeds.
        result = prime * result + ((value == null) ? 0 : value.hashCode());
        
        return result;
    }
}
