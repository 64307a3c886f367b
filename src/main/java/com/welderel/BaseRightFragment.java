/*
 * Base for fragments shown in the right pane of a tablet split layout, or in the full holder on
 * phones. On tablets it decides whether to ask MainActivity for split panes, the right panel or
 * the left panel. The inputs are orientation, panel visibility, the hide_yourself and force_show
 * argument flags, isPreferredVisible and whether a fragment of getDrillDownClass is present. In
 * portrait, back with the right container visible only shows the left panel and sets pendingHide;
 * otherwise back pops two entries. reloadWithArguments swaps in new arguments and re-adds the
 * fragment.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welderel.base.BaseFragment;
import com.welderel.base.MainActivity;
import com.welderel.utils.DebugLog;

import java.util.List;

public abstract class BaseRightFragment extends BaseFragment {
	/**
	 * Set by a portrait back that only switched to the left panel; it makes isHiddenByArgs report
	 * hidden unless force_show is true, and onCreateView clears it.
	 */
	private boolean pendingHide = false;

	/**
	 * When true, the next portrait onPause keeps force_show and resets this flag instead of
	 * clearing force_show.
	 */
	protected boolean skipNextHide = false;

	/**
	 * Subclass preference for the right panel in portrait; isHiddenByArgs can still override it.
	 */
	abstract protected boolean isPreferredVisible();

	/**
	 * May return null, in which case hasActiveDrillDown is false.
	 */
	abstract protected Class<? extends BaseFragment> getDrillDownClass();

	@Override
    protected boolean amIVisible() {
        BaseActivity sfa = getBaseActivity();
        return (isTablet() && ((MainActivity) sfa).getRightHolder().getVisibility() != View.GONE) || !isTablet();
    }

	protected boolean hasActiveDrillDown() {
		if ((getDrillDownClass() != null) ) {

                        if (DebugLog.isDebugEnabled())
                        {
                            DebugLog.logDebug(BaseRightFragment.class.getSimpleName(), "hasActiveDrillDown, of class " + getDrillDownClass().getSimpleName());
                        }
			// Walks the manager this fragment belongs to, newest first; instanceof is false for
			// null slots, so those are skipped.
			List<Fragment> fragments = this.getFragmentManager().getFragments();
			// iterate from last to first, so we'll check if our direct drilldown is active first
			for (int i = fragments.size() - 1; i >= 0; i--)
			{
				BaseFragment frag = null;
				if (fragments.get(i) instanceof BaseFragment)
				{
					frag = (BaseFragment)fragments.get(i);
				}

				// isAssignableFrom also matches subclasses, and this fragment itself counts if it
				// is of the drill-down type.
				if ((frag != null)&& (getDrillDownClass().isAssignableFrom(frag.getClass())))
				{
					return true;
				}
			}
		}
		return false;
	}


    protected void updateLayoutForOrientation() {
        if (isTablet()) {

            BaseActivity sfb = getBaseActivity();
            int orient = getResources().getConfiguration().orientation;
            if (orient == Configuration.ORIENTATION_LANDSCAPE) {
                if (amIVisible()) {
                    ((MainActivity) sfb).showSplitPanes();
                }
            } else if (orient == Configuration.ORIENTATION_PORTRAIT) {
                // shouldKeepLeftVisible lets a subclass take this branch even when the right
                // holder is GONE.
                if (amIVisible() || shouldKeepLeftVisible()) {
                    // Example: preferred=true, hide_yourself=false, pendingHide=true,
                    // force_show=false makes isHiddenByArgs true, so showRight is false and the
                    // left panel is shown.
                    boolean showRight = (isPreferredVisible() && !isHiddenByArgs());
                    if (showRight) {
                        ((MainActivity) sfb).showRightPanel();
                    } else {
                        ((MainActivity) sfb).showLeftPanel();
                    }
                }
            }
        }
    }

	@SuppressLint("NewApi")
    @Override
    public void doResume()
    {
        if (isContainerVisible()){
        }
        super.doResume();
    }

	protected boolean shouldKeepLeftVisible() {
		return false;
	}

	public boolean isHiddenByArgs() {
		// Needs non-null arguments. An explicit hide_yourself wins; otherwise pendingHide hides
		// unless force_show is true.
		boolean hidden = getArguments().getBoolean("hide_yourself", false);
		if (!hidden && pendingHide && !isForceShown()) {
			hidden = true;
		}
		return hidden;
	}

	public boolean isForceShown() {
		return getArguments().getBoolean("force_show", false);
	}

	@Override
	public int getContainerId() {
		return isTablet() ? R.id.split_layout_holder_right : R.id.full_layout_holder;
	}

	@Override
    public boolean isContainerVisible()
    {
        return isTablet() ? ((MainActivity) getBaseActivity()).isRightPanelVisible() : true;
    }

	@Override
	public boolean onBackPressed() {
		if (isTablet()) {
			BaseActivity sfa = getBaseActivity();
			FragmentManager fm = sfa.getSupportFragmentManager();
			// Computed before popping, since the pops change the back-stack count it reads.
			boolean fullBehind = hasFullFragmentBehind(sfa);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				((MainActivity) sfa).showTopFragmentLayout();
				// Each call pops one entry synchronously; on an empty stack it returns false and
				// does nothing.
				fm.popBackStackImmediate();
				fm.popBackStackImmediate();
				if (fullBehind) {
					((MainActivity)sfa).showFullLayout();
				}
			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (isContainerVisible()) {
					((MainActivity) sfa).showLeftPanel();
					pendingHide = true;
                                        // Clearing force_show lets pendingHide take effect in
                                        // later isHiddenByArgs calls.
                                        getArguments().putBoolean("force_show", false);
				} else {
					((MainActivity)sfa).showTopFragmentLayout();
					fm.popBackStackImmediate();
					fm.popBackStackImmediate();
					if (fullBehind) {
						((MainActivity)sfa).showFullLayout();
					}
				}
			}
			// A tablet back is reported handled in every orientation; phones fall through to
			// false.
			return true;
		}
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		DebugLog.logDebug("BaseRightFragment", "onConfigurationChanged");

        updateLayoutForOrientation();

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A rebuilt view starts without the hide left by an earlier portrait back.
        pendingHide = false;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

    @Override
    public void onPause() {
        // Runs on phones as well as tablets whenever the device is in portrait, and needs non-null
        // arguments.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (!skipNextHide) {
                getArguments().putBoolean("force_show", false);
            } else {
            	skipNextHide = false;
			}
        }
        super.onPause();
    }

	@Override
	public void onResume() {
		if (isTablet()) {
			BaseActivity sfa = getBaseActivity();
			// force_show lets the fragment drive the panels even when the right container is not
			// visible. Both branches do nothing while a drill-down fragment is present.
			if (isContainerVisible() || isForceShown()) {
				if (!hasActiveDrillDown() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					((MainActivity)sfa).showSplitPanes();
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
						&& isPreferredVisible() && !isHiddenByArgs() && !hasActiveDrillDown()) {
					((MainActivity) sfa).showRightPanel();
				}
			}
		}
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

                if (DebugLog.isDebugEnabled())
                {
                    DebugLog.logDebug(getClass().getName(), "onViewCreated");
                }
		if (isTablet()) {
			view.getViewTreeObserver().addOnGlobalLayoutListener(new RightFragmentLayoutListener(this, view));
		}

		super.onViewCreated(view, savedInstanceState);
	}

	private boolean hasFullFragmentBehind(BaseActivity sfa) {
		String tag;
		BaseFragment processFrg = null;
		// Reads the entry three from the top: with 5 entries it looks at index 2. The entry's name
		// is used as a fragment tag, so this finds a fragment only when the entry was named with
		// that tag.
		if (sfa.getSupportFragmentManager().getBackStackEntryCount() >= 3) {
			FragmentManager fm = sfa.getSupportFragmentManager();
			int index = sfa.getSupportFragmentManager().getBackStackEntryCount() - 3;
			tag = fm.getBackStackEntryAt(index).getName();
			processFrg = (BaseFragment)fm.findFragmentByTag(tag);
		}
		// True only when that fragment exists and is a BaseFullFragment or a subclass of it.
		return (processFrg != null && BaseFullFragment.class.isAssignableFrom(processFrg.getClass()));
	}

	public void reloadWithArguments(Bundle bundle) {
		// The arguments Bundle is changed in place, so every later getArguments call sees the new
		// keys and no old key survives.
		getArguments().clear();
		getArguments().putAll(bundle);
		FragmentTransaction ft = getBaseActivity().getSupportFragmentManager().beginTransaction();
		// Remove and re-add in one transaction, tagged with the class name, rerun the fragment's
		// view lifecycle in the current container.
		ft.remove(this);
		ft.add(getContainerId(), this, getClass().getName());
		ft.commitAllowingStateLoss();
	}
}
