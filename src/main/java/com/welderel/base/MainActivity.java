/*
 * Hosts the app's fragment-based main screen. On creation it inflates the layout, adds the start
 * fragment to the default container and, on tablets, binds the navigation drawer and the split,
 * left, right and full pane holders. Incoming intents, both at launch and through onNewIntent, are
 * routed by handleIntent into started activities, opened fragments or a return to the start
 * fragment. Drawer clicks go through selectDrawerItem, which usually logs a screen event and then
 * opens a fragment or starts another activity. Pane visibility is switched by the show methods,
 * and several of them then resume the topmost fragment of the shown pane. Drawer and pane fields
 * exist only on tablets, which is why many methods check isTablet() or drawerLayout first.
 */
package com.welderel.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galletix.utils.AppConstants;
import com.welderel.AppContext;
import com.welderel.BaseActivity;
import com.welderel.BaseFullFragment;
import com.welderel.BaseRightFragment;
import com.welderel.LocalApplication;
import com.welderel.NotificationsSettingsWrapperActivity;
import com.welderel.R;
import com.welderel.SettingsManager;
import com.welderel.SettingsWrapperActivity;
import com.welderel.StartActivityBase;
import com.welderel.StartActivityOld;
import com.welderel.TripActivity;
import com.welderel.WidgetScreenActivity;
import com.welderel.base.drawer.DrawerAdapter;
import com.welderel.base.drawer.DrawerItem;
import com.welderel.base.menu.DrawerMenuBuilder;
import com.welderel.ui.activities.multipane.FlightSchedulesRootActivity;
import com.welderel.ui.activities.multipane.FlightStatusRootActivity;
import com.welderel.ui.activities.multipane.WeatherForecastRootActivity;
import com.welderel.ui.activities.singlepane.AboutRootActivity;
import com.welderel.ui.activities.singlepane.CurrencyConverterRootActivity;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.ui.activities.singlepane.WidgetScreenRootActivity;
import com.welderel.utils.ActivityResolver;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.variant.MainVariantHolder;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

	// Sliding menu
	ListView drawerList;
	DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;

	/**
	 * Rebuilt by populateDrawer and handed to the adapter, so a click position indexes this same
	 * list in selectDrawerItem.
	 */
	ArrayList<DrawerItem> drawerItems;

	/**
	 * The four holders below are only looked up on tablets; on phones they stay null, so code that
	 * touches them checks isTablet() or null first.
	 */
	private LinearLayout splitHolder;
	private FrameLayout leftHolder;
	private FrameLayout rightHolder;
	private FrameLayout fullHolder;
	/**
	 * Set true by a FROM_SPLASH launch or by openStartActivity, reset to false in onCreate, and
	 * read through isFromSplash.
	 */
	private boolean fromSplash;
	/**
	 * Last value read from a StartActivityOld top fragment in refreshDrawer; reused when the top
	 * fragment is of another type.
	 */
	private boolean portraitSupported;
	/**
	 * Receives the tell-a-colleague drawer click; when null that click only logs its screen event.
	 */
	private ColleagueHandleCallback collegueListener;
	/**
	 * Snapshot of the last seen configuration, made in setupSplitHolder and updated at the end of
	 * onConfigurationChanged.
	 */
	private Configuration configuration;

	/**
	 * Adds the start fragment to containerId with all four animations set to 0, then, on tablets
	 * only, binds the pane holders and builds the drawer. setupDrawer must come before
	 * populateDrawer, which uses drawerList.
	 */
	private void setupPanes(int containerId)
	{
		addFragmentAnimated(ActivityResolver.getStartActivityClass(this), 0, 0, 0, 0, null, containerId);
		if (isTablet()){

			splitHolder = (LinearLayout) findViewById(R.id.split_layout_holder);
			leftHolder = (FrameLayout) findViewById(R.id.split_layout_holder_left);
			rightHolder = (FrameLayout) findViewById(R.id.split_layout_holder_right);
			fullHolder = (FrameLayout) findViewById(R.id.full_layout_holder);
			setupDrawer();
			configureActionBar();
			populateDrawer(false,false);
		}
	}

	@SuppressLint("NewApi")
	private void handleIntent(Intent intent)
	{
		// When the fragment manager reports no fragment list, the session's move-to-background
		// timestamp is cleared.
		List<Fragment> list = getSupportFragmentManager().getFragments();
		if (list == null) {
			MainVariantHolder.getMainVariant().getSessionManager(this).clearMoveToBackgroundTimestamp();
		}
		if (intent != null && intent.getStringExtra("OPEN_FROM") != null){
			String openFrom = intent.getStringExtra("OPEN_FROM");
			if("FROM_SPLASH".equals(openFrom))
				fromSplash = true;
			else
				if(("FROM_NOTIFICATION".equals(openFrom) ||
						"FROM_WIDGET".equals(openFrom)) && list!=null)
				{
					// Walking from the top, one back-stack entry is popped for each fragment that
					// is not a start fragment, so a notification or widget launch first returns to
					// the start screen.
					for(int i = list.size()-1;i>=0;i--){
						BaseFragment fragment = (BaseFragment) list.get(i);
						if(fragment!= null &&
								!StartActivityBase.class.isAssignableFrom(fragment.getClass())){
							getSupportFragmentManager().popBackStackImmediate();
						}
					}
				}

		}

		// An intent carrying a data URI only has that URI cleared; target routing below runs only
		// for intents without one.
		Bundle extras = null;
		if(intent.getData()!=null){
			intent.setData(null);
		} else {
			Class<?> targetActivtyClass = null;
			if (intent.getExtras() != null){
				// Extras are copied so additions below, such as EXTRA_OPEN_TRIPS, do not change
				// the incoming intent.
				extras = new Bundle(intent.getExtras());
			}
			if (intent.hasExtra("EXTRA_TARGET_ACTIVITY_NAME")){
				// With EXTRA_TARGET_ACTIVITY_TYPE_XML present the target arrives as a class name
				// string, otherwise as a serialized Class; a name that cannot be loaded leaves the
				// target null.
				if (intent.hasExtra("EXTRA_TARGET_ACTIVITY_TYPE_XML")){
					String actName = intent.getStringExtra("EXTRA_TARGET_ACTIVITY_NAME");
					try {
						targetActivtyClass = Class.forName(actName);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				} else {
					targetActivtyClass = (Class<?>) intent.getSerializableExtra("EXTRA_TARGET_ACTIVITY_NAME");
				}
				if ("app_actions.action.SIGN_OUT".equals(intent.getStringExtra("action"))){
					openStartActivity();
				}
				// On phones a trip target is redirected to the start class with EXTRA_OPEN_TRIPS
				// set; for example, an intent naming TripActivity opens the start screen and asks
				// it to show trips.
				if (targetActivtyClass == TripActivity.class && !isTablet()){
					targetActivtyClass = ActivityResolver.getStartActivityClass(this);
					if (extras == null){
						extras = new Bundle();
					}
					extras.putBoolean("EXTRA_OPEN_TRIPS", true);
				}
				// Only Activity subclasses are started as activities, carrying the copied extras.
				if (targetActivtyClass != null && Activity.class.isAssignableFrom(targetActivtyClass)){
					Intent intentActivity = new Intent(this,targetActivtyClass);
					if (extras != null){
						intentActivity.putExtras(extras);
					}
					startActivity(intentActivity);
				}
				// For SEARCH_FLIGHT_ACTION the class named in the extra is started again from its
				// string name, without extras.
				if ((intent.getAction() != null) && (intent.getAction().equals("SEARCH_FLIGHT_ACTION"))) {
					String actName = intent.getStringExtra("EXTRA_TARGET_ACTIVITY_NAME");
					try {
						Class<?> cl = Class.forName(actName);
						Intent data = new Intent(this, cl);
						startActivity(data);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				// ADD_TRIP opens the trip webview with the add-trip URL and the action extra, and
				// only when extras exist; any other action passes the target to openFragment.
				if ((intent.getAction() != null) && (intent.getAction().equals("ADD_TRIP"))) {
					if(extras != null) {
						WebviewRootActivity.startTripWebview(this,
								RequestHeaders.buildUrl(AppContext.getContext(), "/trips/trip/add.ahtml?").toString(),
								extras.getString("action"), 0,
								true);
					}
				} else {
					openFragment((Class<? extends BaseFragment>) targetActivtyClass, extras);
				}
				// Removing "action" keeps a later pass over this same intent from seeing the
				// sign-out or add-trip value again.
				intent.removeExtra("action");
			}
		}
	}

	/**
	 * Builds the drawer items from connectivity and the two flags, and installs a fresh adapter
	 * and click listener on every call; drawerList must already be bound by setupDrawer.
	 */
	private void populateDrawer(boolean defaultdata,boolean isPortrait) {
		DrawerMenuBuilder builder = DrawerMenuBuilder.getInstance();
		drawerItems = builder.buildItems(checkConnectivity(),defaultdata,isPortrait);
		drawerList.setAdapter(new DrawerAdapter(this, drawerItems));
		DrawerItemClickListener listener = new DrawerItemClickListener(this);
		drawerList.setOnItemClickListener(listener);
	}

	@SuppressLint("NewApi")
	private void initViews() {
		// setupSplitHolder needs the inflated layout; onViewsReady, empty here, runs after both.
		setContentView(R.layout.main_layout);
		setupSplitHolder();
		onViewsReady();
	}

	public void onViewsReady(){

	}

	public boolean isFromSplash(){
		return fromSplash;
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private void setupDrawer()
	{
		ActionBar actionBar = getSupportActionBar();
		// setIcon(null) is only called from Ice Cream Sandwich on, the level this method targets.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			actionBar.setIcon(null);
		}
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.left_drawer);
		// The toggle drives the home button as drawer indicator and is registered as the drawer
		// listener so open and close events reach it.
		drawerToggle = new DrawerToggle(this,this,drawerLayout,R.drawable.ic_drawer,R.string.drawer_open,R.string.drawer_close);
		drawerLayout.setDrawerListener(drawerToggle);
		// Drawer width is a share of the cached screen width, 30% in landscape and 50% in
		// portrait; a 1280 px width gives 384 px, an 800 px width gives 400 px. Other orientations
		// keep the layout width.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			drawerList.getLayoutParams().width = (int) ((double) LocalApplication.screenWidth * .3);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			drawerList.getLayoutParams().width = (int) ((double) LocalApplication.screenWidth * .5);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		fromSplash = false;
		// Registered as current activity before views are built; onResume registers it again.
		LocalApplication.setCurrentActivity(MainActivity.this);
		// Views must exist before setupPanes looks up holders, and initViews creates the
		// configuration snapshot that onConfigurationChanged relies on.
		initViews();
		/*after init views*/
		setupPanes(getDefaultContainerId());
		Intent intent = getIntent();
		Bundle data = (intent == null) ? null : intent.getExtras();
		// A sign-out action in the launch intent is removed before handleIntent runs, so there it
		// does not trigger openStartActivity.
		if ((data != null) && (data.containsKey("action")) && (data.containsKey("action")) && ("app_actions.action.SIGN_OUT".equals(data.getString("action"))))
		{
			intent.removeExtra("action");
		}
		if (intent !=null){
			handleIntent(intent);
		}
	}

	@SuppressLint("NewApi")
	public void configureActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		// A transparent icon resource hides the home icon while up navigation stays enabled.
		actionBar.setIcon(android.R.color.transparent);
		setTitle(getString(R.string.app_name));
	}

	private String getFeedbackUrl()
	{
		SettingsManager sm = SettingsManager.getInstance(this);
		AppConstants urlService = AppConstants.getInstance();
		// The feedback URL is built from the primary user identifier and the profile account id
		// held by the settings manager.
		return urlService.getFeedbackUrl(this, sm.getPrimaryUserIdentifier(), sm.getUserProfileAccountId());
	}

	public void sendFeedback()
	{
		String title = AppContext.getString(R.string.service_send_feedback);
		WebviewRootActivity.startWebview(this, getFeedbackUrl(), title, 0, true);
		// Logs the feedback screen event after the webview has been started.
		getPermissionRationale("SERVICE_ID_SEND_FEEDBACK");
	}

	/**
	 * Returns to the start fragment: marks fromSplash, resolves the start class from a string
	 * resource, pops every other fragment and shows the full layout. If the class cannot be
	 * loaded, only fromSplash changes.
	 */
	public void openStartActivity(){
		fromSplash = true;
		try {
			Class<?> startActivity = Class.forName(getString(R.string.variant_start_activity_class_name));
			popFragmentsExcept(startActivity);
			showFullLayout();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The drawer toggle gets first claim on menu items so the home button opens or closes the
		// drawer; it is null on phones.
		if(drawerToggle!= null && drawerToggle.onOptionsItemSelected(item)){
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void showSplitHolder(){
		splitHolder.setVisibility(View.VISIBLE);
		fullHolder.setVisibility(View.GONE);
	}

	public void showFullLayout(){
		// Holder visibility only changes on tablets, but the full-holder fragment is resumed on
		// every device.
		if (isTablet()){
			splitHolder.setVisibility(View.GONE);
			leftHolder.setVisibility(View.GONE);
			rightHolder.setVisibility(View.GONE);
			fullHolder.setVisibility(View.VISIBLE);
		}
		resumeFragment(R.id.full_layout_holder);
	}

	public void hideSplitHolder(){
		if (splitHolder != null){
			splitHolder.setVisibility(View.GONE);
		}

	}

	@SuppressWarnings("deprecation")
	private void updateScreenMetrics() {
		// Stores the current display size in LocalApplication, which the drawer width code reads;
		// called on configuration changes so widths follow rotation.
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		LocalApplication.screenWidth = metrics.widthPixels;
		LocalApplication.screenHeight = metrics.heightPixels;

	}

	/** Both panes share the width, the right one twice the left. */
	private void resetSplitLayoutParams() {
		// With zero widths and weights 1 and 2, a 1200 px split holder gives the left pane 400 px
		// and the right 800 px.
		leftHolder.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		rightHolder.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 2f));
	}

	private void showSplitLayout() {


		splitHolder.setVisibility(View.VISIBLE);
		// Weights are restored every time both panes are shown.
		resetSplitLayoutParams();
		leftHolder.setVisibility(View.VISIBLE);
		rightHolder.setVisibility(View.VISIBLE);
	}



	@Override
	public void onBackPressed() {
		// With no current fragment the default back handling runs; otherwise the top fragment can
		// consume back by returning true.
		if(getCurrentFragment()==null){
			super.onBackPressed();
		}else{
			if(!getTopFragment().onBackPressed())
				super.onBackPressed();
		}
	}

	/* Called when an item in the navigation drawer is selected. */
	void selectDrawerItem(int position) {
		// Tags are compared exactly; each branch logs a screen event through
		// getPermissionRationale before acting, except travel profile and settings.
		Bundle extras = new Bundle();
		final String tag = drawerItems.get(position).getTag();
		if (tag.equals("drawer_home_tag")) {
			getPermissionRationale("DRAWER_SHOW_HOME_CLICK");
			openStartActivity();
		} else if (tag.equals("drawer_upcoming_tag")) {
			getPermissionRationale("DRAWER_UPCOMING_TRIPS_CLICK");
			extras.putString("my_trip_tab", isTablet() ? getString(R.string.my_trips_upcoming_ab_tablet)
					: getString(R.string.my_trips_upcoming_tab_name));
			// Existing trip fragments are popped first so a single trip fragment ends up on the
			// stack, opened on the tab named by my_trip_tab.
			popTripFragments();
			openFragment(TripActivity.class, extras);
		}else if (tag.equals("drawer_past_trips_tag")) {
			getPermissionRationale("DRAWER_PAST_TRIPS_CLICK");
			String tabTitle = isTablet() ? getString(R.string.my_trips_past_ab_tablet)
					: getString(R.string.my_trips_past_tab_name);
			Bundle bundle = new Bundle();
			bundle.putString("my_trip_tab", tabTitle);
			popTripFragments();
			openFragment(TripActivity.class, bundle);
		}else if(tag.equals("drawer_travel_profile")) {
			// The fourth webview argument is 2 when online on API 15 or later, otherwise 1.
			if (checkConnectivity()
					&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				WebviewRootActivity.startWebview(this, "", getResources().getString(R.string.portrait_profile),
						2, true);
			} else {
				WebviewRootActivity.startWebview(this, "", getResources().getString(R.string.portrait_profile),
						1, true);
			}
		}else if(tag.equals("drawer_flight_status_tag")) {
			getPermissionRationale("DRAWER_FLIGHT_STATUS_CLICK");
			Intent i = new Intent(this, FlightStatusRootActivity.class);
			startActivity(i);
		}else if (tag.equals("drawer_flight_schedules_tag.")) {
			getPermissionRationale("DRAWER_FLIGHT_SCHEDUALES_CLICK");
			Intent i = new Intent(this, FlightSchedulesRootActivity.class);
			startActivity(i);
		}else if (tag.equals("drawer_weather_forecast_tag")) {
			getPermissionRationale("DRAWER_WEATHER_FORECAST_CLICK");
			Intent i = new Intent(this, WeatherForecastRootActivity.class);
			startActivity(i);
		}else if (tag.equals("drawer_currency_converter_tag")) {
			getPermissionRationale("DRAWER_CURRENCY_CONVERTER_CLICK");
			Intent i = new Intent(this, CurrencyConverterRootActivity.class);
			startActivity(i);
		}else if(tag.equals("drawer_tell_a_college_tag")) {
			getPermissionRationale("DRAWER_TELL_A_COLLEGUE_CLICK");
			if(collegueListener!=null){
				collegueListener.tellAcolleagueHandle();
			}
		}else{
			if(checkConnectivity()){
				int tagId;
				tagId = position + 1;
			}
		}

		// Tags handled in this second chain also pass through the first chain's final else before
		// reaching here.
		if (tag.equals("drawer_widget_tag")) {
			getPermissionRationale("DRAWER_WIDGET_CLICK");
			// The widget screen is both opened as a fragment and started as its own activity.
			openFragment(WidgetScreenActivity.class, (Bundle) null);
			Intent widgetIntent = new Intent(this, WidgetScreenRootActivity.class);
			startActivity(widgetIntent);
		}
		else if (tag.equals("drawer_travel_notifications_tag")) {
			getPermissionRationale("DRAWER_TRAVEL_NOTIFICATION_CLICK");
			Intent notificationSettings = new Intent(this, NotificationsSettingsWrapperActivity.class);
			startActivity(notificationSettings);
			overridePendingTransition(R.anim.static_anim,R.anim.static_anim);
		}else if (tag.equals("drawer_send_feedback_tag")) {
			getPermissionRationale("DRAWER_SEND_FEEDBACK_CLICK");
			sendFeedback();
		}else if (tag.equals("drawer_settings_tag")) {
			Intent settingsIntent = new Intent(this, SettingsWrapperActivity.class);
			startActivity(settingsIntent);
			overridePendingTransition(R.anim.static_anim,R.anim.static_anim);
		}
	}

	/**
	 * Starts settings with the caller's extras, adds orientation_lock when the orientation is
	 * locked, and logs the settings screen.
	 */
	public void openSettings(final Bundle bundle){
		Intent settingsIntent = new Intent(this, SettingsWrapperActivity.class);
		if(bundle!=null){
			settingsIntent.putExtras(bundle);
		}
		if(isOrientationLocked()){
			settingsIntent.putExtra("orientation_lock", true);
		}
		startActivity(settingsIntent);
		overridePendingTransition(R.anim.static_anim,R.anim.static_anim);
		getActivityHelper().trackScreen(getApp(), getString(R.string.menu_settings));
	}

	public void setCollegueListener(ColleagueHandleCallback callBack){
		collegueListener = callBack;
	}

	/**
	 * Only records a screen-tracking event with the given text through the activity helper; no
	 * permission is requested.
	 */
	public void getPermissionRationale(String text){
		getActivityHelper().trackScreen(getApp(), text);
	}

	@SuppressLint("NewApi")
	public void lockDrawer(boolean isBack){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && isTablet() && isBack) {
		}
		if(drawerLayout!=null){
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			setDrawerIndicator(false);
		}
	}

	@SuppressLint("NewApi")
	public void showLeftPanel(){
		if (isTablet()){
			leftHolder.setVisibility(View.VISIBLE);
			splitHolder.setVisibility(View.VISIBLE);
			matchLayoutParams(leftHolder);
			rightHolder.setVisibility(View.GONE);
			refreshOptionsMenu();
			showSplitHolder();
			resumeFragment(R.id.split_layout_holder_left);
		}
	}

	@SuppressLint("NewApi")
	public void showRightPanel(){
		if (isTablet()){
			splitHolder.setVisibility(View.VISIBLE);
			leftHolder.setVisibility(View.GONE);
			matchLayoutParams(rightHolder);
			rightHolder.setVisibility(View.VISIBLE);
			refreshOptionsMenu();
			showSplitHolder();
		}
		resumeFragment(R.id.split_layout_holder_right);
	}


	/**
	 * Walks fragments from the top and calls doResume on only the first BaseFragment whose
	 * container id matches; nothing happens when none match or the list is null.
	 */
	private void resumeFragment(int containerId)
	{
		List<Fragment> list = getSupportFragmentManager().getFragments();
		BaseFragment fragment = null;
		if(list!=null){
			for(int i = list.size()-1;i>=0;i--){
				if(list.get(i)!= null && BaseFragment.class.isAssignableFrom(list.get(i).getClass())){
					fragment =(BaseFragment) list.get(i);
					if(fragment != null && fragment.getContainerId() == containerId){
						fragment.doResume();
						break;
					}
				}
			}


		}
	}

	public boolean isFullLayoutVisible(){
		return fullHolder.getVisibility()== View.VISIBLE;
	}

	public boolean isSplitVisible(){
		return splitHolder.getVisibility() == View.VISIBLE;
	}

	/**
	 * A pane counts as visible only when the split holder is visible too.
	 */
	public boolean isLeftPanelVisible(){
		return isSplitVisible() && leftHolder.getVisibility() == View.VISIBLE;
	}

	public boolean isRightPanelVisible(){
		return isSplitVisible() && rightHolder.getVisibility() == View.VISIBLE;
	}

	/**
	 * Checks drawerLayout rather than drawerToggle; setupDrawer assigns both together.
	 */
	public void setDrawerIndicator(boolean enabled){
		if(drawerLayout!=null){
			drawerToggle.setDrawerIndicatorEnabled(enabled);
		}
	}

	@SuppressLint("NewApi")
	public void createRefreshAnimator(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && isTablet())
		{
			getSupportActionBar().show();
		}
		if(drawerLayout!=null){
			refreshDrawer();
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			drawerToggle.setDrawerIndicatorEnabled(true);
			refreshOptionsMenu();
		}
	}

	public void showRightPaneOnly(){
		// Hides the split holder while making the right holder visible and sized by
		// matchLayoutParams; does nothing on phones.
		if (isTablet()){
			splitHolder.setVisibility(View.GONE);
			rightHolder.setVisibility(View.VISIBLE);
			matchLayoutParams(rightHolder);
		}
	}

	public FrameLayout getLeftHolder(){
		return leftHolder;
	}

	public FrameLayout getRightHolder(){
		return rightHolder;
	}

	public FrameLayout getFullHolder(){
		return fullHolder;
	}

	private void refreshDrawer() {
		// A StartActivityOld top fragment supplies the portrait flag and gets non-default items;
		// any other top fragment gets default items with the cached flag, which stays false until
		// a StartActivityOld has been seen.
		if(getTopFragment() instanceof StartActivityOld){
			portraitSupported = ((StartActivityOld)getTopFragment()).isPortraitSupported();
			populateDrawer(false,portraitSupported);
		}else {
			populateDrawer(true,portraitSupported);
		}
	}

	public void showTopFragmentLayout(){
		List<Fragment> list = getSupportFragmentManager().getFragments();
		BaseFragment fragment = null;
		// Finds the index of the topmost non-null fragment; the layout choice below looks at the
		// entry two places further down.
		int index = 0;
		for(int i = list.size()-1;i >=index;i--){
			fragment =(BaseFragment) list.get(i);
			if(fragment != null){
				index = i;
				break;
			}
		}
		// Needs at least three entries. A full fragment two below selects the full layout;
		// otherwise landscape shows both panes, and portrait shows the left pane unless that
		// fragment is a BaseRightFragment neither force-shown nor hidden by args, which gets the
		// right pane. For example, a plain BaseFragment two below in portrait shows the left pane.
		if(fragment !=null && index >= 2){
			BaseFragment nextFragemnt = (BaseFragment)list.get(index-2);
			if (BaseFullFragment.class.isAssignableFrom(nextFragemnt.getClass()))
			{
				showFullLayout();
			} else {
				if ((getResources().getConfiguration()
						.orientation == Configuration.ORIENTATION_LANDSCAPE))
				{
					showSplitPanes();
				} else {
					if ((!(BaseRightFragment.class.isAssignableFrom(nextFragemnt.getClass())))
							|| (((BaseRightFragment) nextFragemnt).isForceShown())
							|| (((BaseRightFragment) nextFragemnt).isHiddenByArgs()))
					{
						showLeftPanel();
					} else {
						showRightPanel();
					}
				}
			}
		}
	}

	public void showSplitPanes(){
		// Restores pane weights and visibility, then resumes the topmost fragment of each pane,
		// left before right.
		showSplitLayout();
		resumeFragment(R.id.split_layout_holder_left);
		resumeFragment(R.id.split_layout_holder_right);
		showSplitHolder();
	}

	private void popTripFragments()
	{
		// Pops one entry at a time until no fragment tagged with TripActivity's class name
		// remains; popBackStackImmediate makes each pop visible to the next lookup.
		while (getSupportFragmentManager().findFragmentByTag(TripActivity.class.getName()) != null)
			getSupportFragmentManager().popBackStackImmediate();
	}

	protected void popFragmentsExcept(Class<?> fragmentClass)
	{
		// Walking from the top, one back-stack entry is popped per fragment whose exact class
		// differs, so subclasses of fragmentClass are popped too.
		List<Fragment> fragments = this.getSupportFragmentManager().getFragments();

		if(fragments != null)
		{
			for(int i=fragments.size() - 1; i >= 0; i--)
			{
				Fragment frag = fragments.get(i);

				if(frag != null && !frag.getClass().equals(fragmentClass))
					this.getSupportFragmentManager().popBackStackImmediate();
				else if(frag != null && frag.getClass().equals(fragmentClass))
				{
					// A kept fragment that reuses a saved view has that view detached from its old
					// parent, since a view can have only one parent; its arguments then get
					// invoke_home set.
					if(frag.getView() != null &&
							frag.getView().getParent() != null &&
							((BaseFragment)frag).hasSavedFragmentViewInstance())
					{
						((ViewGroup)frag.getView().getParent()).removeView(frag.getView());
					}

					frag.getArguments().putBoolean("invoke_home", true);
				}
			}
		}
	}

	public void openAbout(Bundle extras)
	{
		// The About activity receives its action bar title under actionbar_title_key, and the
		// about screen is logged after starting it.
		Intent data = new Intent(AppContext.getContext(), AboutRootActivity.class);
		Bundle args = new Bundle();
		args.putString("actionbar_title_key", getString(R.string.menu_about));
		data.putExtras(args);
		startActivity(data);
		getActivityHelper().trackScreen(getApp(), getString(R.string.menu_about));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Results of requests started by fragments are passed on to the current fragment
		if(requestCode == 32665) {
			getCurrentFragment().onActivityResult(requestCode,resultCode,data);
		}

		// Requests 64206 and 9601 to 9603 are forwarded to the current fragment in the same way.
		if(requestCode == 64206)
		{
			getCurrentFragment().onActivityResult(requestCode,resultCode,data);
		}

		if(requestCode == 9602
				|| requestCode == 9601
				|| requestCode == 9603) {
			getCurrentFragment().onActivityResult(requestCode,resultCode,data);
		}

		// For request 10, RESULT_OK completes the current fragment's result flow through
		// finishFragmentForResult, while result code 4 goes to its onActivityResult.
		if(requestCode == 10 &&
				resultCode == Activity.RESULT_OK) {
			getCurrentFragment().finishFragmentForResult(requestCode, resultCode, data);
		}
		else
			if(requestCode == 10 &&
					resultCode == 4) {
				getCurrentFragment().onActivityResult(requestCode, resultCode, data);
			}
			else
				if(requestCode == 10 &&
						resultCode == 4) {
					getCurrentFragment().onActivityResult(requestCode, resultCode, data);
				}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Null on phones, where no drawer is set up.
		if(drawerToggle != null){
			drawerToggle.onConfigurationChanged(newConfig);
		}
		// Metrics are refreshed first because the drawer width below is computed from
		// LocalApplication.screenWidth.
		updateScreenMetrics();
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (drawerLayout != null) {
				drawerList.getLayoutParams().width = (int) ((double) LocalApplication.screenWidth * .3);
			}

		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (drawerLayout != null) {
				drawerList.getLayoutParams().width = (int) ((double) LocalApplication.screenWidth * .5);
			}

		}
		if(!configuration.locale.getLanguage().equals(newConfig.locale.getLanguage())){
		}
		// The snapshot is updated in place so the next change compares against this configuration.
		configuration.setTo(newConfig);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Registers as current activity and forces the soft keyboard hidden before the base resume
		// runs.
		LocalApplication.setCurrentActivity(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		super.onResume();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		if(drawerToggle!= null){
			// Aligns the indicator with the drawer's open state once the activity's state is
			// restored.
			drawerToggle.syncState();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if(drawerLayout!= null){
			drawerLayout.isDrawerOpen(drawerList);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void setTitle(CharSequence title) {
		// The title is wrapped in a white font tag and shown as HTML; below Honeycomb, or without
		// an action bar, the title is left unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			String html = "<font color='#FFFFFF'>" + title;
			if(getSupportActionBar() != null) {
				getSupportActionBar().setTitle(Html.fromHtml(html));
			}
		}
	}

	public void setupSplitHolder(){
		// contentContainer is inherited state; SplitLayoutListener reads it again to unregister
		// itself after the first tablet layout.
		contentContainer = (ViewGroup) findViewById(R.id.split_layout_holder);
		contentContainer.setScrollContainer(true);
		ViewTreeObserver vto = contentContainer.getViewTreeObserver();

		vto.addOnGlobalLayoutListener(new SplitLayoutListener(this));
		// The configuration snapshot is created here, so setupSplitHolder must run before
		// onConfigurationChanged can be handled.
		configuration = new Configuration();
		configuration.setTo(getResources().getConfiguration());
	}

}
