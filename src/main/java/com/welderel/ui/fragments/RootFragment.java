/*
 * Base class for the app's screens: onCreateView inflates the subclass layout, then calls
 * getViewReferences, action bar setup from the arguments, initListeners and init, in that order,
 * so the later hooks can use the views found first. Each fragment keeps one main-thread Handler,
 * created in onCreate with double-checked locking and reachable through getHandler and
 * getHandlerOrNull. Configuration changes are passed to overridable portrait, landscape and
 * general hooks, low memory goes to its own hook, and the home action goes back through the
 * activity. Helpers cover action bar text, keyboard control, child fragment lookup and analytics
 * page tracking.
 */
package com.welderel.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.welderel.AppContext;
import com.welderel.LocalApplication;
import com.welderel.ScreenDialogHelper;
import com.welderel.ui.activities.RootActivity;
import com.welderel.utils.PageTracker;

import java.lang.reflect.Field;

public abstract class RootFragment extends Fragment {

    /**
     * Argument Bundle keys read by initActionBar; a missing or empty value leaves that part of the
     * action bar unchanged.
     */
    public static final String ACTIONBAR_TITLE_KEY = "actionbar_title_key";
    public static final String ACTIONBAR_SUBTITLE_KEY = "actionbar_subtitle_key";
    public static final String ACTIONBAR_ICON_KEY = "actionbar_icon_key";
    public static final String ACTIONBAR_HOME_AS_UP_ENABLED = "actionbar_home_as_up_enabled";
    protected static final long SYNC_ANIMATION_DURATION = 500;

    /**
     * volatile so that the double-checked creation in doGetOrCreateHandler publishes a fully built
     * Handler to other threads; null until first created.
     */
    private volatile Handler mHandler;
	
	protected abstract int getViewLayoutId();
	protected abstract void getViewReferences(View contentView);
	protected abstract void init();	
	protected abstract int getMenuLayoutId();
	
	/**
	 * This onCreateView does not call this hook or initListeners(View), so a subclass that needs
	 * them calls them itself.
	 */
	public void initViews(View view) {
	}
	
	public void initListeners(View view) {
	}

	/**
	 * Throws ClassCastException when the host is not a RootActivity, and returns null while
	 * detached.
	 */
	public RootActivity getRootActivity() {
	    return (RootActivity) getActivity();
	}
	
	public String getFragmentTag(){
		return this.getClass().getSimpleName();
	}
		
	
	public boolean  isChildFragmentInStack(String tag) {
		return getChildFragmentManager().findFragmentByTag(tag) != null;
	}
	
	
	public void doOnProtraitConfigurationChange(){
		//CAN BE OVERRIDDEN
	}
	
	public void doOnLandscapeConfigurationChange(){
		//CAN BE OVERRIDDEN
	}
	
	public void doOnLowSystemMemory(){
		//CAN BE OVERRIDDEN
	}
	
	public void doOnGeneralConfigurationChange(){
		//CAN BE OVERRIDDEN
	}

	/**
	 * Return true to have onConfigurationChanged invalidate the activity's options menu on every
	 * orientation change.
	 */
	public boolean shouldInvalidateOptionMenuOnOrientationChange() {
		return false;
	}
	


    /**
     * Reads the volatile field once without a lock; only when it is null does it lock this
     * fragment, re-check and create a Handler on the main looper, so threads that race here all
     * get the same Handler.
     */
    private final Handler doGetOrCreateHandler() {
        Handler h = mHandler;
        if (null == h) {
            final Looper mainLooper = Looper.getMainLooper();
            synchronized (this) {
                h = mHandler;
                if (null == h) {
                    h = new Handler(mainLooper);
                    mHandler = h;
                }
            }
        }
        return h;
    }

    /**
     * SHOW_FORCED keeps the keyboard up until it is hidden on purpose.
     */
    public static void forceShowKeyboard(EditText edText){
        InputMethodManager inputManager = (InputMethodManager) AppContext.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(edText, InputMethodManager.SHOW_FORCED);
    }


    public boolean rootFragmentHandleOnBackPressed(){
        return false;
    }
	
	public void dismissKeyboard(){
		// Uses the focused view's window token to hide the keyboard; if no view has focus, nothing
		// happens.
		View focus = getActivity().getCurrentFocus();
		if(focus!=null){
            InputMethodManager inputManager = (InputMethodManager) AppContext.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(focus.getApplicationWindowToken(), 0);
		}
		
	}
	
	protected void initActionBar(Bundle arguments) {
		if(arguments != null) {
			String title = arguments.getString(ACTIONBAR_TITLE_KEY);
			String subtitle = arguments.getString(ACTIONBAR_SUBTITLE_KEY);
			// Missing icon and home-as-up entries read as 0 and false and are skipped.
			int iconId = arguments.getInt(ACTIONBAR_ICON_KEY);
			boolean homeAsUpEnabled = arguments.getBoolean(ACTIONBAR_HOME_AS_UP_ENABLED);
			if(title != null && !title.isEmpty())
				getActionBar().setTitle(title);
			if(subtitle != null && !subtitle.isEmpty())
				getActionBar().setSubtitle(subtitle);
			if(iconId != 0)
				getActionBar().setIcon(iconId);
			// Only ever switches home-as-up on, never off.
			if(homeAsUpEnabled)
				getActionBar().setDisplayHomeAsUpEnabled(homeAsUpEnabled);

		}
	}
    protected void initActionBar() {
    	initActionBar(getArguments());	
	}

    protected void initListeners() {
    }

    /**
     * Tracks a page named after the subclass's simple class name, together with the extra text.
     */
    public void doAnalyticRecordWithDescription(String extra) {

		LocalApplication localApplication = (LocalApplication) getActivity().getApplication();
		PageTracker.trackPage(getFragmentTag(), localApplication, extra);
	}	
	
	public void doAnalyticRecordWithDescriptionAndSessionId(String extra) {
		Activity activity = getActivity();
		// Same as the method above, plus the session id that ScreenDialogHelper reads from the
		// arguments.
		String sessionId = ScreenDialogHelper.getSessionId(getArguments());
		PageTracker.trackPage(getFragmentTag(), (LocalApplication) activity.getApplication() , extra, sessionId);
	}

	
	public void setActionBarTitle(String title) {
		getActionBar().setTitle(title);
	}
	
	/**
	 * Unlike initActionBar, these setters apply null or empty values as given.
	 */
	public void setActionBarTilleSubtitleIcon(String title,String subtitle,int iconId) {
		ActionBar bar = getActionBar();
		bar.setTitle(title);
		bar.setSubtitle(subtitle);
		bar.setIcon(iconId);		
	}
	
	public void setActionBarTitleSubtitle(String title,String subtitle) {
		ActionBar bar = getActionBar();
		bar.setTitle(title);
		bar.setSubtitle(subtitle);		
	}

	public ActionBar getActionBar() {
		return ((AppCompatActivity) getActivity()).getSupportActionBar();
	}

	public Fragment getChildFragmentByTag(String tag) {
	    return getChildFragmentManager().findFragmentByTag(tag);
	}
	
	public void onBackPressed() {
	    getActivity().onBackPressed();
	}

	public void forceOrientationState(int orientation) {
		getActivity().setRequestedOrientation(orientation);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Orientation hooks run first, then the optional menu invalidation, then the general hook,
		// and the framework's own handling last; an undefined orientation skips both orientation
		// hooks.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			doOnProtraitConfigurationChange();
		} else if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			doOnLandscapeConfigurationChange();
		}
		if(shouldInvalidateOptionMenuOnOrientationChange()){
			getRootActivity().supportInvalidateOptionsMenu();
		}
		doOnGeneralConfigurationChange();
		super.onConfigurationChanged(newConfig);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Ensure Handler is created, because the field may be used in getHandlerOrNull() later on...
	    doGetOrCreateHandler();

		super.onCreate(savedInstanceState);
		// Every subclass takes part in the options menu; getMenuLayoutId decides what it adds.
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (getMenuLayoutId() == 0) {
			super.onCreateOptionsMenu(menu, inflater);
		} else {
			menu.clear();
			inflater.inflate(getMenuLayoutId(), menu);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the framework adds the returned view to the container.
		View contentView = inflater.inflate(getViewLayoutId(), container, false);
		getViewReferences(contentView);
		initActionBar();
		initListeners();
		init();
		return contentView;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// After detaching, the support Fragment's private mChildFragmentManager field is set
			// to null by reflection, so the next getChildFragmentManager call after a re-attach
			// creates a new manager. If that field does not exist in the support library in use,
			// the detach throws a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void onLowMemory() {
		// The subclass hook runs before the framework's own low-memory handling.
		doOnLowSystemMemory();
		super.onLowMemory();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The Up button goes back through the activity, yet the method still returns the
        // framework's result, so it does not report the item as handled by itself.
        case android.R.id.home:
            getActivity().onBackPressed();
            break;
        }
		return super.onOptionsItemSelected(item);
	}

    /**
     * Calls super.onOptionsItemSelected(MenuItem item) directly.
     */
    protected final boolean callFragmentOnOptionsItemSelected(MenuItem item) {
        // Lets a subclass that overrides onOptionsItemSelected skip the Up-button handling above.
        return super.onOptionsItemSelected(item);
    }

    protected void removeAllHandlerCallbacksAndMessages() {
        // A null token removes every pending callback and message.
        removeHandlerCallbacksAndMessages(null);
    }

    protected void removeHandlerCallbacksAndMessages(Object token) {
        final Handler h = mHandler;
        // With no handler yet, nothing can be queued, so there is nothing to remove.
        if (null != h) {
            h.removeCallbacksAndMessages(token);
        }
    }

    public void clearArgument (String key) {
	// Throws NullPointerException when the fragment has no arguments Bundle.
	getArguments().remove(key);
    }

    public final Handler getHandler() {
        final Handler h = mHandler;
        if (null == h) {
            // Creates the handler if onCreate has not run yet.
            return doGetOrCreateHandler();
        }
        return h;
    }

    public final Handler getHandlerOrNull() {
        // May return null before onCreate; use it when no handler should be created.
        return mHandler;
    }
    
    public String getLogTag() {
    	return this.getClass().getSimpleName();
    }
    
    public boolean isTabletDevice() {
    	return LocalApplication.isTablet();
    }
    
}
