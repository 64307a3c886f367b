package com.welderel.utils;

/**
 * Single-method test; accepts decides whether an item passes.
 */
public interface Filter2<T> {
    boolean accepts(T item);
}
