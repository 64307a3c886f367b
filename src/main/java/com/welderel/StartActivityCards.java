/*
 * Hosts the home screen as a fragment with four tabs: cards, trips, booking and tools, with
 * booking hidden unless settings enable it. initUiItemsOnCreate builds the tabs and subscribes to
 * geocoding, and initServices creates the cards updater. doUpdateCards refreshes the cards and
 * stamps mLastUpdated, which applyCardsRefreshPolicy uses to limit refreshes on tab switches and
 * resumes. The fragment view is inflated once and reused, and each onCreateView rechecks the gold
 * state so the tools list and title follow it. onResume reads one-shot arguments to pick a tab,
 * and the lifecycle methods pass pause, resume, configuration and activity-result events on to the
 * cards.
 */
package com.welderel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.galletix.utils.AppConstants;
import com.welderel.base.MainActivity;
import com.welderel.geocoding.LocationResolvedListener;
import com.welderel.geocoding.GeocodingListenerManager;
import com.welderel.geocoding.ReverseGeoCodingCity;
import com.welderel.home.CardsScrollView;
import com.welderel.home.CardsUpdater;
import com.welderel.home.services.ServicesTabListAdapter;
import com.welderel.ui.cards.cardsdb.NextTripDb;
import com.welderel.utils.DebugLog;
import com.welderel.utils.UiUtils;

import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class StartActivityCards extends StartActivityCardsBase implements LocationResolvedListener {
    TabHost mHomeTabHost;
    /**
     * Sync or refresh item of the current menu, reassigned on each onCreateOptionsMenu.
     * onPrepareOptionsMenu and updateUiOnSyncStarted read it, so it is null until a menu has been
     * created.
     */
    MenuItem mSyncItem;
    private CardsScrollView mCardsView;
    /**
     * Gold state that the current tools list and title were built for. It starts false, so for a
     * gold user the first onCreateView triggers a rebuild.
     */
    private boolean mIsGold;
    /**
     * Time of the last doUpdateCards call in milliseconds. Because it starts at 0, the first
     * refresh check always passes.
     */
    private long mLastUpdated = 0;
    /**
     * Created with the fragment, so posted actions run on the thread that constructed it.
     */
    private Handler mHandler = new Handler();
    protected CardsUpdater cardsUpdater;
    /**
     * Kept across onCreateView calls, so the tabs and cards survive the fragment's view being
     * requested again.
     */
    private View mFragmentView;

    /**
     * Runs per-tab work each time the selected tab changes, using the view tree captured when the
     * tabs were built.
     */
    private class MyOnTabChangedListener implements TabHost.OnTabChangeListener {

        private View view;

        public MyOnTabChangedListener(View view) {
            this.view = view;
        }

        @Override
        public void onTabChanged(String tabId) {
            DebugLog.logDebug(TAG, "onTabChanged _ Tab selected: " + tabId);
            // The booking tab is initialised again on every switch to it, not only when the tabs
            // are built.
            if (tabId.equals(TAB_ID_BOOKING)) {
                initBookingTab(view);
            } else if (tabId.equals(TAB_ID_HOME)) {
                applyCardsRefreshPolicy();
                AppSettings.getInstance(getActivity()).incrementWhatsNewAppCount();
            } else if (tabId.equals(TAB_ID_TRIPS)) {
                populateTripsTab(view);
            }
            // Invalidating makes onCreateOptionsMenu run again, which inflates the menu that
            // matches the new tab.
            getBaseActivity().supportInvalidateOptionsMenu();
        }

    }

    /**
     * Example: with mLastUpdated at 1000000, a call at 1600000 (10 minutes later) skips the
     * update, while one at 1960000 (16 minutes later) runs it.
     */
    final void applyCardsRefreshPolicy() {
        Date now = new Date();
        // refresh the cards at most every 15 minutes
        if (now.getTime() - mLastUpdated > 900000L) {
            doUpdateCards();
        }
    }

    /**
     * Rebuilds the tools adapter and the title only when the stored gold state differs from
     * mIsGold. Otherwise it does nothing, so it can run on every onCreateView.
     */
    final void checkFreeGoldChangeses() {
        final boolean isGold = AppSettings.getInstance(getBaseActivity()).isGold();
        if (isGold != mIsGold) {
            mIsGold = isGold;
            final ListView listView = (ListView) mHomeTabHost.findViewById(R.id.services_list_view_layout_id);
            final ServicesTabListAdapter adapter = new ServicesTabListAdapter(getActivity(), isPortraitSupported());
            listView.setAdapter(adapter);
            updateGoldFreeActionBarTitle();
        }
    }

    private void clearChildFragmentStack() {
        FragmentManager mgr = getChildFragmentManager();
        // Passing null together with the inclusive flag pops every entry on the child back stack.
        mgr.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Finishes the trip fragment only if one is attached under its class-name tag.
     */
    final void clearTripActivity() {
        if (getTripActivity() != null) {
            getTripActivity().forceFinish();
        }
    }

    @Override
    public void changeTabByTag(String tag) {
        mHomeTabHost.setCurrentTabByTag(tag);
    }

    @Override
    public void doCommonStartupActivitiesDisplayLogic(AppSettings prefs, boolean isVisible) {
        final boolean isHKNotSaved = !prefs.isProfileComplete();
        // An incomplete profile refreshes the cards here, and because the else branch below also
        // covers it, it then leads to the welcome screen.
        if (isHKNotSaved) {
            if (cardsUpdater != null) {
                doUpdateCards();
            }
        }

        if (prefs.isSignedIn() && !isHKNotSaved) {
            // Only a signed-in user with a complete profile reaches the marketing-message check.
            if (prefs.isMmsgActivityPending2()) {
                Long relevantMessages = prefs.getUserProfile().getRelevantMarketingMessagesFlags();
                // Only an explicit zero opens the confirmation screen, while null or nonzero flags
                // clear the pending marker. The null test comes first because unboxing a null Long
                // for the comparison would throw.
                if (relevantMessages != null && relevantMessages == 0) {
                    Bundle aExtra = null;
                    final FragmentActivity activity = getActivity();
                    ((MainActivity) activity).openFragment(MarketingMessagesConfirmationActivity.class, aExtra);
                } else {
                    prefs.clearMmsgActivityPending();
                }
            }
        } else {
            // Reached when the user is not signed in or the profile is incomplete.
            // mWaitingForResult is set and mGotExpectedActivityResult cleared, and the child stack
            // is emptied before the welcome screen opens.
            Bundle bundle = new Bundle();
            bundle.putBoolean("key_base_logout", true);
            bundle.putBoolean("SUPPRESS_CREDENTIALS_CHANGED_MESSAGE", isVisible);
            mWaitingForResult = true;
            mGotExpectedActivityResult = false;
            clearChildFragmentStack();
            getBaseActivity().showFragment(WellcomeScreenActivity.class, bundle);
        }
    }

    final void doUpdateCards() {
        if (cardsUpdater != null) {
            cardsUpdater.updateCards();
        }
        // Stamped even when there is no updater, so the 15-minute window restarts either way.
        mLastUpdated = (new Date()).getTime();
    }

    /**
     * Binds a new CardsUpdater to the cards view and loads the cards at once. Until this runs,
     * doUpdateCards and onActivityResult have no updater to reach.
     */
    private void initHomeTab(View view) {
        mCardsView = (CardsScrollView) view.findViewById(R.id.home_cards_view);

        cardsUpdater = new CardsUpdater(mCardsView, this);
        AppSettings.getInstance(getBaseActivity()).incrementWhatsNewAppCount();
        doUpdateCards();
    }

    private void initToolsTab(View view) {
        ListView listView = (ListView) view.findViewById(R.id.services_list_view_layout_id);
        final ServicesTabListAdapter adapter = new ServicesTabListAdapter(getActivity(), isPortraitSupported());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ServiceItemClickListener(this));
    }

    /**
     * Called from onActivityCreated, so the host activity is locked to portrait whenever this
     * fragment is attached.
     */
    private void lockPortraitOrientation() {
        getBaseActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getBaseActivity().lockOrientation();
    }

    /**
     * Writes the tab label and flags into this fragment's own arguments bundle, where they remain
     * for later reads. It then places TripActivity into the trips tab container. The label differs
     * between tablets and phones.
     */
    final void populateTripsTab(View view) {
        Bundle aExtra = getArguments();
        String tabId;
        if (isTablet()) {
            tabId = getString(R.string.my_trips_upcoming_ab_tablet);
        } else {
            tabId = getString(R.string.my_trips_upcoming_tab_name);
        }
        aExtra.putString("my_trip_tab", tabId);
        aExtra.putString("finish_on_back", tabId);
        aExtra.putBoolean("do_not_inflate_menu", true);
        final int container = R.id.home_tab_trips;
        final Class<?> activity = TripActivity.class;
        getBaseActivity().replaceFragment(activity, true, 0, 0, 0, 0, aExtra, container);
    }

    /**
     * Example: Spanish, French, German and Italian get TextAppearance_27, Japanese gets
     * TextAppearance_28, and any other language keeps the layout's style.
     */
    static void setTextSizeByLocale(TextView textView) {
        String language = Locale.getDefault().getLanguage();
        if ("es".equals(language)) {
            textView.setTextAppearance(AppContext.getContext(), R.style.TextAppearance_27);
        } else if ("fr".equals(language)) {
            textView.setTextAppearance(AppContext.getContext(), R.style.TextAppearance_27);
        } else if ("de".equals(language)) {
            textView.setTextAppearance(AppContext.getContext(), R.style.TextAppearance_27);
        } else if ("it".equals(language)) {
            textView.setTextAppearance(AppContext.getContext(), R.style.TextAppearance_27);
        } else if ("ja".equals(language)) {
            textView.setTextAppearance(AppContext.getContext(), R.style.TextAppearance_28);
        }
    }

    /**
     * Inflates a tab indicator without a parent and styles its label for the device language.
     */
    private static View createTabView(Context context, String tabName) {
        View lTabIndicator = LayoutInflater.from(context).inflate(R.layout.card_tab, null);
        TextView tv = (TextView) lTabIndicator.findViewById(R.id.TabText);
        tv.setText(tabName);
        setTextSizeByLocale(tv);
        return lTabIndicator;
    }

    private void updateGoldFreeActionBarTitle() {
        setActionBarTitle(mIsGold);
    }

    protected abstract void setActionBarTitle(boolean isGold);

    protected abstract int getLayoutId();

    @Override
    protected String constructFeedBackLink() {
        Context context = getActivity();
        final AppSettings prefs = AppSettings.getInstance(context);
        return AppConstants.getCurrentEnvironment().buildLink(context, prefs.getPrimaryUserIdentifier(), prefs.getUserProfileAccountId());
    }

    @Override
    protected int getFeedBackRes() { return -1; }

    @Override
    protected int getStartAcvtivityContentViewLayoutId() {
        return getLayoutId();
    }

    protected abstract boolean isPortraitSupported();

    /**
     * Returns null when no fragment with the class-name tag is attached, and callers check for
     * that.
     */
    protected TripActivity getTripActivity() {
        return (TripActivity) getFragmentManager().findFragmentByTag(TripActivity.class.getName());
    }

    @Override
    protected boolean showAdMob() {
        return true;
    }

    @Override
    protected void authenticateUserFromLink(AppSettings prefs) {
    }

    protected abstract void forceKeyboardDismissal();

    @Override
    protected void handleFirstEncounter() {
    }

    @Override
    public boolean hideOnDestroy() {
        return false;
    }

    /**
     * Finishes the host activity instead of popping this fragment, and returns true to mark the
     * press as handled.
     */
    @Override
    public boolean onBackPressed() {
        getActivity().finish();
        return true;
    }

    @Override
    protected void initServices(boolean layoutChanged, View view) {
        initHomeTab(view);
    }

    @Override
    protected void doSetupViewForCurrentState(View view) {
    }

    @Override
    protected void updateUiFromItineraryData(View view) {
    }

    @Override
    protected void updateUiOnSyncDataUpdated() {
        // Posted through mHandler, so the action runs on the thread that created the fragment.
        mHandler.post(new SyncUpdatedAction(this));
    }

    @Override
    protected void initServicesIconsForCurrentState() {
    }

    @Override
    protected void updateUiOnSyncStarted() {
        if (getBaseActivity() != null) {
            getBaseActivity().startRefreshAnimation(mSyncItem);
        }
    }

    @Override
    public void onCityReady(ReverseGeoCodingCity location) {
        // A null city is ignored.
        if (location != null) {
            mHandler.post(new CurrentLocationAction(this, location));
        }
    }

    @Override
    public boolean isAutoFullSwitch() {
        return false;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    protected void onServiceClick(int itemClicked) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The cards see the result before the superclass does.
        if (cardsUpdater != null) {
            cardsUpdater.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mCardsView != null) {
            // The cards are told about the orientation change before the superclass handles it.
            mCardsView.notifyOrientationChanged(mCardsView.getCards());
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        DebugLog.logDebug(TAG, "onCreateOptionsMenu initiated");
        // Cleared first so that items from the previous tab's menu do not remain.
        menu.clear();
        if (!mHomeTabHost.getCurrentTabTag().equals(TAB_ID_TRIPS)) {
            inflater.inflate(R.menu.home_menu, menu);
            mSyncItem = menu.findItem(R.id.home_menu_sync);
        } else {
            inflater.inflate(R.menu.trips_menu, menu);
            // The trips menu has its own refresh item, which takes the place of the home sync item
            // as mSyncItem.
            mSyncItem = menu.findItem(R.id.action_refersh);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // the view is inflated once and reattached on later calls
        if (mFragmentView == null) {
            mFragmentView = inflater.inflate(getStartAcvtivityContentViewLayoutId(), container, false);

            setSavedFragmentViewInstance();
            initViews(mFragmentView, savedInstanceState);
            initListeners(mFragmentView);
        } else {
            // A view can have only one parent, so the kept view is detached from its old container
            // before it is returned again.
            ViewGroup parent = (ViewGroup) mFragmentView.getParent();
            if (parent != null) {
                parent.removeView(mFragmentView);
            }
            removedFragmentViewInstance();
        }
        // Runs on every view request, so a gold change made while the user was away shows up in
        // the tools list and title.
        checkFreeGoldChangeses();
        initActionBar();

        UiUtils.applyActionBarStyle(getBaseActivity(), null, 7);

        return mFragmentView;
    }

    @Override
    public void onDestroy() {
        // Saves next-trip data and unsubscribes from geocoding (subscribed in initUiItemsOnCreate)
        // before the cards are destroyed and the superclass tears down.
        NextTripDb.getInstance(getActivity()).save();
        GeocodingListenerManager.getInstance(getActivity()).removeListener(this);
        if (mCardsView != null) {
            mCardsView.destroyAllCards();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int menuItemId = item.getItemId();

        // Only the home sync item is handled here, and every other item goes to the superclass.
        // Sync goes through the trip fragment when one exists; otherwise a manual sync is
        // requested from PollingService.
        if (menuItemId == R.id.home_menu_sync) {
            if (getTripActivity() != null) {
                getTripActivity().doSync();
            } else {
                PollingService.requestManualSync(AppContext.getContext());
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void onPause() {
        BaseActivity activity = getBaseActivity();
        // While paused, the action bar icon is replaced with a transparent drawable, and the cards
        // pause before the superclass.
        activity.getSupportActionBar().setIcon(
                new ColorDrawable(activity.getResources().getColor(android.R.color.transparent)));
        if (mCardsView != null) {
            mCardsView.pauseAllCards();
        }
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        DebugLog.logDebug(TAG, "onPrepareOptionsMenu initiated");
        // mSyncItem comes from onCreateOptionsMenu, so the menu must exist before this runs.
        if (mHomeTabHost.getCurrentTabTag().equals(TAB_ID_HOME)) {
            mSyncItem.setVisible(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mHomeTabHost.getCurrentTabTag().equals(TAB_ID_HOME)) {
            mHomeTabHost.getCurrentView().requestLayout();
            applyCardsRefreshPolicy();
        }

        // invoke_home is one-shot: it switches to the home tab and is then removed, so later
        // resumes do not switch again.
        if (getArguments().getBoolean("invoke_home")) {
            mHomeTabHost.setCurrentTabByTag(TAB_ID_HOME);
            getArguments().remove("invoke_home");
        } else if (getArguments().containsKey("EXTRA_TARGET_ACTIVITY_NAME")) {
            // A target class with EXTRA_OPEN_TRIPS reloads the trips tab if it is showing, or
            // switches to it when the target is TripActivity. Without that flag, a showing trips
            // tab refreshes its existing TripActivity or builds one if none is attached. The key
            // is removed afterwards so the request is handled once.
            Class<?> clazz = null;
            if (getArguments() != null) {
                clazz = (Class<?>) getArguments().getSerializable("EXTRA_TARGET_ACTIVITY_NAME");
            }
            if (getArguments().getBoolean("EXTRA_OPEN_TRIPS", false)) {
                if (mHomeTabHost.getCurrentTabTag().equals(TAB_ID_TRIPS)) {
                    populateTripsTab(getView());
                } else if (clazz == TripActivity.class) {
                    mHomeTabHost.setCurrentTabByTag(TAB_ID_TRIPS);
                }
            } else {
                if (mHomeTabHost.getCurrentTabTag().equals(TAB_ID_TRIPS)) {
                    TripActivity aTripActivity = (TripActivity) getBaseActivity().getSupportFragmentManager()
                            .findFragmentByTag(TripActivity.class.getName());
                    if (aTripActivity != null) {
                        aTripActivity.setListeneres();
                        mHomeTabHost.requestFocus();
                        aTripActivity.remoteRefreshUpcomingList();
                    } else {
                        populateTripsTab(getView());
                    }
                }
            }
            getArguments().remove("EXTRA_TARGET_ACTIVITY_NAME");
        }

        // Whichever branch ran above, a trips tab that is showing without a TripActivity fragment
        // gets one here.
        if (mHomeTabHost.getCurrentTabTag().equals(TAB_ID_TRIPS)) {
            if (getFragmentManager().findFragmentByTag(TripActivity.class.getName()) == null) {
                populateTripsTab(getView());
            }
        }
        initActionBar();

        if (mCardsView != null) {
            mCardsView.resumeAllCards();
        }
    }

    @Override
    public void report(String message) {
        getDelegate().trackScreen(getLocalApp(), message);
    }

    @Override
    public void showMoreTrip(String url) {
        doUpdateCards();
    }

    /**
     * Resets the bar, sets the title for the current gold state and hides the up arrow.
     */
    @Override
    public void initActionBar() {
        getBaseActivity().resetActionBar();
        ActionBar aActionBar = getBaseActivity().getSupportActionBar();
        updateGoldFreeActionBarTitle();
        aActionBar.setDisplayHomeAsUpEnabled(false);
    }

    protected abstract void initBookingTab(View viewTree);

    protected abstract void applyBookingParamsRefresgPolicy(boolean forceUpdate);

    @Override
    protected void initUiItemsOnCreate(Bundle savedInstanceState, View view) {
        // A TabHost taken from a layout needs setup before tabs can be added.
        mHomeTabHost = (TabHost) view.findViewById(android.R.id.tabhost);
        mHomeTabHost.setup();

        mHomeTabHost.addTab(mHomeTabHost.newTabSpec(TAB_ID_HOME)
                .setIndicator(createTabView(getActivity(), getString(R.string.home_tab_home)))
                .setContent(R.id.home_cards_view));
        mHomeTabHost.addTab(mHomeTabHost.newTabSpec(TAB_ID_TRIPS)
                .setIndicator(createTabView(getActivity(), getString(R.string.home_tab_mytrips)))
                .setContent(R.id.home_tab_trips));
        mHomeTabHost.addTab(mHomeTabHost.newTabSpec(TAB_ID_BOOKING)
                .setIndicator(createTabView(getActivity(), getString(R.string.home_tab_booking)))
                .setContent(R.id.home_tab_booking));
        // Tabs are added as home, trips, booking, tools, so child 2 is the booking indicator, and
        // it starts hidden.
        mHomeTabHost.getTabWidget().getChildAt(2).setVisibility(View.GONE);

        mHomeTabHost.addTab(mHomeTabHost.newTabSpec(TAB_ID_SERVICES)
                .setIndicator(createTabView(getActivity(), getString(R.string.home_tab_tools)))
                .setContent(R.id.services_list_view_layout_id));

        mHomeTabHost.getTabWidget().setDividerDrawable(null);
        mHomeTabHost.setOnTabChangedListener(new MyOnTabChangedListener(view));
        // Child 0 is the home tab, and its label is shown bold.
        TextView tabHome = (TextView) mHomeTabHost.getTabWidget().getChildAt(0).findViewById(R.id.TabText);
        tabHome.setTypeface(null, Typeface.BOLD);

        // The booking tab is shown and built only when settings enable it.
        if (AppSettings.getInstance(getActivity()).isBookingTabEnabled()) {
            mHomeTabHost.getTabWidget().getChildAt(2).setVisibility(View.VISIBLE);
            initBookingTab(view);
        }

        initToolsTab(view);

        GeocodingListenerManager.getInstance(getActivity()).subscribe(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lockPortraitOrientation();
    }

    /**
     * Walks the fragment list from the end and removes each fragment whose tag starts with
     * map_card_tag, skipping null slots. commitAllowingStateLoss lets the removal run even after
     * the activity state has been saved, but such a removal may be lost when that state is
     * restored.
     */
    public void removeMapCardsFragmentFromStack() {
        List<Fragment> fragments = getFragmentManager().getFragments();
        if (!fragments.isEmpty()) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                if (fragments.get(i) != null && fragments.get(i).getTag().startsWith("map_card_tag")) {
                    getFragmentManager().beginTransaction().remove(fragments.get(i)).commitAllowingStateLoss();
                }
            }
        }
    }

}
