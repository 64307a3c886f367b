/*
 * Lets a user link their account to Facebook. startFacebookLogin starts authorization under
 * request code 32665, and onActivityResult hands the matching result back to the facebook object.
 * requestFacebookProfile queries the "me" graph path. bindFacebookAccount reads the id from that
 * profile JSON and sends an account upgrade carrying the id, the access token, the token's expiry
 * as an XML date, and the stored primary user identifier and password. The facebook and handler
 * fields are created in onCreate and are used by every step; UI updates from the callbacks are
 * posted through getHandler().
 */
package com.welderel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateUtils2;
import com.welderel.base.MainActivity;
import com.welderel.money.RegistrationRequest;
import com.welderel.utils.DebugLog;
import com.welderel.utils.xml.serializer.XmlDateFormatter;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class BindWmAccountToFacebookActivity extends BaseFullFragment {

	/**
	 * Log tag for every DebugLog call in this class: the fully qualified class name.
	 */
	static final String TAG = BindWmAccountToFacebookActivity.class.getName();

	private TextView skipText;
	private View loginButton;

	/**
	 * Created in onCreate with the app id. It carries the access token and expiry that
	 * bindFacebookAccount reads, so the same instance must serve both authorization and binding.
	 */
	Facebook facebook;
	Handler handler;

	/**
	 * The progress runnable is posted before the asynchronous "me" request starts. The response
	 * goes to FacebookRequestListener, which is given this fragment.
	 */
	final void requestFacebookProfile() {

		getHandler().post(new ProgressDialogRunnable(this));

		AsyncFacebookRunner facebookRunner = new AsyncFacebookRunner(facebook);
		facebookRunner.request("me", new FacebookRequestListener(this));

	}

	/**
	 * Expects the raw profile JSON. If parsing fails or "id" is absent, getString throws,
	 * facebookId stays null, and only BindHideProgressRunnable is posted, so no upgrade request is
	 * sent.
	 */
	final void bindFacebookAccount(String fbProfile) {

		String facebookId = null;
		try {
			JSONObject jsonProfile = new JSONObject(fbProfile);
			facebookId = jsonProfile.getString("id");
		} catch (JSONException e) {
			DebugLog.logErrorThrowable(TAG, "couldn't find facebook user id ", e);
		}

		if (facebookId != null) {
			AppSettings settings = getLocalApp().getSettings();
			// The listener is attached before upgradeAccount is called, so the callback already
			// holds the token, request, settings and id when the result comes back.
			RegistrationRequest regRequest = new RegistrationRequest(null, settings, 4);
			UserProfile.AccessToken fbAccessToken = new UserProfile.AccessToken(this.facebook.getAccessToken(), this.facebook.getAccessExpires());
			regRequest.setListener(new FacebookBindCallback(this, fbAccessToken, regRequest, settings, facebookId));

			// The calendar's time is overwritten with the token's expiry in milliseconds, then
			// formatted as an XML date for the upgrade call.
			Calendar calendar = DateUtils2.getLocalNowCalendar();
			calendar.setTimeInMillis(fbAccessToken.getExpirationMillis());

			regRequest.upgradeAccount(facebookId, fbAccessToken.getToken(), XmlDateFormatter.formatCalendar(calendar), settings.getPrimaryUserIdentifier(), settings.getPassword());
		} else {
			getHandler().post(new BindHideProgressRunnable(this));
		}
	}

	/**
	 * Because && binds tighter than ||, the confirmation is skipped in three cases: a version name
	 * exists and nothing is pending, there is no profile or no flags, or the flags are non-zero.
	 * Every skip path clears the pending marker. Example: version set, pending true, flags 0 gives
	 * false || false || false, so the confirmation fragment opens and true is returned.
	 */
	boolean showMarketingConfirmationIfNeeded(AppSettings s, UserProfile up) {

		String omcVersion = s.getVersionName();
		boolean mmsgActivityPending = s.isMmsgActivityPending2();
		Long activeMsg = up == null ? null : up.getRelevantMarketingMessagesFlags();

		if (omcVersion != null && !mmsgActivityPending || activeMsg == null || activeMsg.longValue() != 0L) {
			s.clearMmsgActivityPending();
			return false;
		}
		((MainActivity) getBaseActivity()).openFragment(MarketingMessagesConfirmationActivity.class, (Bundle) null);
		return true;
	}

	/**
	 * Only the detailed description is passed to the error runnable, and it is posted through the
	 * handler instead of touching views here.
	 */
	public void onFacebookUpgradeFailed(String failureReason, String detailedDescription) {
		DebugLog.logInfo(TAG, "invalid upgrade to facebook");
		getHandler().post(new BindErrorRunnable(this, detailedDescription));
	}

	/**
	 * Records the click, then requests the permissions listed in resources. The result comes back
	 * through onActivityResult under the same request code.
	 */
	final void startFacebookLogin() {
		getDelegate().trackScreen(getLocalApp(), "facebookBtnClick");
		// 32665 is the Facebook authorization request code
		facebook.authorize(getActivity(), getResources()
				.getStringArray(R.array.facebook_permissions), 32665, new FacebookDialogListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The superclass sees every result, but only this request code is forwarded to
		// authorizeCallback, which completes the flow started in startFacebookLogin.
		if (requestCode == 32665) {
			facebook.authorizeCallback(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Handler() binds to the looper of the thread running onCreate, the main thread, so
		// runnables posted to it run on the UI thread.
		handler = new Handler();
		facebook = new Facebook(AppConstants.appId);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		// Inflated with attachToRoot false because the fragment adds the returned view itself.
		// initViews must run before initListeners, which uses skipText and loginButton.
		View v = inflater.inflate(R.layout.bind_account_on_upgrade, container, false);
		initViews(v, savedInstanceState);
		initListeners(v);

		return v;
	}

	@Override
	public void initViews(View v, Bundle savedInstanceState) {
		initViews(v);
	}

	@Override
	public void initViews(View v) {
		this.skipText = (TextView) v.findViewById(R.id.skip_bind_text_view);
		this.loginButton = v.findViewById(R.id.btn_facebook_login);
	}

	@Override
	public void initListeners(View v) {
		// Each click listener receives this fragment, so it can call back into its methods.
		skipText.setOnClickListener(new SkipUpgradeClickListener(this));

		loginButton.setOnClickListener(new CancelBindClickListener(this));
	}

	@Override
	public void initActionBar() {
		MainActivity activity = (MainActivity) getBaseActivity();
		activity.setActionBarTransparent();
	}

	@Override
	public void onDestroy() {
		// Restores the action bar made transparent in initActionBar, before the superclass
		// teardown runs.
		MainActivity activity = (MainActivity) getBaseActivity();
		activity.resetActionBar();

		super.onDestroy();
	}

	@Override
	public boolean isAutoFullSwitch() {
		return true;
	}

	@Override
	public boolean isRefreshable() {
		return true;
	}

	@Override
	public boolean hideOnDestroy() {
		return false;
	}

	@Override
	protected ScreenDialogHelper createBaseActivityDelegate() {
		// The delegate gets a FragmentHost for this fragment with the primary toggle on and the
		// secondary off.
		ToggleSettings toggleSettings = new ToggleSettings();
		toggleSettings.setPrimary(true);
		toggleSettings.setSecondary(false);
		return new ScreenDialogHelper(new FragmentHost(this, toggleSettings));
	}

	@Override
	public void setOrientationState() {
		// Tablets follow the user's rotation preference; phones are locked to portrait.
		if (isTablet()) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
			return;
		}
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
