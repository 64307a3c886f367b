package com.welderel;

import android.app.Activity;

import com.welderel.base.BaseFragment;

import java.lang.ref.Reference;

/**
 * Screen host implemented around an activity and/or fragment.
 */
public class ActivityHost implements ScreenHost {
    /**
     * Never null; every constructor replaces a null settings argument with a fresh ToggleSettings.
     */
    private final ToggleSettings settings;
    private final Activity activity;
    private final Reference<BaseFragment> fragmentRef;
    private final BaseFragment fragment;

    /**
     * Creates a new instance.
     *
     * @param activity The activity.
     */
    public ActivityHost(final Activity activity) {
        this(activity, null);
    }

    /**
     * Creates a new instance.
     *
     * @param activity The activity.
     * @param settings The settings. May be null.
     */
    public ActivityHost(final Activity activity, final ToggleSettings settings) {
        super();

        this.settings = settings == null ? new ToggleSettings() : settings;
        this.activity = activity;
        this.fragment = null;
        this.fragmentRef = null;
    }

    /**
     * Creates a new instance.
     *
     * @param fragment The fragment.
     */
    public ActivityHost(final BaseFragment fragment) {
        this(fragment, null);
    }

    /**
     * Creates a new instance.
     *
     * @param fragment The fragment.
     * @param settings The settings. May be null.
     */
    public ActivityHost(final BaseFragment fragment, final ToggleSettings settings) {
        super();

        // A null settings argument is replaced by a fresh ToggleSettings, so fragment-built hosts
        // always have settings to read.
        this.settings = settings == null ? new ToggleSettings() : settings;
        // The fragment's activity is read once here and never refreshed.
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.fragmentRef = null;
    }

    @Override
    public BaseFragment getFragment() {
        // The strong fragment wins; fragmentRef is read only when fragment is null. Activity-built
        // hosts set both to null, so this returns null.
        return this.fragment != null ? this.fragment : this.fragmentRef == null ? null : this.fragmentRef.get();
    }

    @Override
    public boolean isActive() {
        return this.settings.getPrimary();
    }

    @Override
    public boolean isVisible() {
        return this.settings.getSecondary();
    }

    @Override
    public Activity getActivity() {
        return this.activity;
    }
}
