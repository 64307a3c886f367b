package com.welderel.booking;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.welderel.AppHost;
import com.welderel.R;
import com.welderel.hotelbooking.HotelBookingIntents;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 19: hotel search from the app's booking intent, city suggestion, results from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HotelBookingTest {
	AppHost host;

	@After
	public void tearDown() {
		if (host != null) host.stop();
	}

	/** A tap on a suggestion of the field's drop-down list. */
	static void pick(AutoCompleteTextView field, int position) {
		ListView list = new ListView(field.getContext());
		list.setAdapter(field.getAdapter());
		field.getOnItemClickListener().onItemClick(list, null, position, position);
	}

	@Test
	public void searchByCitySuggestionListsTheCitysHotels() throws Exception {
		host = new AppHost();
		Activity search = host.follow(HotelBookingIntents.newBookingIntent(host.app));
		AutoCompleteTextView city = (AutoCompleteTextView) search.findViewById(R.id.tv_location);
		city.setText("Lond");
		for (int i = 0; i < 50 && city.getAdapter().getCount() == 0; i++) host.idle(100);
		pick(city, 0);
		search.findViewById(R.id.button_hotel_search).performClick();
		Intent next = host.nextStarted(5000);
		assertNotNull(next);
		Activity results = host.follow(next);
		host.idle(3000);
		assertTrue(AppHost.texts(results).toString(), AppHost.texts(results).contains("Thames Court"));
	}
}
