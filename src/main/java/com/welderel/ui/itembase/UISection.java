/*
 * Holds one display section: either a list of ListItem rows or a block of comment text, with an
 * optional title. The constructor overload sets the type and leaves the other payload null, so
 * callers should check getType first.
 */
package com.welderel.ui.itembase;

import java.util.List;

public class UISection {
	public static final int TYPE_LIST = 0;
	public static final int TYPE_COMMENT = 1;
	
	private final int mType;
	private final String mTitle;
	private final List<ListItem> mItems;
	private final String mComment;

	public UISection(String title, List<ListItem> items) {
		mType = TYPE_LIST;
		mTitle = title;
		mItems = items;
		mComment = null;
	}
	public UISection(String title, String comment) {
		mType = TYPE_COMMENT;
		mTitle = title;
		mItems = null;
		mComment = comment;
	}
	public String getComment() {
		return mComment;
	}
	public List<ListItem> getItems() {
		return mItems;
	}
	public String getTitle() {
		return mTitle;
	}
	public int getType() {
		return mType;
	}
}
