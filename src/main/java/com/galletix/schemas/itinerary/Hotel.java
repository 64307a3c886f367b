/*
 * Models a hotel stay as a dated itinerary item whose start and end come from its local and UTC
 * check-in and check-out times. The four date getters feed the base type's dated-item logic.
 * isItemStartsAfter and isItemStartsBefore compare only the local check-in.
 * setUserLocationsForBooking builds a name-based key and passes the single hotel location and the
 * check-in time to ItemBase's helper, which adds a map entry only when the address is valid and
 * the key is new.
 */
package com.galletix.schemas.itinerary;

import java.util.Date;
import java.util.Map;

public class  Hotel  
	extends StartEndDatedItemBase
{

	protected Date bookingDate;
	protected String bookingWebsiteName;
	protected String bookingWebsitePhoneNumber;
	protected String bookingWebsiteUrl;
	protected String breakfast;
	protected String roomType;
	protected String points;
	protected String membershipNumber;
	protected String membershipName;	
	protected String name;
	protected Location location;
	/**
	 * Local check-in time; it is the start date for the date getters, the two start comparisons
	 * and the booking entry's time.
	 */
	protected Date checkin;
	/**
	 * UTC counterpart of checkin, returned as the UTC start date; nothing here keeps the two in
	 * step.
	 */
	protected Date checkinUTC;
	protected Date checkout;
	protected Date checkoutUTC;
	/**
	 * Stored as given; no code here derives it from checkin and checkout.
	 */
	protected Integer nights;
	protected String dailyPrice;
	protected String totalPrice;
	protected String currency;
	protected String phone;
	protected String fax;
	
	public Date getBookingDate()
	{
		return bookingDate;
	}
	public void setBookingDate(Date bookingDate)
	{
		this.bookingDate = bookingDate;
	}
	public String getBookingWebsiteName()
	{
		return bookingWebsiteName;
	}
	public void setBookingWebsiteName(String bookingWebsiteName)
	{
		this.bookingWebsiteName = bookingWebsiteName;
	}
	public String getBookingWebsitePhoneNumber()
	{
		return bookingWebsitePhoneNumber;
	}
	public void setBookingWebsitePhoneNumber(String bookingWebsitePhoneNumber)
	{
		this.bookingWebsitePhoneNumber = bookingWebsitePhoneNumber;
	}
	public String getBookingWebsiteUrl()
	{
		return bookingWebsiteUrl;
	}
	public void setBookingWebsiteUrl(String bookingWebsiteUrl)
	{
		this.bookingWebsiteUrl = bookingWebsiteUrl;
	}
	public String getBreakfast()
	{
		return breakfast;
	}
	public void setBreakfast(String breakfast)
	{
		this.breakfast = breakfast;
	}
	public String getRoomType()
	{
		return roomType;
	}
	public void setRoomType(String roomType)
	{
		this.roomType = roomType;
	}
	public String getPoints()
	{
		return points;
	}
	public void setPoints(String points)
	{
		this.points = points;
	}
	public String getMembershipNumber()
	{
		return membershipNumber;
	}
	public void setMembershipNumber(String membershipNumber)
	{
		this.membershipNumber = membershipNumber;
	}
	public String getMembershipName()
	{
		return membershipName;
	}
	public void setMembershipName(String membershipName)
	{
		this.membershipName = membershipName;
	}
	public String getName()
	{
		return name;
	}
	public void setName(String value)
	{
		this.name = value;
	}
	public Location getLocation() {
		return location;
	}
	public void setLocation(Location value) {
		this.location = value;
	}
	public Date getCheckin() 
	{
		return checkin;
	}
	public void setCheckin(Date value) {
		this.checkin = value;
	}
	public Date getCheckinUTC() {
		return checkinUTC;
	}
	public void setCheckinUTC(Date value) {
		this.checkinUTC = value;
	}
	public Date getCheckout() {
		return checkout;
	}
	public void setCheckout(Date value) {
		this.checkout = value;
	}
	public Date getCheckoutUTC() {
		return checkoutUTC;
	}
	public void setCheckoutUTC(Date value) {
		this.checkoutUTC = value;
	}
	public Integer getNights() {
		return nights;
	}
	public void setNights(Integer value) {
		this.nights = value;
	}
	public String getDailyPrice() {
		return dailyPrice;
	}
	public void setDailyPrice(String value) {
		this.dailyPrice = value;
	}
	public String getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(String value) {
		this.totalPrice = value;
	}
	public String getCurrency() {
		return currency;
	}
	public void setCurrency(String value) {
		this.currency = value;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String value) {
		this.phone = value;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String value) {
		this.fax = value;
	}
	@Override
	public String toString()
	{
		// Labels the output HotelType and adds ItemBase fields, but leaves out the
		// booking-website, breakfast, room, points and membership fields and itineraryId.
		return "HotelType [checkin=" + checkin + ", checkinUTC=" + checkinUTC
				+ ", checkout=" + checkout + ", checkoutUTC=" + checkoutUTC
				+ ", currency=" + currency + ", dailyPrice=" + dailyPrice
				+ ", fax=" + fax + ", location=" + location + ", name=" + name
				+ ", nights=" + nights + ", phone=" + phone + ", totalPrice="
				+ totalPrice + ", clientId=" + clientId
				+ ", confirmationNumber=" + confirmationNumber + ", contacts="
				+ contacts + ", creator=" + creator + ", creatorId="
				+ creatorId + ", events=" + events + ", id=" + id
				+ ", lastModifier=" + lastModifier + ", lastModifierId="
				+ lastModifierId + ", lastUpdate=" + lastUpdate + ", notes="
				+ notes + ", pnr=" + pnr + ", state=" + state + ", version="
				+ version + "]";
	}
	public int getTypeId() {
		return TYPE_HOTEL;
	}
	
	/**
	 * A hotel has one address, so the start-or-end flag makes no difference.
	 */
	public Location getSpecificLocation(boolean startDate) {
		return location;
	}
	
	@Override
	public void setUserLocationsForBooking(Map<String, UserLocation> hash) {
		// The helper calls isValidAddress on this value, so location must be set before a hotel
		// with a check-in reaches it.
		Location loc = getSpecificLocation(true);
		// Hotels with the same name share a key, and the helper keeps whichever was added first;
		// name "Plaza" gives "Hotel : Plaza", and a null name gives "Hotel : null".
		String key = "Hotel : " + getName();

		// A hotel without a check-in adds no entry, since its time is needed for the key's date.
		if (checkin == null)
		{
			return;
		}
		setUserLocationsForBooking(hash, loc, key,  checkin.getTime());
	}
	
	@Override
	public final Date getDatedItemStartDate()
	{
		return getCheckin();
	}
	
	@Override
	public final Date getDatedItemEndDate()
	{
		return getCheckout();
	}
	
	@Override
	public final Date getDatedItemStartDateUTC()
	{
		return getCheckinUTC();
	}
	
	@Override
	public final Date getDatedItemEndDateUTC()
	{
		return getCheckoutUTC();
	}

	@Override
	public boolean isItemStartsAfter(Date date)
	{
		// A null check-in gives false here and in isItemStartsBefore, and an equal time also gives
		// false, since Date.after and before are strict.
		return getDatedItemStartDate() != null && getDatedItemStartDate().after(date)?true:false;
	}
	
	@Override
	public boolean isItemStartsBefore(Date date)
	{
		return getDatedItemStartDate() != null && getDatedItemStartDate().before(date)?true:false;
	}
}
