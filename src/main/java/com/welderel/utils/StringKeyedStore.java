/*
 * Narrows the timed cache contract to String keys, adding no methods.
 */
package com.welderel.utils;

public interface StringKeyedStore<V> extends TimedCache<String, V>
{

}
