/*
 * Gatekeeping host activity for calendar-sync fragments. When AppSettings reports no gold
 * membership, it starts BillingRootActivity and finishes itself with no transition animation.
 * Otherwise it sets up its layout and title, then reads the target fragment class from the
 * launching intent and shows it in R.id.container. Back navigation, from the back key or the home
 * item, always closes this activity.
 */
package com.welderel.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.welderel.AppSettings;
import com.welderel.BaseActivity;
import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.ui.activities.singlepane.BillingRootActivity;

public class CalendarWrapperActivity extends BaseActivity {

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!AppSettings.getInstance(this).isGoldMember()) {
            startActivity(new Intent(this, BillingRootActivity.class));
            overridePendingTransition(0, 0);
            finish();
        } else {
            if (LocalApplication.isTablet()) {
                setTheme(R.style.ActionbarCustomStyle);
            }
            LocalApplication.setCurrentActivity(this);
            setContentView(R.layout.calendar_wrapper_settings_layout);
            setTitle(getString(R.string.calendar_sync_title));
            openTargetFromIntent(getIntent());
        }
    }

    /**
     * Checks if we received the EXTRA_TARGET_ACTIVITY_NAME extra and loads the
     * fragment, if needed.
     */
    private void openTargetFromIntent(Intent intent) {
        // The extras are copied into a new Bundle so that the fragment's arguments are a separate
        // bundle from the intent's own extras.
        Bundle extras = null;
        Class<BaseFragment> clz = null;
        if (intent.getExtras() != null) {
            extras = new Bundle(intent.getExtras());
        }
        if (intent.hasExtra("EXTRA_TARGET_ACTIVITY_NAME")) {
            // With the XML-type flag the target is a class name string loaded by reflection;
            // without it the extra holds a serialized Class. If loading fails clz stays null,
            // newInstance then throws inside showHostedFragment, the exception is caught and
            // printed, and no fragment is shown.
            if (intent.hasExtra("EXTRA_TARGET_ACTIVITY_TYPE_XML")) {
                String className = intent.getStringExtra("EXTRA_TARGET_ACTIVITY_NAME");
                try {
                    clz = (Class<BaseFragment>) Class.forName(className);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                clz = (Class<BaseFragment>) intent.getSerializableExtra("EXTRA_TARGET_ACTIVITY_NAME");
            }

            this.showHostedFragment(clz, extras);
        }
    }

    /**
     * Tag and back-stack name are both the fragment's simple class name, which
     * finishFragmentForResult relies on to find fragments by tag. Any earlier entry is popped
     * first, and commitAllowingStateLoss lets the commit go through even after state has been
     * saved.
     */
    private void showHostedFragment(Class<? extends BaseFragment> clz, Bundle bundle) {
        try {
            BaseFragment fragment = clz.newInstance();
            fragment.setHasOptionsMenu(true);
            FragmentTransaction trans = getSupportFragmentManager()
                    .beginTransaction();
            if (getSupportFragmentManager().getBackStackEntryCount() > 0)
				getSupportFragmentManager().popBackStackImmediate();
            fragment.setArguments(bundle);
            trans.replace(R.id.container, fragment,
                          fragment.getClass().getSimpleName());
            trans.addToBackStack(fragment.getClass().getSimpleName());
            trans.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // After the default handling a further pop and finish follow, so one back press closes the
        // whole wrapper rather than a single fragment.
        super.onBackPressed();
        getSupportFragmentManager().popBackStackImmediate();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

}
