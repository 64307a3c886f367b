/*
 * Holds one hotel booking as an AbstractTripItem: hotel name, location, stay dates, price text,
 * contact and address fields, and booking, membership and room details, each stored by a plain
 * setter and read back by a getter. The shared trip-item date methods are final and map onto the
 * stay fields. isAfter and isBefore compare only the checkin date. The item reports type code 3
 * and type name "Hotel". No setter validates its argument, and each stores the reference it is
 * given.
 */
package com.galletix.schemas.itinerary;

import java.util.Date;

public class HotelItem extends AbstractTripItem
{
	/**
	 * The hotel name, written by setHotelName and read by getHotelName; toString prints it as
	 * name.
	 */
	protected String name;
	protected Location location;
	protected Date checkin;
	protected Date checkinUtc;
	protected Date checkout;
	protected Date checkoutUtc;
	/**
	 * Boxed night count, null until set; nothing here derives it from checkin and checkout.
	 */
	protected Integer nights;
	/**
	 * Prices are kept as text beside a separate currency code, with no parsing or rounding.
	 */
	protected String dailyPrice;
	protected String totalPrice;
	protected String currency;
	protected String phone;
	protected String fax;
	/**
	 * Kept apart from the inherited confirmationNumber; each has its own setter and getter.
	 */
	protected String confirmationNumber3;
	protected String address;
	protected String city;
	protected String country;
	protected String postalCode;

	/**
	 * Returns the stored location whatever autoCreate says, so the result may be null and nothing
	 * is created.
	 */
	@Override
	public Location resolveLocation(final boolean autoCreate)
	{
		return this.location;
	}

	public void setLocation(final Location value)
	{
		this.location = value;
	}

	public void setNights(final Integer value)
	{
		this.nights = value;
	}

	@Override
	public int getItemType()
	{
		// Type code 3; getCategory in ItineraryItem2 reports this same value.
		return 3;
	}

	/**
	 * The four date overrides are final, so subclasses cannot remap them; start and end read
	 * checkin and checkout.
	 */
	@Override
	public final Date getStartDate()
	{
		return this.getCheckin();
	}

	@Override
	public final Date getEndDate()
	{
		return this.getCheckout();
	}

	/**
	 * The local variants return checkinUtc and checkoutUtc exactly as stored.
	 */
	@Override
	public final Date getStartDateLocal()
	{
		return this.getCheckinUtc();
	}

	@Override
	public final Date getEndDateLocal()
	{
		return this.getCheckoutUtc();
	}

	public void setCheckin(final Date value)
	{
		this.checkin = value;
	}

	public void setCheckinUtc(final Date value)
	{
		this.checkinUtc = value;
	}

	public void setCheckout(final Date value)
	{
		this.checkout = value;
	}

	public String getConfirmationNumber3()
	{
		return this.confirmationNumber3;
	}

	@Override
	public boolean isAfter(final Date instant)
	{
		// A missing checkin gives false; otherwise Date.after is strict, so a checkin equal to
		// instant gives false, and a null instant throws NullPointerException.
		return this.getStartDate() != null && this.getStartDate().after(instant);
	}

	public String getAddress()
	{
		return this.address;
	}

	public void setConfirmationNumber3(final String value)
	{
		this.confirmationNumber3 = value;
	}

	@Override
	public boolean isBefore(final Date instant)
	{
		// Same null and strictness rules as isAfter, using Date.before on the checkin date.
		return this.getStartDate() != null && this.getStartDate().before(instant);
	}

	public String getCity()
	{
		return this.city;
	}

	public void setAddress(final String value)
	{
		this.address = value;
	}

	public void setCheckoutUtc(final Date value)
	{
		this.checkoutUtc = value;
	}

	public String getCountry()
	{
		return this.country;
	}

	public void setCity(final String value)
	{
		this.city = value;
	}

	public String getPostalCode()
	{
		return this.postalCode;
	}

	public void setCountry(final String value)
	{
		this.country = value;
	}

	public String getHotelName()
	{
		return this.name;
	}

	public void setPostalCode(final String value)
	{
		this.postalCode = value;
	}

	public Location getLocation()
	{
		return this.location;
	}

	public void setHotelName(final String value)
	{
		this.name = value;
	}

	public Date getCheckin()
	{
		return this.checkin;
	}

	public void setDailyPrice(final String value)
	{
		this.dailyPrice = value;
	}

	public Date getCheckinUtc()
	{
		return this.checkinUtc;
	}

	public void setTotalPrice(final String value)
	{
		this.totalPrice = value;
	}

	public Date getCheckout()
	{
		return this.checkout;
	}

	public void setCurrency(final String value)
	{
		this.currency = value;
	}

	public Date getCheckoutUtc()
	{
		return this.checkoutUtc;
	}

	public void setPhone(final String value)
	{
		this.phone = value;
	}

	public Integer getNights()
	{
		return this.nights;
	}

	public void setFax(final String value)
	{
		this.fax = value;
	}

	public String getDailyPrice()
	{
		return this.dailyPrice;
	}

	public String getTotalPrice()
	{
		return this.totalPrice;
	}

	public String getCurrency()
	{
		return this.currency;
	}

	public String getPhone()
	{
		return this.phone;
	}

	public String getFax()
	{
		return this.fax;
	}

	@Override
	public String getTypeName()
	{
		return "Hotel";
	}

	@Override
	public String toString()
	{
		// Prints the stay, price and contact fields plus the inherited fields, but leaves out
		// address, city, country, postal code, confirmationNumber3 and the booking fields; events
		// is read directly, so it can print null where getEvents would create a list.
		return "HotelType [checkin=" + this.checkin + ", checkinUTC=" + this.checkinUtc + ", checkout=" + this.checkout + ", checkoutUTC=" + this.checkoutUtc + ", currency=" + this.currency
				+ ", dailyPrice=" + this.dailyPrice + ", fax=" + this.fax + ", location=" + this.location + ", name=" + this.name + ", nights=" + this.nights + ", phone=" + this.phone + ", totalPrice="
				+ this.totalPrice + ", clientId=" + this.clientId + ", confirmationNumber=" + this.confirmationNumber + ", contacts=" + this.contacts + ", creator=" + this.creator + ", creatorId="
				+ this.creatorId + ", events=" + this.events + ", id=" + this.id + ", lastModifier=" + this.lastModifier + ", lastModifierId=" + this.lastModifierId + ", lastUpdate=" + this.lastUpdate
				+ ", notes=" + this.notes + ", pnr=" + this.pnr + ", state=" + this.state + ", version=" + this.version + "]";
	}

	// Booking, membership and room details (HotelItemParser).
	private String bookingConfirmationNumber;
	private String bookingItineraryNumber;
	private String bookingWebsiteName;
	private String bookingWebsitePhoneNumber;
	private String bookingWebsiteUrl;
	private String membershipName;
	private String membershipNumber;
	private String points;
	private String roomType;
	private String breakfast;
	public void setBookingConfirmationNumber(final String value) { this.bookingConfirmationNumber = value; }
	public void setBookingItineraryNumber(final String value) { this.bookingItineraryNumber = value; }
	public void setBookingWebsiteName(final String value) { this.bookingWebsiteName = value; }
	/**
	 * The agency getters read the booking-website fields: the name here, then the phone and URL
	 * below.
	 */
	public String getAgencyName() { return this.bookingWebsiteName; }
	public void setBookingWebsitePhoneNumber(final String value) { this.bookingWebsitePhoneNumber = value; }
	public String getAgencyPhone() { return this.bookingWebsitePhoneNumber; }
	public void setBookingWebsiteUrl(final String value) { this.bookingWebsiteUrl = value; }
	public String getAgencyUrl() { return this.bookingWebsiteUrl; }
	public void setMembershipName(final String value) { this.membershipName = value; }
	public String getProviderCode() { return this.membershipName; }
	public void setMembershipNumber(final String value) { this.membershipNumber = value; }
	public String getProviderName() { return this.membershipNumber; }
	public void setPoints(final String value) { this.points = value; }
	public String getExternalId() { return this.points; }
	public void setRoomType(final String value) { this.roomType = value; }
	public String getRoomType() { return this.roomType; }
	public void setBreakfast(final String value) { this.breakfast = value; }
	public String getBreakfast() { return this.breakfast; }
}
