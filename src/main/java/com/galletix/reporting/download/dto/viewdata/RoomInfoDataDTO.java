/*
 * View data for a room detail screen. It adds hotel identity, room type, rate plan, rate type and
 * a total amount with currency code after the base location. It is identified by persistable id 4,
 * which ViewDataSerializer maps back to this class. externalize and internalize each handle the
 * location first, then the eight fields in the same fixed order, all nullable.
 */
package com.galletix.reporting.download.dto.viewdata;

import com.welderel.utils.DataStreams;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class RoomInfoDataDTO extends BaseLocationDataDTO {

	private String hotelId;
	private String hotelName;
	private String chainCode;
	private String roomTypeCode;
	private String ratePlanId;
	private String rateTypeCode;
	/**
	 * Boxed, so an unknown total stays null rather than 0; its currency is kept separately in
	 * totalCurrCode.
	 */
	private Double totalAmount;
	private String totalCurrCode;

	@Override
	public void externalize(final DataOutput output) throws IOException {
		// Location comes first, so the subclass fields start only after it.
		super.externalize(output);
		DataStreams.writeNullableString(output, hotelId);
		DataStreams.writeNullableString(output, hotelName);
		DataStreams.writeNullableString(output, chainCode);
		DataStreams.writeNullableString(output, roomTypeCode);
		DataStreams.writeNullableString(output, ratePlanId);
		DataStreams.writeNullableString(output, rateTypeCode);
		// Written with the double variant, while its neighbours use the string variant;
		// internalize must use the matching reader at the same position.
		DataStreams.writeNullableDouble(output, totalAmount);
		DataStreams.writeNullableString(output, totalCurrCode);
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
		// Must match case 4 in ViewDataSerializer.createViewData.
		return 4;
	}

	public String getRatePlanId() {
		return ratePlanId;
	}

	public String getRateTypeCode() {
		return rateTypeCode;
	}

	public String getRoomTypeCode() {
		return roomTypeCode;
	}

	public Double getTotalAmount() {
		return totalAmount;
	}

	public String getTotalCurrCode() {
		return totalCurrCode;
	}

	@Override
	public void internalize(final DataInput input) throws IOException {
		// The order must mirror externalize exactly, including the double at the seventh position.
		super.internalize(input);
		hotelId = DataStreams.readNullableString(input);
		hotelName = DataStreams.readNullableString(input);
		chainCode = DataStreams.readNullableString(input);
		roomTypeCode = DataStreams.readNullableString(input);
		ratePlanId = DataStreams.readNullableString(input);
		rateTypeCode = DataStreams.readNullableString(input);
		totalAmount = DataStreams.readNullableDouble(input);
		totalCurrCode = DataStreams.readNullableString(input);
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

	public void setRatePlanId(final String ratePlanId) {
		this.ratePlanId = ratePlanId;
	}

	public void setRateTypeCode(final String rateTypeCode) {
		this.rateTypeCode = rateTypeCode;
	}

	public void setRoomTypeCode(final String roomTypeCode) {
		this.roomTypeCode = roomTypeCode;
	}

	public void setTotalAmount(final Double totalAmount) {
		this.totalAmount = totalAmount;
	}

	public void setTotalCurrCode(final String totalCurrCode) {
		this.totalCurrCode = totalCurrCode;
	}
}
