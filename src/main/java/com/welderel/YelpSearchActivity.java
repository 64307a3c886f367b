/*
 * List screen that runs one Yelp search for the term and coordinates passed by YelpActivity.
 * onCreate sends the request and posts a progress runnable with a one-second delay. Each result
 * callback first removes every pending handler message, so a reply within that second cancels the
 * progress runnable. It then hides delegate content and posts either the error or the non-empty
 * results.
 */
package com.welderel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.welderel.webservices.yelp.YelpManager;
import com.welderel.yelp.YelpBusinessData;
import com.welderel.yelp.YelpTerm;

import java.util.List;

public class YelpSearchActivity extends BaseListActivity implements YelpManager.Listener {

	private Handler handler = new Handler();
	private YelpManager yelpSearchClient;

	@Override
	public void onYelpError(int statusCode, String description) {
		handler.removeCallbacksAndMessages(null);
		hideDelegateContent();
		handler.post(new YelpSearchErrorRunnable(this, statusCode, description));
	}

	@Override
	public void onYelpResult(List<YelpBusinessData> bd) {
		handler.removeCallbacksAndMessages(null);
		hideDelegateContent();
		if (bd != null && !bd.isEmpty()) {
			handler.post(new YelpSearchResultsRunnable(this, bd));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		yelpSearchClient = new YelpManager();
		Intent i = getIntent();
		// Without all three extras no search starts. Because presence is checked first, the 0.0
		// defaults are not used.
		if (i.hasExtra("latitude") && i.hasExtra("longitude") && i.hasExtra("term")) {
			YelpTerm term = (YelpTerm) i.getSerializableExtra("term");
			double latitude = i.getDoubleExtra("latitude", 0.0);
			double longitude = i.getDoubleExtra("longitude", 0.0);
			yelpSearchClient.requestByLatitudeAndLongitude(term, latitude, longitude, this);
			handler.postDelayed(new YelpSearchProgressRunnable(this), 1000);
		}
	}

}
