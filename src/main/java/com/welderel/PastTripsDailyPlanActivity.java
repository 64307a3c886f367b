/*
 * Daily plan list for a past trip, fed by PastTripsManager instead of current-trip data.
 * readTripId takes the trip id from the "id" argument. populateList then either builds the rows at
 * once or shows a loading message and requests a sync. The SYNC_COMPLETE receiver reloads the trip
 * and calls refreshList, or sets needsUpdate while the screen is hidden. pastTripSyncActive is set
 * when a sync is requested, cleared by the receiver, reported through isRefreshing and passed on
 * to the item detail screen.
 */
package com.welderel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.View;

import com.galletix.schemas.itinerary.Itinerary;
import com.welderel.base.MainActivity;
import com.welderel.ui.DailyPlanAdapter;
import com.welderel.ui.ItineraryRowModel;
import com.welderel.ui.ItineraryCardBuilder;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.utils.DebugLog;
import com.welderel.utils.variant.VariantLoader;

import java.util.List;

public class PastTripsDailyPlanActivity extends DailyPlanActivity {
	/**
	 * Set to true only in setupListView, and cleared by every broadcast the receiver gets.
	 */
	boolean pastTripSyncActive = false;

    protected String tripId;

	@Override
	protected BroadcastReceiver createSyncReceiver() {
		return new PastTripsSyncBroadcastReceiver();
	}

	@Override
	protected IntentFilter createSyncFilter() {
		return new IntentFilter("com.welderel.current_app.pastTrips.SYNC_COMPLETE");
	}

	protected class PastTripsSyncBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Cleared before the action is checked, so any broadcast delivered here ends the
			// refreshing state.
			pastTripSyncActive = false;

			String recievedAction = intent == null ? null : intent.getAction();
			if ("com.welderel.current_app.pastTrips.SYNC_COMPLETE".equals(recievedAction)) {
				String sync_pastTrip_id = com.welderel.utils.IntentUtils.getStringExtra(intent, "pastTrips.id");

				if (tripId != null && tripId.equals(sync_pastTrip_id)) {
					// The trip is reloaded even while hidden, so the later deferred update works
					// on the synced data.
					trip = findTrip(tripId);

					if (isVisible() && isContainerVisible()) {
						DebugLog.logDebug(logTag, "polling past - I`m visible - thus me do udpate!");
						refreshList(true, getView());
						stopRefreshAnimation();
					} else {
						needsUpdate = true;
					}
				}
			}
		}
	}

	@Override
	protected int getMenuResource()	{
		return R.menu.past_daily_plan_menu;
	}
	
	@Override
	public void onResume() {
		// The refresh animation is started before the base class resume logic runs.
		startRefreshAnimation();
		super.onResume();
	}
	
	@Override
	protected boolean isWeatherEnabled() {
		return false;
	}
	
	@Override
	protected boolean isMapEnabled() {
		return false;
	}
	
	@Override
	protected boolean isRefreshing(){
		return pastTripSyncActive; 
	}
	
	@Override
	protected void refreshTrip() {
		// A refresh of the trip only requests a new sync; the list is rebuilt when the completion
		// broadcast arrives.
		setupListView(getView());
	}
	
	@Override
	protected void readTripId(View view) {
		if (getArguments() != null) {
			String id = getArguments().getString("id");
			if(com.welderel.utils.DebugLog.isDebugEnabled()) com.welderel.utils.DebugLog.logDebug(logTag, "onCreate()-> Requested trip ID " + id);
			if(id != null) {
				tripId = id;
				// trip can still be null here when the manager has no data for this id yet.
				trip = findTrip(id);
			}
		}
	}
	
	@Override
	protected void populateList(View view) {
		if (trip != null) {
			List<ItineraryRowModel> itemsDisplay = ItineraryCardBuilder.buildPastItems(getBaseActivity(), this.syncHelper,
					trip.getItems(), trip.getId(), null, trip.getEntries(), trip);

			// An existing adapter is reused only if the list still holds it; otherwise a new
			// adapter is created and the empty footer is set from the row count.
			if (adapter != null && listView.getAdapter() != null) {
				adapter.setItems(itemsDisplay, true);
			} else {
				adapter = new DailyPlanAdapter(getBaseActivity(), itemsDisplay);
				setEmptyFooter(itemsDisplay.size() != 0);
				listView.setAdapter(adapter);
			}
			// A new manager is created on each fill so that it wraps the current adapter and trip
			// id.
			dailyPlanManager = new PastTripsDailyPlanManager(adapter, trip.getId());
			adapter.notifyDataSetChanged();
            updateTitle(trip, view);
		} else {
			// Without trip data, the title is taken from the full trip list if possible, the
			// loading message is shown and a sync is requested; refreshList fills the rows later.
			setupShareButton(view);
			setLoadingVisible(true, view);
			setupListView(view);
		}
	}
	
	@Override
	protected Itinerary findTrip(String tripId) {
		PastTripsManager pastTripsManager = PastTripsManager.getInstance(AppContext.getContext());
		// Returns null when the manager holds nothing for this id.
		return pastTripsManager.hasTrips(tripId) ? pastTripsManager.getTrip(tripId) : null;
	}
	
	private void setupShareButton(View view) {
		Itinerary trip = null;
		PastTripsManager pastTripsManager = PastTripsManager.getInstance(AppContext.getContext());
		// Searches all trips linearly by id; the local variable shadows the trip field, so the
		// field is left unchanged.
		if (pastTripsManager.hasAllTrips()) {
			List<Itinerary> trips = pastTripsManager.getAllTrips();
			if (trips != null) {
				for (Itinerary tripIter : trips) {
					if (tripIter != null && tripIter.getId() != null && tripIter.getId().equals(tripId)) {
						trip = tripIter;
						break;
					}
				}
			}
		}
		
		if (trip != null) {
            updateTitle(trip, view);
		}
	}
	
    private void setLoadingVisible(boolean visible, View view) {
        final View loadingMessageView = view.findViewById(R.id.loading_message_view);
        if (visible) 
        {
            loadingMessageView.setVisibility(View.VISIBLE);
        } 
        else 
        {
            loadingMessageView.setVisibility(View.GONE);
        }
    }
    
    private void setupListView(View view) {
		// No sync is requested when offline or without a trip id. pastTripSyncActive then stays
		// unchanged.
		if (com.welderel.utils.NetworkUtils.isNetworkConnected(com.welderel.AppContext.getContext()) && tripId != null) {
			pastTripSyncActive = true;
			startRefreshAnimation();
			PastTripsManager.getInstance(AppContext.getContext()).requestSync(tripId);
        }
	}
	
	@Override
	protected void openWebPage(String url, String title) {
        String tripId = trip != null ? trip.getId() : null;
		WebviewRootActivity.startWebviewWithTripId(getActivity(), url, tripId, title, 0, true);
	}
	
	@Override
	protected void showItemDetail(int pos){
        // Accepts only positions from 0 to count minus 1; for example, with 5 rows, positions 0 to
        // 4 pass.
        if (adapter != null && pos >= 0 && pos <= adapter.getCount() - 1) {
            dailyPlanManager.showDetails(pos);
            if (this.getArguments() != null) {
                // The sync flag is written before showFragment so the item screen receives it; the
                // two flags below are written only after showFragment returns.
                this.getArguments().putBoolean("sync_active", pastTripSyncActive);
                ((MainActivity) getBaseActivity()).showFragment(PastItemViewNavigationActivity.class, this.getArguments());
                this.getArguments().putBoolean("force_show", true);
                this.getArguments().putBoolean("hide_yourself", false);
            }
        }
	}
	
	@Override
	protected void setupFooter(View view){
		getVariant().initFooterButtons(this, view);
	}
	
	@Override
	protected void setupFlightPanel(View view){
	}
	
	@Override
    protected void refreshList(boolean update, View view) {
		DebugLog.logInfo(logTag, "~~ update list");
		BaseActivity ba = getBaseActivity();
		// Does nothing unless a base activity exists and the fragment is attached.
		if (ba != null && attached) {
			ba.closeContextMenu();
			
			// The screen exits when there is no trip or when the manager no longer has the current
			// trip.
			boolean exit = (trip != null) ? false : true;
			if(!exit){
				if(findTrip(this.trip.getId()) == null) {
					exit = true;
				}
			}
			
			if (exit) {
				this.exitRequested = true;
				exitFragment();
			} else {
				PastTripsManager pastTripsManager = PastTripsManager.getInstance(AppContext.getContext());
				Itinerary pastTrip = pastTripsManager.getTrip(tripId);
				
				// When the manager has no trip, an update request triggers a sync of all trips and
				// closes the screen; otherwise nothing changes.
				if (pastTrip == null) {
					if (update) {
						pastTripsManager.requestAllSync();
						finishFragment();
					}
				} else {
					// The title is updated only in portrait orientation.
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        updateTitle(pastTrip, view);
						}
					
					List<ItineraryRowModel> itemsDisplay = ItineraryCardBuilder.buildPastItems(ba, syncHelper,
							pastTrip.getItems(), pastTrip.getId(), null, pastTrip.getEntries(), pastTrip);

					if (adapter != null && listView.getAdapter() != null) {
						setEmptyFooter(itemsDisplay.size() != 0);
						adapter.setItems(itemsDisplay, true);
					} else {
						adapter = new DailyPlanAdapter(getBaseActivity(), itemsDisplay);
						setEmptyFooter(itemsDisplay.size() != 0);
						listView.setAdapter(adapter);
					}
					dailyPlanManager = new PastTripsDailyPlanManager(adapter, pastTrip.getId());
					adapter.notifyDataSetChanged();
					// The field is replaced with the freshly loaded trip, so later lookups use the
					// synced data.
					trip = pastTrip;

                    setLoadingVisible(false, view);

				}
			}
		}
	}
	
	@Override
	DailyPlanActivity$ClassVariant loadVariant(){
		// The variant class is chosen by a name stored in a string resource.
		return VariantLoader.loadVariant(getBaseActivity(), DailyPlanActivity$ClassVariant.class, R.string.class_variant_name_PastTripsDailyPlanActivity);
	}
}
