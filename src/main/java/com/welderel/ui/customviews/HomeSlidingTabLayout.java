/*
 * Tab layout for the home screen that styles each tab with a fixed theme color and text
 * appearance, and sizes each tab to a quarter of the shorter screen side. Tab selection is
 * forwarded to HomeTabsRootActivity, so the layout's context must be that activity.
 */
package com.welderel.ui.customviews;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;

public class HomeSlidingTabLayout extends SlidingTabLayout {

	public HomeSlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected TextView createTabView(Context context) {
		TextView textView = new TextView(context);

		textView.setTextColor(getTabThemeColor());
		textView.setTextAppearance(context, getTextStyle());
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			TypedValue outValue = new TypedValue();
			getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
			textView.setBackgroundResource(outValue.resourceId);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		}

		// Horizontal padding is zero and vertical padding is 12 dp in pixels; at density 2.0 that
		// gives 24 px.
		int padding = (int) (0 * getResources().getDisplayMetrics().density);
		int paddingVertical = (int) (12 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, paddingVertical, padding, paddingVertical);
		
		// Uses the shorter screen dimension so the tab width is the same in either orientation;
		// for example, 1080x1920 gives 270 px per tab.
		if(LocalApplication.screenWidth < LocalApplication.screenHeight)
			textView.setWidth(LocalApplication.screenWidth / 4);
		else
			textView.setWidth(LocalApplication.screenHeight / 4);
		
		
		setDefaultBottomBorderColor(getTabThemeColor());
		
		
		return textView;
	}
	
	@Override
	public void onTabsRefreshed() {
		tabStrip.setDefaultBottomBorderColor(getTabThemeColor());
	}
	

	@Override
	protected void onTabSelected(int position) {
		// Throws ClassCastException under any other context type. The activity first refreshes its
		// options menu, then restyles the tabs, then selects the tab and notifies listeners.
		HomeTabsRootActivity context = (HomeTabsRootActivity)this.context;
		context.supportInvalidateOptionsMenu();
		context.styleTabs(position, getTextStyle());
		context.selectTab(position);	
		context.notifyTabChanged();
	}

	public int getTabThemeColor() {
		return context.getResources().getColor(R.color.color_t11);
	}

	public int getTextStyle() {
		return R.style.TextAppearance_3;
	}
	
	/**
	 * Ignores the colors passed in and always uses the theme color for the indicator.
	 */
	@Override
	public void setSelectedIndicatorColors(int... indicatorColors) {
		tabStrip.setSelectedIndicatorColors(getTabThemeColor());
	}
}
