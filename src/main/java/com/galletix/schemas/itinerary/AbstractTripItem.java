/*
 * Stores the date, code, second name, note, reference and source shared by trip items, on top of
 * the timing behavior inherited from TimedItemBase; each setter simply replaces the stored value.
 */
package com.galletix.schemas.itinerary;

import java.util.Date;

/**
 * The accessors are final, except setReference and setSource, which Booking overrides to keep the
 * values it reads back.
 */
abstract public class AbstractTripItem
	extends TimedItemBase
	implements TimedItem
{
	
	public final String getCode() {
		return code;
	}
	public final void setCode(String code) {
		this.code = code;
	}
	public final void setDate(Date date) {
		this.date = date;
	}
	public final String getName2() {
		return name2;
	}
	public final void setName2(String name2) {
		this.name2 = name2;
	}
	public final String getNote() {
		return note;
	}
	public final void setNote(String note) {
		this.note = note;
	}
	public final Date getDate() {
		return date;
	}
	public void setReference(String reference) {
		this.reference = reference;
	}
	public void setSource(String source) {
		this.source = source;
	}

	/**
	 * setDate and getDate store and hand back the same Date object, so a caller that mutates it
	 * changes this item too.
	 */
	private Date date;
	private String code;
	private String name2;
	private String note;
	private String reference;
	private String source;
}
