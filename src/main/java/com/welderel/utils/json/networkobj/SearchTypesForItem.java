/*
 * Value type of the Autocomplete map: a types string and a radius that is null when absent.
 */
package com.welderel.utils.json.networkobj;

public class SearchTypesForItem
{
    public String types;
    public Integer radius;
}
