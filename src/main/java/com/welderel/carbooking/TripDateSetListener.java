/*
 * Applies a date chosen in a picker to the car search's pick-up or drop-off Calendar, chosen by
 * checkIn, and keeps the stored hour and minute. A pick-up earlier than currentDate is rejected
 * with a toast. An accepted pick-up that is not before drop-off also replaces drop-off with
 * DateUtils2.nextDayCopy of it. A drop-off must be strictly after pick-up.
 */
package com.welderel.carbooking;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import com.galletix.utils.DateUtils2;
import com.welderel.R;

import java.util.Calendar;

class TripDateSetListener implements DatePickerDialog.OnDateSetListener {
    final CarSearchActivity activity;
    final boolean checkIn;

    TripDateSetListener(CarSearchActivity activity, boolean checkIn) {
        this.activity = activity;
        this.checkIn = checkIn;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        if (checkIn) {
            Calendar currentDate = DateUtils2.getLocalNowCalendar();
            Calendar date = DateUtils2.getLocalNowCalendar();

            // DatePicker months are zero-based like Calendar's, so monthOfYear goes in unchanged;
            // the time of day comes from the current pick-up.
            date.set(year, monthOfYear, dayOfMonth, activity.pickUpDate.get(Calendar.HOUR_OF_DAY),
                    activity.pickUpDate.get(Calendar.MINUTE));
            // Seconds and milliseconds are zeroed, so if currentDate is 10:00:30, choosing today
            // with a stored time of 10:00 gives 10:00:00, which counts as earlier and is rejected.
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);

            if (date.before(currentDate)) {
                Toast.makeText(activity.getBaseContext(), R.string.message_booking_date_passed,
                        Toast.LENGTH_SHORT).show();
            } else {
                activity.pickUpDate = (Calendar) date.clone();
                activity.pickUpDateView.setText(activity.dateFormat.format(activity.pickUpDate.getTime()));
                // E.g. drop-off at 09:00 and a new pick-up at 10:00 on that same day: pick-up is
                // not before drop-off, so drop-off is rebuilt from pick-up and both drop-off views
                // are rewritten.
                if (!activity.pickUpDate.before(activity.dropOffDate)) {
                    activity.dropOffDate = (Calendar) activity.pickUpDate.clone();
                    activity.dropOffDate = DateUtils2.nextDayCopy(activity.pickUpDate);
                    activity.dropOffDateView.setText(activity.dateFormat.format(activity.dropOffDate.getTime()));
                    activity.dropOffTimeView.setText(activity.timeFormat.format(activity.dropOffDate.getTime()));
                }
            }
        } else {
            Calendar date = DateUtils2.getLocalNowCalendar();
            date.set(year, monthOfYear, dayOfMonth,
                    activity.dropOffDate.get(Calendar.HOUR_OF_DAY), activity.dropOffDate.get(Calendar.MINUTE));
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MILLISECOND, 0);
            // A drop-off equal to pick-up is rejected too, because after is strict.
            if (date.after(activity.pickUpDate)) {
                activity.dropOffDate = (Calendar) date.clone();
                activity.dropOffDateView.setText(activity.dateFormat.format(activity.dropOffDate.getTime()));
            } else {
                Toast.makeText(activity.getBaseContext(), R.string.check_out_mast_be_after_checkin,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
