package com.welderel.home;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host fix: Robolectric's TabHost shadow keeps the tabs in a list of its own, hangs their indicators on the TabHost
 * (over the tab content, outside the TabWidget) and finds the TabWidget only in an activity's view tree. With this
 * shadow (and {@link Spec} for the tab specs) TabHost runs as on Android: the indicators sit in its TabWidget and only
 * the current tab's content shows.
 */
@Implements(TabHost.class)
public class TabWidgetShadow extends ShadowViewGroup {
	/** Lets TabSpec keep its indicator and content as Android does. */
	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}
}
