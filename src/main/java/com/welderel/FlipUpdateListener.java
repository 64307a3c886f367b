/*
 * Notified by FlipView when a flip is about to start, and after views are sized or the top view is
 * shown again.
 */
package com.welderel;

public interface FlipUpdateListener {
	public void onFlipBegin();
	public void onFlipEnd();
}
