/*
 * One element of the JSON array AutoCompleteRadius parses, pairing a name with a radius string.
 */
package com.welderel.utils.json.networkobj;

public class SearchTypeRadius
{
    public String radius;
    public String name;
}
