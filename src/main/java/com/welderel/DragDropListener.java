/*
 * Reacts to drag events over the activity's web view and popup list. A drag start fades out the
 * popup container. A drop onto the web view passes the dragged text and drop point to
 * activity.runDragScript. A drag end fades the current view back in. activity.dragQueue lets one
 * drop be handled at a time: acquire() claims it on drop, and after a successful script run it
 * stays busy with the item's first value stored as pending text, until LoadCompletionTask takes
 * the text and releases it.
 */
package com.welderel;

import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.welderel.utils.Pair;

class DragDropListener implements View.OnDragListener {

    final WizardWebViewActivity activity;

    DragDropListener(WizardWebViewActivity activityArg) {
        super();
        this.activity = activityArg;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        boolean rc = false;
        ListView myPopupList = activity.popupList;
        WebView myWebView = activity.webView;
        // If either view is gone, every event is refused by returning false.
        if (myPopupList != null && myWebView != null) {
            rc = true;
            switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED: {
                View popupContainer = activity.findPopupContainer();
                // While a drop is still being processed the popup is left as it is.
                if (popupContainer != null && !activity.dragQueue.isBusy()) {
                    activity.dragHelper.fadeOutView(popupContainer);
                }
                break;
            }
            case DragEvent.ACTION_DROP:
                if (v == myWebView) {
                    // Only one drop is handled at a time
                    if (activity.dragQueue.acquire()) {
                        boolean success = false;
                        final ClipData cd = event.getClipData();
                        final Object rawLocalState = event.getLocalState();
                        // sanitize making sure we have a clip item to add
                        if (cd != null && cd.getItemCount() > 0) {
                            ClipData.Item pickedItem = cd.getItemAt(0);
                            if (pickedItem != null) {
                                // The local state carries the dragged item
                                if (rawLocalState instanceof Pair) {
                                    CharSequence plainData = pickedItem.getText();
                                    if (plainData != null) {
                                        final Pair<Object, Object> localState = (Pair<Object, Object>) rawLocalState;
                                        String js = plainData.toString();
                                        // The clip text is the item's second value and is run as
                                        // script at the drop coordinates.
                                        success = activity.runDragScript(event.getX(), event.getY(), js);
                                        if (success) {
                                            activity.dragQueue.setPendingText(localState.getFirst() != null ? localState.getFirst()
                                                    .toString() : null);
                                        }
                                    }
                                }
                            }
                        }
                        // Every failure path above ends here; without this release isBusy() would
                        // stay true and block later drops and fades.
                        if (!success) {
                            // so everybody else can have a turn
                            activity.dragQueue.release();
                        }
                    }
                }
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                activity.resetLastTouch();
                // Fade in view only when not busy
                if (!activity.dragQueue.isBusy()) {
                    // While a drop is pending the view stays faded out.
                    activity.dragHelper.fadeInCurrentView();
                }
                break;
            default:
                break;
            }
        }
        return rc;
    }

}
