/*
 * Abstract UtilsMarker base that keeps a tag string given at construction.
 */
package com.welderel.utils;

import com.galletix.utils.UtilsMarker;

public abstract class TaggedBase implements UtilsMarker {

    private final String tag;

    public TaggedBase(String tag) {
        super();
        this.tag = tag;
    }
}
