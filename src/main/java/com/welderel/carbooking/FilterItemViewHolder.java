/*
 * Caches a filter row's label, checkbox and clickable layout, so getView can reuse them.
 */
package com.welderel.carbooking;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

class FilterItemViewHolder {
    public TextView label;
    public CheckBox checkBox;
    public View layout;
}
