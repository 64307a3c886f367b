/*
 * Declares the tab identifiers and the abstract operations that concrete card-based start screens
 * must implement: switching tab by tag, reporting a message and showing more of a trip.
 */
package com.welderel;

import com.welderel.utils.LoadedInRuntime;

public abstract class StartActivityCardsBase extends StartActivityBase implements LoadedInRuntime
{
    public static String TAB_ID_HOME = "TAB_ID_HOME";
    public static String TAB_ID_TRIPS = "TAB_ID_TRIPS";
    public static String TAB_ID_BOOKING = "TAB_ID_BOOKING";
    public static String TAB_ID_SERVICES = "TAB_ID_SERVICES";

    public abstract void changeTabByTag(String tag);

    public abstract void report(String msg);

    public abstract void showMoreTrip(String shortestTripId);

}
