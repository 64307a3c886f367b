/*
 * Describes a city with its name, identifiers, country and state, daylight-saving rule fields and
 * coordinates. A record is filled from one of three sources: a comma-separated line through
 * parseString, a Location, or a sequence of UTF strings through resolve. loadFromCVS turns a
 * stream of such lines into a static map keyed by city name that is built only once.
 * getUiFormatName supplies the display text that toString returns and isValidForParam matches
 * against.
 */
package com.galletix.weather;

import com.galletix.schemas.itinerary.Location;
import com.welderel.TripUtils;
import com.welderel.ui.ParamValidator;
import com.welderel.utils.StringUtils;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class CityRecord implements ParamValidator, Serializable {

	private static final long serialVersionUID = 1L;

	private static final int MS_IN_A_QUARTER_HOUR = 15 * 60 * 1000;
	public static final int QTR_HOUR = MS_IN_A_QUARTER_HOUR;

	private static final String STRING_SEPARATOR = ",";

	public String m_aStringName;
	public String m_aStringWeatherStation;
	public String m_aStringCityId;
	public byte m_iHasDst;
	public short m_iOffsetInQtrHour;
	public byte m_iStartDayOf;
	public byte m_iStartDay;
	public byte m_iStartMonth;
	public byte m_iEndDayOf;
	public byte m_iEndDay;
	public byte m_iEndMonth;
	public byte m_iDaylightBias;
	public short m_iLatitudeDegree;
	public short m_iLongtitudeDegree;
	public String mCountryCode;

	public String mStateCode;
    public String mCountryName;
    public String timeZone;
    public String mLatitudeDegree;
    public String mLongtitudeDegree;
    public String mUiRepresentation;

    /**
     * Built on the first loadFromCVS call and returned as is afterwards; the stream passed to
     * later calls is not read.
     */
    private static Map<String, CityRecord> cache = null;

    /**
     * A later line with the same name replaces the earlier record. The map is assigned before
     * reading, so an exception from a malformed line leaves a partly filled map that later calls
     * return.
     */
    public static synchronized Map<String, CityRecord> loadFromCVS(InputStream stream) throws IOException {
        if (cache == null) {
            cache = new HashMap<>();
            BufferedReader br = new BufferedReader(new InputStreamReader(stream));
            String vStr;
            CityRecord extra;
            while (((vStr = br.readLine()) != null)) {
                extra = CityRecord.parseString(vStr);
                cache.put(extra.m_aStringName, extra);
            }
        }
        return cache;
    }

	/**
	 * ctor
	 */
	public CityRecord() {
	}

	/**
	 * ctor from location
	 * 
	 * @param loc
	 */
	public CityRecord(Location loc) {
		// A null location leaves every field null.
		if (loc != null) {
			this.m_aStringName = loc.getCity();
			this.m_aStringWeatherStation = loc.getCityId();
			this.m_aStringCityId = loc.getLocationId();
            this.mCountryCode = loc.getCountryCode();
            this.mStateCode = loc.getStateOrProvince();
            this.timeZone = loc.getTimeZone();
		}
	}

	/**
	 * Parses a comma-separated string to a city record
	 * 
	 * @param aString
	 * @return
	 */
	public static CityRecord parseString(String aString)
	{
		CityRecord ret = new CityRecord();
		
		// StringTokenizer skips empty tokens, so an empty field shifts all later ones. A line
		// needs at least seventeen tokens or nextToken throws, and numbers outside the byte or
		// short range throw NumberFormatException. The start and end day values are stored one
		// higher than in the text, so 3 becomes 4, while months are kept unchanged.
		StringTokenizer st = new StringTokenizer(aString, CityRecord.STRING_SEPARATOR);
		ret.m_aStringName = st.nextToken();
		ret.m_iOffsetInQtrHour = Byte.parseByte(st.nextToken());
		ret.m_iHasDst = Byte.parseByte(st.nextToken());
		ret.m_iStartDayOf = Byte.parseByte(st.nextToken());
		ret.m_iStartDay = (byte)(Byte.parseByte(st.nextToken())+1);
		ret.m_iStartMonth = (byte)(Byte.parseByte(st.nextToken())+0);
		ret.m_iEndDayOf = Byte.parseByte(st.nextToken());
		ret.m_iEndDay = (byte)(Byte.parseByte(st.nextToken())+1);
		ret.m_iEndMonth = (byte)(Byte.parseByte(st.nextToken())+0);
		ret.m_iDaylightBias = Byte.parseByte(st.nextToken());
		ret.m_iLatitudeDegree = Short.parseShort(st.nextToken());
		ret.m_iLongtitudeDegree = Short.parseShort(st.nextToken());
		// Tokens thirteen and fourteen are read and discarded.
		st.nextToken();
		st.nextToken();
		ret.m_aStringWeatherStation = st.nextToken();
		ret.m_aStringCityId = st.nextToken();
		ret.mCountryCode = st.nextToken();
		
		return ret;
	}

	/**
	 * @return user interface city name, state if present, and country comma separated
	 */
	public String getUiFormatName() {
        // Yields "Name State, Country" when a state code is present, else "Name, Country", using
        // the country code.
        String stateCode = mStateCode;
		if (StringUtils.isBlank(stateCode)) {
            return m_aStringName + ", " + mCountryCode;
		} else {
			return m_aStringName + " " + stateCode + ", " + mCountryCode;
		}
	}

	@Override
	public boolean isValidForParam(String param){
		// Matches on a prefix of the lowercased display name with its accents stripped, so param is
		// expected in that same form.
		return StringUtils.lowerCase(StringUtils.stripAccents(toString())).startsWith(param);
	}

    /**
     * Reads nine strings in this fixed order, which the writer has to match; the daylight-saving
     * and numeric fields are left untouched. mUiRepresentation uses the country name rather than
     * the code, so it can differ from getUiFormatName.
     */
    public void resolve(DataInputStream in) throws IOException {
        m_aStringCityId = in.readUTF();
        m_aStringName = in.readUTF();
        mStateCode = in.readUTF();
        mCountryCode = in.readUTF();
        mCountryName = in.readUTF();
        mLatitudeDegree = in.readUTF();
            mLongtitudeDegree = in.readUTF();
            m_aStringWeatherStation = in.readUTF();
            timeZone = in.readUTF();
            mUiRepresentation = TripUtils.nullToEmpty(m_aStringName) + ((TripUtils.isNotBlank(mStateCode)) ? " " + mStateCode : "") + ", " + TripUtils.nullToEmpty(mCountryName);
    }

	@Override
	public String toString() {
		return getUiFormatName();
	}
}
