/*
 * Implements the map API on top of a static image. It keeps markers by id, the requested camera,
 * and the pending and loaded page URLs, and buildMapUrl turns them into a static-map URL. Marker,
 * camera and clear changes update this state under the fragment's FragmentState lock and call
 * requestRefresh. The fragment loads the URL, marks it pending, and reports page events back
 * through markPageLoaded and takeCallback. The fragment is held weakly, so most calls do nothing
 * once it is gone.
 */
package com.welderel.gms.maps.impl.web;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.maps.model.LatLng;
import com.galletix.utils.AppConstants;
import com.welderel.gms.maps.CameraCallback;
import com.welderel.gms.maps.BitmapDescriptor;
import com.welderel.gms.maps.CameraController;
import com.welderel.gms.maps.CameraEvent;
import com.welderel.gms.maps.MapCallback;
import com.welderel.gms.maps.MapConfig;
import com.welderel.gms.maps.MapDelegate;
import com.welderel.gms.maps.MapInfoWindowAdapter;
import com.welderel.gms.maps.MarkerApi;
import com.welderel.gms.maps.MapInfoWindowClickListener;
import com.welderel.gms.maps.MapTapListener;
import com.welderel.gms.maps.MapMarkerClickListener;
import com.welderel.gms.maps.MarkerOptionsApi;
import com.welderel.gms.maps.UiSettingsApi;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class WebMapController implements MapDelegate {
	private final AtomicLong requestIds;

	/**
	 * Insertion-ordered and keyed by request id, so markers enter the URL in the order added; read
	 * and written under the state lock.
	 */
	private final LinkedHashMap<String, MapMarker> markers;
	private final WebUiSettings uiSettings;
	private final WeakMapListener listener;
	private final WeakReference<SupportWebMapFragment> fragmentRef;
	private final MapConfig mapConfig;

	/**
	 * Camera requested since the last URL build. The fragment clears it right after building a
	 * URL, and while it is set, finished page loads request another refresh instead of firing the
	 * map-loaded callback.
	 */
	private volatile ZoomedPosition cameraState;
	private volatile MapTapListener clickListener;
	private volatile MapCallback mapCallback;

	private volatile ZoomedPosition pendingCamera;
	private volatile ZoomedPosition loadedCamera;

	/**
	 * The URL handed to the WebView but not yet finished, and the last finished URL; loadMapImage
	 * compares new URLs against them to skip reloads.
	 */
	private volatile String pendingUrl;
	private volatile String loadedUrl;

	WebMapController(SupportWebMapFragment fragment, AtomicLong requestIds, WebMapFactory mapConfig) {
		this.fragmentRef = new WeakReference<SupportWebMapFragment>(fragment);
		this.requestIds = requestIds;

		this.mapConfig = mapConfig;
		this.listener = new WeakMapListener(this);
		this.uiSettings = new WebUiSettings(listener);
		markers = new LinkedHashMap<String, MapMarker>();
	}

	/**
	 * Writes one markers value: pin colour and label when the icon unwraps to a MapPin and a
	 * context exists, otherwise color:blue, then lat,lng. For example, no icon at 51.5,-0.12 gives
	 * color:blue|51.5,-0.12. Returns false without writing when the position is null.
	 */
	private boolean appendMarker(MapMarker marker, StringBuilder builder) {
		boolean valid = false;
		LatLng position = marker.getPosition();
		if(null != position) {
			BitmapDescriptor icon = marker.getIcon();
			MapPin pin = null;
			if (null != icon) {
				pin = icon.unwrap(MapPin.class);
			}

			Context context = getContext();
			if (null != pin && null != context) {
				String color = pin.getColor(context);
				if (null != color) {
					builder.append("color:").append(color).append("|");
				}
				String label = pin.getLabel(context);
				if (null != label) {
					builder.append("label:").append(label).append("|");
				}
			} else {
				builder.append("color:blue").append("|");
			}

			builder.append(position.latitude).append(",").append(position.longitude);
			valid = true;
		}
		return valid;
	}

	/**
	 * Only events that unwrap to ZoomedPosition count. Holding the lock keeps the assignment from
	 * landing between buildMapUrl and clearCameraState in loadMapImage, where it would be cleared
	 * unseen.
	 */
	private void updateCamera(CameraEvent cam) {
		if (null != cam) {
			ZoomedPosition newState = cam.unwrap(ZoomedPosition.class);
			if (null != newState) {
				SupportWebMapFragment fragment = getFragment();
				if (null != fragment) {
					synchronized (fragment.getState()) {
						// queue a refresh, if not scheduled, yet
						cameraState = newState;
						fragment.requestRefresh();
					}
				}
			}
		}
	}

	private SupportWebMapFragment getFragment() {
		return fragmentRef.get();
	}

	private FragmentState getState() {
		FragmentState state = null;
		SupportWebMapFragment fragment = getFragment();
		if(null != fragment) {
			state = fragment.getState();
		}

		return state;
	}

	private Context getContext() {
		Context context = null;
		SupportWebMapFragment fragment = getFragment();
		if(null != fragment) {
			context = fragment.getActivity();
		}
		return context;
	}

	private String nextRequestId() {
		Long requestId = requestIds.incrementAndGet();
		return Long.toString(requestId, 10);
	}

	@Override
	public MarkerApi addMarker(MarkerOptionsApi options) {

		MapMarker marker;
		String requestId = nextRequestId();
		SupportWebMapFragment fragment = getFragment();
		if(null == fragment) {
			marker = new MapMarker(null, requestId, options);
		} else {
			marker = new MapMarker(listener, requestId, options);
			synchronized (fragment.getState()) {
				markers.put(requestId, marker);
				fragment.requestRefresh();
			}
		}

		return marker;
	}

	@Override
	public UiSettingsApi getUiSettings() {
		return uiSettings;
	}

	/**
	 * Returns null when there is neither a camera centre nor a marker, or when no visible marker
	 * has a position and either settings are disabled or there is no centre. Centre and zoom are
	 * added whenever a marker was placed or settings are enabled, with zoom rounded. For example,
	 * camera 48.1,11.5 at 13.6 with settings enabled and no markers yields
	 * center=48.1,11.5&zoom=14, followed by size and sensor.
	 */
	String buildMapUrl(int widthInDips, int heightInDips) {
		String builtUrl = null;

		String centerPoint = null;
		String zoomFactor = null;
		ZoomedPosition cs = cameraState;
		if (null != cs) {
			LatLng center = cs.getPosition();
			Float zoom = cs.getZoom();
			if (null != center) {
				centerPoint = center.latitude + "," + center.longitude;
			}
			if (null != zoom) {
				int rounded = Math.round(zoom);
				zoomFactor = Integer.toString(rounded);
			}
		}

		if (null != centerPoint || !markers.isEmpty()) {
			Uri.Builder builder = new Uri.Builder();
			builder.scheme("https").authority("maps.googleapis.com").appendPath("maps").appendPath("api").appendPath("staticmap");
			final String KEY = "key";
			builder.appendQueryParameter(KEY, AppConstants.getDefaultKey());
			// if no map boundaries are specified in the request
			// switch to auto-positioning mode if markers are provided
			boolean havePosition = false;
			if (!markers.isEmpty()) {
				final StringBuilder markerBuilder = new StringBuilder();
				final String MARKERS = "markers";
				for (MapMarker marker : markers.values()) {
					if (marker.isVisible()) {
						markerBuilder.delete(0, markerBuilder.length());
						boolean isSet = appendMarker(marker, markerBuilder);
						if (isSet) {
							builder.appendQueryParameter(MARKERS, markerBuilder.toString());
							havePosition = true;
						}
					}
				}
			}
			// add map boundaries
			if ((havePosition || uiSettings.isEnabled()) && (null != centerPoint)) {
				final String CENTER = "center";
				builder.appendQueryParameter(CENTER, centerPoint);
				if (null != zoomFactor) {
					final String ZOOM = "zoom";
					builder.appendQueryParameter(ZOOM, zoomFactor);
				}
				havePosition = true;
			}
			final String SIZE = "size";
			String size = Integer.toString(widthInDips, 10) + "x" + Integer.toString(heightInDips, 10);
			builder.appendQueryParameter(SIZE, size);
			final String SENSOR = "sensor";
			builder.appendQueryParameter(SENSOR, "true");

			if (havePosition) {
				builtUrl = builder.build().toString();
			}
		}

		return builtUrl;
	}

	@Override
	public void setInfoWindowAdapter(MapInfoWindowAdapter infoWindowAdapter) {
	}

	@Override
	public void setInfoWindowClickListener(MapInfoWindowClickListener infoWindowClickListener) {
	}

	@Override
	public void moveCamera(CameraEvent cam) {
		updateCamera(cam);
	}

	/**
	 * An image cannot animate: the cancel callback fires at once and the camera jumps to the
	 * target.
	 */
	@Override
	public void animateCamera(CameraEvent cam, int duration, CameraCallback cancelCallback) {
		if(null != cancelCallback) {
			cancelCallback.onCancel();
		}
		updateCamera(cam);
	}

	void centerOnMarker(WeakMapListener weakMapListener, MapMarker source) {
		if(null != source) {
			LatLng position = source.getPosition();
			if(null != position) {
				moveCamera(getCameraController().newLatLngZoom(position, 14.0F));
			}
		}
	}

	/**
	 * Only stores the alpha on the marker under the lock; no refresh is requested here.
	 */
	void updateMarkerAlpha(WeakMapListener weakMapListener, MapMarker source, float alpha) {
		if(null != source) {
			FragmentState state = getState();
			if (null != state) {
				synchronized (state) {
					source.updateAlpha(weakMapListener, alpha);
				}
			}
		}
	}

	@Override
	public void setMapLoadedCallback(MapCallback listener) {
		FragmentState state = getState();
		if (null != state) {
			synchronized (state) {
				mapCallback = listener;
			}
		}
	}

	@Override
	public void setMarkerClickListener(MapMarkerClickListener listener) {
	}

	boolean isPendingUrl(String targetUrl) {
		return null != targetUrl && targetUrl.equals(pendingUrl);
	}

	/**
	 * Does nothing when there are no markers; otherwise it detaches and drops them all and
	 * requests a refresh.
	 */
	@Override
	public void clear() {
		SupportWebMapFragment fragment = getFragment();
		if(null != fragment) {
			synchronized (fragment.getState()) {
				if(!markers.isEmpty()) {
					for(MapMarker marker: markers.values()) {
						marker.detach(listener);
					}

					markers.clear();
					ZoomedPosition cs = cameraState;
					if(null != cs) {
						cameraState = new ZoomedPosition(cs.getPosition(), cs.getZoom());
					}
					fragment.requestRefresh();
				}
			}
		}
	}

	@Override
	public void animateCamera(CameraEvent cam) {
		updateCamera(cam);
	}

	void onHideInfoWindow(WeakMapListener listener, MapMarker marker) {
	}

	/**
	 * Acts only on the pending URL: it clears the pending URL and camera without recording a
	 * loaded URL, and requests another refresh if a camera change is waiting. Returns whether url
	 * matched.
	 */
	boolean markPageLoaded(String loadedUrl) {
		boolean handled = false;
		SupportWebMapFragment fragment = getFragment();
		if (null != fragment && null != loadedUrl && loadedUrl.equals(pendingUrl)) {
			handled = true;
			pendingUrl = null;
			pendingCamera = null;
			if (null != cameraState) {
				fragment.requestRefresh();
			}
		}

		return handled;
	}

	/**
	 * When url is the pending one, promotes the pending URL and camera to loaded. With no camera
	 * change waiting, the callback is returned and cleared so it fires once; otherwise a refresh
	 * is requested and the callback waits for a later page.
	 */
	MapCallback takeCallback(String url) {
		MapCallback listener = null;
		SupportWebMapFragment fragment = getFragment();
		if(null != fragment && null != url && url.equals(pendingUrl)) {
			loadedUrl = pendingUrl;
			loadedCamera = pendingCamera;
			pendingUrl = null;
			pendingCamera = null;
			if(null == cameraState) {
				if(null != mapCallback) {
					listener = mapCallback;
					mapCallback = null;
				}
			} else {
				fragment.requestRefresh();
			}
		}

		return listener;
	}

	@Override
	public MapConfig getConfig() {
		return mapConfig;
	}

	@Override
	public CameraController getCameraController() {
		return mapConfig;
	}

	void setPendingUrl(String pendingUrl) {
		this.pendingUrl = pendingUrl;
	}

	String getPendingUrl() {
		return pendingUrl;
	}

	String getLoadedUrl() {
		return loadedUrl;
	}

	/**
	 * Forgets both URLs so the next view cannot skip its load as a duplicate. If no camera is
	 * waiting, it restores the pending camera, or else the loaded one. Loaded is set only when
	 * markers, a URL or a camera existed, so an empty map stays unloaded.
	 */
	void onViewDetached() {
		FragmentState state = getState();
		if(null != state) {
			synchronized (state) {
				boolean needRefresh = !markers.isEmpty() || (null != loadedUrl) || (null != pendingUrl);

				loadedUrl = null;
				pendingUrl = null;

				if (null == cameraState) {
					if (null != pendingCamera) {
						cameraState = pendingCamera;
						pendingCamera = null;
					} else if (null != loadedCamera) {
						cameraState = loadedCamera;
					}
				}
				loadedCamera = null;

				needRefresh = needRefresh || (null != cameraState);
				if (needRefresh) {
					state.setLoaded(true);
				}
			}
		}
	}

	/**
	 * Clears the weak listener first so markers stop calling back, empties all state under the
	 * lock, then drops the fragment reference. Without a fragment, only the two references are
	 * cleared.
	 */
	void destroy() {
		listener.clear();
		FragmentState state = getState();
		if(null != state) {
			synchronized(state) {
				clickListener = null;
				cameraState = null;
				pendingUrl = null;
				pendingCamera = null;
				loadedUrl = null;
				loadedCamera = null;
				for (MapMarker marker : markers.values()) {
					marker.detach(listener);
				}
				markers.clear();
			}
		}
		fragmentRef.clear();
	}

	MapTapListener getClickListener() {
		MapTapListener ret = null;
		FragmentState state = getState();
		if (null != state) {
			synchronized (state) {
				ret = clickListener;
			}

		}

		return ret;
	}

	/**
	 * Called by loadMapImage under the state lock right after the URL is built.
	 */
	void clearCameraState() {
		cameraState = null;
	}
}
