/*
 * List entry that supplies its display text and whether it can be selected.
 */
package com.welderel.ui;

public interface TextItem {

    boolean isEnabled();

    String getText();
}
