/*
 * Holds one car rental offer decoded from a binary stream and turns it into text ready for
 * display. resolve reads every field from a DataInputStream in a fixed order, then a nested
 * CarBookingRentReference from the same stream, and then calls buildDisplayStrings to derive the
 * display fields and join the two string lists. The display price and its rate labels are not
 * filled by resolve: setRateInfo must be called afterwards to set them. The payment-type checks
 * compare paymentType with the three public constants, and isRateTypeEqual treats the codes D and
 * W as equal.
 */
package com.galletix.carbooking;

import com.galletix.booking.BookingResponse;
import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.utils.StringUtils;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Decoded through resolve rather than by a constructor; an instance made with new has every
 * reference field null and every number zero until resolve or the setters fill it.
 */
public class CarAvailability implements BookingResponse, Serializable {

    /**
     * Fixed so that Java serialization keeps accepting stored instances; changing it makes
     * instances written under the old value fail to deserialize.
     */
    private static final long serialVersionUID = -734482666834306629L;

    private String availabilityStatus;
    private String carClass;
    private String carClassTranslated;
    private String carInfoString;
    private String carInfoStringTranslated;
    private String carType;
    private String carTypeTranslated;
    private String comapanyCode;
    private String companyName;
    private String displayCompanyName;
    private String extraDayMileageAllowance;
    private String extraHourMileageAllowance;
    private String lineNumber;
    private String locationId;
    private String locationString;
    private String locationStringTranslated;
    private String mileageString;
    /**
     * The only int in the stream layout; resolve reads it with readInt between mileageString and
     * rateCode, so its position there cannot move.
     */
    private int priority;
    private String rateCode;
    private String rateGuaranteed;
    private String shiftType;
    private String shiftTypeTranslated;
    private String supplierType;
    private String vehicleTypeCode;
    /**
     * The display amounts are floats read with readFloat, while the matching native amounts
     * further down are strings read with readUTF; the stream layout depends on that difference.
     */
    private float displayApproximateTotalPrice;
    private String displayCurrencyCode;
    private float displayDropOffCharge;
    private float displayExtraHourCharge;
    private float displayExtraMilesCharge;
    private float displayRate;
    private String rateType;
    private float calculatedPricePerDay;
    private String durationTranslated;
    private String nativeApproximateTotalPrice;
    private String nativeCurrencyCode;
    private String nativeDropOffCharge;
    private String nativeExtraHourCharge;
    private String nativeExtraMilesCharge;
    private String nativeRate;
    private String rateTypeDescription;
    private String carImageUrl;
    private String companyBrandImageUrl;
    private String bagsCapacityDescription;
    private String passengersDescription;
    private String similarCar;
    private String paymentType;
    /**
     * Compared against paymentType by isPrepaid, isPostpaid and isPartpaid; any other paymentType
     * value, including null, makes all three checks return false.
     */
    public static final String PREPAID = "PREPAID";
    public static final String POSTPAID = "POSTPAID";
    public static final String PARTPAID = "PARTPAID";
    /**
     * Filled by resolve from a short count followed by that many strings; buildDisplayStrings
     * joins the entries with newlines into paymentExplanationGenerated.
     */
    private ArrayList<String> paymentExplanationRows;
    /**
     * Rebuilt from scratch on every buildDisplayStrings call; the getter returns this same buffer,
     * so text a caller appends to it shows up in this object.
     */
    private StringBuffer paymentExplanationGenerated;
    /**
     * Joined by buildDisplayStrings into carInfoStringTranslated, replacing the value read from
     * the stream.
     */
    private ArrayList<String> servicesIncludedInPrice;
    private float payableOnArrival;
    private float payableNowPrice;
    private float totalPayableNowPrice;
    /**
     * resolve never fills this list; it stays null unless setCarReservationDetails is called.
     */
    private List<CarReservationDetailSubType> carReservationDetails;
    /**
     * Replaced by resolve with a new instance that reads its own fields from the same stream,
     * right after the services list.
     */
    private CarBookingRentReference carBookingRentReference;

    /**
     * Constant-first equals, so a null paymentType returns false instead of throwing.
     */
    public boolean isPrepaid() {
        if (PREPAID.equals(this.paymentType)) {
            return true;
        }

        return false;
    }

    public boolean isPostpaid() {
        if (POSTPAID.equals(this.paymentType)) {
            return true;
        }

        return false;
    }

    public boolean isPartpaid() {
        if (PARTPAID.equals(this.paymentType)) {
            return true;
        }

        return false;
    }

    /**
     * Derived fields: buildDisplayStrings fills the first four during resolve, while displayPrice
     * and the two rate descriptions stay at 0 and null until setRateInfo runs.
     */
    private String displayCarInfo;
    private String displayCarType;
    private String displayLocationInstructions;
    private String displayDuration;
    private float displayPrice;
    private String displayRateTypeDescription;
    private String displayRateTypeDescriptionShort;



    // Chooses between the calculated price per day and the rate information for display
    public void setRateInfo(boolean isCarGetNewCarList) {
        // The true branch uses calculatedPricePerDay and two fixed English labels; these labels
        // are not looked up through getLocalizedString, unlike the labels in the other branch.
        if (isCarGetNewCarList) {
            this.displayPrice = this.calculatedPricePerDay;
            this.displayRateTypeDescription = "Price Per Day";
            this.displayRateTypeDescriptionShort = "Day";
        }
        else {
            // The other branch shows the stream rate and its description as sent, and picks only
            // the short label from rateType: X gives the week string, M the month string, H the
            // hour string, and B, D and W all give the day string.
            this.displayPrice = this.displayRate;
            this.displayRateTypeDescription = this.rateTypeDescription;
            if ("B".equals(this.rateType)) {
                this.displayRateTypeDescriptionShort = getLocalizedString(R.string.day);
            }
            else if ("D".equals(this.rateType)) {
                this.displayRateTypeDescriptionShort = getLocalizedString(R.string.day);
            }
            else if ("X".equals(this.rateType)) {
                this.displayRateTypeDescriptionShort = getLocalizedString(R.string.week);
            }
            else if ("W".equals(this.rateType)) {
                this.displayRateTypeDescriptionShort = getLocalizedString(R.string.day);
            }
            else if ("M".equals(this.rateType)) {
                this.displayRateTypeDescriptionShort = getLocalizedString(R.string.month);
            }
            else if ("H".equals(this.rateType)) {
                this.displayRateTypeDescriptionShort = getLocalizedString(R.string.hour);
            }
            else {
                // Reached for any other rateType value, including null, so the short label is
                // never left unset once this branch runs.
                this.displayRateTypeDescriptionShort = getLocalizedString(R.string.day);
            }
        }
    }

    /**
     * Looks up the text for an R.string id through AppContext, so the short labels follow the
     * app's current resources.
     */
    private String getLocalizedString(int resourceId) {
        return AppContext.getString(resourceId);
    }

    /**
     * Called only at the end of resolve, which makes sure that carInfoStringTranslated and both
     * lists are non-null; called on an object whose fields were set another way, a null in any of
     * them throws NullPointerException.
     */
    private void buildDisplayStrings() {
        // Drop the first two comma-separated parts of carInfoStringTranslated
        String temp = carInfoStringTranslated.substring(carInfoStringTranslated.indexOf(',') + 1);
        // The comma index plus one is 0 when no comma is found, so the substring is then the whole
        // string. For example, "Compact, 4 doors, Automatic" becomes " 4 doors, Automatic", then "
        // Automatic", then "Automatic"; "A, B" becomes " B" after the first cut, stays unchanged
        // at the second, and ends as "B".
        temp = temp.substring(temp.indexOf(',') + 1);
        // Only one leading space is removed; two or more leave the rest in place.
        if (temp.startsWith(" ")){
            temp = temp.substring(1);
        }
        this.displayCarInfo = temp;
        // The car type shown comes from the translated car class, not from carTypeTranslated.
        this.displayCarType = carClassTranslated;
        this.displayLocationInstructions = locationStringTranslated;
        this.displayDuration = durationTranslated;



        // Blank entries add neither text nor a separator. Whether a separator follows a kept entry
        // depends only on its index in the full list, not on whether later entries are blank. For
        // example, ["GPS", "Insurance"] gives "GPS, Insurance".
        StringBuffer servicesIncludedInPriceString = new StringBuffer();
        for (int i = 0; i < this.servicesIncludedInPrice.size(); i++) {
            String currentString = servicesIncludedInPrice.get(i);
            if (StringUtils.isNotBlank(currentString)) {
                servicesIncludedInPriceString.append(currentString);
                if (i < servicesIncludedInPrice.size() - 1) {
                    servicesIncludedInPriceString.append(", ");
                }
            }
        }
        // This overwrites the car info read from the stream, so it must come after displayCarInfo
        // has been cut from it above. After resolve, getCarInfoStringTranslated returns the joined
        // services, not the stream value.
        this.carInfoStringTranslated = servicesIncludedInPriceString.toString();

        // Rows are joined with "\n" and no trailing newline, so ["a", "b"] gives "a\nb" and an
        // empty list gives an empty buffer.
        this.paymentExplanationGenerated = new StringBuffer();
        for (int i = 0; i < this.paymentExplanationRows.size(); i++) {
            String currentString = this.paymentExplanationRows.get(i);
            this.paymentExplanationGenerated.append(currentString);
            if (i < this.paymentExplanationRows.size() - 1) {
                this.paymentExplanationGenerated.append("\n");
            }
        }
    }

    /**
     * The read order must match the order the producer wrote exactly: strings use readUTF with its
     * 2-byte length prefix, numbers use 4-byte readInt or readFloat, and list counts use 2-byte
     * readShort. If the stream ends early or holds bad UTF data, an IOException is thrown and the
     * fields already assigned keep their new values.
     */
    public void resolve(DataInputStream dis) throws IOException {
        availabilityStatus = dis.readUTF();
        carClass = dis.readUTF();
        carClassTranslated = dis.readUTF();
        carInfoString = dis.readUTF();
        carInfoStringTranslated = dis.readUTF();
        carType = dis.readUTF();
        carTypeTranslated = dis.readUTF();
        comapanyCode = dis.readUTF();
        companyName = dis.readUTF();
        displayCompanyName = dis.readUTF();
        extraDayMileageAllowance = dis.readUTF();
        extraHourMileageAllowance = dis.readUTF();
        lineNumber = dis.readUTF();
        locationId = dis.readUTF();
        locationString = dis.readUTF();
        locationStringTranslated = dis.readUTF();
        mileageString = dis.readUTF();
        priority = dis.readInt();
        rateCode = dis.readUTF();
        rateGuaranteed = dis.readUTF();
        shiftType = dis.readUTF();
        shiftTypeTranslated = dis.readUTF();
        supplierType = dis.readUTF();
        vehicleTypeCode = dis.readUTF();
        // Float fields are mixed in among the strings from here on, so each read must keep its own
        // type; reading a float with readUTF would shift every later field.
        displayApproximateTotalPrice = dis.readFloat();
        displayCurrencyCode = dis.readUTF();
        displayDropOffCharge = dis.readFloat();
        displayExtraHourCharge = dis.readFloat();
        displayExtraMilesCharge = dis.readFloat();
        displayRate = dis.readFloat();
        rateType = dis.readUTF();
        calculatedPricePerDay = dis.readFloat();
        durationTranslated = dis.readUTF();
        nativeApproximateTotalPrice = dis.readUTF();
        nativeCurrencyCode = dis.readUTF();
        nativeDropOffCharge = dis.readUTF();
        nativeExtraHourCharge = dis.readUTF();
        nativeExtraMilesCharge = dis.readUTF();
        nativeRate = dis.readUTF();
        rateTypeDescription = dis.readUTF();
        carImageUrl = dis.readUTF();
        companyBrandImageUrl = dis.readUTF();
        bagsCapacityDescription = dis.readUTF();
        passengersDescription = dis.readUTF();
        similarCar = dis.readUTF();
        paymentType = dis.readUTF();

        // The count is a signed 16-bit value, so at most 32767 rows can be sent; a negative count
        // makes the loop run zero times and leaves the list empty.
        short paymentExplanationRowsCount = dis.readShort();
        this.paymentExplanationRows = new ArrayList<String>();
        for (int i = 0; i < paymentExplanationRowsCount; i++) {
            this.paymentExplanationRows.add(dis.readUTF());
        }

        // Stream order is payable now, total payable now, payable on arrival, which differs from
        // the order the fields are declared in; only this read order counts.
        payableNowPrice = dis.readFloat();
        totalPayableNowPrice = dis.readFloat();
        payableOnArrival = dis.readFloat();

        // Same count rule as the payment rows: a signed short, and a negative value gives an empty
        // list.
        short servicesIncludedInPriceCount = dis.readShort();
        this.servicesIncludedInPrice = new ArrayList<String>();
        for (int i = 0; i < servicesIncludedInPriceCount; i++) {
            this.servicesIncludedInPrice.add(dis.readUTF());
        }

        // A new instance is made on every resolve, so any reference set earlier through the setter
        // is replaced.
        this.carBookingRentReference = new CarBookingRentReference();
        this.carBookingRentReference.resolve(dis);

        // Must run last, because it needs both lists and carInfoStringTranslated to be read. It
        // leaves displayPrice alone, so callers must still call setRateInfo.
        buildDisplayStrings();
    }


    public String getAvailabilityStatus() {
        return availabilityStatus;
    }

    public String getBagsCapacityDescription() {
        return bagsCapacityDescription;
    }

    public float getCalculatedPricePerDay() {
        return calculatedPricePerDay;
    }

    public CarBookingRentReference getCarBookingRentReference() {
        return carBookingRentReference;
    }

    public String getCarClass() {
        return carClass;
    }

    public String getCarClassTranslated() {
        return carClassTranslated;
    }

    public String getCarImageUrl() {
        return carImageUrl;
    }

    public String getCarInfoString() {
        return carInfoString;
    }

    /**
     * After resolve this holds the comma-joined services included in the price, not the car info
     * read from the stream.
     */
    public String getCarInfoStringTranslated() {
        return carInfoStringTranslated;
    }

    /**
     * Null unless setCarReservationDetails was called, because resolve does not fill it.
     */
    public List<CarReservationDetailSubType> getCarReservationDetails() {
        return carReservationDetails;
    }

    public String getCarType() {
        return carType;
    }

    public String getCarTypeTranslated() {
        return carTypeTranslated;
    }

    public String getComapanyCode() {
        return comapanyCode;
    }

    public String getCompanyBrandImageUrl() {
        return companyBrandImageUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public float getDisplayApproximateTotalPrice() {
        return displayApproximateTotalPrice;
    }

    public String getDisplayCarInfo() {
        return displayCarInfo;
    }

    public String getDisplayCarType() {
        return displayCarType;
    }

    public String getDisplayCompanyName() {
        return displayCompanyName;
    }

    public String getDisplayCurrencyCode() {
        return displayCurrencyCode;
    }

    public float getDisplayDropOffCharge() {
        return displayDropOffCharge;
    }

    public String getDisplayDuration() {
        return displayDuration;
    }

    public float getDisplayExtraHourCharge() {
        return displayExtraHourCharge;
    }

    public float getDisplayExtraMilesCharge() {
        return displayExtraMilesCharge;
    }

    public String getDisplayLocationInstructions() {
        return displayLocationInstructions;
    }

    /**
     * Stays 0 until setRateInfo or setDisplayPrice is called.
     */
    public float getDisplayPrice() {
        return displayPrice;
    }

    public float getDisplayRate() {
        return displayRate;
    }

    public String getDisplayRateTypeDescription() {
        return displayRateTypeDescription;
    }

    /**
     * Null until setRateInfo runs, since resolve does not set it.
     */
    public String getDisplayRateTypeDescriptionShort() {
        return displayRateTypeDescriptionShort;
    }

    public String getDurationTranslated() {
        return durationTranslated;
    }

    public String getExtraDayMileageAllowance() {
        return extraDayMileageAllowance;
    }

    public String getExtraHourMileageAllowance() {
        return extraHourMileageAllowance;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getLocationString() {
        return locationString;
    }

    public String getLocationStringTranslated() {
        return locationStringTranslated;
    }

    public String getMileageString() {
        return mileageString;
    }

    public String getNativeApproximateTotalPrice() {
        return nativeApproximateTotalPrice;
    }

    public String getNativeCurrencyCode() {
        return nativeCurrencyCode;
    }

    public String getNativeDropOffCharge() {
        return nativeDropOffCharge;
    }

    public String getNativeExtraHourCharge() {
        return nativeExtraHourCharge;
    }

    public String getNativeExtraMilesCharge() {
        return nativeExtraMilesCharge;
    }

    public String getNativeRate() {
        return nativeRate;
    }

    public String getPassengersDescription() {
        return passengersDescription;
    }


    public float getPayableNowPrice() {
        return payableNowPrice;
    }

    public float getPayableOnArrival() {
        return payableOnArrival;
    }

    /**
     * Returns the live buffer rather than a copy of its text.
     */
    public StringBuffer getPaymentExplanationGenerated() {
        return paymentExplanationGenerated;
    }

    /**
     * Returns the live list; changing it does not regenerate paymentExplanationGenerated, which is
     * rebuilt only inside resolve.
     */
    public ArrayList<String> getPaymentExplanationRows() {
        return paymentExplanationRows;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public int getPriority() {
        return priority;
    }

    public String getRateCode() {
        return rateCode;
    }

    public String getRateGuaranteed() {
        return rateGuaranteed;
    }

    public String getRateType() {
        return rateType;
    }

    public String getRateTypeDescription() {
        return rateTypeDescription;
    }

    /**
     * Returns the live list; edits to it do not update carInfoStringTranslated until resolve runs
     * again.
     */
    public ArrayList<String> getServicesIncludedInPrice() {
        return servicesIncludedInPrice;
    }

    public String getShiftType() {
        return shiftType;
    }

    public String getShiftTypeTranslated() {
        return shiftTypeTranslated;
    }

    public String getSimilarCar() {
        return similarCar;
    }

    public String getSupplierType() {
        return supplierType;
    }

    public float getTotalPayableNowPrice() {
        return totalPayableNowPrice;
    }

    public String getVehicleTypeCode() {
        return vehicleTypeCode;
    }

    public void setAvailabilityStatus(String availabilityStatus) {
        this.availabilityStatus = availabilityStatus;
    }

    public void setBagsCapacityDescription(String bagsCapacityDescription) {
        this.bagsCapacityDescription = bagsCapacityDescription;
    }

    /**
     * Does not refresh displayPrice; call setRateInfo(true) again so the new value is shown.
     */
    public void setCalculatedPricePerDay(float calculatedPricePerDay) {
        this.calculatedPricePerDay = calculatedPricePerDay;
    }

    public void setCarBookingRentReference(CarBookingRentReference carBookingRentReference) {
        this.carBookingRentReference = carBookingRentReference;
    }

    public void setCarClass(String carClass) {
        this.carClass = carClass;
    }

    public void setCarClassTranslated(String carClassTranslated) {
        this.carClassTranslated = carClassTranslated;
    }

    public void setCarImageUrl(String carImageUrl) {
        this.carImageUrl = carImageUrl;
    }

    public void setCarInfoString(String carInfoString) {
        this.carInfoString = carInfoString;
    }

    /**
     * Does not recompute displayCarInfo, which is derived only inside resolve.
     */
    public void setCarInfoStringTranslated(String carInfoStringTranslated) {
        this.carInfoStringTranslated = carInfoStringTranslated;
    }

    public void setCarReservationDetails(List<CarReservationDetailSubType> carReservationDetails) {
        this.carReservationDetails = carReservationDetails;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setCarTypeTranslated(String carTypeTranslated) {
        this.carTypeTranslated = carTypeTranslated;
    }

    public void setComapanyCode(String comapanyCode) {
        this.comapanyCode = comapanyCode;
    }

    public void setCompanyBrandImageUrl(String companyBrandImageUrl) {
        this.companyBrandImageUrl = companyBrandImageUrl;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDisplayApproximateTotalPrice(float displayApproximateTotalPrice) {
        this.displayApproximateTotalPrice = displayApproximateTotalPrice;
    }

    public void setDisplayCarInfo(String displayCarInfo) {
        this.displayCarInfo = displayCarInfo;
    }

    public void setDisplayCarType(String displayCarType) {
        this.displayCarType = displayCarType;
    }

    public void setDisplayCompanyName(String displayCompanyName) {
        this.displayCompanyName = displayCompanyName;
    }

    public void setDisplayCurrencyCode(String displayCurrencyCode) {
        this.displayCurrencyCode = displayCurrencyCode;
    }

    public void setDisplayDropOffCharge(float displayDropOffCharge) {
        this.displayDropOffCharge = displayDropOffCharge;
    }

    public void setDisplayDuration(String displayDuration) {
        this.displayDuration = displayDuration;
    }

    public void setDisplayExtraHourCharge(float displayExtraHourCharge) {
        this.displayExtraHourCharge = displayExtraHourCharge;
    }

    public void setDisplayExtraMilesCharge(float displayExtraMilesCharge) {
        this.displayExtraMilesCharge = displayExtraMilesCharge;
    }

    public void setDisplayLocationInstructions(String displayLocationInstructions) {
        this.displayLocationInstructions = displayLocationInstructions;
    }

    public void setDisplayPrice(float displayPrice) {
        this.displayPrice = displayPrice;
    }

    /**
     * The rate reaches displayPrice only through setRateInfo(false), so call it after this setter.
     */
    public void setDisplayRate(float displayRate) {
        this.displayRate = displayRate;
    }

    public void setDisplayRateTypeDescription(String displayRateTypeDescription) {
        this.displayRateTypeDescription = displayRateTypeDescription;
    }

    public void setDisplayRateTypeDescriptionShort(String displayRateTypeDescriptionShort) {
        this.displayRateTypeDescriptionShort = displayRateTypeDescriptionShort;
    }

    public void setDurationTranslated(String durationTranslated) {
        this.durationTranslated = durationTranslated;
    }

    public void setExtraDayMileageAllowance(String extraDayMileageAllowance) {
        this.extraDayMileageAllowance = extraDayMileageAllowance;
    }

    public void setExtraHourMileageAllowance(String extraHourMileageAllowance) {
        this.extraHourMileageAllowance = extraHourMileageAllowance;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setLocationString(String locationString) {
        this.locationString = locationString;
    }

    public void setLocationStringTranslated(String locationStringTranslated) {
        this.locationStringTranslated = locationStringTranslated;
    }

    public void setMileageString(String mileageString) {
        this.mileageString = mileageString;
    }

    public void setNativeApproximateTotalPrice(String nativeApproximateTotalPrice) {
        this.nativeApproximateTotalPrice = nativeApproximateTotalPrice;
    }

    public void setNativeCurrencyCode(String nativeCurrencyCode) {
        this.nativeCurrencyCode = nativeCurrencyCode;
    }

    public void setNativeDropOffCharge(String nativeDropOffCharge) {
        this.nativeDropOffCharge = nativeDropOffCharge;
    }

    public void setNativeExtraHourCharge(String nativeExtraHourCharge) {
        this.nativeExtraHourCharge = nativeExtraHourCharge;
    }

    public void setNativeExtraMilesCharge(String nativeExtraMilesCharge) {
        this.nativeExtraMilesCharge = nativeExtraMilesCharge;
    }

    public void setNativeRate(String nativeRate) {
        this.nativeRate = nativeRate;
    }

    public void setPassengersDescription(String passengersDescription) {
        this.passengersDescription = passengersDescription;
    }

    public void setPayableNowPrice(float payableNowPrice) {
        this.payableNowPrice = payableNowPrice;
    }

    public void setPayableOnArrival(float payableOnArrival) {
        this.payableOnArrival = payableOnArrival;
    }

    public void setPaymentExplanationGenerated(StringBuffer paymentExplanationGenerated) {
        this.paymentExplanationGenerated = paymentExplanationGenerated;
    }

    public void setPaymentExplanationRows(ArrayList<String> paymentExplanationRows) {
        this.paymentExplanationRows = paymentExplanationRows;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setRateCode(String rateCode) {
        this.rateCode = rateCode;
    }

    public void setRateGuaranteed(String rateGuaranteed) {
        this.rateGuaranteed = rateGuaranteed;
    }

    /**
     * The short rate label is chosen from rateType only inside setRateInfo, so it keeps its old
     * value until that method is called again.
     */
    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public void setRateTypeDescription(String rateTypeDescription) {
        this.rateTypeDescription = rateTypeDescription;
    }

    /**
     * Setting a new list does not rebuild the joined string in carInfoStringTranslated.
     */
    public void setServicesIncludedInPrice(ArrayList<String> servicesIncludedInPrice) {
        this.servicesIncludedInPrice = servicesIncludedInPrice;
    }

    public void setShiftType(String shiftType) {
        this.shiftType = shiftType;
    }

    public void setShiftTypeTranslated(String shiftTypeTranslated) {
        this.shiftTypeTranslated = shiftTypeTranslated;
    }

    public void setSimilarCar(String similarCar) {
        this.similarCar = similarCar;
    }

    public void setSupplierType(String supplierType) {
        this.supplierType = supplierType;
    }

    public void setTotalPayableNowPrice(float totalPayableNowPrice) {
        this.totalPayableNowPrice = totalPayableNowPrice;
    }

    public void setVehicleTypeCode(String vehicleTypeCode) {
        this.vehicleTypeCode = vehicleTypeCode;
    }

    /**
     * Beyond what StringUtils.equalsNullSafe accepts, only D paired with W matches, in either
     * order. So ("D", "W") and ("W", "D") both return true, in line with setRateInfo giving both
     * codes the day label.
     */
    public static boolean isRateTypeEqual (String rateTypeToCheck1, String rateTypeToCheck2) {
        if (StringUtils.equalsNullSafe(rateTypeToCheck1, rateTypeToCheck2)) {
            return true;
        }
        if ("D".equals(rateTypeToCheck1) && "W".equals(rateTypeToCheck2)) {
            return true;
        }
        if ("D".equals(rateTypeToCheck2) && "W".equals(rateTypeToCheck1)) {
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        // Includes the derived display fields but leaves out paymentType, the payment and services
        // lists, the three payable amounts, the rent reference and the reservation details, so log
        // output does not show them.
        return "CarAvailability [availabilityStatus=" + availabilityStatus
                + ", carClass=" + carClass + ", carClassTranslated="
                + carClassTranslated + ", carInfoString=" + carInfoString
                + ", carInfoStringTranslated=" + carInfoStringTranslated
                + ", carType=" + carType + ", carTypeTranslated="
                + carTypeTranslated + ", comapanyCode=" + comapanyCode
                + ", companyName=" + companyName + ", displayCompanyName="
                + displayCompanyName + ", extraDayMileageAllowance="
                + extraDayMileageAllowance + ", extraHourMileageAllowance="
                + extraHourMileageAllowance + ", lineNumber=" + lineNumber
                + ", locationId=" + locationId + ", locationString="
                + locationString + ", locationStringTranslated="
                + locationStringTranslated + ", mileageString=" + mileageString
                + ", priority=" + priority + ", rateCode=" + rateCode
                + ", rateGuaranteed=" + rateGuaranteed + ", shiftType="
                + shiftType + ", shiftTypeTranslated=" + shiftTypeTranslated
                + ", supplierType=" + supplierType + ", vehicleTypeCode="
                + vehicleTypeCode + ", displayApproximateTotalPrice="
                + displayApproximateTotalPrice + ", displayCurrencyCode="
                + displayCurrencyCode + ", displayDropOffCharge="
                + displayDropOffCharge + ", displayExtraHourCharge="
                + displayExtraHourCharge + ", displayExtraMilesCharge="
                + displayExtraMilesCharge + ", displayRate=" + displayRate
                + ", rateType=" + rateType + ", calculatedPricePerDay="
                + calculatedPricePerDay + ", durationTranslated="
                + durationTranslated + ", nativeApproximateTotalPrice="
                + nativeApproximateTotalPrice + ", nativeCurrencyCode="
                + nativeCurrencyCode + ", nativeDropOffCharge="
                + nativeDropOffCharge + ", nativeExtraHourCharge="
                + nativeExtraHourCharge + ", nativeExtraMilesCharge="
                + nativeExtraMilesCharge + ", nativeRate=" + nativeRate
                + ", rateTypeDescription=" + rateTypeDescription
                + ", carImageUrl=" + carImageUrl + ", companyBrandImageUrl="
                + companyBrandImageUrl + ", bagsCapacityDescription="
                + bagsCapacityDescription + ", passengersDescription="
                + passengersDescription + ", similarCar=" + similarCar
                + ", displayCarInfo=" + displayCarInfo + ", displayCarType="
                + displayCarType + ", displayLocationInstructions="
                + displayLocationInstructions + ", displayDuration="
                + displayDuration + ", displayPrice=" + displayPrice
                + ", displayRateTypeDescription=" + displayRateTypeDescription
                + ", displayRateTypeDescriptionShort="
                + displayRateTypeDescriptionShort + "]";
    }




}
