/*
 * Receives the dialog, the row position and the adapter item when a row is picked.
 */
package com.welderel.ui;

import android.content.DialogInterface;

public interface ItemPickListener {
    void onItemPicked(DialogInterface dialog, int position, Object selected);
}
