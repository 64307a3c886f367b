/*
 * Callbacks a map overlay uses to show or hide a tapped item's bubble.
 */
package com.welderel.maps.amazon;

import android.view.View;

public interface TapListener {
	void showItemBubble(View bubble, KTripItemOverlay item);
	void hideBubble();
}
