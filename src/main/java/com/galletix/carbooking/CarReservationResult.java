/*
 * Parses the outcome of a car reservation from a binary stream and exposes it through getters and
 * setters. On status 0 it reads a fixed sequence of booking identifiers, rate text and display
 * prices. Any other status is followed by a short that, when 20, introduces error messages. The
 * setters overwrite fields directly, so the object can also be filled without a stream.
 */
package com.galletix.carbooking;

import com.galletix.booking.BookingResponse;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarReservationResult implements BookingResponse, Serializable {

	private static final long serialVersionUID = -4947429959778549254L;
	/**
	 * Holds the first short of the reply; 0 means the success fields were read, and
	 * getResultStatus lets callers tell that case apart from an error reply.
	 */
	private int resultStatus;
	private String carInfo;
	private List<String> errors;
	private String confirmationNumber;
	/**
	 * Display amounts stay 0.0 on an error reply because resolve reads them only on status 0, so
	 * the status has to be checked before they are shown.
	 */
	private float displayApproximateTotalPrice;
	private String displayCurrencyCode;
	private float displayDropOffCharge;
	private float displayExtraDayCharge;
	private float displayExtraHourCharge;
	private float displayExtraMilesCharge;
	private float displayRate;
	private String gdsRecordLocator;
	/**
	 * Read as an eight-byte long, unlike the other identifiers, which are strings.
	 */
	private long itineraryId;
	/**
	 * Kept as text, so the value passes through without numeric parsing.
	 */
	private String milesIncluded;
	private String rateCode;
	private String rateFrequency;
	private String rateFrequencyDescription;
	private String rateInfoFreeText;
	private String supplierSpecialInformation;

	public String getCarInfo() {
		return carInfo;
	}

	public String getConfirmationNumber() {
		return confirmationNumber;
	}

	public float getDisplayApproximateTotalPrice() {
		return displayApproximateTotalPrice;
	}

	public String getDisplayCurrencyCode() {
		return displayCurrencyCode;
	}

	public float getDisplayDropOffCharge() {
		return displayDropOffCharge;
	}

	public float getDisplayExtraDayCharge() {
		return displayExtraDayCharge;
	}

	public float getDisplayExtraHourCharge() {
		return displayExtraHourCharge;
	}

	public float getDisplayExtraMilesCharge() {
		return displayExtraMilesCharge;
	}

	public float getDisplayRate() {
		return displayRate;
	}

	public List<String> getErrors() {
		return errors;
	}

	public String getGdsRecordLocator() {
		return gdsRecordLocator;
	}

	public long getItineraryId() {
		return itineraryId;
	}

	public String getMilesIncluded() {
		return milesIncluded;
	}

	public String getRateCode() {
		return rateCode;
	}

	public String getRateFrequency() {
		return rateFrequency;
	}

	public String getRateFrequencyDescription() {
		return rateFrequencyDescription;
	}

	public String getRateInfoFreeText() {
		return rateInfoFreeText;
	}

	public int getResultStatus() {
		return resultStatus;
	}

	public String getSupplierSpecialInformation() {
		return supplierSpecialInformation;
	}

	/**
	 * The field order on the stream must match exactly: strings, one long and floats are
	 * interleaved, and moving any read shifts every field after it.
	 */
	public void resolve(DataInputStream stream) throws IOException {
		// The status is stored before branching, so it reflects the reply even when only errors
		// follow.
		resultStatus = stream.readShort();
		if (resultStatus == 0) {
			carInfo = stream.readUTF();
			confirmationNumber = stream.readUTF();
			gdsRecordLocator = stream.readUTF();
			itineraryId = stream.readLong();
			milesIncluded = stream.readUTF();
			rateCode = stream.readUTF();
			rateInfoFreeText = stream.readUTF();
			supplierSpecialInformation = stream.readUTF();
			// Prices are four-byte floats read with readFloat; the currency code that names them
			// is read between the total price and the charges.
			displayApproximateTotalPrice = stream.readFloat();
			displayCurrencyCode = stream.readUTF();
			displayDropOffCharge = stream.readFloat();
			displayExtraDayCharge = stream.readFloat();
			displayExtraHourCharge = stream.readFloat();
			displayExtraMilesCharge = stream.readFloat();
			displayRate = stream.readFloat();
			rateFrequency = stream.readUTF();
			rateFrequencyDescription = stream.readUTF();
		}
		else if (stream.readShort() == 20) {
			int length = stream.readShort();
			// Unlike the other response parsers, the list is created only for a positive count, so
			// getErrors returns null both on success and for a count of zero.
			if (length > 0) {
				errors = new ArrayList<String>();
				for (int i = 0; i < length; i++) {
					errors.add(stream.readUTF());
				}
			}
		}
	}

	public void setCarInfo(String carInfo) {
		this.carInfo = carInfo;
	}

	public void setConfirmationNumber(String confirmationNumber) {
		this.confirmationNumber = confirmationNumber;
	}

	public void setDisplayApproximateTotalPrice(float displayApproximateTotalPrice) {
		this.displayApproximateTotalPrice = displayApproximateTotalPrice;
	}

	public void setDisplayCurrencyCode(String displayCurrencyCode) {
		this.displayCurrencyCode = displayCurrencyCode;
	}

	public void setDisplayDropOffCharge(float displayDropOffCharge) {
		this.displayDropOffCharge = displayDropOffCharge;
	}

	public void setDisplayExtraDayCharge(float displayExtraDayCharge) {
		this.displayExtraDayCharge = displayExtraDayCharge;
	}

	public void setDisplayExtraHourCharge(float displayExtraHourCharge) {
		this.displayExtraHourCharge = displayExtraHourCharge;
	}

	public void setDisplayExtraMilesCharge(float displayExtraMilesCharge) {
		this.displayExtraMilesCharge = displayExtraMilesCharge;
	}

	public void setDisplayRate(float displayRate) {
		this.displayRate = displayRate;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}

	public void setGdsRecordLocator(String gdsRecordLocator) {
		this.gdsRecordLocator = gdsRecordLocator;
	}

	public void setItineraryId(long itineraryId) {
		this.itineraryId = itineraryId;
	}

	public void setMilesIncluded(String milesIncluded) {
		this.milesIncluded = milesIncluded;
	}

	public void setRateCode(String rateCode) {
		this.rateCode = rateCode;
	}

	public void setRateFrequency(String rateFrequency) {
		this.rateFrequency = rateFrequency;
	}

	public void setRateFrequencyDescription(String rateFrequencyDescription) {
		this.rateFrequencyDescription = rateFrequencyDescription;
	}

	public void setRateInfoFreeText(String rateInfoFreeText) {
		this.rateInfoFreeText = rateInfoFreeText;
	}

	/**
	 * setResultStatus lets a caller mark a result without reading a stream; like the other
	 * setters, it replaces the value directly.
	 */
	public void setResultStatus(int resultStatus) {
		this.resultStatus = resultStatus;
	}

	public void setSupplierSpecialInformation(String supplierSpecialInformation) {
		this.supplierSpecialInformation = supplierSpecialInformation;
	}

}
