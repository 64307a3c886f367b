/*
 * Models one airport by its code, name, city, state and country, plus a display string built from
 * those values. The display string is built when the five-argument constructor or resolve runs,
 * and it then drives toString, equals and hashCode. isValidForParam matches a search prefix
 * against the code, city or name.
 */
package com.welderel.flightsearch;

import com.galletix.schemas.itinerary.Location;
import com.welderel.TripUtils;
import com.welderel.ui.ParamValidator;
import com.welderel.utils.StringUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

public class Airport implements ParamValidator, Serializable {

  private static final long serialVersionUID = 2L;

  private String airportCode;
  private String airportName;
  private String cityName;
  private String state;
  private String countryCode;
  /**
   * Cached display text. setCode and setName do not refresh it, so after either call toString and
   * equality still reflect the old values.
   */
  private String uiRepresentation;
  /**
   * Only resolve sets this. While it is null, isAllAirport falls back to looking for "all
   * airports" in the lowercased name.
   */
  private Boolean isAllAirports;

  public Airport() {
  }

  public Airport(String airportCode, String airportName, String cityName, String state, String countryCode) {
    this.airportCode = airportCode;
    this.airportName = airportName;
    this.cityName = cityName;
    this.state = state;
    this.countryCode = countryCode;
    buildUiRepresentation();
  }

  private void buildUiRepresentation() {
    // Example: city Oslo, no state, country NO, code OSL and name Gardermoen give "Oslo, NO -
    // (OSL) Gardermoen". The " - " separator is appended even when every part is blank.
    StringBuffer sb = new StringBuffer(TripUtils.nullToEmpty(cityName));
    if (TripUtils.isNotBlank(state)) {
      sb.append(" ").append(state);
    }
    if (TripUtils.isNotBlank(countryCode)) {
      sb.append(", ").append(countryCode);
    }
    sb.append(" - ");
    if (TripUtils.isNotBlank(airportCode)) {
      sb.append("(").append(TripUtils.nullToEmpty(airportCode)).append(") ");
    }
    sb.append(TripUtils.nullToEmpty(airportName));
    uiRepresentation = sb.toString();
  }

  public static Airport createFromFlight(String airportCode, Location location) {
    Airport airport = new Airport(airportCode, location.getName(), location.getCity(), location.getStateOrProvince(),
        location.getCountryCode());
    return airport;
  }

  /**
   * Two airports are equal when their display strings match, so airports whose fields differ but
   * render the same text compare equal.
   */
  @Override
  public boolean equals(Object airport) {
    return airport != null && this.toString().equals(airport.toString());
  }

  @Override
  public int hashCode() {
    return toString().hashCode();
  }

  public String getCityName() {
    return cityName;
  }

  public String getCode() {
    return airportCode;
  }

  public String getCountryCode() {
    return countryCode;
  }

  public String getName() {
    return airportName;
  }

  public String getUiRepresentation() {
    return uiRepresentation;
  }

  public boolean isAllAirport() {
    return isAllAirports == null ? (airportName != null && StringUtils.lowerCase(airportName).indexOf("all airports") >= 0) : isAllAirports;
  }

  @Override
  public boolean isValidForParam(String param) {
    // param itself is not normalized, so it matches only if already lowercased with its accents stripped.
    return (airportCode != null && StringUtils.lowerCase(StringUtils.stripAccents(airportCode)).startsWith(param)
        || cityName != null && StringUtils.lowerCase(StringUtils.stripAccents(cityName)).startsWith(param)
        || airportName != null && StringUtils.lowerCase(StringUtils.stripAccents(airportName)).startsWith(param));
  }

  /**
   * Reads a flag byte, then five UTF strings in the order country, code, city, name, state; that
   * order must match how the record was written. Bit 0x01 marks an all-airports entry. For such an
   * entry with a non-null fallback, the stored name is kept only if bit 0x02 is set and the name
   * is not blank, so flags 0x01 always yield the fallback as the name.
   */
  public void resolve(DataInputStream input, String autoDownloadSupportedAirportCode) throws IOException {
    byte flags = input.readByte();
    boolean isAuto = (flags & 0x01) == 0x01;
    countryCode = input.readUTF();
    airportCode = input.readUTF();
    cityName = input.readUTF();
    isAllAirports = isAuto ? Boolean.TRUE : Boolean.FALSE;
    String tempName = input.readUTF();
    airportName = (isAuto && autoDownloadSupportedAirportCode != null)
        ? (((flags & 0x02) == 0x02 && !StringUtils.isBlank(tempName)) ? tempName : autoDownloadSupportedAirportCode)
        : tempName;
    state = input.readUTF();
    buildUiRepresentation();
  }

  public void setCode(String airportCode) {
    this.airportCode = airportCode;
  }

  public void setName(String airportName) {
    this.airportName = airportName;
  }

  @Override
  public String toString() {
    return TripUtils.nullToEmpty(uiRepresentation);
  }

}
