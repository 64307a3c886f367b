/*
 * Holds one page parameter as four nullable strings, name, value, type and format, and writes or
 * reads them as a stream record.
 */
package com.galletix.schemas.itinerary;

import com.welderel.utils.DataStreams;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class HtmlPageParam implements Persistable {
	
	private
		String name;
	private
		String value;
	private
		String type;
	private
		String format;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getFormat() {
		return format;
	}
	public void setFormat(String format) {
		this.format = format;
	}

	@Override
	public void externalize(DataOutput out) throws IOException {
		// The write order here must match the read order in internalize, since only the values are
		// written, one after another, with nothing naming them.
		DataStreams.writeNullableString( out, name );
		DataStreams.writeNullableString( out, value );
		DataStreams.writeNullableString( out, type );
		DataStreams.writeNullableString( out, format );
	}

	@Override
	public void internalize(DataInput in) {
		// Every field is overwritten, so a reused instance keeps nothing from earlier content.
		name = DataStreams.readNullableString( in );
		value = DataStreams.readNullableString( in );
		type = DataStreams.readNullableString( in );
		format = DataStreams.readNullableString( in );
	}

}
