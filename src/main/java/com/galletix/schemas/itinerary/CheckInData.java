/*
 * Pairs an inbound and an outbound check-in page and writes or reads both as one record, inbound
 * first; either page may be null.
 */
package com.galletix.schemas.itinerary;

import com.welderel.utils.DataStreams;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class CheckInData implements Persistable{
	
	private CheckInWebPage inPage;
	private CheckInWebPage outPage;
	
	public CheckInWebPage getInPage() {
		return inPage;
	}
	
	public void setInPage(CheckInWebPage inPage) {
		this.inPage = inPage;
	}
	public CheckInWebPage getOutPage() {
		return outPage;
	}
	public void setOutPage(CheckInWebPage outPage) {
		this.outPage = outPage;
	}
	
	@Override
	public void externalize(DataOutput out) throws IOException {
		DataStreams.writeNullable( out, inPage );
		DataStreams.writeNullable( out, outPage );
		
	}
	
	@Override
	public void internalize(DataInput in) throws IOException {
		// Each page is expected as a boolean presence flag followed by its body, in the order
		// externalize writes them; the fields are assigned only after both reads succeed, so an
		// IOException leaves the previous pages in place.
		CheckInWebPage struct = null;
		if( DataStreams.readBoolean( in ) ) {
			struct = new CheckInWebPage();
			struct.internalize( in );
		}
		
		CheckInWebPage outStruct = null;
		if( DataStreams.readBoolean( in ) ) {
			outStruct = new CheckInWebPage();
			outStruct.internalize( in );
		}
		inPage = struct;
		outPage = outStruct;
	}
}
