/*
 * Shows the upgrade screen that offers to bind the account to Facebook or skip. The login button,
 * after a tracked click and a network check, starts the FacebookAuth helper's login; the login
 * result is forwarded to the helper, and when it reports loaded user info, startBinding gives the
 * helper, used as a SocialShareSupport, a SocialUpgradeSignUpCallback and connects. Skip marks
 * Facebook as asked and moves on. Both paths end in the marketing confirmation or the home screen,
 * chosen by shouldShowMarketingConfirmation, and finish this activity. onCreate, onResume,
 * onPause, onDestroy and onActivityResult all forward to the helper.
 */
package com.welderel.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.Session;
import com.galletix.schemas.itinerary.UserProfile;
import com.welderel.AppContext;
import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.facebook.AuthListener;
import com.welderel.facebook.FacebookAuth;
import com.welderel.share.SocialShareSupport;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.ui.activities.singlepane.MarketingMessagesConfirmationRootActivity;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.PageTracker;

public class SocialUpgradeFragment extends RootFragment implements View.OnClickListener, AuthListener
{
	/**
	 * Created in onCreate with this fragment as its AuthListener, so login outcomes come back
	 * through onUserInfoLoaded and onUserInfoFailed; every later lifecycle method dereferences it.
	 */
	private FacebookAuth facebookHelper;//facebook representative
	////////////////
	//  Controls  //
	////////////////
	private TextView skipTextView;//skip button text view
	private View facebookButton;//facebook button

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		facebookHelper = new FacebookAuth(getActivity(), this);
		// The helper's UI lifecycle helper gets the same saved state the fragment received.
		facebookHelper.getUiLifecycleHelper().onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		facebookHelper.onDestroy();
	}

	@Override
	protected int getViewLayoutId()
	{
		return R.layout.bind_account_on_upgrade;
	}

	@Override
	protected int getMenuLayoutId()
	{
		return 0;
	}

	@Override
	protected void getViewReferences(View rootView)
	{
		skipTextView = (TextView) rootView.findViewById(R.id.skip_bind_text_view);
		facebookButton = rootView.findViewById(R.id.btn_facebook_login);
	}

	@Override
	protected void init()
	{
	}

	@Override
	protected void initListeners()
	{
		// Both controls share this fragment as their listener; onClick tells them apart by
		// comparing the clicked view with each field.
		facebookButton.setOnClickListener(this);
		skipTextView.setOnClickListener(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
//		request code of the facebook login
		if (requestCode == Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE)
		{
			facebookHelper.onActivityResult(requestCode, resultCode, data);
		}
	}
//	notify facebook helper
	@Override
	public void onResume()
	{
		super.onResume();
		facebookHelper.onResume();
	}

//	notify facebook helper
	@Override
	public void onPause()
	{
		super.onPause();
		facebookHelper.onPause();
	}

	/**
	 * start binding process in the facebook session
	 * @param facebookProvider
	 * 	facebook connection
	 */
	private void startBinding(final SocialShareSupport facebookProvider)
	{
		final SettingsManager prefs = SettingsManager.getInstance(getActivity());
		// Without a user name no sign-up is attempted; the posted runnable only dismisses the root
		// activity's progress.
		if (facebookProvider.getUserName() != null)
		{
			// The listener is set before connect so the registration result of this connection
			// reaches the callback.
			facebookProvider.getPresenter().setListener(new SocialUpgradeSignUpCallback(this, facebookProvider, prefs));
			facebookProvider.connect();
		}
		else
		{
			getHandler().post(new ActivityRefreshRunnable(this));
		}
	}

//	Factory - create a social upgrade fragment
	public static SocialUpgradeFragment newInstance()
	{
		return new SocialUpgradeFragment();
	}

	/////////////////////////////////
	//  Implementing AuthListener  //
	/////////////////////////////////
	@Override
	public void onFacebookTokenUpdated()
	{
	}

	@Override
	public void onPostSucceeded()
	{
	}

//	proceed connection to facebook
	@Override
	public void onUserInfoLoaded()
	{
		// The helper itself serves as the SocialShareSupport used for binding.
		startBinding(facebookHelper);
	}

//	failed to obtain user info
	@Override
	public void onUserInfoFailed()
	{
		// Only tracked; the screen stays open, so the user can still retry or skip.
		PageTracker.trackPage(getRootActivity().getClass().getSimpleName(), (LocalApplication) getRootActivity().getApplication(), "facebookConnectCancel");
	}

	/////////////////////////////////////
	//  Implementing OnClickListener   //
	/////////////////////////////////////
	@Override
	public void onClick(View v)
	{
		if (v.equals(facebookButton))
		{
			PageTracker.trackPage(getRootActivity().getClass().getSimpleName(), (LocalApplication) getRootActivity().getApplication(), "facebook_btn_click");
			// Login starts only when notifyIfNoNetwork returns true.
			if (NetworkUtils.notifyIfNoNetwork(getActivity()))
			{
				facebookHelper.login();
			}
		}
		else if (v.equals(skipTextView))
		{
			SettingsManager.getInstance(AppContext.getContext()).setFacebookAsked(true, false);
			doAnalyticRecordWithDescription("facebook_upgrade_skip");
			//  Go to the next step
			if (!shouldShowMarketingConfirmation())
			{
				openHomeScreen();
			}
			else
			{
				openMarketingConfirmation();
			}
		}
	}

	//////////////////
	//  Navigation  //
	//////////////////
//	check if user should get the marketing messages
	final boolean shouldShowMarketingConfirmation()
	{
//		get user prefs
		final SettingsManager userPreferences = SettingsManager.getInstance(getActivity());
		final UserProfile profile = userPreferences.getUserProfile();
//		check user version, flag and marketing messages flag
		final String lastVersion = userPreferences.getMmsgLastVersionCheck();
		final boolean mensagePending = userPreferences.isMmsgActivityPending2();
		final Long marketingFlags = profile == null ? null : profile.getRelevantMarketingMessagesFlags();
//		return true if there is a pending marketing message request
		if ((lastVersion == null || mensagePending) && marketingFlags != null && marketingFlags == 0)
		{
			return true;
		}
		else
		{
			// Each false result clears the pending marketing flag, so after one false call a
			// repeat can only be true while the last version check is still null.
			userPreferences.clearMmsgActivityPending();
		}
		return false;
	}

//	open the home screen
	final void openHomeScreen()
	{
		final Bundle bundle = new Bundle();
		// Both home activities receive INITIATE_SERVICES set to true.
		bundle.putBoolean("INITIATE_SERVICES", true);
		if (!LocalApplication.isTablet())
		{
			Intent i = new Intent(getActivity(), HomeActivity.class);
			i.putExtras(bundle);
			startActivity(i);
		}
		else
		{
			Intent i = new Intent(getActivity(), HomeNavigationActivity.class);
			i.putExtras(bundle);
			startActivity(i);
		}
		// Finishing removes this screen from the back stack, so back from the home screen does not
		// return to the upgrade offer.
		getActivity().finish();
	}

//	open the marketing confirmation screen
	final void openMarketingConfirmation()
	{
		final Intent intent = new Intent(getActivity(), MarketingMessagesConfirmationRootActivity.class);
		startActivity(intent);
		getActivity().finish();
	}
}
