/*
 * One entry of ClientBookingItem's uiConfig array, giving an item type and its icon URLs.
 */
package com.welderel.utils.json.networkobj;

public class UiConfig
{
    public String itemType;
    public String itemIconUrl;
    public String pastItemIconUrl;
}
