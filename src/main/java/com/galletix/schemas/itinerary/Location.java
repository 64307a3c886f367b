/*
 * Holds one place of an itinerary: address parts, city and country codes, coordinates, time zone
 * data and server flags. It is filled either field by field through the setters or by one of three
 * converting constructors. These take a weather city record, a reverse-geocoding result or a
 * parsed JSON location, and each copies only the fields its source carries, leaving the rest null.
 * isValidAddress is the coordinate check that isTheSameCoordinate relies on, getAddress formats
 * number and street, and clone gives a field-by-field copy.
 */
package com.galletix.schemas.itinerary;

import com.galletix.weather.CityRecord;
import com.welderel.geocoding.ReverseGeoCodingCity;
import com.welderel.utils.json.parser.JsonLocation;
import com.welderel.utils.xml.parser.XmlEntity;

import java.io.Serializable;

/**
 * A place of an itinerary item: address, city, country, coordinates and time zone data. cityId is
 * the weather city code and locationId the server's city id (see CityRecord(Location)).
 */
public class Location implements XmlEntity, Serializable, Cloneable
{
	private static final long serialVersionUID = 1L;

	private Long id;
	private String name;
	private String number;
	private String street;
	private String city;
	private String cityId;
	private String stateOrProvince;
	private String countryCode;
	private String countryName;
	private String zipCode;
	/**
	 * Boxed Doubles, so null means "unknown", which is what isValidAddress tests.
	 */
	private Double latitude;
	private Double longitude;
	private Double cityCenterLat;
	private Double cityCenterLon;
	private String mapIndicator;
	private String locationId;
	private String nearestLocationId;
	private String poiCode;
	private String timeZone;
	private Integer GMTOffset;
	private Integer DSTRule;

	public Location()
	{
	}

	/**
	 * A null record leaves every field null. No coordinates are copied from a record, so a
	 * Location built this way fails isValidAddress until they are set.
	 */
	public Location(CityRecord record)
	{
		if (record != null)
		{
			city = record.m_aStringName;
			cityId = record.m_aStringWeatherStation;
			locationId = record.m_aStringCityId;
			countryCode = record.mCountryCode;
			countryName = record.mCountryName;
			stateOrProvince = record.mStateCode;
			timeZone = record.timeZone;
		}
	}

	/**
	 * Unlike the CityRecord constructor, this one fills coordinates and the GMT offset, but not
	 * the country name.
	 */
	public Location(ReverseGeoCodingCity geoCity)
	{
		if (geoCity != null)
		{
			city = geoCity.getCityName();
			cityId = geoCity.getWeatherCode();
			locationId = geoCity.getCityId();
			countryCode = geoCity.getCountryCode();
			stateOrProvince = geoCity.getStateCode();
			latitude = geoCity.getLatitude();
			longitude = geoCity.getLongitude();
			timeZone = geoCity.getTimeZone();
			GMTOffset = geoCity.getTimeOffset();
		}
	}

	/**
	 * Each nested part (city, state, country, nearest airport) is checked for null on its own, so
	 * a JSON location without a country still keeps its city. The nearest airport's code is stored
	 * in nearestLocationId.
	 */
	public Location(JsonLocation loc)
	{
		if (loc != null)
		{
			name = loc.getName();
			latitude = loc.lat;
			longitude = loc.lon;
			timeZone = loc.timezone;
			if (loc.city != null)
			{
				city = loc.city.name;
				cityId = loc.city.code;
				locationId = loc.city.wmId;
			}
			if (loc.state != null)
				stateOrProvince = loc.state.code;
			if (loc.country != null)
			{
				countryCode = loc.country.code;
				countryName = loc.country.name;
			}
			if (loc.nearestAirport != null)
				nearestLocationId = loc.nearestAirport.code;
		}
	}

	/**
	 * An address is usable for booking and maps only when both coordinates are known.
	 */
	public boolean isValidAddress()
	{
		return latitude != null && longitude != null;
	}

	/**
	 * True when both locations have the same known coordinates.
	 */
	public boolean isTheSameCoordinate(Location other)
	{
		// isValidAddress is checked first so that latitude.equals cannot throw on this object; if
		// other lacks coordinates, equals(null) yields false. Double.equals compares exact values,
		// so 40.0 and 40.0000001 differ, and 0.0 differs from -0.0.
		return other != null && isValidAddress() && latitude.equals(other.latitude) && longitude.equals(other.longitude);
	}

	/**
	 * The server's MapIndicator marks the locations that belong on the trip (its map and city
	 * list).
	 */
	public boolean isInTripLocation()
	{
		// A null indicator gives false, because equalsIgnoreCase(null) is false; "TRUE" and "1"
		// give true, but "yes" or "01" do not.
		return "true".equalsIgnoreCase(mapIndicator) || "1".equals(mapIndicator);
	}

	/**
	 * Number and street joined, or null when neither is known.
	 */
	public String getAddress()
	{
		// Both parts are trimmed, and blank ones are skipped: number " 12 " and street "Main St"
		// give "12 Main St", street alone gives "Main St", and both blank or null give null rather
		// than "".
		StringBuilder sb = new StringBuilder();
		if (number != null && number.trim().length() > 0)
			sb.append(number.trim());
		if (street != null && street.trim().length() > 0)
		{
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(street.trim());
		}
		return sb.length() == 0 ? null : sb.toString();
	}

	@Override
	public Location clone()
	{
		try
		{
			// Shallow copy; every field is a String or boxed number, which are immutable, so
			// setters on the copy do not affect the original.
			return (Location) super.clone();
		} catch (CloneNotSupportedException e)
		{
			// The class implements Cloneable, so this branch is not expected to run.
			throw new AssertionError(e);
		}
	}

	public Long getId() { return id; }
	public void setId(Long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getNumber() { return number; }
	public void setNumber(String number) { this.number = number; }
	public String getStreet() { return street; }
	public void setStreet(String street) { this.street = street; }
	public String getCity() { return city; }
	public void setCity(String city) { this.city = city; }
	public String getCityId() { return cityId; }
	public void setCityId(String cityId) { this.cityId = cityId; }
	public String getStateOrProvince() { return stateOrProvince; }
	public void setStateOrProvince(String stateOrProvince) { this.stateOrProvince = stateOrProvince; }
	public String getCountryCode() { return countryCode; }
	public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
	public String getCountryName() { return countryName; }
	public void setCountryName(String countryName) { this.countryName = countryName; }
	public String getZipCode() { return zipCode; }
	public void setZipCode(String zipCode) { this.zipCode = zipCode; }
	public Double getLatitude() { return latitude; }
	public void setLatitude(Double latitude) { this.latitude = latitude; }
	public Double getLongitude() { return longitude; }
	public void setLongitude(Double longitude) { this.longitude = longitude; }
	public Double getCityCenterLat() { return cityCenterLat; }
	public void setCityCenterLat(Double cityCenterLat) { this.cityCenterLat = cityCenterLat; }
	public Double getCityCenterLon() { return cityCenterLon; }
	public void setCityCenterLon(Double cityCenterLon) { this.cityCenterLon = cityCenterLon; }
	public String getMapIndicator() { return mapIndicator; }
	public void setMapIndicator(String mapIndicator) { this.mapIndicator = mapIndicator; }
	public String getLocationId() { return locationId; }
	public void setLocationId(String locationId) { this.locationId = locationId; }
	public String getNearestLocationId() { return nearestLocationId; }
	public void setNearestLocationId(String nearestLocationId) { this.nearestLocationId = nearestLocationId; }
	public String getPoiCode() { return poiCode; }
	public void setPoiCode(String poiCode) { this.poiCode = poiCode; }
	public String getTimeZone() { return timeZone; }
	public void setTimeZone(String timeZone) { this.timeZone = timeZone; }
	public Integer getGMTOffset() { return GMTOffset; }
	public void setGMTOffset(Integer GMTOffset) { this.GMTOffset = GMTOffset; }
	public Integer getDSTRule() { return DSTRule; }
	public void setDSTRule(Integer DSTRule) { this.DSTRule = DSTRule; }
}
