package com.welderel.ui.fragments.flightschedules;

import com.galletix.utils.DateUtils2;

import java.util.Calendar;
import java.util.Date;

/**
 * Start of the local day for a year, a zero-based Calendar month and a day.
 */
public class DateFactory {

    public static Date createDate(int year, int month, int day) {
        Calendar c = DateUtils2.getLocalNowCalendar();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        DateUtils2.setStartOfDay(c);
        return c.getTime();
    }
}
