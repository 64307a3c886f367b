/*
 * On tap, shows an alert dialog whose only content is a TextView holding the general off-channel
 * description, plus a neutral OK button that dismisses the dialog.
 */
package com.welderel;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

class OffChannelDescriptionClickListener implements View.OnClickListener {

	final ItemViewNavigationActivity activity;

	OffChannelDescriptionClickListener(ItemViewNavigationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.getActivity());
		TextView txt = new TextView(activity.getActivity());
		txt.setText(activity.getActivity().getResources().getString(R.string.off_channel_general_description));
		// Full width, with the height sized to the text.
		ViewGroup.LayoutParams layoutParameters = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		txt.setGravity(Gravity.CENTER_VERTICAL);
		txt.setTextColor(activity.getActivity().getResources().getColor(R.color.t12));
		// setPadding takes raw pixels, so the visible padding changes with screen density.
		txt.setPadding(22, 25, 22, 25);

		txt.setLayoutParams(layoutParameters);
		builder.setView(txt);
		// The OK button's label is read from the activity's resources, while the text above it
		// uses the hosting activity's resources.
		builder.setNeutralButton(activity.getResources().getString(R.string.dialog_button_ok), new OffChannelDialogDismissListener(this));
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
