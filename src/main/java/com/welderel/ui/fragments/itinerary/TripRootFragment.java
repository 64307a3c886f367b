/*
 * Shows trips in two tabs, upcoming (0) and past (1), each with a RecyclerView, an adapter and an
 * empty view. Upcoming cards are built from TripRepository trips against the sync-status clock,
 * with a footer row appended whenever the list is non-empty. Past trips come from
 * PastTripsManager, grouped by year into pastTrips. When a list changes between empty and
 * non-empty, phones cross-fade between the list and its empty view, while tablets may open an
 * empty-state activity instead. Context menus record selectedPosition, which the menu actions read
 * together with currentTab.
 */
package com.welderel.ui.fragments.itinerary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.utils.AppConstants;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;
import com.welderel.AppContext;
import com.welderel.LocalApplication;
import com.welderel.PastTripsManager;
import com.welderel.PollingService;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.TripRepository;
import com.welderel.TripUtils;
import com.welderel.carbooking.CarSearchActivity;
import com.welderel.hotelbooking.HotelBookingIntents;
import com.welderel.maps.IKindleMapActivity;
import com.welderel.ui.ItineraryCardBuilder;
import com.welderel.ui.TripSummary;
import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;
import com.welderel.ui.activities.singlepane.ItineraryEmptyRootActivity;
import com.welderel.ui.activities.singlepane.TripMapActivityImpl;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.ui.customviews.PollingListener;
import com.welderel.ui.customviews.SwipeRefreshController;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.MiscNotificationsManager;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.PageTracker;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.ContactInstaller;
import com.welderel.utils.DebugLog;
import com.welderel.utils.amazon.AmazonDevice;

import java.util.ArrayList;
import java.util.List;

public class TripRootFragment extends RootFragment implements OnRefreshListener, PollingListener,
        ItineraryActionListener
{
    /**
     * Row whose context menu was last opened; both context menu handlers set it and each menu
     * action reads it.
     */
    private int selectedPosition;
    RecyclerView tripsRecyclerView;
    ItineraryAdapter tripsAdapter;
    RecyclerView pastTripsRecyclerView;
    protected PastTripsAdapter pastTripsAdapter;
    /**
     * Past-tab rows as returned by getPastTripsByYear, typed as Object; removeTripById tests each
     * entry with instanceof TripSummary before reading it.
     */
    protected List<Object> pastTrips;
    View addContactButton;
    /**
     * Starts true and is cleared by onPause, so onResume refreshes the upcoming list only after
     * the fragment has been paused at least once.
     */
    private boolean shouldRefreshOnResume = true;
    /**
     * Updater holding a queued upcoming list; createAnimationListener sets it, and each upcoming
     * load and onDestroy clear it.
     */
    Runnable pendingRunnable;
    private View tripsEmptyView;
    private View pastTripsEmptyView;
    SwipeRefreshLayout swipeRefresh;
    private TabHost tabHost;
    private View demoTripButton;
    private SettingsManager settings;

    /**
     * Index of the tab treated as current, 0 for upcoming and 1 for past; the edit, view, remove,
     * poll and selection-clearing paths branch on it.
     */
    int currentTab;

    private SwipeRefreshController swipeRefreshHelper;

    @Override
    protected int getViewLayoutId()
    {
        return R.layout.fragment_itinerary_root;
    }

    @Override
    protected int getMenuLayoutId()
    {
        return 0;
    }

    /**
     * Must run before init and initListeners, which dereference the views found here.
     */
    @Override
    protected void getViewReferences(View parent)
    {
        tabHost = (TabHost) parent.findViewById(android.R.id.tabhost);

        tripsRecyclerView = (RecyclerView) parent.findViewById(R.id.trips_recycler_view);
        tripsRecyclerView.setHasFixedSize(true);
        // Both lists get a vertical LinearLayoutManager and setHasFixedSize(true), which tells
        // RecyclerView that adapter changes do not alter the list's own size.
        tripsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        pastTripsRecyclerView = (RecyclerView) parent.findViewById(R.id.past_trips_recycler_view);
        pastTripsRecyclerView.setHasFixedSize(true);
        pastTripsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        tripsEmptyView = parent.findViewById(R.id.trips_empty_view);
        // The add-contact and demo buttons are looked up inside the upcoming empty view, not the
        // whole layout.
        addContactButton = tripsEmptyView.findViewById(R.id.no_upcoming_trips_btn_add_contact);
        demoTripButton = tripsEmptyView.findViewById(R.id.no_trips_demo_trip_btn);

        pastTripsEmptyView = parent.findViewById(R.id.past_trips_empty_view);
        swipeRefresh = (SwipeRefreshLayout) parent.findViewById(R.id.home_trips_swipe_refresh_layout);
    }

    /**
     * Builds the tabs and both adapters, then the swipe-refresh controller that onRefresh and
     * stopRefresh use.
     */
    @Override
    protected void init()
    {
        setupTabs();
        loadUpcomingTrips();
        loadPastTrips();
        setupSwipeRefresh();
    }

    @Override
    protected void initListeners()
    {
        demoTripButton.setOnClickListener(new OpenSampleTripListener(this));
        addContactButton.setOnClickListener(new FadeOutClickListener(this));
        pastTripsRecyclerView.setOnScrollListener(new PastTripsScrollListener(this));
        tripsRecyclerView.setOnScrollListener(new TripScrollListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The context menu and the footer-close handler read settings later, so they depend on
        // onCreate having run.
        settings = SettingsManager.getInstance(getActivity());
    }

    @Override
    public void onDestroy()
    {
        // Clears any updater queued by createAnimationListener, so the fragment holds no pending
        // list after destruction.
        pendingRunnable = null;
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        shouldRefreshOnResume = false;
    }

    @Override
    public void onRefresh()
    {
        // Hands off to the controller built in setupSwipeRefresh; that field is null until init
        // has run.
        swipeRefreshHelper.startRefresh();
    }

    public void stopRefresh()
    {
        swipeRefreshHelper.stopRefresh();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if (!shouldRefreshOnResume)
        {
            refreshUpcomingTrips();
        }
    }

    protected void setupSwipeRefresh()
    {
        swipeRefreshHelper = new SwipeRefreshController(getHandler(), swipeRefresh, this);

        swipeRefresh.setOnRefreshListener(this);

        Resources res = getResources();
        swipeRefresh.setColorSchemeColors(res.getColor(R.color.swipe_refresh_seq1),
                res.getColor(R.color.swipe_refresh_seq2), res.getColor(R.color.swipe_refresh_seq3));

        swipeRefresh.requestDisallowInterceptTouchEvent(true);
    }

    private void showWeather()
    {
        // Looks the itinerary up by the summary's title and opens the forecast only when both
        // lookups succeed; the page is tracked either way.
        TripSummary trip = getTripAt(selectedPosition);
        if (trip != null)
        {
            Itinerary itinerary = TripRepository.findTrip(trip.getTitle());
            if (itinerary != null)
            {
                Intent intent = new Intent(getRootActivity(), WeatherForecastRootActivity.class);
                intent.putExtra("trip_id_key", itinerary.getId());
                startActivity(intent);
            }
        }
        PageTracker.trackPage(getFragmentTag(), (LocalApplication) getActivity().getApplication(), "ContextCheckWeather");
    }

    private void bookHotel()
    {
        TripSummary trip = getTripAt(selectedPosition);
        // The booking intent is built and started even with no trip selected; the trip title is
        // added as a suggestion only when non-blank.
        Intent hotelIntent = HotelBookingIntents.newBookingIntent(getActivity());

        // FLAG_ACTIVITY_CLEAR_TOP makes an existing booking activity in the task come to the front
        // with everything above it closed, instead of stacking a new copy.
        hotelIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (trip != null && TripUtils.isNotBlank(trip.getTitle()))
        {
            HotelBookingIntents.putTripSuggestion(hotelIntent, trip.getTitle());
        }

        startActivity(hotelIntent);
        PageTracker.trackPage(getFragmentTag(), (LocalApplication) getActivity().getApplication(), "ContextBookHotel");
    }

    private void bookCar()
    {
        TripSummary trip = getTripAt(selectedPosition);
        Intent carSearchIntent = new Intent(getActivity(), CarSearchActivity.class);
        // As in bookHotel, the title goes in under SUGGESTION_KEY_TRIP only when non-blank;
        // otherwise the intent carries no suggestion.
        if (trip != null && TripUtils.isNotBlank(trip.getTitle()))
        {
            carSearchIntent.putExtra("SUGGESTION_KEY_TRIP", trip.getTitle());
        }
        startActivity(carSearchIntent);
        PageTracker.trackPage(getFragmentTag(), (LocalApplication) getActivity().getApplication(), "ContextBookCar");
    }

    private static View createTabView(final Context context, final String text, int tabId)
    {
        // tab_1 gets the left-hand background layout; any other id, here tab_2, gets the
        // right-hand one.
        int drawableResId = tabId == R.id.tab_1 ? R.layout.my_trips_tab_bg_left : R.layout.my_trips_tab_bg_right;

        View v = LayoutInflater.from(context).inflate(drawableResId, null);

        TextView tv = (TextView) v.findViewById(R.id.myTripsTabsText);
        tv.setText(text);
        return v;
    }

    private TabHost.TabSpec createTabSpec(String contentId, String title, int tabId)
    {
        // The indicator is the custom view from createTabView, and tabId also serves as the id of
        // the content view the tab shows.
        View tabView = createTabView(tabHost.getContext(), title, tabId);
        TabHost.TabSpec tab = tabHost.newTabSpec(contentId);
        tab.setIndicator(tabView);
        tab.setContent(tabId);
        return tab;
    }

    /**
     * Requires tripsAdapter from loadUpcomingTrips. A non-empty list hides the empty view if it is
     * showing and replaces the adapter items at once. An empty list opens the empty-state activity
     * on a tablet. On a phone it replaces items directly when the empty view is already up, or
     * otherwise runs the list-to-empty animation and leaves the adapter untouched.
     */
    void loadTrips(Activity activity)
    {
        List<Itinerary> trips = TripRepository.getTrips();
        SettingsManager settingsManager = SettingsManager.getInstance(activity);
        // Upcoming is judged against the time the sync status reports, not against a direct clock
        // read.
        long now = settingsManager.getSyncStatus().currentMillis();
        List<TripSummary> upComingTrips = ItineraryCardBuilder.getUpcomingTrips(activity, trips, new java.util.Date(now));
        // Drops any updater from an earlier transition before a new one may be queued below.
        pendingRunnable = null;

        // Mutates upComingTrips, so on this path the adapter receives the footer row along with
        // the trips.
        boolean hasItems = addFooterIfNotEmpty(upComingTrips);
        if (hasItems)
        {
            if (tripsEmptyView.getVisibility() == View.VISIBLE)
            {
                // Transition from the empty view to the upcoming trips view.
                swapViews(tripsEmptyView, tripsRecyclerView);
            }
            tripsAdapter.replaceItems(upComingTrips);
        }
        else
        {
            if (isTabletDevice())
            {
                // Replaces the hosting activity, so no adapter update happens on this branch.
                showUpcomingEmpty();
            }
            else
            {
                if (tripsEmptyView.getVisibility() == View.VISIBLE)
                {
                    // As the empty view is showing we can just replace the items as there
                    // is nothing to animate
                    tripsAdapter.replaceItems(upComingTrips);
                }
                else
                {
                    // Transition from the normal view to the empty view.
                    swapViews(tripsEmptyView, tripsRecyclerView, createAnimationListener(upComingTrips));
                }
            }
        }
    }

    /**
     * Shows the second argument and hides the first; for example, swapViews(tripsEmptyView,
     * tripsRecyclerView) fades the list in and the empty view out.
     */
    private void swapViews(final View oldView, final View newView)
    {
        animateTransition(newView, oldView, null);
    }

    /**
     * Reverses the two-argument form by showing the first argument and hiding the second, so the
     * same call order with a listener fades the empty view in and the list out.
     */
    private void swapViews(final View oldView, final View newView, final AnimatorListener listener)
    {
        animateTransition(oldView, newView, listener);
    }

    /**
     * With animate true, fades oldView in and newView out; with false, it only makes oldView
     * visible and leaves newView as it is.
     */
    private void showViewAnimated(final View oldView, final View newView, boolean animate)
    {
        if (animate)
        {
            animateTransition(oldView, newView, null);
        }
        else
        {
            oldView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds a footer item to the end of the upcoming trips if the list is not empty.
     *
     * @param list
     *         the list to pad
     * @return true if the list is not empty (after possibly adding the footer), else false
     */
    private boolean addFooterIfNotEmpty(List<TripSummary> list)
    {
        // The list is changed in place, so callers must pass a mutable list; for example, three
        // trips become four rows with the footer last, and removeTripById relies on that when it
        // skips the final row.
        boolean hasItems = true;
        if (list == null || list.isEmpty())
        {
            hasItems = false;
        }
        else
        {
            list.add(ItineraryAdapter.createFooterItem());
        }

        return hasItems;
    }

    private AnimatorListenerAdapter createAnimationListener(final List<TripSummary> upComingTrips)
    {
        // The new list is stored in pendingRunnable instead of the adapter, so the old rows stay
        // on screen while the list fades out.
        pendingRunnable = new ItineraryListUpdater(this, upComingTrips);
        return new AnimationEndCallback(this);
    }

    /**
     * Cross-fades two views over 400 ms. hideView fades to alpha 0 while sliding 200 px down, and
     * is set GONE at the end. showView slides from 200 px to 0 and fades to alpha 1, and is made
     * VISIBLE at the start.
     */
    private void animateTransition(final View showView, final View hideView,
                                   final AnimatorListener callback)
    {
        // Prepare the hide view.

        ObjectAnimator fadeOut = ObjectAnimator.ofPropertyValuesHolder(hideView,
                PropertyValuesHolder.ofFloat("alpha", 0f),
                PropertyValuesHolder.ofFloat("translationY", 200f));
        fadeOut.addListener(new HideAnimatorListener(this, hideView));
        fadeOut.setDuration(400);

        // Prepare the show view.

        if (ViewHelper.getTranslationY(showView) == 0f)
        {
            ViewHelper.setTranslationY(showView, 200f);
        }
        if (ViewHelper.getAlpha(showView) == 1f)
        {
            ViewHelper.setAlpha(showView, 0f);
        }

        ObjectAnimator fadeIn = ObjectAnimator.ofPropertyValuesHolder(showView,
                PropertyValuesHolder.ofFloat("alpha", 1f),
                PropertyValuesHolder.ofFloat("translationY", 0f));
        fadeIn.addListener(new ShowAnimatorListener(this, showView));
        fadeIn.setDuration(400);

        AnimatorSet s = new AnimatorSet();
        // The callback is attached to the set rather than to either animator, so it fires once,
        // after both animations have ended.
        if (callback != null)
        {
            s.addListener(callback);
        }
        s.playTogether(fadeOut, fadeIn);
        s.start();
    }

    // On tablets, shows the empty screen for an empty tab, or opens a trip in landscape.
    final void onTabSelected(int tab)
    {
        if (isTabletDevice())
        {
            // The effect of onItemClick and onPastTripClick depends on onUpcomingTripSelected and
            // onPastTripSelected, which do nothing here unless a subclass overrides them.
            if (tab == 0)
            {
                if (!hasUpcomingTrips())
                {
                    showUpcomingEmpty();
                }
                else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    onItemClick(0);
                }
            }
            else if (tab == 1)
            {
                // pastTrips must already be set by loadPastTrips when the past tab is selected.
                if (pastTrips.isEmpty())
                {
                    showPastEmpty();
                }
                else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    onPastTripClick(1);
                }
            }
        }
    }

    private void setupTabs()
    {
        // TabHost.setup() must run before addTab when the host is found with findViewById rather
        // than provided by a TabActivity.
        tabHost.setup();
        tabHost.addTab(createTabSpec("tab_upcoming", getResources().getString(R.string.my_trips_upcoming_ab_tablet), R.id.tab_1));
        tabHost.addTab(createTabSpec("tab_past", getResources().getString(R.string.my_trips_past_ab_tablet), R.id.tab_2));
        tabHost.getTabWidget().setDividerDrawable(null);

        // Starts at 0 because TabHost makes its first added tab, the upcoming one, current.
        currentTab = 0;
        tabHost.setOnTabChangedListener(new TabChangeAnimator(this, tabHost, Build.VERSION_CODES.HONEYCOMB));
    }

    private void showUpcomingEmpty()
    {
        // Passes the no-upcoming layout and empty type 0 to the empty-state activity;
        // overridePendingTransition(0, 0) suppresses the switch animation before finish closes the
        // current activity.
        Intent emptyIntent = new Intent(getActivity(), ItineraryEmptyRootActivity.class);
        emptyIntent.putExtra("frag_no_data_layout",
                R.layout.no_upcoming_trips);
        emptyIntent.putExtra("empty_type_key", 0);
        startActivity(emptyIntent);
        getActivity().overridePendingTransition(0, 0);
        getActivity().finish();
    }

    private void showPastEmpty()
    {
        // Does the same as showUpcomingEmpty, with the past-trips layout and empty type 1.
        Intent emptyIntent = new Intent(getActivity(), ItineraryEmptyRootActivity.class);
        emptyIntent.putExtra("frag_no_data_layout",
                R.layout.no_past_trips);
        emptyIntent.putExtra("empty_type_key", 1);
        startActivity(emptyIntent);
        getActivity().overridePendingTransition(0, 0);
        getActivity().finish();
    }

    private void viewTrip()
    {
        // Upcoming trips go through onItemClick and past trips through onPastTripClick.
        if (currentTab == 0)
        {
            onItemClick(selectedPosition);
        }
        else
        {
            onPastTripClick(selectedPosition);
        }
    }

    private void editTrip()
    {
        // Returns at once when checkNetworkShortToast reports false.
        if (!NetworkUtils.checkNetworkShortToast())
        {
            return;
        }

        // The upcoming branch resolves the trip through the adapter and skips a null row. The past
        // branch reads pastTrips directly, passes the title as the trip id, and is the only branch
        // that tracks the page.
        if (currentTab == 0)
        {
            TripSummary trip = getTripAt(selectedPosition);
            if (trip != null)
            {
                StringBuilder url = RequestHeaders.buildTripUrl(getActivity(), "/trips/trip/edit.ahtml?", trip.getTitle());
                String itemDescription = getString(R.string.menu_edit_trip);
                WebviewRootActivity.startTripWebview(getActivity(), url.toString(), itemDescription, 0, true);
            }
        }
        else
        {
            // The cast requires selectedPosition to point at a TripSummary entry in pastTrips, as
            // set by onPastTripContextMenu.
            TripSummary trip = (TripSummary) pastTrips.get(selectedPosition);
            StringBuilder url = RequestHeaders.buildTripUrl(getActivity(), "/trips/trip/edit.ahtml?", trip.getTitle());
            String itemDescription = getString(R.string.menu_edit_trip);
            WebviewRootActivity.startWebviewWithTripId(getActivity(), url.toString(), trip.getTitle(), itemDescription, 0, true);
            PageTracker.trackPage(getFragmentTag(), (LocalApplication) getActivity().getApplication(), "EditPastTrip");
        }
    }

    private void showMap()
    {
        // Kindle devices get the device's own map intent in trip mode, and nothing starts when it
        // is null; other devices open TripMapActivityImpl. Both pass the title under id, and the
        // page is tracked even when no trip is found.
        TripSummary trip = getTripAt(selectedPosition);
        if (trip != null)
        {
            AmazonDevice device = AmazonDevice.getInstance();
            if (device.isKindle(getActivity()))
            {
                // Special Kindle map intent.
                Intent kindleIntent = device.getMapIntent(getActivity());
                if(kindleIntent != null)
                {
                    kindleIntent.putExtra("kindle_map_mode_key",
                            IKindleMapActivity.MapMode.TRIP_MAP);
                    kindleIntent.putExtra("id", trip.getTitle());
                    startActivity(kindleIntent);
                }
            }
            else
            {
                Bundle arguments = new Bundle();

                // The map activity reads this for display.
                arguments.putString("id", trip.getTitle());

                Intent mapIntent = new Intent(getActivity(), TripMapActivityImpl.class);
                mapIntent.putExtras(arguments);
                startActivity(mapIntent);
            }
        }
        PageTracker.trackPage(getFragmentTag(), (LocalApplication) getActivity().getApplication(), "ContextShowMap");
    }

    public int indexOfTrip(String id)
    {
        // Returns -1 before the upcoming adapter exists; otherwise it returns findPositionById's
        // result.
        return (tripsAdapter == null) ? -1 : tripsAdapter.findPositionById(id);
    }

    @Override
    public void onPollingRequested()
    {
        // Tablets sync directly through pollRefresh; phones delegate to the hosting activity,
        // which must be a HomeTabsRootActivity or the cast throws ClassCastException.
        if (isTabletDevice())
        {
            pollRefresh();
        }
        else
        {
            HomeTabsRootActivity activ = (HomeTabsRootActivity) getActivity();
            activ.refreshTrips();
        }
    }

    /**
     * Hook for subclasses; onItemClick, viewTrip and tablet tab selection all end up here.
     */
    protected void onUpcomingTripSelected(int position)
    {
        // Default is a no-op
    }

    @Override
    public void onItemContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo, int position)
    {
        // Toggles the row's selection first, then builds the menu only for a trip that is in the
        // repository and not unassigned; otherwise the menu stays empty and selectedPosition keeps
        // its old value. The header uses the first label, so labels must be non-empty.
        TripSummary trip = getTripAt(position);
        if (trip != null)
        {
            tripsAdapter.toggleSelection(position);

            Itinerary itinerary = TripRepository.findTrip(trip.getTitle());
            if (itinerary != null && !itinerary.isUnassigned())
            {
                selectedPosition = position;

                getActivity().getMenuInflater().inflate(R.menu.menu_context_trips, menu);
                menu.setHeaderTitle(trip.getLabels().get(0));

                // Tablets hide View; hotel and car are made visible only on phones, and only when
                // their feature switch is on.
                if (isTabletDevice())
                {
                    menu.findItem(R.id.action_view).setVisible(false);
                }

                if (settings.isHotelBookingEnabled() && !isTabletDevice())
                {
                    menu.findItem(R.id.action_hotel).setVisible(true);
                }

                if (AppConstants.isCarBookingEnabled() && !isTabletDevice())
                {
                    menu.findItem(R.id.action_car).setVisible(true);
                }
            }
        }
    }

    @Override
    public void onSyncFooterClick()
    {
        DebugLog.logDebug(getLogTag(), "Upcoming trips footer clicked");
        PageTracker.trackPage(getFragmentTag(), (LocalApplication) getActivity().getApplication(), "Calendar sync suggestion click");
    }

    /**
     * Hook for subclasses, reached through onPastTripClick.
     */
    protected void onPastTripSelected(int position)
    {
        // Default is a no-op
    }

    @Override
    public void onPastTripContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, int position)
    {
        // Reads pastTrips without a type check, so position must refer to a TripSummary entry.
        TripSummary trip = (TripSummary) pastTrips.get(position);
        if (trip != null)
        {
            selectedPosition = position;

            getActivity().getMenuInflater().inflate(R.menu.menu_context_trips, menu);
            menu.setHeaderTitle(trip.getLabels().get(0));

            // Weather, map and share resolve selectedPosition through getTripAt, which reads the
            // upcoming adapter, not pastTrips.
            MenuItem weatherView = menu.findItem(R.id.action_weather);
            weatherView.setVisible(false);

            MenuItem mapView = menu.findItem(R.id.action_map);
            mapView.setVisible(false);

            MenuItem shareTripView = menu.findItem(R.id.action_share);
            shareTripView.setVisible(false);
        }
    }

    /**
     * Toggles selection on every row in the current tab's list whose title equals id; a null id,
     * or a tab other than 0 or 1, does nothing. With an empty upcoming list the loop bound is -1,
     * so the loop never runs. Titles are assumed non-null by the equals call.
     */
    public void removeTripById(String id)
    {
        if (currentTab == 0 && id != null)
        {
            ItineraryAdapter adapter = tripsAdapter;
            if (adapter != null)
            {
                List<TripSummary> trips = adapter.getItems();
                // The last item is the footer and is skipped.
                for (int i = 0; i < trips.size() - 1; i++)
                {
                    TripSummary trip = trips.get(i);
                    String tripId = trip.getTitle();
                    if (tripId.equals(id))
                    {
                        adapter.toggleSelection(i);
                    }
                }
            }
        }
        else
        {
            if (currentTab == 1 && id != null)
            {
                for (int i = 0; i < pastTrips.size(); i++)
                {
                    if (pastTrips.get(i) instanceof TripSummary)
                    {
                        TripSummary trip = (TripSummary) pastTrips.get(i);
                        String tripId = trip.getTitle();
                        if (tripId.equals(id))
                        {
                            if (pastTripsAdapter != null)
                            {
                                pastTripsAdapter.toggleSelection(i);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSyncFooterClose()
    {
        DebugLog.logDebug(getLogTag(), "Upcoming trips footer close clicked");
        // Saves the hidden state first, then drops the footer row; when removeTrailingFooter
        // returns false, the adapter is notified here instead.
        settings.setSyncFooterVisible(false);
        if (!tripsAdapter.removeTrailingFooter())
        {
            tripsAdapter.notifyDataSetChanged();
        }
        PageTracker.trackPage(getFragmentTag(), (LocalApplication) getActivity().getApplication(), "Calendar sync suggestion close");
    }

    @Override
    public void onItemClick(int position)
    {
        DebugLog.logDebug(getLogTag(), "Upcoming trip clicked - position = " + position);
        onUpcomingTripSelected(position);
    }

    @Override
    public void onPastTripClick(int position)
    {
        DebugLog.logDebug(getLogTag(), "Past trip clicked - position = " + position);
        onPastTripSelected(position);
    }

    protected boolean hasUpcomingTrips()
    {
        // False until loadUpcomingTrips has created the adapter.
        return tripsAdapter != null ? tripsAdapter.hasItems() : false;
    }

    protected TripSummary getTripAt(int position)
    {
        // Each context action resolves its upcoming trip here, so before the adapter exists they
        // get null and skip the trip-specific work.
        ItineraryAdapter adapter = tripsAdapter;
        return adapter == null ? null : adapter.getItem(position);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Dispatches on the menu item id; an unknown id runs no action, and the return value comes
        // from the superclass whichever branch ran.
        int id = item.getItemId();
        if (id == R.id.action_view)
        {
            viewTrip();
        }
        else if (id == R.id.action_edit)
        {
            editTrip();
        }
        else if (id == R.id.action_map)
        {
            showMap();
        }
        else if (id == R.id.action_hotel)
        {
            bookHotel();
        }
        else if (id == R.id.action_car)
        {
            bookCar();
        }
        else if (id == R.id.action_weather)
        {
            showWeather();
        }
        else if (id == R.id.action_share)
        {
            shareTrip();
        }

        return super.onContextItemSelected(item);
    }

    public void reloadOnUiThread()
    {
        // Returns silently when the fragment is detached; LoadTripsRunnable checks attachment
        // again when it runs.
        Activity activity = getActivity();
        if (activity != null)
        {
            activity.runOnUiThread(new LoadTripsRunnable(this));
        }
    }

    public void reloadPastTrips()
    {
        // Rebuilds pastTrips and posts RefreshTripsRunnable in both branches, so getActivity()
        // must be non-null here. A null result becomes an empty list, so later pastTrips.size()
        // calls still work.
        ArrayList<Itinerary> trips = PastTripsManager.getInstance(AppContext.getContext())
                .getAllTrips();
        long now = SettingsManager.getInstance(AppContext.getContext()).getSyncStatus().currentMillis();
        List<Object> pastTrips = ItineraryCardBuilder.getPastTripsByYear(AppContext.getContext(),
                trips, new java.util.Date(now));
        if (pastTrips != null && pastTrips.size() > 0)
        {
            if (pastTripsEmptyView.getVisibility() == View.VISIBLE)
            {
                // Transition from the empty view to the past trips view.
                swapViews(pastTripsEmptyView, pastTripsRecyclerView);
            }
            this.pastTrips = pastTrips;
            getActivity().runOnUiThread(new RefreshTripsRunnable(this));
        }
        else
        {
            this.pastTrips = pastTrips != null ? pastTrips : new ArrayList<Object>();
            getActivity().runOnUiThread(new RefreshTripsRunnable(this));
            // The empty view is animated in only on phones, and only when it is not already
            // visible.
            if (pastTripsEmptyView.getVisibility() != View.VISIBLE && !isTabletDevice())
            {
                // Transition from the normal view to the empty view.
                showViewAnimated(pastTripsEmptyView, pastTripsRecyclerView, true);
            }
        }
    }

    protected void removeUpcomingAt(int position)
    {
        // Only toggles the row's selection in the adapter, and does nothing before the adapter
        // exists.
        ItineraryAdapter adapter = this.tripsAdapter;
        if (adapter != null)
        {
            adapter.toggleSelection(position);
        }
    }

    /**
     * Creates tripsAdapter, so it must run before loadTrips and onSyncFooterClose, which use the
     * adapter without a null check. Both branches attach the adapter.
     */
    private void loadUpcomingTrips()
    {
        List<Itinerary> trips = TripRepository.getTrips();
        SettingsManager settingsManager = SettingsManager.getInstance(getActivity());
        long now = settingsManager.getSyncStatus().currentMillis();
        List<TripSummary> upComingTrips = ItineraryCardBuilder.getUpcomingTrips(getActivity(), trips, new java.util.Date(now));
        pendingRunnable = null;

        boolean hasItems = addFooterIfNotEmpty(upComingTrips);

        tripsAdapter = new ItineraryAdapter(getActivity(), upComingTrips, this);

        if (hasItems)
        {
            tripsRecyclerView.setAdapter(tripsAdapter);
        }
        else
        {
            tripsRecyclerView.setAdapter(tripsAdapter);
            if (!isTabletDevice())
            {
                // With animate false, the empty view is only set VISIBLE at once, and the list's
                // own visibility is left as it was.
                showViewAnimated(tripsEmptyView, tripsRecyclerView, false);
            }
        }
    }

    /**
     * Called from onResume. Works like loadTrips, but uses setItems and tolerates a null adapter.
     * On a phone an empty list runs the list-to-empty animation and queues the list in
     * pendingRunnable; on a tablet the adapter gets the empty list and no empty-state activity
     * opens.
     */
    private void refreshUpcomingTrips()
    {
        List<Itinerary> trips = TripRepository.getTrips();
        SettingsManager settingsManager = SettingsManager.getInstance(getActivity());
        long now = settingsManager.getSyncStatus().currentMillis();
        List<TripSummary> upComingTrips = ItineraryCardBuilder.getUpcomingTrips(getActivity(), trips, new java.util.Date(now));
        pendingRunnable = null;

        boolean hasItems = addFooterIfNotEmpty(upComingTrips);

        if (hasItems)
        {
            if (tripsEmptyView.getVisibility() == View.VISIBLE)
            {
                // Transition from the empty view to the upcoming trips view.
                swapViews(tripsEmptyView, tripsRecyclerView);
            }
            if (tripsAdapter != null)
            {
                tripsAdapter.setItems(upComingTrips);
            }
        }
        else
        {
            if (!isTabletDevice())
            {
                // Transition from the normal view to the empty view.
                swapViews(tripsEmptyView, tripsRecyclerView, createAnimationListener(upComingTrips));
            }
            else
            {
                if (tripsAdapter != null)
                {
                    tripsAdapter.setItems(upComingTrips);
                }
            }

        }
    }

    private void loadPastTrips()
    {
        ArrayList<Itinerary> trips = PastTripsManager.getInstance(AppContext.getContext()).getAllTrips();
        // Takes the time from the sync status's currentDate(), where the upcoming loaders build a
        // Date from currentMillis().
        pastTrips = ItineraryCardBuilder.getPastTripsByYear(AppContext.getContext(), trips, SettingsManager.getInstance(AppContext.getContext()).getSyncStatus().currentDate());

        pastTripsAdapter = new PastTripsAdapter(getActivity(), pastTrips, this);

        if (!pastTrips.isEmpty())
        {
            pastTripsRecyclerView.setAdapter(pastTripsAdapter);
        }
        else
        {
            pastTripsRecyclerView.setAdapter(pastTripsAdapter);
            // On a phone, an empty past list makes the empty view visible at once, with no
            // animation.
            if (!isTabletDevice())
            {
                showViewAnimated(pastTripsEmptyView, pastTripsEmptyView, false);
            }
        }
    }

    public void pollRefresh()
    {
        // Does nothing without network. Tab 0 requests a manual sync from PollingService, tab 1
        // asks PastTripsManager to sync all past trips, and any other value does nothing.
        if (!NetworkUtils.checkNetworkShortToast())
        {
            return;
        }

        if (currentTab == 0)
        {
            PollingService.requestManualSync(AppContext.getContext());
        }
        else
        {
            if (currentTab == 1)
            {
                PastTripsManager.getInstance(AppContext.getContext()).requestAllSync();
            }
        }
    }

    public int getCurrentTab()
    {
        return currentTab;
    }

    public void shareTrip()
    {
        TripSummary trip = getTripAt(selectedPosition);
        if (trip != null)
        {
            Itinerary itinerary = TripRepository.findTrip(trip.getTitle());
            if (itinerary != null)
            {
                MiscNotificationsManager.getInstance().openItinerary(getActivity(), itinerary);
            }
        }
        PageTracker.trackPage(getFragmentTag(), (LocalApplication) getActivity().getApplication(), "ContextShareTrip");
    }

    public String getAutoOpenTripId()
    {
        // Prefers the auto_open_trip_id_key extra from the activity's intent. Without it, falls
        // back to the first upcoming row's title, and returns null when there is none. Requires an
        // attached activity.
        String index = null;

        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null)
        {
            index = getActivity()
                    .getIntent()
                    .getStringExtra("auto_open_trip_id_key");

        }

        if (index == null)
        {
            if (hasUpcomingTrips())
            {
                TripSummary trip = tripsAdapter.getItem(0);
                index = trip != null ? trip.getTitle() : null;
            }
        }

        return index;
    }

    protected void addContactToAddressBook()
    {
        DebugLog.logDebug(getLogTag(), "Adding contact to address book");

        ContactInstaller accessor = SettingsManager.getInstance(getActivity())
                .getContactInstaller();
        // Installs only when the contact is not already present. On success it hides the
        // add-contact button with INVISIBLE, which keeps its layout space, and shows a
        // confirmation toast. Any exception thrown inside the try block is logged and reported
        // with a failure toast.
        if (!accessor.isInstalled(getActivity()))
        {
            try
            {
                accessor.install(getActivity());

                View v = getView().findViewById(R.id.no_upcoming_trips_btn_add_contact);
                if (v != null)
                {
                    v.setVisibility(View.INVISIBLE);
                }

                Toast.makeText(AppContext.getContext(), getString(R.string.contact_added_msg),
                        Toast.LENGTH_SHORT).show();
            }
            catch (Exception exc)
            {
                DebugLog.logDebug(getLogTag(), "Failed to add contact to addressbook: "
                        + exc.toString());
                Toast.makeText(AppContext.getContext(), getString(R.string.failed_to_add_contact),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void setCurrentTab(int id)
    {
        tabHost.setCurrentTab(id);
    }

    public void setMyTripsTitle()
    {
        String title = getString(R.string.home_tab_mytrips);
        getActionBar().setTitle(title);
    }

    public TabHost getTabHost()
    {
        return tabHost;
    }

    public void refreshCurrentList()
    {
        // Clears selection in the current tab's adapter only and reloads no data; a missing
        // adapter or any other tab value leaves everything as it is.
        if (currentTab == 0)
        {
            ItineraryAdapter adapter = tripsAdapter;
            if (adapter != null)
            {
                adapter.clearSelection();
            }
        }
        else if (currentTab == 1)
        {
            PastTripsAdapter adapter = pastTripsAdapter;
            if (adapter != null)
            {
                adapter.clearSelection();
            }
        }
    }

    public ItineraryAdapter getUpcomingAdapter()
    {
        return tripsAdapter;
    }
}
