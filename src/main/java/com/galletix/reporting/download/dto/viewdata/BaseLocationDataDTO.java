/*
 * Shared base for view data that carries an optional location. Subclasses call super first in both
 * externalize and internalize, so the location always comes before their own fields in the stream.
 */
package com.galletix.reporting.download.dto.viewdata;

import com.welderel.utils.DataStreams;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class BaseLocationDataDTO implements ViewDataDTO {

	private LocationDTO location;

	@Override
	public void externalize(final DataOutput output) throws IOException {
		final LocationDTO current = this.location;
		// The location body is written only when writeNullable reports it present, matching the
		// readBoolean check in internalize.
		if (DataStreams.writeNullable(output, (Object) current)) {
			current.externalize(output);
		}
	}

	public LocationDTO getLocation() {
		return location;
	}

	@Override
	public void internalize(final DataInput input) throws IOException {
		LocationDTO temp = null;
		if (DataStreams.readBoolean(input)) {
			temp = new LocationDTO();
			temp.internalize(input);
		}
		// An absent location resets the field to null and overwrites any earlier value.
		this.location = temp;
	}

	public void setLocation(final LocationDTO location) {
		this.location = location;
	}
}
