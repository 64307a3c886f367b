/*
 * Shows trip items as markers on a MapView and opens one shared balloon view over a tapped marker.
 * Items are appended with addOverlay, which calls populate so the base overlay re-reads size and
 * createItem. A tap goes through onTap to showBaloon, which fills the balloon's title and text,
 * pans the map to the point and re-attaches the balloon there. mShowedOverlay remembers the last
 * opened index, so a second tap on the same visible marker hides the balloon instead. The static
 * helpers build labels from an item's type or a location's name.
 */
package com.welderel.maps;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.Hotel;
import com.galletix.schemas.itinerary.ItemBase;
import com.galletix.schemas.itinerary.ItineraryInfo;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.Train;
import com.galletix.schemas.itinerary.TrainLeg;
import com.welderel.BaloonLayout;
import com.welderel.R;
import com.welderel.utils.DeviceUtils;

import java.util.ArrayList;

public class TripMapOverlay extends ItemizedOverlay<OverlayItem> {
  private static final String TAG = TripMapOverlay.class.getSimpleName();

  private MapView mMapView;
  private BaloonLayout mBaloonDialog;
  private ArrayList<TripItemOverlay> mOverlays = new ArrayList<TripItemOverlay>();
  /**
   * Index of the item last shown in the balloon; -1 before any tap, so no tapped index can match
   * it.
   */
  private int mShowedOverlay = -1;

  public TripMapOverlay(Drawable defaultMarker, MapView mapView, BaloonLayout dialog) {
    // boundCenterBottom sets the marker bounds so the bottom center of the drawable sits on the
    // point.
    super(boundCenterBottom(defaultMarker));
    mMapView = mapView;
    mBaloonDialog = dialog;
  }

  public void addOverlay(TripItemOverlay overlay) {
    mOverlays.add(overlay);
    // populate must follow each change to mOverlays so the base overlay rebuilds its items from
    // size and createItem.
    populate();
  }

  @Override
  protected OverlayItem createItem(int index) {
    return mOverlays.get(index);
  }

  @Override
  public int size() {
    return mOverlays.size();
  }

  @Override
  protected boolean onTap(int index) {
    showBaloon(index);
    return true;
  }

  public void showBaloon(final int index) {
    // hide the baloon if this overlay is already shown
    if (mShowedOverlay == index && mBaloonDialog.getVisibility() == View.VISIBLE) {
      mBaloonDialog.setVisibility(View.INVISIBLE);
    } else {
      mShowedOverlay = index;
      final TripItemOverlay tappedOverlay = mOverlays.get(index);
      mBaloonDialog.setVisibility(View.VISIBLE);
      // Removing first lets addView below re-attach the single balloon at the new point, since a
      // view cannot be added while it already has a parent.
      mMapView.removeView(mBaloonDialog);

      final TripGeoPoint geoPoint = ((TripGeoPoint) mOverlays.get(index).getPoint());

      ((TextView) mBaloonDialog.findViewById(R.id.baloon_title)).setText(getTitle(tappedOverlay));

      String title = getTitleFromLocation(((TripGeoPoint) tappedOverlay.getPoint()).getLocation());
      ((TextView) mBaloonDialog.findViewById(R.id.baloon_text)).setText(title);

      mMapView.getController().animateTo(geoPoint);

      // show and place baloon
      int dialogWidth = DeviceUtils.convertPxToDip(230);
      int dialogHeight = DeviceUtils.convertPxToDip(120);

      mMapView.addView(mBaloonDialog, new MapView.LayoutParams(dialogWidth, dialogHeight,
          geoPoint, MapView.LayoutParams.BOTTOM_CENTER));
    }
  }

  private String getTitle(TripItemOverlay overlay) {
    ItemBase item = overlay.getItem();
    TripGeoPoint point = (TripGeoPoint) overlay.getPoint();
    return getAddressForMapByItem(item, point.isStartPoint());
  }

  public static String getTitleFromLocation(Location location) {
    // Falls back from name to city to the empty string, and a null location also gives the empty
    // string, so this never returns null.
    String title = "";
	if(location!=null) 
	{
		title = location.getName();
		if (title == null) {
		  if (location.getCity() != null) {
			title = location.getCity();
		  } else {
			title = "";
		  }
		}
	}
    return title;
  }

  public static String getAddressForMapByItem(ItemBase item, boolean isStartPoint) {
    String title = "";

    // Type ids without a case leave the empty string. Each cast relies on the item subclass
    // matching its id, and the train label uses the first leg's company for both ends.
    switch (item.getTypeId()) {
      case 2: // flight
        title = isStartPoint ? "Departure airport" : "Destination airport";
        break;
      case 3: // hotel
        title = "Hotel (" + ((Hotel) item).getName() + ")";
        break;
      case 1: // car rental
        title =
            isStartPoint ? "Car pickup (" + ((CarRental) item).getRentalCompany() + ")"
                : "Car dropoff (" + ((CarRental) item).getRentalCompany() + ")";
        break;
      case 6: // train
        title =
            isStartPoint ? "Departure (" + ((TrainLeg) ((Train) item).getTrainLeg().get(0)).getCompany() + ")"
                : "Destination (" + ((TrainLeg) ((Train) item).getTrainLeg().get(0)).getCompany() + ")";
        break;
      case 5: // meeting
        title = ((Meeting) item).getTitle();
        break;
      case 4: // itinerary info
        title = ((ItineraryInfo) item).getLocation() != null
            ? ((ItineraryInfo) item).getLocation().getCity() : "";
        break;
    }

    return title;
  }
}
