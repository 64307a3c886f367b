/*
 * Map screen that runs in one of two modes read from the launching intent. Trip mode loads an
 * itinerary by id, adds one single-pin overlay per mappable location, centres on the first and
 * offers next/previous menu actions that step through pins by sequence. Item mode shows one pin
 * from latitude, longitude and title extras. Either way, tapping a pin calls showBalloon back
 * through the BalloonListener interface, which places the balloon above the pin and records the
 * selection.
 */
package com.welderel.maps;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.amazon.geo.maps.MapActivity;
import com.amazon.geo.maps.MapController;
import com.amazon.geo.maps.MapView;
import com.galletix.schemas.itinerary.CarRentalItem;
import com.galletix.schemas.itinerary.FlightItem;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.ItineraryHolder;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.EventItem;
import com.galletix.schemas.itinerary.TextItem;
import com.galletix.schemas.itinerary.TransferItem;
import com.galletix.schemas.itinerary.TripItem;
import com.welderel.ItineraryLoader;
import com.welderel.MapDrawableIds;
import com.welderel.MapLayoutIds;
import com.welderel.MapMenuIds;
import com.welderel.MapStringIds;
import com.welderel.MapStyleIds;
import com.welderel.MapViewIds;
import com.welderel.StringUtils;
import com.welderel.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

public class KindleMapActivity extends MapActivity implements BalloonListener {
    /**
     * Intent extra keys for item mode; latitude and longitude are read as strings and parsed, zoom
     * level and pin id as ints.
     */
    public static final String MAP_PARAMETER_LATITUDE = "MAP_DEFAULT_PARAMETER_LATITUDE";
    public static final String MAP_PARAMETER_LONGITUDE = "MAP_DEFAULT_PARAMETER_LONGITUDE";
    public static final String MAP_PARAMETER_TITLE = "MAP_DEFAULT_PARAMETER_TITLE";
    public static final String MAP_PARAMETER_ZOOM_LEVEL = "MAP_DEFAULT_PARAMETER_ZOOM_LEVEL";
    public static final String MAP_PARAMETER_TITLE2 = "MAP_DEFAULT_PARAMETER_TITLE2";
    public static final String MAP_PARAMETER_PIN_ID = "MAP_DEFAULT_PARAMETER_PIN_ID";

    /**
     * Extra keys for trip mode's itinerary id and for the required MapMode value.
     */
    public static final String MAP_PARAMETER_ID = "id";
    public static final String MAP_MODE_KEY = "kindle_map_mode_key";

    public enum MapMode {
        TRIP_MAP, ITEM_MAP
    }

    /**
     * Pin drawable height in pixels, used to lift balloons above the pin.
     */
    private int pinHeight;
    private ItineraryHolder itineraryHolder;
    private List<TripItem> items;
    private View balloonView;

    private MapView mapView;
    private MapController mapController;
    private KTripGeoPoint centerPoint;
    /**
     * One overlay per pin in trip mode, in the same order as the pins' sequence numbers; stays
     * null in item mode.
     */
    private ArrayList<KBaseItemizedOverlay> overlays;

    /**
     * Next sequence number; it advances only when a pin is actually added, so it always equals the
     * overlay list size.
     */
    private int nextIndex;
    private MapMode mode;
    /**
     * Sequence of the pin whose balloon was last shown, or 0 before any tap.
     */
    private int selectedIndex;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setTheme(MapStyleIds.ActionbarCustomStyle);
        setContentView(MapLayoutIds.activity_kindle_map);

        // The extras and the mode value must be present, since the switch below needs a non-null
        // mode.
        mode = (MapMode) getIntent().getExtras().getSerializable(MAP_MODE_KEY);
        mapView = (MapView) findViewById(MapViewIds.kindle_mapview);
        mapController = mapView.getController();
        mapController.setZoom(10);
        mapView.setBuiltInZoomControls(true);
        Resources res = getResources();
        Drawable pinIcon = res.getDrawable(MapDrawableIds.map_pin);

        // Read once so balloon offsets match the default pin size.
        pinHeight = pinIcon.getIntrinsicHeight();

        switch (mode) {

            case TRIP_MAP:
                overlays = new ArrayList<KBaseItemizedOverlay>();
                // A missing id or an unknown itinerary leaves the map with no pins.
                String id = getIntent().getExtras().getString(MAP_PARAMETER_ID);
                if (id != null) {
                    itineraryHolder = ItineraryLoader.getItinerary(id);
                    if (itineraryHolder != null) {
                        items = itineraryHolder.getItems();
                        addAllPins();
                    }
                }
                break;


            case ITEM_MAP:

                Bundle extras = getIntent().getExtras();
                String lat = extras.getString(MAP_PARAMETER_LATITUDE);
                String lon = extras.getString(MAP_PARAMETER_LONGITUDE);
                String title = extras.getString(MAP_PARAMETER_TITLE);
                String title2 = extras.getString(MAP_PARAMETER_TITLE2);
                int zoomLevel = extras.getInt(MAP_PARAMETER_ZOOM_LEVEL, 10);
                int pinId = extras.getInt(MAP_PARAMETER_PIN_ID, MapDrawableIds.map_pin);
                // Both coordinates must be non-empty and both titles non-null; otherwise an error
                // is logged and no pin is shown.
                if (!StringUtils.isEmpty(lat) && !StringUtils.isEmpty(lon) && title != null && title2 != null) {
                    double dlat = 0, dlon = 0;

                    boolean flag = false;
                    // Any parse failure leaves flag false, so a half-parsed pair is never used.
                    try {
                        dlon = Double.parseDouble(lon);
                        dlat = Double.parseDouble(lat);
                        flag = true;
                    } catch (Exception e) {
                        AppLog.d("double format exception", e);
                    }
                    if (flag) {
                        // The single item-map pin counts as primary and has no source location or
                        // trip item.
                        KTripGeoPoint geoPoint = new KTripGeoPoint(true, dlat, dlon, null);
                        Drawable icon = getResources().getDrawable(pinId);
                        KBaseItemizedOverlay baseOverlay = new KBaseItemizedOverlay(icon, this, mode);
                        // With no trip item, the balloon text comes from the label and subtitle
                        // set next.
                        KTripItemOverlay tripItemOverlay = new KTripItemOverlay(geoPoint, null, pinId);
                        tripItemOverlay.setLabel(title);
                        tripItemOverlay.setSubtitle(title2);
                        baseOverlay.setListener(this);
                        baseOverlay.addItem(tripItemOverlay);
                        mapController.setZoom(zoomLevel);
                        mapController.animateTo(geoPoint);
                        mapView.getOverlays().add(baseOverlay);
                    } else {
                        AppLog.e("wrong parameters ");
                    }
                } else {
                    AppLog.e("wrong parameters ");
                }
                break;
        }
        // Runs in both modes; the action bar's up button returns through onBackPressed.
        super.setTitle(MapStringIds.map);
        ActionBar bar = getActionBar();
        bar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        bar.setDisplayHomeAsUpEnabled(true);
        bar.setHomeButtonEnabled(true);

    }



    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }


    // item types: 1 car rental, 2 flight, 3 text, 4 hotel, 5 event, 6 transfer
    private void addPinForLocation(TripItem item, Location location) {

        // Marks whether this location is the item's departure or pick-up end; every other type is
        // treated as primary.
        boolean flag = true;
        switch (item.getType()) {
            case 1:
                // Reference comparison: the flag is true only when the caller passed the same
                // Location object the item returns.
                flag = ((CarRentalItem) item).getPickUpLocation() == location;
                break;
            case 2:
                // Compared against the main segment, while addAllPins passes locations from the
                // first segment, so the flag holds only when those are the same object; the
                // transfer case works the same way.
                flag = (((FlightItem) item).getMainSegment().getDepartureLocation() == location);
                break;
            case 6:
                flag = (((TransferItem) item).getMainSegment().getDepartureLocation() == location);
                break;
        }
        KTripGeoPoint geoPoint = null;

        // A zero latitude or longitude is treated as unset and the location gets no pin, e.g. a
        // point exactly on the equator.
        if (location != null && location.getLatitude() != 0 && location.getLongitude() != 0) {
            geoPoint = new KTripGeoPoint(flag, location.getLatitude(), location.getLongitude(), location);
        }
        if (geoPoint != null) {

            int pinId = PinIconResolver.getPinId(item);
            Drawable icon = getResources().getDrawable(pinId);
            KBaseItemizedOverlay baseOverlay = new KBaseItemizedOverlay(icon, this, mode);
            KTripItemOverlay tripItemOverlay = new KTripItemOverlay(geoPoint, item, pinId);
            // The sequence equals this overlay's index in overlays, which next and previous rely
            // on.
            tripItemOverlay.setSequence(nextIndex);
            baseOverlay.addItem(tripItemOverlay);
            baseOverlay.setListener(this);
            overlays.add(baseOverlay);
            nextIndex++;
        }

    }

    private void addAllPins() {
        // Restarting at 0 keeps sequence numbers aligned with the fresh overlay list.
        nextIndex = 0;
        FlightItem flight;
        CarRentalItem car;
        TextItem text;
        HotelItem hotel;
        TransferItem transfer;
        EventItem event;

        for (int i = 0; i < items.size(); i++) {
            TripItem item = items.get(i);
            switch (item.getType()) {

                case 2:
                    flight = (FlightItem) item;
                    addPinForLocation(item, (flight.getSegments().get(0)).getDepartureLocation());
                    addPinForLocation(item, (flight.getSegments().get(0)).getArrivalLocation());

                    break;
                case 1:
                    car = (CarRentalItem) item;
                    addPinForLocation(item, car.getPickUpLocation());
                    // A rental returned where it was picked up gets a single pin.
                    if (!car.isSameLocation()) addPinForLocation(item, car.getDropOffLocation());
                    break;
                case 5:
                    event = (EventItem) item;
                    addPinForLocation(item, event.getLocation());
                    break;
                case 3:
                    text = (TextItem) item;
                    addPinForLocation(item, text.getLocation());
                    break;
                case 6:
                    transfer = (TransferItem) item;
                    addPinForLocation(item, transfer.getSegments().get(0).getDepartureLocation());
                    addPinForLocation(item, transfer.getSegments().get(0).getArrivalLocation());
                    break;

            }
        }
        // The hotel is pinned last, after every listed item; getHotel must not return null.
        hotel = itineraryHolder.getHotel();
        addPinForLocation(hotel, hotel.getLocation());
        if (overlays.size()>0){
            // The first added pin becomes the map centre; with no pins the map keeps its default
            // view.
            KTripItemOverlay itemOverlay = overlays.get(0).getItem(0);
            centerPoint = itemOverlay==null? null: itemOverlay.getTripPoint();

        }
        // All overlays are attached at once after the loop; addPinForLocation only collects them.
        mapView.getOverlays().addAll(overlays);
        if (centerPoint != null) {
            mapController.animateTo(centerPoint);
        }
        // Starting at 0 means the first Next selects the second pin, since pin 0 counts as
        // selected.
        selectedIndex = 0;
    }


    @Override
    public void showBalloon(View balloon, KTripItemOverlay itemOverlay) {
        KTripGeoPoint geoPoint = itemOverlay.getTripPoint();
        // Only one balloon is shown at a time: the previous one is removed before the new one is
        // added.
        if (balloonView != null) {
            mapView.removeView(balloonView);
        }
        // The view is added first so it has layout params, which are then cast to MapView's type.
        mapView.addView(balloon);
        MapView.LayoutParams params = (MapView.LayoutParams) balloon.getLayoutParams();
        params.point = geoPoint;
        // Offset upward by 2.5 pin heights; for a 40-pixel pin the balloon sits 100 pixels above
        // the point.
        params.y = (int) (-2.5F * pinHeight);
        balloon.setLayoutParams(params);
        mapView.requestLayout();
        balloonView = balloon;
        KTripGeoPoint point = itemOverlay.getTripPoint();
        mapController.animateTo(point);
        // Records the tapped pin so next and previous step from it.
        selectedIndex = itemOverlay.getSequence();
    }

    @Override
    public void clearBalloon() {
        if (this.balloonView != null) {
            mapView.removeView(this.balloonView);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The next and previous actions exist only in trip mode, the only mode that builds
        // overlays.
        if (mode == MapMode.TRIP_MAP) {
            MenuInflater inflater = new MenuInflater(this);
            inflater.inflate(MapMenuIds.base_map_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            flag = true;
        }
        else if (item.getItemId() == MapViewIds.base_map_menu_action_next) {
            int limit = overlays.size();

            // Example: with 3 pins and selectedIndex 2, limit - 1 is 2, so Next does nothing at
            // the last pin.
            if (selectedIndex < limit - 1) {
                KBaseItemizedOverlay overlay = overlays.get(selectedIndex + 1);
                // Tapping index 0 opens that overlay's only pin, and showBalloon then updates
                // selectedIndex.
                overlay.onTap(0);
            }

            flag = true;

        } else if (item.getItemId() == MapViewIds.base_map_menu_action_previous) {


            // At the first pin Previous does nothing.
            if (selectedIndex > 0) {
                KBaseItemizedOverlay overlay = overlays.get(selectedIndex - 1);
                overlay.onTap(0);
            }

            flag = true;

        }


        else {
            flag = super.onOptionsItemSelected(item);
        }
        return flag;
    }

}
