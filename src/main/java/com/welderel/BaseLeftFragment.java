/*
 * Base for fragments shown in the left pane of a tablet split layout, or in the single full holder
 * on phones. On tablets its lifecycle and configuration callbacks ask MainActivity for split panes
 * in landscape and for the left or right panel in portrait. openRightResult and refreshRightResult
 * write a hide_yourself or force_show flag into a Bundle before opening or reloading a right
 * fragment, which reads those flags back to decide whether to show itself in portrait.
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

public abstract class BaseLeftFragment extends BaseFragment {

    private static final String TAG = "BaseLeftFragment";

	/**
	 * Set true by openRightResult, changed otherwise only through setHasReslut; refreshRightResult
	 * leaves it alone.
	 */
	protected boolean hasReslut;
        /**
         * Last showInPort passed to setResultVisibiltyArgs, read back through
         * isResultVisibleInPort.
         */
        private boolean mShowResultInPort = false;

	@Override
    protected boolean amIVisible() {
        BaseActivity sfa = getBaseActivity();
        // Only GONE counts as hidden, so an INVISIBLE left holder still makes the fragment
        // visible; on phones the result is always true.
        boolean leftVisible = (isTablet() && ((MainActivity)sfa).getLeftHolder().getVisibility() != View.GONE);
        return (leftVisible || !isTablet());
    }

    @Override
    public int getContainerId() {
        return isTablet() ? R.id.split_layout_holder_left : R.id.full_layout_holder;
    }

    @Override
    public boolean isContainerVisible()
    {
        // Phones have only the full holder, so it is reported visible without asking the activity.
        return isTablet() ? ((MainActivity) getBaseActivity()).isLeftPanelVisible() : true;
    }

    public boolean isHasReslut() {
        return hasReslut;
    }

    protected boolean isResultVisibleInPort()
    {
        return mShowResultInPort;
    }

    @Override
    public boolean onBackPressed() {
        // The key's value is never read: any finish_on_back entry, even false, closes the whole
        // activity.
        if (getArguments() != null && getArguments().containsKey("finish_on_back")) {
            getActivity().finish();
            return true;
        } else if (isTablet()) {
            BaseActivity sfa = getBaseActivity();
            FragmentManager fm = sfa.getSupportFragmentManager();
            // Any orientation returns true below, so on a tablet back is always reported handled
            // even when landscape does nothing.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // nothing to do in landscape
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            {
               // popBackStackImmediate runs the pop before returning, so the top entry is already
               // gone when showFullLayout is called.
               fm.popBackStackImmediate();
               ((MainActivity)sfa).showFullLayout();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugLog.logDebug(TAG, "onConfigurationChanged");
        if (isTablet()) {
            BaseActivity sfa = getBaseActivity();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // Split panes are requested only while the left holder is not GONE; a change to
                // portrait requests no panel here.
                if (amIVisible()) {
                    ((MainActivity) sfa).showSplitPanes();
                }
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            }

            // Detaching and re-attaching the same instance in one transaction tears down its view
            // and builds it again, keeping the fragment and its arguments.
            if (isRefreshable()) {
                // detach & attach to reload the fragment
                FragmentTransaction ft = sfa.getSupportFragmentManager().beginTransaction();
                ft.detach(this);
                ft.attach(this);
                // Allowing state loss lets this commit run even after state was saved, at the cost
                // of the transaction not being restored.
                ft.commitAllowingStateLoss();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        if (isTablet()) {
            BaseActivity sfa = getBaseActivity();
            if (amIVisible()) {
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ((MainActivity) sfa).showSplitPanes();
                } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                    // No arguments, a missing hide_yourself (default true) or hide_yourself=true
                    // all show the left panel; only an explicit hide_yourself=false shows the
                    // right panel.
                    if ((getArguments() == null) || (getArguments().getBoolean("hide_yourself", true)!= false))
                    {
                        ((MainActivity) sfa).showLeftPanel();
                    }
                    else {
                        ((MainActivity) sfa).showRightPanel();
                    }
                }
            }
        }
        super.onResume();
    }

    protected void onfinishDraw(View anchor) {
        if (isTablet()) {
            // Tablet only; the listener gets this fragment and the anchor, so phones never receive
            // the layout callback.
            anchor.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutReadyListener(this, anchor));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (DebugLog.isDebugEnabled())
        {
            DebugLog.logDebug(getClass().getName(), "onViewCreated");
        }
        if (isTablet()) {
            // Same tablet-only pattern as onfinishDraw, but on the fragment's root view with the
            // left-pane listener.
            view.getViewTreeObserver().addOnGlobalLayoutListener(new LeftFragmentLayoutListener(this, view));
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Opens cls through MainActivity.openFragment. The bundle must be non-null because flags are
     * written into it, and hasReslut is set before the open call.
     */
    protected void openRightResult(Class<? extends BaseFragment> cls, Bundle bundle, boolean showInPort)
	{
               // The flags must be written into the bundle before it is handed to
               // openFragment.
               setResultVisibiltyArgs(bundle, showInPort);
		setHasReslut(true);
		((MainActivity) getBaseActivity()).openFragment(cls, bundle);
	}

        /**
         * Writes exactly one key: showInPort true puts force_show=true, false puts
         * hide_yourself=true. The other key keeps whatever value the bundle already held.
         */
        protected void setResultVisibiltyArgs(Bundle bundle, boolean showInPort) {
            mShowResultInPort = showInPort;
            if (mShowResultInPort) {
                bundle.putBoolean("force_show", true);
            }
            else
            {
                bundle.putBoolean("hide_yourself", true);
            }
        }

	/**
	 * Reuses an existing right fragment instead of opening a new one: reloadWithArguments replaces
	 * its arguments with this bundle and re-adds it.
	 */
	protected void refreshRightResult(BaseRightFragment rightfrg, Bundle bundle, boolean showInPort)
	{
                setResultVisibiltyArgs(bundle, showInPort);
		rightfrg.reloadWithArguments(bundle);
	}

	public void setHasReslut(boolean hasReslut)
	{
		this.hasReslut = hasReslut;
	}



}
