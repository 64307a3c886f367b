/*
 * Closes LocationSearchRootActivity as cancelled when its search action view collapses: it sets
 * RESULT_CANCELED with an empty intent, hides the soft keyboard, then finishes.
 */
package com.welderel.ui.activities.exclusive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;

import com.welderel.R;

class SearchCollapseListener implements MenuItemCompat.OnActionExpandListener {
    final LocationSearchRootActivity activity;

    SearchCollapseListener(LocationSearchRootActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        Intent intent = new Intent();
        activity.setResult(Activity.RESULT_CANCELED, intent);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Needs activity.searchView to be set and to contain a view with id search_src_text, whose
        // window token is used to hide the keyboard.
        imm.hideSoftInputFromWindow(activity.searchView.findViewById(R.id.search_src_text).getWindowToken(), 0);

        activity.finish();
        // False asks the menu not to collapse the item, though the activity is finishing anyway.
        return false;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }
}
