/*
 * Base adapter that turns a list of map items into markers and builds their info windows. Items
 * are added with addItem; refreshMarkers then adds one marker per item to a map delegate and fills
 * three lookups linking marker id, item and list index, which getItemForMarker, getMarkerAt and
 * getSelectedIndex read. Subclasses supply the info-window view through inflateView, prepareView
 * and bindView, called in that order each time contents are requested. Calling refreshMarkers
 * again rebuilds the lookups and clears the selection but does not remove markers already on the
 * map.
 */
package com.welderel.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.welderel.gms.maps.BitmapDescriptor;
import com.welderel.gms.maps.MapConfig;
import com.welderel.gms.maps.MapDelegate;
import com.welderel.gms.maps.MapInfoWindowAdapter;
import com.welderel.gms.maps.MarkerApi;
import com.welderel.gms.maps.MapInfoWindowClickListener;
import com.welderel.gms.maps.DescriptorFactory;
import com.welderel.gms.maps.MarkerOptionsApi;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class MapMarkerAdapter<TItem extends MapItem<?>> implements MapInfoWindowAdapter, MapInfoWindowClickListener {
	private final ArrayList<TItem> items = new ArrayList<TItem>();
	/**
	 * The three lookups are refilled only by refreshMarkers. Keys are list positions, so an item
	 * whose marker could not be added leaves a gap: with items 0, 1 and 2 where 1 fails,
	 * markersByIndex holds only 0 and 2.
	 */
	private final HashMap<String, TItem> itemsByMarkerId = new HashMap<String, TItem>();
	@SuppressLint("UseSparseArrays")
	private final HashMap<Integer, MarkerApi> markersByIndex = new HashMap<Integer, MarkerApi>();
	private final HashMap<String, Integer> indexByMarkerId = new HashMap<String, Integer>();

	private View cachedView = null;
	private int defaultIconResId;
	private Context context;
	/**
	 * List index of the marker whose info contents were last requested; null when none, after a
	 * null marker, or after refreshMarkers.
	 */
	private Integer selectedIndex = null;

	public MapMarkerAdapter(Context context, int defaultIconResId) {
		this.context = context;
		this.defaultIconResId = defaultIconResId;
	}

	protected Context getContext() {
		return context;
	}

	protected abstract View inflateView(LayoutInflater inflater);

	protected abstract View prepareView(View view);

	protected abstract View bindView(View view, TItem item, MarkerApi marker);

	@Override
	public View getInfoContents(MarkerApi marker) {
		View infoWindow = null;
		// A null marker clears the selection.
		if (marker != null) {
			// A new view is inflated on every request; no view is reused here.
			View view = createView();
			if (view != null) {
				prepareView(view);
				infoWindow = bindView(view, getItemForMarker(marker), marker);
			}
			// Set even if no view could be built; a marker id unknown to this adapter gives null.
			selectedIndex = indexByMarkerId.get(marker.getId());
		} else {
			selectedIndex = null;
		}
		return infoWindow;
	}
	
	@Override
	public View getInfoWindow(MarkerApi marker) {
		return null;
	}

	public MarkerApi getMarkerAt(int index) {
		return markersByIndex.get(index);
	}

	public MarkerOptionsApi createMarkerOptions(TItem item, MapConfig mapConfiguration) {
		return fillMarkerOptions(item, mapConfiguration.newMarker(), mapConfiguration);
	}

	/**
	 * The icon comes from the item's own overlay first, then from defaultIconResId when that is
	 * nonzero, otherwise no icon is set. A null position, title or snippet is skipped rather than
	 * written into the options.
	 */
	protected MarkerOptionsApi fillMarkerOptions(TItem item, MarkerOptionsApi markerOptions, DescriptorFactory mapConfiguration) {
		markerOptions.setDraggable(false);
		BaseGeoPoint position = item.getPoint();

		if (position != null) {
			markerOptions.position(position.googleLatLng());
		}

		BitmapDescriptor icon = item.resolveOverlay(mapConfiguration);

		if (icon == null && defaultIconResId != 0) {
			icon = mapConfiguration.fromHue(defaultIconResId);
		}

		if (icon != null) {
			markerOptions.icon(icon);
		}

		String title = item.getTitle();
		if (title != null) {
			markerOptions.title(title);
		}
		String snippet = item.getSnippet();
		if (snippet != null) {
			markerOptions.snippet(snippet);
		}

		return markerOptions;
	}

	public void refreshMarkers(MapDelegate mapDelegate) {
		// Lookups and selection are reset before markers are added, so ids from an earlier refresh
		// never resolve.
		itemsByMarkerId.clear();
		markersByIndex.clear();
		indexByMarkerId.clear();
		int count = items.size();
		selectedIndex = null;
		// With a null delegate the lookups are still cleared, but no markers are created.
		if (mapDelegate != null) {
			MapConfig configuration = mapDelegate.getConfig();
			for (int i = 0; i < count; i++) {
				TItem item = items.get(i);
				if (item != null) {
					MarkerOptionsApi markerOptions = createMarkerOptions(item, configuration);
					if (markerOptions != null) {
						MarkerApi marker = mapDelegate.addMarker(markerOptions);
						if (marker != null) {
							String markerId = marker.getId();
							itemsByMarkerId.put(markerId, item);
							// The list position is the index, not a counter of added markers, so
							// getItem(i) and getMarkerAt(i) refer to the same item.
							Integer markerIndex = i;
							markersByIndex.put(markerIndex, marker);
							indexByMarkerId.put(markerId, markerIndex);
						}
					}
				}
			}
		}
	}

	public void addItem(TItem item) {
		// Null items are ignored.
		if (item != null) {
			items.add(item);
		}
	}

	protected View createView() {
		return inflateView((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
	}

	public TItem getItem(int position) {
		// Out-of-range positions give null instead of throwing.
		return (position >= 0 && position < items.size() ? items.get(position) : null);
	}

	public int getSelectedIndex() {
		Integer position = selectedIndex;
		// Gives -1 when nothing is selected or when the selected index has no marker, e.g.
		// selectedIndex 1 where item 1's marker failed.
		return (position == null || getMarkerAt(position) == null ? -1 : position.intValue());
	}

	@Override
	public void onClick(MarkerApi marker) {
		if (marker != null) {
			// Clicking an info window only hides it.
			marker.hideInfoWindow();
		}
	}

	public int getCount() {
		return items.size();
	}

	public TItem getItemForMarker(MarkerApi marker) {
		// Null for a null marker or for a marker this adapter did not add.
		return (marker == null ? null : itemsByMarkerId.get(marker.getId()));
	}
}
