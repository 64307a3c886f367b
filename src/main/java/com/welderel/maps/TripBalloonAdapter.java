/*
 * Shows trip map items in the map balloon and turns marker taps into a Bundle delivered to a
 * BundleListener. onClick looks up the tapped marker's item. If that item carries an itinerary
 * item that is not an event (type 4) and has both a name and an id, openTrip packs them into a
 * Bundle and the tap counts as handled; otherwise MapMarkerAdapter's onClick runs. centerOnItem
 * moves the camera to an item and opens its marker's info window.
 */
package com.welderel.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletix.schemas.itinerary.ItineraryItem2;
import com.welderel.R;
import com.welderel.ViewHelper;
import com.welderel.gms.maps.MapDelegate;
import com.welderel.gms.maps.MarkerApi;

public class TripBalloonAdapter extends	MapMarkerAdapter<TripMapItem>
{
	public TripBalloonAdapter(Context context, int lastDifferentPinId)
	{
		super(context, lastDifferentPinId);
	}

	/**
	 * The arrow button is hidden only when arrow is true. With false, its visibility is left as it
	 * was.
	 */
	private void setBalloonText(View baloon, String mainText, String secondText,
			boolean arrow)
    {
    	if( baloon != null){
    		ViewHelper.setTextIfTextView( baloon.findViewById(R.id.baloon_title), mainText);
    		ViewHelper.setTextIfTextView( baloon.findViewById(R.id.baloon_text), secondText);
    		if(arrow){
				View arrowView = baloon.findViewById(R.id.btn_arrow);
				if(arrowView != null)
					arrowView.setVisibility(View.GONE);
    		}
    	}
    }

	/**
	 * Returns true whenever the context, name and id are all non-null, even if no listener is set,
	 * and that stops onClick from falling back to the base handler. The name is stored under
	 * trip_id_key and the id under selected_item_position_key.
	 */
	private boolean openTrip(String tripName, String tripId)
	{
		boolean openTrip = true;
		if (getContext() == null || tripName == null || tripId == null) {openTrip = false;}
		if (openTrip && listener!=null) {
			Bundle resultData = new Bundle();
			resultData.putString ("trip_id_key", tripName);
			resultData.putString ("selected_item_position_key", tripId);
			listener.onResult (resultData);
		}
		return openTrip;
	}

    @Override
    protected View inflateView(LayoutInflater inflater)
	{
    	return inflateBalloon(inflater);
	}

    @Override
    protected View prepareView(View v)
	{
    	setBalloonText(v, null, null, false);
    	return v;
	}

    @Override
	protected View bindView(View v, TripMapItem item, MarkerApi marker)
	{
        if( item != null){
            // The arrow is hidden only for items that have no itinerary entry.
            setBalloonText(v, item.getTripTitle(), item.getTripAddress(), item.getItem() == null);
        }
        v.requestLayout();
        return v;
	}

    /**
     * The same index selects both the item and its marker. If either of them, or the item's point,
     * is null, nothing happens.
     */
    public void centerOnItem(MapDelegate map, int itemIndex)
    {
        TripMapItem item = getItem(itemIndex);
        MarkerApi selectedMarker = getMarkerAt(itemIndex);
        if(item != null && selectedMarker != null)
        {
            TripGeoPoint geoPoint = item.getPoint();
            if(geoPoint != null)
            {
                map.moveCamera(map.getCameraController().newLatLng(geoPoint.googleLatLng()));
                selectedMarker.showInfoWindow();
            }
        }
    }

	public BundleListener listener;

	public void setListener (BundleListener listener)
	{
		this.listener = listener;
	}

    protected ViewGroup inflateBalloon(LayoutInflater inflater)
    {
    	return (ViewGroup) inflater.inflate(R.layout.map_baloon, null);
    }

	@Override
	public void onClick(MarkerApi marker)
	{
		boolean processed = false;
		if(marker != null)
		{
			TripMapItem item = getItemForMarker(marker);
			if(item != null)
			{
				ItineraryItem2 activeItem = item.getItem();
				String name = null;
				String id;
				if (activeItem == null) {
					id = null;
				} else {
					name = activeItem.getName();
					id = activeItem.getId();
				}
				// event items (type 4) are not opened
				if (activeItem!=null && activeItem.getItemType() != 4) {
					processed = openTrip(name,id);
				}
			}
		}
		if(!processed)
			super.onClick(marker);
	}

}
