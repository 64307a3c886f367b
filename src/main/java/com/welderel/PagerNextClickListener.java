/*
 * Click handler that jumps the welcome pager to position 1, the first guide page after the intro.
 */
package com.welderel;

import android.view.View;

class PagerNextClickListener implements View.OnClickListener {
    final WellcomeScreenActivity activity;

    PagerNextClickListener(WellcomeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.pager.setCurrentItem(1);
    }
}
