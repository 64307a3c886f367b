/*
 * View data for a hotel info screen: the base location followed by hotel id, name and chain code.
 * It is identified by persistable id 3, which ViewDataSerializer maps back to this class when
 * reading.
 */
package com.galletix.reporting.download.dto.viewdata;

import com.welderel.utils.DataStreams;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class HotelInfoDataDTO extends BaseLocationDataDTO {

	private String hotelId;
	private String hotelName;
	private String chainCode;

	@Override
	public void externalize(final DataOutput output) throws IOException {
		// The write order here must stay identical to the read order in internalize, or every
		// later field is read misaligned.
		super.externalize(output);
		DataStreams.writeNullableString(output, hotelId);
		DataStreams.writeNullableString(output, hotelName);
		DataStreams.writeNullableString(output, chainCode);
	}

	public String getChainCode() {
		return chainCode;
	}

	public String getHotelId() {
		return hotelId;
	}

	public String getHotelName() {
		return hotelName;
	}

	@Override
	public int getPersistableId() {
		// Must match case 3 in ViewDataSerializer.createViewData, or reading returns the wrong
		// class.
		return 3;
	}

	@Override
	public void internalize(final DataInput input) throws IOException {
		super.internalize(input);
		hotelId = DataStreams.readNullableString(input);
		hotelName = DataStreams.readNullableString(input);
		chainCode = DataStreams.readNullableString(input);
	}

	public void setChainCode(final String chainCode) {
		this.chainCode = chainCode;
	}

	public void setHotelId(final String hotelId) {
		this.hotelId = hotelId;
	}

	public void setHotelName(final String hotelName) {
		this.hotelName = hotelName;
	}
}
