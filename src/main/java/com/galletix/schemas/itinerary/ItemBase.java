package com.galletix.schemas.itinerary;

import com.welderel.clock.TimeSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Common data for every itinerary entry; each subclass supplies its type id, location lookup,
 * start checks and how its location is registered for bookings.
 */
public abstract class ItemBase implements DatedItem {

	/**
	 * Ids returned by getTypeId(); values must stay distinct, and Itinerary.addItem lets
	 * TYPE_SUGGESTION and TYPE_ADVISORY skip its state filter.
	 */
	public static final int TYPE_UNKNOWN = 0;
	public static final int TYPE_CAR_RENTAL = 1;
	public static final int TYPE_FLIGHT = 2;
	public static final int TYPE_HOTEL = 3;
	public static final int TYPE_INFO = 4;
	public static final int TYPE_MEETING = 5;
	public static final int TYPE_TRAIN = 6;
	public static final int TYPE_SUGGESTION = 7;
	public static final int TYPE_ADVISORY = 8;

	protected String clientId;
	protected String confirmationNumber;
	protected ContactList contacts;
	protected String creator;
	protected String creatorId;
	protected List<Event> events;
	protected String id;
	/**
	 * Filled in by Itinerary when the item is added, from the itinerary id at that moment; later
	 * id changes are not copied here.
	 */
	private String itineraryId;
	protected String lastModifier;
	protected String lastModifierId;
	protected Date lastUpdate;
	protected String notes;
	protected String pnr;
	protected String state;
	protected Integer version;

	/** Value prefixes which shouldn't be displayed. */
	public static final String[] UNWANTED_PREFIXES = new String[] { "terminal:", "terminal", "ter", "gate:", "gate", "platform:", "platform" };
	
	/**
	 * Gets the value of the confirmationNumber property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getConfirmationNumber() {
		return confirmationNumber;
	}

	/**
	 * Sets the value of the confirmationNumber property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setConfirmationNumber(String value) {
		this.confirmationNumber = value;
	}

	/**
	 * Gets the value of the clientId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getClientId() {
		return clientId;
	}

	/**
	 * Sets the value of the clientId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setClientId(String value) {
		this.clientId = value;
	}

	/**
	 * Gets the value of the pnr property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getPNR() {
		return pnr;
	}

	/**
	 * Sets the value of the pnr property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setPNR(String value) {
		this.pnr = value;
	}

	/**
	 * Gets the value of the creator property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCreator() {
		return creator;
	}

	/**
	 * Sets the value of the creator property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCreator(String value) {
		this.creator = value;
	}

	/**
	 * Gets the value of the creatorId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCreatorId() {
		return creatorId;
	}

	/**
	 * Sets the value of the creatorId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCreatorId(String value) {
		this.creatorId = value;
	}

	/**
	 * Gets the value of the lastModifier property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLastModifier() {
		return lastModifier;
	}

	/**
	 * Sets the value of the lastModifier property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLastModifier(String value) {
		this.lastModifier = value;
	}

	/**
	 * Gets the value of the lastModifierId property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLastModifierId() {
		return lastModifierId;
	}

	/**
	 * Sets the value of the lastModifierId property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLastModifierId(String value) {
		this.lastModifierId = value;
	}

	/**
	 * Gets the value of the notes property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNotes() {
		return notes;
	}

	/**
	 * Sets the value of the notes property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setNotes(String value) {
		this.notes = value;
	}

	/**
	 * Never returns null: a missing list is replaced by an empty one that is kept, so adding to
	 * the result changes this item.
	 */
	public List<Event> getEvents()
	{
		List<Event> e = this.events;
		if (e == null)
		{
			e = new ArrayList<Event>();
			this.events = e;
		}
		return e;
	}
	/**
	 * Sets the value of the events property.
	 * 
	 * @param value
	 *            allowed object is {@link List } of {@link Event }
	 * 
	 */
	public void setEvents(List<Event> value) {
		// Null is allowed; the next getEvents() call then creates a fresh empty list.
		this.events = value;
	}

	/**
	 * Gets the value of the contacts property.
	 * 
	 * @return possible object is {@link ContactList }
	 * 
	 */
	public ContactList getContacts() {
		return contacts;
	}

	/**
	 * Sets the value of the contacts property.
	 * 
	 * @param value
	 *            allowed object is {@link ContactList }
	 * 
	 */
	public void setContacts(ContactList value) {
		this.contacts = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setId(String value) {
		this.id = value;
	}
	
	public void setItineraryId(String itineraryId) {
		this.itineraryId = itineraryId;
	}
	
	public String getItineraryId() {
		return itineraryId;
	}

	/**
	 * Gets the value of the state property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getState() {
		return state;
	}

	/**
	 * Sets the value of the state property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setState(String value) {
		this.state = value;
	}
	/**
	 * Gets the value of the lastUpdate property.
	 * 
	 * @return possible object is {@link Date }
	 * 
	 */
	public Date getLastUpdate() {
		return lastUpdate;
	}

	/**
	 * Sets the value of the lastUpdate property.
	 * 
	 * @param value
	 *            allowed object is {@link Date }
	 * 
	 */
	public void setLastUpdate(Date value) {
		this.lastUpdate = value;
	}

	/**
	 * Gets the value of the version property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getVersion() {
		return version;
	}

	/**
	 * Sets the value of the version property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setVersion(Integer value) {
		this.version = value;
	}

	/**
	 * Adds an entry only when the location has a valid address and the key is not yet present, so
	 * the first item for a key wins. The key doubles as the entry's id and label, and loc must not
	 * be null.
	 */
	protected void setUserLocationsForBooking(Map<String, UserLocation> hash,
			Location loc, String key, long startTime) {
		if (loc.isValidAddress() && !hash.containsKey(key)) {

			UserLocation ul = new UserLocation(key, loc, startTime, key);
			hash.put(key, ul);
		}
	}

	/**
	 * Items with separate start and end places choose one by this flag.
	 */
	public abstract Location getSpecificLocation(boolean isStartDate);

	public abstract int getTypeId();

	/**
	 * Uses the UTC end date when the item supports end dates, otherwise the UTC start date; a time
	 * equal to now is not yet past, and the chosen date must be set. For a meeting,
	 * supportsDateType(8) is false because 8 & ~7 = 8, so its UTC start (5) is used.
	 */
	public boolean isInPast(TimeSource clock) {
		long now = clock.currentMillis();

		// Date type 8 is the end date; 9 is the UTC end date, 5 the UTC start date
		return (this.supportsDateType(8) ? (now > getDateByType(9).getTime())
				: (now > getDateByType(5).getTime()));
	}

	public abstract void setUserLocationsForBooking( Map<String, UserLocation> hash);

	/**
	 * Hotel and Meeting return false, not an error, when their start date is unset.
	 */
	public abstract boolean isItemStartsAfter(Date date);
	public abstract boolean isItemStartsBefore(Date date);
}
