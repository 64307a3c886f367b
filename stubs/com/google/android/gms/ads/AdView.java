package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for Google Mobile Ads' AdView: no ad network here, so it loads nothing and shows an
 * empty, zero-sized view.
 */
public class AdView extends View {
	private String adUnitId;
	private d adSize;
	private b lastRequest;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(d adSize) {
		this.adSize = adSize;
	}

	/** loadAd */
	public void a(b request) {
		lastRequest = request;
	}

	/** destroy */
	public void a() {
		lastRequest = null;
	}

	/** pause */
	public void b() {
	}

	/** resume */
	public void c() {
	}
}
