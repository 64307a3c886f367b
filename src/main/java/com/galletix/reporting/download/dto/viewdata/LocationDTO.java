/*
 * Location description stored inside view data and written to a binary stream field by field.
 * from() copies it from hotel search parameters. externalize and internalize process the same nine
 * fields in the same order, each as a nullable value, so a stream written by one is read back by
 * the other. Coordinates and radius are boxed types, so a missing value stays null instead of
 * becoming 0.
 */
package com.galletix.reporting.download.dto.viewdata;

import com.galletix.booking.HotelAvailabilityRequestParams;
import com.welderel.utils.DataStreams;
import com.welderel.utils.LoadedInRuntime;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class LocationDTO implements LoadedInRuntime, Persistable {

	private String cityName;
	private String stateCode;
	private String countryCode;
	private Double lat;
	private Double lon;
	private Integer radius;
	private String name;
	private String type;
	private String placeId;

	/**
	 * A null search gives a null location. Type and placeId are always left null here because the
	 * search parameters supply neither.
	 */
	public static LocationDTO from(final HotelAvailabilityRequestParams search) {
		LocationDTO res = null;
		if (search != null) {
			res = new LocationDTO();
			res.cityName = search.getCity();
			res.stateCode = search.getStateCode();
			res.countryCode = search.getCountryCode();
			res.lat = search.getLatitude();
			res.lon = search.getLongitude();
			res.radius = search.getRadius();
			// The display name is the area text shown in the UI.
			res.name = search.getAreaUIDisplay();
			res.type = null;
			res.placeId = null;
		}
		return res;
	}

	@Override
	public void externalize(final DataOutput output) throws IOException {
		DataStreams.writeNullableString(output, cityName);
		DataStreams.writeNullableString(output, stateCode);
		DataStreams.writeNullableString(output, countryCode);
		DataStreams.writeNullableDouble(output, lat);
		DataStreams.writeNullableDouble(output, lon);
		DataStreams.writeNullableInt(output, radius);
		DataStreams.writeNullableString(output, name);
		DataStreams.writeNullableString(output, type);
		DataStreams.writeNullableString(output, placeId);
	}

	public String getCityName() {
		return cityName;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public Double getLat() {
		return lat;
	}

	public Double getLon() {
		return lon;
	}

	public String getName() {
		return name;
	}

	public String getPlaceId() {
		return placeId;
	}

	public Integer getRadius() {
		return radius;
	}

	public String getStateCode() {
		return stateCode;
	}

	public String getType() {
		return type;
	}

	@Override
	public void internalize(final DataInput input) throws IOException {
		cityName = DataStreams.readNullableString(input);
		stateCode = DataStreams.readNullableString(input);
		countryCode = DataStreams.readNullableString(input);
		lat = DataStreams.readNullableDouble(input);
		lon = DataStreams.readNullableDouble(input);
		radius = DataStreams.readNullableInt(input);
		name = DataStreams.readNullableString(input);
		type = DataStreams.readNullableString(input);
		placeId = DataStreams.readNullableString(input);
	}

	public void setCityName(final String cityName) {
		this.cityName = cityName;
	}

	public void setCountryCode(final String countryCode) {
		this.countryCode = countryCode;
	}

	public void setLat(final Double lat) {
		this.lat = lat;
	}

	public void setLon(final Double lon) {
		this.lon = lon;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setPlaceId(final String placeId) {
		this.placeId = placeId;
	}

	public void setRadius(final Integer radius) {
		this.radius = radius;
	}

	public void setStateCode(final String stateCode) {
		this.stateCode = stateCode;
	}

	public void setType(final String type) {
		this.type = type;
	}
}
