package com.welderel.utils;

/**
 * This class consists of {@code public} static utility methods for operating
 * on Objects.
 */
public final class ObjectUtils {

    /**
     * Null sorts before any non-null value, and two nulls compare equal.
     */
    public static <T> int compareNullable(Comparable<T> obj1, T obj2) {
        return obj1 == null ? (obj2 == null ? 0 : -1) : (obj2 == null ? 1 : obj1.compareTo(obj2));
    }

	/**
	 * Two nulls are equal; a null and a non-null never are.
	 */
	public static boolean equalsNullSafe( Object left, Object right){
		boolean ret = false;
		if( left == null){
			ret = right == null;
		}else{
			if( right != null) ret = left.equals(right);
		}
		return ret;
	}

}
