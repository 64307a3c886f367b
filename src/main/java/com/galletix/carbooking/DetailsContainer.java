/*
 * Holds a traveller's contact, address and credit card entries and checks them for completeness.
 * It can be filled field by field or seeded from a PlaceDetails, and it parses the expiry month
 * and year from text into nullable integers. Its three validators each return the first matching
 * localized error message, or null when nothing is missing. They read the messages from the
 * Context's resources and report one problem at a time in a fixed order.
 */
package com.galletix.carbooking;

import android.content.Context;
import android.content.res.Resources;

import com.galletix.schemas.itinerary.CreditCardInfo;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.PlaceDetails;
import com.galletix.utils.StateDirectory;
import com.welderel.R;
import com.welderel.ServerUrlValidator;
import com.welderel.utils.StringUtils;

import java.io.Serializable;

public class DetailsContainer implements Serializable {

	private static final long serialVersionUID = -4999127014653945762L;
	private String address;
	private String city;
	private String country;
	private String creditCardNumber;
	private String creditCardType;
	private String email;
	private Integer expirationMonth;
	private Integer expirationYear;

	private String lastName;
	private String name;
	private String phone;

	/** set a flag if new credit card info should be saved */
	private boolean saveCreditCard = false;
	
	private String securityCode;


	/**
	 * Kept apart from the typed card fields; validateCreditCard checks only creditCardType,
	 * creditCardNumber, the expiry and securityCode, never this value.
	 */
	private CreditCardInfo selectedCreditCard = null;

	private String state;



	private String zipCode;

	public DetailsContainer() {

	}

	/**
	 * Copies from the PlaceDetails as the code maps it: email from its city, name from its name,
	 * lastName from its code, phone from its region, and the address fields from its Location's
	 * street, city, country code, state or province and POI code. A null PlaceDetails leaves every
	 * field null, and a null Location leaves the five address fields null.
	 */
	public DetailsContainer(PlaceDetails pd) {
		if (pd != null) {
			this.email = pd.getCity();
			this.name = pd.getName();
			this.lastName = pd.getCode();
			this.phone = pd.getRegion();

			final Location location = pd.getLocation();
			if (location != null) {
				this.address = location.getStreet();
				this.city = location.getCity();
				this.country = location.getCountryCode();
				this.state = location.getStateOrProvince();
				this.zipCode = location.getPoiCode();
			}
		}
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}

	/**
	 * @return the creditCardNumber
	 */
	public String getCreditCardNumber() {
		return creditCardNumber;
	}

	/**
	 * @return the creditCardType
	 */
	public String getCreditCardType() {
		return creditCardType;
	}

	public String getEmail() {
		return email;
	}

	public Integer getExpirationMonth() {
		return expirationMonth;
	}

	/**
	 * Formats the month in base 10 without padding, so 7 becomes "7" and null becomes an empty
	 * string.
	 */
	public String getExpirationMonthStr() {
		return (expirationMonth == null) ? "" : Integer.toString(expirationMonth, 10);
	}

	public Integer getExpirationYear() {
		return expirationYear;
	}

	public String getExpirationYearStr() {
		// The year is formatted the same way, so a stored 2025 gives "2025".
		return (expirationYear == null) ? "" : Integer.toString(expirationYear, 10);
	}

	/**
	 * @return the lastName
	 */
	public String getLastName() {
		return lastName;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}
	
	
	public String getSecurityCode() {
		return securityCode;
	}

	/**
	 * @return the selectedCreditCard
	 */
	public CreditCardInfo getSelectedCreditCard() {
		return selectedCreditCard;
	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @return the zipCode
	 */
	public String getZipCode() {
		return zipCode;
	}

	/**
	 * @return the saveCreditCard
	 */
	public boolean isSaveCreditCard() {
		return saveCreditCard;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	/**
	 * @param country
	 *            the country to set
	 */
	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * @param creditCardNumber
	 *            the creditCardNumber to set
	 */
	public void setCreditCardNumber(String creditCardNumber) {
		this.creditCardNumber = creditCardNumber;
	}

	/**
	 * @param creditCardType
	 *            the creditCardType to set
	 */
	public void setCreditCardType(String creditCardType) {
		this.creditCardType = creditCardType;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Blank text and anything Integer.valueOf rejects both store null, so "07" gives 7 and "ab"
	 * gives null. No month range is enforced, so "13" is kept as 13.
	 */
	public void setExpirationMonth(String expirationMonth) {
		if (StringUtils.isBlank(expirationMonth))
			this.expirationMonth = null;
		else
			try {
				this.expirationMonth = Integer.valueOf(expirationMonth, 10);
			} catch (Exception e) {
				this.expirationMonth = null;
			}
	}

	public void setExpirationYear(String expirationYear) {
		if (StringUtils.isBlank(expirationYear))
			this.expirationYear = null;
		else
			try {
				// Only values from 0 to 99 are shifted: "25" becomes 2025, "2031" stays 2031 and
				// "-5" stays -5.
				int y = Integer.parseInt(expirationYear, 10);
				// two-digit years are taken as 20xx
				this.expirationYear = ((y >= 0) && (y < 100)) ? (y + 2000) : y;
			} catch (Exception e) {
				this.expirationYear = null;
			}
	}

	/**
	 * @param lastName
	 *            the lastName to set
	 */
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @param saveCreditCard
	 *            the saveCreditCard to set
	 */
	public void setSaveCreditCard(boolean saveCreditCard) {
		this.saveCreditCard = saveCreditCard;
	}

	public void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	/**
	 * @param selectedCreditCard
	 *            the selectedCreditCard to set
	 */
	public void setSelectedCreditCard(CreditCardInfo selectedCreditCard) {
		this.selectedCreditCard = selectedCreditCard;
	}

	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}

	/**
	 * @param zipCode
	 *            the zipCode to set
	 */
	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}



	/**
	 * Checks the card fields in order and returns the first failure: a type that is blank or "NA",
	 * then the number, then the expiry when either month or year is null, then the security code
	 * only when requireSecurityCode is true. Returns null when all checks pass. Resources are
	 * fetched before any check, so context must be non-null even for valid input.
	 */
	public String validateCreditCard(boolean requireSecurityCode, Context context) {
		String str = null;

		final Resources r = context.getResources();
		if (ServerUrlValidator.isBlank(creditCardType) || ("NA".equals(creditCardType)))
			str = r.getString(R.string.error_select_credit_card);
		else {
			if (ServerUrlValidator.isBlank(creditCardNumber))
				str = r.getString(R.string.error_enter_credit_card_number);
			else if ((expirationMonth == null) || (expirationYear == null))
				str = r.getString(R.string.error_enter_expire_date);
			else if (requireSecurityCode && ServerUrlValidator.isBlank(securityCode))
				str = r.getString(R.string.error_enter_security_code);
		}

		return str;
	}

	/**
	 * Returns the security code message only when the code is mandatory and blank; otherwise it
	 * returns null without touching context.
	 */
	public String validateCreditCardSecurityCode(boolean mandatoryCreditCardSecCode, Context context) {
		String str = null;

		if (mandatoryCreditCardSecCode && ServerUrlValidator.isBlank(securityCode)) {
			final Resources r = context.getResources();
			str = r.getString(R.string.error_enter_security_code);
		}

		return str;
	}

	/**
	 * Returns the message for the first missing field, in the order email, first name, last name,
	 * phone, address, country, city, state and zip, or null when all are present. State counts as
	 * missing only when StateDirectory.isSupportedCountry accepts the country, so a blank state
	 * passes for any other country.
	 */
	public String validateUserDetails(Context context) {
		String str = null;

		final Resources r = context.getResources();

		if (ServerUrlValidator.isBlank(email))
			str = r.getString(R.string.error_enter_email);
		else if (ServerUrlValidator.isBlank(name))
			str = r.getString(R.string.error_enter_first_name);
		else if (ServerUrlValidator.isBlank(lastName))
			str = r.getString(R.string.error_enter_last_name);
		else if (ServerUrlValidator.isBlank(phone))
			str = r.getString(R.string.error_enter_phone);
		else if (ServerUrlValidator.isBlank(address))
			str = r.getString(R.string.error_enter_your_address);
		else if (ServerUrlValidator.isBlank(country))
			str = r.getString(R.string.error_enter_country);
		else if (ServerUrlValidator.isBlank(city))
			str = r.getString(R.string.error_enter_city);
		else if (ServerUrlValidator.isBlank(state) && StateDirectory.isSupportedCountry(country))
			str = r.getString(R.string.error_enter_state);
		else if (ServerUrlValidator.isBlank(zipCode))
			str = r.getString(R.string.error_enter_zipcode);

		return str;
	}
}
