/*
 * Fragment showing the widget_screen layout under an action bar with the service_widget title and
 * an up arrow. configureActionBar unlocks the drawer and sets the title. It runs through
 * initActionBar, and on tablets also from initViews during onCreateView. Tapping home triggers the
 * host activity's back handling.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.welderel.base.MainActivity;

public class WidgetScreenActivity extends BaseFullFragment {

	@Override
	public void doResume() {
		super.doResume();
	}

	/**
	 * Casts the host to MainActivity, so this fragment needs that host, and it expects
	 * getSupportActionBar to return a bar.
	 */
	@SuppressLint("NewApi")
	private void configureActionBar() {
		((MainActivity) getActivity()).lockDrawer(false);
		ActionBar actionBar = ((MainActivity) getBaseActivity()).getSupportActionBar();
		actionBar.setTitle(getString(R.string.service_widget));
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		final View view = inflater.inflate(R.layout.widget_screen, container, false);

		initViews(view, savedInstanceState);

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		// Home (the up arrow) goes to the host's onBackPressed and counts as handled; every other
		// item goes to the superclass.
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public boolean hideOnDestroy() {
		return false;
	}

	@Override
	public void initActionBar() {
		configureActionBar();
	}

	@Override
	public void initListeners(View v) {
	}

	@Override
	public void initViews(View view) {
		if (isTablet()) {
			configureActionBar();
		}
	}

    @Override
    public void initViews(View view, Bundle bundle) {
        initViews(view);
    }

	@Override
	public boolean isAutoFullSwitch() {
		return true;
	}

	@Override
	public boolean isRefreshable() {
		return true;
	}
}
