/*
 * Parses a reservation details reply into titled sections of text lines, or into error messages.
 * On status 0 it reads a section count, then for each section a title, a line count and the lines,
 * and passes the lines to setLinesArray so each section's joined text is built. A nonzero status
 * is followed by a short that, when 20, introduces an error count and messages; any other code
 * ends parsing.
 */
package com.galletix.carbooking;

import com.galletix.booking.BookingResponse;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarReservationDetailsResponse implements BookingResponse, Serializable {

	private static final long serialVersionUID = 755716475105709429L;

	private List<CarReservationDetailSubType> carReservationDetailSubTypeList;
	
	private List<String> errors;
	
	private int resultStatus;
	
	public List<CarReservationDetailSubType> getCarReservationDetailSubTypeList() {
		return carReservationDetailSubTypeList;
	}

	public List<String> getErrors() {
		return errors;
	}

	public void resolve(DataInputStream stream) throws IOException {
		resultStatus = stream.readShort();
		if (resultStatus == 0) {
			short length = stream.readShort();
			// A count of zero or less leaves the section list null rather than empty.
			if (length > 0) {
				carReservationDetailSubTypeList = new ArrayList<CarReservationDetailSubType>();
				for (int i = 0; i < length; i++) {
					CarReservationDetailSubType entry = new CarReservationDetailSubType();
					entry.title = stream.readUTF();
					short entriesLength = stream.readShort();
					ArrayList<String> entries = new ArrayList<String>();
					for (int j = 0; j < entriesLength; j++) {
						entries.add(stream.readUTF());
					}
					entry.setLinesArray(entries);
					carReservationDetailSubTypeList.add(entry);
				}
			}	
		}
		else if (stream.readShort() == 20) {
			short length = stream.readShort();
			// The error list is created here even for a count of zero, so callers see an empty
			// list rather than null.
			errors = new ArrayList<String>();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					errors.add(stream.readUTF());
				}
			}
		}
		
	}

	public void setCarReservationDetailSubTypeList(
			List<CarReservationDetailSubType> carReservationDetailSubTypeList) {
		this.carReservationDetailSubTypeList = carReservationDetailSubTypeList;
	}

	public void setErrors(List<String> errors) {
		this.errors = errors;
	}
	
}
