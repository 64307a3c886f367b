/*
 * Creates objects by reflection from a class name, given directly or read from an Android string
 * resource. Each public entry point delegates down one chain, loadVariant to loadVariantByResId to
 * createByClassName to instantiateByClassName, which ends in a no-argument constructor call and a
 * checked cast to the requested type.
 */
package com.welderel.utils.variant;

import android.content.Context;

public final class VariantLoader {

    public static <T extends WmVariant> T loadVariant(final Context ctxt, final Class<T> variantClass,
            final int variantClassNameResourceId) {

        return loadVariantByResId(ctxt, variantClass, variantClassNameResourceId);
    }

    public static <T> T loadVariantByResId(final Context ctxt, final Class<T> clazz,
            final int variantClassNameResourceId) {

        return createByClassName(clazz, ctxt.getString(variantClassNameResourceId));
    }

    public static <T> T createByClassName(final Class<T> clazz, final String className) {

        return instantiateByClassName(clazz, className);
    }

    public static <T> T instantiateByClassName(final Class<T> configVariantClass, final String className) {

        try {
            // Any failure, such as an unknown class, no accessible no-argument constructor, or a
            // cast to an unrelated type, is rethrown as an unchecked RuntimeException wrapping the
            // cause.
            return configVariantClass.cast(Class.forName(className).newInstance());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
