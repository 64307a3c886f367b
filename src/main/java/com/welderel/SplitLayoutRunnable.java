/*
 * Sizes the two panes of a split layout from the real display size. The right pane is as wide as
 * the display is tall, and the left pane takes the remaining width, minus an offset equal to
 * display width minus getVisibleFrameRight when checkConnectivity returns true.
 */
package com.welderel;

import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;

class SplitLayoutRunnable implements Runnable {
    final BaseActivity activity;

    SplitLayoutRunnable(final BaseActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        final Point size = activity.getRealDisplaySize();

        int offset = 0;
        if( activity.checkConnectivity() ) {
            offset = (activity.getRealDisplaySize().x - activity.getVisibleFrameRight());
        }

        // Example: for a 1920x1080 display with a visible frame ending at 1840, the offset is 80,
        // giving a left width of 760 and a right width of 1080.
        final int leftWidth = size.x - size.y - offset;
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(leftWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        View view = activity.findViewById(R.id.split_layout_holder_left);
        view.setLayoutParams(param);

        final int rightWidth = size.y;
        param = new LinearLayout.LayoutParams(rightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        view = activity.findViewById(R.id.split_layout_holder_right);
        view.setLayoutParams(param);
    }
}
