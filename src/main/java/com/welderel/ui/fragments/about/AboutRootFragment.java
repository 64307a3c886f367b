/*
 * Fills in the about screen: init sets the version label, makes the two link texts open the
 * privacy and terms pages, logs a fixed time of day in two time zones when debug logging is on,
 * and finally calls initContentViews, which subclasses can override. rootView must be set by
 * getViewReferences before init runs, because init and every helper it calls read their views from
 * it.
 */
package com.welderel.ui.fragments.about;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.ViewHelper;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.DebugLog;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class AboutRootFragment extends RootFragment {

	private View rootView;

	@Override
	protected int getViewLayoutId() {
		return R.layout.about;
	}

	@Override
	protected int getMenuLayoutId() {
		return 0;
	}

	@Override
	protected void getViewReferences(View view) {
		// Kept so that init can look up its child views, which means this field must be set before
		// init is called.
		rootView = view;
	}

	@Override
	protected void init() {
		setVersionText(ViewHelper.findTextView(rootView, R.id.txt_version));
		setupPrivacyLink(ViewHelper.findTextView(rootView, R.id.txt_credits));
		setupTermsLink(ViewHelper.findTextView(rootView, R.id.txt_learn_more));
		logServerTimeZones();
		// Runs last, so an override already sees the version and link views set up.
		initContentViews(rootView);
	}

	protected void initContentViews(View rootView) {
	}


	protected void setVersionText(TextView textView) {
		// Does nothing if the layout has no txt_version view; otherwise the settings' version name
		// is inserted into the about_version_format string.
		if (textView != null) {
			final Context context = getRootActivity();
			String appVersion = SettingsManager.getInstance(context).getVersionName();

			textView.setText(getString(R.string.about_version_format, appVersion));
		}
	}

	/**
	 * adds a click listener that opens the privacy page
	 * @param privacyTextView the TextView of the privacy text
	 */
	protected void setupPrivacyLink(TextView privacyTextView) {
		if (privacyTextView != null) {
			// Linkify marks web addresses in the text, and the listener set next opens the privacy
			// address built by OpenFirstLinkListener for a tap anywhere on the view.
			Linkify.addLinks(privacyTextView, Linkify.WEB_URLS);
			privacyTextView.setOnClickListener(new OpenFirstLinkListener(this));
		}
	}

	/**
	 * adds a click listener that opens the terms page
	 * @param termsTextView the TextView of the terms text
	 */
	protected void setupTermsLink(TextView termsTextView) {
		if (termsTextView != null) {
			// Same as the privacy link, but the click opens the terms address through
			// OpenSecondLinkListener.
			Linkify.addLinks(termsTextView, Linkify.WEB_URLS);
			termsTextView.setOnClickListener(new OpenSecondLinkListener(this));
		}
	}

	protected void logServerTimeZones() {
		if (DebugLog.isDebugEnabled()) {
			// Takes today's date in GMT with the time fixed at 16:00:01.000, so one known instant
			// is formatted twice below; for example, with a device zone of UTC+2 the local part
			// shows 18:00.
			Calendar start = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
			start.set(Calendar.HOUR_OF_DAY, 16);
			start.set(Calendar.MINUTE, 0);
			start.set(Calendar.SECOND, 1);
			start.set(Calendar.MILLISECOND, 0);

			Date startDate = start.getTime();
			DateFormatter df = DateUtils2.createUsFormatter(DatePattern.LOG_TIMESTAMP);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			String gmtDate = df.format(startDate);

			// After this switch the next format call renders the same instant in the device's
			// default zone.
			df.setTimeZone(TimeZone.getDefault());

			// Date.toString() is added as a third rendering, using the JVM default zone.
			DebugLog.logDebug("TEMP_LOG", "GMT " + gmtDate + ", Local " + df.format(startDate) + ", date toString(): [" + startDate + "]");
		}
	}
}
