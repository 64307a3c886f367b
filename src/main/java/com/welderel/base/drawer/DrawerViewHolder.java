/*
 * Holds the single title view of a drawer row for reuse.
 */
package com.welderel.base.drawer;

import android.widget.TextView;

class DrawerViewHolder
{
	TextView titleText;
}
