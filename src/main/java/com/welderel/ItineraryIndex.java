package com.welderel;

import com.galletix.schemas.itinerary.NotificationBase;
import com.welderel.notifications.ItineraryNotificationKey;
import com.welderel.notifications.NotificationTypes;

import java.util.ArrayList;
import java.util.Date;

public class ItineraryIndex
{

	/**
	 * Finds the lowest index of an entry at exactly the given time, otherwise returns the negative result of the binary search.
	 */
	public static int findNearestIndex(final ArrayList<NotificationBase> numbers, final int size, final long number, int min, int max)
	{
		// After a hit, the search repeats on the range ending just before it, moving toward the
		// lowest index with the same time.
		int pos = binarySearch(numbers, size, number, min, max);
		// A hit at index 0 is already the lowest, so it is returned as is.
		if (pos > 0)
		{
			int earlierPos = pos;
			do
			{
				pos = earlierPos;
				earlierPos = binarySearch(numbers, size, number, min, earlierPos - 1);
			}
			while (earlierPos > 0 && pos > earlierPos);
			// Keep the last match unless an earlier one was found at index zero
			pos = earlierPos == 0 ? 0 : pos;
		}
		return pos == 0 ? 0 : pos;
	}

	public static NotificationBase findEntryAt(final long time, final int flag, final ItineraryNotificationKey exclude)
	{
		return findFirstEntryAfter(time, flag, exclude);
	}

	/**
	 * Binary search for an entry at the given time.
	 * 
	 * @param data The entries, sorted by date.
	 * @param number The time to search for.
	 * @return The index of the entry, if found, otherwise -(<i>insertion point</i> + 1). Entries without a date are treated as earlier than the
	 *         given time.
	 */
	private static int binarySearch(final ArrayList<NotificationBase> data, final int size, final long number, int min, int max)
	{
		// Adjust range
		if (min < 0)
		{
			min = 0;
		}
		// A negative max, or one past the end, means searching to the last element. Example: size
		// 10 and max -1 give max 9.
		if (max < 0 || max > size - 1)
		{
			max = size - 1;
		}

		// Binary search algorithm is O(log(n))
		while (min <= max)
		{
			final int midPos = (max + min) >> 1;
			final NotificationBase midVal = data.get(midPos);
			// Defaults to 1, so a null entry or null date is treated as earlier than the target
			// and the search moves right.
			int compare = 1;
			Date time;

			//Ignore null entries. Prefer to skip over them rather than fail.
			if (midVal != null && (time = midVal.getDateTimeLocal()) != null)
			{
				// The long difference is reduced to its sign rather than cast to int, which could
				// flip the sign for large gaps.
				final long compareLow = number - time.getTime();
				compare = compareLow == 0 ? 0 : (compareLow > 0 ? 1 : -1);
			}

			if (compare > 0)
			{
				min = midPos + 1;
			}
			else if (compare < 0)
			{
				max = midPos - 1;
			}
			else
			{
				return midPos; // Found
			}
		}

		// Example: insertion point 3 returns -4; callers recover 3 as -result - 1.
		return -(min + 1); // Not found
	}

	/**
	 * Returns the first entry which occurs on or after the given date-time. If the given filter matches an entry, the search starts after
	 * that entry.
	 * 
	 * @return The entry, or <code>null</code> if none.
	 */
	public static NotificationBase findFirstEntryAfter(final long time, final int category, final ItineraryNotificationKey filter)
	{
		final ArrayList<NotificationBase> data = ItineraryStore.getInstance().getTickets();
		final int size = data.size();

		// -1 means no entry matched, so the search below starts at index 0.
		int skipLength = -1;

		if (filter != null)
		{
			for (int j = 0; j < size; j++)
			{
				if (filter.matches(data.get(j)))
				{
					skipLength = j;
					break;
				}
			}
		}

		// Starts one past the first entry matching the filter; max -1 searches to the end.
		final int nearest = findNearestIndex(data, size, time, skipLength + 1, -1);
		int index = nearest < 0 ? -nearest - 1 : nearest;

		NotificationBase entry = null;

		final int defaultCategory = NotificationTypes.defaultCategory();
		// Walks forward from the found position, passing entries earlier than time and entries of
		// other categories.
		while (index < size)
		{
			entry = data.get(index);
			final Date entryDate = entry == null ? null : entry.getDateTimeLocal();
			// The default category accepts every entry type.
			if (entryDate != null && entryDate.getTime() >= time && (category == defaultCategory || NotificationTypes.matchesCategory(category, entry.getType())))
			{
				break;
			}
			entry = null;
			index++;
		}

		return entry;
	}
}
