/*
 * Receives the outcome of an asynchronous icon load for a booking widget row and writes it into
 * the given RemoteViews: the bitmap on success, or on failure the built-in booking drawable, the
 * disabled variant when past is set.
 */
package com.welderel.ui;

import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.welderel.R;
import com.welderel.imageloader.BitmapCallback;

class WidgetImageCallback implements BitmapCallback {

	final ItineraryWidgetRenderer owner;
	final RemoteViews views;
	final boolean past;

	WidgetImageCallback( ItineraryWidgetRenderer owner, RemoteViews views, boolean past ) {
		this.views = views;
		this.past = past;
		this.owner = owner;
	}

  @Override
  public void onBitmapLoaded(Bitmap bitmap) {
    views.setImageViewBitmap(R.id.widget_image_field, bitmap);
  }

  @Override public void onLoadStart() {

  }

	@Override
	public void onLoadFailed() {
		// past is set when the renderer asked for the past-item icon, so the fallback matches the
		// greyed style of a current booking.
		int defaultNormalImgResId = past ? R.drawable.booking_disabled : R.drawable.booking;
		views.setImageViewResource(R.id.widget_image_field, defaultNormalImgResId);
	}
}
