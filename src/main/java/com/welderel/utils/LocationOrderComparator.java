/*
 * Orders JsonLocation results ascending by their orderByIndex, used to rank autocomplete results.
 */
package com.welderel.utils;

import com.welderel.utils.json.parser.JsonLocation;

import java.util.Comparator;

class LocationOrderComparator implements Comparator<JsonLocation> {
    final PlacesAutocompleteLoader loader;

    public int compareByOrderIndex(JsonLocation first, JsonLocation second) {
        // Delegates to the natural ordering of orderByIndex, so the sort is ascending.
        return first.orderByIndex.compareTo(second.orderByIndex);
    }

    @Override
    public int compare(JsonLocation first, JsonLocation second) {
        return compareByOrderIndex(first, second);
    }

    LocationOrderComparator(PlacesAutocompleteLoader loader) {
        this.loader = loader;
    }
}
