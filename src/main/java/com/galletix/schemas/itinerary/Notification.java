package com.galletix.schemas.itinerary;

/**
 * <p>Java class for notificationType complex type.
 * 
 */
public class Notification {

	/**
	 * One nullable slot per notification kind; nothing requires exactly one to be set, so callers
	 * check each getter for null. The reminder slot takes any NotificationBase.
	 */
	protected NotificationBase reminderNotification;
	protected FlightAlertNotification flightAlertNotification;
	protected WeatherReportNotification weatherReportNotification;

	/**
	 * Gets the value of the reminderNotification property.
	 * 
	 * @return possible object is {@link NotificationBase }
	 * 
	 */
	public NotificationBase getReminderNotification() {
		return reminderNotification;
	}

	/**
	 * Sets the value of the reminderNotification property.
	 * 
	 * @param value
	 *            allowed object is {@link NotificationBase }
	 * 
	 */
	public void setReminderNotification(NotificationBase value) {
		// Stores the reference as given; later changes to the object show through this holder.
		this.reminderNotification = value;
	}

	/**
	 * Gets the value of the flightAlertNotification property.
	 * 
	 * @return possible object is {@link FlightAlertNotification }
	 * 
	 */
	public FlightAlertNotification getFlightAlertNotification() {
		return flightAlertNotification;
	}

	/**
	 * Sets the value of the flightAlertNotification property.
	 * 
	 * @param value
	 *            allowed object is {@link FlightAlertNotification }
	 * 
	 */
	public void setFlightAlertNotification(FlightAlertNotification value) {
		this.flightAlertNotification = value;
	}

	/**
	 * Gets the value of the weatherReportNotification property.
	 * 
	 * @return possible object is {@link WeatherReportNotification }
	 * 
	 */
	public WeatherReportNotification getWeatherReportNotification() {
		return weatherReportNotification;
	}

	/**
	 * Sets the value of the weatherReportNotification property.
	 * 
	 * @param value
	 *            allowed object is {@link WeatherReportNotification }
	 * 
	 */
	public void setWeatherReportNotification(WeatherReportNotification value) {
		this.weatherReportNotification = value;
	}

	/**
	 * Lists only the three slots, each printed as null when unset.
	 */
	@Override
	public String toString() {
		return "NotificationType [flightAlertNotification="
				+ flightAlertNotification + ", reminderNotification="
				+ reminderNotification + ", weatherReportNotification="
				+ weatherReportNotification + "]";
	}
}
