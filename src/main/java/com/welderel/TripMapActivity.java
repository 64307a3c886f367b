/*
 * Shows a trip's locations as markers in a child map fragment and lets the user step through them.
 * onCreateView adds the map fragment, and onStart and onResume call updateMap. When a new map
 * instance appears, updateMap rebuilds the markers from the fragment arguments through
 * restoreMapState. The markers come either from a serialized list of geo points or from a trip
 * looked up by id. The next and previous menu actions move the camera around the markers and wrap
 * at both ends. closeMap restores the tablet panes before popping the back stack.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.d;
import com.galletix.schemas.itinerary.Booking;
import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.ItineraryInfo;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.TrainType;
import com.welderel.base.BaseFragment;
import com.welderel.base.MainActivity;
import com.welderel.gms.maps.CameraEvent;
import com.welderel.gms.maps.MapDelegate;
import com.welderel.gms.maps.MarkerApi;
import com.welderel.gms.maps.MapMarkerClickListener;
import com.welderel.gms.maps.SupportMapFragmentWrapper;
import com.welderel.maps.BaseGeoPoint;
import com.welderel.maps.BundleListener;
import com.welderel.maps.TripBalloonAdapter;
import com.welderel.maps.TripGeoPoint;
import com.welderel.maps.TripMapItem;
import com.welderel.utils.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class TripMapActivity extends BaseFullFragment implements MapMarkerClickListener, BundleListener {
	private Itinerary trip;
	private List<ItineraryItem2> itineraryItems;
	/**
	 * Index of the marker last centered by selectNext or selectPrevious; reset to 0 whenever the
	 * markers are rebuilt.
	 */
	private int currentIndex;
	/**
	 * Created in onCreate and recreated on every restore, so it is non-null before any map exists.
	 */
	private TripBalloonAdapter markers;
	/**
	 * Null until the child map is available, and set back to null in onDestroy so the next
	 * updateMap rebuilds everything.
	 */
	private MapDelegate map;
	/**
	 * Point of the first marker, which the camera moves to when no fit-to-all is requested.
	 */
	private BaseGeoPoint currentPoint;

	@Override
	public void doResume() {
		super.doResume();
	}

	private TripGeoPoint toGeoPoint(Location location, boolean isTo) {
		// A latitude or longitude of exactly 0 gives no point; for example, (0, 12.5) returns
		// null, and no marker is added.
		if (location != null && location.getLatitude().doubleValue() != 0
				&& location.getLongitude().doubleValue() != 0) {
			return new TripGeoPoint(isTo, location.getLatitude().doubleValue(), location.getLongitude().doubleValue(), location);
		}

		return null;
	}
	
	protected void selectNext() {
		int size = markers.getCount();
		if (map == null || size <= 0) return;
		// The adapter's selected index is preferred when it is in range; otherwise the last
		// stepped index is kept.
		int selectedIndex = markers.getSelectedIndex();
		if (selectedIndex >= 0 && selectedIndex < size) {
			currentIndex = selectedIndex;
		}
		// With 3 markers and index 2 the step wraps to 0; from index 0 it moves to 1.
		if (currentIndex < size - 1) {
			markers.centerOnItem(map, currentIndex + 1);
			currentIndex++;
		} else {
			currentIndex = 0;
			markers.centerOnItem(map, currentIndex);
		}
	}

	protected void selectPrevious() {
		int size = markers.getCount();
		if (map == null || size <= 0) return;
		int selectedIndex = markers.getSelectedIndex();
		if (selectedIndex >= 0 && selectedIndex < size) {
			currentIndex = selectedIndex;
		}
		// With 3 markers and index 0 the step wraps to the last marker, 2; from index 2 it moves
		// to 1.
		if (currentIndex > 0) {
			markers.centerOnItem(map, currentIndex - 1);
			currentIndex--;	
		} else {
			markers.centerOnItem(map, currentIndex = size - 1);
		}
	}

	private boolean isLocationValid(Location location) {
		return true;
	}
	
	private void addLocationMarker(ItineraryItem2 item, Location location) {
		if (!isLocationValid(location)) return;
		// The flag passed to the point comes from matchesLocation, so it is true for an item's
		// starting location and for item types that have a single location.
		TripGeoPoint geoPoint = toGeoPoint(location, matchesLocation(item, location));
		if (geoPoint != null) {
			int drawable = TripMapItem.getPinDrawable(AppContext.getContext(), item);
			markers.addItem(new TripMapItem(geoPoint, item, drawable));
		}
	}

	private boolean matchesLocation(ItineraryItem2 item, Location location) {
		// The type code decides the cast. Codes without a case return true, and the comparison
		// uses object identity, so an equal but distinct Location counts as no match.
		switch (item.getItemType()) {
			case 2:
				FlightType flight = (FlightType) item;
				if (flight.getFirstLeg().getOrigin() != location) {
					return false;
				}
				break;
			case 1:
				CarRental car = (CarRental) item;
				if (car.getPickupLocation() != location) {
					return false;
				}
				break;
			case 6:
				TrainType train = (TrainType) item;
				if (train.getFirstLeg().getOrigin() != location) {
					return false;
				}
				break;
			case 10:
				Booking event = (Booking) item;
				if (event.getStartLocation() != location) {
					return false;
				}
				break;
		}
		return true;
	}

	@Override
	public boolean onMarkerClick(MarkerApi marker) {
		return false;
	}

	private void fitMapToItems(MapDelegate map) {
		d bounds = new d();
		// With no markers the camera is left where it is.
		if (markers.getCount() > 0) {
			for (int i = 0; i < markers.getCount(); i++) {
				TripMapItem item = markers.getItem(i);
				bounds.a(new LatLng(item.getPoint().getLatitude(), item.getPoint().getLongitude()));
			}
			LatLngBounds latlngBounds = bounds.a();
			if (this.map != null) {
				CameraEvent cameraUpdate = this.map.getCameraController().newLatLngZoom(latlngBounds.b(), 0.0F);
				this.map.moveCamera(cameraUpdate);
			}
		}
	}

	public void closeMap() {
		BaseActivity activity = getBaseActivity();
		FragmentManager manager = activity.getSupportFragmentManager();
		// Only on tablets, and only when the previous fragment is not full screen, are the panes
		// restored; the back stack is popped in every case.
		if (isTablet()) {
			int orientation = getResources().getConfiguration().orientation;
			final BaseFragment prevFragment = getBaseActivity().getPreviousFragment();
			Class current = getBaseActivity().getPreviousFragment().getClass();
			if (!BaseFullFragment.class.isAssignableFrom(current)) {
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					((MainActivity) activity).showSplitPanes();
				} else {
					Bundle b = getArguments();
					// The skip_on_right argument forces the left panel. Otherwise, in portrait, a
					// previous right-hand fragment that its arguments do not hide gets the right
					// panel back.
					if (b != null && b.getBoolean("skip_on_right")) {
						((MainActivity) activity).showLeftPanel();
					} else if (orientation == Configuration.ORIENTATION_PORTRAIT && BaseRightFragment.class.isAssignableFrom(current)
							&& !((BaseRightFragment) prevFragment).isHiddenByArgs()
							) {
						((MainActivity) activity).showRightPanel();
					} else {
						((MainActivity) activity).showLeftPanel();
					}
				}
				((MainActivity) activity).showSplitHolder();
			}
		}
		manager.popBackStack();
	}

	@Override
	@SuppressLint("NewApi")
	public void initActionBar() {
		((MainActivity) getBaseActivity()).lockDrawer(false);
		ActionBar bar = ((MainActivity) getBaseActivity()).getSupportActionBar();
		bar.setTitle(R.string.map);
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setHomeButtonEnabled(true);
		bar.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		if (item.getItemId() == android.R.id.home) {
			if (isTablet()) {
				// On tablets the up button goes through this fragment's own back handling; on
				// phones it goes straight to the activity.
				onBackPressed();
			} else {
				getBaseActivity().onBackPressed();
			}
		} else if (item.getItemId() == R.id.base_map_menu_action_next) {
			selectNext();
		} else if (item.getItemId() == R.id.base_map_menu_action_previous) {
			selectPrevious();
		} else {
			// Items not handled here go to super, whose result is returned; the handled ones
			// return true.
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	private void moveCameraTo(MapDelegate map, BaseGeoPoint point) {
		if (map != null && point != null) {
			LatLng latLng = point.googleLatLng();
			map.animateCamera(map.getCameraController().newLatLngZoom(latLng, 10));
		}
	}

	private void populateMarkers(MapDelegate map, List<ItineraryItem2> items) {
		// Flights and trains use only their first leg's origin and destination. A car drop-off or
		// a booking end location gets a second marker only when it differs from the start. Type
		// codes without a case add no marker.
		int count = items.size();
		for (int position = 0; position < count; position++) {
			ItineraryItem2 item = items.get(position);
			switch (item.getItemType()) {
				case 2:
					FlightType flight = (FlightType)item;
					addLocationMarker(item, flight.getLegs().get(0).getOrigin());
					addLocationMarker(item, flight.getLegs().get(0).getDestination());
					break;
				case 3:
					HotelItem hotel = (HotelItem)item;
					addLocationMarker(item, hotel.getLocation());
					break;
				case 6:
					TrainType train = (TrainType)item;
					addLocationMarker(item, train.getTrainLegs().get(0).getOrigin());
					addLocationMarker(item, train.getTrainLegs().get(0).getDestination());
					break;
				case 1:
					CarRental car = (CarRental)item;
					addLocationMarker(item, car.getPickupLocation());
					if (!car.isSameLocation()) {
						addLocationMarker(item, car.getDropOffLocation());
					}
					break;
				case 5:
					Meeting meeting = (Meeting)item;
					addLocationMarker(item, meeting.getLocation());
					break;
				case 10:
					Booking event = (Booking)item;
					addLocationMarker(item, event.getStartLocation());
					if (!event.isSameCoordinate()) {
						addLocationMarker(item, event.getEndLocation());
					}
					break;
			}
		}
			// The trip's own location is added after the items; trip is non-null here because
			// restoreMapState only calls this after a successful lookup.
			ItineraryInfo info = trip.getInfo();
			addLocationMarker(info, info.getLocation());
		markers.refreshMarkers(map);
		if (markers.getCount() > 0) {
			TripMapItem item = markers.getItem(0);
			// The first marker becomes the camera target, and stepping restarts from index 0.
			currentPoint = (item == null ? null : item.getPoint());
		}
		currentIndex = 0;
	}

	private SupportMapFragmentWrapper findMapFragment() {
		// The tag is the wrapper's simple class name, the same tag showChildFragment uses when it
		// adds the fragment.
		Fragment mapFragment = getChildFragmentManager().findFragmentByTag(SupportMapFragmentWrapper.class.getSimpleName());
		
		if (mapFragment instanceof SupportMapFragmentWrapper) {
			return (SupportMapFragmentWrapper) mapFragment;
		}
		return null;
	}

	
	private MapDelegate getGoogleMap() {
		SupportMapFragmentWrapper mapFragment = findMapFragment();
		return (mapFragment == null ? null : mapFragment.getMap());
	}
	private void afterMapSetup() {
		// Nothing to do
	}
	public boolean updateMap(boolean forced) {
		MapDelegate oldMap = map;
		MapDelegate newMap = getGoogleMap();
		// A rebuild happens only when it is forced, when no map is held yet, or when the map
		// instance changed. The result is true only when restoreMapState actually ran.
		if (forced || (oldMap == null) || (oldMap != newMap)) {
			if (newMap == null) {
				map = null;
				return false;
			}
			Bundle bundle = getArguments();
			// Without arguments the new map is not stored, so a later call retries. For example,
			// onStart may return false here and onResume may then rebuild.
			if (bundle == null) {
				return false;
			}
			map = newMap;
			restoreMapState(map, bundle);
			return true;
		}
		return false;
	}

	private boolean updateMapIfNeeded() {
		 return updateMap(false);
	}
	

	private void showChildFragment(Class<? extends Fragment> fragmentCls, Bundle bundle) {
		try {
			final Fragment fragment = fragmentCls.newInstance();
			fragment.setHasOptionsMenu(true);
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			// The map fragment is added only once, while the child back stack is empty; later
			// calls force a rebuild of the existing map instead.
			if (getChildFragmentManager().getBackStackEntryCount() == 0) {
				fragment.setArguments(bundle);
				transaction.replace(R.id.mapView, fragment, fragment.getClass().getSimpleName());
				transaction.addToBackStack(fragment.getClass().getSimpleName());
				transaction.commitAllowingStateLoss();
			} else if(getArguments() != null) {
				updateMap(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.map_view, container, false);
		initViews(view, savedInstanceState);
		initListeners(view);
		showChildFragment(SupportMapFragmentWrapper.class, null);
		return view;
	}

	private void restoreMapState(MapDelegate map, Bundle bundle) {
		boolean isCameraCenterOnPoint;
		// This flag selects the serialized geo point list from the arguments instead of a trip
		// lookup.
		isCameraCenterOnPoint = bundle.getBoolean("from past trips map card card");
		// The map is cleared and a new adapter is created, so repeated restores do not duplicate
		// markers.
		map.clear();
		markers = new TripBalloonAdapter(AppContext.getContext(), R.drawable.map_pin);
		markers.setListener(this);
		map.getUiSettings().setScrollEnabled(true);
		if (isCameraCenterOnPoint) {
			@SuppressWarnings("unchecked")
			final ArrayList<TripGeoPoint> geoArray = (ArrayList<TripGeoPoint>) bundle.getSerializable("geo array");
			for (final TripGeoPoint point : geoArray) {
				markers.addItem(new TripMapItem(point, R.drawable.map_pin));
			}
			markers.refreshMarkers(map);
		} else {
			final String trip_ID = bundle.getString("id");
			if (trip_ID != null) {
				trip = TripRepository.findTrip(trip_ID);
				if (trip != null) {
					itineraryItems = trip.getItems();
					populateMarkers(map, itineraryItems);
					if (markers.getCount() > 0) {
						// Coming from the trip map card, the camera is set to cover all markers;
						// otherwise it moves to the first marker at zoom 10.
						if (bundle.getBoolean("from trip map card")) {
							fitMapToItems(map);
						} else {
							moveCameraTo(map, currentPoint);
						}
					}
				}
			}
		}
		// The adapter handles info windows and their clicks and reports results through onResult;
		// this fragment takes the marker clicks.
		map.setInfoWindowAdapter(markers);
		map.setInfoWindowClickListener(markers);
		map.setMarkerClickListener(this);
		afterMapSetup();
	}

	@Override
	public boolean isAutoFullSwitch() {
		return true;
	}
	
	@Override
	public boolean hideOnDestroy() {
		return true;
	}

	@Override
	public void onResult(final Bundle result) {
		// The flag tells the item view that it was opened from the map.
		result.putBoolean("open from map", true);
		((MainActivity)getBaseActivity()).showFragment(ItemViewNavigationActivity.class, result);
	}

	@Override
	public void initListeners(View view) {
	}

	@Override
	public void initViews(View view, Bundle savedInstanceState) {
		initViews(view);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		markers = new TripBalloonAdapter(AppContext.getContext(), R.drawable.map_pin);
		markers.setListener(this);
	}

	@Override
	public boolean isRefreshable() {
		return false;
	}
	
	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
		final String TAG = "TripMapActivity";
		DebugLog.logDebug(TAG, "onCreateOptionsMenu");
		// While the container is visible, the menu is replaced by the map menu that carries the
		// next and previous actions.
		if (isContainerVisible()) {
			menu.clear();	
			inflater.inflate(R.menu.base_map_menu, menu);
		} else {
			super.onCreateOptionsMenu(menu, inflater);
		}
	}
	@Override
	public void onStart() {
		super.onStart();
		// Both onStart and onResume call this, but a rebuild only happens once a map instance is
		// present and has changed.
		updateMapIfNeeded();
	}

	@Override
	public void onResume() {
		super.onResume();
		updateMapIfNeeded();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		map = null;
	}

	@Override
	public void initViews(View view) {
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

}
