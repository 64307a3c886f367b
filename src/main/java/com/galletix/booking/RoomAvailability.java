/*
 * Describes one room offer in two independent ways: the five-argument constructor fills title,
 * subtitle, breakfast, policy and price, while resolve fills the rest from the binary booking
 * stream and leaves those five untouched. resolve reads fixed fields first, then three tagged
 * sections in order: 204 with per-date rates, 205 with smoking preferences, and 205 again with bed
 * types. A section with another tag or a non-positive count reads nothing more and leaves its
 * arrays null. Arrays filled from the same section are parallel and share one index.
 */
package com.galletix.booking;

import com.welderel.utils.DebugLog;
import com.welderel.utils.xml.serializer.XmlDateFormatter;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.text.ParseException;

public class RoomAvailability implements BookingResponse, Serializable {
    private static final long serialVersionUID = -5373085241129777496L;

	public RoomAvailability() {}

    /**
     * Builds a display-only offer; resolve never sets these five fields, and this constructor sets
     * nothing else.
     */
    public RoomAvailability(String title, String subtitle, String breakfast, String policy, float price) {
        this.title = title;
        this.subtitle = subtitle;
        this.breakfast = breakfast;
        this.policy = policy;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getBreakfast() {
        return breakfast;
    }

    public String getPolicy() {
        return policy;
    }

    public float getPrice() {
        return price;
    }


    private String roomUniqueKey;
		
    private long hotelId;
    
	private String cancellationPolicyDescription;
	private String typeCode;
	private String typeDescription;
	private String promoDescription;
	private String promoDeetailText;
	private float chargeRoomTaxesAndFees;
	private float chargeRoomTotal;
	private String[] bedTypeDescription;
	private String[] bedTypeId;
	/**
	 * Epoch milliseconds from Date.getTime for each parsed date, exposed by getDates.
	 */
	private long[] datesMillis;
	private float[] baseRates;
	private float[] promoRates;
	private String[] currencyCodes;
	private String[] smokingPreferenceName;
	private String[] smokingPreferenceCode;

    private String breakfast;
    private String title;
    private String subtitle;
    private String policy;
    private float price;

	public float[] getBaseRates() {
		return baseRates;
	}

	public String[] getBedTypeDescription() {
		return bedTypeDescription;
	}

	public String[] getBedTypeId() {
		return bedTypeId;
	}

	public String getCancellationPolicyDescription() {
		return cancellationPolicyDescription;
	}

	public float getChargeRoomTaxesAndFees() {
		return chargeRoomTaxesAndFees;
	}

	public float getChargeRoomTotal() {
		return chargeRoomTotal;
	}

	public String[] getCurrencyCodes() {
		return currencyCodes;
	}

	public long[] getDates() {
		return datesMillis;
	}

	public long getHotelId() {
		return hotelId;
	}

	public String getPromoDeetailText() {
		return promoDeetailText;
	}

	public String getPromoDescription() {
		return promoDescription;
	}

	public float[] getPromoRates() {
		return promoRates;
	}

	public String getRoomUniqueKey() {
		return roomUniqueKey;
	}

	public String[] getSmokingPreferenceCode() {
		return smokingPreferenceCode;
	}

	public String[] getSmokingPreferenceName() {
		return smokingPreferenceName;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public String getTypeDescription() {
		return typeDescription;
	}
	
	/**
	 * The fixed fields come first with no tags: unique key, a long hotel id, cancellation text,
	 * type code, type description, promo description, promo detail, then taxes and total as
	 * floats.
	 */
	public void resolve(DataInputStream in) throws IOException {
	
        roomUniqueKey = in.readUTF();
        hotelId = in.readLong();
		cancellationPolicyDescription = in.readUTF();

		// type
		typeCode = in.readUTF();
		
		// description
		typeDescription = in.readUTF();

		// promotional rate identifier
		promoDescription = in.readUTF();

		// promotional detail
		promoDeetailText = in.readUTF();

		// taxes
		chargeRoomTaxesAndFees = in.readFloat();
		
		// charge total
		chargeRoomTotal = in.readFloat();

		short code = in.readShort();
		if (code == 204) {

			short count = in.readShort();
			if (count > 0) {

				// Each of the count entries holds a date string, a base rate float, a promo rate
				// float and a currency string; for count 2, all four arrays get length 2 and index
				// 1 holds the second date's values.
				datesMillis = new long[count];
				baseRates = new float[count]; 
				promoRates = new float[count];
				currencyCodes = new String[count];
				
				for (int i=0;i<count;i++) {
					String date = in.readUTF();
					// A date that fails to parse is logged, its slot keeps 0, and the loop still
					// reads that entry's rates and currency, so the stream stays aligned.
					try {
						datesMillis[i] = XmlDateFormatter.parseDate(date).getTime();
					} catch (ParseException ex) {
						DebugLog.logErrorThrowable("hotelBooking", "wrong date fromat", ex);
						ex.printStackTrace();
					}
					baseRates[i] = in.readFloat(); 
					promoRates[i] = in.readFloat();
					currencyCodes[i] = in.readUTF();
				}
			}
		}
		
		code = in.readShort();
		if (code == 205) {

			short count = in.readShort();
			if (count > 0) {

				smokingPreferenceName = new String[count]; 
				smokingPreferenceCode = new String[count];
				
				for (int i=0;i<count;i++) {
					// Each smoking pair is read code first, then name.
					smokingPreferenceCode[i] = in.readUTF();
					smokingPreferenceName[i] = in.readUTF();
				}
			}
		}
		
		// The bed-type section is also tagged 205; only its position tells it apart from the
		// smoking section.
		code = in.readShort();
		if (code == 205) {

			short count = in.readShort();
			if (count > 0) {

				bedTypeDescription = new String[count]; 
				bedTypeId = new String[count];
				
				for (int i=0;i<count;i++) {
					// Bed pairs are read the other way round: description first, then id.
					bedTypeDescription[i] = in.readUTF();
					bedTypeId[i] = in.readUTF();
				}
			}
		}
	}
}
