package com.welderel.ui;

import java.util.Comparator;

/**
 * Sorts trips by end date, newest first when ascending is true. Trips with a null end date sort
 * after all others.
 */
final class TripDateComparator implements Comparator {
	final boolean ascending;
	
	TripDateComparator(boolean ascending) {
		this.ascending = ascending;
	}
	
	public int compareTrips(TripSummary t1, TripSummary t2) {
		if (t1.getEndDate() == null || t2.getEndDate() == null) {
			return t1.getEndDate() == null ? (t2.getEndDate() == null ? 0 : 1) : -1;
		}
		return ascending ? t2.getEndDate().compareTo(t1.getEndDate()) : t1.getEndDate().compareTo(t2.getEndDate());
	}

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareTrips((TripSummary)lhs, (TripSummary)rhs);
	}
}
