/*
 * Null-tolerant equality and ordering helpers: null equals only null, and null orders before any
 * non-null value.
 */
package com.welderel.utils;

public final class CommonUtils {

	public static boolean safeEquals(final Object obj1, final Object obj2) {
		if (obj1 == null) {
			return obj2 == null;
		}
		
		return (obj2 == null) ? false : obj1.equals(obj2);
	}

	/**
	 * Example: with x non-null, safeCompare(null, x) gives -1, so smaller(null, x) is true and
	 * greater(null, x) is false; two nulls compare as 0.
	 */
	public static <T> int safeCompare(final Comparable<T> item1, final T item2) {
		if (item1 == null) {
			return item2 == null ? 0 : -1;
		}
		
		return item2 == null ? 1 : item1.compareTo(item2);
	}

	public static <T> boolean greater(final Comparable<T> item1, final T item2) {
		return safeCompare(item1, item2) > 0;
	}
	public static <T> boolean greaterOrEqual(final Comparable<T> item1, final T item2) {
		return safeCompare(item1, item2) >= 0;
	}
	public static <T> boolean smaller(final Comparable<T> item1, final T item2) {
		return safeCompare(item1, item2) < 0;
	}

	public static <T> boolean smallerOrEqual(final Comparable<T> item1, final T item2) {
		return safeCompare(item1, item2) <= 0;
	}

}
