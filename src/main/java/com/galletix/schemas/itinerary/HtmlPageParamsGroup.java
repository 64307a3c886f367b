/*
 * Holds a titled group of page parameters with a note and a mandatory flag, and persists title,
 * mandatory, note and parameters in that order. It serves as its own ListReader when reading the
 * parameter list, with readItem building one HtmlPageParam per element.
 */
package com.galletix.schemas.itinerary;

import com.welderel.utils.DataStreams;
import com.welderel.utils.ListReader;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HtmlPageParamsGroup
	implements Persistable, ListReader
{
	
	private
		String title;
	private
		String note;
	/**
	 * Null until the first addParam or internalize; getParams returns this live list or null.
	 */
	private
		ArrayList<HtmlPageParam> params;
	private
		boolean mandatory = false;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getNote() {
		return note;
	}
	public boolean isMandatory() {
		return mandatory;
	}
	public void setMandatory( Boolean v ) {
		// nullable
		final boolean n = null==v ? false : v.booleanValue(); 
		mandatory = n;
	}
	public ArrayList<HtmlPageParam> getParams() {
		return params;
	}
	
	public HtmlPageParam readParam(DataInput in) {
		HtmlPageParam struct = new HtmlPageParam();
		struct.internalize( in);
		return struct;
	}
	
	public void addParam(HtmlPageParam v) {
		ArrayList<HtmlPageParam> list = params;
		if( list==null ) params = list = new ArrayList<HtmlPageParam>();
		
		list.add( v );
	}
	
	@Override
	public Object readItem(DataInput in) { return readParam(in); }

	public ArrayList<HtmlPageParam> newParamList() {
		return new ArrayList<HtmlPageParam>();
	}
	@Override
	public List loadFromFile() { return newParamList(); }

	@Override
	public void externalize(DataOutput out) throws IOException {
		DataStreams.writeNullableString( out, title );
		DataStreams.writeBoolean( out, mandatory );
		DataStreams.writeNullableString(out, note);
		DataStreams.writePersistableList( out, params);
	}

	@Override
	public void internalize(DataInput in) throws IOException {
		// Reads in the order externalize writes; changing one side without the other shifts every
		// later field.
		title = DataStreams.readNullableString( in );
		mandatory = DataStreams.readBooleanByte( in );
		note = DataStreams.readNullableString( in );
		params = DataStreams.readListInto( this, in, params );
	}
}
