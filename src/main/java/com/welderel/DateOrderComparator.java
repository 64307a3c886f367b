package com.welderel;

import java.util.Comparator;

final class DateOrderComparator implements Comparator<CityVisit> {
	
	/**
	 * Orders cities by order of visit from first to last.
	 */
	public int compareDates(CityVisit cityVisit1, CityVisit cityVisit2) {
		// Both dates must be non-null; equal dates compare as zero.
		return cityVisit1.date.compareTo(cityVisit2.date);
	}

	@Override
	public int compare(CityVisit object1, CityVisit object2) {
		return compareDates(object1, object2);
	}
}
