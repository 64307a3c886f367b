/*
 * Callback receiving both the previous and the new position of one change.
 */
package com.welderel.ui;

public interface PositionChangeListener
{
	void onPositionChanged(int oldPosition, int newPosition);
}
