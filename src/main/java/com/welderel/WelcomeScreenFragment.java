/*
 * Runs the welcome screen: a pager of intro pages with indicator dots, plus Facebook and Google
 * Plus sign-in. onCreate creates the social helpers and, when asked to through the arguments,
 * clears the stored session once. Lifecycle events and activity results are passed on to these
 * helpers. Their callbacks lead to connectAccount, which disables the login buttons and either
 * attaches a LoginCallback to the presenter and connects, or posts a ReturnToRootTask.
 * checkMarketingStatus chooses whether to leave for a calendar-upgrade or marketing-confirmation
 * screen, and onPageSelected keeps the dots and the next-slide icon in step with the pager.
 */
package com.welderel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.utils.AppConstants;
import com.welderel.lifecycle.PermissionListener;
import com.welderel.money.RegistrationRequest;
import com.welderel.share.SocialShareSupport;
import com.welderel.facebook.AuthListener;
import com.welderel.facebook.FacebookAuth;
import com.welderel.gplus.GPlusCallback;
import com.welderel.gplus.GooglePlusManager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import com.welderel.support.v4.view.ViewPager;
import com.welderel.tasks.TasksService;
import com.welderel.ui.activities.singlepane.MarketingMessagesConfirmationRootActivity;
import com.welderel.ui.activities.singlepane.WelcomeScreenRootActivity;
import com.welderel.ui.fragments.welcome.WelcomeScreenRootFragment;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.PageTracker;
import com.welderel.utils.variant.MainVariantHolder;

public class WelcomeScreenFragment extends WelcomeScreenRootFragment implements PermissionListener, AuthListener,
        GPlusCallback, OnPageChangeListener {

	/**
	 * Six indicator ids in page order; tablets use only the first five (see onPageSelected).
	 */
	private static final int[] pageIndicatorIds = new int[]{R.id.cwt_wellcome_selected_page1,
			R.id.cwt_wellcome_selected_page2,
			R.id.cwt_wellcome_selected_page3,
			R.id.cwt_wellcome_selected_page4,
			R.id.cwt_wellcome_selected_page5,
			R.id.cwt_wellcome_selected_page6};

	FacebookAuth facebookConnect;
	private GooglePlusManager googlePlusConnect;
	View facebookButton;
	View googlePlusButton;
	View skipButton;
	private View flipper;
	private View nextSlideButton;
	private View indicatorLayout;
	Handler handler;

	@Override
	public boolean isRunning() {
		return true;
	}

	@Override
	protected void init() {
		// Called from the base class; the posting in connectAccount goes through getHandler()
		// rather than this field.
		handler = new Handler();
	}

	@Override
	protected void getViewReferences(View rootView) {

		flipper = rootView.findViewById(R.id.flipper);
		ImageView nextSlideIcon = (ImageView) rootView.findViewById(R.id.next_slide_btn);
		setImageView(nextSlideIcon);
		indicatorLayout = rootView.findViewById(R.id.indicator_layout);
		nextSlideButton = rootView.findViewById(R.id.next_slide_btn);
		setViewPager((ViewPager) rootView.findViewById(R.id.horizontal_pager));
		// The adapter and the next-slide listener both receive this fragment; the icon found as
		// next_slide_btn is the same view stored in nextSlideButton.
		getViewPager().setRemoveViews(false);
		getViewPager().setAdapter(new WelcomePagerAdapter(this));
		getViewPager().setOnPageChangeListener(this);
		getImageView().setOnClickListener(new GoToSecondPageListener(this));
	}


	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The checks below are independent ifs, so each request code is tested against every
        // branch. Code 666 with RESULT_OK starts the home screen; getRootActivity() must then be a
        // WelcomeScreenRootActivity or the cast fails.
        if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            ((WelcomeScreenRootActivity) getRootActivity()).startHomeScreen(true);
         }

        // Results for this request code go to the Facebook helper.
        if (requestCode == 64206) {
            facebookConnect.onActivityResult(requestCode, resultCode, data);
        }

        // Results for these three request codes go to the Google Plus manager.
        if (requestCode == 9601
                || requestCode == 9602
                || requestCode == 9603) {
            googlePlusConnect.handleActivityResult(requestCode, resultCode, data);
        }
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSocialLogin(savedInstanceState);
        // A sign-out hands the logout over once; the key is then removed so a recreation does not repeat it.
        if (getArguments() != null && getArguments().getBoolean("key_base_logout")) {
            clearSessionData();
            getArguments().remove("key_base_logout");
        }
    }

    private void initSocialLogin(Bundle savedInstanceState) {
        // The Facebook helper is always created. The Google Plus manager exists only while
        // tracking is enabled, so the lifecycle methods below null-check it.
        facebookConnect = new FacebookAuth(getActivity(), this);
        facebookConnect.getUiLifecycleHelper().onCreate(savedInstanceState);
        if (AppConstants.isTrackingEnabled()) {
			googlePlusConnect = new GooglePlusManager(getActivity(), this);
            googlePlusConnect.markSignOutPending();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown is forwarded after the base class; the Google Plus manager gets onPause here.
        facebookConnect.onDestroy();
		if (googlePlusConnect != null) {
			googlePlusConnect.onPause();
		}
    }

    @Override
    public void onPause() {
        super.onPause();
        facebookConnect.onPause();
		if (googlePlusConnect != null) {
			// Pause maps to the manager's onStop and resume to its onStart.
			googlePlusConnect.onStop();
		}
    }

    @Override
    public void onResume() {
        super.onResume();
        facebookConnect.onResume();
		if (googlePlusConnect != null) {
			googlePlusConnect.onStart();
		}
    }

    private void connectAccount(final SocialShareSupport connect) {
        // Buttons are disabled first so a second login cannot start while this one runs; the
        // failure callbacks enable them again.
        disableLoginButtons();
        final AppSettings settings = AppSettings.getInstance(getActivity());
		final String userName = connect.getUserName();
		// Without a user name no connect happens; returning to the root is posted to the handler
		// rather than run inside this callback.
		if (userName != null) {
			final RegistrationRequest authPresenter = connect.getPresenter();
			final LoginCallback loginCallback = new LoginCallback(this, settings, connect);
			authPresenter.setListener(loginCallback);
			connect.connect();

		} else {
			getHandler().post(new ReturnToRootTask(this));
		}
	}

	/**
	 * Returns true when it has started another activity and finished this one. With version "7.0",
	 * no earlier login and store id "1", it shows the calendar upgrade notification. Otherwise
	 * flags of null or non-zero, or a version check present while not pending, clear the pending
	 * state and return false. For example, flags 0 with no version check open the marketing
	 * confirmation screen.
	 */
	final boolean checkMarketingStatus(AppSettings settings, UserProfile userProfile) {
		String versionCheck = settings.getMmsgLastVersionCheck();
		boolean pending = settings.isMmsgActivityPending2();
		Long marketingFlags;
		if (userProfile == null) {
			marketingFlags = null;
		} else {
			marketingFlags = userProfile.getRelevantMarketingMessagesFlags();
		}
		boolean directMarketingMessagesFlow =
                (settings.getVersionName().contains("7.0") &&
                        !settings.wasLoggedIn() &&
                        "1".equals(AppConstants.getStoreId(this.getActivity())));
		if (directMarketingMessagesFlow) {
            //present the calendar upgrade notification
            settings.setCalendarUpgradeShown(true);
			final Intent intent = MainVariantHolder.getMainVariant().getUIVariant(this.getActivity()).getCalUpgradeNotification(getActivity());
			startActivity(intent);
			this.getActivity().finish();
            return true;
		} else if ((versionCheck != null && !pending) || marketingFlags == null || marketingFlags != 0) {
			settings.clearMmsgActivityPending();
			return false;
		}

		startActivity(new Intent(getActivity(),
				MarketingMessagesConfirmationRootActivity.class));
		this.getActivity().finish();
		return true;
	}

	final void connectGooglePlus() {
		// Sign-in starts only when this check reports a network.
		boolean hasNetwork = NetworkUtils.notifyIfNoNetwork(getActivity());
		if (hasNetwork)
		{
			// The request flag is set before signIn() so the manager sees it during sign-in.
			googlePlusConnect.signInRequested = true;
			googlePlusConnect.signIn();
		}
	}


    private void disableLoginButtons() {
        if (facebookButton != null) {
            facebookButton.setEnabled(false);
        }
        // The Google Plus button is toggled only while tracking is enabled, the same condition
        // under which its manager exists.
        if (googlePlusButton != null && AppConstants.isTrackingEnabled()) {
            googlePlusButton.setEnabled(false);
        }
    }

    final void enableLoginButtons() {
        if (facebookButton != null) {
            facebookButton.setEnabled(true);
        }
        if (googlePlusButton != null && AppConstants.isTrackingEnabled()) {
            googlePlusButton.setEnabled(true);
        }
    }

    final void clearSessionData() {
        // Uses the application context so the clearing does not depend on this fragment's
        // activity.
        final Context appContext = AppContext.getContext();
        final AppSettings settings = AppSettings.getInstance(appContext);
        settings.clearPassword();
        settings.setLoggedIn(false);
        // Services are told of the logout only after the password and logged-in flag are cleared.
        PollingService.requestLogout(appContext);
        TasksService.sendLogout(appContext);
    }


    @Override
    public void onUserInfoLoaded() {
        // Facebook user info is ready, so the account connection starts with the Facebook helper.
        connectAccount(facebookConnect);
    }

    @Override
    public void onUserInfoFailed() {
        enableLoginButtons();
        // A failed Facebook lookup re-enables login and records "facebookConnectCancel".
        PageTracker.trackPage(getRootActivity().getClass().getSimpleName(), (LocalApplication)getRootActivity().getApplication(), "facebookConnectCancel");
    }

    @Override
    public void onTokenUpdated() {
        // A fresh Google Plus token starts the account connection with that manager.
        connectAccount(googlePlusConnect);
    }

    @Override
    public void onTokenRequestFinished() {
        PageTracker.trackPage(getRootActivity().getClass().getSimpleName(), (LocalApplication)getRootActivity().getApplication(), "gplusConnectCancel");
        enableLoginButtons();
    }

	@Override
	public void onFacebookTokenUpdated() {

	}

	@Override
	public void onPostSucceeded() {
	}

	@Override
	public void onPermissionGranted() {
		// Once the permission is granted, Google Plus sign-in runs, subject to the network check.
		connectGooglePlus();
	}

	@Override
	public void onSignedIn() {

	}

	@Override
	public void onPermissionDenied() {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	protected int getMenuLayoutId()
	{
		return 0;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onShared() {

	}

	@Override
	public void onPageSelected(int position) {
		int[] numOfPages = pageIndicatorIds;
		int length;
		// Tablets show one dot fewer: five dots there and six on phones.
		if (isTabletDevice()) {
			length = numOfPages.length - 1;
		} else {
			length = numOfPages.length;
		}
		// The next-slide icon shows only on the first page.
		if (position == 0) {
			getImageView().setVisibility(View.VISIBLE);
		} else {
			getImageView().setVisibility(View.GONE);
		}
		for (int i = 0; i < length; i++) {
			ViewParent viewParent;
			// The dots sit under the pager's parent on tablets and under its grandparent on
			// phones.
			if (isTabletDevice()) {
				viewParent = getViewPager().getParent();
			} else {
				viewParent = getViewPager().getParent().getParent();
			}
			// For position 2 on a phone, dot index 2 turns colored and indices 0, 1, 3, 4 and 5
			// turn gray; a position at or past the dot count leaves every dot gray.
			if (i == position) {
				ImageView selectedImageView = (ImageView) ((ViewGroup) viewParent).findViewById(numOfPages[i]);
				selectedImageView.setImageResource(R.drawable.pagination_colored);
			} else {
				ImageView unselectedImageView = (ImageView) ((ViewGroup) viewParent).findViewById(numOfPages[i]);
				unselectedImageView.setImageResource(R.drawable.pagination_gray);
			}
		}
		// Records each page view as "page_" plus the position, for example "page_3".
		PageTracker.trackPage(getRootActivity().getClass().getSimpleName(),
				(LocalApplication) getRootActivity().getApplication(), "page_" + position);
	}
}
