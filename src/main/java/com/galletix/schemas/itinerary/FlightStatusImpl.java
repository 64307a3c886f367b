package com.galletix.schemas.itinerary;

import com.welderel.utils.DataStreams;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The getters are crossed: getTitle returns the color, getSubtitle the text and getDescription the
 * code.
 */
public final class FlightStatusImpl
	implements CertificateVariantB, Persistable
{
	public static final NullFlightStatus DEFAULT = new NullFlightStatus();
	/**
	 * This never returns null; a missing status becomes the shared DEFAULT instance.
	 */
	public static final CertificateVariantB orDefault( CertificateVariantB status ) {
		if( status==null ) return DEFAULT;
		return status;
	}

	public static boolean isRedColor( String color ) {
		// The comparison ignores case and tolerates null, because equalsIgnoreCase on a literal
		// returns false for null.
		return "RED".equalsIgnoreCase( color );
	}
	
	public static boolean isRedStatus( CertificateVariantB status ) {
		// This checks getSubtitle(), which for this class returns statusText.
		return (status!=null) && isRedColor( status.getSubtitle() );
	}
	
	private
		String statusCode;
	private
		String statusText;
	private
		String statusColor;

	@Override
	public String getTitle() {	return statusColor; }
	@Override
	public String getSubtitle() { return statusText; }
	public void setStatusColor( String statusColor ) { this.statusColor = statusColor; }
	
	@Override
	public String getDescription() { return statusCode; }

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
	
	@Override
	public void externalize(DataOutput out) throws IOException {
		// Field order here must match internalize: code, text, color.
		DataStreams.writeNullableString( out, statusCode );
		DataStreams.writeNullableString( out, statusText );
		DataStreams.writeNullableString( out, statusColor );
	}
	
	@Override
	public void internalize(DataInput in) {
		statusCode = DataStreams.readNullableString( in );
		statusText = DataStreams.readNullableString( in );
		statusColor = DataStreams.readNullableString( in );
	}
}
