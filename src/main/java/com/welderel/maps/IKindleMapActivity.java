/*
 * Interface that holds only the MapMode enum, which has two values: a trip map and an item map.
 */
package com.welderel.maps;

public interface IKindleMapActivity {
    public enum MapMode {
    	TRIP_MAP,
    	ITEM_MAP};
}
