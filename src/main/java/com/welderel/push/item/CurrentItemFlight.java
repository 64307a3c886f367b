/*
 * Holds one tracked flight's live data (departure and arrival times, gates, terminals, baggage
 * claim and two sets of status labels) plus a short list of SingleFlightNotification entries. An
 * item is built either from server JSON through fromJson, which fills every field and seeds one
 * notification, or from a stream through fromInput. On that path readFields must consume fields in
 * exactly the order externalize writes them. The notification list is capped by MAX_NOTIFICATIONS,
 * sorted with this object acting as its own Comparator, and hasPendingChanges is true only while
 * it is non-empty. mergeFrom folds another flight's notifications into this one and ranks the
 * item's own entries ahead of them.
 */
package com.welderel.push.item;

import android.app.NotificationManager;

import com.galletix.schemas.itinerary.FlightStatusImpl;
import com.galletix.schemas.itinerary.ItineraryLabels;
import com.welderel.sync.LocalItem;
import com.welderel.sync.LocalItemBase;
import com.welderel.utils.DataStreams;
import com.welderel.utils.IntentUtils;
import com.welderel.utils.JsonUtils;
import com.welderel.utils.ListReader;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CurrentItemFlight extends LocalItemBase implements ListReader,
		Comparator {
	/**
	 * Serialized as an int right after the base fields; parseFlight resets it to 0.
	 */
	private int state = 0;

	private Long departureEstimated;

	private Long departureActual;

	private String departurePreviousGate;

	private String departurePreviousTerminal;

	private Long arrivalEstimated;

	private Long arrivalActual;

	private String arrivalPreviousGate;

	private String baggageClaim;

	/**
	 * Final and filled in place by parseStatus or internalize, so getDepartureStatus returns the
	 * same instance for the object's whole life; the same holds for arrivalStatus.
	 */
	private final FlightStatusImpl departureStatus = new FlightStatusImpl();

	private String arrivalGate;

	private String arrivalTerminal;

	private String departureGate;

	private String departureTerminal;

	private final FlightStatusImpl arrivalStatus = new FlightStatusImpl();
	private Long departureScheduled;
	private Long arrivalScheduled;
	private String previousArrivalTerminal;
	private String text;
	private Long utcExpirationDate;
	/**
	 * Owned list that callers only see as an unmodifiable view; readFields and mergeFrom re-sort
	 * it so the highest position comes first.
	 */
	private final ArrayList<SingleFlightNotification> notifications = new ArrayList<SingleFlightNotification>();
	/**
	 * Read from the container object rather than the flight data, and used as the text of the
	 * notification that parseFlight creates.
	 */
	private String descList;

	protected CurrentItemFlight() {
		// Leaves the id null; fromInput uses this before internalize fills the fields from the
		// stream.
		this(null);
	}

	protected CurrentItemFlight(Long id) {
		super((byte) 1, 2, id);
	}

	public static CurrentItemFlight fromInput(DataInput stream)
			throws IOException {
		CurrentItemFlight result = new CurrentItemFlight();
		result.internalize(stream);
		return result;
	}

	public static CurrentItemFlight fromJson(JSONObject container,
			JSONObject data,Long id) {
		// Returns null instead of throwing when either JSON object is missing, so callers must
		// check the result.
		CurrentItemFlight result = null;
		if (container != null && data != null) {
			result = new CurrentItemFlight(id);
			result.parseFlight(container, data);
		}
		return result;
	}

	/**
	 * A null status object clears all three labels. Otherwise the status code takes the first
	 * entry of the "text" array, which is null when the array is absent or empty. The color comes
	 * from "color" and the status text from the "code" key.
	 */
	private void parseStatus(FlightStatusImpl status, JSONObject data) {
		if (data == null) {
			status.setStatusCode(null);
			status.setStatusColor(null);
			status.setStatusText(null);
		} else {
			JSONArray text = data.optJSONArray("text");
			if (text == null) {
				status.setStatusCode(null);
			} else {
				status.setStatusCode(text.optString(0, null));
			}
			status.setStatusColor(JsonUtils.getString(data, "color"));
			status.setStatusText(JsonUtils.getString(data, "code"));
		}
	}

	private void parseFlight(JSONObject container, JSONObject data) {
		// Resets state and overwrites every field from data, so parsing again replaces all earlier
		// values.
		state = 0;
		departureEstimated = JsonUtils.getLong(data, "departureEstimated");
		departureActual = JsonUtils.getLong(data, "departureActual");
		departurePreviousGate = JsonUtils
				.getString(data, "departurePreviousGate");
		departurePreviousTerminal = JsonUtils.getString(data,
				"departurePreviousTerminal");
		arrivalEstimated = JsonUtils.getLong(data, "arrivalEstimated");
		arrivalActual = JsonUtils.getLong(data, "arrivalActual");
		arrivalPreviousGate = JsonUtils.getString(data, "arrivalPreviousGate");
		baggageClaim = JsonUtils.getString(data, "baggageClaim");
		parseStatus(this.departureStatus, data.optJSONObject("flightStatus"));
		this.arrivalGate = JsonUtils.getString(data, "arrivalGate");
		this.arrivalTerminal = JsonUtils.getString(data, "arrivalTerminal");
		this.departureGate = JsonUtils.getString(data, "departureGate");
		this.departureTerminal = JsonUtils.getString(data, "departureTerminal");
		parseStatus(this.arrivalStatus, data.optJSONObject("flightArrivalStatus"));
		this.departureScheduled = JsonUtils.getLong(data, "departureScheduled");
		this.arrivalScheduled = JsonUtils.getLong(data, "arrivalScheduled");
		this.previousArrivalTerminal = JsonUtils.getString(data,
				"previousArrivalTerminal");
		this.text = JsonUtils.getString(data, "text");
		this.setItineraryId(JsonUtils.getString(data, "itineraryId"));
		this.setKey(JsonUtils.getString(data, "itemId"));
		this.utcExpirationDate = JsonUtils.getLong(data, "utcExpirationDate");
		this.descList = JsonUtils.getString(container, "descList");
		
		// Earlier notifications are dropped and replaced by exactly one entry at position 0, whose
		// flag is set when the departure status is red.
		this.notifications.clear();
		this.notifications.add(new SingleFlightNotification(descList, 0, isActive(departureStatus, arrivalStatus)));
	}
	
	// only the departure status is taken into account
	private static boolean isActive(ItineraryLabels depStatus, ItineraryLabels arrStatus){
		return FlightStatusImpl.isRedStatus(depStatus);
	}

		
	/**
	 * Nulls sort last, because null against non-null gives 1. Non-null entries sort by descending
	 * position: for (0, 3) the result is 3 - 0 = 3, which puts the entry at position 3 first.
	 */
	public int compareNotifications(SingleFlightNotification lhs,
			SingleFlightNotification rhs) {
		if (lhs == null) {
			return rhs == null ? 0 : 1;
		}
		if (rhs == null) {
			return -1;
		}

		return rhs.getPosition() - lhs.getPosition();
	}

	public SingleFlightNotification readNotification(DataInput stream)
			throws IOException {
		return SingleFlightNotification.fromInput(stream);
	}

	public final Long getDepartureEstimated() {
		return departureEstimated;
	}

	public final Long getDepartureActual() {
		return departureActual;
	}

	public final String getDeparturePreviousGate() {
		return departurePreviousGate;
	}

	public final String getDeparturePreviousTerminal() {
		return departurePreviousTerminal;
	}

	public final Long getArrivalEstimated() {
		return arrivalEstimated;
	}

	public final Long getArrivalActual() {
		return arrivalActual;
	}

	public final String getArrivalPreviousGate() {
		return arrivalPreviousGate;
	}

	public final String getBaggageClaim() {
		return baggageClaim;
	}

	public final String getArrivalGate() {
		return arrivalGate;
	}

	public final String getArrivalTerminal() {
		return arrivalTerminal;
	}

	public final String getDepartureGate() {
		return departureGate;
	}

	public final String getDepartureTerminal() {
		return departureTerminal;
	}

	public final Long getDepartureScheduled() {
		return departureScheduled;
	}

	public final Long getArrivalScheduled() {
		return arrivalScheduled;
	}

	public final String getPreviousArrivalTerminal() {
		return previousArrivalTerminal;
	}

	public final String getText() {
		return text;
	}

	@Override
	protected void readFields(DataInput stream) throws IOException {
		// The reads below must mirror the writes in externalize one for one; reading a single
		// field out of place shifts every later read.
		super.readFields(stream);
		this.state = stream.readInt();
		this.departureEstimated = DataStreams.readNullableLong(stream);
		this.departureActual = DataStreams.readNullableLong(stream);
		this.departurePreviousGate = DataStreams.readNullableString(stream);
		this.departurePreviousTerminal = DataStreams.readNullableString(stream);
		this.arrivalEstimated = DataStreams.readNullableLong(stream);
		this.arrivalActual = DataStreams.readNullableLong(stream);
		this.arrivalPreviousGate = DataStreams.readNullableString(stream);
		this.baggageClaim = DataStreams.readNullableString(stream);
		// A false presence marker aborts the read with an IOException, so the final status objects
		// are never left unfilled from this stream.
		if (DataStreams.readBoolean(stream)) {
			this.departureStatus.internalize(stream);
		} else {
			throw new IOException("status can't be null");
		}
		this.arrivalGate = DataStreams.readNullableString(stream);
		this.arrivalTerminal = DataStreams.readNullableString(stream);
		this.departureGate = DataStreams.readNullableString(stream);
		this.departureTerminal = DataStreams.readNullableString(stream);

		if (DataStreams.readBoolean(stream)) {
			this.arrivalStatus.internalize(stream);
		} else {
			throw new IOException("status can't be null");
		}
		this.departureScheduled = DataStreams.readNullableLong(stream);
		this.arrivalScheduled = DataStreams.readNullableLong(stream);
		this.previousArrivalTerminal = DataStreams.readNullableString(stream);
		this.text = DataStreams.readNullableString(stream);
		this.utcExpirationDate = DataStreams.readNullableLong(stream);
		this.descList = DataStreams.readNullableString(stream);
		// Clearing first makes the object reusable. readListLimited receives MAX_NOTIFICATIONS as
		// its limit, and the result is then sorted with compare so the highest position comes
		// first.
		this.notifications.clear();
		DataStreams.readListLimited(this, stream, this.notifications,
				MAX_NOTIFICATIONS);
		Collections.sort(this.notifications, this);
	}

	/**
	 * Upper bound on notifications, used as the read limit in readFields and to compute how much
	 * room is left for merged entries in mergeFrom.
	 */
	private static final int MAX_NOTIFICATIONS = 7;

	@Override
	public void externalize(DataOutput stream) throws IOException {
		// Writes state after the base fields, then every field in the order readFields expects,
		// with the notification list last.
		super.externalize(stream);
		stream.writeInt(this.state);
		DataStreams.writeNullableLong(stream, departureEstimated);
		DataStreams.writeNullableLong(stream, departureActual);
		DataStreams.writeNullableString(stream, departurePreviousGate);
		DataStreams.writeNullableString(stream, departurePreviousTerminal);
		DataStreams.writeNullableLong(stream, arrivalEstimated);
		DataStreams.writeNullableLong(stream, arrivalActual);
		DataStreams.writeNullableString(stream, arrivalPreviousGate);
		DataStreams.writeNullableString(stream, baggageClaim);
		DataStreams.writeExternalizable(stream, departureStatus);
		DataStreams.writeNullableString(stream, arrivalGate);
		DataStreams.writeNullableString(stream, arrivalTerminal);
		DataStreams.writeNullableString(stream, departureGate);
		DataStreams.writeNullableString(stream, departureTerminal);
		DataStreams.writeExternalizable(stream, arrivalStatus);
		DataStreams.writeNullableLong(stream, departureScheduled);
		DataStreams.writeNullableLong(stream, arrivalScheduled);
		DataStreams.writeNullableString(stream, previousArrivalTerminal);
		DataStreams.writeNullableString(stream, text);
		DataStreams.writeNullableLong(stream, utcExpirationDate);
		DataStreams.writeNullableString(stream, descList);
		DataStreams.writePersistableList(stream, this.notifications);
	}

	public final ItineraryLabels getDepartureStatus() {
		return departureStatus;
	}

	public final ItineraryLabels getArrivalStatus() {
		return arrivalStatus;
	}

	public List<SingleFlightNotification> getNotifications() {
		// Read-only view backed by the live list, so later merges or clears show through it.
		return Collections.unmodifiableList(this.notifications);
	}

	@Override
	public boolean hasPendingChanges() {
		return !this.notifications.isEmpty();
	}

	@Override
	public void clearPendingChanges() {
		// Clearing the list makes hasPendingChanges false.
		this.notifications.clear();
	}

	@Override
	public Object readItem(DataInput input) throws IOException {
		// ListReader hook: readFields passes this object to DataStreams.readListLimited, so each
		// list entry is decoded here as a SingleFlightNotification.
		return this.readNotification(input);
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		// Comparator hook for the Collections.sort calls; any element other than a
		// SingleFlightNotification or null fails the cast with ClassCastException.
		return this.compareNotifications((SingleFlightNotification) lhs,
				(SingleFlightNotification) rhs);
	}

	@Override
	public List loadFromFile() {
		// Returns a new empty list on each call and reads nothing.
		return this.createNotificationList();
	}

	@Override
	public void cancelNotification(final NotificationManager manager) {
		// After the base cancellation, also cancels the notification under this item's tag with id
		// 11, but only when hasNotification reports one.
		super.cancelNotification(manager);
		if (this.hasNotification()) {
			IntentUtils.cancelNotification(manager,
					this.getNotificationTag(),
					11);
		}
	}

	public ArrayList<SingleFlightNotification> createNotificationList() {
		return new ArrayList<SingleFlightNotification>();
	}

	@Override
	public void mergeFrom(LocalItem other) {
		// The base merge runs before any of the early returns below, so it happens even when no
		// notifications are copied.
		super.mergeFrom(other);
		if(other == null){
			return;
		}
		CurrentItemFlight  otherFlight = other.asType(CurrentItemFlight.class);
		// Merging with itself would add copies of its own entries, so the merge stops here.
		if(otherFlight == null || otherFlight == this){
			return;
		}
		ArrayList<SingleFlightNotification> otherNotifications = otherFlight.notifications;
		if(otherNotifications == null || otherNotifications.isEmpty()){
			return;
		}
		// Only the room left below MAX_NOTIFICATIONS is filled: with 5 own entries, at most 2 are
		// copied.
		int limit = MAX_NOTIFICATIONS - this.notifications.size();
		if(limit <= 0){
			return;
		}
		int max = -1;
		ArrayList<SingleFlightNotification> load = null;
		for(SingleFlightNotification notification : otherNotifications){
			if(notification == null){
				continue;
			}
			// Entries are copied, so renumbering or sorting this list never touches the other
			// item's objects. Copies without text or with a negative position are skipped and do
			// not count against the limit.
			SingleFlightNotification clone = notification.copy();
			if(!clone.hasText()){
				continue;
			}
			int pos = clone.getPosition();
			if(pos < 0){
				continue;
			}
			if(load == null){
				load =  new ArrayList<SingleFlightNotification>();
				
			}
			load.add(clone);
			if(pos > max){
				max = pos;
			}
			limit --;
			if(limit <= 0){
				break;
			}
		}
		if(load == null){
			return;
		}
		// own notifications are renumbered above the highest merged position
		int delta = 0;
		if(max >= 0){
			delta = max + 1;
		}
		ArrayList<SingleFlightNotification> target = this.notifications;
		// Walking from the end gives the lowest-ranked own entry the smallest new number, which
		// keeps the own entries in their order. Example: two own entries and merged positions 0
		// and 2 make delta start at 3. The last own entry gets 3 and the first gets 4, and sorting
		// yields own 4, own 3, merged 2, merged 0. Null entries are skipped without using up a
		// number.
		for(int i = target.size() - 1;i >= 0; i --){
			SingleFlightNotification notification = target.get(i);
			if(notification == null){
				continue;
			}
			notification.setPosition(delta);
			delta ++;
		}
		target.addAll(load);
		Collections.sort(target,this);
		
	}

	// true while the expiration time has not passed
	@Override
	public boolean isExpired(long currentTime) {
		
		// A missing or non-positive expiration also gives true. With an expiration of 1000, a
		// current time of 1000 gives true and 1001 gives false.
		return this.utcExpirationDate == null || this.utcExpirationDate <= 0 || currentTime <= this.utcExpirationDate;
	}

	public final boolean hasStatusChange() {
		// Applies the same departure-only test as the flag that parseFlight gives the seeded
		// notification, but reads the current status rather than that stored flag.
		return isActive(departureStatus,arrivalStatus);
	}
}
