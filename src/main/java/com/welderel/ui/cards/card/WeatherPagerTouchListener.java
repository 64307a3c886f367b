/*
 * Stops the home activity's scroll view from intercepting mostly horizontal drags that start on
 * the weather pager, leaving those drags to the pager.
 */
package com.welderel.ui.cards.card;

import android.view.MotionEvent;
import android.view.View;

class WeatherPagerTouchListener implements View.OnTouchListener {
	final WeatherCard card;

	WeatherPagerTouchListener(WeatherCard card) {
		this.card = card;
	}

	public boolean onTouch(View v, MotionEvent event) {

		// Action 0 is ACTION_DOWN and 2 is ACTION_MOVE; returning false lets the pager handle
		// every event itself.
		if (event.getAction() == 0) {
			card.touchStartX = event.getX();
			card.touchStartY = event.getY();
		}

		if (event.getAction() == 2) {
			float horizontal = event.getX();
		    float vertical = event.getY();
		    float xdiff = card.touchStartX - horizontal;
		    float ydiff = card.touchStartY - vertical;
	    	
		    if(Math.abs(xdiff) > Math.abs(ydiff)){	
		    	card.homeActivityRef.get().getScrollView().requestDisallowInterceptTouchEvent(true);
		    }
		}
	    return false;
	}
}
