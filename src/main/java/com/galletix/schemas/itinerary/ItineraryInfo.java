/*
 * Carries an itinerary's header as an ItineraryItem2 of type 4: trip name, start and end dates,
 * country, city and region, the unassigned flag, a location and a purpose code. It answers
 * time-kind queries through supports and getTime, exposing only its start and end dates. It opts
 * out of the location and ordering checks by returning null or false. Itinerary reads its dates
 * and unassigned flag when resolving the trip's own dates.
 */
package com.galletix.schemas.itinerary;

import java.util.Date;

public class ItineraryInfo extends ItineraryItem2
{
	/**
	 * Separate from the inherited private name; read by getTripName and set by setTripName.
	 */
	protected String name;
	protected Date startDate;
	protected Date endDate;
	protected String countryId;
	protected String countryName;
	protected String city;
	protected String region;
	/**
	 * Boxed so it can stay null; Itinerary.isUnassigned treats null as unassigned.
	 */
	protected Boolean unassigned;
	protected Location location;

	/**
	 * Always null, whatever autoCreate says, even when the location field is set.
	 */
	@Override
	public Location resolveLocation(final boolean autoCreate)
	{
		return null;
	}

	public String getTripName()
	{
		return name;
	}

	@Override
	public Date getTime(final int kind)
	{
		// When isEndFlag accepts the kind, kind 9 gives 9 & 0xc = 8 and so the end date, kind 5
		// gives 4 and the start date, while kind 12 matches neither and falls through to null.
		if (TimedRecord.isEndFlag(kind))
		{
			// bit 0x4 selects the start date, bit 0x8 the end date
			switch (kind & 0xc)
			{
				case 4:
					return getStartDate();
				case 8:
					return getEndDate();
			}
		}
		return null;
	}

	public void setLocation(Location value)
	{
		this.location = value;
	}

	public void setUnassigned(Boolean value)
	{
		this.unassigned = value;
	}

	public void setTripName(String value)
	{
		this.name = value;
	}

	public void setStartDate(Date value)
	{
		this.startDate = value;
	}

	@Override
	public int getItemType()
	{
		return 4;
	}

	@Override
	public String getTypeName()
	{
		return "ItineraryInfo";
	}

	public Location getLocation()
	{
		return this.location;
	}

	public void setCountryId(final String value)
	{
		this.countryId = value;
	}

	public void setEndDate(final Date value)
	{
		this.endDate = value;
	}

	@Override
	public boolean supports(final int kind)
	{
		// only kinds made of the bits 0x2, 0x4 and 0x8
		final boolean result;
		// Kind 6 leaves 6 & ~0xe = 0 and is supported; kind 9 leaves bit 0x1 and is not; kind 0
		// counts as supported.
		switch (kind & ~0xe)
		{
			case 0:
				result = true;
				break;
			default:
				result = false;
				break;
		}
		return result;
	}

	public Date getStartDate()
	{
		return this.startDate;
	}

	/**
	 * Sets the country display name
	 */
	public void setCountryName(final String value)
	{
		this.countryName = value;
	}

	public Date getEndDate()
	{
		return this.endDate;
	}

	public void setCity(String value)
	{
		this.city = value;
	}

	/**
	 * Gets the country display name
	 */
	public String getCountryName()
	{
		return this.countryName;
	}

	public void setRegion(String value)
	{
		this.region = value;
	}

	/**
	 * Both ordering checks always return false, whatever the dates.
	 */
	@Override
	public boolean isAfter(Date when)
	{
		return false;
	}

	public String getCity()
	{
		return this.city;
	}

	@Override
	public boolean isBefore(Date when)
	{
		return false;
	}

	public String getRegion()
	{
		return this.region;
	}

	public Boolean isUnassigned()
	{
		return this.unassigned;
	}
	
	@Override
	public String toString()
	{
		return "ItineraryInfoType [city=" + this.city + ", countryId=" + this.countryId + ", countryName=" + this.countryName + ", endDate=" + this.endDate + ", isUnassigned=" + this.unassigned + ", name="
				+ this.name + ", startDate=" + this.startDate + "]";
	}

	protected Integer purpose;

	public void setPurpose(Integer value)
	{
		this.purpose = value;
	}

	/** 0 business (also when unknown), 1 leisure; see TripPurpose. */
	public int getTripPurpose()
	{
		return purpose == null ? 0 : purpose.intValue();
	}

	public Location getDestination()
	{
		return location;
	}

	public String getDestinationName()
	{
		return city;
	}

	/**
	 * Returns the id set by setId, not the name Itinerary.setInfo stamps on the header.
	 */
	public String getKey()
	{
		return getId();
	}
}
