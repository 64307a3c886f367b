/*
 * Callback that receives a selected position as an int index.
 */
package com.welderel;

public interface IndexSelectionListener {
    void onIndexSelected(int index);
}
