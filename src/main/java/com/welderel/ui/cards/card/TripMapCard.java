package com.welderel.ui.cards.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.TrainType;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.gms.maps.MapDelegate;
import com.welderel.gms.maps.SupportMapFragmentWrapper;
import com.welderel.maps.TripBalloonAdapter;
import com.welderel.maps.TripGeoPoint;
import com.welderel.maps.TripMapItem;
import com.welderel.ui.fragments.home.HomeCardsFragment;
import com.welderel.utils.DebugLog;

/**
 * Card showing a small map of the trip with a pin per item location. The map fragment is added
 * into the home fragment once the card is laid out; a tap opens the full-screen trip map.
 */
public class TripMapCard extends Card {

	final Itinerary trip;
	View cardView;
	final TripBalloonAdapter markers;
	MapDelegate mapController;
	private FrameLayout mapContainer;
	private final String mapFragmentTag;

	public TripMapCard(TripMapCardModel data, Itinerary trip) {
		super(data);
		this.trip = trip;
		this.mapFragmentTag = "trip_map_fragment_" + trip.getId();
		markers = new TripBalloonAdapter(AppContext.getContext(), R.drawable.map_pin);
		for (ItineraryItem2 item : trip.getItems()) {
			// item types: 1 car rental, 2 flight, 3 hotel, 5 meeting, 6 train
			switch (item.getItemType()) {
				case 1: addPin(item, ((CarRental) item).getPickupLocation()); break;
				case 2: addPin(item, ((FlightType) item).getLegs().get(0).getDestination()); break;
				case 3: addPin(item, ((HotelItem) item).getLocation()); break;
				case 5: addPin(item, ((Meeting) item).getLocation()); break;
				case 6: addPin(item, ((TrainType) item).getTrainLegs().get(0).getDestination()); break;
			}
		}
		addPin(trip.getInfo(), trip.getInfo().getLocation());
	}

	private void addPin(ItineraryItem2 item, Location location) {
		if (location != null && location.isValidAddress() && location.getLatitude() != 0.0d && location.getLongitude() != 0.0d) {
			TripGeoPoint point = new TripGeoPoint(markers.getCount() == 0, location.getLatitude(), location.getLongitude(), location);
			markers.addItem(new TripMapItem(point, item, TripMapItem.getPinDrawable(AppContext.getContext(), item)));
		}
	}

	@Override
	protected void doRefresh() {
	}

	@Override
	protected long getRefreshDelay() {
		return 0L;
	}

	@Override
	protected String getSimpleCardName() {
		return "TripMapCard";
	}

	@Override
	protected View getView(Context context) {
		cardView = LayoutInflater.from(context).inflate(R.layout.card_trip_map, null);
		mapContainer = (FrameLayout) cardView.findViewById(R.id.card_trip_map_frame);
		// The container needs an id of its own: each trip map card hosts its own fragment.
		mapContainer.setId(View.generateViewId());
		cardView.findViewById(R.id.card_trip_map_transparent_overlay).setOnClickListener(new TripMapClickListener(this));
		cardView.getViewTreeObserver().addOnGlobalLayoutListener(new TripMapLayoutListener(this));
		return cardView;
	}

	/**
	 * Adds the map fragment once the card is in the home fragment's view tree.
	 */
	final void attachToScrollView() {
		if (homeActivityRef == null || homeActivityRef.get() == null || homeActivityRef.get().isFinishing()) {
			return;
		}
		HomeCardsFragment homeCardsFragment = homeActivityRef.get().getHomeFragment();
		if (homeCardsFragment == null || homeCardsFragment.getChildFragmentManager().findFragmentByTag(mapFragmentTag) != null) {
			return;
		}
		try {
			homeCardsFragment.getChildFragmentManager().beginTransaction()
					.add(mapContainer.getId(), new SupportMapFragmentListener(this), mapFragmentTag).commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			DebugLog.logError(getSimpleCardName(), "IllegalStateException");
		}
	}

	/**
	 * Pins the markers on the card's map and centres it on the first one.
	 */
	final void addMarkerViews() {
		markers.refreshMarkers(mapController);
		markers.centerOnItem(mapController, 0);
	}

	final void onMapReady(MapDelegate map) {
		mapController = map;
		if (map != null) {
			map.getUiSettings().setZoomEnabled(false);
			map.getUiSettings().setMyLocationEnabled(false);
			mHandler.post(new TripMapUpdateRunnable(this));
		}
	}

	@Override
	protected void updateCard(CardData newCardData) {
		if (mapController != null) {
			mHandler.post(new TripMapUpdateRunnable(this));
		}
	}

	/**
	 * The map fragment of a map card: when its map is ready it is handed to the card. The past
	 * trips card reads the map itself; detaching is set while the card removes it.
	 */
	public static class SupportMapFragmentListener extends SupportMapFragmentWrapper {
		boolean detaching;
		private Card card;

		public SupportMapFragmentListener() {
		}

		SupportMapFragmentListener(Card card) {
			this.card = card;
		}

		/**
		 * Google's map (and so Play services) is needed unless the web map is used.
		 */
		static boolean requiresPlayServices(Context context) {
			return SupportMapFragmentWrapper.useGoogleMap(context);
		}

		@Override
		public void onResume() {
			super.onResume();
			if (!detaching && card instanceof TripMapCard) {
				((TripMapCard) card).onMapReady(getMap());
			} else if (!detaching && card != null) {
				card.updateCardWithNewCardData(card.cardData);
			}
		}
	}
}
