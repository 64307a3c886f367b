/*
 * Orders notification keys for java.util collections by delegating to compareKeys, and also
 * handles a null first argument, which compareKeys cannot receive as its receiver.
 */
package com.welderel.notifications;

import java.util.Comparator;

final class ItineraryNotificationKeyComparator implements Comparator<ItineraryNotificationKey>
{
    ItineraryNotificationKeyComparator()
    {
    }

    @Override
    public int compare(ItineraryNotificationKey a, ItineraryNotificationKey b)
    {
        int c;
        // A null first argument ranks below any key: b.compareKeys(null) gives 1, negated to -1,
        // and two nulls are equal.
        if (a == null)
        {
            if (b == null)
                c = 0;
            else
                c = -b.compareKeys(a);
        }
        else
            c = a.compareKeys(b);
        return c;
    }
}
