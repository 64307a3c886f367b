/*
 * Callbacks reporting a start position and item count for inserted or removed ranges.
 */
package com.welderel.ui;

public interface RangeChangeListener
{
	void onRangeInserted(int startPos, int itemCount);
	
	void onRangeRemoved(int startPos, int itemCount);
}
