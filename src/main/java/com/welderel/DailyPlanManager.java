/*
 * Turns rows of a DailyPlanAdapter into stored ItineraryItem2 objects through
 * ItineraryLookup.findItem, keyed by the row title, the subtitle (the item id) and the item number
 * (the category). It keeps the selected adapter position in mCurrentItem, which is -1 until set.
 * Navigation methods move that index, and the direction methods read it. For directions they pick
 * a start point, which is the device location while the trip is current and otherwise a preceding
 * item's location, plus a target taken from the item, then launch a maps VIEW intent. Rows counted
 * as items have view type 2 and an item number other than 7 or 8.
 */
package com.welderel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.galletix.schemas.itinerary.Booking;
import com.galletix.schemas.itinerary.CarRental;
import com.galletix.schemas.itinerary.FlightType;
import com.galletix.schemas.itinerary.HotelItem;
import com.galletix.schemas.itinerary.ItineraryDetail;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.Meeting;
import com.galletix.schemas.itinerary.TrainLeg;
import com.galletix.schemas.itinerary.TrainType;
import com.galletix.utils.DateUtils2;
import com.welderel.money.LocationPoint;
import com.welderel.money.LocationProvider;
import com.welderel.ui.DailyPlanAdapter;
import com.welderel.ui.ItineraryRowModel;
import com.welderel.ui.activities.singlepane.WebviewRootActivity;
import com.welderel.utils.DebugLog;
import com.welderel.utils.FlightStatusUrls;
import com.welderel.utils.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Maps adapter rows to stored itinerary items and tracks the row the user is on in mCurrentItem.
 */
public class DailyPlanManager implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final String TAG = DailyPlanManager.class.getSimpleName();
	/**
	 * Source of every row; all indices in this class are positions in this adapter.
	 */
	private DailyPlanAdapter mPlanAdapter;
	/**
	 * Adapter position of the selected row; -1 means none, and getItemWithIndex turns it into
	 * null.
	 */
	private int mCurrentItem;
	private String mTripId;
	/**
	 * Overwritten by every constructor call, so getLastInstance reflects the most recently built
	 * manager.
	 */
	private static DailyPlanManager lastInstance;

	public DailyPlanManager(DailyPlanAdapter planAdapter, String tripId) {
		lastInstance = this;
		mPlanAdapter = planAdapter;
		mCurrentItem = -1;
		mTripId = tripId;
	}

	/*
	 * Public Methods
	 */
	public ArrayList<ItineraryItem2> getAllItems() {
		// One entry per adapter row, header rows included, with no filtering of the lookup result,
		// so the list size equals the adapter's row count.
		ArrayList<ItineraryItem2> items = new ArrayList<ItineraryItem2>();
		for (ItineraryRowModel item : mPlanAdapter.getItems()) {
			items.add(getStoredItemBase(item.getItemTitle(), item.getItemSubtitle(), item.getItemNumber()));
		}
		return items;
	}

	public ItineraryItem2 getCurrentItem() {
		ItineraryItem2 item = getItemWithIndex(mCurrentItem);
		return item;
	}
	public ItineraryItem2 getCurrentItemOrOldItem(ItineraryItem2 oldItem) {
		ItineraryItem2 item = getItemWithIndex(mCurrentItem);
		// Fallback when the stored index no longer resolves. It scans every row for a type-2 row
		// whose subtitle equals oldItem's id and whose number equals its category. The loop does
		// not break, so the last match wins and becomes current. With no match, null is returned
		// and mCurrentItem is left unchanged.
		if(null == item){
			if(null != oldItem) {
				for(int i=0; i < mPlanAdapter.getCount(); i++){
					ItineraryRowModel row = mPlanAdapter.getItemAt(i);
					if ((row.getViewType() == 2) && oldItem.getId().equals(row.getItemSubtitle()) && row.getItemNumber() == oldItem.getCategory()) {
						item = getStoredItemBase(row.getItemTitle(), row.getItemSubtitle(), row.getItemNumber());
						mCurrentItem = i;
					}
				}
			}
		}
		return item;
	}

	public ArrayList<ItineraryItem2> getDisplayItemsForItemViewNavigation() {
		ArrayList<ItineraryItem2> items = new ArrayList<ItineraryItem2>();
		for (ItineraryRowModel item : mPlanAdapter.getItems()) {
			// Keeps only visible type-2 rows that are not numbers 7 or 8, the same filter as
			// isNavigableOtherItem apart from its id check.
			if(item != null && item.getViewType() == 2 && item.getItemNumber()!=7 && item.getItemNumber()!=8 && item.isVisible()){
				ItineraryItem2 itineraryItem = getStoredItemBase(item.getItemTitle(), item.getItemSubtitle(), item.getItemNumber());
				if(itineraryItem != null) {
					// Copies the row's display data onto the looked-up item before it is added.
					itineraryItem.setDisplayData(item.getDisplayData());
					items.add(itineraryItem);
				}
			}
		}
		return items;
	}

	public ItineraryItem2 getItemById(String id) {
		for (int i = 0; i < mPlanAdapter.getCount(); i++) {
			ItineraryRowModel item = mPlanAdapter.getItemAt(i);
			// The first row whose subtitle matches wins, and as a side effect it becomes the
			// current row.
			if (item.getItemSubtitle()!=null && item.getItemSubtitle().equals(id)) {
				ItineraryItem2 itemBase = getStoredItemBase(item.getItemTitle(), item.getItemSubtitle(), item.getItemNumber());
				mCurrentItem = i;
				return itemBase;
			}
		}
		return null;
	}
	public ItineraryItem2 getItemWithIndex(int index) {
		// Accepts 0 to count-1; with 5 rows, indices 0–4 resolve and -1 or 5 give null.
		if ((index >= 0) && (index <= mPlanAdapter.getCount() - 1)) {
			ItineraryRowModel item = mPlanAdapter.getItemAt(index);
			return getStoredItemBase(item.getItemTitle(), item.getItemSubtitle(), item.getItemNumber());
		}
		return null;
	}

	/**
	 * Protected, so a subclass can replace the single lookup that every row-to-item conversion
	 * here goes through.
	 */
	protected ItineraryItem2 getStoredItemBase(String itemType, String itemId, int category) {
		return ItineraryLookup.findItem(itemType, itemId, category);
	}

	public int getItemsCount() {
		return mPlanAdapter.getCount();
	}

	public String getTripId() {
		return mTripId;
	}

	public boolean isFirstItem() {
		ItineraryItem2 item = getCurrentItem();
		// Walks from the current row itself down to row 0 and returns false at the first row that
		// isSameGroup rejects. True means every earlier row is either the same item or a row
		// isSameGroup skips.
		for (int i = mCurrentItem; i > -1; i--) {
			ItineraryRowModel nextItem = mPlanAdapter.getItemAt(i);
			if (!isSameGroup(item, nextItem)) {
				return false;
			}
		}
		return true;
	}

	protected boolean isInTravel() {
		// A current trip makes the direction methods start from the device location.
		boolean inTravel = TripRepository.isCurrentTrip(TripRepository.findTrip(mTripId));
		DebugLog.logDebug(TAG, "Is in travel: " + inTravel);
		return inTravel;
	}

	public boolean isLastItem() {
		ItineraryItem2 item = getCurrentItem();
		// Same check as isFirstItem, but forward from the row after the current one to the last
		// row.
		for (int i = mCurrentItem + 1; i < mPlanAdapter.getCount(); i++) {
			ItineraryRowModel nextItem = mPlanAdapter.getItemAt(i);
			if (!isSameGroup(item, nextItem)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only moves the index; nothing is displayed here.
	 */
	public void showDetails(int position) {
		mCurrentItem = position;
	}

	/*
	 * Public Methods : Directions
	 */
	public void showDirections(int position, Context context) {
		mCurrentItem = position;
		showDirections(getCurrentItem(), context);
	}
	
	public void showDirections(Context context) {
		showDirections(mCurrentItem, context);
	}

	public void showDirections(ItineraryItem2 item, Context context) {
		if (item != null) {
			// The category selects both the cast and the handler. Other categories are only
			// logged, and a null item does nothing.
			switch (item.getCategory()) {
			case 2:
				showFlightDirections((FlightType) item, context);
				break;
			case 3:
				showRentalDirections((HotelItem) item, context);
				break;
			case 1:
				showTransferDirections((CarRental) item, context);
				break;
			case 6:
				showMultiLegDirections((TrainType) item, context);
				break;
			case 10:
				showEventDirections((Booking) item, context);
				break;
			case 5:
				showLodgingDirections((Meeting) item, context);
				break;
			default:
				DebugLog.logDebug(TAG, "Can't get directions for unknown item type: " + item.getCategory());
			}
		}
	}

	private void showFlightDirections(FlightType item, Context context) {
		ItineraryDetail leg = item.getLegs().get(0);
		// For flights the start is always the device location, whatever the travel state, and the
		// target is the first leg's origin.
		LocationPoint current = LocationProvider.getInstance().getCurrentLocation();
		double targetLongtitude = 0.0;
		double targetLatitude = 0.0;
		// With no location fix the start stays 0,0, which showRouteToCoordinates treats as having
		// no start point.
		if (current != null) {
			targetLatitude = current.getLatitude();
			targetLongtitude = current.getLongitude();
		}

		double longtitude = 0.0;
		double latitude = 0.0;

		Location location = leg.getOrigin();
		// validating location
		if (!ServerUrlValidator.isValidLocation(location)) {
			DebugLog.logDebug(TAG, context.getString(R.string.daily_plan_destination_location_error));
			showToast(context, context.getString(R.string.daily_plan_destination_location_error));
			return;
		} else {
			latitude = location.getLatitude().doubleValue();
			longtitude = location.getLongitude().doubleValue();
		}
		showRouteToCoordinates(context, targetLatitude, targetLongtitude, latitude, longtitude);
	}

	private void showRentalDirections(HotelItem item, Context context) {
		double longtitude = 0.0;
		double latitude = 0.0;
		// Outside the current trip, findStartItem walks back to the nearest earlier item whose
		// location is valid.
		if (isInTravel()) {
			LocationPoint current = LocationProvider.getInstance().getCurrentLocation();
			if (current != null) {
				latitude = current.getLatitude();
				longtitude = current.getLongitude();
			}
		} else {			
			DailyPlanEntry startEntry = findStartItem(mCurrentItem);
			ItineraryItem2 startItem = startEntry.itinerary;
			// With no earlier item the start stays 0,0, so only a destination is sent.
			if (startItem == null) {
				DebugLog.logDebug(TAG, "Can't find start location. Using current instead.");
			} else {
				Location startLocation = getGeneralLocation(startItem, startEntry.position, mPlanAdapter);
				latitude = startLocation.getLatitude();
				longtitude = startLocation.getLongitude();
			}
		}
		// getting location for current item
		double targetLongtitude = 0.0;
		double targetLatitude = 0.0;
		Location location = item.getLocation();

		// validating location
		if (!ServerUrlValidator.isValidLocation(location)) {
			// Without valid coordinates the route goes to the city text; if the city is null too,
			// nothing is launched.
			if (location.getCity() != null) {
				showRouteToAddress(context, latitude, longtitude, location.getCity());
			}
		} else {
			targetLatitude = location.getLatitude().doubleValue();
			targetLongtitude = location.getLongitude().doubleValue();
			showRouteToCoordinates(context, latitude, longtitude, targetLatitude, targetLongtitude);
		}
	}

	private void showTransferDirections(CarRental item, Context context) {
		double longtitude = 0.0;
		double latitude = 0.0;
		if (isInTravel()) {
			LocationPoint current = LocationProvider.getInstance().getCurrentLocation();
			if (current != null) {
				latitude = current.getLatitude();
				longtitude = current.getLongitude();
			}
		} else {
			// Outside travel, the start is the destination of the first leg of the nearest flight
			// row at or before the current row.
			FlightType startItem = getPreviousFlightItem();
			if (startItem == null || !ServerUrlValidator.isValidLocation(startItem.getLegs().get(0).getDestination())) {
				DebugLog.logDebug(TAG, "Can't find start location. Using current instead.");
			} else {
				latitude = startItem.getLegs().get(0).getDestination().getLatitude();
				longtitude = startItem.getLegs().get(0).getDestination().getLongitude();
			}
		}
		// getting location for current item
		double targetLongtitude = 0.0;
		double targetLatitude = 0.0;
		
		Location location =  null;
		
		// isInTravel is evaluated again here. In travel the target is the drop-off location;
		// otherwise it is the pickup location.
		if (isInTravel()) {
			location = item.getDropOffLocation();
			// validating location
			if (!ServerUrlValidator.isValidLocation(location)) {
				if( location != null && location.getCity() != null){
					showRouteToAddress(context, latitude, longtitude, location.getCity());
				}
			}
			else {
				targetLatitude = location.getLatitude().doubleValue();
				targetLongtitude = location.getLongitude().doubleValue();
		
				showRouteToCoordinates(context, latitude, longtitude, targetLatitude, targetLongtitude);
			}
		}
		else{
			location = item.getPickupLocation();
			// validating location
			if (!ServerUrlValidator.isValidLocation(location)) {
				if( location != null && location.getCity() != null){
					showRouteToAddress(context, latitude, longtitude, location.getCity());
				}
			}
			else {
				targetLatitude = location.getLatitude().doubleValue();
				targetLongtitude = location.getLongitude().doubleValue();
		
				showRouteToCoordinates(context, latitude, longtitude, targetLatitude, targetLongtitude);
			}
		}
	}

	private void showEventDirections(Booking item, Context context) {
		double longtitude = 0.0;
		double latitude = 0.0;
		if (isInTravel()) {
			LocationPoint current = LocationProvider.getInstance().getCurrentLocation();
			if (current != null) {
				latitude = current.getLatitude();
				longtitude = current.getLongitude();
			}
		} else {
			FlightType startItem = getPreviousFlightItem();
			if (startItem == null || !ServerUrlValidator.isValidLocation(startItem.getLegs().get(0).getDestination())) {
				DebugLog.logDebug(TAG, "Can't find start location. Using current instead.");
			} else {
				latitude = startItem.getLegs().get(0).getDestination().getLatitude();
				longtitude = startItem.getLegs().get(0).getDestination().getLongitude();
			}
		}
		// getting location for current item
		double targetLongtitude = 0.0;
		double targetLatitude = 0.0;
		
		Location location =  null;
		
		// In travel the target is the end location; otherwise it is the start location, with the
		// same city fallback.
		if (isInTravel()) {
			location = item.getEndLocation();
			// validating location
			if (!ServerUrlValidator.isValidLocation(location)) {
				if( location != null && location.getCity() != null){
					showRouteToAddress(context, latitude, longtitude, location.getCity());
				}
			}
			else {
				targetLatitude = location.getLatitude().doubleValue();
				targetLongtitude = location.getLongitude().doubleValue();
		
				showRouteToCoordinates(context, latitude, longtitude, targetLatitude, targetLongtitude);
			}
		}
		else{
			location = item.getStartLocation();
			// validating location
			if (!ServerUrlValidator.isValidLocation(location)) {
				if( item.getStartLocation().getCity() != null){
					showRouteToAddress(context, latitude, longtitude, location.getCity());
				}
			}
			else {
				targetLatitude = location.getLatitude().doubleValue();
				targetLongtitude = location.getLongitude().doubleValue();
		
				showRouteToCoordinates(context, latitude, longtitude, targetLatitude, targetLongtitude);
			}
		}
	
	}


	private void showLodgingDirections(Meeting item, Context context) {
		double longtitude = 0.0;
		double latitude = 0.0;
		if (isInTravel()) {
			LocationPoint current = LocationProvider.getInstance().getCurrentLocation();
			if (current != null) {
				latitude = current.getLatitude();
				longtitude = current.getLongitude();
			}
		} else {			
			DailyPlanEntry startEntry = findStartItem(mCurrentItem);
			ItineraryItem2 startItem = startEntry.itinerary;
			if (startItem == null) {
				DebugLog.logDebug(TAG, "Can't find start location. Using current instead.");
			} else {
				Location startLocation = getGeneralLocation(startItem, startEntry.position, mPlanAdapter);
				latitude = startLocation.getLatitude();
				longtitude = startLocation.getLongitude();
			}
		}
		// getting location for current item
		double targetLongtitude = 0.0;
		double targetLatitude = 0.0;
		Location location = item.getLocation();
		// validating location
		if (ServerUrlValidator.isValidLocation(location)) {
			targetLatitude = location.getLatitude().doubleValue();
			targetLongtitude = location.getLongitude().doubleValue();
			showRouteToCoordinates(context, latitude, longtitude, targetLatitude, targetLongtitude);
		} else {
			if (item.getLocation().getCity() != null) {
				showRouteToAddress(context, latitude, longtitude, item.getLocation().getCity());
			}
		}
	}

	private void showMultiLegDirections(TrainType item, Context context) {
		double latitude, longtitude;
		latitude = longtitude = 0.0;
		if (isInTravel()) {
			LocationPoint current = LocationProvider.getInstance().getCurrentLocation();
			if (current != null) {
				latitude = current.getLatitude();
				longtitude = current.getLongitude();
			}
		} else {			
			DailyPlanEntry startEntry = findStartItem(mCurrentItem);
			ItineraryItem2 startItem = startEntry.itinerary;
			if (startItem == null) {
				// When no earlier start item exists and the current row is index 1, the device
				// location is used even outside travel; in any other case the start stays 0,0.
				if(mCurrentItem == 1){
					LocationPoint geoPoint = LocationProvider.getInstance().getCurrentLocation();
					if (geoPoint != null) {
						latitude = geoPoint.getLatitude();
						longtitude = geoPoint.getLongitude();
					}
				}
				else{
					DebugLog.logDebug(TAG, "Can't find start location. Using current instead.");
				}
			} else {
				Location startLocation = getGeneralLocation(startItem, startEntry.position, mPlanAdapter);
				latitude = startLocation.getLatitude();
				longtitude = startLocation.getLongitude();
			}
		}

		double targetLatitude, targetLongtitude;
		targetLatitude = targetLongtitude = 0.0;
		// The target is the first train leg's origin, not its destination.
		Location location = item.getTrainLegs().get(0).getOrigin();
		if (ServerUrlValidator.isValidLocation(location)) {
			targetLatitude = location.getLatitude().doubleValue();
			targetLongtitude = location.getLongitude().doubleValue();
			showRouteToCoordinates(context, latitude, longtitude, targetLatitude, targetLongtitude);
		} else {
			if (location.getCity() != null) {
				showRouteToAddress(context, latitude, longtitude, location.getCity());
			}
		}
	}

	public void showNextItem() {
		// Rows sharing the current row's id are skipped, so navigation lands on a different item.
		// For example, rows 0 and 1 both have subtitle A and row 2 has B; with current 0, row 1 is
		// skipped and row 2 becomes current. If no row qualifies, mCurrentItem is unchanged.
		String previousItemId = mPlanAdapter.getItemAt(mCurrentItem).getItemSubtitle();
		for (int i = mCurrentItem + 1; i < mPlanAdapter.getCount(); i++) {
			ItineraryRowModel item = mPlanAdapter.getItemAt(i);
			if (!isNavigableOtherItem(previousItemId, item)) {
				continue;
			}
			showDetails(i);
			break;
		}
	}

	public void showPreviousItem() {
		String previousItemId = mPlanAdapter.getItemAt(mCurrentItem).getItemSubtitle();
		// Mirror of showNextItem, searching backwards from the row before the current one.
		for (int i = mCurrentItem - 1; i > -1; i--) {
			ItineraryRowModel item = mPlanAdapter.getItemAt(i);
			if (!isNavigableOtherItem(previousItemId, item)) {
				continue;
			}
			showDetails(i);
			break;
		}
	}

	public void showFlightStatus(int position, BaseActivity activity) {
		ItineraryItem2 item = getItemWithIndex(position);
		// Only category 2 opens the flight status, using the first leg.
		if (item.getCategory() == 2) {
			showFlightStatusInWeb(activity, ((FlightType) item).getLegs().get(0));
		} else {
			DebugLog.logDebug(TAG, "Unknown error. Trying to get flight status to non flight item");
		}
	}
	
	public void showFlightStatus(BaseActivity activity) {
		showFlightStatus(mCurrentItem, activity);
	}

	/*
	 * Private Methods
	 */
	private boolean isSameGroup(ItineraryItem2 previousItem, ItineraryRowModel nextItem) {
		// True when either side is null, when the row is not an item row (a view type other than
		// 2, or number 7 or 8), or when the category matches. The final clause reduces to matching
		// category and matching id.
		return (previousItem == null) || (nextItem == null) || (nextItem.getViewType() != 2) || (nextItem.getItemNumber() == 7) || (nextItem.getItemNumber() == 8)
				|| ((previousItem.getCategory() == nextItem.getItemNumber()) && ((previousItem.getCategory() != nextItem.getItemNumber()) || previousItem.getId().equals(nextItem.getItemSubtitle())));
	}

	private boolean isNavigableOtherItem(String previousItemId, ItineraryRowModel item) {
		// previousItemId must be non-null, because equals is called on it.
		return (item.getViewType() == 2) && (item.getItemNumber() != 7) && (item.getItemNumber() != 8) && item.isVisible()
				&& (!previousItemId.equals(item.getItemSubtitle()));
	}

	/**
	 * Nearest earlier item row, ignoring visibility; -1 if there is none.
	 */
	private int findPreviousVisibleIndex(int start) {
		for (int i = start - 1; i > -1; i--) {
			ItineraryRowModel item = mPlanAdapter.getItemAt(i);
			if (item.getViewType() == 2 && item.getItemNumber() != 7 && item.getItemNumber() != 8) {
				return i;
			}
		}
		return -1;
	}

	private DailyPlanEntry findStartItem(int position) {
		int currentItem = position;
		// Each pass finds the previous item row from currentItem. If that item's location is
		// invalid, currentItem drops by one and the search repeats. From position 5 with an
		// invalid item at 3, the next passes start at 4 and then 3. The loop ends when an item has
		// a valid location or when none is found, which returns an entry with a null itinerary and
		// index -1.
		while (true) {
			int previousIndex = findPreviousVisibleIndex(currentItem);
			ItineraryItem2 itinerary = getItemWithIndex(previousIndex);
			if (itinerary != null) {
				Location startLocation = getGeneralLocation(itinerary, previousIndex, mPlanAdapter);
				currentItem--;
				// keep searching backwards until an item with a valid location is found
				if (!ServerUrlValidator.isValidLocation(startLocation)) {
					continue;
				}
			}
			return new DailyPlanEntry(this, itinerary, previousIndex);
		}
	}

	private FlightType getPreviousFlightItem() {
		// Starts at the current row itself and stops at the first category-2 row. If that row's
		// item is not a FlightType, null is returned without looking further back.
		for (int i = mCurrentItem; i > -1; i--) {
			ItineraryRowModel item = mPlanAdapter.getItemAt(i);
			if (item.getItemNumber() == 2) {
				ItineraryItem2 itemBase = getStoredItemBase(item.getItemTitle(), item.getItemSubtitle(), item.getItemNumber());
				return FlightType.class.isInstance(itemBase) ? (FlightType) itemBase : null;
			}
		}
		return null;
	}

	/**
	 * The position is read only for categories 1 and 10, where the row's isPickup flag picks the
	 * pickup or start location over the drop-off or end location.
	 */
	public static Location getGeneralLocation(ItineraryItem2 item, int position, DailyPlanAdapter adapter) {
		if (item != null) {
			switch (item.getCategory()) {
			case 2:
				return ((FlightType) item).getLegs().get(0).getDestination();
			case 3:
				return ((HotelItem) item).getLocation();
			case 1:
				ItineraryRowModel activeListItem = adapter.getItemAt(position);
				if (activeListItem.isPickup()) {
					return ((CarRental) item).getPickupLocation();
				}
				return ((CarRental) item).getDropOffLocation();
			case 6:
				return ((TrainType) item).getTrainLegs().get(0).getDestination();
			case 5:
				return ((Meeting) item).getLocation();
			case 10:
				ItineraryRowModel activeBookingListItem = adapter.getItemAt(position);
				if (activeBookingListItem.isPickup()) {
					return ((Booking) item).getStartLocation();
				}
				return ((Booking) item).getEndLocation();
			default:
				return null;
			}
		}
		return null;
	}


	private void showRouteToCoordinates(Context context, double roundPositionLatitude, double roundPositionLongtitude, double targetLatitude,
			double targetLongtitude) {
		DebugLog.logDebug(TAG,
				"Showing route from Lat: " + roundPositionLatitude + " Long: " + roundPositionLongtitude + " to Lat: "
						+ targetLatitude + " Long: " + targetLongtitude);
		Intent mapIntent;
		// A start latitude or longitude of exactly 0.0 counts as no start, so only daddr is sent;
		// for example, a start of (0.0, 12.5) omits saddr. Locale.US keeps a '.' as the %f decimal
		// separator.
		if (roundPositionLatitude != 0.0 && roundPositionLongtitude != 0.0) {
			 mapIntent = new Intent("android.intent.action.VIEW",
					Uri.parse(String.format(Locale.US, "http://maps.google.com/maps?saddr=%f,%f&daddr=%f,%f", new Object[] {
							roundPositionLatitude, roundPositionLongtitude, targetLatitude,
							targetLongtitude })));
		} else {
			mapIntent = new Intent("android.intent.action.VIEW",
					Uri.parse(String.format(Locale.US, "http://maps.google.com/maps?daddr=%f,%f", new Object[] {
						targetLatitude, targetLongtitude, })));
		}
		context.startActivity(mapIntent);
	}

	private void showRouteToAddress(Context context, double roundPositionLatitude, double roundPositionLongtitude, String addressString) {
		DebugLog.logDebug(TAG, "Showing route from LAT: " + roundPositionLatitude + " Long: " + roundPositionLongtitude + " to: "
				+ addressString);
		Intent mapIntent;
		if (roundPositionLatitude != 0.0 && roundPositionLongtitude != 0.0) {
			// The address goes through Uri.encode, so spaces and commas in a city name stay inside
			// the query value.
			mapIntent = new Intent("android.intent.action.VIEW", Uri.parse(String
					.format(Locale.US, "http://maps.google.com/maps?saddr=%f,%f&daddr=%s", new Object[] { roundPositionLatitude,
							roundPositionLongtitude, Uri.encode(addressString) })));
		} else {
			// The city text goes into daddr, encoded.
			mapIntent = new Intent("android.intent.action.VIEW", Uri.parse(String.format("http://maps.google.com/maps?daddr=%s", Uri.encode(addressString))));
		}
		context.startActivity(mapIntent);
	}

	private void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showFlightStatusInWeb(BaseActivity activity, ItineraryDetail leg) {

		// Flights whose start date is not near today get an OK-only dialog instead of the status
		// page.
		if (!DateUtils2.isNearToday(leg.getStartDate4())) {

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage(R.string.flight_not_available).setCancelable(true)
					.setPositiveButton(R.string.dialog_button_ok, new DismissAlertListener());
			AlertDialog dialog = builder.create();
			dialog.show();
		} else {
			String webUrl = FlightStatusUrls.flightStatusUrl(leg.getReference(), leg.getCount(), leg.getStartDate4());

			// Without a network only a toast is shown; the webview is still opened.
			if (!NetworkUtils.isNetworkConnected(activity)) {
				Toast.makeText(activity, activity.getString(R.string.error_no_network), Toast.LENGTH_LONG).show();
			}
			/* open flight status in webview */

			WebviewRootActivity.startWebview(activity, webUrl, AppContext.getString(R.string.text_check_flight_status), 0, true);
		}
	}

	/**
	 * Returns the most recently constructed manager, or null if none has been built.
	 */
	public static DailyPlanManager getLastInstance() {
		return lastInstance;
	}
}
