/*
 * Parses a rent reference reply into an ordered list of name/value pairs. Only result code 404
 * carries data: a count followed by that many pairs of UTF strings. Any other code leaves params
 * as it was, which is null on a new object.
 */
package com.galletix.carbooking;

import com.galletix.booking.BookingResponse;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarBookingRentReference implements BookingResponse, Serializable {

	private static final long serialVersionUID = 4335740380418713647L;
	private List<WmUrlParams> params;

	public List<WmUrlParams> getParams() {
		return params;
	}

	public void resolve(DataInputStream stream) throws IOException {
		short result = stream.readShort();
		if (result == 404) {
			short length = stream.readShort();
			params = new ArrayList<WmUrlParams>();
			for (int i = 0; i < length; i++) {
				// Java evaluates arguments left to right, so the first string read becomes the
				// name and the second becomes the value.
				WmUrlParams param = new WmUrlParams(stream.readUTF(), stream.readUTF());
				params.add(param);
			}
		}
	}

	public void setParams(List<WmUrlParams> params) {
		this.params = params;
	}

	public static class WmUrlParams implements Serializable {

		private static final long serialVersionUID = 2569288863730293446L;
		public String name;
		public String value;
		
		public WmUrlParams(String n, String v) {
			name = n;
			value = v;
		}

	}
}
