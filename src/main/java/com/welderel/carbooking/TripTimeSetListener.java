/*
 * Applies a time chosen in a picker to the pick-up or drop-off Calendar, chosen by checkIn, and
 * keeps that Calendar's year, month and day. A pick-up earlier than currentTime is rejected with a
 * toast. An accepted pick-up that is not before drop-off also resets drop-off from it with
 * DateUtils2.nextDayCopy and rewrites both drop-off views. A drop-off must be strictly after
 * pick-up.
 */
package com.welderel.carbooking;

import android.app.TimePickerDialog;
import android.widget.TimePicker;
import android.widget.Toast;

import com.galletix.utils.DateUtils2;
import com.welderel.R;

import java.util.Calendar;

class TripTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final CarSearchActivity activity;
    final boolean checkIn;

    TripTimeSetListener(CarSearchActivity activity, boolean checkIn) {
        this.activity = activity;
        this.checkIn = checkIn;
    }

    @Override
    public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
        if (checkIn) {
            Calendar currentTime = DateUtils2.getLocalNowCalendar();
            Calendar time = DateUtils2.getLocalNowCalendar();
            // Calendar.DATE is the day of month, so only hour and minute change; e.g. a pick-up
            // stored at 08:15 and picked as 14:00 becomes 14:00 on the same day.
            time.set(activity.pickUpDate.get(Calendar.YEAR),
                    activity.pickUpDate.get(Calendar.MONTH),
                    activity.pickUpDate.get(Calendar.DATE), hourOfDay, minute);
            // Zeroing seconds and milliseconds keeps comparisons at whole minutes; choosing the
            // current minute is still rejected when currentTime has any seconds past it.
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);

            if (time.before(currentTime)) {
                Toast.makeText(activity.getBaseContext(), R.string.message_booking_date_passed,
                        Toast.LENGTH_SHORT).show();
            } else {
                activity.pickUpDate = (Calendar) time.clone();
                activity.pickUpTimeView.setText(activity.timeFormat
                        .format(activity.pickUpDate.getTime()));
                // If pick-up equals or passes drop-off, drop-off is replaced from pick-up and its
                // date and time views are rewritten.
                if (!activity.pickUpDate.before(activity.dropOffDate)) {
                    activity.dropOffDate = (Calendar) activity.pickUpDate.clone();
                    activity.dropOffDate = DateUtils2.nextDayCopy(activity.pickUpDate);
                    activity.dropOffDateView
                            .setText(activity.dateFormat.format(activity.dropOffDate.getTime()));
                    activity.dropOffTimeView.setText(activity.timeFormat.format(activity.dropOffDate.getTime()));
                }
            }
        } else {
            Calendar time = DateUtils2.getLocalNowCalendar();
            time.set(activity.dropOffDate.get(Calendar.YEAR),
                    activity.dropOffDate.get(Calendar.MONTH),
                    activity.dropOffDate.get(Calendar.DATE), hourOfDay, minute);
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);
            // A drop-off equal to pick-up is refused because after is strict, e.g. when both are
            // at 10:00 on the same day.
            if (time.after(activity.pickUpDate)) {
                activity.dropOffDate = (Calendar) time.clone();
                activity.dropOffTimeView.setText(activity.timeFormat.format(activity.dropOffDate.getTime()));
            } else {
                Toast.makeText(activity.getBaseContext(), R.string.check_out_mast_be_after_checkin_time,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
