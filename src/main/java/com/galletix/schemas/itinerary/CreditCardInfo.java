package com.galletix.schemas.itinerary;

import java.io.Serializable;

/**
 * Holds card details; the setters store values as given, with no format or range checks.
 */
public class CreditCardInfo implements Serializable {

	public final String getCardNumber() {
		return cardNumber;
	}

	/**
	 * @param cardNumber
	 *            the cardNumber to set
	 */
	public final void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	/**
	 * @return the cardholderName
	 */
	public final String getCardholderName() {
		return cardholderName;
	}

	/**
	 * @param cardholderName
	 *            the cardholderName to set
	 */
	public final void setCardholderName(String cardholderName) {
		this.cardholderName = cardholderName;
	}

	/**
	 * @return the securityCode
	 */
	public final String getSecurityCode() {
		return securityCode;
	}

	/**
	 * @param securityCode
	 *            the securityCode to set
	 */
	public final void setSecurityCode(String securityCode) {
		this.securityCode = securityCode;
	}

	/**
	 * @return the billingAddress
	 */
	public final String getBillingAddress() {
		return billingAddress;
	}

	/**
	 * @param billingAddress
	 *            the billingAddress to set
	 */
	public final void setBillingAddress(String billingAddress) {
		this.billingAddress = billingAddress;
	}

	/**
	 * @return the cardType
	 */
	public final String getCardType() {
		return cardType;
	}

	/**
	 * @param cardType
	 *            the cardType to set
	 */
	public final void setCardType(String cardType) {
		this.cardType = cardType;
	}

	/**
	 * @return the expirationMonth
	 */
	public final int getExpirationMonth() {
		return expirationMonth;
	}

	/**
	 * @param expirationMonth
	 *            the expirationMonth to set
	 */
	public final void setExpirationMonth(int expirationMonth) {
		this.expirationMonth = expirationMonth;
	}

	/**
	 * @return the expirationYear
	 */
	public final int getExpirationYear() {
		return expirationYear;
	}

	/**
	 * @param expirationYear
	 *            the expirationYear to set
	 */
	public final void setExpirationYear(int expirationYear) {
		this.expirationYear = expirationYear;
	}

	/**
	 * Every field here, the security code included, is non-transient, so all of them go into the
	 * serialized form.
	 */
	private String cardNumber;
	/**
	 * Until set, expiration month and year read as 0 and the string fields as null.
	 */
	private int expirationMonth;
	private int expirationYear;
	private String cardholderName;
	private String securityCode;
	private String billingAddress;
	private String cardType;

	// The card as the server lists it: id, holder names, last digits and type (CreditCardParser).
	private String id;
	private String firstName;
	private String lastName;
	private String lastDigits;
	public final String getId() {
		return id;
	}
	public final void setId(String id) {
		this.id = id;
	}
	public final String getFirstName() {
		return firstName;
	}
	public final void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public final String getLastName() {
		return lastName;
	}
	public final void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public final String getLastDigits() {
		return lastDigits;
	}
	public final void setLastDigits(String lastDigits) {
		this.lastDigits = lastDigits;
	}
	public final void setType(String type) {
		this.cardType = type;
	}
}
