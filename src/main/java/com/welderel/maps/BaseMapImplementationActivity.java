/*
 * Fragment that shows a single pinned location in a child map fragment. It reads coordinates,
 * labels, zoom, pin drawable and camera mode from its own arguments bundle. onCreateView inflates
 * the layout and adds the map fragment. onStart and onResume both call updateMap, which fetches
 * the child map's delegate and calls configureMap only when that delegate differs from the last
 * configured one, so repeated resumes do not rebuild the marker. Back is handled by finishing the
 * whole host activity when the fragment was opened from a notification, and on tablets the root
 * view is hidden and then faded in after its first layout.
 */
package com.welderel.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.welderel.AppContext;
import com.welderel.BaseFullFragment;
import com.welderel.R;
import com.welderel.TripUtils;
import com.welderel.base.MainActivity;
import com.welderel.gms.maps.MapDelegate;
import com.welderel.gms.maps.MarkerApi;
import com.welderel.gms.maps.MapMarkerClickListener;
import com.welderel.gms.maps.SupportMapFragmentWrapper;
import com.welderel.utils.DebugLog;

public class BaseMapImplementationActivity extends BaseFullFragment implements MapMarkerClickListener {

	private static final String TAG = BaseMapImplementationActivity.class.getSimpleName();

	/**
	 * Last delegate that configureMap ran on; updateMap compares it by identity to spot a new map,
	 * and onDestroy clears it.
	 */
	private MapDelegate mapDelegate;
	
	@Override
	public void initViews(View view) {
		// On tablets the listener hides the view on its first layout, asks the host to show only
		// its right pane, then fades the view back in.
		if (isTablet()) {
			view.getViewTreeObserver().addOnGlobalLayoutListener(new FadeInOnLayoutListener(this, view));
		}
	}

	@Override
	public void initListeners(View view) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
		super.onCreateView(inflater, container, args);
		View rootView = inflater.inflate(R.layout.map_view, container, false);
		if (getArguments() != null) {
			// With this flag the orientation is locked and layout padding is dropped so the map
			// fills the whole view.
			if (getArguments().getBoolean("MAP_DEFAULT_PARAMETER_REMOVE_PADDING")) {
				getBaseActivity().lockOrientation();
				rootView.setPadding(0, 0, 0, 0);
			}
		}
		initViews(rootView, args);
		// The map fragment gets no arguments; this fragment configures it later from its own
		// bundle through updateMap.
		addMapFragment(SupportMapFragmentWrapper.class, null);
		initListeners(rootView);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// onStart has already called updateMap; this second call reconfigures only if the child
		// map now returns a different delegate.
		updateMap();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cleared so that any delegate found afterwards counts as new and gets configured again.
		mapDelegate = null;	
	}

	@Override
	public void onStart() {
		super.onStart();
		updateMap();
	}
	
	/**
	 * Defaults: zoom 10, the map_pin drawable and an animated camera. The map is cleared before
	 * validation, so it ends up empty if any parameter is bad.
	 */
	private void configureMap(MapDelegate mapDelegate, Bundle arguments) {
		String latitudeStr = arguments.getString("MAP_DEFAULT_PARAMETER_LATITUDE");
		String longitudeStr = arguments.getString("MAP_DEFAULT_PARAMETER_LONGITUDE");
		String title = arguments.getString("MAP_DEFAULT_PARAMETER_TITLE");
		String subtitle = arguments.getString("MAP_DEFAULT_PARAMETER_TITLE2");
		int zoomLevel = arguments.getInt("MAP_DEFAULT_PARAMETER_ZOOM_LEVEL", 10);
		int pinId = arguments.getInt("MAP_DEFAULT_PARAMETER_PIN_ID", R.drawable.map_pin);
		boolean animateCamera = arguments.getBoolean("MAP_DEFAULT_PARAMETER_ANIMATE_CAMERA", true);
		double longitude = 0;
		double latitude = 0;
		boolean parsedCorrectly = false;
		mapDelegate.clear();
		// An empty coordinate string or a missing title or subtitle logs an error and leaves the
		// map cleared, with nothing added and zoom controls untouched.
		if (TripUtils.isEmpty(latitudeStr) || TripUtils.isEmpty(longitudeStr) || title == null || subtitle == null) {
			DebugLog.logError(TAG, "wrong parameters ");
		} else {
			try {
				// For example "48.85" parses to 48.85, while "abc" throws NumberFormatException;
				// the catch logs it and parsedCorrectly stays false, so no marker is placed.
				longitude = Double.parseDouble(longitudeStr);
				latitude = Double.parseDouble(latitudeStr);
				parsedCorrectly = true;
			} catch (Exception e) {
				DebugLog.logErrorThrowable(TAG, "double format exception", e);
			}
			// Runs whether or not parsing succeeded, so zoom is enabled even on a map with no
			// marker.
			mapDelegate.getUiSettings().setZoomEnabled(true);
			
			if (parsedCorrectly) {
				BaseGeoPoint baseGeoPoint = new BaseGeoPoint(latitude, longitude);
				MapItem<BaseGeoPoint> mapItem = new MapItem<>(baseGeoPoint, title, subtitle);

				// A new adapter holding only this one item is built on each configuration, and its
				// marker is placed on the delegate before the camera moves.
				MapBalloonAdapter locationBaloonAdapter = new MapBalloonAdapter(this, AppContext.getContext(), pinId);
				locationBaloonAdapter.addItem(mapItem);
				locationBaloonAdapter.refreshMarkers(mapDelegate);
				// Both branches centre the same point at the same zoom; only the animation
				// differs.
				if (animateCamera) {
					mapDelegate.animateCamera(mapDelegate.getCameraController().newLatLngZoom(new LatLng(latitude, longitude), zoomLevel));
				} else {
					mapDelegate.moveCamera(mapDelegate.getCameraController().newLatLngZoom(new LatLng(latitude, longitude), zoomLevel));
				}
				// The same adapter supplies the info window contents and handles clicks on them,
				// while marker clicks themselves come to this fragment.
				mapDelegate.setInfoWindowAdapter(locationBaloonAdapter);
				mapDelegate.setInfoWindowClickListener(locationBaloonAdapter);
				mapDelegate.setMarkerClickListener(this);
			} else {
				DebugLog.logError(TAG, "wrong parameters ");
			}
		}
	}
    
	/**
	 * Any existing child back stack entry is popped first, so at most one map fragment stays on
	 * it. Any exception, such as one from newInstance, is printed and swallowed, which leaves the
	 * fragment without a map.
	 */
	private void addMapFragment(Class<? extends Fragment> fragClass, Bundle args) {
		try {
			Fragment fragment = fragClass.newInstance();
			fragment.setHasOptionsMenu(true);
			FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
			if (getChildFragmentManager().getBackStackEntryCount() > 0) {
				getChildFragmentManager().popBackStackImmediate();
			}
			fragment.setArguments(args);
			// The tag is the class's simple name, which findMapFragment uses to find this fragment
			// again.
			fragmentTransaction.replace(R.id.mapView, fragment, fragment.getClass().getSimpleName());
			fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
			// Allows the commit even after the host has saved its state, where a plain commit
			// would throw.
			fragmentTransaction.commitAllowingStateLoss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onMarkerClick(MarkerApi marker) {
		// Returns false, so the click is reported as not consumed here.
		return false;
	}

	@Override
	public void doResume() {
		super.doResume();
	}

	@Override
	public void initViews(View rootView, Bundle args) {
		initViews(rootView);
	}

	private boolean updateMap() {
		return updateMap(false);
	}

	/**
	 * Returns true only when configureMap ran. Example: previous is null and the child map has a
	 * delegate and arguments exist, so it is configured; on the next call previous equals current,
	 * so nothing happens unless force is set. When arguments are null, mapDelegate is not updated,
	 * so a later call tries again.
	 */
	private boolean updateMap(boolean force) {
		boolean updated = false;
	
		MapDelegate previous = mapDelegate;
		MapDelegate current = findMapDelegate();
		if (force || previous == null || previous != current) {
			if (current == null) {
				mapDelegate = null;
			} else {
				Bundle arguments = getArguments();
				if (arguments != null) {
					mapDelegate = current;
					configureMap(current, arguments);
					updated = true;
				}
			}
		}
	
		return updated;
	}
	
	private SupportMapFragmentWrapper findMapFragment() {
		SupportMapFragmentWrapper fragment = null;
		// The lookup is by tag; instanceof is false for a null result as well as for a fragment of
		// another type.
		Fragment found = getChildFragmentManager().findFragmentByTag(SupportMapFragmentWrapper.class.getSimpleName());
		if (found instanceof SupportMapFragmentWrapper) {
			fragment = (SupportMapFragmentWrapper) found;
		}
		return fragment;
	}
	
	private MapDelegate findMapDelegate() {
		SupportMapFragmentWrapper mapFragment = findMapFragment();
		// Null when the child fragment is not attached yet; updateMap then sets mapDelegate to
		// null.
		return mapFragment == null ? null : mapFragment.getMap();
	}

	@Override
	protected boolean amIVisible() {
		return true;
	}

	@Override
	public boolean onBackPressed() {
		// When OPEN_FROM is FROM_NOTIFICATION, the whole host activity is finished instead of the
		// normal back step, and true reports that back was handled.
		if (getArguments() != null) {
			if (getArguments().containsKey("OPEN_FROM")) {
				if ("FROM_NOTIFICATION".equals(getArguments().getString("OPEN_FROM"))) {
					getBaseActivity().finish();
					return true;
				}
			}
		}
		return super.onBackPressed();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up arrow is sent through the activity's own back handling rather than dealt with
		// here.
		if (item.getItemId() == android.R.id.home) {
			getBaseActivity().onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void initActionBar() {
		((MainActivity) getBaseActivity()).lockDrawer(false);
		ActionBar actionBar = getBaseActivity().getSupportActionBar();
		// Any custom action bar view is turned off and removed, and the plain "map" title with an
		// Up arrow is shown.
		actionBar.setDisplayShowCustomEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setCustomView(null);
		actionBar.setTitle(getString(R.string.map));
	}

	@Override
	public boolean hideOnDestroy() {
		return false;
	}

	@Override
	public boolean isRefreshable() {
		return false;
	}

	@Override
	public boolean isAutoFullSwitch() {
		return true;
	}

}
