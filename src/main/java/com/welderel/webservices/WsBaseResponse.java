/*
 * Parses a landmark response into a list of Landmark objects. It reads a short header that must be
 * 1, then one tagged object. A list tag holds an int count followed by that many tagged landmarks,
 * and each landmark holds a tagged name and two doubles.
 */
package com.welderel.webservices;

import com.galletix.schemas.itinerary.Landmark;
import com.welderel.utils.IOUtils;
import com.welderel.utils.Wlg;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class WsBaseResponse {

	private static final String                         TAG   = WsBaseResponse.class.getName();

	private List<Landmark> answer;
	protected String errorMessage  = null;

	/**
	 * True when an error message is set or the answer is null or empty, so a valid empty list also
	 * counts as an error.
	 */
	public boolean isHasError() {
		return (errorMessage != null) || (answer == null) || answer.isEmpty();
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Failures don't set errorMessage. They leave answer as it was, which is null on a first call.
	 * A top-level string gives a ClassCastException, which is caught below.
	 */
	public void handleResponse(final byte[] response) {
		ByteArrayInputStream in = null;
		DataInputStream inData = null;
		if (response != null) {
			try {
				in = new ByteArrayInputStream(response);
				inData = new DataInputStream(in);
				if (inData.readShort() == 1) {
					answer = (List<Landmark>) readObject(inData);
				} else {
					Wlg.e(TAG, "Wrong response code");
				}
			} catch (final Exception e) {
				Wlg.e(TAG, "Wrong stream format error=" + e.toString(), e);
			} finally {
				IOUtils.closeStreams(in, inData);
			}
		}
	}

	/**
	 * Tags 0x09 and 0x0b match the values of CONTACT_TYPE and CONTACTS_LIST_TYPE. An unknown tag
	 * returns null after reading only the tag.
	 */
	protected Object readObject(final DataInputStream in) throws IOException {
		final int type = in.readShort();
		Object value = null;
		switch (type) {
			case WsBaseManager.STRING_TYPE: {
				value = in.readUTF();
				break;
			}
			case 0x09: {
				
				final Landmark landmarkObject = new Landmark();
				// The name carries its own tag, so it is read recursively before the two
				// coordinates.
				landmarkObject.setName((String) readObject(in));
				landmarkObject.setLatitude(in.readDouble());
				landmarkObject.setLongtitude(in.readDouble());

				value = landmarkObject;
				break;
			}
			case 0x0b: {
				// Example list of one: 0x000B, int 1, 0x0009, 0x0016, UTF name, latitude,
				// longitude. A zero or negative count gives an empty list.
				final int objectsLength = in.readInt();

				final List<Landmark> ret = new ArrayList<Landmark>();

				for (int i = 0; i < objectsLength; i++) {
					// Each element must decode to a Landmark, so any other tag makes this cast
					// throw or add a null.
					final Landmark obj = (Landmark) readObject(in);

					ret.add(obj);
				}

				value = ret;
				break;
			}

			default: {
				break;
			}
		}
		return value;
	}

	public List<Landmark> getResult() {
		return answer;
	}
}
