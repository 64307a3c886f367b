/*
 * Serves as the shared base for the app's screens: it adds, replaces and shows BaseFragment
 * instances through the support FragmentManager, tagging each with a string that also names its
 * back-stack entry so later lookups can find it. The top of the back stack, not the
 * currentFragment field, is what getCurrentFragment returns, and each add or replace first
 * notifies that fragment through onActivityPreStartActivityForResult. onCreate builds the
 * ScreenDialogHelper and the rotating refresh icon, so the refresh and helper methods expect
 * onCreate to have run. On pause and resume the variant's session manager is told of background
 * and resume events when tracking is enabled.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Method;

import com.welderel.base.BaseFragment;
import com.welderel.imageloader.ImageLoader;
import com.welderel.ui.activities.RootActivity;
import com.welderel.utils.DebugLog;
import com.welderel.utils.amazon.AmazonDevice;
import com.welderel.utils.variant.MainVariantHolder;

public class BaseActivity
extends RootActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
       /**
        * Static, so every instance shares one value; only updateContentHeight writes it.
        */
       public static int contentHeight=0;
    /**
     * Built once in onCreate; startRefreshAnimation and stopRefreshAnimation both use it without a
     * null check.
     */
    private com.nineoldandroids.animation.ObjectAnimator refreshAnimator;
    /**
     * Created with the activity and handed out by getHandler; a Handler made this way posts to the
     * looper of the thread that constructed the activity.
     */
    public final Handler mainHandler = new Handler();
    /**
     * Set to true by the orientation_lock intent extra in onCreate or by lockOrientation; nothing
     * here sets it back to false.
     */
    private boolean orientationLocked = false;
    /**
     * Inflated with no parent and reused as the action view of whichever menu item is refreshing,
     * and it is the target the animator rotates.
     */
    private ImageView refreshIcon;
    /**
     * Written by addFragmentAnimated, replaceFragment and setCurrentFragment; getCurrentFragment
     * reads the back stack instead, so the two can differ.
     */
    public  BaseFragment currentFragment;
    private ScreenDialogHelper activityHelper;
    /**
     * Starts null; updateContentHeight reads its measured height, so it must be assigned and laid
     * out before that call.
     */
    public ViewGroup contentContainer = null;
	private LocalApplication app;
    
    
    /**
     * Rotates the icon from 0 to 359 degrees every 500 ms, repeating without end; the linear
     * interpolator keeps the turning speed constant across each cycle.
     */
    private com.nineoldandroids.animation.Animator createRefreshAnimator() {
        LayoutInflater li = (LayoutInflater)this.getSystemService("layout_inflater");
        this.refreshIcon = (ImageView)li.inflate(R.layout.menu_item_refresh_layout, null);
        this.refreshAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(this.refreshIcon, "rotation", new float[]{0.0f, 359.0f});
        this.refreshAnimator.setDuration(500);
        this.refreshAnimator.setRepeatCount(com.nineoldandroids.animation.ValueAnimator.INFINITE);
        this.refreshAnimator.setInterpolator(new LinearInterpolator());
        return this.refreshAnimator;
    }

    /**
     * Makes a throwaway instance through the no-argument constructor only to ask which container
     * it wants. A null class, a missing public no-argument constructor or a failing constructor is
     * logged and falls back to full_layout_holder; for example BaseDialogFragment on a tablet
     * yields 0.
     */
    public int getFragmentContainerId(Class<? extends BaseFragment> activityClass) {
        try {
            if (activityClass == null) {
                throw new IllegalArgumentException("null activityClass");
            }
            BaseFragment fragment = activityClass.newInstance();
            return fragment.getContainerId();
        }
        catch (Exception e) {
            DebugLog.logError("MainActivity", new StringBuilder().append("failed to create instance of :").append(activityClass == null ? "<null>" : activityClass.getSimpleName()).toString());
        }
        return R.id.full_layout_holder;
    }

    /**
     * Any fragment already tagged fragmentClass is removed in the same transaction that then
     * pushes a back-stack entry of that name. The transaction is passed to f.show, which commits
     * it; if instantiation fails, null is returned, while a failure after instantiation still
     * returns the new instance.
     */
    public BaseFragment showFragmentInternal(Class<?> activityClass, Bundle bundle, String fragmentClass) {
        FragmentManager fManager = this.getSupportFragmentManager();
        FragmentTransaction ft = fManager.beginTransaction();
        BaseFragment f = (BaseFragment)this.getSupportFragmentManager().findFragmentByTag(fragmentClass);
        if (f != null) {
            ft.remove(f);
        }
        ft.addToBackStack(fragmentClass);
        // Reset so the removed fragment found above can never be the return value.
        f = null;
        try {
            f = (BaseFragment)activityClass.newInstance();
            f.setArguments(bundle);
            f.show(ft, fragmentClass);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    public BaseFragment showFragment(Class<?> activityClass, String fragmentClass) {
        return this.showFragmentInternal(activityClass, null, fragmentClass);
    }

    /**
     * Uses the fully qualified class name as tag, the same string addFragmentAnimated and
     * replaceFragment use, so getTopFragment can find it.
     */
    public BaseFragment showFragment(Class<?> activityClass, Bundle bundle) {
        return this.showFragmentInternal(activityClass, bundle, activityClass.getName());
    }

    public BaseFragment showFragmentWithArgs(Class<?> activityClass, String fragmentClass, Bundle args) {
        return this.showFragmentInternal(activityClass, args, fragmentClass);
    }

    public ScreenDialogHelper getActivityHelper() {
        return this.activityHelper;
    }

    /**
     * The single shared refreshIcon becomes the item's action view, so only one item can show the
     * spinning icon at a time.
     */
    protected void startRefreshAnimation(MenuItem item) {
        DebugLog.logInfo(TAG, "Start Rotation animation");
        if (item != null) {
            DebugLog.logInfo(TAG, "Start Rotation animation (item not null) & not animating");
            MenuItemCompat.setActionView(item, this.refreshIcon);
            
            this.refreshAnimator.start();
            
        }
    }

    protected void matchLayoutParams(FrameLayout layout) {
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Does nothing when the id has no ImageView in the current layout or the URL is blank.
     */
    @Override
    protected void loadImageInto(ImageLoader imageLoader, int imageId, String url) {
        ImageView iv = (ImageView)this.findViewById(imageId);
        if (iv != null && ServerUrlValidator.isNotBlank(url)) {
            imageLoader.display(url, iv);
        }
    }

    public void setCurrentFragment(BaseFragment currentFragment) {
        this.currentFragment = currentFragment;
    }


    /**
     * Reuses an existing instance if one is tagged with the class name, runs no animation and
     * picks the container the fragment itself reports.
     */
    public void openFragment(Class<? extends BaseFragment> activityClass, Bundle extras) {
        this.replaceFragment(activityClass, true, 0, 0, 0, 0, extras, this.getFragmentContainerId(activityClass));
    }

    /**
     * Animation ids count only when positive: the enter and exit pair is needed for any custom
     * animation, and the pop pair is added only if both of it are positive too; otherwise
     * transition 0 is set. Exceptions are printed and swallowed, so callers see no error.
     */
    public void addFragmentAnimated(Class<?> activityClass, int animationEnterId, int animationExitId, int animationPopEnterId, int animationPopExitId, Bundle bundle, int resId) {
        try {
            if (this.getCurrentFragment() != null) {
                this.getCurrentFragment().onActivityPreStartActivityForResult(bundle, -1);
            }
            BaseFragment possibleFragment = (BaseFragment)activityClass.newInstance();
            possibleFragment.setHasOptionsMenu(true);
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (animationEnterId > 0 && animationExitId > 0) {
                if (animationPopEnterId > 0 && animationPopExitId > 0) {
                    ft.setCustomAnimations(animationEnterId, animationExitId, animationPopEnterId, animationPopExitId);
                } else {
                    ft.setCustomAnimations(animationEnterId, animationExitId);
                }
            } else {
                ft.setTransition(0);
            }
            // Skips the add when the top back-stack entry already carries this class name.
            // Example: with entries [A, B], adding B again adds nothing, yet the fresh unadded
            // instance still gets arguments, becomes currentFragment, and an empty transaction is
            // committed.
            if (this.getSupportFragmentManager().getBackStackEntryCount() <= 0 || !this.getSupportFragmentManager().getBackStackEntryAt(this.getSupportFragmentManager().getBackStackEntryCount() - 1).getName().equals(possibleFragment.getClass().getName())) {
                ft.add(resId, possibleFragment, possibleFragment.getClass().getName());
                ft.addToBackStack(possibleFragment.getClass().getName());
            }
            possibleFragment.setArguments(bundle == null ? new Bundle() : bundle);
            this.currentFragment = possibleFragment;
            // commitAllowingStateLoss lets the commit go through even after the activity's state
            // was saved, accepting that the change may be lost on restore.
            ft.commitAllowingStateLoss();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With reuse true, an existing fragment tagged by the class name is updated in place instead
     * of a new one being created. Animation ids follow the same positive-pair rules as
     * addFragmentAnimated, and any exception is printed and swallowed.
     */
    public void replaceFragment(Class<?> activityClass, boolean reuse, int animationEnterId, int animationExitId, int animationPopEnterId, int animationPopExitId, Bundle bundle, int resId) {
        try {
            BaseFragment possibleFragment = null;
            boolean reused = false;
            // resId must name a FrameLayout in the current layout; otherwise the cast or the
            // visibility check throws and the catch ends the method with no transaction committed.
            FrameLayout layoutLeft = (FrameLayout)this.findViewById(resId);
            // A GONE container is switched to INVISIBLE, which gives it layout space again while
            // still not drawing it.
            if (layoutLeft.getVisibility() == View.GONE) {
                layoutLeft.setVisibility(View.INVISIBLE);
            }
            if (this.getCurrentFragment() != null) {
                this.getCurrentFragment().onActivityPreStartActivityForResult(bundle, -1);
            }
            if (reuse) {
                possibleFragment = (BaseFragment)this.getSupportFragmentManager().findFragmentByTag(activityClass.getName());
            }
            reused = possibleFragment != null;
            if (possibleFragment == null) {
                possibleFragment = (BaseFragment)activityClass.newInstance();
            }
            possibleFragment.setHasOptionsMenu(true);
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (animationEnterId > 0 && animationExitId > 0) {
                if (animationPopEnterId > 0 && animationPopExitId > 0) {
                    ft.setCustomAnimations(animationEnterId, animationExitId, animationPopEnterId, animationPopExitId);
                } else {
                    ft.setCustomAnimations(animationEnterId, animationExitId);
                }
            } else {
                ft.setTransition(0);
            }
            // The replace and back-stack push happen only for a new fragment or an empty back
            // stack. Example: a reused fragment with two entries on the stack gets only its
            // arguments updated, and the commit carries no operations.
            if (this.getSupportFragmentManager().getBackStackEntryCount() <= 0 || !reused) {
                ft.replace(resId, possibleFragment, possibleFragment.getClass().getName());
                ft.addToBackStack(possibleFragment.getClass().getName());
            }
            if (bundle == null) {
                bundle = new Bundle();
            }
            // A reused fragment keeps its existing Bundle, and putAll overwrites keys that appear
            // in both; only new fragments, or reused ones without arguments, get the bundle set
            // directly.
            if (reused && possibleFragment.getArguments() != null) {
                possibleFragment.getArguments().putAll(bundle);
            } else {
                possibleFragment.setArguments(bundle);
            }
            this.currentFragment = possibleFragment;
            ft.commitAllowingStateLoss();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void updateHelper(String screenName, int theme) {
        this.activityHelper.setHeader(screenName, theme);
    }

    /**
     * A null text clears the view and returns false; any non-null text, even empty, returns true.
     */
    @Override
    protected boolean setTextIfPresent(int id, CharSequence text) {
        TextView view = (TextView)this.findViewById(id);
        if (text != null) {
            view.setText(text);
            return true;
        }
        view.setText("");
        return false;
    }

    /**
     * Acts only when some view holds focus and the input method reports it is accepting text; the
     * manager is fetched from the application context.
     */
    @Override
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)AppContext.getContext().getSystemService("input_method");
            if (imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
            }
        }
    }

    protected void maybeStartRefresh(MenuItem item) {
        if (item != null) {
            this.startRefreshAnimation(item);
        }
    }

    /**
     * The animator is cancelled even when item is null; the action view is cleared only if the
     * item has one.
     */
    protected void stopRefreshAnimation(MenuItem item) {
        DebugLog.logInfo(TAG, "Stop Rotation animation");
        this.refreshAnimator.cancel();
        if (item != null) {
            View v = MenuItemCompat.getActionView(item);
            if (v != null) {
                MenuItemCompat.setActionView(item, null);
            }
        }
    }

    /**
     * onPause and onResume both consult this, so a subclass returning false skips the background
     * timestamp and passes false to the resume check.
     */
    @Override
	protected boolean isTrackingEnabled() {
	
		return true;
	}

    /**
	 * @return the app
	 */
	public LocalApplication getApp() {
		return app;
	}
	
	protected void showRateUsIfNeeded() {
		getActivityHelper().showLoading();
	}
	
	protected void showRateUsDialog() {
		getActivityHelper().hideLoading();
	}


    @Override
    public Handler getHandler() {
        return this.mainHandler;
    }

    /**
     * Returns the fragment tagged with the second-from-top entry name. Example: entries [A, B, C]
     * give index 3 - 2 = 1, so B; fewer than two entries, or no fragment with that tag, gives
     * null.
     */
    public BaseFragment getPreviousFragment() {
        BaseFragment bf = null;
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 0 && this.getSupportFragmentManager().getBackStackEntryCount() >= 2) {
            String tag = this.getSupportFragmentManager().getBackStackEntryAt(this.getSupportFragmentManager().getBackStackEntryCount() - 2).getName();
            bf = (BaseFragment)this.getSupportFragmentManager().findFragmentByTag(tag);
        }
        return bf;
    }

    public int getDefaultContainerId() {
        return R.id.full_layout_holder;
    }

    /**
     * Works because every navigation method here uses the same string as tag and back-stack entry
     * name.
     */
    public BaseFragment getTopFragment() {
        BaseFragment fragment = null;
        if (this.getSupportFragmentManager().getBackStackEntryCount() > 0) {
            String tag = this.getSupportFragmentManager().getBackStackEntryAt(this.getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
            fragment = (BaseFragment)this.getSupportFragmentManager().findFragmentByTag(tag);
        }
        return fragment;
    }

    /**
     * Null whenever the back stack is empty, even if the currentFragment field is set.
     */
    public BaseFragment getCurrentFragment() {
        return this.getTopFragment();
    }

    public boolean isTablet() {
        return LocalApplication.isTablet();
    }

    /**
     * Factory called once from onCreate; subclasses can override it to supply a different helper.
     */
    protected ScreenDialogHelper createActivityHelper() {
        return new ScreenDialogHelper(new ActivityHost(this));
    }

    /**
     * The right edge comes from the visible display frame the decor view reports for this window.
     */
    public int getVisibleFrameRight() {
        Rect r = new Rect();
        android.view.Window window = this.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        return r.right;
    }

    /**
     * Posting defers SplitLayoutRunnable until the current message on this thread's looper has
     * finished.
     */
    protected void postInitialization() {
        new Handler().post(new SplitLayoutRunnable(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The helper has to exist before createRefreshAnimator and initExtras run, because initExtras
     * ends in screen tracking. The orientation_lock extra both sets the flag and forces portrait.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.logDebug(TAG, "BaseActivity::onCreate()-> Invoked");
        this.getWindow().setFormat(1);
		this.app = (LocalApplication) getApplication();
        this.activityHelper = this.createActivityHelper();
        this.activityHelper.initFromArguments();
        this.createRefreshAnimator();
        if (this.getIntent() != null && this.getIntent().getExtras() != null && this.getIntent().getExtras().getBoolean("orientation_lock", false)) {
            this.orientationLocked = true;
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.initExtras();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The background timestamp is recorded before the superclass pause runs.
     */
    @Override
    protected void onPause() {
    	if (isTrackingEnabled()) {
    		MainVariantHolder.getMainVariant().getSessionManager(this).markMoveToBackgroundTimestamp();
    	}
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The current activity is registered before super.onResume, and the session manager's
     * lock-screen check runs only after it.
     */
    @Override
    protected void onResume() {
        LocalApplication.setCurrentActivity(this);
        super.onResume();
		MainVariantHolder.getMainVariant().getSessionManager(this).executeOnResumeCheckLaunchLockScreenActivityProc(this, isTrackingEnabled());
    }

    /**
     * Picks a method by API level: below ICE_CREAM_SANDWICH (14) the plain metrics are used, from
     * 14 up to JELLY_BEAN_MR1 (17) getRawWidth and getRawHeight, and from 17 on getRealSize.
     * Example: SDK 15 takes the raw width and height path.
     */
    protected Point getRealDisplaySize() {
        int realWidth = 0;
        int realHeight = 0;
        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            if (Build.VERSION_CODES.ICE_CREAM_SANDWICH > sdkVersion) {
                realWidth = displayMetrics.widthPixels;
                realHeight = displayMetrics.heightPixels;
            } else if (Build.VERSION_CODES.JELLY_BEAN_MR1 > sdkVersion && sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Both methods are looked up by name through reflection, so a missing method
                // throws NoSuchMethodException into the catch below.
                Method mGetRawW = Display.class.getMethod("getRawWidth", new Class[0]);
                realWidth = (Integer)mGetRawW.invoke(display, new Object[0]);
                Method mGetRawH = Display.class.getMethod("getRawHeight", new Class[0]);
                realHeight = (Integer)mGetRawH.invoke(display, new Object[0]);
            } else if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Point realSize = new Point();
                Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
                realWidth = realSize.x;
                realHeight = realSize.y;
            }
        }
        catch (Exception exception) {
            // keep the width read so far, height stays zero
        }
        return new Point(realWidth, realHeight);
    }

    public boolean checkConnectivity() {
   	return 	AmazonDevice.getInstance().isKindle(this);
    
    }

    /**
     * Example: a 1920-pixel-high display, a container measured at 1600 and an action bar of 168
     * give 1920 - 1600 + 168 = 488. The container must already be measured, and the action bar
     * must exist.
     */
    @SuppressLint(value={"NewApi"})
    public void updateContentHeight() {
    
    DisplayMetrics outMetrics = new DisplayMetrics();
    this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
    int h=outMetrics.heightPixels;
    
    
       this.contentHeight= h - contentContainer.getMeasuredHeight()+ this.getSupportActionBar().getHeight();

    }

    /**
     * Tablets on API 11 (HONEYCOMB) or later use the framework call; every other case goes through
     * the support library.
     */
    @SuppressLint(value={"NewApi"})
    public void refreshOptionsMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && this.isTablet()) {
            this.invalidateOptionsMenu();
        } else {
            this.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Turns off the custom view, icon, up arrow, logo and title, and sets the background from a
     * framework color resource.
     */
    public void setActionBarTransparent() {
        DebugLog.logInfo(TAG, "setActionBarTransperent!@#$");
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(17170445)));
        actionBar.setIcon(null);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setTitle("");
    }

    /**
     * Restores only the background; the icon, title and display flags cleared by
     * setActionBarTransparent stay as they were.
     */
    public void resetActionBar() {
        DebugLog.logInfo(TAG, "resetActionBar");
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.action_bar_bg)));
        }
    }

    /**
     * Runs last in onCreate and reports the screen with an empty name.
     */
    @Override
    public void initExtras() {
    	trackScreen("");
    }

    /**
     * Only sets the flag; unlike the onCreate path it does not request portrait.
     */
    public void lockOrientation() {
    	this.orientationLocked = true;
    }
    
	public boolean isOrientationLocked() {
		return this.orientationLocked ;
	}
	
    
}
