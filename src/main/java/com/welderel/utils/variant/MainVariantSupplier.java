/*
 * Supplies the main variant to LazyValue: createInstance delegates to createVariant, which builds
 * a new WmMainVariantImpl on each call.
 */
package com.welderel.utils.variant;

import com.galletix.utils.LazyValue;

final class MainVariantSupplier extends LazyValue<WmMainVariant, RuntimeException> {

    protected WmMainVariant createVariant() {

        return new WmMainVariantImpl();
    }

    @Override
    protected WmMainVariant createInstance() {

        return createVariant();
    }
}
