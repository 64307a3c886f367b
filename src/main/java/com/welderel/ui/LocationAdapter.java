/*
 * Backs a filterable list of locations, each row showing a city, optionally with state and country
 * code, in the platform's one-line list layout. setLocations keeps only entries with a non-blank
 * city and, when asked, valid city-centre coordinates; LocationFilter narrows allLocations into
 * visibleLocations, which the count, item and view methods read.
 */
package com.welderel.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galletix.schemas.itinerary.Location;
import com.welderel.ServerUrlValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LocationAdapter extends BaseAdapter implements Filterable {

	private final Context context;
	/**
	 * Package-private so LocationFilter can read the full list and replace the visible one.
	 */
	List<Location> allLocations = new ArrayList<Location>();
	List<Location> visibleLocations = new ArrayList<Location>();
	private boolean includeRegion;

	public LocationAdapter(Context context, boolean includeRegion) {
		this.context = context;
		this.includeRegion = includeRegion;
	}

	/**
	 * A null collection clears the adapter. Null entries and entries with a blank city are always
	 * dropped; coordinates are checked only when areCoordinatesMandatory is true.
	 */
	public void setLocations(Collection<Location> locations, boolean areCoordinatesMandatory) {
		if(locations == null) {
			setAllLocations(new ArrayList<Location>());
		} else {
			List<Location> newLocations = new ArrayList<Location>();
			for(Location l : locations) {
				if(l != null && ServerUrlValidator.isNotBlank(l.getCity())) {
					if(!areCoordinatesMandatory || ServerUrlValidator.isValidCoordinate(l.getCityCenterLat(), l.getCityCenterLon())) {
						newLocations.add(l);
					}
				}
			}
			setAllLocations(newLocations);
		}
	}
	
	public void setAllLocations(List<Location> newAll) {
		this.allLocations = newAll;
		// Both fields point to the same list, so every location is visible until a filter
		// publishes a new list.
		visibleLocations = newAll;
	}

	@Override
	public int getCount() {
		return visibleLocations.size();
	}

	@Override
	public Filter getFilter() {
		return new LocationFilter(this);
	}

	@Override
	public Object getItem(int position) {
		return visibleLocations.get(position);
	}

	@Override
	public long getItemId(int position) {
		long id = position;
		id = id << 0;
		return id | (((long)visibleLocations.size()) << 32);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if(v == null) {
			v = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
		}
		TextView tv = (TextView) v.findViewById(android.R.id.text1);
		String loc = null;
		Location l = visibleLocations.get(position);
		if(includeRegion) {
			loc = ItineraryCardBuilder.joinWithCommas(l.getCity(), l.getStateOrProvince(), l.getCountryCode());
		}  else {
			loc = l.getCity();
		}
		
		// When the composed text is blank, the location's name is shown instead.
		if(ServerUrlValidator.isBlank(loc)) {
			loc = l.getName();
		}
		tv.setText(loc);
		return v;
	}
}
