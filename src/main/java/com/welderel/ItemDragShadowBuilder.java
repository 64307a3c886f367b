/*
 * Sizes the drag shadow to the dragged list row and places the touch point inside the shadow. The
 * point is the last touch recorded on the activity minus the row's position in the popup list. It
 * falls back to the shadow's center when no touch is known, the position cannot be computed, or
 * the offset lies outside the row.
 */
package com.welderel;

import android.graphics.Point;
import android.view.View;

import com.welderel.utils.DebugLog;

class ItemDragShadowBuilder extends View.DragShadowBuilder {

    final ItemTouchDragListener listener;

    ItemDragShadowBuilder(ItemTouchDragListener listenerArg, View view) {
        super(view);
        this.listener = listenerArg;
    }

    @Override
    public void onProvideShadowMetrics(Point metrics, Point touch) {
        // MIN_VALUE marks "no usable offset"; the range check below turns it into the center.
        int x = Integer.MIN_VALUE;
        int y = Integer.MIN_VALUE;
        View myView = getView();
        if (myView == null) {
            // We will not render this
            metrics.set(0, 0);
            touch.set(0, 0);
            DebugLog.logError(listener.activity.tag, "Asked for drag thumb metrics but no view");
        }
        else {
            final int touchX = listener.activity.lastTouchX;
            final int touchY = listener.activity.lastTouchY;
            if (touchX >= 0 && touchY >= 0) {
                // Offset of the last touch within the dragged view
                if (ViewHelper.computeViewPosition(myView, listener.activity.getPopupList(), metrics)) {
                    // Example: touch at (120, 340) with the row at (0, 300) gives offset (120,
                    // 40).
                    x = touchX - metrics.x;
                    y = touchY - metrics.y;
                }
            }
            // The shadow has the size of the view
            metrics.set(myView.getWidth(), myView.getHeight());
            if (metrics.x < 0) {
                metrics.x = 0;
            }
            if (metrics.y < 0) {
                metrics.y = 0;
            }
            // Example: a 200x80 row with offset (250, 40) is outside, so the point becomes (100,
            // 40).
            if (x < 0 || x >= metrics.x || (y < 0 || y >= metrics.y)) {
                x = metrics.x / 2;
                y = metrics.y / 2;
            }
            touch.set(x, y);
        }
    }

}
