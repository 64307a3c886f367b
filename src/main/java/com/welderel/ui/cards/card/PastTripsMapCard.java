/*
 * Card showing a map of the user's past trip destinations. getView inflates the layout, and
 * bindViews registers for back-stack changes and adds a map fragment; the resulting change reaches
 * onBackStackChanged, which starts a download unless one is running. The downloader answers
 * through onJsonResult or onError into onPastLocationsLoaded. From there, either directly or after
 * fading out the connectivity message, handleResponse builds a model and posts
 * ApplyPastLocationsRunnable. That runnable either removes the card or calls showPastTrips, which
 * places one marker per point and zooms once the map has loaded. The destroyed and loading flags
 * are shared with the package's helper listeners and runnables.
 */
package com.welderel.ui.cards.card;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.galletix.utils.AppConstants;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DatePattern;
import com.galletix.utils.DateUtils2;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.gms.maps.BitmapDescriptor;
import com.welderel.gms.maps.CameraEvent;
import com.welderel.gms.maps.MapConfig;
import com.welderel.gms.maps.MapDelegate;
import com.welderel.gms.maps.MarkerApi;
import com.welderel.gms.maps.SupportMapFragmentWrapper;
import com.welderel.maps.TripGeoPoint;
import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;
import com.welderel.ui.cards.card.summary.PastDestinationsBuilder;
import com.welderel.ui.fragments.home.HomeCardsFragment;
import com.welderel.utils.DebugLog;
import com.welderel.utils.DisplayUtils;
import com.welderel.utils.json.SimpleJsonDownloader;
import com.welderel.utils.json.SimpleJsonDownloaderPrefs;
import com.welderel.utils.json.networkobj.BaseJsonResponse;
import com.welderel.utils.json.networkobj.PastLocationsResponse;
import com.welderel.utils.json.parser.PastLocationsParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class PastTripsMapCard extends Card implements FragmentManager.OnBackStackChangedListener, SimpleJsonDownloader.SimpleJsonDownloaderListener {

    /**
     * Inflated root set in getView; bindViews and the helper listeners look up views through it.
     */
    ViewGroup cardView;
    private String mapFragmentTag;
    private View transparentOverlay;
    /**
     * Current model. ApplyPastLocationsRunnable replaces it only with a model whose non-empty
     * title differs from the shown one.
     */
    PastTripsMapData data;
    FrameLayout mapContainer;
    ProgressBar progressBar;
    TextView descriptionView;
    /**
     * Map taken from the fragment tagged mapFragmentTag. It is null until refreshMapFragment finds
     * one, and cleared again in onDestroy.
     */
    private MapDelegate googleMap;
    /**
     * Markers placed by the latest showPastTrips; zoomToMarkers fits the camera to their
     * positions.
     */
    private ArrayList<MarkerApi> mapMarkers;
    private View rootView;

    /**
     * True once the first phase of doRemoveCardFromParentView has started removing the map
     * fragment, so the next call removes the view instead.
     */
    private boolean fragmentDetached = false;

    /**
     * Set in onDestroy and cleared in onResume. The download callbacks, handleResponse and the
     * posted runnables check it, so late results do not touch the views.
     */
    final AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * True while a download is running, so onBackStackChanged and updateCard do not start a second
     * one. It is cleared when the start fails, on destroy, or when ApplyPastLocationsRunnable
     * runs.
     */
    final AtomicBoolean loading = new AtomicBoolean(false);

    private void setOverlayClickListener() {
        // Each call attaches a new listener that opens the full-screen map from the overlay.
        this.transparentOverlay.setOnClickListener(new OpenFullMapListener(this));
    }

    public PastTripsMapCard(PastTripsMapData data) {
        super(data);
        this.data = data;
    }

    /**
     * Requests the past-locations JSON for the stored account id, parsed by PastLocationsParser,
     * with this card as the listener for onJsonResult and onError.
     */
    private void loadPastTrips(Context context) {
        ArrayList<Header> headers = new ArrayList<Header>();
        String accountId = SettingsManager.getInstance(context).getUserProfileAccountId();
        headers.add(new BasicHeader("accountId", accountId));
        headers.add(new BasicHeader("Accept", "application/json"));
        PastLocationsParser parser = new PastLocationsParser();
        // The final argument is 24*60*60*1000 = 86,400,000 ms, one day.
        SimpleJsonDownloaderPrefs prefs = SimpleJsonDownloaderPrefs.generateSimplePrefsCached(buildPastTripsUrl(context), headers, parser, "PastTripsMapCard_req", "GET", 24 * 60 * 60 * 1000L);
        // Set before the call, so a back-stack change during doDownload starts no duplicate
        // request. It is reset if starting fails, otherwise the flag would block every later load.
        loading.set(true);
        try {
            SimpleJsonDownloader.doDownload(prefs, context, this, true);
        } catch (Exception e) {
            loading.set(false);
            DebugLog.logWarningThrowable("PastTripsMapCard", "failed to start an update for past trips map data", e);
        }
    }

    /**
     * Does nothing when the home activity is gone, leaving the view fields null. The parameter and
     * this.cardView are the same view, because getView assigns the field first.
     */
    private void bindViews(View cardView) {
        HomeTabsRootActivity homeRoot = homeActivityRef.get();
        if (homeRoot != null) {
            HomeCardsFragment homeFragment = homeRoot.getHomeFragment();
            if (homeFragment != null && homeFragment.isAdded()) {
                // Registered before the map fragment is added, so the back-stack change caused by
                // attachMapFragment reaches onBackStackChanged and starts the first download.
                homeFragment.getChildFragmentManager().addOnBackStackChangedListener(this);
            }
            // Must be set before attachMapFragment and findMapFragment use it to add and look up
            // the map fragment.
            mapFragmentTag = "past_trips_map_fragment";

            mapContainer = (FrameLayout) this.cardView.findViewById(R.id.card_past_locations_frame);

            View layout = this.cardView.findViewById(R.id.card_past_locations_frame_layout);
            RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) layout.getLayoutParams();
            // The map area is fixed at 200 dp, converted to pixels for this display.
            rl.height = DisplayUtils.dipToPx(200.0F);

            this.transparentOverlay = cardView.findViewById(R.id.card_past_locations_transparent_overlay);

            progressBar = (ProgressBar) cardView.findViewById(R.id.card_past_locations_progress);
            descriptionView = (TextView) cardView.findViewById(R.id.card_past_locations_description);

            RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            rlp.bottomMargin = descriptionView.getHeight() / 2;

            // Needs mapContainer and mapFragmentTag set above; without mapContainer,
            // attachMapFragment returns early.
            attachMapFragment();
            setOverlayClickListener();
        }
    }

    /**
     * Builds the new model on the calling thread and posts only the view update to mHandler. A
     * destroyed card just clears loading.
     */
    void handleResponse(final PastLocationsResponse response) {
        if (destroyed.get()) {
            loading.set(false);
            return;
        }
        final PastTripsMapData newModel = PastDestinationsBuilder.buildPastDestinations(response, transparentOverlay.getContext());
        mHandler.post(new ApplyPastLocationsRunnable(this, response, newModel));
    }

    /**
     * Examples: old null, new map M gives googleMap M, controls off, true. Old M, new M without
     * force gives no change and false. A missing fragment clears googleMap and returns false. Only
     * a newly adopted map returns true.
     */
    private boolean refreshMapFragment(boolean force) {
        boolean ret = false;
        MapDelegate theOldFragment = googleMap;
        MapDelegate theNewFragment = getMapFromWrapper();
        if (force || theOldFragment == null || theOldFragment != theNewFragment) {
            if (theNewFragment == null) {
                googleMap = null;
            } else {
                // replace the old map with the new one.
                googleMap = theNewFragment;
                disableMapControls();
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Builds the query range from the stored sync date. toDate is three days before that date;
     * fromDate is January 1 of the year before toDate's year.
     */
    private String buildPastTripsUrl(Context context) {
        DateFormatter formatter = DateUtils2.createDefaultFormatter(DatePattern.ISO_DATE);
        Calendar cal = DateUtils2.getNowCalendar();
        cal.setTime(SettingsManager.getInstance(context).getSyncStatus().currentDate());
        cal.add(Calendar.DATE, -3);
        Date lastValidDate = cal.getTime();
        // The year is taken after subtracting the three days. A sync date of January 2 in year Y
        // gives toDate of December 30 in Y−1 and fromDate of January 1 in Y−2.
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1);
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        Date startDate = cal.getTime();
        // fromDate is appended straight after the base URL, so that URL must already end where a
        // query parameter can follow. Both dates use the ISO date pattern.
        return String.format("%sfromDate=%s&toDate=%s", AppConstants.getInstance().getPastLocationsBaseUrl(), formatter.format(startDate), formatter.format(lastValidDate));
    }

    /**
     * Adds the map fragment into mapContainer inside the home fragment. It returns early while the
     * activity is missing or finishing, the card is destroyed, or the home fragment is missing or
     * not added.
     */
    private void attachMapFragment() {
        if (homeActivityRef.get() == null || homeActivityRef.get().isFinishing() || destroyed.get()) {
            return;
        }

        HomeCardsFragment homeCardsFragment = homeActivityRef.get().getHomeFragment();
        if ((homeCardsFragment == null) || !homeCardsFragment.isAdded() || mapContainer == null) {
            return;
        }
        TripMapCard.SupportMapFragmentListener supportMapFragmentWrapper = new TripMapCard.SupportMapFragmentListener(this);
        try {
            // Putting the add on the back stack is what triggers onBackStackChanged.
            // commitAllowingStateLoss avoids the exception thrown after the state is saved, and
            // other IllegalStateExceptions are logged.
            homeCardsFragment.getChildFragmentManager().beginTransaction().add(mapContainer.getId(), supportMapFragmentWrapper, mapFragmentTag).addToBackStack(mapFragmentTag).commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            DebugLog.logError(getSimpleCardName(), "IllegalStateException");
        }
    }

    /**
     * Animates the top layout's height over 350 ms. HeaderHeightUpdateListener applies each frame,
     * and HeaderTextAnimatorListener changes the text at the end.
     */
    void animateHeader(boolean isHeader) {
        RelativeLayout layout = (RelativeLayout) cardView.findViewById(R.id.top_layout);
        // The target is 33 dp for the header-only state (failed load) and 66 dp otherwise;
        // FadeOutEndListener uses the 66 dp case before showing the map.
        ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat("pHeight", new float[]{isHeader ? (float) DisplayUtils.dipToPx(33.0F) : DisplayUtils.dipToPx(66.0F)})});
        animator.addUpdateListener(new HeaderHeightUpdateListener(this, layout));
        animator.addListener(new HeaderTextAnimatorListener(this, isHeader));
        animator.setDuration(350L);
        animator.start();
    }

    /**
     * Refreshes the Google Map Fragment (if needed).
     *
     * @return true if the Google Maps was reattached to the ui.
     */
    private boolean updateGoogleMap() {
        return refreshMapFragment(false);
    }

    /**
     * Finds the Google Map fragment inside the home fragment.
     *
     * @return the supported google map fragment.
     */
    private SupportMapFragmentWrapper findMapFragment() {
        Fragment mapFragmentRaw = homeActivityRef.get().getHomeFragment().getChildFragmentManager().findFragmentByTag(mapFragmentTag);
        if (mapFragmentRaw instanceof SupportMapFragmentWrapper) {
            return (SupportMapFragmentWrapper) mapFragmentRaw;
        }
        return null;
    }

    /**
     * Returns the map held by the Google Map fragment inside the home fragment.
     *
     * @return the map, or null if the fragment is not found.
     */
    private MapDelegate getMapFromWrapper() {
        SupportMapFragmentWrapper supportMapFragmentWrapper = findMapFragment();
        return (supportMapFragmentWrapper == null) ? null : supportMapFragmentWrapper.getMap();
    }

    @Override
    protected void doRefresh() {

    }

    /**
     * The compass, zoom and my-location controls are turned off on the current map. This runs each
     * time refreshMapFragment adopts a new map, since these settings belong to a map instance.
     */
    private void disableMapControls() {
        if (this.googleMap != null) {
            this.googleMap.getUiSettings().setCompassEnabled(false);
            this.googleMap.getUiSettings().setZoomEnabled(false);
            this.googleMap.getUiSettings().setMyLocationEnabled(false);
        }
    }

    /**
     * Called by ApplyPastLocationsRunnable after data has been replaced. It shows the title in
     * style 10, fades it in, and places markers once a map is available.
     */
    final void showPastTrips() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
        descriptionView.setText(data.title);
        descriptionView.setTextAppearance(cardView.getContext(), R.style.TextAppearance_10);
        fadeInDescription();
        //Reattach the Google Map Fragment (if possible).
        Context context = AppContext.getContext();
        final int googlePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        // A result of 0 is ConnectionResult.SUCCESS. Markers are placed only when Play Services is
        // not required or is available.
        if (!TripMapCard.SupportMapFragmentListener.requiresPlayServices(context) || (googlePlayServicesAvailable == 0)) {
            updateGoogleMap();
            if (googleMap != null) {
                //Change Google Map Configuration
                MapConfig mapConfig = googleMap.getConfig();
                BitmapDescriptor pinIcon = mapConfig.fromHue(R.drawable.map_pin);
                if (data.geoPoints != null && !data.geoPoints.isEmpty()) {
                    if (DebugLog.isDebugEnabled()) {
                        DebugLog.logDebug("TEST", "Updated geo-points - " + data.geoPoints.size());
                    }
                    // A fresh list is made each call, so zoomToMarkers fits only the markers added
                    // for this model.
                    mapMarkers = new ArrayList<MarkerApi>();
                    for (TripGeoPoint geoPoint : data.geoPoints) {
                        MarkerApi marker = googleMap.addMarker(mapConfig.newMarker().position(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude())).icon(pinIcon));
                        mapMarkers.add(marker);
                    }
                    // Zooming waits for the map's loaded callback. With no geo points, no markers
                    // or callback are added and the camera stays where it was.
                    googleMap.setMapLoadedCallback(new MapLoadedListener(this));
                }
            }
        }

        try {
            if (this.rootView != null) {
                this.rootView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only while the description is INVISIBLE, so a visible description is never faded in
     * twice.
     */
    final void fadeInDescription() {
        if (descriptionView.getVisibility() == View.INVISIBLE) {
            // The alpha is set to zero before DescriptionFadeInListener makes the view visible, so
            // it does not flash at full opacity before fading in.
            com.nineoldandroids.view.ViewHelper.setAlpha(descriptionView, 0f);
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(descriptionView, "alpha", new float[]{1f});
            fadeIn.addListener(new DescriptionFadeInListener(this));
            fadeIn.setDuration(350L);
            fadeIn.start();
        }
    }

    @Override
    protected long getRefreshDelay() {
        return 0;
    }

    @Override
    protected String getSimpleCardName() {
        return "PastTripsMapCard";
    }

    @Override
    protected View getView(Context context) {
        // Inflated without a parent. The field is assigned before bindViews because bindViews
        // reads this.cardView for the map frame.
        this.cardView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.card_past_trips_location_maps, null);
        rootView = cardView.findViewById(R.id.past_trips_map_card_root_view);
        bindViews(cardView);
        return cardView;
    }

    /**
     * Called from MapLoadedListener after showPastTrips has filled mapMarkers. It collects every
     * marker position and animates the camera over 500 ms, with no completion callback.
     */
    final void zoomToMarkers() {
        if (googleMap != null) {
            com.google.android.gms.maps.model.d boundsBuilder = new com.google.android.gms.maps.model.d();
            for (MarkerApi marker : mapMarkers) {
                boundsBuilder.a(marker.getPosition());
            }
            LatLngBounds bounds = boundsBuilder.a();
            CameraEvent cameraEvent = googleMap.getCameraController().newLatLngZoom(bounds.b(), 0.0F);
            googleMap.animateCamera(cameraEvent, 500, null);
        }
    }

    /**
     * Runs on every child back-stack change of the home fragment, including the map fragment being
     * added. It re-reads the map and starts a download unless one is already running.
     */
    @Override
    public void onBackStackChanged() {
        updateGoogleMap();
        if (!loading.get()) {
            this.loadPastTrips(homeActivityRef.get());
        }
    }

    /**
     * The destroyed flag is set first, so callbacks that arrive during teardown stop early.
     */
    @Override
    public void onDestroy() {
        destroyed.set(true);
        if (homeActivityRef != null && homeActivityRef.get() != null) {
            HomeCardsFragment homeCardsFragment = homeActivityRef.get().getHomeFragment();
            if (homeCardsFragment != null) {
                homeCardsFragment.getChildFragmentManager().removeOnBackStackChangedListener(this);
            }
        }
        super.onDestroy();
        if (mHandler != null) {
            // Drops any posted ApplyPastLocationsRunnable or FadeOutDescriptionRunnable that has
            // not yet run.
            mHandler.removeCallbacksAndMessages(null);
        }
        googleMap = null;
        // Cleared so that a card resumed later can start a new download.
        loading.set(false);
    }

    @Override
    public void onError(int i) {
        // The error code is not used. A response with null header and destinations makes
        // ApplyPastLocationsRunnable take its failed-load path and remove the card.
        onPastLocationsLoaded(new PastLocationsResponse(null, null), false);
    }

    @Override
    public void onJsonResult(BaseJsonResponse baseJsonResponse, boolean b) {
        // The cast holds because loadPastTrips sets PastLocationsParser as the parser for this
        // request.
        onPastLocationsLoaded((PastLocationsResponse) baseJsonResponse, b);
    }

    @Override
    public void onResume() {
        // Cleared so that a card resumed after onDestroy handles responses again.
        destroyed.set(false);
        super.onResume();
    }

    /**
     * Works in two calls. The first unregisters the back-stack listener, starts removing the map
     * fragment, hides the card, marks its data deleted and clears it from the cards database and
     * schedule. The next call removes the view and resets the flag.
     */
    @Override
    public void doRemoveCardFromParentView() {
        if (homeActivityRef == null || homeActivityRef.get() == null) {
            return;
        }
        HomeCardsFragment homeCardsFragment = homeActivityRef.get().getHomeFragment();
        if (homeCardsFragment != null) {
            if (fragmentDetached) {
                super.doRemoveFromParentView();
                fragmentDetached = false;
            } else {
                homeCardsFragment.getChildFragmentManager().removeOnBackStackChangedListener(this);
                // The fragment under the tag must be a SupportMapFragmentListener, or the cast
                // throws. If none is found, fragmentDetached stays false, so the next call runs
                // this first phase again.
                TripMapCard.SupportMapFragmentListener mapFragment = (TripMapCard.SupportMapFragmentListener) homeCardsFragment.getChildFragmentManager().findFragmentByTag(mapFragmentTag);
                if (mapFragment != null) {
                    mapFragment.detaching = true;
                    fragmentDetached = true;
                    homeCardsFragment.getChildFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
                }
                if ((this.cardView != null)) {
                    this.cardView.setVisibility(View.GONE);
                }
                this.data.markDeleted();
                super.doRemoveFromCardsDbAndClearSchedule();
            }
        }
    }

    /**
     * When the card is in its no-connectivity state, the connectivity message is faded out first,
     * and FadeOutEndListener then calls handleResponse. Otherwise the response goes straight to
     * handleResponse.
     */
    public void onPastLocationsLoaded(final PastLocationsResponse response, boolean isCachedData) {
        if (destroyed.get()) {
            loading.set(false);
            return;
        }
        if (isInNoConnectivityState) {
            mHandler.post(new FadeOutDescriptionRunnable(this, response));
        } else {
            handleResponse(response);
        }
    }

    /**
     * Fetches the map only when none is held. A download starts whenever the card is in its
     * no-connectivity state, or when a map was just adopted and no download is running.
     */
    @Override
    protected void updateCard(CardData cardData) {
        boolean mapNeedsFullUpdate = false;
        if (googleMap == null) {
            mapNeedsFullUpdate = updateGoogleMap();
        }
        if (isInNoConnectivityState || (mapNeedsFullUpdate && !loading.get())) {
            loadPastTrips(homeActivityRef.get());
        }
    }
}
