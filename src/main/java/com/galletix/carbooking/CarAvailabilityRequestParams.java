/*
 * Serializable bean that carries the inputs of a car availability search: pick-up and drop-off
 * airports and dates, plus optional company, class, type, special equipment, age and residence
 * codes. All of them are held as plain values and are set and read through accessors that do no
 * checks.
 */
package com.galletix.carbooking;

import com.welderel.flightsearch.Airport;

import java.io.Serializable;
import java.util.Calendar;

public class CarAvailabilityRequestParams implements Serializable {

	private static final long serialVersionUID = 1888219339933151237L;
	private Airport pickUpAirport;
	private Airport dropOffAirport;
	/**
	 * The setters and getters pass the Calendar reference through unchanged, so a caller that
	 * later changes the Calendar it passed in also changes the dates held here.
	 */
	private Calendar pickUpDate;
	private Calendar dropOffDate;
	private String companyCode;
	private String classCode;
	private String typeCode;
	/**
	 * Special equipment codes are kept as one String rather than a list; nothing in this class
	 * splits them.
	 */
	private String specialEquipmentCodes;
	/**
	 * Age is stored as text rather than a number, so no parsing or range check happens here.
	 */
	private String age;
	private String countryOfResidence;
	public String getAge() {
		return age;
	}
	public String getClassCode() {
		return classCode;
	}
	public String getCompanyCode() {
		return companyCode;
	}
	public String getCountryOfResidence() {
		return countryOfResidence;
	}
	public Airport getDropOffAirport() {
		return dropOffAirport;
	}
	public Calendar getDropOffDate() {
		return dropOffDate;
	}
	public Airport getPickUpAirport() {
		return pickUpAirport;
	}
	public Calendar getPickUpDate() {
		return pickUpDate;
	}
	public String getSpecialEquipmentCodes() {
		return specialEquipmentCodes;
	}
	public String getTypeCode() {
		return typeCode;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public void setClassCode(String classCode) {
		this.classCode = classCode;
	}
	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}
	public void setCountryOfResidence(String countryOfResidence) {
		this.countryOfResidence = countryOfResidence;
	}
	public void setDropOffAirport(Airport dropOffAirport) {
		this.dropOffAirport = dropOffAirport;
	}
	public void setDropOffDate(Calendar dropOffDate) {
		this.dropOffDate = dropOffDate;
	}
	public void setPickUpAirport(Airport pickUpAirport) {
		this.pickUpAirport = pickUpAirport;
	}
	public void setPickUpDate(Calendar pickUpDate) {
		this.pickUpDate = pickUpDate;
	}
	public void setSpecialEquipmentCodes(String specialEquipmentCodes) {
		this.specialEquipmentCodes = specialEquipmentCodes;
	}
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

}
