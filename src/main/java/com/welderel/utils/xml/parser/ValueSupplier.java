package com.welderel.utils.xml.parser;

/**
 * value supplier of typed objects.
 * 
 * @param <E> type of value.
 */
public interface ValueSupplier<E> {
	/**
	 * get the value object.
	 * 
	 * @return the value of the type parameter, or null.
	 */
	E get();
}
