/*
 * Plain holder for one clock: zone id, display name, comparison key and home flag.
 */
package com.welderel.ui.cards.card;

public class ClockCity
{
    public String timeZoneId;
    public String cityName;
    public String cityKey;
    public boolean isHome;
}
