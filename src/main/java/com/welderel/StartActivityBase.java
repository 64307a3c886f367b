package com.welderel;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

import com.welderel.ui.activities.exclusive.HomeRootActivity;

/**
 * Base of the drawer-shell home screens (StartActivityOld, StartActivityCards). On resume it
 * loads the share and gold texts in the background (StartActivityAddMobTask), then starts the
 * background globe animation and shows the ad or feedback banner.
 */
public abstract class StartActivityBase extends BaseFullFragment {

	/** Request code of the sign-in screens; their result ends the sign-in flow. */
	public static final int SIGN_IN_OK = 10;

	View mBgView;
	private StartActivityAddMobTask addMobTask;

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
	public void onResume() {
		super.onResume();
		if (addMobTask == null) {
			addMobTask = new StartActivityAddMobTask(this);
			addMobTask.execute();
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
		if (mBgView != null && AppSettings.getInstance(getActivity()).isBackgroundAnimationEnabled()) {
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
