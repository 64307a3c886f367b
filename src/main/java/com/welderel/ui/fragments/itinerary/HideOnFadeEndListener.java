package com.welderel.ui.fragments.itinerary;

import android.view.View;

class HideOnFadeEndListener extends com.a.a.c {
    final FadeOutClickListener parent;

    HideOnFadeEndListener(FadeOutClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void b(com.a.a.a_2 animation) {
        // The button becomes GONE only here, after the superclass handling, so it keeps its place
        // in the layout until then.
        super.b(animation);
        parent.fragment.addContactButton.setVisibility(View.GONE);
    }
}
