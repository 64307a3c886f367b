/*
 * Abstract base for welcome screens. It uses the welcome layout, listens for ViewPager page
 * changes, and keeps an ImageView and a ViewPager that callers assign through setters. It also
 * keeps the creation bundle so subclasses can restore state later.
 */
package com.welderel.ui.fragments.welcome;

import android.os.Bundle;
import android.widget.ImageView;

import com.welderel.R;
import com.welderel.support.v4.view.PageChangeListener;
import com.welderel.support.v4.view.ViewPager;
import com.welderel.ui.fragments.RootFragment;

public abstract class WelcomeScreenRootFragment extends RootFragment implements PageChangeListener {
    private ImageView imageView;
    protected Bundle savedState;
    private ViewPager viewPager;

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.wellcome_screen;
    }

    public ImageView getImageView() {
        return this.imageView;
    }

    public ViewPager getViewPager() {
        return this.viewPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on a first creation, so subclasses reading savedState must handle
        // that case.
        this.savedState = savedInstanceState;
    }
}
