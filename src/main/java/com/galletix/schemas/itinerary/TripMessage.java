/*
 * Holds one message attached to a trip: display text, type and subtype strings, an action with
 * string parameters, a display date and an expiration date. The helper predicates classify the
 * message by comparing its type and action strings with the constants. isExpired compares the
 * expiration date with the clock that SettingsManager's sync status provides for the application
 * context.
 */
package com.galletix.schemas.itinerary;

import com.welderel.ApplicationContextHolder;
import com.welderel.SettingsManager;

import java.util.Date;
import java.util.Map;

public class TripMessage {
	
	public static final String TRIP_MESSAGE_TYPE_WARNING = "WARNING";

	public static final String ACTION_TYPE_NO_ACTION = "NO_ACTION";
	public static final String TRIP_MESSAGE_TYPE_ADVISORY = "ADVISORY_LINE";
	public static final String TRIP_MESSAGE_SUB_TYPE_HOTEL = "MISSING_ACCOMMODATIONS";

	protected String id;

	private String actionType;

	private String displayMessage;

	private Date expirationDate;

	private Date displayDate;

	private String tripMessageType;

	private String tripMessageSubType;

    private boolean showInUi;

    private Map<String,String> actionParams;

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}

	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}

	public Date getDisplayDate() {
		return displayDate;
	}

	public void setDisplayDate(Date displayDate) {
		this.displayDate = displayDate;
	}

	public String getTripMessageType() {
		return tripMessageType;
	}

	public void setTripMessageType(String tripMessageType) {
		this.tripMessageType = tripMessageType;
	}

	public String getTripMessageSubType() {
		return tripMessageSubType;
	}

	public void setTripMessageSubType(String tripMessageSubType) {
		this.tripMessageSubType = tripMessageSubType;
	}

	public Map<String, String> getActionParams() {
		return actionParams;
	}

	public void setActionParams(Map<String, String> actionParams) {
		this.actionParams = actionParams;
	}

	public boolean isShowInUi() {
		return showInUi;
	}

	public void setShowInUi(boolean showInUi) {
		this.showInUi = showInUi;
	}

	public boolean isForDailyPlanScreen() {
		// Only messages typed ADVISORY_LINE qualify; WARNING and null do not.
		return TRIP_MESSAGE_TYPE_ADVISORY.equals(tripMessageType);
	}
	
	public boolean isSupportedAction() {
		// Only these two action strings count. Null or any other value is unsupported.
		return ACTION_TYPE_NO_ACTION.equals(actionType) || "BOOK_HOTEL".equals(actionType);
	}

	public boolean isExpired() {
		long utcNow = SettingsManager.getInstance(ApplicationContextHolder.get()).getSyncStatus().localMillis();
		long expirationTime = 0;
		if (expirationDate != null) {
			expirationTime = expirationDate.getTime();
		}
		// A null or non-positive expiration never expires. With an expiration of 1000 ms, a
		// current time of 1500 gives true and 1000 gives false, because the test is strict.
		return expirationTime > 0 && utcNow > expirationTime;
	}
	
	public boolean isHasAction() {
		// A null actionType also counts as having an action, since only the exact NO_ACTION string
		// returns false.
		return !ACTION_TYPE_NO_ACTION.equals(actionType);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
