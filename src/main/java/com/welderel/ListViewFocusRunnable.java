/*
 * Tells the support object's list view that it can take focus, naming the list itself as the
 * focusable view.
 */
package com.welderel;

class ListViewFocusRunnable implements Runnable {
	ListViewFocusRunnable(final ListActivitySupport support) {
		this.support = support;
	}

	public void run() {
		support.listView.focusableViewAvailable(support.listView);
	}

	final ListActivitySupport support;
}
