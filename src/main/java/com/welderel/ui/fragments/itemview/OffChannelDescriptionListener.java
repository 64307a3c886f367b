/*
 * Click listener that opens an alert showing the general off-channel description in a custom
 * TextView, with one OK button.
 */
package com.welderel.ui.fragments.itemview;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welderel.R;

class OffChannelDescriptionListener implements View.OnClickListener {
    final ItemViewBaseFragment fragment;

    OffChannelDescriptionListener(ItemViewBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.getActivity());

        TextView alertTextView = new TextView(fragment.getActivity());
        alertTextView.setText(fragment.getActivity().getResources().getString(R.string.off_channel_general_description));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertTextView.setGravity(Gravity.CENTER_VERTICAL);
        alertTextView.setTextColor(fragment.getActivity().getResources().getColor(R.color.t12));
        // These padding values are raw pixels, not density-independent units.
        alertTextView.setPadding(22, 25, 22, 25);

        alertTextView.setLayoutParams(params);

        alertDialog.setView(alertTextView);

        // DialogDismissListener only closes the dialog, and each click builds and shows a new
        // dialog.
        alertDialog.setNeutralButton(fragment.getResources().getString(R.string.dialog_button_ok), new DialogDismissListener(this));
        AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
