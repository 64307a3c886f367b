/*
 * Starts the fragment's slide animation on the pressed row; the actual removal waits for the
 * animation's end listener.
 */
package com.welderel;

import android.view.View;
import android.view.animation.Animation;

class DeleteButtonClickListener implements View.OnClickListener {

    final CityItemLongClickListener parent;
    final View itemView;
    final int position;

    DeleteButtonClickListener(CityItemLongClickListener parent, View view, int index) {
        this.parent = parent;
        this.itemView = view;
        this.position = index;
    }

    @Override
    public void onClick(View view) {
        Animation animation = parent.fragment.createSlideAnimation(itemView);

        // The listener is attached before the animation starts, so its end callback is in place
        // when the animation runs.
        animation.setAnimationListener(new DeleteAnimationListener(this));

        itemView.startAnimation(animation);
    }
}
