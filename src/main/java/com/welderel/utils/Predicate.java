package com.welderel.utils;

/**
 * Useful for calling some "higher order functions" to give your business logic.
 */

public interface Predicate<T> {
	/**
     * Applies this function to the given argument.
     *
     * @param t the function argument
     * @return the function result
     */
	boolean apply(T t);
}
