/*
 * Decodes the outcome of a hotel room reservation from a DataInputStream. resolve first reads a
 * status short; zero leads to the booking details and optional guest names, and any other value
 * leads to an optional list of error messages. Both paths end by consuming one more short. Every
 * field is read strictly in stream order, so the sender's layout must match this read sequence
 * exactly.
 */
package com.galletix.booking;

import com.welderel.utils.DebugLog;
import com.welderel.utils.xml.serializer.XmlDateFormatter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Describe the booking model for the booking result item that will be displayed
 * 
 */
public class HotelRoomReservationResult implements BookingResponse, Serializable {

	private static final long serialVersionUID = -1305965776272444431L;
	private String[] guests;
	private long arrivalDate;
	private long departureDate;
	private String confirmation;
	private String hotelName;
	private String cancellationPolicy;
	private long providerAffilateNumber;
	private int resultStatus;
	private long hotelIdBooked;
	private String reservationStatusCode;
	private String cityName;
	private String stateOrProvince;
	private String countryName;
	private int numberOfRoomsBooked;
	private double roomRateTaxesAndFees;
	private double totalRoomsPriceNoTax;
	private String m_currencyCode;
	/**
	 * Starts empty, so getErrors never returns null; resolve appends to it, so resolving twice
	 * into one instance accumulates messages.
	 */
	private List<String> errors=new ArrayList<String>(); 

	public HotelRoomReservationResult() {

	}

	/**
	 * read array string
	 * 
	 * @param _dis
	 *            - data stream to read from
	 * @return string array or null if the length is not positive
	 * @throws IOException
	 *             if error occurred
	 */
	private String[] readStringArray(final DataInputStream _dis)
			throws IOException {
		String[] res = null;

		// The count is a signed short, so at most 32767 strings can be read; zero or a negative
		// count gives null, not an empty array.
		final short len = _dis.readShort();
		if (len > 0) {
			res = new String[len];
			for (int i = 0; i < len; i++) {
				res[i] = _dis.readUTF();
			}
		}
		return res;
	}

	public long getArrivalDate() {
		return arrivalDate;
	}

	public String getCancellationPolicy() {
		return cancellationPolicy;
	}

	public String getCityName() {
		return cityName;
	}

	public String getConfirmation() {
		return confirmation;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getCurrencyCode() {
		return m_currencyCode;
	}

	public long getDepartureDate() {
		return departureDate;
	}
	
	public List<String> getErrors(){
		return errors;
	}
	
	public String[] getGuests() {
		return guests;
	}
	public long getHotelIdBooked() {
		return hotelIdBooked;
	}
	public String getHotelName() {
		return hotelName;
	}
	public int getNumberOfRoomsBooked() {
		return numberOfRoomsBooked;
	}
	public long getProviderAffilateNumber() {
		return providerAffilateNumber;
	}
	public String getReservationStatusCode() {
		return reservationStatusCode;
	}
	public int getResultStatus() {
		return resultStatus;
	}
	public double getRoomRateTaxesAndFees() {
		return roomRateTaxesAndFees;
	}
	public String getStateOrProvince() {
		return stateOrProvince;
	}
	public double getTotalRoomsPriceNoTax() {
		return totalRoomsPriceNoTax;
	}

	/**
	 * resolve booking model for result item
	 * 
	 * @param _in
	 *            - data source
	 */
	@Override
	public void resolve(final DataInputStream _in) throws IOException {
		// read resultStatus
		resultStatus = _in.readShort();

		// Only status 0 carries booking details; for any other status those fields keep their
		// previous values, which are 0 or null on a new instance.
		if (resultStatus == 0) {
			final String arrivalText = _in.readUTF();
			final String departureText = _in.readUTF();
			// A bad date is logged instead of rethrown; both strings have already been consumed,
			// so the later reads stay aligned, and the affected dates keep their earlier values.
			try {
				arrivalDate = XmlDateFormatter.parseDate(arrivalText).getTime();
				departureDate = XmlDateFormatter.parseDate(departureText).getTime();
			} catch (ParseException e) {
				DebugLog.logErrorThrowable("hotelBooking", "wrong date fromat", e);
				e.printStackTrace();
			}
			confirmation = _in.readUTF();
			hotelName = _in.readUTF();
			reservationStatusCode = _in.readUTF();
			cancellationPolicy = _in.readUTF();
			providerAffilateNumber = _in.readLong();
			hotelIdBooked = _in.readLong();
			numberOfRoomsBooked = _in.readInt();
			// Read as 4-byte floats and widened to double, so these amounts carry only float
			// precision.
			roomRateTaxesAndFees = _in.readFloat();
			totalRoomsPriceNoTax = _in.readFloat();
			m_currencyCode = _in.readUTF();
			cityName = _in.readUTF();
			stateOrProvince = _in.readUTF();
			countryName = _in.readUTF();
			// in case guests exist read it
			if (_in.readShort() == 20) {
				// guests stays null when the marker short is not 20 or the count is not positive.
				guests = readStringArray(_in);
			}

		} else {
			// read the error message
			if (_in.readShort() == 20) {
				// A count of zero or less adds no messages.
				final short len = _in.readShort();
				if (len > 0) {
					for (int i = 0; i < len; i++) {
						errors.add(_in.readUTF());
					}
				}
			}
		}
		// trailing status code is read and ignored
		if (_in.readShort() != 6) {
		}
	}

}
