/*
 * Places dialog-style fragments: on phones they use full_layout_holder and always count as
 * visible, while on tablets getContainerId returns 0 and visibility follows MainActivity's full
 * holder.
 */
package com.welderel;

import android.view.View;

import com.welderel.base.BaseFragment;
import com.welderel.base.MainActivity;

public abstract class BaseDialogFragment
extends BaseFragment {
    @Override
    protected boolean amIVisible() {
        BaseActivity activity = this.getBaseActivity();
        boolean tabletShowing = this.isTablet() && ((MainActivity)activity).getFullHolder().getVisibility() != View.GONE;
        return tabletShowing ? true : !this.isTablet();
    }

    @Override
    public int getContainerId() {
        return this.isTablet() ? 0 : R.id.full_layout_holder;
    }

    @Override
    public boolean isContainerVisible() {
        return ((MainActivity)this.getBaseActivity()).isFullLayoutVisible();
    }
}
