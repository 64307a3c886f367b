/*
 * Fragment that shows R.layout.trip_demo with no listeners, no action bar setup and no refresh,
 * while reporting true from hideOnDestroy and isAutoFullSwitch.
 */
package com.welderel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drawer-shell demo trip page, opened from the empty trips screen.
 */
public class SampleTripActivity extends BaseFullFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view returned by super is discarded; only the inflated demo layout is used.
		super.onCreateView(inflater, container, savedInstanceState);

		final View view = inflater.inflate(R.layout.trip_demo, container, false);

		initViews(view, savedInstanceState);

		return view;
	}

	@Override
	public boolean hideOnDestroy() {
		return true;
	}

	@Override
	public void initActionBar() {
	}

	@Override
	public void initListeners(View v) {
	}

	@Override
	public void initViews(View view) {
	}

	@Override
	public void initViews(View view, Bundle bundle) {
		// Both initViews overloads end in empty bodies, so the layout stays as inflated.
		initViews(view);
	}

	@Override
	public boolean isAutoFullSwitch() {
		return true;
	}

	@Override
	public boolean isRefreshable() {
		return false;
	}
}
