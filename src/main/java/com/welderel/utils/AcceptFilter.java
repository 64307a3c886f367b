/*
 * Single-method predicate that reports whether a given item passes a filter.
 */
package com.welderel.utils;

public interface AcceptFilter<T> {
    boolean accepts(T item);
}
