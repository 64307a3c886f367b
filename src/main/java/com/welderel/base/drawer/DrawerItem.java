/*
 * Plain data for one drawer row: a type (0 headline, 1 navigation), a display title and an
 * optional tag string, which headlines built by DrawerMenuBuilder leave unset.
 */
package com.welderel.base.drawer;

public class DrawerItem
{
	// 0 is a headline, 1 a navigation item
	private int type;
	private String title;
	private String tag;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setTitle(String text) {
		this.title = text;
	}
	public String getTitle() {
		return title;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getTag() {
		return tag;
	}
	
	
}
