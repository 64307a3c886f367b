/*
 * Shared helper for screens that host a fragment or activity: it tracks analytics events, shows
 * and dismisses progress and error dialogs, sets header text and icon, shows or hides the
 * keyboard, and carries a per-screen session id read from arguments or intent extras. Public
 * fragment hooks act only when passed the host's own fragment and forward to private handlers that
 * register, disable or unregister a broadcast receiver and decide when to show RateUsActivity.
 * Rate-us state lives in per-instance flags plus the static currentFragment, shared by all
 * helpers, so while it is non-null no helper shows the rate-us screen again.
 */
package com.welderel;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galletix.utils.AppConstants;
import com.welderel.base.BaseFragment;
import com.welderel.utils.DebugLog;
import com.welderel.utils.IntentUtils;

import java.lang.ref.WeakReference;

public class ScreenDialogHelper {
    private static final String logTag = ScreenDialogHelper.class.getSimpleName();
    /**
     * Fragment returned when RateUsActivity was last shown; being static it is shared by every
     * helper, and while non-null maybeShowRateUs and onFragmentActive show nothing.
     */
    static BaseFragment currentFragment = null;
    /**
     * Never null: the constructor substitutes a FragmentHost built with a null activity.
     */
    final ScreenHost host;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    /**
     * Weak reference, so holding an error dialog here does not stop it from being
     * garbage-collected; dismissErrorDialog clears it.
     */
    private WeakReference<Dialog> dialogRef;
    /**
     * Null until registerIfNeeded creates a receiver, and null again after unregisterReceiver.
     */
    private ForegroundActivityReceiver receiver;
    /**
     * Filled lazily by isRateUsEnabled and never re-read from settings for this helper's lifetime.
     */
    private Boolean rateUsEnabledCache = null;
    /**
     * Set by markPendingCheck, consumed once by onFragmentVisible and cancelled by
     * onFragmentResumed.
     */
    private boolean pendingRateUsCheck = false;
    /**
     * True after this helper shows the rate-us screen; the next onFragmentPaused clears it instead
     * of showing again.
     */
    private boolean rateUsShown = false;
    /**
     * Fallback session for trackEvent when no session is passed; transient only excludes it from
     * Java serialization.
     */
    private transient String sessionId = null;

    public ScreenDialogHelper(ScreenHost h) {
        host = h != null ? h : new FragmentHost((Activity) null);
    }

    public static final String getSessionId(Bundle args) {
        return IntentUtils.getBundleString(args, "com.welderel.current_app.div.session_id");
    }

    /**
     * An explicit session wins; otherwise the id loaded from arguments or set through setSessionId
     * is used, which may itself be null.
     */
    private final String sessionOrDefault(String sess) {
        return sess == null ? sessionId : sess;
    }

    public static void putSessionId(Intent i, String sid) {
        if (i != null) {
            i.putExtra("com.welderel.current_app.div.session_id", sid);
        }
    }

    public static final void putSessionId(Bundle args, String sid) {
        if (args != null) {
            args.putString("com.welderel.current_app.div.session_id", sid);
        }
    }

    /**
     * Listens for the rate-us, foreground-query and existing-query actions at priority 50 on the
     * application context; the permission argument limits delivery to senders holding it, and the
     * null scheduler runs onReceive on the main thread.
     */
    private void registerRateUsReceiver(BaseFragment f, boolean onScreenOnly) {
        IntentFilter ii = new IntentFilter();
        ii.addAction("com.welderel.current_app.broadcast.ui.SHOW_RATE_US_DIALOG");
        ii.addAction("com.welderel.current_app.broadcast.ui.FOREGROUND_ACTIVITY_QUERY");
        ii.addAction("com.welderel.current_app.broadcast.ui.EXISTING_ACTIVITY_QUERY");
        ii.setPriority(50);
        receiver = createReceiver(onScreenOnly);
        AppContext.getContext().registerReceiver(receiver, ii, AppConstants.getGeneralPermission(AppContext.getContext()), null);
    }

    void showRateUsDialog(final boolean showNow) {
        // Does nothing unless settings still want the prompt and a current activity exists; the
        // show is posted to that activity's UI thread so the fragment switch happens on the main
        // thread.
        if (SettingsManager.getInstance(AppContext.getContext()).shouldShowRateUs() && LocalApplication.getCurrentActivity() != null) {
            LocalApplication.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showRateUsActivity(showNow);
                }
            });
        }
    }

    /**
     * Sends an ordered broadcast that only receivers holding the app permission get, with an
     * ActivityQueryResultReceiver built with false as the final receiver; returns false only for a
     * null context and otherwise reports that it was sent, not its outcome.
     */
    public static boolean sendForegroundQuery(Context ctx) {
        if (ctx == null) {
            return false;
        }
        ActivityQueryResultReceiver receiver = new ActivityQueryResultReceiver(false);
        ctx.sendOrderedBroadcast(new Intent("com.welderel.current_app.broadcast.ui.FOREGROUND_ACTIVITY_QUERY"), AppConstants.getGeneralPermission(ctx), receiver, null, 0, null, null);
        return true;
    }

    private void handleIntent(Activity activity, Intent intent) {
    }

    private final void loadSessionId(Bundle args) {
        if (args != null) {
            this.sessionId = getSessionId(args);
        }
    }

    private void restoreSessionId(Bundle out, int defValue) {
        // Writes this helper's id into the bundle only when it has one and the bundle lacks one,
        // so an id already in the bundle is kept.
        if (this.sessionId != null && getSessionId(out) == null) {
            putSessionId(out, this.sessionId);
        }
    }

    private void showRateUsActivity(final boolean showNow) {
        final BaseFragment f = host.getFragment();
        // showNow skips the visibility check: onFragmentActive passes true, while maybeShowRateUs
        // passes false and has already checked visibility itself.
        if (f != null && (showNow || host.isVisible())) {
            currentFragment = f.getBaseActivity().showFragment(RateUsActivity.class, RateUsActivity.class.getSimpleName());
            rateUsShown = true;
        }
    }

    public static boolean sendExistingActivityQuery(Context ctx) {
        if (ctx == null) {
            return false;
        }
        ActivityQueryResultReceiver receiver = new ActivityQueryResultReceiver(true);
        ctx.sendOrderedBroadcast(new Intent("com.welderel.current_app.broadcast.ui.EXISTING_ACTIVITY_QUERY"), AppConstants.getGeneralPermission(ctx), receiver, null, 0, null, null);
        return true;
    }

    private ForegroundActivityReceiver createReceiver(boolean onScreenOnly) {
        return new ForegroundActivityReceiver(this, onScreenOnly);
    }

    boolean closeRateUsIfVisible(Context ctx) {
        BaseFragment f = host.getFragment();
        // Requires the host fragment to be visible and to be the current activity's current
        // fragment; the current activity must be a BaseActivity for the cast to succeed.
        if (f != null && host.isVisible() && LocalApplication.getCurrentActivity() != null && f.equals(((BaseActivity) LocalApplication.getCurrentActivity()).getCurrentFragment())) {
            maybeShowRateUs();
            return true;
        }
        return false;
    }

    /**
     * Names the screen by the simple class name of the host fragment, else its activity, else
     * "[NA]"; e.g. a host fragment of class SearchFragment gives SearchFragment.
     */
    private final String screenName() {
        final Object o = host.getFragment();
        final Object target = o == null ? host.getActivity() : o;
        return target != null ? target.getClass().getSimpleName() : "[NA]";
    }

    private void setReceiverOff() {
        ForegroundActivityReceiver f = receiver;
        if (f != null) {
            f.setEnabled(false);
        }
    }

    private void onFragmentResumed(BaseFragment f) {
        // A resume between markPendingCheck and onFragmentVisible cancels the pending check, so
        // the rate-us query runs only when the created hook is followed by the visible one with no
        // resume in between.
        this.pendingRateUsCheck = false;
        if (host.isActive()) {
            LoginUtils.sendActivityStart(f);
        }
        registerIfNeeded(f);
    }

    private void maybeShowRateUs() {
        // All five must hold: a host fragment, nothing shown by this helper since the last pause,
        // host visible, feature enabled and no rate-us fragment recorded statically.
        if (host.getFragment() != null && !this.rateUsShown && host.isVisible() && isRateUsEnabled() && currentFragment == null) {
            showRateUsDialog(false);
        }
    }

    private void onFragmentPaused(BaseFragment f) {
        registerIfNeeded(f);
        // Records f as the base activity's current fragment, which closeRateUsIfVisible later
        // compares against.
        f.getBaseActivity().setCurrentFragment(f);
        // The flag absorbs one pause: right after the rate-us screen opens, this pause clears it
        // rather than trying to show it again.
        if (this.rateUsShown) {
            this.rateUsShown = false;
        } else {
            maybeShowRateUs();
        }
    }

    private void onFragmentStopped(BaseFragment f) {
        // Only disables the receiver and keeps it registered, so registerIfNeeded later re-enables
        // the same one; unregistering happens on destroy.
        setReceiverOff();
    }

    private boolean isRateUsEnabled() {
        // Reads isRateUsActionable once; later settings changes are not seen by this helper.
        if (this.rateUsEnabledCache == null) {
            this.rateUsEnabledCache = Boolean.valueOf(SettingsManager.getInstance(AppContext.getContext()).isRateUsActionable());
        }
        return this.rateUsEnabledCache.booleanValue();
    }

    private void onFragmentVisible(BaseFragment f) {
        if (host.isActive()) {
            LoginUtils.sendActivityStop(f);
        }
        if (this.pendingRateUsCheck) {
            this.pendingRateUsCheck = false;
            // Checks only when rate-us is enabled, the fragment is still added and its activity is
            // not being recreated for a configuration change.
            if (isRateUsEnabled() && f.isAdded() && !IntentUtils.getCompat().isChangingConfigurations(f.getActivity())) {
                Context ctx = AppContext.getContext();
                SettingsManager sett = SettingsManager.getInstance(ctx);
                if (sett.shouldShowRateUs()) {
                    // When isImportanceAtMost(ctx, 200, true) is false the prompt is deferred with
                    // markRateUsLater; when true a foreground query broadcast is sent instead.
                    boolean appNotVisible = IntentUtils.isImportanceAtMost(ctx, 200, true);
                    if (!appNotVisible) {
                        sett.markRateUsLater();
                    } else {
                        sendForegroundQuery(ctx);
                    }
                }
            }
        }
    }

    private void markPendingCheck(BaseFragment f) {
        this.pendingRateUsCheck = true;
    }

    private void registerIfNeeded(BaseFragment f) {
        ForegroundActivityReceiver receiver = this.receiver;
        // Registration needs a fragment and the feature enabled; an existing receiver is
        // re-enabled whatever f is, and with no receiver and either condition failing nothing
        // happens.
        if (f != null && receiver == null && isRateUsEnabled()) {
            registerRateUsReceiver(f, true);
        } else if (receiver != null) {
            receiver.setEnabled(true);
        }
    }

    private void unregisterReceiver(BaseFragment f) {
        if (f != null) {
            ForegroundActivityReceiver receiver = this.receiver;
            if (receiver != null) {
                // Clearing the field lets a later registerIfNeeded register a fresh receiver.
                IntentUtils.unregisterReceiverSafely(AppContext.getContext(), receiver);
                this.receiver = null;
            }
        }
    }

    private void onFragmentDestroyed(BaseFragment f) {
        // Teardown order: drop the receiver, close any progress and error dialogs, then decide
        // whether to query for an existing activity.
        unregisterReceiver(f);
        dismissProgress();
        dismissErrorDialog();
        checkBackStack(f);
    }

    private void checkBackStack(BaseFragment f) {
        // Falls back to the app's current activity when the fragment no longer has one of its own.
        Activity activity = f.getActivity();
        if (activity == null) {
            activity = LocalApplication.getCurrentActivity();
        }
        boolean topMostActivity = activity != null && !IntentUtils.getCompat().isChangingConfigurations(activity);
        if (isRateUsEnabled() && topMostActivity) {
            Context ctx = AppContext.getContext();
            SettingsManager sett = SettingsManager.getInstance(ctx);
            if (sett.shouldShowRateUs()) {
                boolean appNotVisible = IntentUtils.isImportanceAtMost(ctx, 200, true);
                if (!appNotVisible) {
                    sett.markRateUsLater();
                } else if (f.getFragmentManager().getBackStackEntryCount() == 1) {
                    sendExistingActivityQuery(ctx);
                }
            }
        }
    }

    public void initFromArguments() {
        if (LocalApplication.getCurrentActivity() != null) {
            // Asks the current window to start with the soft keyboard hidden.
            LocalApplication.getCurrentActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        Bundle args = null;
        BaseFragment f = host.getFragment();
        // Arguments come from the host fragment when there is one, otherwise from the host
        // activity's intent extras; with neither, args stays null and the stored session id is
        // left unchanged.
        if (f != null) {
            args = f.getArguments();
        } else {
            Activity activity = host.getActivity();
            if (activity != null) {
                args = activity.getIntent().getExtras();
            }
        }
        loadSessionId(args);
    }

    void onActivityCreated(Activity a) {
    }

    public void onActivityNewIntent(Activity a, Intent i) {
        if (a != null) {
            handleIntent(a, i);
        }
    }

    public void onActivityResultHook(Activity a, Intent data, int resultCode) {
    }

    public void restoreSession(Bundle savedInstanceState, int code) {
        restoreSessionId(savedInstanceState, code);
    }

    public void hideKeyboard(View view) {
        // Needs a view for its window token and a current activity, which must be a BaseActivity
        // for the cast; showKeyboard uses the same guards.
        if (view != null && (BaseActivity) LocalApplication.getCurrentActivity() != null) {
            InputMethodManager inputManager = (InputMethodManager) AppContext.getContext().getSystemService("input_method");
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public final void trackScreen(LocalApplication app) {
        // The trackScreen overloads pass null for what they omit, so the event id is just the
        // screen name and the stored session is used.
        trackEvent(app, null, null, null);
    }

    public final void trackScreen(LocalApplication app, String eventId) {
        trackEvent(app, eventId, null, null);
    }

    public final void trackScreen(LocalApplication app, String eventId, String sess) {
        trackEvent(app, eventId, sess, null);
    }

    public final void trackEvent(LocalApplication app, String eventId, String session, String sessionVariation) {
        // Example: with no session passed and none stored the fallback "S_O" is sent, and eventId
        // "search" on a host fragment of class SearchFragment gives "/SearchFragment/search".
        String sess = sessionOrDefault(session);
        String sessionParam = com.welderel.utils.StringUtils.defaultIfEmpty(sess, "S_O");
        String sessionVariationParam = com.welderel.utils.StringUtils.defaultIfEmpty(sessionVariation, "");
        String eventIdString = null;
        try {
            if (eventId == null) {
                eventIdString = "/" + screenName();
            } else {
                eventIdString = "/" + screenName() + "/" + eventId;
            }
            // Exceptions from building the id or from app.trackEvent are caught and logged only
            // when debug logging is on, so tracking does not interrupt the caller.
            app.trackEvent(eventIdString, sessionParam, sessionVariationParam);
        } catch (Exception e) {
            if (DebugLog.isDebugEnabled()) {
                DebugLog.logDebug("wm_analitics", "GoogleAnalytics threw an exception" + e.toString());
            }
        }
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug("wm_analitics", "Analytics - sessionId: " + sessionParam + ", eventId: " + eventIdString + ", sessionVariationParam: " + sessionVariationParam);
        }
    }

    public void onFragmentShown(BaseFragment f) {
        // Like the other fragment hooks, acts only when f is the very instance the host holds,
        // compared by reference; a null f is ignored.
        BaseFragment cf = f != null ? host.getFragment() : null;
        if (f != null && f == cf) {
            onFragmentResumed(f);
        }
    }

    public final void setSessionId(BaseFragment f, String sessionId) {
        BaseFragment cf = f != null ? host.getFragment() : null;
        // Changes the session only for the host's own fragment; calls for any other fragment are
        // ignored.
        if (f != null && f == cf) {
            this.sessionId = sessionId;
        }
    }

    public void setHeader(final String text, int rsrcId) {
        BaseFragment f = host.getFragment();
        // Needs the host fragment's view; header_top_line gets the text and left_icon shows
        // rsrcId, or is hidden when rsrcId is 0.
        if (f != null && f.getView() != null) {
            TextView headerText = (TextView) f.getView().findViewById(R.id.header_top_line);
            if (headerText != null) {
                headerText.setText(text);
            }
            ImageView headerIcon = (ImageView) f.getView().findViewById(R.id.left_icon);
            if (headerIcon != null) {
                if (rsrcId != 0) {
                    headerIcon.setImageResource(rsrcId);
                    headerIcon.setVisibility(View.VISIBLE);
                } else {
                    headerIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same header update as setHeader but on a caller-supplied view instead of the host
     * fragment's.
     */
    public void setHeaderView(final String text, int rsrcId, View v) {
        if (v != null) {
            TextView headerTextView = (TextView) v.findViewById(R.id.header_top_line);
            if (headerTextView != null) {
                headerTextView.setText(text);
            }
            ImageView headerIcon = (ImageView) v.findViewById(R.id.left_icon);
            if (headerIcon != null) {
                if (rsrcId != 0) {
                    headerIcon.setImageResource(rsrcId);
                    headerIcon.setVisibility(View.VISIBLE);
                } else {
                    headerIcon.setVisibility(View.GONE);
                }
            }
        }
    }

    public boolean showProgress(String title, String message) {
        // The overload chain defaults to no cancel listener, cancelable true and no change to
        // touch-outside cancelling.
        return showProgress(title, message, null);
    }

    public boolean showProgress(String title, String message, DialogInterface.OnCancelListener cancelListener) {
        return showProgress(title, message, cancelListener, true);
    }

    public boolean showProgress(String title, String message, DialogInterface.OnCancelListener cancelListener, boolean cancelable) {
        return showProgressDialog(title, message, cancelListener, cancelable, null);
    }

    public boolean showProgressDialog(String title, String message, DialogInterface.OnCancelListener cancelListener, boolean cancelable, Boolean canceledOnTouchOutside) {
        // One progress dialog at a time: returns true only when a new one is created, and false
        // when one is already held or there is no host activity.
        if (this.progressDialog == null) {
            Activity a = host.getActivity();
            if (a != null) {
                this.progressDialog = ProgressDialog.show(a, title, message, true);
                this.progressDialog.setCancelable(cancelable);
                // Touch-outside cancelling is changed only for a cancelable dialog with an
                // explicit value; null leaves the platform default.
                if (cancelable && canceledOnTouchOutside != null) {
                    this.progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside.booleanValue());
                }
                if (cancelListener != null) {
                    this.progressDialog.setOnCancelListener(cancelListener);
                }
                return true;
            }
        }
        return false;
    }

    public boolean showProgress(String title, String message, boolean cancelable) {
        return showProgress(title, message, null, cancelable);
    }

    public void dismissProgress() {
        // Dismissal can throw IllegalArgumentException when the dialog's window is gone; the error
        // is logged and the field is still cleared below, so the next showProgressDialog creates a
        // new dialog.
        ProgressDialog progressDialog = this.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                this.progressDialog.dismiss();
                this.progressDialog = null;
            } catch (IllegalArgumentException e) {
                DebugLog.logErrorThrowable(logTag, " View not attached to window manager", e);
            }
        }
        this.progressDialog = null;
    }

    public void onActivityStarted(Activity a) {
    }

    public void showKeyboard(View view) {
        if (view != null && (BaseActivity) LocalApplication.getCurrentActivity() != null) {
            InputMethodManager inputManager = (InputMethodManager) AppContext.getContext().getSystemService("input_method");
            inputManager.showSoftInput(view, 0);
        }
    }

    public void onFragmentDetached(BaseFragment f) {
        BaseFragment cf = f != null ? host.getFragment() : null;
        if (f != null && f == cf) {
            onFragmentPaused(f);
        }
    }

    public void dismissErrorDialog() {
        // Dismisses the referenced dialog only if it is still reachable and showing, then drops
        // the reference either way.
        if (dialogRef != null) {
            Dialog d = dialogRef.get();
            if (d != null && d.isShowing()) {
                try {
                    d.dismiss();
                } catch (Exception e) {
                    DebugLog.logErrorThrowable(logTag, "Failed to dismiss dialog", e);
                }
            }
            dialogRef.clear();
            dialogRef = null;
        }
    }

    public void onActivityResumed(Activity a) {
    }

    public void onFragmentPausedHook(BaseFragment f) {
        BaseFragment cf = f != null ? host.getFragment() : null;
        if (f != null && f == cf) {
            onFragmentStopped(f);
        }
    }

    public void showLoading() {
        // Both loading toggles do nothing until setProgressBar has supplied a bar.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void onActivityPaused(Activity a) {
    }

    public void onFragmentAttached(BaseFragment f) {
        BaseFragment cf = f != null ? host.getFragment() : null;
        if (f != null && f == cf) {
            onFragmentVisible(f);
        }
    }

    public void hideLoading() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public void onActivityStopped(Activity a) {
    }

    public void onFragmentCreated(BaseFragment f) {
        BaseFragment cf = f != null ? host.getFragment() : null;
        if (f != null && f == cf) {
            markPendingCheck(f);
        }
    }

    public boolean isRateUsShown() {
        return this.rateUsShown;
    }

    public void onActivityDestroyed(Activity a) {
    }

    public void onFragmentLeft(BaseFragment f) {
        BaseFragment cf = f != null ? host.getFragment() : null;
        if (f != null && f == cf) {
            onFragmentDestroyed(f);
        }
    }

    public void onActivitySaveState(Activity a) {
    }

    public void onFragmentActive(BaseFragment f) {
        // Unlike maybeShowRateUs this passes showNow true, so the rate-us screen is shown even if
        // the host does not report itself visible.
        if (f != null && !this.rateUsShown && host.getFragment() == f && isRateUsEnabled() && currentFragment == null) {
            showRateUsDialog(true);
        }
    }
}
