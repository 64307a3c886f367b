/*
 * Lets a list item decide whether it matches a filter string.
 */
package com.welderel.ui;

public interface FilterableItem {
	public boolean filter(String filterString);
}
