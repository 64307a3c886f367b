package com.welderel.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.widget.RecyclerView;

import com.welderel.AppHost;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.home.TabWidgetShadow;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.singlepane.AboutRootActivity;
import com.welderel.ui.activities.singlepane.WidgetScreenRootActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** General settings, travel-notification settings, about and widget help, opened from home as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TabWidgetShadow.class)
public class SettingsJobsTest {
	AppHost host;
	SettingsSession session;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		session = new SettingsSession(host);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** The preference fragment of a settings wrapper's only tab (Android runs the tab's activity inside the wrapper; Robolectric's TabHost only keeps its intent). */
	PreferenceFragmentCompat preferences(Activity wrapper) throws Exception {
		FragmentActivity inner = (FragmentActivity) host.follow(shadowOf(shadowOf(((TabActivity) wrapper).getTabHost()).getCurrentTabSpec()).getContentAsIntent());
		host.idle(300);
		return (PreferenceFragmentCompat) inner.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** Taps the preference's row as a user does, once the list is scrolled to it. */
	void tap(PreferenceFragmentCompat prefs, Preference p) throws Exception {
		RecyclerView list = prefs.getListView();
		int row = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(p);
		list.scrollToPosition(row);
		host.idle(100);
		AppHost.tap(list.findViewHolderForAdapterPosition(row).itemView);
	}

	/** Settings (services row 10) lists only the entries left for a phone; change password opens the support page for this user. */
	@Test
	public void settingsChangePasswordOpensSupportPage() throws Exception {
		Activity wrapper = session.service(session.home("settings@example.com"), 10);
		PreferenceFragmentCompat prefs = preferences(wrapper);
		System.out.println("settings " + AppHost.texts(prefs.getActivity()));
		assertNull(prefs.findPreference(wrapper.getString(R.string.settings_terms_of_use_key)));
		assertNotNull(prefs.findPreference(wrapper.getString(R.string.settings_booking_currency_key)));
		Preference change = prefs.findPreference(wrapper.getString(R.string.settings_change_passwords_key));
		tap(prefs, change);
		Intent view = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(host.server.getBaseUrl() + "/support?email_address=settings%40example.com&lang=en_US", view.getDataString());
	}

	/** Travel notifications (services row 8): any account sets its travel assistant and flight reminder there; the flight-alert settings are gold-only, so a plain account does not get them. */
	@Test
	public void travelNotificationsSetAssistantAndReminderAndHideFlightAlertsFromNonGold() throws Exception {
		Activity wrapper = session.service(session.home("notify@example.com"), 8);
		PreferenceFragmentCompat prefs = preferences(wrapper);
		assertNull(prefs.findPreference("notifications-settings-category:notification-flight-alert"));
		assertNull(prefs.findPreference("notification-flight-alert-enable-speeking"));

		choose(prefs, "morning-assistant", 0);
		choose(prefs, "notification-flight-time", 1);
		assertTrue(AppHost.texts(prefs.getActivity()).toString(), AppHost.texts(prefs.getActivity()).contains("2 hours before departure"));
		SettingsManager settings = SettingsManager.getInstance(host.app);
		assertEquals("every day", 0, settings.getMorningAssistant());
		assertEquals(120, settings.getNotificationFlightTime());
	}

	/** Taps the preference's row (scrolled into view) and the given entry of the choice it opens. */
	void choose(PreferenceFragmentCompat prefs, String key, int entry) throws Exception {
		tap(prefs, prefs.findPreference(key));
		host.idle(200);
		AppHost.tapRow(((AlertDialog) ShadowDialog.getLatestDialog()).getListView(), entry);
		host.idle(300);
	}

	/** About (home overflow) shows the version and opens the privacy and terms pages. */
	@Test
	public void aboutShowsVersionAndOpensLegalPages() throws Exception {
		HomeActivity home = session.home("about@example.com");
		shadowOf(home).clickMenuItem(R.id.action_about);
		Intent next = host.nextStarted(5000);
		assertEquals(AboutRootActivity.class.getName(), next.getComponent().getClassName());
		Activity about = host.follow(next);
		host.idle(300);
		System.out.println("about " + AppHost.texts(about));
		assertTrue(AppHost.texts(about).toString(), AppHost.texts(about).toString().contains("Version "));
		AppHost.tap(about.findViewById(R.id.txt_credits));
		String privacy = shadowOf(host.app).getNextStartedActivity().getDataString();
		AppHost.tap(about.findViewById(R.id.txt_learn_more));
		String terms = shadowOf(host.app).getNextStartedActivity().getDataString();
		System.out.println("about links " + privacy + " " + terms);
		assertTrue(privacy, privacy.endsWith("/EULA.php?lang=en"));
		assertTrue(terms, terms.startsWith(host.server.getBaseUrl() + "/EULA.php"));
		assertFalse(privacy.equals(terms));
	}

	/** Widget help (services row 9) opens the widget screen. */
	@Test
	public void widgetHelpOpens() throws Exception {
		Activity widget = session.service(session.home("widget@example.com"), 9);
		assertTrue(widget instanceof WidgetScreenRootActivity);
		host.idle(300);
		assertTrue(AppHost.texts(widget).toString(), AppHost.texts(widget).contains(widget.getString(R.string.service_widget)));
	}
}
