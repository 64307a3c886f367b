/*
 * Shows itinerary locations as pins on an Amazon map, in a mode read from the launching intent: a
 * whole trip looked up by its "id" extra, or a single point built from latitude, longitude and
 * title extras. onCreate reads the mode, then initMap prepares the map view, zoom and pin height
 * before loading overlays for that mode. In trip mode each plotted location gets its own overlay
 * tagged with a running index, so the next and previous menu actions can step through overlays
 * from the index last reported to showItemBubble. Overlays get this activity as their TapListener,
 * and one bubble view at a time is kept on the map.
 */
package com.welderel.maps.amazon;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.amazon.geo.maps.GeoPoint;
import com.amazon.geo.maps.MapActivity;
import com.amazon.geo.maps.MapController;
import com.amazon.geo.maps.MapView;
import com.galletix.schemas.itinerary.Booking;
import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.ItineraryInfo;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.TrainType;
import com.welderel.R;
import com.welderel.TripRepository;
import com.welderel.maps.IKindleMapActivity;
import com.welderel.maps.TripMapItem;
import com.welderel.ServerUrlValidator;
import com.welderel.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class KindleMapActivity extends MapActivity implements IKindleMapActivity,TapListener {

	private MapView mapView;
	private MapController mapController;
	/**
	 * Intrinsic height of the default pin drawable, used to lift the bubble above the pin.
	 */
	private int pinHeight;
	private IKindleMapActivity.MapMode mapMode;
	private Itinerary trip;
	private List<ItineraryItem2> items;
	/**
	 * One single-item overlay per plotted trip location, in plotting order; a position in this
	 * list equals the type code given to its item.
	 */
	private ArrayList<KBaseItemizedOverlay> overlays;
	private KTripGeoPoint selectedPoint;
	/**
	 * Next type code to hand out; while a trip loads it always equals overlays.size().
	 */
	private int itemIndex;
	/**
	 * Position in overlays of the item whose bubble was last shown; starts at 0.
	 */
	private int selectedIndex;
	/**
	 * Bubble currently attached to the map, or null before the first one.
	 */
	private View bubbleView;
	
	/**
	 * Returns null when the location is null or either coordinate is exactly 0, which counts as
	 * missing.
	 */
	private KTripGeoPoint createGeoPoint(Location location, boolean isFrom) {
		if (location != null && location.getLatitude()!= 0 && location.getLongitude() != 0) {
			return new KTripGeoPoint(isFrom, location.getLatitude(),location.getLongitude(), location);
		}
		
		return null;
		
	}
	
	private void centerMap(GeoPoint geoPoint) {
		mapController.animateTo(geoPoint);
	}

	/**
	 * The previous bubble is removed first so only one is attached, and bubbleView is updated last
	 * so hideBubble removes this new one.
	 */
	@SuppressLint("NewApi")
	private void showBubble(GeoPoint point, View bubble) {
		
		if (bubbleView != null) {
			mapView.removeView(bubbleView);
		}
		mapView.addView(bubble);
		positionBubble(point, bubble);
		bubbleView = bubble;

	}

	/**
	 * Locations rejected by createGeoPoint add nothing and use no index; e.g. a flight with a
	 * valid origin and destination gets type codes 0 and 1, and the next item starts at 2.
	 */
	private void addItemOverlay(ItineraryItem2 item, Location location) {
		if (!isLocationValid(location)) {
			return;
		}

		// True when this location is the item's start point rather than its end.
		boolean from = matchesLocation(item, location);
		KTripGeoPoint geoPoint = createGeoPoint(location,from);

		if (geoPoint == null)
			return;
		// The same pin resource id draws the marker and is stored on the overlay item.
		int drawable = TripMapItem.getPinDrawable(this, item);
		KBaseItemizedOverlay itemizedOverlay = new KBaseItemizedOverlay(getResources().getDrawable(drawable), this, mapMode);
		
		KTripItemOverlay overlay = new KTripItemOverlay(geoPoint, item,drawable);
		overlay.setTypeCode(itemIndex);
		itemizedOverlay.addItem(overlay);
		itemizedOverlay.setListener(this);
		overlays.add(itemizedOverlay);
		itemIndex++;
		
	}

	private boolean isLocationValid(Location location) {
		return true;
	}

	/**
	 * A transparent icon hides the logo while keeping up navigation; the home tap is handled in
	 * onOptionsItemSelected.
	 */
	@SuppressLint("NewApi")
	private void setupActionBar() {
		
		setTitle(R.string.map);
		
		ActionBar mActionBar = getActionBar();
		mActionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeButtonEnabled(true);

	}


	/**
	 * Anchors the bubble at the point and shifts it up by 2.5 pin heights; e.g. a 40 px pin gives
	 * y = -100. requestLayout makes the map lay out its children with the new params.
	 */
	private void positionBubble(GeoPoint point, View bubble) {
		MapView.LayoutParams mapParams = (MapView.LayoutParams) bubble.getLayoutParams();
		mapParams.point = point;
		int mm = -1 * (int) (2.5f * pinHeight);
		mapParams.y = mm;
		bubble.setLayoutParams(mapParams);
		mapView.requestLayout();

	}

	/**
	 * Compares by reference, so only the very object the item returns as its start counts; item
	 * types other than the four cast below always count as a start.
	 */
	private boolean matchesLocation(ItineraryItem2 item, Location location) {
		boolean from = true;
		switch (item.getItemType()) {
		case 2:
			from = ((FlightType) item).getFirstLeg().getOrigin() == location;
			break;
		case 6:
			from = ((TrainType) item).getFirstLeg().getOrigin() == location;
			break;
		case 10:
			from = ((Booking) item).getStartLocation() == location;
			break;
		case 1:
			from = ((CarRental) item).getPickupLocation() == location;
			break;

		default:
			from = true;
			break;
		}
		return from;
	}


	/**
	 * The controller must exist before either loader runs, since both zoom or animate it; any
	 * other mode leaves the map empty.
	 */
	private void initMap() {
		
		mapView = (MapView) findViewById(R.id.kindle_mapview);
	    mapController = mapView.getController(); 
		mapController.setZoom(10); 
		mapView.setBuiltInZoomControls(true);

		pinHeight = getResources().getDrawable(R.drawable.map_pin).getIntrinsicHeight();
		
		switch (mapMode) {
		case TRIP_MAP:
			loadTrip();
			break;
		case ITEM_MAP:
			loadItemFromExtras();
			break;

		default:
			break;
		}


	}

	/**
	 * The overlays list is created before the lookup, so it exists even when no trip matches the
	 * id and nothing is plotted.
	 */
	private void loadTrip() {
		overlays = new ArrayList<KBaseItemizedOverlay>();
		if(getIntent() != null)
		{
			String tripId = getIntent().getExtras().getString("id");
			if(tripId != null)
			{
				trip = TripRepository.findTrip(tripId);
				if(trip != null)
				{
					items = trip.getItems();
					addTripOverlays();
				}


			}
	
		}
	}

	/**
	 * Flights and trains plot only their first leg's origin and destination; car rentals and
	 * bookings add a second pin only when the end differs from the start.
	 */
	private void addTripOverlays() {
		itemIndex = 0;
		for (int i = 0; i < items.size(); i++) {

			ItineraryItem2 item = items.get(i);
			switch (item.getItemType()) {
			case 2:
				FlightType f =  (FlightType) item;
				addItemOverlay(item, f.getLegs().get(0).getOrigin());
				
				addItemOverlay(item, f.getLegs().get(0).getDestination());

				break;
			case 6:
				TrainType t =  (TrainType) item;
				addItemOverlay(item, t.getTrainLegs().get(0).getOrigin());
				addItemOverlay(item, t.getTrainLegs().get(0).getDestination());
				break;
			case 1:
				CarRental car =   (CarRental) item;
				addItemOverlay(item, car.getPickupLocation());
				if(!car.isSameLocation())
				{
					addItemOverlay(item,car.getDropOffLocation());
				}
				break;
			case 3:
				HotelItem hotelItem = (HotelItem) item;
				addItemOverlay(item, hotelItem.getLocation());
				break;
			case 10:
				Booking book = (Booking) item;
				addItemOverlay(item, book.getStartLocation());
				if(!book.isSameCoordinate())
				{
					addItemOverlay(item, book.getEndLocation());
				}
				break;
			case 5:
				addItemOverlay(item,((Meeting) item).getLocation());
				break;
			default:
				break;
			}

		}

		// The trip's own info location is plotted after all items, so it takes the last index.
		ItineraryInfo info = trip.getInfo();
		addItemOverlay(info,info.getLocation());
		
		// The map is centred on the first plotted overlay; with none plotted, selectedPoint stays
		// null on a fresh activity.
		if(overlays.size() > 0) {
			KTripItemOverlay o = overlays.get(0).getItem(0);
			selectedPoint = o == null ? null : o.getGeoPoint();
		}
		mapView.getOverlays().addAll(overlays);
		if (selectedPoint != null) {
			mapController.animateTo(selectedPoint);
		}
		selectedIndex = 0;
		
	}

	/**
	 * Needs non-empty coordinates and non-null title and subtitle; otherwise, or if either
	 * coordinate fails to parse, it logs an error and adds nothing. Zoom defaults to 10 and the
	 * pin to map_pin.
	 */
	private void loadItemFromExtras() {
		if(getIntent() != null)
		{
			if(getIntent().getExtras() != null){
				Bundle bund = getIntent().getExtras();
				//getting data needed for the map
				String latitudeStr =  bund.getString("MAP_DEFAULT_PARAMETER_LATITUDE");
				String longitudeStr = bund.getString("MAP_DEFAULT_PARAMETER_LONGITUDE");
				String titleStr = bund.getString("MAP_DEFAULT_PARAMETER_TITLE");
				String subtitleStr = bund.getString("MAP_DEFAULT_PARAMETER_TITLE2");
				int zoomLevel = bund.getInt("MAP_DEFAULT_PARAMETER_ZOOM_LEVEL",10);
				int pin = bund.getInt("MAP_DEFAULT_PARAMETER_PIN_ID", R.drawable.map_pin);
				boolean parseSuccess = true;
				
				//checking if parameters are usable
				if(ServerUrlValidator.isEmpty(latitudeStr) || ServerUrlValidator.isEmpty(longitudeStr) || titleStr == null || subtitleStr == null)
				{
					DebugLog.logError("KindleMAP","wrong parameters ");
	            }else{
					// parsing latitude,longitude values 
					double lon = 0,lat = 0;
					try {
						lon = Double.parseDouble(longitudeStr);
						lat = Double.parseDouble(latitudeStr);
					} catch(Exception e) {
						parseSuccess = false;
						DebugLog.logDebugThrowable("KindleMAP", "double format exception", e);
					}
					if (parseSuccess) {
						// The point has no Location and the overlay item carries no itinerary
						// item.
						KTripGeoPoint geoPoint = new KTripGeoPoint(true, lat, lon, null);
						Drawable marker = getResources().getDrawable(pin);
						KBaseItemizedOverlay itemOverlay = new KBaseItemizedOverlay(marker, this,mapMode);
						KTripItemOverlay overlayitem = new KTripItemOverlay(geoPoint, null,pin);
						overlayitem.setLabel(titleStr);
					    overlayitem.setDetail(subtitleStr);
					    
					    itemOverlay.setListener(this);
					    itemOverlay.addItem(overlayitem);
					    // Zoom is set before animating so the map moves to the point at the
					    // requested level.
					    mapController.setZoom(zoomLevel); 
					    mapController.animateTo(geoPoint);
					    mapView.getOverlays().add(itemOverlay);
					    
					} else {
						DebugLog.logError("KindleMAP", "wrong parameters ");
					}
				}
				
                
			}
		}
		
	}

	/**
	 * selectedIndex is not changed here; it changes when showItemBubble receives the tapped item's
	 * type code. onTap(0) taps the overlay's only item.
	 */
	private void showNextItem() {
		int size = overlays.size();
		if (selectedIndex < size-1) {
			KBaseItemizedOverlay overlay = overlays.get(selectedIndex+1);
			overlay.onTap(0);
		}
		
	}

	private void showPreviousItem() {
		if (selectedIndex>0) {
			KBaseItemizedOverlay overlay = overlays.get(selectedIndex-1);
			overlay.onTap(0);
		}
	}


	
	/**
	 * No route is drawn on this map.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * The map loads only when the intent has extras; the mode comes from a serializable extra.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.ActionbarCustomStyle);
		setContentView(R.layout.activity_kindle_map);
		if (getIntent() != null) {
			if (getIntent().getExtras() != null) {
				Bundle bund = getIntent().getExtras();
				mapMode = (MapMode) bund.getSerializable("kindle_map_mode_key");
				initMap();
				setupActionBar();
			}
		}

	}
	
	/**
	 * Next and previous actions appear only in trip mode, where the overlays list is filled.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if (mapMode == MapMode.TRIP_MAP) {
			MenuInflater inflater = new MenuInflater(this);
			inflater.inflate(R.menu.base_map_menu, menu);

		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Home acts as back; next and previous step through the trip's overlays.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean result = false;
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			result = true;
			
		} 
		else if (item.getItemId() == R.id.base_map_menu_action_next) {
			showNextItem();
			result = true;
		} 
		else if(item.getItemId() == R.id.base_map_menu_action_previous)
		{
			 showPreviousItem();
			 result = true;
	
		}
		else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * In trip mode the type code is the overlay's position in overlays, so storing it keeps next
	 * and previous in step with taps.
	 */
	@Override
	public void showItemBubble(View bubble, KTripItemOverlay item) {
		showBubble(item.getPoint(), bubble);
		centerMap(item.getPoint());
		selectedIndex = item.getTypeCode();
		
	}

	@Override
	public void hideBubble() {
		if(bubbleView != null)
			mapView.removeView(bubbleView);
	}
}
