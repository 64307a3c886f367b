package com.galletix.booking;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Describes an hotel Availability element.
 * 
 */
public class HotelAvailability implements BookingResponse, Serializable {
	/**
	 * Changing this value breaks deserialization of instances written under the old one.
	 */
	private static final long	serialVersionUID	= -8086892914406901655L;
	private float				m_starRating;
	private double				m_fromPrice;
	private double				m_latitude;
	private double				m_longitude;
	private long				m_hotelId;
	private String				m_hrnQuoteKey;
	private String				m_hotelName;
	private String				m_promotion;
	private String				m_hotelBrand;
	private String				m_currencyCode;
	private double				m_basePrice;
	private String				m_imageUrl;

	
	/**
	 * Leaves every field at its default; resolve overwrites all of them.
	 */
	public HotelAvailability() { }

	/**
	 * c'tor with relevant data
	 * 
	 * @param _hotelId
	 *            unique id
	 * @param _hrnQuoteKey
	 *            quote key
	 * @param _hotelName
	 *            hotel display name
	 * @param _startRating
	 *            hotel rating
	 * @param _latitude
	 *            hotel latitude
	 * @param _longitude
	 *            hotel longitude
	 */
	public HotelAvailability(final long _hotelId, final String _hrnQuoteKey, final String _hotelName,
			final float _startRating, final double _latitude, final double _longitude) {
		m_hotelId = _hotelId;
		m_hrnQuoteKey = _hrnQuoteKey;
		m_hotelName = _hotelName;
		m_starRating = _startRating;
		m_latitude = _latitude;
		m_longitude = _longitude;
	}

	/**
	 * filter by hotel name and brand
	 * 
	 * @param _forWhat
	 *            search string
	 * @return true if match was found, otherwise false
	 */
	public boolean filter(final String _forWhat) {
		// Only the stored name and brand are lower-cased, so the search text must already be lower
		// case. For example, "grand" matches a hotel named "Grand Plaza", but "Grand" does not. A
		// null name or brand simply cannot match.
		return (m_hotelName != null && m_hotelName.toLowerCase().contains(_forWhat))
				|| (m_hotelBrand != null && m_hotelBrand.toLowerCase().contains(_forWhat));
	}

	public double getBasePrice() {
		return m_basePrice;
	}

	public String getCurrencyCode() {
		return m_currencyCode;
	}

	/**
	 * get from price
	 * 
	 * @return from price
	 */
	public double getFromPrice() {
		return m_fromPrice;
	}

	/**
	 * get hotel brand name
	 * 
	 * @return hotel brand name
	 */
	public String getHotelBrand() {
		return m_hotelBrand;
	}

	/**
	 * get hotel id
	 * 
	 * @return hotel long unique id
	 */
	public long getHotelId() {
		return m_hotelId;
	}

	/**
	 * get hotel display name
	 * 
	 * @return hotel name
	 */
	public String getHotelName() {
		return m_hotelName;
	}

	public String getHrnQuoteKey() {
		return m_hrnQuoteKey;
	}
	/**
	 * get hotel image url
	 * 
	 * @return hotel image url
	 */
	public String getImageUrl() {
		return m_imageUrl;
	}

	/**
	 * get hotel latitude
	 * 
	 * @return latitude
	 */
	public double getLatitude() {
		return m_latitude;
	}

	/**
	 * get hotel longitude
	 * 
	 * @return longitude
	 */
	public double getLongitude() {
		return m_longitude;
	}

	/**
	 * get hotel promotion text
	 * 
	 * @return promotion text
	 */
	public String getPromotion() {
		return m_promotion;
	}

	/**
	 * get hotel star rating info
	 * 
	 * @return float star rating
	 */
	public float getStarRating() {
		return m_starRating;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void resolve(final DataInputStream _data) throws IOException {
		// Fields are read in the exact order the stream writes them, which differs from the
		// constructor's parameter order. Reordering or removing a read shifts every later value.
		// Each readUTF expects a two-byte length prefix.
		m_hotelId = _data.readLong();
		m_hrnQuoteKey = _data.readUTF();
		m_hotelName = _data.readUTF();
		m_starRating = _data.readFloat();
		m_fromPrice = _data.readDouble();
		m_latitude = _data.readDouble();
		m_longitude = _data.readDouble();
		m_promotion = _data.readUTF();
		m_hotelBrand = _data.readUTF();
		m_imageUrl = _data.readUTF();
		m_basePrice = _data.readDouble();
		m_currencyCode = _data.readUTF();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// A null name prints as "null".
		return String.format("%s", m_hotelName);
	}
}
