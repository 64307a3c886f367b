package com.welderel.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Host fix: Robolectric's TabHost shadow finds the TabWidget only in an activity's view tree, hangs the tab indicators
 * on the TabHost itself (over the tab content) and shows every tab's content at once. Android finds the TabWidget in
 * the TabHost's own tree (a fragment's TabHost is set up before it is attached), puts the indicators in it (a tap on
 * one selects its tab), shows only the current tab's content and returns it as the current view. A TabHost without a
 * TabWidget keeps Robolectric's ways.
 */
@Implements(TabHost.class)
public class TabWidgetShadow extends ShadowTabHost {
	@RealObject TabHost host;
	private final List<Integer> contents = new ArrayList<Integer>();

	@Implementation
	protected TabWidget getTabWidget() {
		return (TabWidget) host.findViewById(android.R.id.tabs);
	}

	@Implementation
	protected void addTab(TabHost.TabSpec spec) {
		super.addTab(spec);
		ShadowTabSpec shadowSpec = Shadow.extract(spec);
		View indicator = shadowSpec.getIndicatorAsView();
		TabWidget tabs = getTabWidget();
		if (tabs == null) return;
		if (indicator != null) { // a text indicator has no view
			host.removeView(indicator);
			indicator.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)); // as TabWidget gives its tabs
			tabs.addView(indicator); // the TabWidget makes a tap on it select the tab
		}
		contents.add(shadowSpec.getContentViewId());
		show(Math.max(0, getCurrentTab()));
	}

	@Implementation
	protected void setCurrentTab(int index) {
		show(index); // the content shows before the tab-change listener hears of it, as on Android
		super.setCurrentTab(index);
	}

	@Implementation
	protected View getCurrentView() {
		return contents.isEmpty() ? super.getCurrentView() : host.findViewById(contents.get(Math.max(0, getCurrentTab())));
	}

	private void show(int index) {
		for (int i = 0; i < contents.size(); i++) {
			View content = host.findViewById(contents.get(i));
			if (content != null) content.setVisibility(i == index ? View.VISIBLE : View.GONE);
			if (getTabWidget() != null && i < getTabWidget().getChildCount()) getTabWidget().getChildAt(i).setSelected(i == index);
		}
	}
}
