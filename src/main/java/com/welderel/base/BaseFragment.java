/*
 * Base class for the app's dialog-capable fragments: it keeps one ScreenDialogHelper per fragment,
 * built in onCreate around a FragmentHost for this fragment. Progress dialogs, header views,
 * keyboard handling, screen tracking and the lifecycle hooks all go through that helper, so every
 * call that uses mDelegate needs onCreate to have run first. Subclasses supply view, action-bar
 * and listener setup through the abstract methods. Finishing helpers pop or remove this fragment
 * through the fragment manager, and finishFragmentForResult hands a result back to the fragment
 * underneath it on the back stack.
 */
package com.welderel.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welderel.AppContext;
import com.welderel.BaseActivity;
import com.welderel.FragmentHost;
import com.welderel.LocalApplication;
import com.welderel.NoDataRightFragment;
import com.welderel.ScreenDialogHelper;
import com.welderel.utils.DebugLog;

public abstract class BaseFragment extends DialogFragment {

	private ScreenDialogHelper mDelegate;
	/**
	 * Set by lockAB and cleared only from outside this class (releaseABlock schedules an
	 * UnlockRunnable); subclasses read it through isABLocked().
	 */
	boolean isABLocked = false;
	/**
	 * Flag that callers set, clear and query through the three methods at the end of the class;
	 * this class never reads it itself.
	 */
	private boolean mSavedInstance = false;

	public abstract int getContainerId();

	public abstract boolean isRefreshable();

	public abstract void initViews(View view);

	public abstract void initViews(View view, Bundle savedInstanceState);

	public abstract void initActionBar();

	public abstract void initListeners(View fragmentView);

	public void doOnRefresh() {

	}

	public abstract boolean isContainerVisible();

	/**
	 * The cast assumes the host activity extends BaseActivity; before attach or after detach this
	 * returns null.
	 */
	public BaseActivity getBaseActivity() {
		return (BaseActivity) getActivity();
	}

	public void hideProgressDialog() {
		mDelegate.dismissProgress();
	}

	protected void showProgressDialog(String title, String msg, boolean cancelable) {
		mDelegate.showProgress(title, msg, cancelable);
	}

	public void showProgressDialog(String title, String msg,
			DialogInterface.OnCancelListener onCancelListener) {
		mDelegate.showProgress(title, msg, onCancelListener);
	}

	public void showProgressDialog(String title, String msg,
			DialogInterface.OnCancelListener onCancelListener,
			Boolean isCancelable, boolean isHideKeyBoardOnCancel) {
		mDelegate.showProgressDialog(title, msg, onCancelListener,
				isCancelable, isHideKeyBoardOnCancel);
	}

	protected void showProgressDialog(String title, String msg) {
		mDelegate.showProgress(title, msg);
	}

	protected void showProgressDialog(int titleResId, int msgResId) {
		mDelegate.showProgress(getString(titleResId), getString(msgResId));
	}

	/**
	 * Returns null when the fragment has no activity, so callers must either check for null or
	 * call it only while the fragment is added.
	 */
	public Handler getHandler() {
		 BaseActivity activity = ((BaseActivity) getActivity());
         if ( activity != null) {
                 return activity.getHandler();
         }
         return null;
	}

	/** helper functions ****/
	protected void finishFragmentByTrans() {
		FragmentTransaction trans = getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.commit();
	}

	protected void openNoDataRightFragment(int imageId) {
		Bundle args = new Bundle();
		args.putInt("frag_no_data_image", imageId);

		((BaseActivity) getBaseActivity()).openFragment(
				NoDataRightFragment.class, args);
	}

	protected void setTitleAndIcon(String title, int iconId,
			View optionalRightView) {
		mDelegate.setHeaderView(title, iconId, optionalRightView);
	}

	protected void setTitleAndIcon(int titleId, int iconId,
			View optionalRightView) {
		setTitleAndIcon(getString(titleId), iconId, optionalRightView);
	}

	public BaseFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(getClass().getSimpleName(), "onCreate");
		}
		// The helper must exist before any other lifecycle callback, because onPause, onStart,
		// onStop and onResume use mDelegate without a null check.
		mDelegate = createBaseActivityDelegate();
		mDelegate.initFromArguments();
		// getBaseActivity() is dereferenced here, so the fragment must already be attached to a
		// BaseActivity.
		mDelegate.trackScreen(getBaseActivity().getApp());
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	protected ScreenDialogHelper createBaseActivityDelegate() {
		return new ScreenDialogHelper(new FragmentHost(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(getClass().getSimpleName(), "onCreateView");
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(getClass().getSimpleName(), "onDestroy");
		}
		// Only onDestroy guards against a null helper, which covers a fragment destroyed before
		// its onCreate finished.
		if (mDelegate != null) {
			mDelegate.onFragmentLeft(this);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(getClass().getSimpleName(), "onPause");
		}
		super.onPause();
		mDelegate.onFragmentPausedHook(this);
	}
	
	protected void onUserLeaveHint() {
		mDelegate.onFragmentCreated(this);
	}

	@Override
	public void onResume() {
		if (DebugLog.isDebugEnabled()) {
			DebugLog.logDebug(getClass().getSimpleName(), "onResume");
		}
		// On phones the action bar is rebuilt before the superclass resume; on tablets doResume is
		// not called from here.
		if (!isTablet()) {
			doResume();
		}
		super.onResume();
		// A true "sr" argument skips the helper hook exactly once: the key is removed, so the next
		// resume (with no new "sr") reaches onFragmentDetached again.
		if (getArguments() != null && getArguments().getBoolean("sr")) {
			getArguments().remove("sr");
			return;
		}

		mDelegate.onFragmentDetached(this);
	}

	public boolean onBackPressed() {
		return false;
	}

	@SuppressLint("NewApi")
	public void doResume() {
		// Only a MainActivity host gets its action bar rebuilt and options menu refreshed; any
		// other BaseActivity is left as it is.
		if (getBaseActivity() instanceof MainActivity) {
			initActionBar();
			((BaseActivity) getBaseActivity()).refreshOptionsMenu();
		}
	}

	@Override
	public void onStop() {
		mDelegate.onFragmentAttached(this);
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
		mDelegate.onFragmentShown(this);
	}

	public void callReport(String name) {
		getDelegate().trackScreen(getLocalApp(), name);
	}

	public LocalApplication getLocalApp() {
		BaseActivity ac = (BaseActivity) getActivity();
		if (ac != null) {
			return ac.getApp();
		}
		return null;
	}

	public void closeVirtualKeyboard(View view) {
		mDelegate.hideKeyboard(view);
	}

	protected void openVirtualKeyboard(View view) {
		mDelegate.showKeyboard(view);
	}

	protected void goToHome() {
		((MainActivity) getBaseActivity()).openStartActivity();
	}

	protected void lockAB() {
		isABLocked = true;
	}

	/**
	 * The isAdded check also keeps getHandler from returning null here; the UnlockRunnable runs
	 * 500 ms later on the activity's handler.
	 */
	protected void releaseABlock() {
		if (isAdded())
			getHandler().postDelayed(new UnlockRunnable(this), 500);
	}

	protected boolean isABLocked() {
		return isABLocked;
	}

	public ScreenDialogHelper getDelegate() {
		return mDelegate;
	}

	protected abstract boolean amIVisible();

	public void dismissKeyboard() {
		// The soft keyboard is hidden only when some view has focus and the input method is
		// accepting text; otherwise nothing happens.
		View view = this.getActivity().getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) AppContext
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm.isAcceptingText()) {
				imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
			}
		}
	}

	public boolean isTablet() {
		return LocalApplication.isTablet();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	public void onActivityNewIntent(Intent intent) {
		mDelegate.onActivityNewIntent(null, intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setOrientationState();
	}

	/**
	 * Runs after the activity is created; if the activity has not locked orientation, it requests
	 * SCREEN_ORIENTATION_USER so the user's rotation setting applies.
	 */
	public void setOrientationState() {
		if (this.isAdded()
				&& !((BaseActivity) getActivity()).isOrientationLocked()) {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_USER);
		}
	}

	public void onActivityPreStartActivityForResult(Bundle extraInfo,
			int requestCode) {
		if (mDelegate != null)
			mDelegate.restoreSession(extraInfo, requestCode);
	}

	public void finishFragment() {
		if (getFragmentManager() != null)
			getFragmentManager().popBackStackImmediate();
	}

	/**
	 * Expects at least one back-stack entry, each named with the same string as its fragment's
	 * tag, as CalendarWrapperActivity does. With 5 entries beforeLast is 3, the one under the top;
	 * with 1 entry it stays 0. The target is looked up before this fragment is popped, then gets
	 * onActivityResult directly.
	 */
	public void finishFragmentForResult(int requestCode, int resultCode,
			Intent data) {
		FragmentManager fragmentManager = getFragmentManager();
		int beforeLast = 0;
		if (fragmentManager.getBackStackEntryCount() >= 2)
			beforeLast = fragmentManager.getBackStackEntryCount() - 2;
		String tag = fragmentManager.getBackStackEntryAt(beforeLast).getName();
		BaseFragment fragment = (BaseFragment) fragmentManager
				.findFragmentByTag(tag);
		finishFragment();
		fragment.onActivityResult(requestCode, resultCode, data);
	}

	public void showKeyboard(final EditText ettext) {
		InputMethodManager keyboard = (InputMethodManager) AppContext
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		keyboard.showSoftInput(ettext, InputMethodManager.SHOW_FORCED);
	}

	protected void switchToFullScreen() {
		((MainActivity) getBaseActivity()).showRightPanel();
	}

	public boolean hasSavedFragmentViewInstance() {
		return mSavedInstance;
	}

	public void removedFragmentViewInstance() {
		mSavedInstance = false;
	}

	public void setSavedFragmentViewInstance() {
		this.mSavedInstance = true;
	}

}
