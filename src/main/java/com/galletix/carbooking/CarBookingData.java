/*
 * Holds what a car booking flow gathers across its steps: the search parameters, the chosen car,
 * partner contact and policy text, arrival flight details, the user's details and the agreement
 * flag. It fulfils UserDetailsController through getUserDetails and setUserDetails. It is
 * Serializable, so the whole set can be passed or stored as one object; Java serialization then
 * also writes the referenced request parameters and details container.
 */
package com.galletix.carbooking;

import com.welderel.booking.UserDetailsController;

import java.io.Serializable;

public class CarBookingData implements UserDetailsController, Serializable {

	private static final long serialVersionUID = 6290046587441165005L;
	/**
	 * Defaults to true, so isAgreementCheck reports agreement until something sets it to false.
	 */
	private boolean agreementCheck = true;
	/**
	 * The arrival airline code and flight number are kept as two separate strings with no
	 * validation.
	 */
	private String arrivalAirlineCode;
	private String arrivalAirlineNumber;
	private String faqLink;
	private String partnerDisplayName;
	private String partnerName;
	private String partnerPhoneNumber;
	private CarAvailabilityRequestParams requestParams;
	private String reservationRules;
	/**
	 * Null until setSelectedCar is called; nothing here derives it from the request parameters.
	 */
	private CarAvailability selectedCar;
	/**
	 * getUserDetails returns the same DetailsContainer instance that was passed to setUserDetails,
	 * so edits made through either reference are shared.
	 */
	private DetailsContainer userDetails;
	
	public String getArrivalAirlineCode() {
		return arrivalAirlineCode;
	}
	public String getArrivalAirlineNumber() {
		return arrivalAirlineNumber;
	}
	public String getFaqLink() {
		return faqLink;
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
	public CarAvailabilityRequestParams getRequestParams() {
		return requestParams;
	}
	public String getReservationRules() {
		return reservationRules;
	}
	public CarAvailability getSelectedCar() {
		return selectedCar;
	}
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
	public void setArrivalAirlineCode(String arrivalAirlineCode) {
		this.arrivalAirlineCode = arrivalAirlineCode;
	}
	public void setArrivalAirlineNumber(String arrivalAirlineNumber) {
		this.arrivalAirlineNumber = arrivalAirlineNumber;
	}
	public void setFaqLink(String faqLink) {
		this.faqLink = faqLink;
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
	public void setRequestParams(CarAvailabilityRequestParams requestParams) {
		this.requestParams = requestParams;
	}
	public void setReservationRules(String reservationRules) {
		this.reservationRules = reservationRules;
	}
	public void setSelectedCar(CarAvailability selectedCar) {
		this.selectedCar = selectedCar;
	}
	@Override
	public void setUserDetails(DetailsContainer userDetails) {
		this.userDetails = userDetails;
	}

}
