/*
 * Click handler whose only effect is asking the owning fragment to request contacts permission.
 */
package com.welderel.ui.fragments.itemview;

import android.view.View;

class RefreshClickListener implements android.view.View.OnClickListener {
    final ItemViewRootFragment fragment;

    RefreshClickListener(ItemViewRootFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.requestContactsPermission();
    }
}
