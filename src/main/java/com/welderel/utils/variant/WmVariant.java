package com.welderel.utils.variant;

import com.welderel.utils.LoadedInRuntime;

/**
 * Marker type for classes that are loaded at runtime as variants.
 */
public interface WmVariant extends LoadedInRuntime {
    // Variant specific interface is not necessary to define here
}
