/*
 * Contract for reading the current instant as UTC milliseconds, Date or Calendar, plus local
 * equivalents.
 */
package com.welderel.clock;

import java.util.Calendar;
import java.util.Date;

public interface TimeSource {
	public long currentMillis();
	public Date currentDate();
	public Calendar currentCalendar();
	public long localMillis();
	public Date localDate();
	public Calendar localCalendar();
}
