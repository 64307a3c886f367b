package com.welderel;

/**
 * The trip look-ups under the name most callers use; the logic is TripRepository's.
 */
public class TripUtils extends TripRepository {
}
