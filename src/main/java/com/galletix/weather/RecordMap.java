/*
 * Wraps an insertion-ordered map from string keys to values. A null key is ignored and a null
 * value removes the key, so no null key or value is ever stored.
 */
package com.galletix.weather;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Set;

public class RecordMap<T> {
    private final LinkedHashMap<String, T> map = new LinkedHashMap<String, T>(6);

    public T get(String key) {
        return key == null ? null : map.get(key);
    }

    // a null value removes the key
    public T put(String key, T output) {
        return key == null ? null :
               output == null ? map.remove(key) :
               map.put(key, output);
    }

    public boolean isEmpty() {
        return map.isEmpty();
    }

    public int size() {
        return map.size();
    }

    public Set<String> keys() {
        return map.keySet();
    }

    public Collection<T> values() {
        return map.values();
    }

    /**
     * Returns the value of the earliest inserted key still present; replacing a key's value keeps
     * its original position.
     */
    public T first() {
        Collection<T> values = map.values();
        return values.isEmpty() ? null : values.iterator().next();
    }

}
