/*
 * Runs one flight status lookup from a bundle of search values and shows the outcome. init creates
 * a FlightStatusLoader with this fragment as its listener, then on tablets may show the empty
 * placeholder, and otherwise starts the search from the arguments; restoreSearch starts a new
 * search on an existing fragment. The loader's callbacks post their work through getHandler(), one
 * task to refresh the list and one to close the progress dialog.
 */
package com.welderel.ui.fragments.flightstatus;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galletix.schemas.itinerary.FlightType;
import com.galletix.utils.DateUtils2;
import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.flightstatus.Airline;
import com.welderel.flightstatus.FlightStatusListener;
import com.welderel.flightstatus.FlightStatusLoader;
import com.welderel.ui.activities.RootActivity;
import com.welderel.ui.activities.multipane.FlightStatusRootActivity;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.PageTracker;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FlightStatusResultsFragment extends RootFragment implements
		FlightStatusListener {

	/**
	 * Created in init; searchFlights uses it, so a search can only start after init.
	 */
	FlightStatusLoader flightStatusService;
	ListView resultsList;
	/**
	 * Looked up only on tablets; on other devices it stays null.
	 */
	ImageView noResultsImage;

	public static FlightStatusResultsFragment newInstance(Bundle args) {
		FlightStatusResultsFragment fragment = new FlightStatusResultsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Builds the request URL from the airline code, flight number and date, starts the fetch, then
	 * shows a progress dialog whose cancel goes to FlightStatusCancelListener.
	 */
	private void searchFlights(Airline comp, int flight, Date date) {
		String url = flightStatusService.buildUrl(comp.getCode(), flight, date);
		flightStatusService.fetchFlightStatus(url);

		this.getRootActivity()
				.showProgress(null,
						this.getString(R.string.please_wait),
						new FlightStatusCancelListener(this), true, false);
	}

	/**
	 * Hides the list until results arrive. Missing keys default to 0, month is the zero-based
	 * value written by FlightStatusMasterFragment, and the date keeps the current time of day.
	 */
	private void showSearchArguments(Bundle args) {
		if (isTabletDevice()){
			noResultsImage.setVisibility(View.VISIBLE);
		}			
		resultsList.setVisibility(View.GONE);

		Airline airline = (Airline) args.getSerializable("airline");
		int flight = args.getInt("flight", 0);
		int day = args.getInt("day", 0);
		int month = args.getInt("month", 0);
		int year = args.getInt("year", 0);
		Calendar c = DateUtils2.getLocalNowCalendar();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		Date date = c.getTime();

		searchFlights(airline, flight, date);
	}

	/**
	 * Only closes the progress dialog, and skips it when the fragment is no longer attached.
	 */
	final void navigateBack() {
		if (getActivity() != null) {
			((RootActivity) this.getActivity()).dismissProgress();
		}
	}

	public ImageView getNoResultsImage() {
		return noResultsImage;
	}

	// FlightStatusListener

	@Override
	public void onError(String description) {		
		// The description is not shown; an error only leads to closing the progress dialog through
		// the handler.
		this.getHandler().post(
				new NavigateBackRunnable(this));
		return;
	}

	@SuppressLint("NewApi")
	@Override
	public void onFlightsLoaded(List<FlightType> flights) {		
		this.getHandler().post(
				new FlightStatusRefreshTask(this, flights));
		
		// Tablets also rebuild the options menu and, in portrait, reveal the detail pane.
		if (isTabletDevice()){			
			this.getRootActivity().invalidateOptionsMenu();		
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				((FlightStatusRootActivity)this.getActivity()).showDetailPane();
			}	
		}	
	}

	public void showNoResults() {		
		noResultsImage.setVisibility(View.VISIBLE);
	}

	//New request!
	public void restoreSearch(Bundle bundle) {
		PageTracker.trackPage(this.getFragmentTag(), (LocalApplication) getActivity().getApplication(), "Started");
		// On tablets the stored arguments are replaced by the new bundle, so they always describe
		// the latest search.
		if (isTabletDevice() && getArguments() != null){
			if (getArguments() != null){
				getArguments().clear();
			}			
			getArguments().putAll(bundle);
		}
		this.showSearchArguments(bundle);
	}

	public void hideNoResults() {
		noResultsImage.setVisibility(View.GONE);
	}

	// Lyfecycle methods.

	@Override
	protected int getMenuLayoutId() {
		return 0;
	}

	@Override
	protected int getViewLayoutId() {		
		return R.layout.flight_status_list_dummy;	
	}

	@Override
	protected void getViewReferences(View v) {		
		resultsList = (ListView) v.findViewById(R.id.flight_status_list);
		if (isTabletDevice()){
			noResultsImage = (ImageView) v
					.findViewById(R.id.flight_status_no_content_img);		
			noResultsImage
					.setImageResource(R.drawable.flight_status_noresults);	
		}		
	}
	
	@Override
	protected void init() {		
		PageTracker.trackPage(this.getFragmentTag(), (LocalApplication) getActivity().getApplication(), "Started");		
		this.flightStatusService = new FlightStatusLoader(this);
		// Tablets show the placeholder when there are no arguments or NO_CONTENT is set; every
		// other case searches at once.
		if (getArguments() != null) {
			if (isTabletDevice()){
				if (getArguments().getBoolean("NO_CONTENT")) {
					resultsList.setVisibility(View.GONE);
					noResultsImage.setVisibility(View.VISIBLE);					
				} 
				else {
					this.showSearchArguments(getArguments());
				}					
			}
			else
			{
				this.showSearchArguments(getArguments());
			}			
		} else {
			if (isTabletDevice()){
				this.showNoResults();
			}			
		}
	}
	//Menu methods.

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		if (item.getItemId() == android.R.id.home) {	
			getActivity().onBackPressed();
			return true;
		}else
		{
			return super.onOptionsItemSelected(item);
		}
	}

	
}
