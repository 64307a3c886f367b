/*
 * Represents a meeting itinerary item with local and UTC start times, a duration, a location and a
 * title. getTime answers only begin-time queries, picking UTC or local time from the low two
 * option bits, while isAfter and isBefore compare the local time.
 */
package com.galletix.schemas.itinerary;

import java.util.Date;

public class Meeting
	extends ItineraryItem2

{
	protected Date dateTime;
	protected Date dateTimeUtc;
	protected Integer duration;
	protected Location location;
	protected String title;

	@Override
	public Location resolveLocation( boolean createIfMissing ) {
		return location;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public Date getTime( int options ) {
		if( TimedRecord.isBeginTime(options) ) {
			// The low two bits choose the clock: 1 returns dateTimeUtc, 2 returns dateTime, and 0
			// or 3 fall through to null.
			switch( options&3 ) {
			case 1:
				return getDateTimeUtc();
			case 2:
				return getDateTime();
			}
		}
		return null;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDateTime(Date dateTime) {
		this.dateTime = dateTime;
	}

	@Override
	public int getItemType() {		return 5;	}

	@Override
	public String getTypeName() {
		return "Meeting";
	}

	public Integer getDuration() {
		return duration;
	}

	public void setDateTimeUtc(Date dateTimeUtc) {
		this.dateTimeUtc = dateTimeUtc;
	}

	@Override
	public boolean supports(int options) {
		// Only the lowest three bits are accepted: options 5 clears to 0 and gives true, while 8
		// stays 8 and gives false.
		options &= ~7;
		return options==0;
	}

	public Date getDateTime() {
		return dateTime;
	}

	public Date getDateTimeUtc() {
		return dateTimeUtc;
	}

	public Location getLocation() {
		return location;
	}

	@Override
	public boolean isAfter( Date date ) {
		// A null local time gives false, so a meeting with no time is neither before nor after any
		// date; the UTC time is not consulted.
		return getDateTime() != null && getDateTime().after( date );
	}

	@Override
	public boolean isBefore( Date date ) {
		return getDateTime() != null && getDateTime().before( date );
	}

	@Override
	public String toString() {
		return "MeetingType [dateTime=" + dateTime + ", dateTimeUTC=" + dateTimeUtc + ", duration=" + duration + ", location=" + location + ", title=" + title + ", clientId=" + clientId + ", confirmationNumber=" + confirmationNumber + ", contacts=" + contacts + ", creator=" + creator + ", creatorId=" + creatorId + ", events=" + events + ", id=" + id + ", lastModifier=" + lastModifier + ", lastModifierId=" + lastModifierId + ", lastUpdate=" + lastUpdate + ", notes=" + notes + ", pnr=" + pnr +  ", state=" + state + ", version=" + version + "]";
	}

}
