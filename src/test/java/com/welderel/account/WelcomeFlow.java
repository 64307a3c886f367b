package com.welderel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.welderel.AppHost;
import com.welderel.R;
import com.welderel.SplashActivity;
import com.welderel.ui.activities.singlepane.WelcomeScreenRootActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Drives the app's welcome screens as a user would: splash, welcome pager, sign-up and sign-in forms. */
public final class WelcomeFlow {
	private final AppHost host;

	public WelcomeFlow(AppHost host) {
		this.host = host;
	}

	/** Splash -> welcome screen, turned to the pager's last page (the one with the login buttons). */
	public WelcomeScreenRootActivity open() throws Exception {
		host.launch(SplashActivity.class, null);
		Intent next = host.nextStarted(15000);
		assertNotNull("the splash opens a screen", next);
		assertEquals(WelcomeScreenRootActivity.class.getName(), next.getComponent().getClassName());
		WelcomeScreenRootActivity w = (WelcomeScreenRootActivity) host.follow(next);
		ViewPager pager = (ViewPager) w.findViewById(R.id.horizontal_pager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		host.idle(300);
		return w;
	}

	static Fragment content(Activity a) {
		return ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static View view(Activity a, int id) {
		return content(a).getView().findViewById(id);
	}

	static void type(Activity a, int id, String text) {
		((EditText) view(a, id)).setText(text);
	}

	public void signUp(Activity w, String email, String password) throws Exception {
		openSignUp(w);
		fillSignUp(w, email, password);
		submitSignUp(w);
	}

	/** Taps sign-up on the welcome screen's last page: the sign-up form opens. */
	public void openSignUp(Activity w) throws Exception {
		AppHost.tap(w.findViewById(R.id.signup_btn));
		host.idle(300);
	}

	public void submitSignUp(Activity w) {
		AppHost.tap(view(w, R.id.signup_signUpBTN));
	}

	public void fillSignUp(Activity w, String email, String password) throws Exception {
		type(w, R.id.emailEDT, email);
		type(w, R.id.passwordEDT, password);
		type(w, R.id.nameEDT, "Ana Lopez");
		AutoCompleteTextView city = (AutoCompleteTextView) view(w, R.id.cityEDT);
		city.requestFocus();
		city.setText("New Y");
		for (long end = System.currentTimeMillis() + 10000; city.getAdapter().getCount() == 0 && System.currentTimeMillis() < end;) {
			host.idle(100);
		}
		// the field opens its suggestion list when the results come in (it waits for window focus, which the host's windows lack)
		city.showDropDown();
		android.widget.ListView rows = ((android.widget.ListPopupWindow) org.robolectric.util.ReflectionHelpers.getField(city, "mPopup")).getListView();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the first suggestion is on screen", AppHost.reachable(rows.getChildAt(0)));
		// the user taps it: Robolectric filters at once, so the field's re-filter of the picked text would close the list
		// before the app's listener runs (on Android the filter answers later); the tap goes to the listener the list calls
		city.getOnItemClickListener().onItemClick(rows, rows.getChildAt(0), 0, 0);
	}

	/** What the form shows: field errors and the last dialog. */
	static String shown(Activity a) {
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.emailEDT, R.id.passwordEDT, R.id.nameEDT, R.id.cityEDT }) {
			View v = view(a, id);
			if (v instanceof EditText && ((EditText) v).getError() != null) {
				b.append(((EditText) v).getError()).append("; ");
			}
		}
		AutoCompleteTextView city = (AutoCompleteTextView) view(a, R.id.cityEDT);
		b.append("[city suggestions ").append(city.getAdapter().getCount()).append(", popup ").append(city.isPopupShowing()).append("] ");
		android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
		if (d != null) {
			b.append(org.robolectric.Shadows.shadowOf(d).getMessage());
		}
		return b.toString();
	}

	void openSignIn(Activity w) throws Exception {
		AppHost.tap(w.findViewById(R.id.sign_in_cont));
		host.idle(300);
	}

	void signIn(Activity w, String email, String password) {
		type(w, R.id.emailEDT, email);
		type(w, R.id.passwordEDT, password);
		AppHost.tap(view(w, R.id.signInBTN));
	}

	/** An account made on another device: the same MobileRegistration REGISTER call, sent straight to the backend. */
	void registerElsewhere(String email, String password) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(host.server.getBaseUrl() + "/li-web-services/registrationServlet").openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("<tns:MobileRegistrationRequest xmlns:tns=\"http://schemas.galletix.com/MobileRegistration/\"><MobileRegistrationRequestData>"
				+ "<email>" + email + "</email><password>" + password + "</password><firstName>Ben</firstName><lastName>Cole</lastName>"
				+ "<operation>REGISTER</operation><deviceId>other</deviceId></MobileRegistrationRequestData></tns:MobileRegistrationRequest>").getBytes("UTF-8"));
		out.close();
		get(c);
	}

	static String get(HttpURLConnection c) throws Exception {
		InputStream in = c.getInputStream();
		try {
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			return s.hasNext() ? s.next() : "";
		} finally {
			in.close();
		}
	}
}
