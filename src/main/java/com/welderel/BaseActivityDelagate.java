/*
 * Bundles UI helpers that an Activity calls into: starting with the soft keyboard hidden, page-hit
 * logging through the application's analytics tracker, keyboard show and hide, dip-to-pixel
 * conversion, one modal progress dialog, an optional progress bar, and header views looked up by
 * id. Its state is the wrapped activity, the dialog currently shown, a progress bar supplied
 * through setProgressBar, and the update listener that the refresh button's click handler reads at
 * click time. Title and icon helpers skip views the layout lacks, but the refresh-button helpers
 * expect R.id.refresh_button to be present.
 */
package com.welderel;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welderel.utils.Wlg;
import com.welderel.utils.metrics.Metrics;
import com.welderel.utils.metrics.MetricsManager;

public class BaseActivityDelagate {

    private static final String TAG = BaseActivityDelagate.class.getSimpleName();

    private final Activity mActivity;

    private ProgressBar mProgressBar;
    private ProgressDialog mProgressDialog;

    private View.OnClickListener mOnUpdateButtonListener;

    public BaseActivityDelagate(Activity activity) {
        mActivity = activity;
    }

    public void init() {
        // Applies to the window as it first appears, so call it during the activity's setup.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public void recordActivityHitToGoogleAnalytics(LocalApplication application) {
        try {
            // The page path is "/" plus the activity's simple class name, e.g. "/MainActivity"; an
            // exception from either tracker call is caught and logged so it does not reach the
            // activity, and the debug log below runs either way.
            application.getAnalyticsTracker().a("/" + mActivity.getClass().getSimpleName());
            application.getAnalyticsTracker().a(new com.google.android.gms.analytics.h().a());
        } catch (Exception e) {
            Wlg.d("wm", "GoogleAnalytics threw an exception" + e.toString());
        }
        Wlg.d("wm", "GoogleAnalytics trackPageView /" + mActivity.getClass().getSimpleName());
    }

    public void recordActivityHitToGoogleAnalyticsWithDescription(LocalApplication application, String description) {
        try {
            // The description is appended after a second slash, e.g. "/MainActivity/details"; a
            // null description becomes the text "null" through string concatenation.
            application.getAnalyticsTracker().a("/" + mActivity.getClass().getSimpleName() + "/" + description);
            application.getAnalyticsTracker().a(new com.google.android.gms.analytics.h().a());
        } catch (Exception e) {
            Wlg.d("wm", "GoogleAnalytics threw an exception" + e.toString());
        }
        Wlg.d("wm", "GoogleAnalytics trackPageView /" + mActivity.getClass().getSimpleName() + "/" + description);
    }

    public void setCustomTitle(String title) {
        mActivity.setTitle(title);
    }

    public void closeVirtualKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Service.INPUT_METHOD_SERVICE);
        // Hiding needs the window token of a view in the focused window; passing 0 as flags gives
        // no special hide behaviour.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void openVirtualKeyboard(View view){
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view,0);
    }

    public int dipToPixel(int dip) {
        Metrics metrics = MetricsManager.getMetrics(mActivity);
        // Example: density 1.5 and 10 dip gives 15 pixels; the cast truncates, so 3 dip gives 4.5
        // and returns 4.
        return (int) (dip * metrics.density);
    }

    public void showProgressDialog(String title, String message, DialogInterface.OnCancelListener cancelListener) {
        // A new dialog is created only when none exists or the last one is no longer showing, so a
        // call while one is visible keeps that dialog and ignores the new title, message and
        // listener.
        if (mProgressDialog == null || !mProgressDialog.isShowing()) {
            mProgressDialog = ProgressDialog.show(mActivity, title, message, true);
            mProgressDialog.setCancelable(true);
            if (cancelListener != null) {
                mProgressDialog.setOnCancelListener(cancelListener);
            }
        }
    }

    public void showProgressDialog(String title, String message) {
        showProgressDialog(title, message, null);
    }

    public void hideProgressDialog() {

        // dismiss can throw IllegalArgumentException once the dialog's window is detached; that is
        // logged, and the reference is still cleared below so the next show builds a fresh dialog.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            } catch (IllegalArgumentException e) {
                Wlg.e(TAG," View not attached to window manager", e);
            }
        }
        mProgressDialog = null;
    }

    public void setProgressBar(ProgressBar progressBar) {
        // Until a bar is set, showIndeterminateProgress and hideIndeterminateProgress do nothing;
        // hiding uses GONE, so the bar also gives up its layout space.
        mProgressBar = progressBar;
    }

    public void showIndeterminateProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideIndeterminateProgress() {
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    public void initStyledTitle () {
        // Copies the activity's own title into the custom header view, if the layout has one.
        final CharSequence title =  mActivity.getTitle();

        if (title != null) {
            setTitle(title);
        }
    }

    public void initProgressButton() {
        // The click starts the spinning animation and then forwards to mOnUpdateButtonListener, if
        // one is set; nothing here stops the spin, so the caller must call
        // setProgressBarAnimated(false) when the update ends.
        ImageButton button =  (ImageButton) mActivity.findViewById(R.id.refresh_button);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setProgressBarAnimated(true);
                if (mOnUpdateButtonListener != null) {
                    mOnUpdateButtonListener.onClick(v);
                }

            }
        });
    }

    protected void setProgressBarAnimated(boolean flag) {
        ImageButton button = (ImageButton) mActivity.findViewById(R.id.refresh_button);

        if (flag) {
            Animation rotate;
            // The animation is loaded again on each start; the linear interpolator keeps the
            // rotation speed constant, and reset makes it start from the beginning.
            rotate = AnimationUtils.loadAnimation(mActivity.getBaseContext(), R.anim.rotate);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.reset();
            button.startAnimation(rotate);
        } else {
            button.clearAnimation();
        }
    }

    public void setTitle(CharSequence title) {
        TextView titleView = (TextView) mActivity.findViewById(R.id.header_top_line);

        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setTitle(int resId) {
        final CharSequence text = mActivity.getString(resId);

        setTitle(text);
    }

    public void setOnUpdateButtonListener(View.OnClickListener onUpdateButtonListener) {
        mOnUpdateButtonListener = onUpdateButtonListener;
        // The listener is read when the button is clicked, so installing the click handler again
        // here is what wires the button the first time.
        initProgressButton();
    }

    public void setProgressBarEnabled(boolean flag) {

    }

    public void setTitleAndIcon(String title, int imageResId) {
        TextView titleView = (TextView) mActivity.findViewById(R.id.header_top_line);
        if (titleView != null) {
            titleView.setText(title);
        }
        ImageView leftIcon = (ImageView) mActivity.findViewById(R.id.left_icon);
        if (leftIcon != null) {
            // A resource id of 0 hides the icon; any other id is set and the icon shown.
            if (imageResId != 0) {
                leftIcon.setImageResource(imageResId);
                leftIcon.setVisibility(View.VISIBLE);
            }
            else {
                leftIcon.setVisibility(View.GONE);
            }
        }
    }
}
