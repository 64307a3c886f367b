/*
 * Handles a click on the fragment's add-contact button. It asks the fragment to add the contact,
 * then fades that button to fully transparent. HideOnFadeEndListener removes the button from the
 * layout once the fade ends.
 */
package com.welderel.ui.fragments.itinerary;

import android.view.View;

class FadeOutClickListener implements View.OnClickListener {
    final TripRootFragment fragment;

    FadeOutClickListener(TripRootFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View view) {
        fragment.addContactToAddressBook();

        com.nineoldandroids.animation.ObjectAnimator fadeOut = com.nineoldandroids.animation.ObjectAnimator.ofFloat(fragment.addContactButton, "alpha", 0f);
        fadeOut.addListener(new HideOnFadeEndListener(this));
        fadeOut.start();
    }
}
