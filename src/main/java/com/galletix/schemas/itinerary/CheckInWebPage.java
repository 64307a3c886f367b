/*
 * Describes one check-in web page: its URL, form parameters, priority, retry count, label and two
 * tri-state flags saying whether check-in and check-out are required. The Boolean setters encode
 * the flags as ints through encodeTriState, the is-methods decode them, and externalize and
 * internalize move every field through a stream record that begins with a marker byte.
 */
package com.galletix.schemas.itinerary;

import com.welderel.utils.DataStreams;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class CheckInWebPage implements Persistable {
	
	private String url;
	private HtmlPageParams params;
	private Integer priority;
	private Integer retryCount;
	private String label;
	private int checkinRequired = 0;
	private int checkoutRequired = 0;
	
	// 0 = unset, 1 = true, 2 = false
	public static int encodeTriState(Boolean v) {
		// Example: Boolean.FALSE encodes to 2 and null to 0, so a stored 0 can still be told apart
		// from an explicit false.
		return null==v ? 0 : v.booleanValue() ? 1 : 2;
	}

	public String getUrl(){return url;}
	public void setParams( HtmlPageParams params) {this.params = params;}
	public void setPriority(Integer priority) {this.priority = priority;}
	public void setUrl(String url) {this.url = url;}
	public HtmlPageParams getParams() {return params;}
	public void setCheckinRequired(Boolean checkinRequired) { this.checkinRequired = encodeTriState( checkinRequired );}
	public void setRetryCount(Integer retryCount) {this.retryCount = retryCount;}
	public void setLabel(String label) {this.label = label;}
	public Integer getPriority() {return priority;}
	public void setCheckoutRequired(Boolean checkoutRequired ) { this.checkoutRequired = encodeTriState( checkoutRequired );}
	public Integer getRetryCount() {return retryCount;}
	public String getLabel() {return label;}

	
	@Override
	public void externalize(DataOutput out) throws IOException {
		// internalize rejects the record with IOException "corrupt" unless this same byte comes
		// first, so a stream read out of step fails at once instead of yielding garbled fields.
		out.writeByte( 33 );
		DataStreams.writeNullableString( out, url );
		DataStreams.writeNullable( out, params );
		DataStreams.writeNullableInt( out, priority );
		DataStreams.writeNullableInt( out, retryCount );
		DataStreams.writeNullableString( out, label );
		
		// The flags are written as their encoded ints, not as booleans, so the unset state
		// survives a round trip.
		out.writeInt(checkinRequired);
		out.writeInt(checkoutRequired);
	}

	public boolean isCheckinRequired() {
		return checkinRequired==1;
	}

	public boolean isCheckoutRequired() {
		// An unset check-out flag falls back to check-in: with checkinRequired 1 and
		// checkoutRequired 0 this returns true, while an explicit 2 returns false whatever
		// check-in says.
		switch(checkoutRequired) {
		case 0: return checkinRequired==1;
		case 1: return true;
		default: return false;
		}
	}

	@Override
	public void internalize(DataInput in) throws IOException {
		int pmt = in.readByte();
		if( pmt!=33 ) throw new IOException("corrupt");
		url = DataStreams.readNullableString( in );
		HtmlPageParams struct = null;
		if( DataStreams.readBoolean( in ) ) {
			struct = new HtmlPageParams();
			struct.internalize( in );
		}
		params = struct;
		priority = DataStreams.readNullableInt( in );
		retryCount = DataStreams.readNullableInt( in );
		label = DataStreams.readNullableString( in );
		checkinRequired = in.readInt();
		checkoutRequired = in.readInt();
	}
}
