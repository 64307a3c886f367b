package com.welderel.time;

import java.util.Calendar;
import java.util.Date;

/**
 * Declares the contract that DeviceUTCClock and ServerUTCClock implement: an accuracy level, two
 * UTC offsets, and current UTC or local time in three forms.
 */
public interface UTCClock {

	int getAccuracy();

	public long getUtcElapsedRealtimeOffset();

	public  long getUtcCurrentTimeOffset();

	public long currentUtcTimeMillis();

	public Date currentUtcTime();

	public Calendar currentUtcTimeCal();

	public long currentLocalTimeMillis();

	public Date currentLocalTime();

	public Calendar currentLocalTimeCal();

}
