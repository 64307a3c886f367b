/*
 * Receives the item chosen from a suggestion list.
 */
package com.welderel.ui;

public interface SelectionListener<T> {
    void onItemSelected(T param);
}
