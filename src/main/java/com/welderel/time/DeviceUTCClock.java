/*
 * Implements UTCClock directly on the device's wall clock. UTC time is System.currentTimeMillis
 * with no correction, local time adds the default time zone's offset for that instant, and the
 * reported accuracy is ServerUTCClock's internal-clock level.
 */
package com.welderel.time;

import android.os.SystemClock;

import com.galletix.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DeviceUTCClock implements UTCClock {

	public DeviceUTCClock() {
	}

	@Override
	public int getAccuracy() {
		return ServerUTCClock.ACCURACY_INTERNAL_CLOCK;
	}


	@Override
	public long getUtcElapsedRealtimeOffset() {
		final long time = currentUtcTimeMillis();
		// Wall time minus time since boot, so adding elapsedRealtime back gives the current UTC;
		// the value shifts whenever the system clock is changed.
		return time - SystemClock.elapsedRealtime();
	}

	@Override
	public long getUtcCurrentTimeOffset() {
		// Zero because the reported UTC time is the system time itself.
		return 0;
	}

	@Override
	public long currentUtcTimeMillis() {
		return System.currentTimeMillis();
	}

	@Override
	public Date currentUtcTime() {
		return new Date(currentUtcTimeMillis());
	}

	@Override
	public Calendar currentUtcTimeCal() {
		final Calendar cal = DateUtils.getNeutralCalendarInstance();
		cal.setTimeInMillis(currentUtcTimeMillis());
		return cal;
	}

	@Override
	public long currentLocalTimeMillis() {
		final long now = System.currentTimeMillis();
		final TimeZone tz = TimeZone.getDefault();
		final int offset = tz.getOffset(now);
		return now + offset;
	}

	@Override
	public Date currentLocalTime() {
		return new Date(currentLocalTimeMillis());
	}

	@Override
	public Calendar currentLocalTimeCal() {
		final Calendar cal = DateUtils.getNeutralCalendarInstance();
		cal.setTimeInMillis(currentLocalTimeMillis());
		return cal;
	}

}
