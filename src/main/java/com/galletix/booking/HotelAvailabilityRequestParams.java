/*
 * Carries the criteria for a hotel availability search: a location given as coordinates or as
 * city, state and country, an optional landmark or hotel id, stay dates, guest count, result
 * limit, a deals-only flag, cache identifiers, and area guids with display text. Two instances are
 * equal when their location, date, guest, result-count, flag, cache and hotel-id fields all match.
 * Radius, the two guids and the area display text take no part in equals or hashCode, so requests
 * that differ only in those fields compare equal. The copy constructor gives the copy its own
 * Calendar clones, so changing one request's dates leaves the other intact.
 */
package com.galletix.booking;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

public class HotelAvailabilityRequestParams implements Serializable {

	/**
	 * Must stay fixed for previously serialized requests to deserialize.
	 */
	private static final long serialVersionUID = -6440794916464477703L;
	/**
	 * Boxed so that a missing coordinate can be null; equals handles null on either side.
	 */
	private Double longitude;
	private Double latitude;
	private String city;
	private String stateCode;
	private String countryCode;
	private Calendar checkIn;
	private Calendar checkOut;
	private int numOfGuests;
	/**
	 * Only the no-argument constructor keeps this default of 50; the other constructors overwrite
	 * it with their argument.
	 */
	private int numOfResults = 50; // default value
	private String cacheLocation;
	private String cacheKey;
	private String landmark;
	/**
	 * A separate flag; setting the coordinate fields does not change it.
	 */
	private boolean useLatLong = false;
	private boolean isUserCurrentLocation = false;
	private boolean isDealsOnly;
	private String hotelId;
	/**
	 * Set only through setRadius; no constructor assigns it, and equals, hashCode and toString
	 * leave it out.
	 */
	private Integer radius;
	private String topGuid;
	private String subGuid;
	private String areaUIDisplay;
	
	public HotelAvailabilityRequestParams(){}
	
	
	/**
	 * Requires non-null check-in and check-out on params, because both are cloned and a null
	 * throws NullPointerException. Delegates to the 19-argument constructor, so the guids and area
	 * display text are copied too; radius is not passed and stays null in the copy.
	 */
	public HotelAvailabilityRequestParams(HotelAvailabilityRequestParams params){
		this(params.getLongitude(),params.getLatitude(),params.getCity(),
				params.getStateCode(),params.getCountryCode(),
				(Calendar)params.getCheckIn().clone(),
				(Calendar)params.getCheckOut().clone(),
				params.getNumOfGuests(),params.getNumOfResults(),
				params.getCacheLocation(),params.getCacheKey(),
				params.getLandmark(),params.isUseLatLong(),params.isUserCurrentLocation(),
				params.isDealsOnly(), params.gethotelId(), params.getTopGuid(), 
				params.getSubGuid(), params.getAreaUIDisplay());
	}
	
	/**
	 * Leaves topGuid, subGuid, areaUIDisplay and radius null; the Calendar arguments are stored by
	 * reference, not copied.
	 */
	public HotelAvailabilityRequestParams(final Double _longitude,
			final Double _latitude, final String _city,
			final String _stateCode, final String _countryCode,
			final Calendar _checkIn, final Calendar _checkOut,
			final int _numOfGuests, final int _numOfResults,
			final String _cacheLocation, final String _cacheKey,
			final String _landmark, final boolean _useLatLong, 
			final boolean _isUserCurrentLocation,boolean isDealsOnly, 
			final String hotelId) {
		super();
		this.longitude = _longitude;
		this.latitude = _latitude;
		this.city = _city;
		this.stateCode = _stateCode;
		this.countryCode = _countryCode;
		this.checkIn = _checkIn;
		this.checkOut = _checkOut;
		this.numOfGuests = _numOfGuests;
		this.numOfResults = _numOfResults;
		this.cacheLocation = _cacheLocation;
		this.cacheKey = _cacheKey;
		this.landmark = _landmark;
		this.useLatLong = _useLatLong;
		this.isUserCurrentLocation  = _isUserCurrentLocation ;
		this.isDealsOnly = isDealsOnly;
		this.hotelId=hotelId;
	}
	
	/**
	 * ctor with area guids and area display text
	 * @param _longitude
	 * @param _latitude
	 * @param _city
	 * @param _stateCode
	 * @param _countryCode
	 * @param _checkIn
	 * @param _checkOut
	 * @param _numOfGuests
	 * @param _numOfResults
	 * @param _cacheLocation
	 * @param _cacheKey
	 * @param _landmark
	 * @param _useLatLong
	 * @param _isUserCurrentLocation
	 * @param isDealsOnly
	 * @param hotelId
	 * @param areaTopGuid
	 * @param areaSubGuid
	 * @param areaDescription
	 */
	public HotelAvailabilityRequestParams(final Double _longitude,
			final Double _latitude, final String _city,
			final String _stateCode, final String _countryCode,
			final Calendar _checkIn, final Calendar _checkOut,
			final int _numOfGuests, final int _numOfResults,
			final String _cacheLocation, final String _cacheKey,
			final String _landmark, final boolean _useLatLong, 
			final boolean _isUserCurrentLocation,boolean isDealsOnly, 
			final String hotelId,final String areaTopGuid, final String areaSubGuid,
			final String areaDescription) {
		super();
		this.areaUIDisplay = areaDescription;
		this.longitude = _longitude;
		this.latitude = _latitude;
		this.city = _city;
		this.stateCode = _stateCode;
		this.countryCode = _countryCode;
		this.checkIn = _checkIn;
		this.checkOut = _checkOut;
		this.numOfGuests = _numOfGuests;
		this.numOfResults = _numOfResults;
		this.cacheLocation = _cacheLocation;
		this.cacheKey = _cacheKey;
		this.landmark = _landmark;
		this.useLatLong = _useLatLong;
		this.isUserCurrentLocation  = _isUserCurrentLocation ;
		this.isDealsOnly = isDealsOnly;
		this.hotelId=hotelId;
		this.topGuid = areaTopGuid;
		this.subGuid = areaSubGuid;
	}
	/**
	 * Compares fields in a fixed order and returns false at the first mismatch; string and boxed
	 * fields count as equal when both are null. The getClass check means a subclass instance never
	 * equals a plain instance of this class.
	 */
	@Override
	public boolean equals(final Object _obj) {
		if (this == _obj)
			return true;
		if (_obj == null)
			return false;
		if (getClass() != _obj.getClass())
			return false;
		final HotelAvailabilityRequestParams other = (HotelAvailabilityRequestParams) _obj;
		if (this.cacheKey == null) {
			if (other.cacheKey != null)
				return false;
		} else if (!this.cacheKey.equals(other.cacheKey))
			return false;
		if (this.cacheLocation == null) {
			if (other.cacheLocation != null)
				return false;
		} else if (!this.cacheLocation.equals(other.cacheLocation))
			return false;
		// Calendar.equals compares both the instant and calendar settings such as time zone and
		// leniency, so the same moment held in two time zones is unequal.
		if (this.checkIn == null) {
			if (other.checkIn != null)
				return false;
		} else if (!this.checkIn.equals(other.checkIn))
			return false;
		if (this.checkOut == null) {
			if (other.checkOut != null)
				return false;
		} else if (!this.checkOut.equals(other.checkOut))
			return false;
		if (this.city == null) {
			if (other.city != null)
				return false;
		} else if (!this.city.equals(other.city))
			return false;
		if (this.countryCode == null) {
			if (other.countryCode != null)
				return false;
		} else if (!this.countryCode.equals(other.countryCode))
			return false;
		if (this.hotelId == null) {
			if (other.hotelId != null)
				return false;
		} else if (!this.hotelId.equals(other.hotelId))
			return false;
		if (this.isDealsOnly != other.isDealsOnly)
			return false;
		if (this.isUserCurrentLocation != other.isUserCurrentLocation)
			return false;
		if (this.landmark == null) {
			if (other.landmark != null)
				return false;
		} else if (!this.landmark.equals(other.landmark))
			return false;
		// Double.equals compares bit patterns: NaN equals NaN, while 0.0 and -0.0 are unequal.
		if (this.latitude == null ? other.latitude != null
				: !this.latitude.equals(other.latitude))
			return false;
		if (this.longitude == null ? other.longitude != null
				: !this.longitude.equals(other.longitude))
			return false;
		if (this.numOfGuests != other.numOfGuests)
			return false;
		if (this.numOfResults != other.numOfResults)
			return false;
		if (this.stateCode == null) {
			if (other.stateCode != null)
				return false;
		} else if (!this.stateCode.equals(other.stateCode))
			return false;
		if (this.useLatLong != other.useLatLong)
			return false;
		return true;
	}

	/**
	 * Hashes exactly the sixteen fields that equals compares, with primitives boxed into the
	 * array, so equal requests always get equal hashes; a field added to equals must also be added
	 * here.
	 */
	@Override
	public int hashCode() {
		return Arrays.hashCode(new Object[] { cacheKey, cacheLocation, checkIn, checkOut, city,
				countryCode, hotelId, isDealsOnly, isUserCurrentLocation, landmark, latitude,
				longitude, numOfGuests, numOfResults, stateCode, useLatLong });
	}

	public String getAreaUIDisplay() {
		return areaUIDisplay;
	}

	public String getCacheKey() {
		return cacheKey;
	}

	public String getCacheLocation() {
		return cacheLocation;
	}

	/**
	 * Returns the stored Calendar itself; mutating it changes this request's hash code, which
	 * breaks lookups if the request is a key in a hash-based collection.
	 */
	public Calendar getCheckIn() {
		return checkIn;
	}

	public Calendar getCheckOut() {
		return checkOut;
	}

	public String getCity() {
		return city;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getLandmark() {
		return landmark;
	}
	
	public Double getLatitude() {
		return latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public int getNumOfGuests() {
		return numOfGuests;
	}

	public int getNumOfResults() {
		return numOfResults;
	}
	
	public Integer getRadius() {
		return radius;
	}
	
	public String getStateCode() {
		return stateCode;
	}
	
	/**
	 * @return the subGuid
	 */
	public String getSubGuid() {
		return subGuid;
	}
	
	/**
	 * @return the topGuid
	 */
	public String getTopGuid() {
		return topGuid;
	}

	public boolean isDealsOnly() {
		return isDealsOnly;
	}

	public boolean isUseLatLong() {
		return useLatLong;
	}

	public boolean isUserCurrentLocation() {
		return isUserCurrentLocation;
	}

	public void setAreaUIDisplay(final String areaUIDisplay) {
		this.areaUIDisplay = areaUIDisplay;
	}

	public void setCacheKey(final String cacheKey) {
		this.cacheKey = cacheKey;
	}

	public void setCacheLocation(final String cacheLocation) {
		this.cacheLocation = cacheLocation;
	}

	/**
	 * Stored by reference, so later changes to the passed Calendar also change equals and hashCode
	 * results.
	 */
	public void setCheckIn(final Calendar checkIn) {
		this.checkIn = checkIn;
	}

	public void setCheckOut(final Calendar checkOut) {
		this.checkOut = checkOut;
	}

	public void setCity(final String city) {
		this.city = city;
	}

	public void setCountryCode(final String countryCode) {
		this.countryCode = countryCode;
	}

	public void setDealsOnly(final boolean isDealsOnly) {
		this.isDealsOnly = isDealsOnly;
	}

	public void setIsUserCurrentLocation(final boolean isUserCurrentLocation) {
		this.isUserCurrentLocation = isUserCurrentLocation;

	}

	public void setLandmark(final String landmark) {
		this.landmark = landmark;
	}

	public void setLatitude(final Double latitude) {
		this.latitude = latitude;
	}
	
	public void setLongitude(final Double longitude) {
		this.longitude = longitude;
	}

	public void setNumOfGuests(final int numOfGuests) {
		this.numOfGuests = numOfGuests;
	}

	/**
	 * No range check is made; zero or negative values are stored as given.
	 */
	public void setNumOfResults(final int numOfResults) {
		this.numOfResults = numOfResults;
	}
	
	public void setRadius(final Integer radius) {
		this.radius = radius;
	}
	
	public void setStateCode(final String stateCode) {
		this.stateCode = stateCode;
	}
	
	/**
	 * @param subGuid the subGuid to set
	 */
	public void setSubGuid(final String subGuid) {
		this.subGuid = subGuid;
	}
	
	/**
	 * @param topGuid the topGuid to set
	 */
	public void setTopGuid(final String topGuid) {
		this.topGuid = topGuid;
	}

	public void setUseLatLong(final boolean useLatLong) {
		this.useLatLong = useLatLong;
	}
	
	public String gethotelId() {
		return hotelId;
	}
	public void sethotelId(String hotelId) {
		this.hotelId = hotelId;
	}
	
	
	/**
	 * Prints isUserCurrentLocation under the label isExactLocation and omits radius, the guids and
	 * the area display text.
	 */
	@Override
	public String toString() {
		return "HotelAvailabilityRequestParams [longitude=" + longitude
				+ ", latitude=" + latitude + ", city=" + city + ", stateCode="
				+ stateCode + ", countryCode=" + countryCode + ", checkIn="
				+ checkIn + ", checkOut=" + checkOut + ", numOfGuests="
				+ numOfGuests + ", numOfResults=" + numOfResults
				+ ", cacheLocation=" + cacheLocation + ", cacheKey=" + cacheKey
				+ ", landmark=" + landmark + ", useLatLong=" + useLatLong
				+ ", isExactLocation=" + isUserCurrentLocation + ", isDealsOnly="
				+ isDealsOnly + ", hotelId="+hotelId+"]";
	}

	
	
}
