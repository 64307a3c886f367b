/*
 * Applies a date picked in a DatePickerDialog to check-in or check-out, chosen by mode. It rejects
 * past dates and keeps check-out at least one day after check-in. It writes straight into the
 * activity's date fields and their text views.
 */
package com.welderel.hotelbooking;

import android.app.DatePickerDialog;
import android.text.format.DateUtils;
import android.widget.DatePicker;
import android.widget.Toast;

import com.galletix.utils.DateUtils2;
import com.welderel.R;

import java.util.Calendar;
import java.util.Date;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

    /**
     * Mode 1 means check-in; any other value is treated as check-out.
     */
    final int mode;
    final HotelBookingActivity activity;

    DateSetListener(HotelBookingActivity activity, int mode){
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar localNow = DateUtils2.getLocalNowCalendar();
        // Starting from now keeps the current time of day. Picking today therefore gives a moment
        // at or after localNow, which passes the past-date test.
        Calendar selected = DateUtils2.getLocalNowCalendar();
        selected.set(year, monthOfYear, dayOfMonth);
        if (localNow.after(selected)){
            Toast.makeText(activity.getBaseContext(), R.string.message_booking_date_passed, Toast.LENGTH_SHORT).show();
        } else {
            if (mode == 1){
                activity.mCheckInDate = selected.getTime();
                activity.mCheckInDateField.setText(activity.mDateFormatter.format(activity.mCheckInDate));
                long diff = DateUtils2.daysBetweenMillis(activity.mCheckInDate.getTime(), activity.mCheckOutDate.getTime());
                // Example: check-in moved to the 10th while check-out is the 9th gives diff below
                // 1, so check-out becomes the 11th.
                if (diff < 1){
                    activity.mCheckOutDate = new Date(activity.mCheckInDate.getTime() + DateUtils.DAY_IN_MILLIS);
                    activity.mCheckOutDateField.setText(activity.mDateFormatter.format(activity.mCheckOutDate));
                }
            } else {
                Date newCheckOutDate = selected.getTime();
                long diff = DateUtils2.daysBetweenMillis(activity.mCheckInDate.getTime(), newCheckOutDate.getTime());
                // A check-out on or before check-in is refused with a toast, and the old check-out
                // stays.
                if (diff < 1) {
                    Toast.makeText(activity.getBaseContext(), R.string.checkout_befor_checkin, Toast.LENGTH_SHORT).show();
                } else {
                    activity.mCheckOutDate = newCheckOutDate;
                    activity.mCheckOutDateField.setText(activity.mDateFormatter.format(activity.mCheckOutDate));
                }
            }
        }
    }
}
