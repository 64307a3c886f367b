/*
 * Connects the popup list to the activity. A tap passes the row's pair to handleSelection. A long
 * press starts a drag of that pair. Down and move touches record their position, which
 * ItemDragShadowBuilder uses to place the shadow. The drag carries the pair's second value as
 * plain clip text labelled with its first value, and the pair itself as local state, which
 * DragDropListener reads on drop.
 */
package com.welderel;

import android.content.ClipData;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.welderel.utils.Pair;
import com.welderel.utils.StringUtils;

class ItemTouchDragListener implements View.OnTouchListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    final WizardWebViewActivity activity;

    ItemTouchDragListener(WizardWebViewActivity activityArg) {
        super();
        this.activity = activityArg;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity.adapter != null) {
            Pair<String, String> item = activity.adapter.getItem(position);
            activity.handleSelection(item);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        boolean rc = false;
        // A drag starts only when the animation controller is idle and no earlier drop is pending;
        // otherwise the long press is left unhandled.
        if (activity.adapter != null && activity.dragHelper.isIdle() && !activity.dragQueue.isBusy()) {
            Pair<String, String> item = activity.adapter.getItem(position);
            String text = (item == null ? null : item.getSecond());
            if (text != null) {
                // nullToEmpty guards the clip label against a null first value.
                ClipData clipData = ClipData.newPlainText(StringUtils.nullToEmpty(item.getFirst()), text);
                final View.DragShadowBuilder myShadowBuilder = new ItemDragShadowBuilder(this, view);
                view.startDrag(clipData, myShadowBuilder, item, 0);
                rc = true;
            }
        }
        return rc;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event != null) {
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Remember the touch position for placing the drag shadow
                activity.setLastTouch((int) event.getX(), (int) event.getY());
                break;
            default:
                break;
            }
        }
        // Returning false leaves the touch to the list, so clicks and long presses still fire.
        return false;
    }

}
