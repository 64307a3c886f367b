/*
 * Base for fragments that fill full_layout_holder, and on tablets it coordinates MainActivity's
 * split panes. Creating an auto-switching fragment hides the split holder, destroying one whose
 * hideOnDestroy is true shows it again, and back press picks the pane to reveal from orientation,
 * arguments and the previous fragment's type before popping the back stack. On phones back
 * handling returns false and the split calls are skipped.
 */
package com.welderel;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.welderel.base.BaseFragment;
import com.welderel.base.MainActivity;
import com.welderel.utils.DebugLog;

public abstract class BaseFullFragment
extends BaseFragment {
    /**
     * Argument key read in onBackPressed; when true in portrait, the left panel is shown instead
     * of the right one.
     */
    public static final String SKIP_ON_RIGHT = "skip_on_right";

    /**
     * False when not added; on a phone always true; on a tablet true only while MainActivity's
     * full holder is not GONE.
     */
    @Override
    protected boolean amIVisible() {
        BaseActivity activity = this.getBaseActivity();
        if (this.isAdded()) {
            boolean tabletShowing = this.isTablet() && ((MainActivity)activity).getFullHolder().getVisibility() != View.GONE;
            return tabletShowing ? true : !this.isTablet();
        }
        return false;
    }

    @Override
    public int getContainerId() {
        return R.id.full_layout_holder;
    }

    public abstract boolean isAutoFullSwitch();

    public abstract boolean hideOnDestroy();

    @Override
    public boolean isContainerVisible() {
        if (this.isTablet()) {
            return ((MainActivity)this.getBaseActivity()).isFullLayoutVisible();
        }
        return true;
    }

    @Override
    public boolean onBackPressed() {
        if (this.isTablet()) {
            BaseActivity activity = this.getBaseActivity();
            FragmentManager mngr = activity.getSupportFragmentManager();
            int orientation = this.getResources().getConfiguration().orientation;
            BaseFragment current = this.getBaseActivity().getPreviousFragment();
            // Panes change only when the previous fragment is not itself a BaseFullFragment.
            // Order: orientation 2 shows split panes; otherwise skip_on_right shows the left
            // panel; otherwise orientation 1 with an unhidden BaseRightFragment below shows the
            // right panel; anything else shows the left; the split holder is then shown.
            if (!BaseFullFragment.class.isAssignableFrom(this.getBaseActivity().getPreviousFragment().getClass())) {
                if (orientation == 2) {
                    ((MainActivity)activity).showSplitPanes();
                } else if (this.getArguments() != null && this.getArguments().getBoolean("skip_on_right")) {
                    ((MainActivity)activity).showLeftPanel();
                } else if (orientation == 1 && BaseRightFragment.class.isAssignableFrom(this.getBaseActivity().getPreviousFragment().getClass()) && !((BaseRightFragment)current).isHiddenByArgs()) {
                    ((MainActivity)activity).showRightPanel();
                } else {
                    ((MainActivity)activity).showLeftPanel();
                }
                ((MainActivity)activity).showSplitHolder();
            }
            // The pop runs immediately and true is returned, marking the back press as handled.
            mngr.popBackStackImmediate();
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == 1) {
        } else if (newConfig.orientation == 2) {
        }
        // Detaching and reattaching in one transaction rebuilds the view so it is inflated for the
        // new configuration.
        if (this.isRefreshable()) {
            FragmentManager fragmentManager = this.getBaseActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.detach(this);
            fragmentTransaction.attach(this);
            fragmentTransaction.commitAllowingStateLoss();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The split holder is hidden before super.onCreate, and only when the host is a
        // MainActivity.
        if (this.isTablet() && this.isAutoFullSwitch() && this.getActivity() != null && this.getActivity() instanceof MainActivity) {
            DebugLog.logDebug((String)"BaseFullFragment", (String)"onCreate - > hide split");
            ((MainActivity)this.getActivity()).hideSplitHolder();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Showing the split holder again requires a tablet, a MainActivity host and hideOnDestroy
        // returning true.
        if (this.isTablet() && this.getActivity() != null && this.getActivity() instanceof MainActivity && this.hideOnDestroy()) {
            ((MainActivity)this.getBaseActivity()).showSplitHolder();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(this.getClass().getName(), "onResume");
        }
        if (this.isTablet() && this.isAutoFullSwitch() && this.getActivity() instanceof MainActivity) {
            View trackingView = this.getView();
            // getView must already be non-null here, and a new MainLayoutListener is registered on
            // the view tree on each resume.
            trackingView.getViewTreeObserver().addOnGlobalLayoutListener(new MainLayoutListener(this));
        }
        super.onResume();
    }
}
