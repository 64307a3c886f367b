/*
 * Shows a single pin on a map from intent extras and centres the camera on it. The superclass
 * onCreate adds the map fragment under its simple class name. Each onResume then looks the
 * fragment up by that tag until it hands back a map. The first time a map is ready and extras
 * exist, showRateUsIfNeeded draws the pin. Subclasses reuse this flow by overriding
 * showRateUsIfNeeded and reading mapController.
 */
package com.welderel.ui.activities.singlepane;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.google.android.gms.maps.model.LatLng;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.ServerUrlValidator;
import com.welderel.gms.maps.MapDelegate;
import com.welderel.gms.maps.MapInfoWindowAdapter;
import com.welderel.gms.maps.MarkerApi;
import com.welderel.gms.maps.MapInfoWindowClickListener;
import com.welderel.gms.maps.MapMarkerClickListener;
import com.welderel.gms.maps.SupportMapFragmentWrapper;
import com.welderel.maps.BaseGeoPoint;
import com.welderel.maps.MapItem;
import com.welderel.utils.DebugLog;

public class MapImplementationRootActivity extends SinglePaneActivity implements MapMarkerClickListener
{

	/**
	 * Null until attachMapIfNeeded finds a ready map; it is set once and then kept, so the map
	 * setup runs at most once per instance.
	 */
	protected MapDelegate mapController;

	private void setupActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(getString(R.string.map));
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	private void attachMapIfNeeded()
	{
		SupportMapFragmentWrapper mapFragment;
		if (mapController == null)
		{
			// The tag is the one initRefreshAnimation used, so this also finds the fragment the
			// fragment manager restores after recreation.
			mapFragment = (SupportMapFragmentWrapper) getSupportFragmentManager().findFragmentByTag(SupportMapFragmentWrapper.class.getSimpleName());

			MapDelegate map = mapFragment.getMap();
			// If the map is not ready yet, mapController stays null and the next onResume tries
			// again.
			if (map != null && this.getIntent() != null && this.getIntent().getExtras() != null)
			{
				mapController = map;
				showRateUsIfNeeded();
			}
		}
	}

	@SuppressWarnings("UnusedDeclaration")
	@Override
	public boolean onMarkerClick(MarkerApi marker)
	{
		return false;
	}

	@Override
	protected void initRefreshAnimation()
	{
		SupportMapFragmentWrapper mapFragment = SupportMapFragmentWrapper.newInstance();
		// setHasOptionsMenu lets the map fragment contribute items to the toolbar menu.
		mapFragment.setHasOptionsMenu(true);
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.content_frame, mapFragment, SupportMapFragmentWrapper.class.getSimpleName())
				.commit();
	}


	protected void showRateUsIfNeeded()
	{
		// Reads latitude and longitude as strings, two titles, and optional zoom, pin drawable and
		// animate flag, which default to 10, map_pin and true. Example: "12.5" and "-3.25" with
		// both titles set give one pin there, reached at zoom 10 by an animated camera move. A
		// missing value or an unparsable number only logs an error and leaves the cleared map.
		String lat = getIntent().getStringExtra("MAP_DEFAULT_PARAMETER_LATITUDE");
		String lng = getIntent().getStringExtra("MAP_DEFAULT_PARAMETER_LONGITUDE");
		String title = getIntent().getStringExtra("MAP_DEFAULT_PARAMETER_TITLE");
		String subtitle = getIntent().getStringExtra("MAP_DEFAULT_PARAMETER_TITLE2");
		int zoomLevel = getIntent().getIntExtra("MAP_DEFAULT_PARAMETER_ZOOM_LEVEL", 10);
		int pinIconId = getIntent().getIntExtra("MAP_DEFAULT_PARAMETER_PIN_ID", R.drawable.map_pin);
		boolean animateCamera = getIntent().getBooleanExtra("MAP_DEFAULT_PARAMETER_ANIMATE_CAMERA", true);

		// Clearing first removes markers left by any earlier setup.
		mapController.clear();

		// the map parameters are checked here, invalid ones are only logged
		if (!ServerUrlValidator.isEmpty(lat) && !ServerUrlValidator.isEmpty(lng) && title != null && subtitle != null)
		{
			double latInt = 0;
			double lngInt = 0;
			boolean ok = false;
			try
			{
				// Both strings are parsed before ok is set, so one bad number leaves ok false and
				// no pin is drawn.
				lngInt = Double.parseDouble(lng);
				latInt = Double.parseDouble(lat);
				ok = true;
			}
			catch (Exception e)
			{
				DebugLog.logErrorThrowable(this.getActivityName(), "double format exception", e);
			}

			// The my-location layer is turned on whenever the four values are present, even when
			// parsing failed.
			mapController.getUiSettings().setMyLocationEnabled(true);

			if (ok)
			{
				BaseGeoPoint point = new BaseGeoPoint(latInt, lngInt);
				MapItem item = new MapItem(point, title, subtitle);

				// The balloon adapter builds the marker from the item and also serves as the
				// info-window adapter and click listener below; both casts rely on it implementing
				// those interfaces.
				MapBalloonAdapter balloonsOverlay = new MapBalloonAdapter(this, AppContext.getContext(), pinIconId);

				balloonsOverlay.addItem(item);

				balloonsOverlay.refreshMarkers(mapController);

				// animateCamera moves smoothly, while moveCamera jumps straight to the target.
				if (animateCamera)
				{
					mapController.animateCamera(mapController.getCameraController().newLatLngZoom(new LatLng(latInt, lngInt), zoomLevel));
				}
				else
				{
					mapController.moveCamera(mapController.getCameraController().newLatLngZoom(new LatLng(latInt, lngInt), zoomLevel));
				}

				mapController.setInfoWindowAdapter((MapInfoWindowAdapter) balloonsOverlay);
				mapController.setInfoWindowClickListener((MapInfoWindowClickListener) balloonsOverlay);

				mapController.setMarkerClickListener(this);
			}
			else
			{
				DebugLog.logError(this.getActivityName(), "wrong parameters ");
			}
		}
		else
		{
			DebugLog.logError(this.getActivityName(), "wrong parameters ");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setupActionBar();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The up arrow acts like the back key.
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		attachMapIfNeeded();
	}
}
