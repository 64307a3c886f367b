/*
 * Holds a flight status as code, text and color strings, exposed both through the ItineraryLabels
 * title, subtitle and description accessors and through the FlightStatus code, color and text
 * accessors, and persisted as three nullable strings in that field order. Static helpers replace a
 * null status with a shared NullFlightStatus instance and test for a red color.
 */
package com.galletix.schemas.itinerary;

import com.welderel.utils.DataStreams;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A flight's status: getTitle returns the code, getSubtitle the color and getDescription the text.
 */
public final class FlightStatusImpl
	implements ItineraryLabels, FlightStatus, Persistable
{
	public static final NullFlightStatus DEFAULT = new NullFlightStatus();
	/**
	 * Both constants refer to the same NullFlightStatus object, so nonNull and orDefault return an
	 * identical fallback.
	 */
	public static final FlightStatus EMPTY_FLIGHT_STATUS = DEFAULT;

	public static FlightStatus nonNull( FlightStatus status ) {
		return status==null ? EMPTY_FLIGHT_STATUS : status;
	}
	public static final ItineraryLabels orDefault( ItineraryLabels status ) {
		if( status==null ) return DEFAULT;
		return status;
	}

	public static boolean isRedColor( String color ) {
		// Matching ignores case, so "red" and "Red" both count, and a null color gives false
		// instead of throwing.
		return "RED".equalsIgnoreCase( color );
	}
	
	public static boolean isRedStatus( ItineraryLabels status ) {
		// getSubtitle() is the status color.
		return (status!=null) && isRedColor( status.getSubtitle() );
	}
	
	private
		String statusCode;
	private
		String statusText;
	private
		String statusColor;

	@Override
	public String getTitle() {	return statusCode; }
	@Override
	public String getSubtitle() { return statusColor; }
	public void setStatusColor( String statusColor ) { this.statusColor = statusColor; }
	
	@Override
	public String getDescription() { return statusText; }

	@Override
	public String getColor() { return statusColor; }
	@Override
	public String getText() { return statusText; }
	@Override
	public String getCode() { return statusCode; }

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	
	@Override
	public void externalize(DataOutput out) throws IOException {
		DataStreams.writeNullableString( out, statusCode );
		DataStreams.writeNullableString( out, statusText );
		DataStreams.writeNullableString( out, statusColor );
	}
	
	@Override
	public void internalize(DataInput in) {
		// Fields are read in the same order externalize writes them: code, text, color.
		statusCode = DataStreams.readNullableString( in );
		statusText = DataStreams.readNullableString( in );
		statusColor = DataStreams.readNullableString( in );
	}
}
