/*
 * Handles taps on the date-line icon that DailyPlanAdapter shows on a day header dated before the
 * previous header. It builds an alert from the date-line title and message strings with an OK
 * button and shows it. It then records a page-tracking event under the activity's simple class
 * name.
 */
package com.welderel.ui;

import android.view.View;

import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.ViewHelper;
import com.welderel.utils.PageTracker;

class InternationalDateLineClickListener implements View.OnClickListener
{
    final DailyPlanAdapter adapter;

    InternationalDateLineClickListener(DailyPlanAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        String title = null;
        String message = adapter.activity.getString(R.string.international_date_line_dialog_title);
        String text = adapter.activity.getString(R.string.international_date_line_dialog_message);
        String button = adapter.activity.getString(R.string.dialog_button_ok);

        ViewHelper.buildAlertDialog(adapter.activity, null, message, text, button, true).show();

        PageTracker.trackPage(adapter.activity.getClass().getSimpleName(), (LocalApplication)adapter.activity.getApplication(), "International Time Line Dialog Open");
    }
}
