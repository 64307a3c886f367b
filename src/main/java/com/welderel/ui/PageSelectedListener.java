/*
 * Single-method callback that hands an implementer a selected page position.
 */
package com.welderel.ui;

public interface PageSelectedListener
{
	void onPageSelected(int position);
}
