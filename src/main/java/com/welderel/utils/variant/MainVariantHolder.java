/*
 * Exposes the main variant through a static LazyValue whose instance is produced by
 * MainVariantSupplier's createInstance.
 */
package com.welderel.utils.variant;

import com.galletix.utils.LazyValue;

public final class MainVariantHolder {

    private static final LazyValue<WmMainVariant, RuntimeException> mainVariantHolder = new MainVariantSupplier();

    public static WmMainVariant getMainVariant() {

        return mainVariantHolder.getInstance();
    }
}
