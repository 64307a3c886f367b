package com.galletix.schemas.itinerary;

import com.welderel.utils.ObjectUtils;

import java.util.Comparator;

/**
 * Orders Timed items by the date getTime returns for the given flag. A null item sorts before any
 * other item.
 */
public final class FieldComparator<T extends Timed> implements Comparator {

	private final int flag;
	
	public FieldComparator(final int theTimeFlag) {
		flag = theTimeFlag;
	}

	public int compareItems(final Timed item1, final Timed item2) {
		if (item1 == null) {
			return item2 == null ? 0 : -1;
		} else if (item2 == null) {
			return 1;
		} else {
			return ObjectUtils.compareNullable(item1.getTime(flag), item2.getTime(flag));
		}
	}

	@Override
	public int compare(Object o1, Object o2) {
		// Throws ClassCastException if either argument is not a Timed.
		return compareItems((Timed) o1, (Timed) o2);
	}

}
