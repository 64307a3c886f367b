package com.welderel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.welderel.base.BaseFragment;
import com.welderel.ui.activities.exclusive.HomeRootActivity;

/**
 * Base of the drawer-shell home screens (StartActivityOld, StartActivityCards). On resume it
 * loads the share and gold texts in the background (StartActivityAddMobTask), then starts the
 * background globe animation and shows the ad or feedback banner.
 */
public abstract class StartActivityBase extends BaseFullFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	/** Request code of the sign-in screens; their result ends the sign-in flow. */
	public static final int SIGN_IN_OK = 10;

	protected static final String TAG = "StartActivity";

	/**
	 * The view-setup flags keep two bits per index: bit idx says the value is set, bit idx + 1
	 * holds it. Index 0 is the gold state; subclasses use further even indices.
	 */
	private static final int IDX_CURRENT_VIEW_FOR_GOLD = 0;

	View mBgView;
	private StartActivityAddMobTask addMobTask;
	private int mCurrentViewSetupFlags = 0;
	/** Set while the welcome screen was shown for a result; the startup logic waits for it. */
	protected boolean mWaitingForResult = false;
	protected boolean mGotExpectedActivityResult = false;

	protected abstract int getStartAcvtivityContentViewLayoutId();

	protected abstract void initUiItemsOnCreate(Bundle savedInstanceState, View view);

	protected abstract void initServices(boolean gold, View view);

	protected abstract void initServicesIconsForCurrentState();

	protected abstract void doSetupViewForCurrentState(View view);

	protected abstract void updateUiFromItineraryData(View view);

	protected abstract void handleFirstEncounter();

	protected abstract void authenticateUserFromLink(AppSettings appSettings);

	protected abstract void doCommonStartupActivitiesDisplayLogic(AppSettings appSettings, boolean fromPasswordChange);

	protected abstract String constructFeedBackLink();

	protected abstract void onServiceClick(int buttonId);

	protected abstract boolean showAdMob();

	protected abstract void updateUiOnSyncDataUpdated();

	protected abstract void updateUiOnSyncStarted();

	/** Background of the feedback banner; -1 keeps the layout's. */
	protected int getFeedBackRes() {
		return -1;
	}

	/** Only a server subscription that says gold counts. */
	protected boolean isGold() {
		return Boolean.TRUE.equals(SettingsManager.getInstance(getActivity()).getGoldStatus());
	}

	static void doInitServices(Boolean immediateSync, Boolean restartIfStale, LocalApplication application, FragmentActivity activity, boolean demoMode) {
		HomeRootActivity.startBackgroundServices(immediateSync, restartIfStale, application, activity, demoMode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		authenticateUserFromLink(AppSettings.getInstance(getActivity()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(getStartAcvtivityContentViewLayoutId(), container, false);
		initViews(view, savedInstanceState);
		initListeners(view);
		return view;
	}

	@Override
	public void initViews(View view) {
		initViews(view, null);
	}

	@Override
	public void initViews(View view, Bundle savedInstanceState) {
		initUiItemsOnCreate(savedInstanceState, view);
	}

	@Override
	public void initListeners(View view) {
		View myTrips = view.findViewById(R.id.my_trips);
		if (myTrips != null) {
			myTrips.setOnClickListener(new StartActivityMyTripsListener(this));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (addMobTask == null) {
			addMobTask = new StartActivityAddMobTask(this);
			addMobTask.execute();
		}
		if (!mWaitingForResult || mGotExpectedActivityResult) {
			mWaitingForResult = false;
			doCommonStartupActivitiesDisplayLogic(AppSettings.getInstance(getActivity()), false);
		}
		setupViewForCurrentState();
		updateUiFromItineraryData(getView());
		AppSettings.getInstance(getActivity()).registerListener(this);
	}

	@Override
	public void onPause() {
		AppSettings.getInstance(getActivity()).unregisterListener(this);
		super.onPause();
	}

	/** The sign-in screens answer SIGN_IN_OK, flagging a first encounter for new users. */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SIGN_IN_OK) {
			mGotExpectedActivityResult = true;
			if (data != null && data.getBooleanExtra("EXTRA_FIRST_ENCOUNTER", false)) {
				handleFirstEncounter();
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
		if (isSettingsKeyChangeAffectsStatus(key)) {
			setupViewForCurrentState();
		}
	}

	/** Sets the view up again when the settings it was built for have changed, e.g. gold. */
	protected void setupViewForCurrentState() {
		View view = getView();
		AppSettings settings = AppSettings.getInstance(getActivity());
		if (view != null && getActualStatusFlags(settings) != mCurrentViewSetupFlags) {
			doSetupViewForCurrentState(view);
			initServices(isGold(), view);
			initServicesIconsForCurrentState();
			mCurrentViewSetupFlags = getActualStatusFlags(settings);
		}
	}

	/** The view-setup flags that the current settings call for. */
	protected int getActualStatusFlags(AppSettings settings) {
		return getInitializedStatusFlag(0, IDX_CURRENT_VIEW_FOR_GOLD, isGold());
	}

	/** Keys whose change can change getActualStatusFlags: the subscription (gold) ones. */
	protected boolean isSettingsKeyChangeAffectsStatus(String key) {
		return key != null && key.startsWith("KEY_SUBSCRIPTION");
	}

	protected static int getInitializedStatusFlag(int flags, int idx, boolean value) {
		flags |= 1 << idx;
		return value ? flags | 1 << (idx + 1) : flags & ~(1 << (idx + 1));
	}

	/** Null while the flag was never set. */
	protected final Boolean getCurrentViewSetupFlag(int idx) {
		if ((mCurrentViewSetupFlags & 1 << idx) == 0) {
			return null;
		}
		return Boolean.valueOf((mCurrentViewSetupFlags & 1 << (idx + 1)) != 0);
	}

	protected final boolean isCurrentViewSetupFlagMatch(int idx, boolean value) {
		return Boolean.valueOf(value).equals(getCurrentViewSetupFlag(idx));
	}

	protected final void setCurrentViewSetupFlag(int idx, boolean value) {
		mCurrentViewSetupFlags = getInitializedStatusFlag(mCurrentViewSetupFlags, idx, value);
	}

	protected final boolean isCurrentViewSetupForGoldMatch(boolean gold) {
		return isCurrentViewSetupFlagMatch(IDX_CURRENT_VIEW_FOR_GOLD, gold);
	}

	protected final void setCurrentViewSetupForGold(boolean gold) {
		setCurrentViewSetupFlag(IDX_CURRENT_VIEW_FOR_GOLD, gold);
	}

	/** Sends clicks on the service tiles of the layout to onServiceClick. */
	protected void initMenuItems() {
		final int[] serviceIds = { R.id.service_flight_search, R.id.service_flightstatus, R.id.service_weather,
				R.id.service_currency, R.id.service_travelnotification, R.id.service_settings, R.id.service_widget,
				R.id.service_bookhotel, R.id.service_user_interaction };
		View view = getView();
		for (int id : serviceIds) {
			View item = view == null ? null : view.findViewById(id);
			if (item != null) {
				item.setOnClickListener(new StartActivityServiceClickListener(this));
			}
		}
	}

	/** Reports the button, then shows the drawer-shell screen or starts the Activity. */
	@SuppressWarnings("unchecked")
	protected void doCommonStartActivityOnServiceButtonClick(Class<?> clazz) {
		callReport("Button" + clazz.getSimpleName());
		if (BaseFragment.class.isAssignableFrom(clazz)) {
			getBaseActivity().openFragment((Class<? extends BaseFragment>) clazz, null);
		} else {
			startActivity(new Intent(getActivity(), clazz));
		}
	}

	/** True when the finished task is the one this screen is waiting for. */
	boolean doClearTaskHandle(StartActivityAddMobTask task) {
		if (addMobTask == task) {
			addMobTask = null;
			return true;
		}
		return false;
	}

	void initBackgroundGlobeAnimation() {
		mBgView = getView() == null ? null : getView().findViewById(R.id.image_anim);
		if (mBgView != null && AppSettings.getInstance(getActivity()).areAnimationsEnabled()) {
			getHandler().postDelayed(new StartActivityBackgroundTask(this), 300L);
		}
	}

	/** Endless horizontal scroll of the globe over the part wider than the screen. */
	Animation createBackgroundGlobeAnimation() {
		int distance = mBgView.getWidth() - getResources().getDisplayMetrics().widthPixels - 1;
		Animation animation = new TranslateAnimation(0.0F, Math.max(distance, 0), 0.0F, 0.0F);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(60000L);
		animation.setRepeatCount(Animation.INFINITE);
		return animation;
	}

	/** The ad banner: shown to users without gold only. */
	void setAddMob() {
		View container = getView() == null ? null : getView().findViewById(R.id.add_mob_container);
		if (container != null) {
			container.setVisibility(isGold() ? View.GONE : View.VISIBLE);
		}
	}
}
