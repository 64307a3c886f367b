package com.welderel.ui.customviews;

/**
 * Gives the indicator colour of each tab of a SlidingTabLayout.
 */
public interface TabColorizer {
	int getIndicatorColor(int position);
}
