/*
 * Sets up a header with a title and a back icon, then adds a single tab whose content is
 * NotificationsSettingsActivity, launched into the tab host through an intent.
 */
package com.welderel;

import android.os.Bundle;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * Shows NotificationsSettingsActivity (the travel-notification settings) in a single tab.
 */
public class NotificationsSettingsWrapperActivity extends BaseTabActivity implements View.OnClickListener {

	private void setupViews() {
		TextView title = (TextView) findViewById(R.id.header_top_line);
		title.setText(R.string.service_travel_notifications);

		ImageView leftIcon = (ImageView) findViewById(R.id.left_icon);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setImageResource(R.drawable.ic_action_back);

		// Both the title and the back icon act as back.
		title.setOnClickListener(this);
		leftIcon.setOnClickListener(this);

		TabHost tabHost = getTabHost();
		// The tab's tag and its indicator both use the travel notifications string.
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.service_travel_notifications))
				.setIndicator(getString(R.string.service_travel_notifications)).setContent(new Intent(this, NotificationsSettingsActivity.class)));
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The orientation lock is applied before super.onCreate, so it is in place before the
		// activity sets itself up.
		applyOrientationLock();
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView or Android throws, and setupViews
		// needs the inflated layout.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notifications_settings_wrapper);
		setupViews();
	}
}
