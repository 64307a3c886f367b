package com.galletix.schemas.itinerary;

import com.galletix.utils.DateUtils2;
import com.welderel.utils.AcceptFilter;

import java.util.Date;
import java.util.List;
import java.util.RandomAccess;

public abstract class DateAggregator implements Timed {

	/**
	 * Bit flags combined with OR. START/END pick the side and BEGIN/FINISH pick the time. Example:
	 * BEGIN | START is 5.
	 */
	static final int START	= 1;
	static final int END	= 2;
	static final int BEGIN 	= 4;
	static final int FINISH = 8;

	/**
	 * Method for extracting the latest date<br>
	 * This optimizes for random access collections
	 * 
	 * @param timedItems collection to use
	 * @param offset which date
	 * @param filter optional condition 
	 * @return latest date meeting the criteria from the entire collection
	 */
	public static <T extends Timed> Date findLatest(final List<T> timedItems, final int offset, AcceptFilter<T> filter) {
		// Lists that implement RandomAccess are walked by index, others by iterator. Both paths
		// apply the same test, so the result does not depend on the list type.
		return timedItems instanceof RandomAccess ? indexedLatest(timedItems, offset, filter) : iterateLatest(timedItems, offset, filter);
	}

	/**
	 * Method for extracting the latest date<br>
	 * This optimizes for iteration only collections
	 * 
	 * @param timedItems collection to use
	 * @param offset which date
	 * @param filter optional condition 
	 * @return latest date meeting the criteria from the entire collection
	 */

	public static <T extends Timed> Date iterateLatest(final List<T> timedItems, final int offset, AcceptFilter<T> filter) {
		// A null list, an empty list, or no accepted item with a date gives null. A null filter
		// accepts every item.
		Date latest = null;
		if (timedItems != null) {
			for (final T item : timedItems) {
				if (filter == null || filter.accepts(item)) {
					final Date itemDate = item.getTime(offset);
					// Items whose getTime returns null are skipped. The kept date is replaced
					// whenever DateUtils2.isBefore(itemDate, latest) holds.
					if (itemDate != null && (latest == null || DateUtils2.isBefore(itemDate, latest))) {
						latest = itemDate;
					}
				}
			}
		}
		return latest;
	}

	/**
	 * Method for extracting the latest date<br>
	 * This optimizes for random access collections
	 * 
	 * @param timedItems collection to use
	 * @param offset which date
	 * @param filter optional condition 
	 * @return latest date meeting the criteria from the entire collection
	 */

	private static <T extends Timed> Date indexedLatest(final List<T> timedItems, final int offset, AcceptFilter<T> filter) {
		Date latest = null;
		if (timedItems != null) {
			final int n = timedItems.size();
			for (int i = 0; i < n; i++) {
				final T item = timedItems.get(i);
				if (filter == null || filter.accepts(item)) {
					final Date itemDate = item.getTime(offset);
					// Same selection test as iterateLatest, so both paths agree.
					if (itemDate != null && (latest == null || DateUtils2.isBefore(itemDate, latest))) {
						latest = itemDate;
					}
				}
			}
		}
		return latest;
	}

	/**
	 * Method for extracting the earliest date<br>
	 * This optimizes for random access collections
	 * 
	 * @param timedItems collection to use
	 * @param offset which date
	 * @param filter optional condition 
	 * @return earliest date meeting the criteria from the entire collection
	 */

	public static <T extends Timed> Date findEarliest(final List<T> timedItems, final int offset, AcceptFilter<T> filter) {
		return timedItems instanceof RandomAccess ? indexedEarliest(timedItems, offset, filter) : iterateEarliest(timedItems, offset, filter);
	}

	/**
	 * Method for extracting the earliest date<br>
	 * This optimizes for iteration only collections
	 * 
	 * @param timedItems collection to use
	 * @param offset which date
	 * @param filter optional condition 
	 * @return earliest date meeting the criteria from the entire collection
	 */

	public static <T extends Timed> Date iterateEarliest(final List<T> timedItems, final int offset, AcceptFilter<T> filter) {
		// A null list, an empty list, or no accepted item with a date gives null. A null filter
		// accepts every item.
		Date earliest = null;
		if (timedItems != null) {
			for (final T item : timedItems) {
				if (filter == null || filter.accepts(item)) {
					final Date itemDate = item.getTime(offset);
					// Items without a date are skipped. The kept date is replaced whenever
					// DateUtils2.isNotBefore(itemDate, earliest) holds.
					if (itemDate != null && (earliest == null || DateUtils2.isNotBefore(itemDate, earliest))) {
						earliest = itemDate;
					}
				}
			}
		}
		return earliest;
	}

	/**
	 * Method for extracting the earliest date<br>
	 * This optimizes for random access collections
	 * 
	 * @param timedItems collection to use
	 * @param offset which date
	 * @param filter optional condition 
	 * @return earliest date meeting the criteria from the entire collection
	 */

	private static <T extends Timed> Date indexedEarliest(final List<T> timedItems, final int offset, AcceptFilter<T> filter) {
		Date earliest = null;
		if (timedItems != null) {
			final int n = timedItems.size();
			for (int i = 0; i < n; i++) {
				final T item = timedItems.get(i);
				if (filter == null || filter.accepts(item)) {
					final Date itemDate = item.getTime(offset);
					// Same selection test as iterateEarliest, so both paths agree.
					if (itemDate != null && (earliest == null || DateUtils2.isNotBefore(itemDate, earliest))) {
						earliest = itemDate;
					}
				}
			}
		}
		return earliest;
	}

	public static boolean isStartFlag(int flag) {
		// True only when START is set and END is not. Neither bit, or both bits, gives false.
		// Example: 5 (BEGIN|START) is a start flag, 6 (BEGIN|END) is not.
		return 0 != (flag & (START | END))  && (flag & (START | END)) == START;
	}
	public static boolean isEndFlag(int flag) {
		return 0 != (flag & (START | END))  && (flag & (START | END)) == END;
	}
	public static boolean isBeginTime(int flag) {
		// Same test on the BEGIN/FINISH pair. Example: 12 (both) and 0 (neither) give false.
		return 0 != (flag & (BEGIN | FINISH))  && (flag & (BEGIN | FINISH)) == BEGIN;
	}
	public static boolean isFinishTime(int flag) {
		return 0 != (flag & (BEGIN | FINISH))  && (flag & (BEGIN | FINISH)) == FINISH;
	}
	/**
	 * The four combined flags are start 5, middle 9, end 6 and finish 10.
	 */
	public static int getStartFlag() {
		return BEGIN | START;
	}
	public static int getMiddleFlag() {
		return FINISH | START;
	}
	public static int getEndFlag() {
		return BEGIN | END;
	}
	public static int getFinishFlag() {
		return FINISH | END;
	}
	
}
