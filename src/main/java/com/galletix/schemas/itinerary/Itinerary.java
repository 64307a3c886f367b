/*
 * Collects a trip's items, its ItineraryInfo header and its notification entries, and derives the
 * trip's dates from them. addItem filters items by type and state before storing them, and both
 * addItem and setInfo stamp each accepted child with the itinerary's current id, so setId must
 * come first for the children to carry it. The four TimedRecord date getters each combine a header
 * date with the latest or earliest matching item date found by DateAggregator. Lookups over
 * entries and items scan in list order and return the first match or null.
 */
package com.galletix.schemas.itinerary;

import com.galletix.utils.DateUtils2;
import com.welderel.SettingsManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Itinerary extends TimedRecord
{
	/**
	 * Created on first read by getItems, so code going through getItems never sees null.
	 */
	private ArrayList<ItineraryItem2> items;
	private String id;
	private String state;
	private Date lastUpdate;
	private Integer version;
	private ItineraryInfo info;
	private List<NotificationAction> entries;

	private void appendItem(ItineraryItem2 item)
	{
		this.getItems().add(item);
		// Takes the id as it is now; a later setId does not rename items already added.
		item.setName(this.getId());
	}

	/**
	 * Returns the first entry whose sub-category equals category, is not expired at the current
	 * time and passes isActionable; a null category throws once the list has an entry.
	 */
	public NotificationAction findEntry(SettingsManager settings, String category)
	{
		NotificationAction result = null;
		final List<NotificationAction> entries = this.getEntries();
		if (entries != null)
		{
			long now = 0;
			for (int i = 0; i < entries.size(); i++)
			{
				final NotificationAction entry = entries.get(i);
				if (category.equals(entry.getSubCategory()))
				{
					// The clock is read at most once, and only after some entry matches; 0 marks
					// it as not yet read.
					if (now == 0)
						now = NotificationAction.getCurrentTimeMillis(settings);
					if (!entry.isExpiredAt(now) && entry.isActionable(settings))
					{
						result = entry;
						break;
					}

				}
			}
		}
		return result;
	}

	public void addItem(final ItineraryItem2 item)
	{
		if (item != null)
		{
			// item types 7 and 8 are added whatever their state
			if (item.getItemType() == 7 || item.getItemType() == 8)
			{
				appendItem(item);
			}
			else
			{
				// Other types need a non-null state other than DELETED, EXPIRED or DETACHED, in
				// any case: "deleted" is rejected, "ACTIVE" is kept, a null state drops the item.
				final String state = item.getState();
				if (state != null && !state.equalsIgnoreCase("DELETED") && !state.equalsIgnoreCase("EXPIRED")
						&& !state.equalsIgnoreCase("DETACHED"))
				{
					appendItem(item);
				}
			}
		}
	}

	/**
	 * Names the header with the current id; calling setId afterwards leaves the old name on it.
	 */
	public void setInfo(final ItineraryInfo value)
	{
		this.info = value;
		if (value != null)
			value.setName(this.getId());
	}

	public void setVersion(final Integer value)
	{
		this.version = value;
	}

	public void setId(final String value)
	{
		this.id = value;
	}

	public void setLastUpdate(final Date value)
	{
		this.lastUpdate = value;
	}

	public void setEntries(final List<NotificationAction> value)
	{
		this.entries = value;
	}

	/**
	 * Reads the header's end date directly, so info must be set; null dates give false, and only
	 * an hour count strictly above sliceHours gives true.
	 */
	public boolean isGapExceeding(final Date when, final int sliceHours)
	{
		boolean result = false;
		final Date endDate = this.getEndDate5();
		if (endDate != null && when != null)
		{
			final long millis = endDate.getTime();
			final long instant = when.getTime();
			final int delta = DateUtils2.hoursBetween(millis, instant);
			// With sliceHours 36, a delta of 37 gives true and a delta of exactly 36 gives false.
			if (delta > sliceHours)
			{
				result = true;
			}
		}
		return result;
	}

	@Override
	public final Date getStartDate()
	{
		return this.resolveStartDate();
	}

	@Override
	public final Date getEndDate()
	{
		return this.resolveEndDate();
	}

	@Override
	public final Date getStartDateLocal()
	{
		return this.resolveAltStartDate();
	}

	@Override
	public final Date getEndDateLocal()
	{
		return this.resolveAltEndDate();
	}

	public void setState(final String value)
	{
		this.state = value;
	}

	public boolean isOutsideWindow(final Date when)
	{
		// Fixed 36-hour slice over isGapExceeding, with the same header end date.
		return isGapExceeding(when, 36);
	}

	public NotificationAction findEntryByKey(final String id)
	{
		NotificationAction result = null;
		final List<NotificationAction> entries = this.getEntries();
		if (entries != null)
		{
			for (int i = 0; i < entries.size(); i++)
			{
				final NotificationAction entry = entries.get(i);
				// Compares each entry's provider key with equals, so a null id finds nothing,
				// while an entry with a null key throws if reached before a match.
				if (entry.getProviderKey().equals(id))
				{
					result = entry;
					break;
				}
			}
		}
		return result;
	}

	public List<NotificationAction> getEntries()
	{
		return entries;
	}

	public List<ItineraryItem2> getItems()
	{
		if (items == null)
		{
			items = new ArrayList<ItineraryItem2>();
		}
		return items;
	}

	public String getId()
	{
		return this.id;
	}

	public ItineraryInfo getInfo()
	{
		return this.info;
	}

	public boolean isDeleted()
	{
		// Calls equalsIgnoreCase on state itself, so state must be non-null here, unlike
		// isArchived, isCancelled and isHidden.
		return this.state.equalsIgnoreCase("DELETED");
	}

	public boolean isExpired()
	{
		return this.state.equalsIgnoreCase("EXPIRED");
	}

	public boolean isUnassigned()
	{
		// A missing header or a null flag both count as unassigned and give true.
		final Boolean flag = (this.info == null) ? null : this.info.isUnassigned();
		final boolean result;
		if (flag == null)
		{
			result = true;
		}
		else
		{
			result = flag.booleanValue();
		}
		return result;
	}

	public final Date getStartDate5()
	{
		// No null check: both raw header getters throw NullPointerException when info is unset.
		return this.info.getStartDate();
	}

	public final Date getEndDate5()
	{
		return this.info.getEndDate();
	}

	/**
	 * Uses the latest item date for the start mask; with no item date the header start, possibly
	 * null, is returned, and when both exist the header date wins only if
	 * DateUtils2.isBefore(infoDate, itemsDate) holds.
	 */
	public final Date resolveStartDate()
	{
		final int category = getStartDateKind();
		final Date infoDate = (this.info == null) ? null : this.info.getStartDate();
		final Date itemsDate = DateAggregator.findLatest(this.getItems(), category, null);
		final Date result;
		if (itemsDate != null)
		{
			if (infoDate == null)
			{
				result = itemsDate;
			}
			else
			{
				if (DateUtils2.isBefore(infoDate, itemsDate))
				{
					result = infoDate;
				}
				else
				{
					result = itemsDate;
				}
			}
		}
		else
		{
			result = infoDate;
		}
		return result;
	}

	public final Date resolveEndDate()
	{
		final int category = getEndDateKind();
		final Date infoDate = (this.info == null) ? null : this.info.getEndDate();
		// Uses the earliest item date for the end mask; when both exist the header date wins only
		// if DateUtils2.isNotBefore(infoDate, itemsDate) holds.
		final Date itemsDate = DateAggregator.findEarliest(this.getItems(), category, null);
		final Date result;
		if (itemsDate != null)
		{
			if (infoDate == null)
			{
				result = itemsDate;
			}
			else
			{
				if (DateUtils2.isNotBefore(infoDate, itemsDate))
				{
					result = infoDate;
				}
				else
				{
					result = itemsDate;
				}
			}
		}
		else
		{
			result = infoDate;
		}
		return result;
	}

	/**
	 * Same choice as resolveStartDate but with the local start mask; the header side is still its
	 * plain start date.
	 */
	public final Date resolveAltStartDate()
	{
		final int category = getStartDateLocalKind();
		final Date infoDate = (this.info == null) ? null : this.info.getStartDate();
		final Date itemsDate = DateAggregator.findLatest(this.getItems(), category, null);
		final Date result;
		if (itemsDate != null)
		{
			if (infoDate == null)
			{
				result = itemsDate;
			}
			else
			{
				if (DateUtils2.isBefore(infoDate, itemsDate))
				{
					result = infoDate;
				}
				else
				{
					result = itemsDate;
				}
			}
		}
		else
		{
			result = infoDate;
		}
		return result;
	}

	/**
	 * Same choice as resolveEndDate but with the local end mask; the header side is still its
	 * plain end date.
	 */
	public final Date resolveAltEndDate()
	{
		final int category = getEndDateLocalKind();
		final Date infoDate = (this.info == null) ? null : this.info.getEndDate();
		final Date itemsDate = DateAggregator.findEarliest(this.getItems(), category, null);
		final Date result;
		if (itemsDate != null)
		{
			if (infoDate == null)
			{
				result = itemsDate;
			}
			else
			{
				if (DateUtils2.isNotBefore(infoDate, itemsDate))
				{
					result = infoDate;
				}
				else
				{
					result = itemsDate;
				}
			}
		}
		else
		{
			result = infoDate;
		}
		return result;
	}
	
	@Override
	public String toString()
	{
		// Prints the raw items field, null if never read, and omits info and entries.
		return "ItineraryType [id=" + this.id + ", item=" + this.items + ", lastUpdate=" + this.lastUpdate + ", state=" + this.state + ", version=" + this.version + "]";
	}

	/*
	 * The TimedRecord.getTime masks that pick each item date matching this itinerary's own
	 * getStartDate, getEndDate, getStartDateLocal and getEndDateLocal.
	 */
	protected int getStartDateKind()
	{
		return DateAggregator.getEndFlag();
	}

	protected int getEndDateKind()
	{
		return DateAggregator.getFinishFlag();
	}

	protected int getStartDateLocalKind()
	{
		return DateAggregator.getStartFlag();
	}

	protected int getEndDateLocalKind()
	{
		return DateAggregator.getMiddleFlag();
	}

	public List<NotificationAction> getNotificationActions()
	{
		// Returns the same list object as getEntries, as stored by setEntries.
		return this.entries;
	}

	public Date getUpdateTime()
	{
		return this.lastUpdate;
	}

	/**
	 * True once the trip has ended before when.
	 */
	public boolean isPast(final Date when)
	{
		// Uses the resolved end date, so a trip with no end date is never past; once an end
		// exists, a null when throws from Date.before.
		final Date end = getEndDate();
		return end != null && end.before(when);
	}

	public boolean isArchived()
	{
		return "ARCHIVED".equalsIgnoreCase(this.state);
	}

	public boolean isCancelled()
	{
		return "CANCELLED".equalsIgnoreCase(this.state);
	}

	public boolean isHidden()
	{
		return "HIDDEN".equalsIgnoreCase(this.state);
	}

	/**
	 * The item with this id, or null.
	 */
	public ItineraryItem2 findItem(final String itemId)
	{
		for (final ItineraryItem2 item : getItems())
		{
			// A null itemId always yields null, and null slots in the list are skipped.
			if (item != null && itemId != null && itemId.equals(item.getId()))
			{
				return item;
			}
		}
		return null;
	}
}
