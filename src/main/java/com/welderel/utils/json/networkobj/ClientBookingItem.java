/*
 * Holds the UI configuration entries read under Data's client.generic.bookingItem key.
 */
package com.welderel.utils.json.networkobj;

public class ClientBookingItem
{
    public UiConfig[] uiConfig;


}
