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

    final int mode;
    final HotelBookingActivity activity;

    DateSetListener(HotelBookingActivity activity, int mode){
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        Calendar localNow = DateUtils2.getLocalNowCalendar();
        // Both calendars keep the current time of day, and selected is made later, so picking
        // today is not past; only earlier days are.
        Calendar selected = DateUtils2.getLocalNowCalendar();
        selected.set(year, monthOfYear, dayOfMonth);
        if (localNow.after(selected)){
            Toast.makeText(activity.getBaseContext(), R.string.message_booking_date_passed, Toast.LENGTH_SHORT).show();
        } else {
            // Mode 1 sets check-in; any other mode sets check-out.
            if (mode == 1){
                activity.checkInDate = selected.getTime();
                activity.checkInView.setText(activity.dateFormatter.format(activity.checkInDate));
                long diff = DateUtils2.daysBetweenMillis(activity.checkInDate.getTime(), activity.checkOutDate.getTime());
                // A check-out less than one day after the new check-in moves to check-in plus one
                // day.
                if (diff < 1){
                    activity.checkOutDate = new Date(activity.checkInDate.getTime() + DateUtils.DAY_IN_MILLIS);
                    activity.checkOutView.setText(activity.dateFormatter.format(activity.checkOutDate));
                }
            } else {
                Date newCheckOutDate = selected.getTime();
                long diff = DateUtils2.daysBetweenMillis(activity.checkInDate.getTime(), newCheckOutDate.getTime());
                // A check-out less than one day after check-in is rejected and the old date kept.
                if (diff < 1) {
                    Toast.makeText(activity.getBaseContext(), R.string.checkout_befor_checkin, Toast.LENGTH_SHORT).show();
                } else {
                    activity.checkOutDate = newCheckOutDate;
                    activity.checkOutView.setText(activity.dateFormatter.format(activity.checkOutDate));
                }
            }
        }
    }
}
