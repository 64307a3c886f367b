package com.welderel.home;

import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/** Host fix: Robolectric's TabHost shadow finds the TabWidget only in an activity's view tree; Android finds it in the TabHost's own (a fragment's TabHost is set up before it is attached). */
@Implements(TabHost.class)
public class TabWidgetShadow extends ShadowTabHost {
	@RealObject TabHost host;

	@Implementation
	protected TabWidget getTabWidget() {
		return (TabWidget) host.findViewById(android.R.id.tabs);
	}
}
