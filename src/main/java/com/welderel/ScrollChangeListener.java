/*
 * Receives scroll deltas along with the maximum scroll on each axis.
 */
package com.welderel;

public interface ScrollChangeListener
{
	public void onScrollChanged(int deltaX, int deltaY, int maxScrollX, int maxScrollY);
}
