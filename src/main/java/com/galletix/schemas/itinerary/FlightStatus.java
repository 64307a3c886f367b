/*
 * Read-only flight status exposing a color, a text and a code.
 */
package com.galletix.schemas.itinerary;

public interface FlightStatus {
    String getColor();

    String getText();

    String getCode();
}
