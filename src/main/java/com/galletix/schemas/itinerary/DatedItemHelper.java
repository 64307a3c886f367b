/*
 * Decodes and builds date-type descriptors, and scans lists of DatedItem for the earliest or
 * latest date of one descriptor. The descriptor helpers only mask or combine the DatedItem bit
 * constants, which the class inherits by implementing DatedItem. findMinimumDate and
 * findMaximumDate use an indexed loop for RandomAccess lists and an iterator loop otherwise. Both
 * loops skip items that the filter rejects or that have no date, and return null when nothing
 * qualifies. DatedItemComparator orders items by the date of one descriptor.
 */
package com.galletix.schemas.itinerary;

import com.galletix.utils.DateUtils;
import com.welderel.utils.CommonUtils;
import com.welderel.utils.Predicate;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.RandomAccess;

public abstract class DatedItemHelper implements DatedItem {
    /**
     * For example, 5 (START|UTC) & 3 = 1 gives true, and 6 & 3 = 2 gives false; 7 & 3 = 3, so a
     * value with both low bits set is neither UTC nor local.
     */
    public static boolean isUTCDateType(int dateTypeDescriptor) {
        return (dateTypeDescriptor & DATE_TIME_MASK) == DATE_TIME_UTC;
    }

    public static boolean isLocalDateType(int dateTypeDescriptor) {
        return (dateTypeDescriptor & DATE_TIME_MASK) == DATE_TIME_LOCAL;
    }

    /**
     * Tests only the start/end bits: 5 & 12 = 4 gives true whatever the time bits say, while 12 &
     * 12 = 12 is neither start nor end.
     */
    public static boolean isStartDateType(int dateTypeDescriptor) {
        return (dateTypeDescriptor & DATE_TYPE_MASK) == DATE_TYPE_START;
    }

    public static boolean isEndDateType(int dateTypeDescriptor) {
        return (dateTypeDescriptor & DATE_TYPE_MASK) == DATE_TYPE_END;
    }

    /**
     * Yields 5; the UTC end, local start and local end variants below yield 9, 6 and 10.
     */
    public static int getUtcStartDateType() {
        return DATE_TYPE_START | DATE_TIME_UTC;
    }

    public static int getUtcEndDateType() {
        return DATE_TYPE_END | DATE_TIME_UTC;
    }

    public static int getLocalStartDateType() {
        return DATE_TYPE_START | DATE_TIME_LOCAL;
    }

    public static int getLocalEndDateType() {
        return DATE_TYPE_END | DATE_TIME_LOCAL;
    }

    public static <T extends DatedItem> Date findMinimumDate(final List<T> itmes, int dateType,
            Predicate<T> fillter) {
        // A null list is not RandomAccess, so it takes the iterator path, which returns null for
        // it.
        return itmes instanceof RandomAccess ? doFindMinimumDateRA(itmes, dateType, fillter) : findMinimumIt(
                itmes, dateType, fillter);
    }

    public static <T extends DatedItem> Date findMinimumIt(final List<T> itmes, int dateType,
            Predicate<T> fillter) {
        Date s = null;
        if (itmes != null) {
            for (T t : itmes) {
                // A null filter accepts every item.
                if ((fillter == null) || fillter.apply(t)) {
                    Date tS = t.getDateByType(dateType);
                    if (tS != null) {
                        // The first dated item seeds s; later items replace it only when
                        // DateUtils.smaller reports them smaller, so items with null dates never
                        // affect the result.
                        if ((s == null) || DateUtils.smaller(tS, s)) {
                            s = tS;
                        }
                    }
                }
            }

        }

        return s;
    }

    /**
     * The intersection bound makes the compiler require a RandomAccess list, so callers skip the
     * instanceof check that findMinimumDate does.
     */
    public static <T extends DatedItem, L extends List<T> & RandomAccess> Date findMinimumDateRA(
            final L itmes, int dateType, Predicate<T> fillter) {
        return doFindMinimumDateRA(itmes, dateType, fillter);
    }

    private static <T extends DatedItem> Date doFindMinimumDateRA(final List<T> itmes, int dateType,
            Predicate<T> fillter) {
        Date s = null;
        if (itmes != null) {
            // The size is read once, so the list must not change length while the filter or
            // getDateByType runs.
            final int endCurr = itmes.size();

            for (int currCheck = 0; currCheck < endCurr; ++currCheck) {
                final T t = itmes.get(currCheck);
                if ((fillter == null) || fillter.apply(t)) {
                    Date tS = t.getDateByType(dateType);
                    if (tS != null) {
                        if ((s == null) || DateUtils.smaller(tS, s)) {
                            s = tS;
                        }
                    }
                }
            }
        }

        return s;
    }

    public static <T extends DatedItem> Date findMaximumDate(final List<T> itmes, int dateType,
            Predicate<T> fillter) {
        return itmes instanceof RandomAccess ? doFindMaximumDateRA(itmes, dateType, fillter) : findMaximumIt(
                itmes, dateType, fillter);
    }

    public static <T extends DatedItem> Date findMaximumIt(final List<T> itmes, int dateType,
            Predicate<T> fillter) {
        Date s = null;
        if (itmes != null) {
            for (T t : itmes) {
                if ((fillter == null) || fillter.apply(t)) {
                    Date tS = t.getDateByType(dateType);
                    if (tS != null) {
                        // Unlike the minimum scans, replacement happens on greaterOrEqual, so
                        // among dates that it reports as equal, the later item's Date object is
                        // kept.
                        if ((s == null) || DateUtils.greaterOrEqual(tS, s)) {
                            s = tS;
                        }
                    }
                }
            }

        }

        return s;
    }

    public static <T extends DatedItem, L extends List<T> & RandomAccess> Date findMaximumDateRA(
            final L itmes, int dateType, Predicate<T> fillter) {
        return doFindMaximumDateRA(itmes, dateType, fillter);
    }

    private static <T extends DatedItem> Date doFindMaximumDateRA(final List<T> itmes, int dateType,
            Predicate<T> fillter) {
        Date s = null;
        if (itmes != null) {
            final int endCurr = itmes.size();

            for (int currCheck = 0; currCheck < endCurr; ++currCheck) {
                final T t = itmes.get(currCheck);
                if ((fillter == null) || fillter.apply(t)) {
                    Date tS = t.getDateByType(dateType);
                    if (tS != null) {
                        if ((s == null) || DateUtils.greaterOrEqual(tS, s)) {
                            s = tS;
                        }
                    }
                }
            }
        }

        return s;
    }

    public static final class DatedItemComparator<T extends DatedItem> implements Comparator<T> {
        private final int dateType;

        public DatedItemComparator(final int dateType) {
            this.dateType = dateType;
        }

        @Override
        public int compare(final DatedItem o1, final DatedItem o2) {
            // Null items sort before non-null ones: (null, item) gives -1, (item, null) gives 1
            // and two nulls give 0; two items are compared by their dates for dateType through
            // CommonUtils.safeCompare.
            if (o1 != null) {
                if (o2 != null) {
                    return CommonUtils.safeCompare(o1.getDateByType(dateType), o2.getDateByType(dateType));
                }

                return 1;
            }

            if (o2 != null) {
                return -1;
            }

            return 0;
        }
    }
}
