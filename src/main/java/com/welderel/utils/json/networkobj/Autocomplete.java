/*
 * A string-keyed map of SearchTypesForItem values, read from Data's client.auto_complete entry.
 */
package com.welderel.utils.json.networkobj;

import java.util.HashMap;

public class Autocomplete extends HashMap<String, SearchTypesForItem>
{
}
