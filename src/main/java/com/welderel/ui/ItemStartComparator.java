package com.welderel.ui;

import java.util.Comparator;

/**
 * Sorts rows by end date, not start date. Rows with a null end date sort after all others.
 */
final class ItemStartComparator implements Comparator {
	public int compareByStartUtc(ItineraryRowModel t1, ItineraryRowModel t2) {
		if (t1.getEndDate() == null || t2.getEndDate() == null) {
			return t1.getEndDate() == null ? (t2.getEndDate() == null ? 0 : 1) : -1;
		}
		
		return t1.getEndDate().compareTo(t2.getEndDate());
	}
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByStartUtc((ItineraryRowModel)lhs, (ItineraryRowModel)rhs);
	}
}
