/*
 * Shows a map as a static map image in a WebView: the controller turns its camera and markers into
 * an image URL, and this fragment loads that URL whenever a refresh is requested. Changes call
 * scheduleRefresh, which sets the loaded flag and posts RefreshRunnable once. refreshMap then
 * needs that flag, an added fragment and a view, and loadMapImage converts the view size to dp,
 * asks the controller for a URL and skips it if it equals the pending or loaded one. The
 * FragmentState instance is the lock shared with the controller, and page callbacks report back so
 * the controller can promote the pending URL and fire the map-loaded callback.
 */
package com.welderel.gms.maps.impl.web;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.maps.GoogleMapOptions;
import com.welderel.R;
import com.welderel.ViewHelper;
import com.welderel.gms.maps.MapCallback;
import com.welderel.utils.DebugLog;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class SupportWebMapFragment extends Fragment {
	final static String TAG = SupportWebMapFragment.class.getSimpleName();

	private static String OPTIONS_KEY = "WEB_MAP_OPTIONS";
	private GoogleMapOptions mapOptions;

	final AtomicBoolean initialized = new AtomicBoolean(false);

	/**
	 * Token set as obj on messages from postRunnable, so cancelPendingCallbacks removes just those
	 * and leaves refreshTask, which is posted without a token, in the queue.
	 */
	private final Object lock = new Object();
	private final Handler handler = new Handler();

	private final RefreshRunnable refreshTask = new RefreshRunnable(this);

	private final AtomicLong requestIds = new AtomicLong(SystemClock.elapsedRealtime());

	final FragmentState state = new FragmentState();
	private final WebMapFactory mapConfig = new WebMapFactory();

	/**
	 * Created in onCreateView and nulled in onDestroy under the state lock. It is volatile so code
	 * outside the lock sees the current value; most readers copy it to a local before the null
	 * check.
	 */
	volatile WebMapController controller;
	MapWebView webView;

	/**
	 * Rounds pixels/density to the nearest dp, clamping a density below 1 up to 1 so the requested
	 * size never exceeds the view's pixels. Examples: 1080 px at 3.0 gives 360; 300 px at 0.75
	 * gives 300, not 400.
	 */
	private static int pixelsToDp(int pixels, float density)
	{
		if (density < 1f) {
			density = 1f;
		}

		return (int) (pixels / density + 0.5f);
	}

	/**
	 * Returns true only if a new URL was passed to the WebView. It needs the loaded flag and an
	 * added fragment; refresh=true lets loadMapImage schedule another try when the view is still
	 * unsized.
	 */
	final boolean refreshMap(boolean refresh)
	{
		boolean scheduled = false;
		if(state.isLoaded() && isAdded()) {
			WebView current = getWebView();
			if(current != null) {
				scheduled = loadMapImage(current, refresh);
			}
		}

		return scheduled;
	}

	/**
	 * The view is destroyed and forgotten only when it has no parent or was removed from a
	 * ViewGroup parent; failures are logged, not thrown.
	 */
	private void destroyWebView() {
		try {
			MapWebView destroyed = webView;
			if (destroyed != null) {
				destroyed.setMapOnClickListener(null);
				ViewParent parent = destroyed.getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup) parent).removeView(destroyed);
					destroyed.destroy();
					webView = null;
				} else if (parent == null) {
					destroyed.destroy();
					webView = null;
				}
			}
		} catch (Exception e) {
			DebugLog.logWarning(TAG, "Webview destroy failed " + e);
		}
	}

	/**
	 * Returns true only when loadUrl was called. A zero width or height produces no URL; with
	 * refresh true, another refresh is scheduled instead.
	 */
	private boolean loadMapImage(WebView current, boolean refresh)
	{
		boolean loaded = false;
		Activity activity = getActivity();
		if(activity != null) {
			DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
			float density = metrics.density;
			int width = pixelsToDp(current.getWidth(), density);
			int height = pixelsToDp(current.getHeight(), density);
			if (width > 0 && height > 0) {
				String url = null;
				// The URL is built before clearCameraState under one lock, so each camera request
				// goes into exactly one URL. Clearing loaded means later changes must schedule
				// again.
				synchronized (state) {
					url = getMapUrl(width, height);

					state.setLoaded(false);
					WebMapController c = controller;
					if (c != null) {
						c.clearCameraState();
					}
					// if we are navigating to a new url
					if (null != url) {
						// reset state if update was forced
						if (state.isForced()) {
							state.setForced(false);
						} else if (null != c) {
							// update the map only if we didn't request that URL, previously
							String compareToUrl = c.getPendingUrl();
							if (null == compareToUrl) {
								compareToUrl = c.getLoadedUrl();
							}
							if (url.equals(compareToUrl)) {
								url = null;
							}
						}
					}
				}

				// refresh requested
				if (null != url) {
					// The pending URL is set before loadUrl so the page callbacks for this load
					// can be matched against it.
					current.stopLoading();
					synchronized (state) {
						WebMapController c = controller;
						if (null != c) {
							c.setPendingUrl(url);
						}
					}
					// Drops everything queued through postRunnable before the new page starts
					// loading.
					cancelPendingCallbacks();
					current.loadUrl(url, null);
					loaded = true;
				}
			} else if (refresh) {
				requestRefresh();
			}
		}

		return loaded;
	}

	private String getMapUrl(int width, int height) {
		String mapUrl = null;
		WebMapController c = controller;
		if(null != c) {
			mapUrl = c.buildMapUrl(width, height);
		}

		return mapUrl;
	}

	public static SupportWebMapFragment newInstance() {
		return new SupportWebMapFragment();
	}

	public static SupportWebMapFragment newInstanceWithOptions(GoogleMapOptions options) {
		SupportWebMapFragment fragment = new SupportWebMapFragment();
		Bundle args = new Bundle();
		args.putParcelable(OPTIONS_KEY, options);
		fragment.setArguments(args);

		return fragment;
	}

	protected void configureWebView(WebView current) {
		current.getSettings().setAllowFileAccess(false);
		current.getSettings().setJavaScriptEnabled(true);
		current.getSettings().setSavePassword(false);
		current.getSettings().setDomStorageEnabled(true);
		current.getSettings().setSupportZoom(true);
		current.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		current.getSettings().setUseWideViewPort(true);
		current.getSettings().setAppCacheEnabled(true);

		final File cacheDir = getActivity().getCacheDir();
		if (null != cacheDir) {
			current.getSettings().setAppCachePath(cacheDir.getAbsolutePath());
		}
	}

	void onPageLoaded(WebView webView, String url) {
		synchronized(state) {
			WebMapController c = controller;
			if (null != c) {
				c.markPageLoaded(url);
			}
		}
	}

	/**
	 * Cached loads never take or fire the callback. Otherwise it is taken under the lock but run
	 * after the lock is released, so callback code can call into the controller without the lock
	 * held.
	 */
	protected void onPageFinished(WebView webView, String url, final boolean cached) {
		if (!cached) {
			MapCallback listener = null;
			synchronized (state) {
				WebMapController c = controller;
				if (null != c) {
					listener = c.takeCallback(url);
				}
			}

			if (null != listener) {
				listener.onMapLoaded();
			}
		}
	}

	/**
	 * Posts refreshTask at most once until it runs, so several changes before then collapse into
	 * one refresh. If post fails, scheduled is reset so the next call can post again.
	 */
	void scheduleRefresh(boolean forced) {
		synchronized (state) {
			if(!state.isLoaded()) {
				state.setLoaded(true);
			}
			if(forced) {
				state.setForced(true);
			}
			if(!state.isScheduled()) {
				state.setScheduled(true);
				if(!handler.post(refreshTask)) {
					state.setScheduled(false);
				}
			}
		}
	}

	/**
	 * Tags the message with lock so cancelPendingCallbacks and each new page load can drop it;
	 * returns false when the handler's looper is exiting.
	 */
	boolean postRunnable(Runnable runnable) {
		Message message = Message.obtain(handler, runnable);
		message.what = 0;
		message.obj = lock;
		synchronized (state) {
			return handler.sendMessage(message);
		}
	}

	FragmentState getState() {
		return state;
	}

	void requestRefresh() {
		scheduleRefresh(false);
	}

	void cancelPendingCallbacks() {
		synchronized (state) {
			handler.removeCallbacksAndMessages(lock);
		}
	}

	WebView getWebView() {
		if(null == webView) {
			webView = ViewHelper.findViewOfType(getView(), MapWebView.class, R.id.web_web_view);
		}
		return webView;
	}

	public WebMapController getController() {
		return controller;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mapOptions = null;
		if (savedInstanceState != null && savedInstanceState.containsKey(OPTIONS_KEY)) {
			savedInstanceState.setClassLoader(GoogleMapOptions.class.getClassLoader());
			mapOptions = savedInstanceState.getParcelable(OPTIONS_KEY);
		}

		Bundle args;
		if (mapOptions == null && (args = getArguments()) != null &&
				args.containsKey(OPTIONS_KEY)) {
			args.setClassLoader(GoogleMapOptions.class.getClassLoader());
			mapOptions = args.getParcelable(OPTIONS_KEY);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Each view gets fresh clients and a layout listener. The controller, however, is created
		// only once and kept across view recreation, so markers and camera carry over to the next
		// view.
		MapWebView current = (MapWebView) inflater.inflate(R.layout.google_map_web_web_view, container, false);
		configureWebView(current);
		current.setWebViewClient(new MapWebViewClient(this));
		current.setWebChromeClient(new MapChromeClient(this));
		current.setMapOnClickListener(new MapClickHandler(this));
		current.getViewTreeObserver().addOnGlobalLayoutListener(new MapLayoutListener(this, current));

		synchronized (state) {
			if(null == controller) {
				controller = new WebMapController(this, requestIds, mapConfig);
			}
		}

		return current;
	}

	@Override
	public void onDestroy() {

		// synchronized to avoid destroy of
		// controller while application
		// is adding complex objects or
		// callbacks (markers or map callbacks)
		WebMapController c;
		synchronized (state) {
			c = controller;
			controller = null;
		}

		if(null != c) c.destroy();

		destroyWebView();

		// A null token removes every queued callback and message, including refreshTask and
		// postRunnable messages.
		handler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}

	/**
	 * Setting forced makes the next view load even an unchanged URL. A pending refreshTask is
	 * cancelled, and onViewDetached resets the controller's URLs and camera so that this load is
	 * requested.
	 */
	@Override
	public void onDestroyView() {
		destroyWebView();

		synchronized(state) {
			state.setForced(true); // force next reload regardless of recent changes to map
			if(state.isScheduled()) {
				state.setScheduled(false);
				handler.removeCallbacks(refreshTask);
			}
			WebMapController c = controller;
			if (null != c) {
				c.onViewDetached();
			}
		}

		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshMap(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (null != outState) {
			outState.setClassLoader(SupportWebMapFragment.class.getClassLoader());
		}
		super.onSaveInstanceState(outState);
		GoogleMapOptions options = mapOptions;
		if(null != outState && null != options) {
			outState.putParcelable(OPTIONS_KEY, options);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	public static class MapWebView extends WebView implements GestureDetector.OnGestureListener {

		private final GestureDetectorCompat gestureDetector;

		private MapClickListener clickListener;

		public MapWebView(Context context) {
			super(context);

			gestureDetector = new GestureDetectorCompat(context, this);
		}

		public MapWebView(Context context, AttributeSet attrs) {
			super(context, attrs);
			gestureDetector = new GestureDetectorCompat(context, this);
		}

		public MapWebView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			gestureDetector = new GestureDetectorCompat(context, this);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			// The detector only watches: its result is ignored and the event still reaches the
			// WebView, so page gestures behave as before while single taps go to the click
			// listener.
			gestureDetector.onTouchEvent(event);
			return super.dispatchTouchEvent(event);
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
		}

		@Override
		public boolean onDown(MotionEvent motionEvent) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent motionEvent) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent motionEvent) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent motionEvent) {
			MapClickListener listener = clickListener;
			return null != listener && listener.onMapClick(this);
		}

		public void setMapOnClickListener(MapClickListener clickListener) {
			this.clickListener = clickListener;
		}
	}
}
