/*
 * A variant that accepts one initializer object, of a caller-chosen type, through init.
 */
package com.welderel.utils.variant;

public interface WmInitializableVariant<I> extends WmVariant {

	void init(I initializer);
}
