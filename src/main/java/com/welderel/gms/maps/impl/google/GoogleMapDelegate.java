/*
 * Implements MapDelegate on top of one GoogleMap. App-level camera events and marker options are
 * unwrapped to CameraUpdate and MarkerOptions through GmsUtils. When the map is null or unwrapping
 * yields null, calls do nothing or return null, and the timed animateCamera instead reports
 * onCancel to its callback. Markers created by addMarker are kept in a table keyed by id, and each
 * listener wrapper looks the native Marker up there, so app listeners receive the very MarkerApi
 * objects that addMarker returned and never see untracked markers. clear empties the native map
 * and the table together.
 */
package com.welderel.gms.maps.impl.google;

import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welderel.gms.maps.CameraCallback;
import com.welderel.gms.maps.CameraController;
import com.welderel.gms.maps.CameraEvent;
import com.welderel.gms.maps.GmsUtils;
import com.welderel.gms.maps.MapCallback;
import com.welderel.gms.maps.MapConfig;
import com.welderel.gms.maps.MapDelegate;
import com.welderel.gms.maps.MapInfoWindowAdapter;
import com.welderel.gms.maps.MarkerApi;
import com.welderel.gms.maps.MapInfoWindowClickListener;
import com.welderel.gms.maps.MapMarkerClickListener;
import com.welderel.gms.maps.MarkerOptionsApi;
import com.welderel.gms.maps.UiSettingsApi;

import java.util.HashMap;

public final class GoogleMapDelegate implements MapDelegate
{
    /**
     * Final and never reassigned; GoogleMapSource compares it by identity to decide whether this
     * delegate can be reused.
     */
    private final GoogleMap map;
    /**
     * Cached adapter, created on the first successful getUiSettings call and retargeted on later
     * ones; volatile so other threads see the latest write.
     */
    private volatile UiSettingsAdapter uiSettings;
    /**
     * Never null: the constructor falls back to a new GoogleMapConfig.
     */
    private final MapConfig config;

    /**
     * Native markers by id, so listener callbacks hand back the same MarkerApi objects; every
     * access synchronizes on this map.
     */
    private final HashMap<String, MarkerApi> markers;

    public GoogleMapDelegate(GoogleMap map, MapConfig config)
    {
        this.map = map;
        this.config = config == null ? new GoogleMapConfig() : config;
        this.markers = new HashMap<String, MarkerApi>();
    }

    /**
     * Maps a native Marker from a Google callback to its tracked wrapper; a null marker, a marker
     * not added through addMarker, or one added before clear gives null.
     */
    private MarkerApi findMarker(Marker marker)
    {
        MarkerApi result = null;
        if (marker != null)
        {
            synchronized (markers)
            {
                // The key must match MarkerApi.getId, which MarkerAdapter reads from the
                // same marker.a().
                result = markers.get(marker.a());
            }
        }

        return result;
    }

    public final GoogleMap getGoogleMap()
    {
        return map;
    }

    /**
     * Backs the three-argument animateCamera. A null map or an event that does not unwrap to a
     * CameraUpdate cancels at once: the callback, if any, gets onCancel and the camera is left
     * alone.
     */
    private void animate(CameraEvent event, int duration, final CameraCallback callback, boolean withDuration)
    {
        GoogleMap googleMap = getGoogleMap();
        GoogleMap.CancelableCallback nativeCallback = null;

        CameraUpdate update = null;
        // Short-circuit evaluation means toUpdate runs only when the map is non-null.
        if (googleMap == null || (update = toUpdate(event)) == null)
        {
            if (callback != null)
                callback.onCancel();
            return;
        }

        // The native callback is built only when the app supplied one, otherwise null goes to
        // animateCamera; its a() forwards to onFinish and b() to onCancel.
        if (callback != null)
        {
            nativeCallback = new GoogleMap.CancelableCallback() {
                @Override
                public void a() {
                    callback.onFinish();
                }

                @Override
                public void b() {
                    callback.onCancel();
                }
            };
        }

        // withDuration selects the overload with an explicit duration; the other overload uses
        // the map's default.
        if (withDuration)
            googleMap.animateCamera(update, duration, nativeCallback);
        else
            googleMap.animateCamera(update, nativeCallback);
    }

    /**
     * Null for a null event or for one that does not wrap a CameraUpdate, such as an event built
     * for another backing.
     */
    private static CameraUpdate toUpdate(CameraEvent cameraEvent)
    {
        return GmsUtils.unwrap(cameraEvent, CameraUpdate.class);
    }

    /**
     * Returns null without adding anything when the map is null or the options do not unwrap to
     * MarkerOptions.
     */
    @Override
    public MarkerApi addMarker(MarkerOptionsApi markerOptions)
    {
        MarkerApi result = null;

        GoogleMap map;
        MarkerOptions nativeOptions;
        if (
            (map = getGoogleMap()) == null ||
            (nativeOptions = GmsUtils.unwrap(markerOptions, MarkerOptions.class)) == null
        )
        {
            return null;
        }

        // MarkerAdapter.wrap turns a null native marker into null, in which case nothing is
        // tracked.
        Marker marker = map.addMarker(nativeOptions);
        result = MarkerAdapter.wrap(this, marker);

        if (result != null)
        {
            synchronized (markers)
            {
                // Keyed by getId, the same value findMarker looks up; a repeated id replaces the
                // earlier wrapper.
                markers.put(result.getId(), result);
            }
        }

        return result;
    }

    /**
     * Returns null when the map or its native UiSettings is null. Otherwise one adapter is reused
     * across calls and pointed at the latest native settings, so references kept from earlier
     * calls keep working.
     */
    @Override
    public UiSettingsApi getUiSettings()
    {
        UiSettings uiSettings = null;
        GoogleMap map;
        if ((map = getGoogleMap()) == null ||
            (uiSettings = map.getUiSettings()) == null) return null;

        // Read once into a local so the null check and the use see the same adapter.
        UiSettingsAdapter result = this.uiSettings;
        if (result == null)
            result = this.uiSettings = new UiSettingsAdapter(uiSettings);
        else
            result.setSettings(uiSettings);

        return result;
    }

    /**
     * Does nothing when the map is null or the event does not unwrap to a CameraUpdate; otherwise
     * it hands the update to the native map.
     */
    @Override
    public void moveCamera(CameraEvent update)
    {
        GoogleMap googleMap;
        CameraUpdate nativeUpdate;

        if ((googleMap = getGoogleMap()) != null &&
            (nativeUpdate = toUpdate(update)) != null)
        {
            googleMap.a(nativeUpdate);
        }
    }

    @Override
    public void animateCamera(CameraEvent cameraEvent, int duration, final CameraCallback callback)
    {
        // Always passes withDuration true, so the given duration is used.
        animate(cameraEvent, duration, callback, true);
    }

    /**
     * A null adapter removes the native one. Native requests are routed through findMarker, and an
     * untracked marker gets null for both views without the app adapter being called.
     */
    @Override
    public void setInfoWindowAdapter(final MapInfoWindowAdapter infoWindowAdapter)
    {
        GoogleMap googleMap;
        if ((googleMap = getGoogleMap()) == null) return;
        googleMap.setInfoWindowAdapter(infoWindowAdapter == null ? null : new GoogleMap.InfoWindowAdapter() {

            @Override
            public View a(Marker marker) {
                MarkerApi trackedMarker = findMarker(marker);
                return trackedMarker == null ?
                    null :
                    infoWindowAdapter.getInfoWindow(trackedMarker);
            }

            @Override
            public View b(Marker marker) {
                MarkerApi trackedMarker = findMarker(marker);
                return trackedMarker == null ?
                    null :
                    infoWindowAdapter.getInfoContents(trackedMarker);
            }
        });
    }

    /**
     * A null listener removes the native one; clicks on untracked markers are dropped.
     */
    @Override
    public void setInfoWindowClickListener(final MapInfoWindowClickListener infoWindowClickListener)
    {
        GoogleMap googleMap;
        if ((googleMap = getGoogleMap()) == null) return;
        googleMap.setOnInfoWindowClickListener(infoWindowClickListener == null ? null : new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                MarkerApi trackedMarker = findMarker(marker);
                if (trackedMarker != null)
                    infoWindowClickListener.onClick(trackedMarker);
            }
        });
    }

    /**
     * A null callback clears the native one; otherwise the app callback is wrapped, and no marker
     * lookup is involved.
     */
    @Override
    public void setMapLoadedCallback(final MapCallback callback)
    {
        GoogleMap googleMap;
        if ((googleMap = getGoogleMap()) == null) return;
        if (callback == null)
        {
            googleMap.setOnMapLoadedCallback(null);
        }
        else
        {
            googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

                @Override
                public void onMapLoaded() {
                    callback.onMapLoaded();
                }
            });
        }

    }

    /**
     * A null listener removes the native one. An untracked marker returns false without calling
     * the app listener; for a tracked one, the app listener's result goes back to the map.
     */
    @Override
    public void setMarkerClickListener(final MapMarkerClickListener markerClickListener)
    {
        GoogleMap googleMap;
        if ((googleMap = getGoogleMap()) == null) return;

        googleMap.setOnMarkerClickListener(markerClickListener == null ? null : new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                MarkerApi trackedMarker = findMarker(marker);
                return trackedMarker == null ?
                    false :
                    markerClickListener.onMarkerClick(trackedMarker);

            }
        });
    }

    /**
     * No-op when the map is null; the table is then left as it is.
     */
    @Override
    public void clear()
    {
        GoogleMap googleMap;
        if ((googleMap = getGoogleMap()) == null) return;

        // The table is emptied together with this call, so earlier MarkerApi objects no longer
        // reach listeners.
        googleMap.b();
        synchronized (markers)
        {
            markers.clear();
        }
    }

    /**
     * Variant with no duration or callback; ignored when the map is null or the event does not
     * unwrap.
     */
    @Override
    public void animateCamera(CameraEvent cameraEvent)
    {
        GoogleMap googleMap;
        CameraUpdate nativeUpdate;

        if ((googleMap = getGoogleMap()) != null &&
            (nativeUpdate = toUpdate(cameraEvent)) != null)
        {
            googleMap.b(nativeUpdate);
        }
    }

    @Override
    public MapConfig getConfig()
    {
        return config;
    }

    @Override
    public CameraController getCameraController()
    {
        // Returns the same object as getConfig, since MapConfig extends CameraController.
        return config;
    }
}
