package com.galletix.schemas.itinerary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Event exposes its start and end times only through the dated-type bit flags handled by
 * getDateByType and supportsDateType.
 */
public class Event implements DatedItem{
	
	protected String type;
	protected String text;
	protected Date startTime;
	protected Date endTime;
	protected List<NotificationBase> notification;
	protected Integer id;
	protected ItemBase item;

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setType(String value) {
		this.type = value;
	}

	/**
	 * Gets the value of the text property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getText() {
		return text;
	}

	/**
	 * Sets the value of the text property.
	 * 
	 * @param value allowed object is {@link String }
	 * 
	 */
	public void setText(String value) {
		this.text = value;
	}

	/**
	 * Gets the value of the startTime property.
	 * 
	 * @return possible object is {@link Date }
	 * 
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * Sets the value of the startTime property.
	 * 
	 * @param value allowed object is {@link Date }
	 * 
	 */
	public void setStartTime(Date value) {
		this.startTime = value;
	}

	/**
	 * Gets the value of the endTime property.
	 * 
	 * @return possible object is {@link Date }
	 * 
	 */
	public Date getEndTime() {
		return endTime;
	}

	/**
	 * Sets the value of the endTime property.
	 * 
	 * @param value allowed object is {@link Date }
	 * 
	 */
	public void setEndTime(Date value) {
		this.endTime = value;
	}

	/**
	 * Gets the value of the notification property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside this object. This is why there is not a <CODE>set</CODE> method for the notification property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getNotification().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link NotificationBase }
	 * 
	 * 
	 */
	public List<NotificationBase> getNotification() {
		// The list is created on first access, so the field stays null until something reads it.
		if (notification == null) {
			notification = new ArrayList<NotificationBase>();
		}
		return this.notification;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value allowed object is {@link Integer }
	 * 
	 */
	public void setId(Integer value) {
		this.id = value;
	}

	/**
	 * @return the item
	 */
	public ItemBase getItem() {
		return item;
	}

	/**
	 * @param item the item to set
	 */
	public void setItem(ItemBase item) {
		this.item = item;
	}

	@Override
	public Date getDateByType(int dateType) {
		if (StartEndDatedItemHelper.isLocalDateType(dateType)) {
			// 4 selects the start time, 8 the end time
			switch (dateType & 0xc) {
				// When bits 4 and 8 are both set (12) or both clear (0), no case matches and the
				// switch falls through.
				case 4:
					return getStartTime();
				case 8:
					return getEndTime();
			}
		}
		// Reached when the type is not a local date type, or when neither the start nor the end
		// bit alone is selected.
		return null;
	}


	@Override
	public boolean supportsDateType(int dateType) {
		// Only bits 2, 4 and 8 may be set. For example, 0, 4, 6 and 14 are supported, but 1 and 16
		// are not.
		return (dateType & ~0xe) == 0;
	}
}
