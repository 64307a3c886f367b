/*
 * Caches a weather row's views; headline rows fill only titleText.
 */
package com.welderel.base;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WeatherViewHolder
{
	TextView titleText;
	TextView subTitleText;
	RelativeLayout rootView;
	LinearLayout deleteLayout;
}
