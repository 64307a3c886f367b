/*
 * Fragment for the about screen. When its action bar is set up, it shows the up arrow and the
 * about title. On tablets it first passes false to lockDrawer on the hosting MainActivity. It
 * empties the options menu, and the home item triggers a back press; view setup is left empty.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.welderel.base.MainActivity;

public class AboutActivityBase extends BaseFullFragment {

    @Override
    public boolean isAutoFullSwitch() {
        return true;
    }

    @Override
    @SuppressLint("NewApi")
    public void initActionBar() {
        if (isTablet()) {
            ((MainActivity) getBaseActivity()).lockDrawer(false);
        }
        // The cast requires the hosting activity to be a MainActivity; any other host throws
        // ClassCastException here.
        ActionBar supportActionBar = ((MainActivity) getActivity()).getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        supportActionBar.setTitle(R.string.service_about);
    }

    @Override
    public void doResume() {
        super.doResume();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing after super removes every item, including any added by super or by other
        // fragments, so the screen shows no menu actions.
        menu.clear();
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public void initViews(View view, Bundle savedInstanceState) {
        // Forwards to the one-argument overload, which does nothing, so savedInstanceState is
        // ignored.
        initViews(view);
    }

    @Override
    public void initViews(View view) {

    }

    @Override
    public void initListeners(View view) {

    }

    @Override
    public boolean hideOnDestroy() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean can = false;
        // The home or up item is handled as a back press and reported as consumed; all other items
        // go to super.
        if (item.getItemId() == android.R.id.home) {
            getBaseActivity().onBackPressed();
            can = true;
        } else {
            can = super.onOptionsItemSelected(item);
        }
        return can;
    }
}
