/*
 * Fills a booking card from a Booking itinerary item. The constructor caches the pick-up and
 * drop-off section layouts and keeps the item cast to Booking. bindViews is the entry point after
 * construction: it calls populateView first, then binds the header, start and end sections,
 * confirmation and reservation, a long run of titled rows, membership, support, price and
 * extra-field rows, and finally agent info. Most rows go through bindTextRowById or bindTitledRow,
 * which hide a row when its title or its value is empty. Each grouped section has its visibility
 * recomputed after its rows are bound.
 */
package com.welderel.ui.itembase;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galletix.schemas.itinerary.Booking;
import com.galletix.schemas.itinerary.ItineraryItem2;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.Reference;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.ServerUrlValidator;
import com.welderel.maps.TripMapItem;
import com.welderel.ui.DownloaderImageCompoundView;
import com.welderel.utils.StringUtils;
import com.welderel.utils.json.networkobj.UiConfig;

import java.util.Date;

public class BookingItem extends UIBaseItem {

    /**
     * Start-side section, looked up once in the constructor and searched by populateView and
     * bindViews for its child views.
     */
    private View pickUpLayout;
    /**
     * End-side counterpart of pickUpLayout; the same child ids are looked up inside it, so both
     * sections share one layout shape.
     */
    private View dropOffLayout;
    /**
     * Same object as the base item, cast once so every binder can call Booking getters directly.
     */
    private Booking booking;

    /**
     * findViewById is scoped to parentView, so both section layouts must be its descendants; a
     * missing id leaves a field null and the later lookups on it throw.
     */
    public BookingItem(final View parentView, final ItineraryItem2 item, final Activity activity) {
        super(parentView, item, activity);
        pickUpLayout = parentView.findViewById(R.id.pick_up_layout);
        dropOffLayout = parentView.findViewById(R.id.drop_off_layout);
        // Throws ClassCastException if the item is not a Booking, so only Booking items may be
        // passed here.
        booking = (Booking) item;
    }

    /**
     * Binds a titled location row, hiding it when the title or location is missing
     */
    private void bindLocationRow(int id, String title, Location location, View layout) {
        // The parameter is reused to hold the row itself, so the field_title and field_value
        // lookups below stay inside this row rather than matching the same ids elsewhere.
        layout = layout.findViewById(id);
        if (StringUtils.isEmpty(title) || location == null) {
            layout.setVisibility(View.GONE);
        } else {
            setTextOrHide(R.id.field_title, title, layout);
            setDisplayName(R.id.field_value, location, layout);
        }
    }

    /**
     * Same shape as bindLocationRow but for a date: an empty title or a null date hides the row,
     * otherwise setDateOrEmpty writes the date into the row's field_value; used for the shifted
     * cancellation deadline.
     */
    private void bindDateRow(int id, String title, Date date, View layout) {
        layout = layout.findViewById(id);
        if (StringUtils.isEmpty(title) || date == null) {
            layout.setVisibility(View.GONE);
        } else {
            setTextOrHide(R.id.field_title, title, layout);
            setDateOrEmpty(layout, R.id.field_value, date);
        }
    }

    /**
     * Most rows in bindViews, bindPriceRows and bindSupportRows come through here: the row is
     * found by id under the given layout, then bindTitledRow decides whether it shows.
     */
    private void bindTextRowById(int id, String title, String value, View layout) {
        bindTitledRow(layout.findViewById(id), title, value);
    }

    /**
     * Value-only row: with a value present the title view is hidden and only the value shows; with
     * an empty value the whole row goes.
     */
    private void bindValueOrHide(View parent, String value) {
        if (StringUtils.isEmpty(value)) {
            parent.setVisibility(View.GONE);
        } else {
            setViewVisibility(R.id.field_title, View.GONE, parent);
            setTextOrHide(R.id.field_value, value, parent);
        }
    }

    /**
     * Both texts are required. In bindExtraFields the key always ends in ":" and so is never
     * empty, which leaves the value alone to decide whether the row shows.
     */
    private void bindTitledRow(View parent, String title, String value) {
        if (StringUtils.isEmpty(title) || StringUtils.isEmpty(value)) {
            parent.setVisibility(View.GONE);
        } else {
            setTextOrHide(R.id.field_title, title, parent);
            setTextOrHide(R.id.field_value, value, parent);
        }

    }

    /**
     * Binds the additional content section: the details text line, then one inflated row per
     * reference in the booking details, then the section's group visibility.
     */
    private void bindExtraFields() {
        View layout;

        bindValueOrHide(itemView.findViewById(R.id.additional_content_line), booking.getDetailsText());

        // Handle extra fields
        ViewGroup extraFieldsLayout = (ViewGroup) itemView.findViewById(R.id.item_view_extra_fields_layout);

        // Each link of the chain is checked, so a missing details object, a null reference list or
        // an empty list all take the else branch and hide the container.
        if (booking.getDetails() != null && booking.getDetails().getReferences() != null && booking.getDetails().getReferences().size() > 0) {

            extraFieldsLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps a second bind from appending a duplicate set of rows after
            // those added earlier.
            extraFieldsLayout.removeAllViews();
            for (Reference field : booking.getDetails().getReferences()) {

                // One field per loop
                String key = field.getName() + ":";
                String value = field.getValue();

                // Each row is inflated without a parent, then appended at index getChildCount, so
                // rows keep the list order; e.g. three references become children 0, 1 and 2.
                layout = LayoutInflater.from(activity).inflate(R.layout.item_view_single_field_value, null);
                extraFieldsLayout.addView(layout, extraFieldsLayout.getChildCount());

                // At this point the key and the value are ready to be bound
                bindTitledRow(layout, key, value);
            }
        } else {
            extraFieldsLayout.setVisibility(View.GONE);
        }
        // Runs last so the section's visibility reflects both the details line and the extra
        // fields container as just set.
        updateGroupVisibility(R.id.additional_content_layout, 1, itemView);
    }

    /**
     * Binds the pricing and booking-policy rows and ends by recomputing booking_details_layout
     * visibility, which has to come after all of its rows.
     */
    private void bindPriceRows() {
        String currency = booking.getCurrency();

        // The three money rows hang on the currency: without one all three are hidden even when
        // amounts exist, because each amount is formatted together with the currency.
        if (StringUtils.isNotEmpty(currency)) {

            // Total Price and Currency
            if (booking.getPrice() != null) {
                // For example a price of 120 and currency "EUR" become the two arguments of
                // booking_item_price_and_currency_format.
                bindTextRowById(R.id.total_price_line,
                                activity.getString(R.string.booking_item_total_price_title),
                                activity.getString(R.string.booking_item_price_and_currency_format,
                                booking.getPrice(), currency),
                                itemView);
            } else {
                setViewVisibility(R.id.total_price_line, View.GONE, itemView);
            }

            // Average Daily Price
            if (booking.getAveragePrice() != null) {
                bindTextRowById(R.id.average_daily_price_line,
                                activity.getString(R.string.booking_item_average_daily_price_title),
                                activity.getString(R.string.booking_item_price_and_currency_format,
                                booking.getAveragePrice(), currency),
                                itemView);
            } else {
                setViewVisibility(R.id.average_daily_price_line, View.GONE, itemView);
            }

            // Total Tax
            if (booking.getTotalTax() != null) {
                bindTextRowById(R.id.total_tax_line,
                                activity.getString(R.string.booking_item_total_tax_title),
                                activity.getString(R.string.booking_item_price_and_currency_format,
                                booking.getTotalTax(), currency),
                                itemView);
            } else {
                setViewVisibility(R.id.total_tax_line, View.GONE, itemView);
            }
        } else {
            setViewVisibility(R.id.total_price_line, View.GONE, itemView);
            setViewVisibility(R.id.average_daily_price_line, View.GONE, itemView);
            setViewVisibility(R.id.total_tax_line, View.GONE, itemView);
        }

        // Quantity and Unit
        if (booking.getRank() != null && StringUtils.isNotEmpty(booking.getEndAddress())) {
            // Shown only when getRank is non-null and getEndAddress is non-empty; both feed the
            // quantity-and-unit format, so either one missing hides the row.
            bindTextRowById(R.id.quantity_line,
                            activity.getString(R.string.booking_item_quantity_title),
                            activity.getString(R.string.booking_item_quantity_and_unit_format,
                            booking.getRank(), booking.getEndAddress()),
                            itemView);
        } else {
            setViewVisibility(R.id.quantity_line, View.GONE, itemView);
        }

        // Booking Details URL
        bindTextRowById(R.id.booking_details_url_line,
                        activity.getString(R.string.booking_item_booking_details_url_title),
                        booking.getBookingDetailsUrl(),
                        itemView);

        // Booking Update URL
        bindTextRowById(R.id.booking_update_url_line,
                        activity.getString(R.string.booking_item_booking_update_url_title),
                        booking.getBookingUpdateUrl(),
                        itemView);

        // Refundable
        if (booking.isRefundable() != null) {
            // isRefundable is a nullable Boolean: null hides the row, true shows the yes label and
            // false the no label, reusing the dialog button strings.
            bindTextRowById(R.id.refundable_line,
                            activity.getString(R.string.booking_item_refundable_title),
                            booking.isRefundable() ? activity.getString(R.string.dialog_button_yes) : activity.getString(R.string.dialog_button_no),
                            itemView);
        } else {
            setViewVisibility(R.id.refundable_line, View.GONE, itemView);
        }

        // Last Cancellation Date
        if (booking.getCancelDeadline() != null) {
            // The deadline is shifted by the cancel location's GMT offset before display; e.g. an
            // offset of 60 moves it 3,600,000 ms earlier, and a null location leaves it unchanged.
            bindDateRow(R.id.last_cancellation_date_line,
                        activity.getString(R.string.booking_item_last_cancellation_date_title),
                        ItemTimeUtils.applyGmtOffset(booking.getCancelLocation(), booking.getCancelDeadline()),
                        itemView);
        } else {
            setViewVisibility(R.id.last_cancellation_date_line, View.GONE, itemView);
        }

        // Booking Cancellation URL
        bindTextRowById(R.id.booking_cancellation_url_line,
                        activity.getString(R.string.booking_item_booking_cancellation_url_title),
                        booking.getBookingCancellationUrl(),
                        itemView);

        // Booking Cancellation Policy
        bindTextRowById(R.id.booking_cancellation_policy_line,
                        activity.getString(R.string.booking_item_booking_cancellation_policy_title),
                        booking.getCancellationPolicy(),
                        itemView);

        // Invoice Number
        bindTextRowById(R.id.invoice_number_line,
                        activity.getString(R.string.booking_item_invoice_number_title),
                        booking.getInvoiceNumber(),
                        itemView);

        // Shipping Location
        bindLocationRow(R.id.shipping_location_line,
                        activity.getString(R.string.booking_item_shipping_location_title),
                        booking.getShippingLocation(),
                        itemView);

        // finally expand the views <booking_details_layout> in case a sub-sections of it are displayed
        updateGroupVisibility(R.id.booking_details_layout, 1, itemView);
    }

    /**
     * Hides the was-time view in both sections; bindViews calls this first, so the rest of binding
     * works on an already trimmed layout.
     */
    @Override
    protected void populateView() {
        pickUpLayout.findViewById(R.id.next_item_location_was_time).setVisibility(View.GONE);
        dropOffLayout.findViewById(R.id.next_item_location_was_time).setVisibility(View.GONE);
    }

    /**
     * Binds the support email and phone rows under parentView, then recomputes support_layout
     * visibility once both rows are set.
     */
    protected void bindSupportRows(View parentView, String supportEmail, String supportPhone) {
        // Support Email
        bindTextRowById(R.id.support_email_line,
                        activity.getString(R.string.booking_item_support_email_title),
                        supportEmail,
                        parentView);
        // Support Phone
        bindTextRowById(R.id.support_phone_line,
                        activity.getString(R.string.booking_item_support_phone_title),
                        supportPhone,
                        parentView);
        // finally expand the views <support_layout> in case a sub-sections of it are displayed
        updateGroupVisibility(R.id.support_layout, 1, parentView);
    }

    /**
     * The order matters where a group's visibility is recomputed after its rows; bindSupportRows,
     * bindPriceRows and bindExtraFields each do that internally.
     */
    public void bindViews() {

        populateView();

        // The UI config is keyed by the booking's reference; with no config or a blank icon URL
        // the icon view is left untouched.
        UiConfig uiConfig = AppSettings.getInstance(activity).getUiConfig(booking.getReference());
        if (uiConfig != null && ServerUrlValidator.isNotBlank(uiConfig.itemIconUrl)) {
            DownloaderImageCompoundView iconImage = (DownloaderImageCompoundView) itemView.findViewById(R.id.icon_downloader_image_compound_view);
            iconImage.setImage(uiConfig.itemIconUrl);
        }

        // Header section
        setTextOrHide(R.id.booking_upper_text, booking.getExtra().getTitle(), itemView);
        // getExtra() is dereferenced without a null check here and in both sections, so every
        // Booking passed in must carry it.
        setTextOrHide(R.id.booking_lower_text, booking.getExtra().getSubTitle(), itemView);

        // The start (pick-up) section
        ((TextView) pickUpLayout.findViewById(R.id.item_title)).setText(booking.getExtra().getStartLocationSectionTitle());
        // The date is always written; time and am/pm are filled only when the extra's flag asks
        // for time on the start section, otherwise the whole time layout is hidden.
        setDateOrEmpty(pickUpLayout, R.id.next_item_location_time_first, booking.getStartDate2());
        if (booking.getExtra().isDisplayTimeOnStartSection()) {
            setFormattedTime(pickUpLayout, R.id.next_item_location_time_time, booking.getStartDate2());
            setTimeText(pickUpLayout, R.id.next_item_location_time_ampm, booking.getStartDate2());
        } else {
            setViewVisibility(R.id.item_time_layout, View.GONE, pickUpLayout);
        }
        // Location text and map need a non-null location with a non-empty display name; if either
        // check fails, both views are hidden together.
        if (booking.getStartLocation() != null && StringUtils.isNotEmpty(getDisplayName(booking.getStartLocation()))) {
            setDisplayName(R.id.next_item_location_time_second, booking.getStartLocation(), pickUpLayout);
            // The true argument selects the start side for the map descriptions; the end section
            // passes false.
            setLocationMap(R.id.map_flight_item, booking.getStartLocation(), TripMapItem.describeItem(booking, true), TripMapItem.describeLocation(booking, true), booking.getItemType(), pickUpLayout);
        } else {
            setViewVisibility(R.id.next_item_location_time_second, View.GONE, pickUpLayout);
            setViewVisibility(R.id.map_flight_item, View.GONE, pickUpLayout);
        }
        // An empty start name hides the description view instead of leaving blank text.
        if (StringUtils.isNotEmpty(booking.getStartName())) {
            setTextOrHide(R.id.next_item_location_description, booking.getStartName(), pickUpLayout);
        } else {
            setViewVisibility(R.id.next_item_location_description, View.GONE, pickUpLayout);
        }

        // Opening Hours
        bindTextRowById(R.id.start_location_opening_hours_line,
                        activity.getString(R.string.booking_item_opening_hours_title),
                        booking.getStartCode(),
                        itemView);

        // Phone Number
        bindTextRowById(R.id.start_location_phone_number_line,
                        activity.getString(R.string.booking_item_phone_number_title),
                        booking.getStartAddress(),
                        itemView);
        // Fax
        bindTextRowById(R.id.start_location_fax_line,
                        activity.getString(R.string.booking_item_fax_title),
                        booking.getStartCity(),
                        itemView);

        // The end (drop-off) section
        ((TextView) dropOffLayout.findViewById(R.id.item_title)).setText(booking.getExtra().getEndLocationSectionTitle());
        // Mirrors the start section for the end date, time flag, location and name, with every
        // lookup made inside dropOffLayout.
        setDateOrEmpty(dropOffLayout, R.id.next_item_location_time_first, booking.getEndDate2());
        if (booking.getExtra().isDisplayTimeOnEndSection()) {
            setFormattedTime(dropOffLayout, R.id.next_item_location_time_time, booking.getEndDate2());
            setTimeText(dropOffLayout, R.id.next_item_location_time_ampm, booking.getEndDate2());
        } else {
            setViewVisibility(R.id.item_time_layout, View.GONE, dropOffLayout);
        }
        if (booking.getEndLocation() != null && StringUtils.isNotEmpty(getDisplayName(booking.getEndLocation()))) {
            setDisplayName(R.id.next_item_location_time_second, booking.getEndLocation(), dropOffLayout);
            setLocationMap(R.id.map_flight_item, booking.getEndLocation(), TripMapItem.describeItem(booking, false), TripMapItem.describeLocation(booking, false), booking.getItemType(), dropOffLayout);
        } else {
            setViewVisibility(R.id.next_item_location_time_second, View.GONE, dropOffLayout);
            setViewVisibility(R.id.map_flight_item, View.GONE, dropOffLayout);
        }
        if (StringUtils.isNotEmpty(booking.getEndName())) {
            setTextOrHide(R.id.next_item_location_description, booking.getEndName(), dropOffLayout);
        } else {
            setViewVisibility(R.id.next_item_location_description, View.GONE, dropOffLayout);
        }

        // Opening Hours 2
        bindTextRowById(R.id.end_location_opening_hours_line,
                        activity.getString(R.string.booking_item_opening_hours_title),
                        booking.getEndCode(),
                        itemView);

        // Phone Number 2
        bindTextRowById(R.id.end_location_phone_number_line,
                        activity.getString(R.string.booking_item_phone_number_title),
                        booking.getEndAddress2(),
                        itemView);
        // Fax 2
        bindTextRowById(R.id.end_location_fax_line,
                        activity.getString(R.string.booking_item_fax_title),
                        booking.getEndCity(),
                        itemView);

        // The confirmation view is hidden when empty; the reservation below toggles its parent row
        // instead.
        setTextOrHide(R.id.car_confirmation_value, booking.getConfirmationNumber(), itemView);
        View reservationLayout = itemView.findViewById(R.id.car_reservation_value);
        String reservation = booking.getPnr();
        // The cast assumes car_reservation_value is a TextView whose parent is the whole row
        // container.
        TextView reservationTextView = (TextView) reservationLayout;
        // Only null hides the row, so an empty PNR still shows an empty value; VISIBLE is set
        // explicitly so the row always matches the current booking.
        if (reservation != null) {
            ((View) reservationTextView.getParent()).setVisibility(View.VISIBLE);
            reservationTextView.setText(reservation);
        } else {
            ((View) reservationTextView.getParent()).setVisibility(View.GONE);
        }

        // Booking Name
        bindTextRowById(R.id.name_line,
                        activity.getString(R.string.booking_item_name_title),
                        booking.getWebsiteName(),
                        itemView);

        // Description
        bindTextRowById(R.id.description_line,
                        activity.getString(R.string.booking_item_description_title),
                        booking.getItemDescription(),
                        itemView);

        // Status
        bindTextRowById(R.id.status_line,
                        activity.getString(R.string.booking_item_status_title),
                        booking.getStatus(),
                        itemView);

        // Status Description
        bindTextRowById(R.id.status_description_line,
                        activity.getString(R.string.booking_item_status_description_title),
                        booking.getStatusDescription(),
                        itemView);

        // Barcode
        setViewVisibility(R.id.barcode_line, View.GONE, itemView);

        // Barcode Type
        setViewVisibility(R.id.barcode_type_line, View.GONE, itemView);

        // Class
        bindTextRowById(R.id.class_line,
                        activity.getString(R.string.booking_item_class_title),
                        booking.getFareClass(),
                        itemView);

        // Section
        bindTextRowById(R.id.section_line,
                        activity.getString(R.string.booking_item_section_title),
                        booking.getSection(),
                        itemView);

        // Cabin
        bindTextRowById(R.id.cabin_line,
                        activity.getString(R.string.booking_item_cabin_title),
                        booking.getCabin(),
                        itemView);
        // Seat
        bindTextRowById(R.id.seat_line,
                        activity.getString(R.string.booking_item_seat_title),
                        booking.getSeatNumber(),
                        itemView);

        // Validity Location Description
        bindTextRowById(R.id.validity_location_description_line,
                        activity.getString(R.string.booking_item_validity_location_description_title),
                        booking.getValidityDescription(),
                        itemView);
        // Duration Description
        bindTextRowById(R.id.duration_description_line,
                        activity.getString(R.string.booking_item_duration_description_title),
                        booking.getDurationDescription(),
                        itemView);


        // Rank becomes the membership status text, e.g. 5 gives "5"; null stays null rather than
        // turning into the text "null".
        Integer rank = booking.getRankValue();
        String statusValue = (rank == null ? null : String.valueOf(rank));
        setMembership(itemView, booking.getMembershipName(), booking.getMembershipNumber(), statusValue);
        bindSupportRows(itemView, booking.getSupportEmail(), booking.getSupportPhone());

        // Price rows are bound after membership and support; each of these blocks manages its own
        // group visibility.
        bindPriceRows();
        // Provider
        bindTextRowById(R.id.provider_line,
                        activity.getString(R.string.booking_item_provider_title),
                        booking.getVendor(),
                        itemView);
        // Vendor Name
        bindTextRowById(R.id.vendor_name_line,
                        activity.getString(R.string.booking_item_vendor_name_title),
                        booking.getVendorCode(),
                        itemView);
        // Vendor Code
        bindTextRowById(R.id.vendor_code_line,
                        activity.getString(R.string.booking_item_vendor_code_title),
                        booking.getVendorConfirmation(),
                        itemView);

        // Also recomputes the additional content section, so it comes after everything else that
        // section holds.
        bindExtraFields();

        // Agent details are the final step of binding.
        setAgentInfo(activity, itemView, booking.getCode(), booking.getName2(), booking.getDate(), booking.getNote());
    }
}
