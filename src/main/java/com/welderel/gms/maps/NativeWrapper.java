/*
 * Lets a wrapper hand back its underlying platform object; the implementations here return it when
 * it is an instance of the requested class, and null otherwise.
 */
package com.welderel.gms.maps;

public interface NativeWrapper
{
    <N> N unwrap(Class<N> type);
}
