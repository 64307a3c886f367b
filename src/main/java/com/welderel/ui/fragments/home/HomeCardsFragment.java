/*
 * Hosts the home screen's card list: init builds a CardsManager over the scroll view, refreshes it
 * and wires swipe-to-refresh. Cards are refreshed in init, on callers' requests, and on resume
 * once the last refresh is over fifteen minutes old. Pause, resume and destroy are forwarded to
 * the scroll view. A hint view sits at the top of the cards until the user first swipes, tracked
 * by a boolean in default shared preferences. City updates arrive through the fragment's handler
 * and are forwarded to the manager.
 */
package com.welderel.ui.fragments.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.geocoding.ReverseGeoCodingCity;
import com.welderel.ui.activities.exclusive.HomeTabsRootActivity;
import com.welderel.ui.cards.CardsManager;
import com.welderel.ui.cards.CardsScrollView;
import com.welderel.ui.customviews.PollingListener;
import com.welderel.ui.customviews.SwipeRefreshController;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.variant.MainVariantHolder;

import java.util.Date;

public class HomeCardsFragment extends RootFragment implements SwipeRefreshLayout.OnRefreshListener, PollingListener {
    private CardsScrollView cardsScrollView;
    protected CardsManager cardsController;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SwipeRefreshController swipeRefreshController;
    private View swipeHintView;
    /**
     * Zero until the first refresh, so refreshIfStale treats a never-refreshed fragment as stale.
     */
    private long lastRefreshTime = 0;

    public static HomeCardsFragment newInstance() {
        return new HomeCardsFragment();
    }

    private void refreshIfStale() {
    	long refreshInterval = new Date().getTime() - lastRefreshTime;
    	// 15 * 60 * 1000 is 900000 ms, fifteen minutes: a refresh 10 minutes ago (600000 ms) is
    	// skipped, while one 20 minutes ago (1200000 ms) triggers refreshCards.
    	if (refreshInterval > 15 * 60 * 1000) {
            refreshCards();
        }
    }

    private boolean shouldShowSwipeHint() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        // Defaults to true, so the hint shows until dismissSwipeHint stores false.
        return prefs.getBoolean("KEY_SWIPE_REFRESH_HINT", true);
    }

    private void dismissSwipeHint() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getContext());
        // commit writes synchronously, so the flag is stored before the hint view is removed.
        prefs.edit().putBoolean("KEY_SWIPE_REFRESH_HINT", false).commit();
        if (swipeHintView != null) {
            cardsScrollView.getRootLayout().removeView(swipeHintView);
        }
    }
    
    @Override
    public void onPollingRequested() {
        // The host must be a HomeTabsRootActivity, or the cast throws.
        HomeTabsRootActivity homeTabsRootActivity = (HomeTabsRootActivity) getActivity();
        homeTabsRootActivity.triggerRefresh();
    }

    public void onCityResolved(ReverseGeoCodingCity city) {
        // Posting moves the update onto the handler's thread, where CityUpdateTask checks that the
        // manager exists.
        getHandler().post(new CityUpdateTask(this, city));
    }

    public void refreshCards() {
        if (cardsController != null) {
            if (swipeHintView != null) {
                cardsScrollView.getRootLayout().removeView(swipeHintView);
            }
            cardsController.refresh();
        }
        // When the manager exists, the old hint was just removed, so its parent is null and a
        // fresh hint is inflated into position 0. With no manager, the attached hint is left in
        // place.
        final boolean showSwipeHint = swipeHintView != null && shouldShowSwipeHint();
        if (showSwipeHint && swipeHintView.getParent() == null) {
            swipeHintView = LayoutInflater.from(getActivity()).inflate(R.layout.view_swipe_refresh_hint, null);
            cardsScrollView.getRootLayout().addView(swipeHintView, 0);
        }
        // Stamped even when no manager existed, which restarts the fifteen-minute staleness
        // window.
        lastRefreshTime = new Date().getTime();
    }
    
    protected void setupSwipeRefresh() {
        // Needs swipeRefreshLayout from getViewReferences; onRefresh and triggerCardsRefresh use
        // the controller built here, so they must not run before this.
        swipeRefreshController = new SwipeRefreshController(getHandler(), swipeRefreshLayout, this);
        swipeRefreshLayout.setOnRefreshListener(this);
        Resources resources = getResources();
        swipeRefreshLayout.setColorSchemeColors(
                resources.getColor(R.color.swipe_refresh_seq1),
                resources.getColor(R.color.swipe_refresh_seq2),
                resources.getColor(R.color.swipe_refresh_seq3));
    }
    
    public void triggerCardsRefresh() {
        // Asks the controller to stop the refresh started in onRefresh.
        swipeRefreshController.stopRefresh();
    }

    /**
     * Get the menu layout
     *
     * @return Menu layout id
     */
    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    /**
     * Get the fragment view layout
     *
     * @return Layout id
     */
    @Override
    protected int getViewLayoutId() {
        return R.layout.fragment_home_cards;
    }

    /**
     * Get references to views specific for this fragment
     *
     * @param view The fragment's view
     */
    @Override
    protected void getViewReferences(View view) {
        cardsScrollView = (CardsScrollView) view.findViewById(R.id.cards_scroll_view);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.home_cards_swipe_refresh_layout);
    }

    @Override
    protected void init() {
        HomeTabsRootActivity homeTabsRootActivity = (HomeTabsRootActivity) getActivity();
        AppSettings appSettings = AppSettings.getInstance(homeTabsRootActivity);
        appSettings.incrementWhatsNewAppCount();
        // The manager must exist before refreshCards runs, otherwise that call skips the refresh.
        cardsController = new CardsManager(cardsScrollView, homeTabsRootActivity, MainVariantHolder.getMainVariant().getUIVariant(homeTabsRootActivity));
        // swipeHintView is still null here, so this refresh adds no hint; the block below adds the
        // first one.
        refreshCards();
        setupSwipeRefresh();
        if (shouldShowSwipeHint()) {
            swipeHintView = LayoutInflater.from(getActivity()).inflate(R.layout.view_swipe_refresh_hint, null);
            cardsScrollView.getRootLayout().addView(swipeHintView, 0);
        }
    }

    /**
     * Passes activity results on to the cards manager
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(cardsController != null) {
            cardsController.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Fragment's onCreate.
     *
     * @param savedInstanceState The saved state bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (cardsScrollView != null) {
            cardsScrollView.destroyAllCards();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cardsScrollView != null) {
            cardsScrollView.pauseAllCards();
        }
    }

    @Override
    public void onRefresh() {
        // A swipe starts the controller's refresh and permanently dismisses the hint.
        swipeRefreshController.startRefresh();
        dismissSwipeHint();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (cardsScrollView != null) {
            cardsScrollView.resumeAllCards();
        }
        refreshIfStale();
    }
}
