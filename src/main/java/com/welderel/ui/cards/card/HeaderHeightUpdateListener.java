package com.welderel.ui.cards.card;

import android.widget.RelativeLayout;

import com.a.a.ao;
import com.a.a.av;

/**
 * Copies the Float stored under "pHeight" into the layout height, truncated to int. It then
 * requests a layout so the new height takes effect.
 */
class HeaderHeightUpdateListener implements av {
    final PastTripsMapCard fragment;
    final RelativeLayout layout;

    HeaderHeightUpdateListener(PastTripsMapCard fragment, RelativeLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void a(ao va) {
        Float value = (Float) va.b("pHeight");
        RelativeLayout.LayoutParams newLayoutParams = (RelativeLayout.LayoutParams)layout.getLayoutParams();
        newLayoutParams.height = value.intValue();
        layout.requestLayout();
    }
}
