/*
 * Caches a list row's views. Headline rows fill only title; navigation rows fill all four fields.
 */
package com.welderel.ui.fragments.weather;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder
{
	TextView title;
	TextView subtitle;
	RelativeLayout rootView;
	LinearLayout deleteLayout;

}
