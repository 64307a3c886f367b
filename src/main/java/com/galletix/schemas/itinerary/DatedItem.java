/*
 * Declares items that expose dates selected by descriptor bit flags: mask 3 selects UTC 1 or local
 * 2, and mask 12 selects start 4 or end 8.
 */
package com.galletix.schemas.itinerary;

import java.util.Date;

public interface DatedItem {
    public static final int DATE_TIME_LOCAL = 2;

    public static final int DATE_TIME_UTC = 1;

    public static final int DATE_TIME_MASK = 3;

    public static final int DATE_TYPE_START = 4;

    public static final int DATE_TYPE_END = 8;

    public static final int DATE_TYPE_MASK = 12;

    public static final int DATED_LAST = 16;

    boolean supportsDateType(int dateType);

    Date getDateByType(int dateType);
}
