/*
 * Single-method callback that hands an implementer a selected int index.
 */
package com.welderel.ui;

public interface IndexSelectedListener 
{
	void onIndexSelected(int index);
}
