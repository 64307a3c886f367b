package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap: there is no renderer, so it keeps the markers and the camera
 * in memory, finishes camera moves at once and reports itself loaded.
 */
public final class GoogleMap {
	public interface CancelableCallback {
		/** onFinish */
		void a();

		/** onCancel */
		void b();
	}

	public interface InfoWindowAdapter {
		/** getInfoWindow */
		View a(Marker marker);

		/** getInfoContents */
		View b(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final UiSettings uiSettings = new UiSettings();
	private int nextMarkerId;
	private LatLng target;
	private Float zoom;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener infoWindowClickListener;
	private OnMarkerClickListener markerClickListener;

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker("m" + (nextMarkerId++), options);
		markers.add(marker);
		return marker;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** moveCamera */
	public void a(CameraUpdate update) {
		target = update.target;
		if (update.zoom != null) {
			zoom = update.zoom;
		}
	}

	/** animateCamera */
	public void b(CameraUpdate update) {
		a(update);
	}

	/**
	 * durationMs is ignored: the camera jumps at once and onFinish runs before this returns,
	 * unlike the library, which animates and calls back when the move ends.
	 */
	public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
		animateCamera(update, callback);
	}

	public void animateCamera(CameraUpdate update, CancelableCallback callback) {
		a(update);
		if (callback != null) {
			callback.a();
		}
	}

	/** clear */
	public void b() {
		markers.clear();
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/**
	 * The callback is posted to the main thread at once rather than after tiles render as in the
	 * library, and a null callback leaves nothing to clear.
	 */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onMapLoaded();
				}
			});
		}
	}
}
