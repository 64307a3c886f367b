/*
 * Shows a trip's locations as map pins and lets the toolbar step through them. When the map
 * becomes ready, showRateUsIfNeeded reads the intent extras in one of two modes. One takes a list
 * of ready-made geo points from a past-trips map card; the other takes a trip id whose items are
 * turned into pins by type. pinOverlay holds the pins and doubles as info-window adapter and click
 * listener, and currentIndex tracks the pin that next and previous move from.
 */
package com.welderel.ui.activities.singlepane;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.ItineraryInfo;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.TrainType;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.TripRepository;
import com.welderel.gms.maps.MapDelegate;
import com.welderel.gms.maps.MapInfoWindowAdapter;
import com.welderel.gms.maps.MapInfoWindowClickListener;
import com.welderel.maps.BaseGeoPoint;
import com.welderel.maps.BundleListener;
import com.welderel.maps.TripBalloonAdapter;
import com.welderel.maps.TripGeoPoint;
import com.welderel.maps.TripMapItem;

import java.util.ArrayList;
import java.util.List;

public class TripMapActivityImpl extends MapImplementationRootActivity implements BundleListener
{
	/**
	 * Extras keys: the boolean selects the past-trips mode, and the other holds that mode's
	 * serialized list of TripGeoPoint.
	 */
	public static String FROM_PAST_TRIPS_KEY = "from past trips map card card";
	public static String GEO_ARRAY_KEY = "geo array";

	private List<ItineraryItem2> tripItems;

	private Itinerary trip;
	private TripBalloonAdapter pinOverlay;

	/**
	 * The pin the camera centres on after a trip loads; null when there is none.
	 */
	private BaseGeoPoint nearestGeoPoint;
	/**
	 * Index into pinOverlay of the pin last moved to; reset to 0 whenever a trip's pins are built.
	 */
	private int currentIndex;

	private TripGeoPoint createGeoPoint(Location location, boolean isFirst)
	{
		// Returns null for a missing location or one whose latitude or longitude is exactly 0.0,
		// so such a location gets no pin. Example: (0.0, 10.0) is dropped.
		boolean hasLocation = location != null;
		return hasLocation && location.getLatitude() != 0.0d &&
				location.getLongitude() != 0.0d ?
				new TripGeoPoint(isFirst, location.getLatitude(), location.getLongitude(), location) : null;
	}

	private void addPinForItemLocation(ItineraryItem2 item, Location location)
	{
		if (isValidLocation(location))
		{
			// The flag is true for a flight's or train's first-leg origin, for a car pickup, and
			// for every other item type.
			TripGeoPoint geoPoint = createGeoPoint(location, isPinForLocation(item, location));
			if (geoPoint != null)
			{
				int pinResourceId = TripMapItem.getPinDrawable(AppContext.getContext(), item);
				TripMapItem mapItem = new TripMapItem(geoPoint, item, pinResourceId);
				pinOverlay.addItem(mapItem);
			}
		}
	}

	private void setupMapFromBundle(MapDelegate mapDelegate, Bundle savedData)
	{

		// A missing key reads as false, so the trip-id mode is the default.
		boolean isFromMapCardInPastTrips = savedData.getBoolean(FROM_PAST_TRIPS_KEY);
		mapDelegate.clear();
		mapDelegate.getUiSettings().setMyLocationEnabled(true);

		if (!isFromMapCardInPastTrips)
		{
			String id = savedData.getString("id");

			if (id != null)
			{
				// An unknown or absent id leaves the map empty apart from the listeners set below.
				trip = TripRepository.findTrip(id);
				if (trip != null)
				{
					tripItems = trip.getItems();
					addItemPins(mapDelegate, tripItems);
					if (pinOverlay.getCount() > 0)
					{
						centerOnPoint(mapDelegate, nearestGeoPoint);
					}
				}
			}
		}
		else
		{
			ArrayList<TripGeoPoint> locations = (ArrayList<TripGeoPoint>) savedData.getSerializable(GEO_ARRAY_KEY);
			for (TripGeoPoint location : locations)
			{
				// Every serialized point gets the default pin, and markers are drawn once after
				// all are added.
				TripMapItem mapItem = new TripMapItem(location, R.drawable.map_pin);
				pinOverlay.addItem(mapItem);
			}
			pinOverlay.refreshMarkers(mapDelegate);
		}
		mapDelegate.setInfoWindowAdapter((MapInfoWindowAdapter) pinOverlay);
		mapDelegate.setInfoWindowClickListener((MapInfoWindowClickListener) pinOverlay);

		mapDelegate.setMarkerClickListener(this);
	}

	private void centerOnPoint(MapDelegate mapController, BaseGeoPoint geoPoint)
	{
		if (mapController != null && geoPoint != null)
		{
			// Fixed zoom of 10, the same as the superclass default.
			mapController.animateCamera(mapController.getCameraController().newLatLngZoom(geoPoint.googleLatLng(), 10));
		}
	}

	private void addItemPins(MapDelegate mapDelegate, List<ItineraryItem2> tripItems)
	{
		for (int i = 0; i < tripItems.size(); i++)
		{
			ItineraryItem2 item = tripItems.get(i);
			// item types: 1 car rental, 2 flight, 3 hotel, 5 meeting, 6 train
			switch (item.getItemType())
			{
				case 2:
					FlightType flight = (FlightType) item;
					addPinForItemLocation(item, flight.getLegs().get(0).getOrigin());
					addPinForItemLocation(item, flight.getLegs().get(0).getDestination());
					break;
				case 3:
					HotelItem hotel = (HotelItem) item;
					addPinForItemLocation(item, hotel.getLocation());
					break;
				case 6:
					TrainType train = (TrainType) item;
					addPinForItemLocation(item, train.getTrainLegs().get(0).getOrigin());
					addPinForItemLocation(item, train.getTrainLegs().get(0).getDestination());
					break;
				case 5:
					Meeting meeting = (Meeting) item;
					addPinForItemLocation(item, meeting.getLocation());
					break;
				case 1:
					CarRental car = (CarRental) item;
					addPinForItemLocation(item, car.getPickupLocation());
					if (!car.isSameLocation())
					{
						addPinForItemLocation(item, car.getDropOffLocation());
					}
					break;
			}
		}

		// the itinerary location has also to be added
		ItineraryInfo info = trip.getInfo();
		// The itinerary info is added like an item, so its location becomes the last pin. This
		// relies on trip having been set by the caller.
		addPinForItemLocation(info, info.getLocation());

		// Markers are drawn only after all pins have been collected.
		pinOverlay.refreshMarkers(mapDelegate);

		if (pinOverlay.getCount() > 0)
		{
			updateNearestGeoPoint();
		}
		currentIndex = 0;
	}

	private boolean isValidLocation(Location location)
	{
		return true;
	}

	private boolean isPinForLocation(ItineraryItem2 item, Location location)
	{
		// Compares by reference, so only the exact Location object held by the first leg or the
		// pickup matches. A destination or drop-off gives false.
		boolean result = true;
		switch (item.getItemType())
		{
			case 2:
				result = ((FlightType) item).getFirstLeg().getOrigin() == location;
				break;
			case 6:
				result = ((TrainType) item).getFirstLeg().getOrigin() == location;
				break;
			case 1:
				result = ((CarRental) item).getPickupLocation() == location;
				break;
		}
		return result;
	}

	private void updateNearestGeoPoint()
	{
		// Normally the first pin; when that pin belongs to a flight, the second pin is used.
		// Example: a trip starting with a flight, pinned origin then destination, centres on the
		// destination.
		TripMapItem item = pinOverlay.getItem(0);
		TripGeoPoint result = null;
		// a flight's first pin is skipped in favour of the next one
		if (pinOverlay.getItem(0).getItem().getItemType() == 2)
		{
			item = pinOverlay.getItem(1);
		}
		// A null item leaves nearestGeoPoint null, and centerOnPoint then does nothing.
		if (item != null)
		{
			result = (TripGeoPoint) item.getPoint();
		}
		nearestGeoPoint = result;
	}

	@SuppressWarnings("unused")
	@Override
	public void onResult(Bundle result)
	{
		// pinOverlay holds this activity as its listener, and the bundle it delivers is passed on
		// as extras to ItemViewRootActivity.
		Intent intent = new Intent(this, ItemViewRootActivity.class);
		intent.putExtras(result);
		startActivity(intent);
	}

	@Override
	protected void showRateUsIfNeeded()
	{
		// Replaces the superclass's single-pin setup and is called once mapController is set.
		// Without extras the activity finishes.
		Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null)
        {
            Bundle savedData = intent.getExtras();
            setupMapFromBundle(mapController, savedData);

        }
        else
        {
            finish();
        }
	}

	protected void showPreviousPin()
	{
		// A selected marker in range becomes the starting point; otherwise stepping starts from
		// currentIndex. Stepping back from the first pin wraps to the last. Example: with 3 pins
		// and pin 0 selected, previous moves to pin 2.
		int size = pinOverlay.getCount();
		if (mapController != null && size > 0)
		{
			int selectedIndex = pinOverlay.getSelectedIndex();
			if (selectedIndex >= 0 && selectedIndex < size)
			{
				currentIndex = selectedIndex;
			}
			if (currentIndex > 0)
			{
				currentIndex--;
				pinOverlay.centerOnItem(mapController, currentIndex);
			}
			else
			{
				currentPreviousScroll(size);
			}
		}
	}

	private void currentPreviousScroll(int size)
	{
		currentIndex = size -1 ;
		pinOverlay.centerOnItem(mapController, currentIndex);
	}

	protected void showNextPin()
	{
		// Mirrors showPreviousPin, wrapping from the last pin to the first. Example: with 3 pins
		// and pin 2 selected, next moves to pin 0; with pin 0 selected it moves to pin 1.
		int size = pinOverlay.getCount();

        if (mapController != null && size > 0) {
            int selectedIndex = pinOverlay.getSelectedIndex();
            if (selectedIndex >= 0 && selectedIndex < size) {
                currentIndex = selectedIndex;
            }
            boolean isSmallerThanSize = currentIndex < (size - 1);
            if (isSmallerThanSize) {
                currentIndex++;
                pinOverlay.centerOnItem(mapController, currentIndex);
            }
            else
            {
                currentNextScroll();
            }
        }
	}

	private void currentNextScroll()
	{
		currentIndex = 0;
		pinOverlay.centerOnItem(mapController, currentIndex);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The adapter is built before super.onCreate so it exists before any setup the superclass
		// starts. Its listener is this activity, which receives onResult.
		pinOverlay = new TripBalloonAdapter(AppContext.getContext(), R.drawable.map_pin);
		pinOverlay.setListener(this);
		super.onCreate(savedInstanceState);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_trip_map, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home, next and previous are consumed here and return true, so only other items reach the
		// superclass, and its own home handling is never used.
		boolean result = true;
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
		}
		else if (item.getItemId() == R.id.action_next)
		{
			showNextPin();
		}
		else if (item.getItemId() == R.id.action_previous)
		{
			showPreviousPin();
		}
		else
		{
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
