/*
 * Shows the settings screen inside a single tab under a custom header whose title and back icon
 * both act as Back. It remembers the primary user identifier from onCreate. When the activity
 * stops or is destroyed, it requests a manual polling sync if that identifier has changed to a
 * non-empty value.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welderel.ui.activities.singlepane.SettingsActivity;
import com.welderel.utils.StringUtils;

public class SettingsWrapperActivity extends BaseTabActivity implements View.OnClickListener {
	/**
	 * Identifier a sync was last requested for; it is updated on each request, so onStop followed
	 * by onDestroy triggers at most one sync per change.
	 */
	private String savedAccount;

	private void setupViews() {
		TextView title = (TextView) findViewById(R.id.header_top_line);
		title.setText(R.string.title_general_settings);

		ImageView leftIcon = (ImageView) findViewById(R.id.left_icon);
		leftIcon.setVisibility(View.VISIBLE);
		leftIcon.setImageResource(R.drawable.ic_action_back);

		title.setOnClickListener(this);
		leftIcon.setOnClickListener(this);

		TabHost tabHost = getTabHost(); // The activity TabHost
		tabHost.addTab(tabHost.newTabSpec(getString(R.string.title_general_settings))
				.setIndicator(getString(R.string.title_general_settings)).setContent(new Intent(this, SettingsActivity.class)));

	}

	private void restartPollingOnChange() {
		Context context = this.getApplicationContext();
		AppSettings settings = AppSettings.getInstance(context);
		String currentAccount = settings.getPrimaryUserIdentifier();
		// Example: saved "a" and current "b" trigger a sync and saved becomes "b", so a later call
		// with "b" does nothing. An empty current identifier never triggers a sync.
		if (StringUtils.isNotEmpty(currentAccount) && !currentAccount.equals(savedAccount) && context != null) {
			savedAccount = currentAccount;
			PollingService.requestManualSync(context);
		}
	}

	@Override
	public void onClick(View v) {
		onBackPressed();

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		applyOrientationLock();

		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notifications_settings_wrapper);
		savedAccount = AppSettings.getInstance(getBaseContext()).getPrimaryUserIdentifier();
		setupViews();
	}

	@Override
	public void onDestroy() {
		restartPollingOnChange();
		super.onDestroy();
		// The same static animation is used for enter and exit, replacing the default transition.
		overridePendingTransition(R.anim.static_anim, R.anim.static_anim);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			handled = true;
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public void onStop() {
		restartPollingOnChange();
		super.onStop();
	}
}
