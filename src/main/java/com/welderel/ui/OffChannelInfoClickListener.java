/*
 * Opens a dialog that explains off-channel trips when the info icon on a current off-channel row
 * is tapped. Each tap builds a new AlertDialog whose body is a TextView holding the description
 * string. It has a neutral Ok button whose DismissClickListener closes it.
 */
package com.welderel.ui;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welderel.R;

class OffChannelInfoClickListener implements View.OnClickListener
{
    final DailyPlanAdapter adapter;

    OffChannelInfoClickListener(DailyPlanAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(adapter.activity);
        TextView textView = new TextView(adapter.activity);

        textView.setText(adapter.activity.getResources().getString(R.string.off_channel_general_description));
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                                                         ViewGroup.LayoutParams.WRAP_CONTENT);

        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(adapter.activity.getResources().getColor(R.color.t12));
        // Padding values are in pixels, so the spacing is not scaled for screen density.
        textView.setPadding(22, 25, 22, 25);
        textView.setLayoutParams(layoutParams);

        dialogBuilder.setView(textView);
        dialogBuilder.setNeutralButton("Ok", new DismissClickListener(this));

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }
}
