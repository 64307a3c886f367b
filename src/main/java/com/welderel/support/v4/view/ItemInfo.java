/*
 * Plain data holder pairing an object with an int position and a scrolling flag.
 */
package com.welderel.support.v4.view;

class ItemInfo
{
	Object object;
	int position;
	boolean scrolling;
}
