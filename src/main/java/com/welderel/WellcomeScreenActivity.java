/*
 * Welcome fragment that pages through intro slides and offers sign-in with Facebook, or with
 * Google Plus when tracking is enabled. onCreate builds the FacebookAuth and GooglePlusManager
 * helpers, and the lifecycle callbacks and onActivityResult forward to them. When either helper
 * reports a loaded user or an updated token, handleAuthResult disables the social buttons and
 * connects a WellcomeScreenLoginCallback. finishSignIn records the login in settings and ends the
 * fragment with SIGN_IN_OK. Debug menu items for server choice, logging and log upload are added
 * only when DebugLog.isLoggingAvailable is false.
 */
package com.welderel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.utils.AppConstants;
import com.welderel.base.MainActivity;
import com.welderel.share.SocialShareSupport;
import com.welderel.facebook.AuthListener;
import com.welderel.facebook.FacebookAuth;
import com.welderel.gplus.GPlusCallback;
import com.welderel.gplus.GooglePlusManager;
import com.welderel.support.v4.view.PageChangeListener;
import com.welderel.support.v4.view.ViewPager;
import com.welderel.utils.DebugLog;

public class WellcomeScreenActivity extends BaseFullFragment implements AuthListener, GPlusCallback, PageChangeListener {
	/**
	 * Indicator dot ids, one per slide, indexed by slide position in onPageSelected; the array's
	 * six entries cap how many slides can be marked.
	 */
	private static final int[] pageIds = new int[]{
		R.id.cwt_wellcome_selected_page1, R.id.cwt_wellcome_selected_page2,
		R.id.cwt_wellcome_selected_page3, R.id.cwt_wellcome_selected_page4,
		R.id.cwt_wellcome_selected_page5, R.id.cwt_wellcome_selected_page6
	};

    /**
     * The Google Plus helper is created only when tracking is enabled, so gplusHelper can stay
     * null; onPause, onResume and onDestroy check for that. A key_base_logout argument marks a
     * Google sign-out as pending and is then removed from the arguments, so it is acted on once.
     */
    private void initHelpers(Bundle savedInstanceState) {
        facebookHelper = new FacebookAuth(getActivity(), this);
        facebookHelper.getUiLifecycleHelper().onCreate(savedInstanceState);
        if (AppConstants.isTrackingEnabled()) {
            gplusHelper = new GooglePlusManager(getActivity(), this);
            if (getArguments() != null && getArguments().getBoolean("key_base_logout")) {
                gplusHelper.markSignOutPending();
                getArguments().remove("key_base_logout");
            }
        }
    }

    /**
     * Sets the was-logged-in flag, calls clearMmsgActivityPending and sets RESULT_OK on the host
     * activity. It then finishes with SIGN_IN_OK and an intent carrying EXTRA_FIRST_ENCOUNTER and
     * INITIATE_SERVICES=true. firstEncounter is true only when the home tutorial (request 666)
     * returns OK.
     */
    void finishSignIn(boolean firstEncounter) {
        SettingsManager settingsManager = SettingsManager.getInstance(AppContext.getContext());
        settingsManager.setWasLoggedIn(true);
        settingsManager.clearMmsgActivityPending();
        getActivity().setResult(Activity.RESULT_OK);

        Intent i = new Intent();
        i.putExtra("EXTRA_FIRST_ENCOUNTER", firstEncounter);
        i.putExtra("INITIATE_SERVICES", true);
        finishFragmentForResult(StartActivityBase.SIGN_IN_OK, 0, i);
    }

	/**
	 * Shared by both providers. Buttons are disabled first, so no second sign-in starts while this
	 * one runs. With a user name, the callback is set as the presenter's listener before connect
	 * is called; without one, only a HideProgressRunnable is posted.
	 */
	private void handleAuthResult(SocialShareSupport auth) {
		disableSocialButtons();
		AppSettings settingsManager = SettingsManager.getInstance(getActivity());
		if (auth.getUserName() != null) {
            WellcomeScreenLoginCallback callback = new WellcomeScreenLoginCallback(this, settingsManager, auth);
			auth.getPresenter().setListener(callback);
			auth.connect();
		} else {
			scheduleRedirect();
		}
	}

    /**
     * Returns true and opens MarketingMessagesConfirmationActivity only if getMmsgLastVersionCheck
     * is null or isMmsgActivityPending2 is set, and the profile's flags equal 0. A null profile or
     * null flags takes the else branch, which clears the pending flag. Example: no last check and
     * flags 0 gives true; flags 4 gives false.
     */
    final boolean shouldShowMarketingMessages(SettingsManager settingsManager, UserProfile profile) {
        String lastVersionCheck = settingsManager.getMmsgLastVersionCheck();
        boolean activityPending = settingsManager.isMmsgActivityPending2();
        Long flags = (profile == null) ? null : profile.getRelevantMarketingMessagesFlags();

        if ((lastVersionCheck == null || activityPending) && (flags != null && flags == 0)) {
            ((MainActivity) getActivity()).openFragment(MarketingMessagesConfirmationActivity.class, null);
            return true;
        } else {
            settingsManager.clearMmsgActivityPending();
            return false;
        }
    }

	/**
	 * Request code 666 ties the tutorial's result back to onActivityResult, where RESULT_OK
	 * finishes sign-in as a first encounter.
	 */
	private void openHomeTutorial() {
		Bundle b = new Bundle();
		b.putInt("EXTRA_REQUEST_CODE", 666);
		getBaseActivity().openFragment(HomeTutorial.class, b);
	}
    
    private void scheduleRedirect() {
    	handler.post(new HideProgressRunnable(this));
	}
    
	/**
	 * The Facebook button is touched only when tracking is enabled; enableSocialButtons uses the
	 * same condition.
	 */
	private void disableSocialButtons() {
		if (loginView != null) {
			loginView.setEnabled(false);
		}
		if (facebookButton != null && AppConstants.isTrackingEnabled()) {
			facebookButton.setEnabled(false);
		}
	}

	final void enableSocialButtons() {
		if (loginView != null) {
			loginView.setEnabled(true);
		}
		if (facebookButton != null && AppConstants.isTrackingEnabled()) {
			facebookButton.setEnabled(true);
		}
	}

	private ImageView nextButton;
	private View nextSlideTouchTarget;
	private View flipper;
	View signInButton;
	View loginView;
	View facebookButton;
	View gplusButton;
	ViewPager pager;
	private View indicatorLayout;
	FacebookAuth facebookHelper;
	GooglePlusManager gplusHelper;
	Handler handler;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // Request 4 opens the home tutorial on tablets and finishes sign-in on phones; SIGN_IN_OK
        // also finishes sign-in. 666 with RESULT_OK finishes as a first encounter, and 6 only
        // finishes the fragment.
        if (requestCode == 4 ||
            requestCode == StartActivityBase.SIGN_IN_OK) {
            if (requestCode == 4 && isTablet()) {
                openHomeTutorial();
            } else {
                finishSignIn(false);
            }
        } else if (requestCode == 666 && resultCode == Activity.RESULT_OK) {
            finishSignIn(true);
		} else if (requestCode == 6) {
            finishFragment();
		}

        // Outside the else-if chain, so helper request codes (64206 for Facebook, 9601 to 9603 for
        // Google Plus) are forwarded whatever happened above.
        if (requestCode == 64206) {
            facebookHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == 9601 || requestCode == 9602
                || requestCode == 9603) {
            gplusHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

	/**
	 * Closes the whole host activity rather than this fragment alone.
	 */
	@Override
	public boolean onBackPressed() {
		getBaseActivity().finish();
		return true;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the helpers, so it exists before any auth callback can post through it.
        handler = new Handler();
        initHelpers(savedInstanceState);
    }

    /**
     * Logging counts as on whenever the stored level is not 7, the level stored by the toggle to
     * switch it off.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (!DebugLog.isLoggingAvailable()) {
            SettingsManager manager = SettingsManager.getInstance(AppContext.getContext());
            menu.add(0, 1, 0, "Select Server");
            boolean enabled = manager.getLoggingLevel() != 7;
            MenuItem menuItem = menu.add(0, 2, 0, enabled ? "Switch off logging" : "Switch on logging");
            menuItem.setCheckable(true);
            menuItem.setChecked(enabled);
            menu.add(0, 3, 0, "Send Logs");
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View view = inflater.inflate(R.layout.wellcome_screen, container, false);
		initViews(view, savedInstanceState);
		initActionBar();
		return view;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        facebookHelper.onDestroy();
        if (gplusHelper != null) {
            gplusHelper.onStop();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case 1:
                DebugServerDialog.showServerDialog(getBaseActivity());
                ret = true;
                break;
            case 2:
                // The new state is the inverse of the current check mark. On stores
                // DebugLog.defaultLogLevel and off stores 7, and the title and toast follow.
                boolean enable = !item.isChecked();
                item.setChecked(enable);
                SettingsManager.getInstance(AppContext.getContext()).setLoggingLevel(enable ? DebugLog.defaultLogLevel() : 7);
                item.setTitle(enable ? "Switch off logging" : "Switch on logging");
                Toast.makeText(AppContext.getContext(), enable ? "Enabled logging" : "Disabled logging", Toast.LENGTH_SHORT).show();
                ret = true;
                break;
            case 3:
                DebugLog.sendCrashReportAsync(AppContext.getContext());
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    /**
     * Colours the selected slide's dot and greys the rest: tablets loop over 5 slides and phones
     * over 6. The next button shows only on page 0, and each selection is tracked as
     * page_<position>, for example page_2.
     */
    @Override
	public void onPageSelected(int position) {
		if (isTablet()) {
			final int slides = 5;
			nextButton.setVisibility(position == 0 ?
					View.VISIBLE : View.GONE);
			for (int i = 0; i < slides; i++) {
				// The dots are looked up in the pager's parent on tablets and in its grandparent
				// otherwise.
				ViewGroup indicator = isTablet() ? (ViewGroup) pager
						.getParent() : (ViewGroup) pager.getParent()
						.getParent();
				if (i == position) {
					((ImageView)indicator.findViewById(pageIds[i])).setImageResource(R.drawable.pagination_colored);
				} else {
					((ImageView)indicator.findViewById(pageIds[i])).setImageResource(R.drawable.pagination_gray);
				}
			}
		} else {
			final int slides = 6;
			nextButton.setVisibility(position == 0 ?
					View.VISIBLE : View.GONE);
			for (int i = 0; i < slides; i++) {
				ViewGroup indicator = isTablet() ? (ViewGroup) pager
						.getParent() : (ViewGroup) pager.getParent()
						.getParent();
				if (i == position) {
					((ImageView)indicator.findViewById(pageIds[i])).setImageResource(R.drawable.pagination_colored);
				} else {
					((ImageView)indicator.findViewById(pageIds[i])).setImageResource(R.drawable.pagination_gray);
				}
			}
		}
		getDelegate().trackScreen(getLocalApp(), "page_" + position);
	}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume: the Google helper is started there and stopped here.
        facebookHelper.onPause();
        if (gplusHelper != null) {
            gplusHelper.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        facebookHelper.onResume();
        if (gplusHelper != null) {
            gplusHelper.onStart();
        }
    }

	// AuthListener and GPlusCallback implementation
	@Override
	public void onUserInfoLoaded() {
		// A loaded Facebook user takes the shared handleAuthResult path.
		handleAuthResult(facebookHelper);
	}

	@Override
	public void onUserInfoFailed() {
        // Re-enables the buttons so the user can retry, and tracks the failure as a Facebook
        // cancel.
        enableSocialButtons();
		getDelegate().trackScreen(getLocalApp(), "facebookConnectCancel");
	}

	@Override
	public void onFacebookTokenUpdated() {
	}

	@Override
	public void onPostSucceeded() {
	}

	@Override
	public void onTokenUpdated() {
        // An updated Google Plus token takes the same path as a loaded Facebook user.
        handleAuthResult(gplusHelper);
    }

	@Override
	public void onTokenRequestFinished() {
		// This callback is treated as a cancel: it is tracked and the buttons are re-enabled.
		getDelegate().trackScreen(getLocalApp(), "gplusConnectCancel");
		enableSocialButtons();
	}

	@Override
	public void onShared() {
	}

	@Override
	public void onSignedIn() {
	}

	@Override
	public boolean hideOnDestroy() {
		return false;
	}

	@Override
	public void initActionBar() {
		if (isTablet()) {
			((MainActivity) getBaseActivity()).lockDrawer(true);
		}
		// Posted rather than run directly, so the styling runs in a later pass of the handler's
		// queue, after onCreateView has returned.
		getHandler().post(new ActionBarStyleRunnable(this));
	}

	@Override
	public void initListeners(View v) {
	}

	/**
	 * nextButton and nextSlideTouchTarget both point at next_slide_btn. This fragment listens for
	 * page changes, which drive onPageSelected.
	 */
	@Override
	public void initViews(View v) {
		flipper = v.findViewById(R.id.flipper);
		nextButton = (ImageView) v.findViewById(R.id.next_slide_btn);
		indicatorLayout = v.findViewById(R.id.indicator_layout);
		nextSlideTouchTarget = v.findViewById(R.id.next_slide_btn);
		pager = (ViewPager) v.findViewById(R.id.horizontal_pager);
		pager.setRemoveViews(false);
		ActivityPagerAdapter adapter = new ActivityPagerAdapter(this);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		((MainActivity) getBaseActivity()).lockDrawer(true);
		nextButton.setOnClickListener(new PagerNextClickListener(this));
	}

    @Override
    public void initViews(View view, Bundle bundle) {
        // The saved-state bundle is not used.
        initViews(view);
    }

    @Override
	public boolean isAutoFullSwitch() {
		return false;
	}

	@Override
	public boolean isRefreshable() {
		return true;
	}

    /**
     * Tablets follow the user's rotation setting; phones are held in portrait.
     */
    @Override
    public void setOrientationState() {
        if (isTablet()) {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_USER);
        } else {
            getActivity().setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
}
