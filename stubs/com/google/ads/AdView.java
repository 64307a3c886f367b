package com.google.ads;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the old AdMob SDK's AdView: no ad network here, so it loads nothing and shows an
 * empty, zero-sized view.
 */
public class AdView extends View {
	private final AdSize adSize;
	private final String adUnitId;
	private AdRequest lastRequest;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
		this.adSize = adSize;
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		lastRequest = request;
	}

	/** destroy */
	public void a() {
		lastRequest = null;
	}
}
