package com.welderel.ui.customviews;

/**
 * Told by a DynamicListView when its insertion animation has ended and when its last item has been
 * removed.
 */
public interface DynamicListCallback {
	void onListReady();
	void onListCleared();
}
