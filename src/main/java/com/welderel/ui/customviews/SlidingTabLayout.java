package com.welderel.ui.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Tab indicator to be used with a ViewPager.
 * <p>
 * Call {@link #setViewPager(ViewPager)} to build one tab per page of the pager's adapter.
 * <p>
 * The colors can be set via {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)}, or via a
 * {@link TabColorizer}.
 * <p>
 * If a tab layout is used, the {@link TextView} with the given id inside it gets the page title; otherwise the tab view itself
 * is used when it is a {@link TextView}.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	// View pager the tabs are built for
	ViewPager viewPager;
	// Page change listener set by the client
	ViewPager.OnPageChangeListener pageChangeListener;

	// Spacing from the text of the tabs on either side
	private int tabScrollOffset;


	private int tabLayoutResId;
	private int tabTitleResId;
	
	protected Context context;

	protected SlidingTabStrip tabStrip;

	private boolean distributeEvenly;

	public SlidingTabLayout(Context context) {
		this(context, null);
		this.context = context;
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

		this.context = context;
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		// The view fills its viewport and hides the scroll bar, so the strip spans at least the
		// full width.
		super(context, attrs, defStyle);
		this.context = context;

		// Disable the Scroll Bar
		setHorizontalScrollBarEnabled(false);
		// Make sure that the Tab Strips fills this View
		setFillViewport(true);

		// 24dp scroll margin kept before a selected tab, e.g. density 3.0 gives 72px.
		tabScrollOffset = (int) (24 * getResources().getDisplayMetrics().density);

		tabStrip = new SlidingTabStrip(context);
		// tabStrip is the single direct child a HorizontalScrollView allows.
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Set the custom {@link TabColorizer} which can be used to provide a dynamic color for each tab.
	 * 
	 * @param tabColorizer
	 *            - the custom tab colorizer
	 */
	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.setCustomTabColorizer(tabColorizer);
	}

	/**
	 * Sets the color to be used as the bottom border for this component.
	 * 
	 * @param color
	 *            any color
	 */
	public void setDefaultBottomBorderColor(int color) {
		tabStrip.setDefaultBottomBorderColor(color);
	}

	/**
	 * Set whether the tabs should be distributed evenly across the view.
	 * 
	 * @param weight
	 *            distribute the tabs evenly if true
	 */
	public void setDistributeEvenly(boolean weight) {
		// Only tabs built later by populateTabStrip are affected, so call this before
		// setViewPager.
		distributeEvenly = weight;

	}

	/**
	 * Set the colors to be used for divider.
	 */
	public void setDividerColors(int... colors) {
		tabStrip.setDividerColors(colors);
	}

	/**
	 * Set the {@link ViewPager.OnPageChangeListener} of this layout.
	 * 
	 * @param listener
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// setViewPager gives the pager its own TabPageChangeListener, replacing any listener set
		// directly on the pager. Register page callbacks here instead.
		this.pageChangeListener = listener;
	}

	/**
	 * Set the colors to be used for the selected tab indicator.
	 * 
	 * @param indicatorColors
	 *            any colors
	 */
	public void setSelectedIndicatorColors(int... indicatorColors) {
		tabStrip.setSelectedIndicatorColors(indicatorColors);
	}

	/**
	 * Set the {@link ViewPager} for which this layout is going to create indicators.
	 * 
	 * @param viewPager
	 *            - the view pager which displays the content
	 */
	public void setViewPager(ViewPager viewPager) {
		// Remove all the old views from the tab strip
		tabStrip.removeAllViews();

		// Store the given view pager
		this.viewPager = viewPager;
		// A null pager leaves the strip empty.
		if (viewPager != null) {
			// Add an internal page change listener
			viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

			// Finally build this view with the population of the attached view pager
			populateTabStrip();
		}
	}

	/**
	 * Scroll to the specific tab strip and possible with specific offset.
	 * 
	 * @param position
	 *            index of the active {@link #viewPager} page.
	 * @param offset
	 *            can be 0 or the count spaced between the page.
	 */
	final void scrollToTab(final int position, final int offset) {
		// Out-of-range positions and an empty strip are ignored. The scroll target is the tab's
		// left edge plus offset minus tabScrollOffset, e.g. left 300, offset 0, position 2 and a
		// 72px margin scroll to 228. The first tab with zero offset scrolls to its left edge.
		final int tabStripChildCount = tabStrip.getChildCount();
		if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
			return;
		}

		final View selectedChild = tabStrip.getChildAt(position);
		if (selectedChild != null) {
			final int parkedOffset = offset > 0 || position > 0 ? tabScrollOffset : 0;
			scrollTo(selectedChild.getLeft() + offset - parkedOffset, 0);
		}
	}

	/**
	 * Default tab: 12sp bold centered text with 16dp padding. Text is all caps from API 14.
	 */
	protected TextView createTabView(Context context) {
		final TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// selectableItemBackground resolved from the theme gives touch feedback on API 11 and
		// above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			TypedValue outValue = new TypedValue();
			getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
			textView.setBackgroundResource(outValue.resourceId);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			textView.setAllCaps(true);
		}

		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);

		return textView;
	}

	/**
	 * Builds one tab per adapter page. viewPager must already have an adapter.
	 */
	private void populateTabStrip() {
		final PagerAdapter adapter = viewPager.getAdapter();
		final TabClickListener tabClickListener = new TabClickListener(this);
		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = null;
			TextView tabTitleView = null;
			// When tabLayoutResId is 0, every tab comes from createTabView.
			if (tabLayoutResId != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
				tabTitleView = (TextView) tabView.findViewById(tabTitleResId);
			}

			if (tabView == null) {
				tabView = createTabView(getContext());
			}
			if (distributeEvenly) {
				// Width 0 with weight 1 splits the strip width equally. This needs
				// LinearLayout.LayoutParams, which createTabView sets.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
				lp.width = 0;
				lp.weight = 1;
			}

			// Without a title view found by tabTitleResId, the tab itself takes the title if it is
			// a TextView.
			if (tabTitleView == null && TextView.class.isInstance(tabView)) {
				tabTitleView = (TextView) tabView;
			}

			if (tabTitleView!=null){
				tabTitleView.setText(adapter.getPageTitle(i));
			}

			// All tabs share one click listener.
			tabView.setOnClickListener(tabClickListener);

			tabStrip.addView(tabView);
		}
	}
	
	/**
	 * Hook for subclasses; HomeSlidingTabLayout overrides it to restyle the strip border.
	 */
	public void onTabsRefreshed(){
		
	}

	/**
	 * Hook for subclasses; empty here.
	 */
	protected void onTabSelected(int position) {

	}

	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	protected void onPageScrollStateChanged(int state) {}

	public SlidingTabStrip getTabStrip() {
		return tabStrip;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Scrolls to the pager's current page whenever the view is attached.
		if (viewPager != null) {
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
	}
}
