/*
 * Base class for dialog fragments that inflates the subclass layout and runs the hooks in a fixed
 * order: getViewReferences, action bar setup from the arguments, initViews, then init. The
 * arguments also decide the menu: with arguments that lack a true has_options_menu_key, the
 * options menu is turned off and any dialog window gets a resizing soft-input mode and no title
 * bar; with no arguments at all, the menu stays on. It also offers a lazily created Handler, one
 * progress dialog slot, keyboard hiding, analytics page tracking and a tablet check.
 */
package com.welderel.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.welderel.AppContext;
import com.welderel.LocalApplication;
import com.welderel.utils.DebugLog;
import com.welderel.utils.PageTracker;

public abstract class RootDialogFragment extends DialogFragment {
	protected abstract int getViewLayoutId();
	protected abstract void getViewReferences(View contentView);
	protected abstract void initViews(View contentView);
	protected abstract int getMenuLayoutId();
	protected void init(){}
	
	/**
	 * Set in onCreate, or lazily by getHandler if that runs first; the no-argument Handler binds
	 * to the looper of the thread that creates it.
	 */
	private Handler handler;
	/**
	 * Holds at most one dialog: showProgressDialog creates one only while this is null, and
	 * dismissProgressDialog clears it.
	 */
	private ProgressDialog progressDialog;
		
	public Handler getHandler() {
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}
	
    public ActionBar getActionBar() {
        return ((AppCompatActivity)getActivity()).getSupportActionBar();
    }
    
	public String getLogTag() {
		return getClass().getSimpleName();
	}
	
	public void dismissProgressDialog() {
		if ((progressDialog != null) && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (IllegalArgumentException iae) {
				// Dismissing after the window is gone throws IllegalArgumentException; the
				// exception is logged and swallowed.
				DebugLog.logErrorThrowable(getLogTag(), " View not attached to window manager", iae);
			}
		}
		// Cleared on every path, including a dialog that was not showing or a dismiss that threw,
		// so the next showProgressDialog can create a new one.
		progressDialog = null;			
	}
    
	public void dismissKeyboard() {
		View focus = getActivity().getCurrentFocus();
		if(focus!=null) {
			InputMethodManager inputManager = (InputMethodManager) AppContext.getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(focus.getApplicationWindowToken(), 0);
		}

	}
	
	protected void initActionBar() {
		if (getArguments() != null) {
			// These literal keys equal RootFragment's ACTIONBAR_* constants, so one argument
			// Bundle works for both base classes.
			String title = getArguments().getString("actionbar_title_key");
			String subtitle = getArguments().getString("actionbar_subtitle_key");
			// getInt and getBoolean return 0 and false for missing keys, so an absent icon or
			// home-as-up entry changes nothing.
			int iconId = getArguments().getInt("actionbar_icon_key");
			boolean homeAsUpEnabled = getArguments().getBoolean("actionbar_home_as_up_enabled");
			if (title != null && !title.isEmpty()) {
			    getActionBar().setTitle(title);
            }
			if (subtitle != null && !subtitle.isEmpty()) {
			    getActionBar().setSubtitle(subtitle);
            }
			if (iconId != 0) {
				getActionBar().setIcon(iconId);
            }
			if (homeAsUpEnabled) {
				// Only ever switches home-as-up on; a false flag never switches it off.
				getActionBar().setDisplayHomeAsUpEnabled(homeAsUpEnabled);
            }
		}
	}
	
	public String getFragmentTag() {
		return getClass().getSimpleName();
	}
	
	public void recordAnalytic(String extra) {
		LocalApplication localApplication = (LocalApplication) getActivity().getApplication();
		PageTracker.trackPage(getFragmentTag(), localApplication, extra);
	}
	
	public boolean isTabletDevice() {
		return LocalApplication.isTablet();
	}

    /**
     * Returns true only when it shows a new dialog, and false if one is already held or the
     * fragment has no activity.
     */
    public boolean showProgressDialog(String title, String message, DialogInterface.OnCancelListener listener, boolean indeterminate, Boolean cancelable) {
        boolean result = false;
        if (progressDialog == null && getActivity() != null) {
            // The dialog is always created indeterminate; the indeterminate parameter sets
            // back-button cancelling instead, and cancelable sets outside-touch cancelling only
            // when indeterminate is true and cancelable is non-null.
            progressDialog = ProgressDialog.show(getActivity(), title, message, true);
            progressDialog.setCancelable(indeterminate);
            if(indeterminate && cancelable != null){
            	progressDialog.setCanceledOnTouchOutside(cancelable);
            }
            if (listener != null) {
                progressDialog.setOnCancelListener(listener);
            }
            result = true;
        }
        return result;
    }
    
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces any handler that getHandler made earlier, so a handler fetched before onCreate
		// is not the one held afterwards.
		handler = new Handler();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// A menu id of 0 falls back to the default handling; otherwise the menu is cleared first,
		// so only this layout's items show.
		if (getMenuLayoutId() == 0) {
			super.onCreateOptionsMenu(menu, inflater);
		} else {
			menu.clear();
			inflater.inflate(getMenuLayoutId(), menu);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (getArguments() != null && !getArguments().getBoolean("has_options_menu_key")) {
			setHasOptionsMenu(false);
			
			if (getDialog() != null && getDialog().getWindow() != null) {
				getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				// requestFeature has to come before the window gets its content, which is why it
				// runs here before the view is returned.
				getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			}
			
		} else {
			setHasOptionsMenu(true);
		}
		
		// attachToRoot is false because the dialog fragment places the returned view itself.
		View contentView = inflater.inflate(getViewLayoutId(), container, false);
		getViewReferences(contentView);
		initActionBar();
		initViews(contentView);
		init();
		
		return contentView;
	}
	
	
}
