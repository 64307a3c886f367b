/*
 * A time zone made of a raw offset plus an optional daylight-saving rule (start and end month,
 * day, weekday and time), which reset validates and sorts into one of four modes through
 * decodeRules. getOffset checks the date, then getOffset0 adds the DST savings when compareToRule
 * places the moment between the start and end rules. When anchor use is on, which is the default,
 * offsets are measured against a shared static anchor zone: getRawOffset subtracts the anchor's
 * raw offset and getOffset subtracts the anchor's own getOffset0 result. setAnchorTimeZone copies
 * into the single anchor instance, so every zone sees the change.
 */
package com.welderel.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class MmTimeZone extends TimeZone
{
	/**
	 * Leaves every field at its default, with no ID, zero offsets and no DST, until a later copy
	 * or reset fills them in; until then getID returns null.
	 */
	public MmTimeZone()
	{
		//default init, fields inited in copy()
	}

	/**
	 * Builds a zone with no DST rule: reset is not called, so useDaylight stays false. dstSavings
	 * is still set to one hour, so a later copy from this zone passes reset's positive-savings
	 * check.
	 */
	public MmTimeZone(int iRawOffset, String psID)
    {
		this.rawOffset = iRawOffset;
		this.ID = psID;
		this.dstSavings = millisPerHour;
   }

    /**
     * The rule arguments follow the sign conventions described at decodeStartRule; invalid values
     * make reset throw IllegalArgumentException.
     */
    public MmTimeZone(int iRawOffset, String psID, 
       int iStartMonth, int iStartDay, int iStartDayOfWeek, int iStartTime, 
       int iEndMonth, int iEndDay, int iEndDayOfWeek, int iEndTime, int iDstSavings) {

    	reset(iRawOffset, psID, iStartMonth, iStartDay, iStartDayOfWeek, iStartTime, 
			iEndMonth, iEndDay, iEndDayOfWeek, iEndTime, iDstSavings);
    }
    
    /**
     * When off, getOffset uses this zone's own raw offset and subtracts nothing; getRawOffset
     * stays anchor-relative either way.
     */
    public void setUseAnchorTimeZone(boolean isUse)
    {
        mIsUseAnchorTimeZone = isUse;
    }
    
    public boolean isUseAnchorTimeZone()
    {
        return mIsUseAnchorTimeZone;
    }

	/**
	 * Called only from the static initializer, to flag the shared anchor instance.
	 */
	private void setIsAnchorTimeZone(boolean bIsAnchorTimeZone)
	{
		m_bIsAnchorTimeZone = bIsAnchorTimeZone;
	}
	
	public boolean getIsAnchorTimeZone()
	{
		return m_bIsAnchorTimeZone;
	}
		
	public synchronized static MmTimeZone getAnchorTimeZone()
	{
		return m_aAnchorTimeZone;
	}

	/**
	 * Copies the rules into the existing anchor object instead of replacing it, so references held
	 * elsewhere see the new values and the anchor flag set at class load stays true. A null
	 * argument leaves the anchor unchanged.
	 */
	public synchronized static void setAnchorTimeZone(MmTimeZone aTimeZone)
	{
		if(aTimeZone != null)
		{
			m_aAnchorTimeZone.copy(aTimeZone);
		}
	}	

	/**
	 * All fields are assigned first, then decodeRules validates them and derives the modes; the
	 * dstSavings check runs after that, once every field has already been assigned.
	 */
	public synchronized void reset(int iRawOffset, String psID, 
		int iStartMonth, int iStartDay, int iStartDayOfWeek, int iStartTime, 
		int iEndMonth, int iEndDay, int iEndDayOfWeek, int iEndTime, int iDstSavings)
	{
		this.ID = psID;

		this.rawOffset = iRawOffset;
		
		this.startMonth = iStartMonth;
		this.startDay = iStartDay;
		this.startDayOfWeek = iStartDayOfWeek;
		this.startTime = iStartTime;

		this.endMonth = iEndMonth;
		this.endDay = iEndDay;
		this.endDayOfWeek = iEndDayOfWeek;
		this.endTime = iEndTime;

		this.dstSavings = iDstSavings;

		decodeRules();

		if (iDstSavings <= 0)
		{
			throw new IllegalArgumentException();
		}
	}
	
    /**
     * decodeRules turned negative day and weekday arguments into positive values plus a mode, so
     * here the mode is turned back into signs: DOW_LE_DOM_MODE negates the day, and both
     * DOW_GE_DOM_MODE and DOW_LE_DOM_MODE (mode 3 or more) negate the weekday. reset then decodes
     * them back to the same mode. A null source does nothing.
     */
    public synchronized void copy(MmTimeZone aTimeZone)
    {
        if (aTimeZone != null)
        {
			this.reset(aTimeZone.rawOffset, aTimeZone.ID, 
				aTimeZone.startMonth,
				aTimeZone.startMode == DOW_LE_DOM_MODE ? -aTimeZone.startDay : aTimeZone.startDay,
				aTimeZone.startMode >= DOW_GE_DOM_MODE ? -aTimeZone.startDayOfWeek : aTimeZone.startDayOfWeek,
				aTimeZone.startTime, 
				aTimeZone.endMonth,
				aTimeZone.endMode == DOW_LE_DOM_MODE ? -aTimeZone.endDay : aTimeZone.endDay,
				aTimeZone.endMode >= DOW_GE_DOM_MODE ? -aTimeZone.endDayOfWeek : aTimeZone.endDayOfWeek,
				aTimeZone.endTime, aTimeZone.dstSavings);
        }
    }
    /*
    * OVERRIDING
    */
	@Override
	public int getOffset(int era, int year, int month, int day, int dayOfWeek, int millis) 
	{
		int iOffset = 0;
	    
		int monthLength;
		if (month < Calendar.JANUARY || month > Calendar.DECEMBER)
		{
			throw new IllegalArgumentException();
		}

		// February is listed as 29 days, so it is shortened to 28 here in non-leap years.
		monthLength = staticMonthLength[month];
		// In the BC era the year is mapped with 1 - year before the leap test, so 1 BC is tested
		// as year 0, which GregorianCalendar counts as a leap year.
		if (month == Calendar.FEBRUARY
			&& !new GregorianCalendar().isLeapYear(era == GregorianCalendar.BC ? 1 - year : year))
		{
			monthLength = 28;
		}

		// Compute the offset
		iOffset = getOffset(era, year, month, day, dayOfWeek, millis, monthLength);
		
		return iOffset;
	}
	
	/*
	* INTERNAL
	*/
	int getOffset(int era, int year, int month, int day, int dayOfWeek, int millis, int monthLength) 
	{
	    
	    int iOffset = 0;
	    
        // With anchor use on, the anchor's own offset for the same wall date is subtracted.
        // Example with no DST: this zone's raw offset is 3h and the anchor's is 1h. The anchor's
        // getOffset0 uses its getRawOffset, 1h - 1h = 0, while this zone's gives 3h - 1h = 2h, so
        // the result is 2h - 0 = 2h.
        if(isUseAnchorTimeZone())
        {
            final MmTimeZone aHomeTimeZone = getAnchorTimeZone();
            iOffset = aHomeTimeZone.getOffset0(era, year, month, day, dayOfWeek, millis, monthLength);            
        }      
        
        return getOffset0(era, year, month, day, dayOfWeek, millis, monthLength) - iOffset;
	}
	
	int getOffset0(int era, int year, int month, int day, int dayOfWeek, 
			   int millis, int monthLength) {
		
		// Rejects any argument outside the calendar ranges, including a day beyond monthLength, so
		// callers must pass the real month length.
		if (era != GregorianCalendar.BC && era != GregorianCalendar.AD
			|| month < Calendar.JANUARY || month > Calendar.DECEMBER
			|| day < 1 || day > monthLength
			|| dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY
			|| millis < 0 || millis >= millisPerDay
			|| monthLength < 28 || monthLength > 31)
		{
			throw new IllegalArgumentException();
		}

		int result;
		
		// In anchor mode the base is already anchor-relative, because getRawOffset subtracts the
		// anchor's raw offset; otherwise it is the absolute raw offset.
		if(isUseAnchorTimeZone())
		{
		    result = getRawOffset();
		}
		else
		{
			result = this.rawOffset;
		}
		
		// DST is considered only in the AD era and only when the zone has both a start rule and an
		// end rule.
		if (useDaylight && year >= startYear && era == GregorianCalendar.AD) {

			// A start month after the end month means the DST period wraps over the new year, so
			// the final test becomes "after start or before end" instead of "after start and
			// before end".
			boolean southern = startMonth > endMonth;
	
			int startCompare =
				compareToRule(month, monthLength, day, dayOfWeek, millis,
							startMode, startMonth, startDayOfWeek,
							startDay, startTime);
	
			int endCompare = 0;
	
			// The end rule is checked only when it can change the answer: for a northern zone once
			// the start has passed, and for a southern zone while it is still before the start;
			// otherwise endCompare stays 0.
			if (southern != (startCompare >= 0))
			{
				// Shift the time by the DST savings before comparing
				// against the end rule.
				int second = millis + dstSavings;
				// The end rule is compared in daylight time, so the standard time is first moved
				// forward by dstSavings, carrying into the next day and weekday. Example: 23:30
				// with one hour of savings becomes 00:30 the next day, and Saturday (7) becomes
				// Sunday (1).
				while (second >= millisPerDay) {
					second -= millisPerDay;
					day++;
					dayOfWeek = 1 + (dayOfWeek % 7);
					if (day > monthLength) {
						day = 1;
						month++;
					}
				}
	
				endCompare = compareToRule(month, monthLength, day,
								dayOfWeek, second,
								endMode, endMonth,
								endDayOfWeek, endDay, endTime);
			}
	
			if ((!southern && startCompare >= 0 && endCompare < 0)
				|| (southern && (startCompare >= 0 || endCompare < 0))) {
					result += dstSavings;
			}
	
		}
		return result;
	}
	
	/**
	 * Returns -1, 0 or 1 as the given moment falls before, at or after the rule's moment. Months
	 * are compared first. Only within the rule month is the rule turned into a concrete day of
	 * month, using the known weekday of dayOfMonth to work out the weekday of other days.
	 */
	private static int compareToRule(int month, int monthLen, int dayOfMonth,
									 int dayOfWeek, int millis, int ruleMode,
									 int ruleMonth,
									 int ruleDayOfWeek, int ruleDay,
									 int ruleMillis)
	{
		int cmp;
		if (month < ruleMonth)
		{
			cmp = -1;
		}
		else if (month > ruleMonth)
		{
			cmp = 1;
		}
		else
		{
			int ruleDayOfMonth = 0;
		
			switch (ruleMode)
			{
				case DOM_MODE:
					ruleDayOfMonth = ruleDay;
					break;
				case DOW_IN_MONTH_MODE:
					if (ruleDay > 0)
					{
						// A positive ruleDay counts occurrences from the start of the month.
						// Example: day 1 is a Sunday (dayOfMonth 1, dayOfWeek 1) and the rule is
						// the second Sunday (ruleDay 2, ruleDayOfWeek 1): (2 - 1) * 7 + 1 + (1 + 7
						// - 1) % 7 = 8.
						ruleDayOfMonth = (ruleDay - 1) * 7 + 1 +
							(ruleDayOfWeek + 7 - (dayOfWeek - dayOfMonth + 1)) % 7;
					} 
					else
					{
						// A negative ruleDay counts from the end, with -1 as the last. Example: in
						// a 31-day month whose day 31 is a Saturday (7), the rule "last Sunday"
						// gives 0 * 7 + 31 - (7 + 31 - 31 + 7 - 1) % 7 = 31 - 6 = 25.
						ruleDayOfMonth = (ruleDay + 1) * 7 + monthLen -
							(dayOfWeek + monthLen - dayOfMonth + 7 - ruleDayOfWeek) % 7;
					}
					break;
				case DOW_GE_DOM_MODE:
					// Finds the first ruleDayOfWeek on or after ruleDay; adding 7 * 7 keeps the
					// sum from going negative before the modulo. Example: for Sunday on or after
					// the 8th, evaluated on Sunday the 1st: 8 + (1 + 49 - 8 - 1 + 1) % 7 = 8.
					ruleDayOfMonth = ruleDay + (ruleDayOfWeek + (7 * 7) - ruleDay - dayOfWeek + dayOfMonth) % 7;
					break;
				case DOW_LE_DOM_MODE:
					// Finds the last ruleDayOfWeek on or before ruleDay by stepping back. Example:
					// for Sunday on or before the 8th, evaluated on Sunday the 1st: 8 - (49 - 1 +
					// 8 + 1 - 1) % 7 = 8.
					ruleDayOfMonth = ruleDay - ((7 * 7) - ruleDayOfWeek + ruleDay + dayOfWeek - dayOfMonth) % 7;
			}
	
			if (dayOfMonth < ruleDayOfMonth)
			{
				cmp = -1;
			}
			else if (dayOfMonth > ruleDayOfMonth)
			{
				cmp = 1;
			}
			else
			{
				// On the rule day the time of day decides. Equal times return 0, so a moment
				// exactly at the rule counts as having reached it, because callers test >= 0.
				if (millis < ruleMillis)
				{
					cmp = -1;
				}
				else if (millis > ruleMillis)
				{
					cmp = 1;
				}
				else
				{
					cmp = 0;
				}
			}
		}
		
		return cmp;
	}
	
	/**
	 * Gives the absolute offset from UTC, unlike getRawOffset, which is relative to the anchor.
	 */
	public int getRealRawOffset()
	{
	    return rawOffset;
	}
	
	public int getRawOffset()
	{
	    // Always measured against the anchor zone, whatever the anchor-use flag says; for the
	    // anchor itself the result is 0.
	    return rawOffset - m_aAnchorTimeZone.getRealRawOffset();
	}

	public boolean useDaylightTime()
	{
	    return useDaylight;
	}

	public boolean inDaylightTime(Date date)
	{
	    // Reports false for every date, whatever the rule.
	    return false;
	}
	
	/**
	 * The argument is ignored; the raw offset changes only through the constructors, reset or
	 * copy.
	 */
	public void setRawOffset(int offsetMillis)
	{
	}
	
	public String getID()
	{
		return ID;
	}
	
	public static long getDefaultOffset()
	{
		Calendar cal = Calendar.getInstance();

		int year = cal.get( Calendar.YEAR );
		int month = cal.get( Calendar.MONTH );
		int day = cal.get( Calendar.DAY_OF_MONTH );
		int weekday = cal.get( Calendar.DAY_OF_WEEK );

		// The offset is taken at local midnight today, so DST counts only if it is in effect
		// then.
	    return TimeZone.getDefault().getOffset(GregorianCalendar.AD, year, month, day, weekday, 0 );
	}
	
	/**
	 * Formats minutes east of GMT as a signed hours:minutes ID, padding both parts to two digits.
	 * Example: -330 gives "GMT-05:30" and 60 gives "GMT+01:00"; zero takes the plus sign.
	 */
	public static String getTimeZoneId(int gmtOffsetMinutes)
	{
		String gmtId = "GMT";
		
		if (gmtOffsetMinutes < 0)
		{
			gmtId += "-";

			gmtOffsetMinutes = -gmtOffsetMinutes;
		}
		else
		{
			gmtId += "+";
		}

		int hr = gmtOffsetMinutes / 60;
		int min = gmtOffsetMinutes - (hr * 60);

		if (hr < 10)
		{
			gmtId += "0";
		}

		gmtId += hr + ":";

		if (min < 10)
		{
			gmtId += "0";
		}

		gmtId += min;
		
		return gmtId;
	}
	
	public synchronized static TimeZone getInstance(String ID) 
	{
		// A null ID falls back to HOME_ID, which is set to "UTC" here if still null. The lookup is
		// an exact, case-sensitive match over zones, and null is returned when nothing matches.
		if (ID == null)
		{
			if (HOME_ID == null)
			{
			    HOME_ID = "UTC";
			}
			
			ID = HOME_ID;
		}
		
		for (int i = 0; i < zones.length; i++)
		{
			if (zones[i].getID().equals(ID))
			{
				return zones[i];
			}
		}
		
		return null;
	}
	
	public synchronized String[] getIDs()
	{
		// The array is built on the first call and cached in the static ids field, so later
		// changes to zones are not reflected.
		if (ids == null) 
		{
			ids = new String[zones.length];
			
			for (int i = 0; i < zones.length; i++)
			{
				ids[i] = zones[i].getID();
			}
		}
		
		return ids;
	}
    
	private void decodeRules() {
		decodeStartRule();
		decodeEndRule();
	}
	
	/**
	 * Sign conventions: startDay 0 means no rule. startDayOfWeek 0 means an exact day of the
	 * month. A positive value means the startDay-th such weekday, counted from the month's end
	 * when startDay is negative. A negative value means that weekday on or after startDay, or on
	 * or before it when startDay is also negative; these negative inputs are stored positive along
	 * with the mode.
	 */
	private void decodeStartRule() {
		// DST needs both a start day and an end day.
		useDaylight = startDay != 0 && endDay != 0;
		if (startDay != 0) {
			if (startMonth < Calendar.JANUARY || startMonth > Calendar.DECEMBER)
			{
				throw new IllegalArgumentException();
			}
	
			if (startTime < 0 || startTime > millisPerDay)
			{
				throw new IllegalArgumentException();
			}
	
			// Calculate the dayOfWeekInMonth fields for startRule and endRule
			// if applicable.
			if (startDayOfWeek == 0)
			{
				startMode = DOM_MODE;
			}
			else
			{
				if (startDayOfWeek > 0)
				{
					startMode = DOW_IN_MONTH_MODE;
				}
				else
				{
					startDayOfWeek = -startDayOfWeek;
	
					if (startDay > 0)
					{
						startMode = DOW_GE_DOM_MODE;
					}
					else
					{
						startDay = -startDay;
						startMode = DOW_LE_DOM_MODE;
					}
				}
	
				if (startDayOfWeek > 7)
				{
					throw new IllegalArgumentException();
				}
			}
	
			if (startMode == DOW_IN_MONTH_MODE)
			{
				// In weekday-in-month mode startDay is a week index, allowed from -5 to 5.
				if (startDay < -5 || startDay > 5)
				{
					throw new IllegalArgumentException();
				}
			}
			else if (startDay > staticMonthLength[startMonth])
			{
				// Day-of-month checks use the table that lists February as 29 days, so February 29
				// passes in every year.
				throw new IllegalArgumentException();
			}
		}
	}

	/**
	 * Applies the same checks and sign conventions as decodeStartRule to the end fields.
	 */
	private void decodeEndRule() {
		useDaylight = startDay != 0 && endDay != 0;
		if (endDay != 0) {
			if (endMonth < Calendar.JANUARY || endMonth > Calendar.DECEMBER)
			{
				throw new IllegalArgumentException();
			}
	
			if (endTime < 0 || endTime > millisPerDay)
			{
				throw new IllegalArgumentException();
			}
	
			if (endDayOfWeek == 0)
			{
				endMode = DOM_MODE;
			}
			else
			{
				if (endDayOfWeek > 0)
				{
					endMode = DOW_IN_MONTH_MODE;
				}
				else
				{
					endDayOfWeek = -endDayOfWeek;
	
					if (endDay > 0)
					{
						endMode = DOW_GE_DOM_MODE;
					}
					else
					{
						endDay = -endDay;
						endMode = DOW_LE_DOM_MODE;
					}
				}
	
				if (endDayOfWeek > 7)
				{
					throw new IllegalArgumentException();
				}
			}
	
			if (endMode == DOW_IN_MONTH_MODE)
			{
				if (endDay < -5 || endDay > 5)
				{
					throw new IllegalArgumentException();
				}
			}
			else if (endDay > staticMonthLength[endMonth])
			{
				throw new IllegalArgumentException();
			}
		}
	}
	
	/**
	 * Fallback ID for getInstance when it is called with null; getInstance sets it to "UTC" if it
	 * is still null.
	 */
	static String HOME_ID = null;

	private int startYear;
	private int startMode;
	private int startMonth;
	private int startDay;
	private int startDayOfWeek;
	private int startTime;
	private int endMode;
	private int endMonth;
	private int endDay;
	private int endDayOfWeek;
	private int endTime;

	private boolean useDaylight = false;

	private int rawOffset; 
	private int dstSavings;

	private final byte[] monthLength = staticMonthLength;

	private String ID;

	static private final int millisPerHour = 60*60*1000;
	static private final int millisPerDay  = 24*millisPerHour;

	/**
	 * Rule modes set by decodeRules: exact day, nth weekday of the month, weekday on or after a
	 * day, and weekday on or before a day.
	 */
	private static final int DOM_MODE = 1;

	private static final int DOW_IN_MONTH_MODE = 2;

	private static final int DOW_GE_DOM_MODE = 3;

	private static final int DOW_LE_DOM_MODE = 4;
	
	public static final long ONE_DAY = 1000*60*60*24;
	public static final long ONE_HOUR = 1000*60*60;
	public static final long ONE_MINUTE = 1000*60;

	/**
	 * The one shared anchor starts as a zero-offset zone without DST; setAnchorTimeZone copies
	 * into it rather than replacing it.
	 */
	private static MmTimeZone m_aAnchorTimeZone = new MmTimeZone(0, "Home Time");
	private boolean m_bIsAnchorTimeZone = false;
	private boolean mIsUseAnchorTimeZone = true;
	
	static {
		m_aAnchorTimeZone.setIsAnchorTimeZone(true);
	}

	static String[] ids = null;
	
	private static final byte staticMonthLength[] = {31,29,31,30,31,30,31,31,30,31,30,31};

	/**
	 * The zones searched by getInstance and getIDs; here it holds one GMT entry with no DST rule.
	 */
	static TimeZone[] zones =
	{
		new MmTimeZone(0, "GMT", 	0, 0, 0, 0,  0, 0, 0, 0,  millisPerHour),
	};
}
