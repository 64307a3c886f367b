/*
 * A view that can be asked to refresh itself after a delay given in milliseconds.
 */
package com.welderel;

public interface RefreshableView {
	void deferredRefresh(int delayMillisecond);
}
