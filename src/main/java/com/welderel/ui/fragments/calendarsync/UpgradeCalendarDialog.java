/*
 * Dialog that explains calendar sync and offers two ways out. initViews loads the settings, binds
 * the views and wires the action button and the bottom text to listeners. It then fills the texts
 * for one of three cases: not a gold member, gold without sync, or gold with sync. Both listeners
 * end in openHome, which launches the home screen and finishes the host activity. The dismiss path
 * switches sync off first, and the action path afterwards opens the calendar sync screen.
 */
package com.welderel.ui.fragments.calendarsync;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.ui.fragments.RootDialogFragment;
import com.welderel.utils.DebugLog;

public class UpgradeCalendarDialog extends RootDialogFragment {

	/**
	 * Package-visible so the dismiss listener can reach it; it is set in initViews, which must run
	 * before either listener fires.
	 */
	SettingsManager settings;
	TextView titleView, subtitleView, negativeTextView, footnoteView, bodyView;
	ImageView imageView;
	Button actionButton;

	@Override
	protected int getViewLayoutId() {
		return R.layout.upgrade_calendar_dialog;
	}

	@Override
	protected void getViewReferences(View rootView) {
	}

	@Override
	protected int getMenuLayoutId() {
		return 0;
	}

	@Override
	protected void initViews(View root) {
		settings = SettingsManager.getInstance(getActivity());
		turnOffServerIcal();

		titleView = (TextView) root.findViewById(R.id.tv_top_title);
		subtitleView = (TextView) root.findViewById(R.id.tv_sub_title);
		bodyView = (TextView) root.findViewById(R.id.tv_middle);
		footnoteView = (TextView) root.findViewById(R.id.tv_middle_bottom);
		negativeTextView = (TextView) root.findViewById(R.id.tv_bottom);
		imageView = (ImageView) root.findViewById(R.id.iv_main_image);
		actionButton = (Button) root.findViewById(R.id.button);

		actionButton.setOnClickListener(new UpgradeOpenSyncClickListener(this));
		negativeTextView.setOnClickListener(new UpgradeDismissClickListener(this));

		// Non-gold members see the same content whatever their sync state.
		if (settings.isGoldMember()){
			if (!settings.isCalendarSyncEnabled()){
				showUnsyncedState();
			} else {
				showSyncedState();
			}
		} else {
			showNoGoldNoSyncContent();
		}
	}

	/**
	 * Unlike the gold cases, the body and negative texts are parsed as HTML, and the body gets an
	 * explicit size and typeface.
	 */
	private void showNoGoldNoSyncContent(){
		titleView.setText(getString(R.string.wm_calendar_upgrade_top_title_nogold_nosync));
		subtitleView.setText(getString(R.string.wm_calendar_upgrade_sub_title_nogold_nosync));
		bodyView.setText(Html.fromHtml(getString(R.string.wm_calendar_upgrade_body_nogold_nosync)));
		bodyView.setTextSize(15);
		bodyView.setTypeface(Typeface.create("sans-serif", Typeface.NORMAL));
		footnoteView.setVisibility(View.GONE);
		negativeTextView.setText(Html.fromHtml(getString(R.string.wm_calendar_upgrade_negative_txt_nogold_nosync)));
		actionButton.setText(getString(R.string.wm_calendar_upgrade_possitive_txt_nogold_nosync));
		imageView.setImageResource(R.drawable.icon_users_of);
	}

	private void showUnsyncedState(){
		showGoldContent(R.string.wm_calendar_upgrade_top_title_gold_nosync, R.string.wm_calendar_upgrade_sub_title_gold_nosync, R.string.wm_calendar_upgrade_body_gold_nosync, R.string.wm_calendar_upgrade_negative_txt_nogold_nosync, R.string.wm_calendar_upgrade_possitive_txt_gold_nosync);
	}


	private void showSyncedState(){
		showGoldContent(R.string.wm_calendar_upgrade_top_title_gold_sync, R.string.wm_calendar_upgrade_sub_title_gold_sync, R.string.wm_calendar_upgrade_body_gold_sync, R.string.wm_calendar_upgrade_negative_txt_gold_sync, R.string.wm_calendar_upgrade_possitive_txt_gold_sync);
	}

	/**
	 * A gold member's states differ only in their words; the footnote is hidden.
	 */
	private void showGoldContent(int title, int subtitle, int body, int negative, int positive){
		// Texts here are set as plain strings, and the body keeps the size and typeface from its
		// layout.
		titleView.setText(getString(title));
		subtitleView.setText(getString(subtitle));
		bodyView.setText(getString(body));
		footnoteView.setVisibility(View.GONE);
		negativeTextView.setText(getString(negative));
		actionButton.setText(getString(positive));
		imageView.setImageResource(R.drawable.icon_users_of);
	}

	/**
	 * Chooses the home activity by device type, setting INITIATE_SERVICES to true for both, then
	 * finishes the current activity so it is not left behind the home screen.
	 */
	final void openHome(){
		Bundle extras = new Bundle();
		extras.putBoolean("INITIATE_SERVICES", true);
		Intent homeIntent = null;
		if (!LocalApplication.isTablet()) {
			homeIntent = new Intent(getActivity(), HomeActivity.class);
			homeIntent.putExtras(extras);
			startActivity(homeIntent);
		} else {
			homeIntent = new Intent(getActivity(), HomeNavigationActivity.class);
			homeIntent.putExtras(extras);
			startActivity(homeIntent);
		}
		getActivity().finish();
	}

	private void turnOffServerIcal(){
		DebugLog.logWarning("com.galletix", "Turning off ical on server");
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
