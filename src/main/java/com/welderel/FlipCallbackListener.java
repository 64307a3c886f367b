/*
 * Receives the id of a FlipView after its animation has ended and its bitmaps have been recycled.
 */
package com.welderel;

public interface FlipCallbackListener {
    public void onFlipFinished(int flipViewId);
}
