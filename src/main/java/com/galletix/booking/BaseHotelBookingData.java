/*
 * Holds the state of one hotel booking in progress: the chosen hotel of generic type H, its
 * descriptive text, the available and selected rooms, the stay dates, guest and room counts, user
 * contact details and the agreement flag. Every member is a plain getter or setter that stores or
 * returns the reference as given, so callers share the same List and Calendar objects with this
 * holder. The user-details accessors implement UserDetailsController, so code that knows only that
 * interface can read and replace the DetailsContainer.
 */
package com.galletix.booking;

import com.galletix.carbooking.DetailsContainer;
import com.welderel.booking.UserDetailsController;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;

/**
 * H is bounded by Serializable so the selected hotel can be serialized with the rest of this
 * object; HotelBookingData fixes H to HotelAvailability.
 */
public class BaseHotelBookingData<H extends Serializable> implements UserDetailsController, Serializable{

	/**
	 * Changing this value makes previously serialized instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 8622122909486272663L;
	private H selectedHotel;
	private String hotelAddress;
	/**
	 * Set independently of rooms; nothing here ties it to an element of that list.
	 */
	private RoomAvailability selectedRoom;
	private List<RoomAvailability> rooms;
	/**
	 * Calendar is mutable and stored by reference, so later changes to the object passed to
	 * setCheckIn also change the check-in held here.
	 */
	private Calendar checkIn;
	private Calendar checkOut;
	/**
	 * Times are free text kept beside the Calendar dates; nothing here keeps the two consistent.
	 */
	private String checkInTime;
	private String checkOutTime;
	private String countryCode;
	private String stateCode;
	private String city;
	private String propertyDescription;
	private String hotelPolicy;
	private String locationDescription;
	private String hotelRoomInformation;
	private String faqLink;
	private List<Amenity> amenities;
	private List<String> imageUrls;
	private String partnerName;
	private String partnerDisplayName;
	private String partnerPhoneNumber;
	/**
	 * The room count is a String, unlike numOfGuests, so callers that need a number must parse it.
	 */
	private String numberOfRooms;
	/**
	 * Stays 0 until setNumOfGuests is called.
	 */
	private int numOfGuests;
	private DetailsContainer userDetails;
	private String phoneNumber;
	private String postalCode;
	private String drivingDirections;
	private String selectedBedTypeId;
	private String selectedSmokingPreferenceCode;
	/**
	 * Stored and returned as given; this class never reads it.
	 */
	private String sessionCookie;
	/**
	 * Starts false, so a new booking counts as not agreed until setAgreementCheck(true) is called.
	 */
	private boolean agreementCheck = false;

	public List<Amenity> getAmenities() {
		return amenities;
	}

	public Calendar getCheckIn() {
		return checkIn;
	}

	public String getCheckInTime() {
		return checkInTime;
	}

	public Calendar getCheckOut() {
		return checkOut;
	}

	public String getCheckOutTime() {
		return checkOutTime;
	}

	public String getCity() {
		return city;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getDrivingDirections() {
		return drivingDirections;
	}

	public String getFaqLink() {
		return faqLink;
	}

	public String getHotelAddress() {
		return hotelAddress;
	}

	public String getHotelPolicy() {
		return hotelPolicy;
	}

	public String getHotelRoomInformation() {
		return hotelRoomInformation;
	}

	public List<String> getImageUrls() {
		return imageUrls;
	}

	public String getLocationDescription() {
		return locationDescription;
	}

	public int getNumOfGuests() {
		return numOfGuests;
	}

	public String getNumberOfRooms() {
		return numberOfRooms;
	}

	public String getPartnerDisplayName() {
		return partnerDisplayName;
	}

	public String getPartnerName() {
		return partnerName;
	}

	public String getPartnerPhoneNumber() {
		return partnerPhoneNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public String getPropertyDescription() {
		return propertyDescription;
	}

	public List<RoomAvailability> getRooms() {
		return rooms;
	}

	public String getSelectedBedTypeId() {
		return selectedBedTypeId;
	}

	public H getSelectedHotel() {
		return selectedHotel;
	}

	public RoomAvailability getSelectedRoom() {
		return selectedRoom;
	}

	public String getSelectedSmokingPreferenceCode() {
		return selectedSmokingPreferenceCode;
	}

	public String getSessionCookie() {
		return sessionCookie;
	}

	public String getStateCode() {
		return stateCode;
	}

	/**
	 * Returns null until setUserDetails has been called.
	 */
	@Override
	public DetailsContainer getUserDetails() {
		return userDetails;
	}

	public boolean isAgreementCheck() {
		return agreementCheck;
	}

	public void setAgreementCheck(boolean agreementCheck) {
		this.agreementCheck = agreementCheck;
	}

	public void setAmenities(List<Amenity> amenities) {
		this.amenities = amenities;
	}

	public void setCheckIn(Calendar checkIn) {
		this.checkIn = checkIn;
	}

	public void setCheckInTime(String checkInTime) {
		this.checkInTime = checkInTime;
	}

	public void setCheckOut(Calendar checkOut) {
		this.checkOut = checkOut;
	}

	public void setCheckOutTime(String checkOutTime) {
		this.checkOutTime = checkOutTime;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setDrivingDirections(String drivingDirections) {
		this.drivingDirections = drivingDirections;
	}

	public void setFaqLink(String faqLink) {
		this.faqLink = faqLink;
	}

	public void setHotelAddress(String hotelAddress) {
		this.hotelAddress = hotelAddress;
	}

	public void setHotelPolicy(String hotelPolicy) {
		this.hotelPolicy = hotelPolicy;
	}

	public void setHotelRoomInformation(String hotelRoomInformation) {
		this.hotelRoomInformation = hotelRoomInformation;
	}

	public void setImageUrls(List<String> imageUrls) {
		this.imageUrls = imageUrls;
	}

	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}

	public void setNumOfGuests(int numOfGuests) {
		this.numOfGuests = numOfGuests;
	}

	public void setNumberOfRooms(String numberOfRooms) {
		this.numberOfRooms = numberOfRooms;
	}

	public void setPartnerDisplayName(String partnerDisplayName) {
		this.partnerDisplayName = partnerDisplayName;
	}

	public void setPartnerName(String partnerName) {
		this.partnerName = partnerName;
	}

	public void setPartnerPhoneNumber(String partnerPhoneNumber) {
		this.partnerPhoneNumber = partnerPhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public void setPropertyDescription(String propertyDescription) {
		this.propertyDescription = propertyDescription;
	}

	/**
	 * The list is kept by reference, so later additions or removals by the caller show through
	 * getRooms.
	 */
	public void setRooms(List<RoomAvailability> rooms) {
		this.rooms = rooms;
	}

	public void setSelectedBedTypeId(String selectedBedTypeId) {
		this.selectedBedTypeId = selectedBedTypeId;
	}

	public void setSelectedHotel(H selectedHotel) {
		this.selectedHotel = selectedHotel;
	}

	public void setSelectedRoom(RoomAvailability selectedRoom) {
		this.selectedRoom = selectedRoom;
	}

	public void setSelectedSmokingPreferenceCode(
			String selectedSmokingPreferenceCode) {
		this.selectedSmokingPreferenceCode = selectedSmokingPreferenceCode;
	}

	public void setSessionCookie(String sessionCookie) {
		this.sessionCookie = sessionCookie;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	/**
	 * Replaces the reference only; the previous container is left untouched.
	 */
	@Override
	public void setUserDetails(DetailsContainer userDetails) {
		this.userDetails = userDetails;
	}

}
