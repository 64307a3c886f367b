/*
 * Adapts the static ItineraryNotificationKey.read to the ObjectReader interface, so generic
 * readers can deserialize keys from a DataInput.
 */
package com.welderel.notifications;

import com.welderel.utils.ObjectReader;

import java.io.DataInput;
import java.io.IOException;

final class ItineraryNotificationKeyReader implements ObjectReader
{
    ItineraryNotificationKeyReader()
    {
    }

    @Override
    public ItineraryNotificationKey read(DataInput in) throws IOException
    {
        return ItineraryNotificationKey.read(in);
    }
}
