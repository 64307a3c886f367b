/*
 * Builds and shows a debug dialog for choosing the server environment, either from the predefined
 * list in AppConstants through a spinner or as free text. Touching either panel, the spinner or
 * the text field checks the matching radio button through the two touch listeners. The radio group
 * then records which source the OK listener should read. Before the dialog is shown, it is
 * preselected from the environment stored in AppSettings. The two overloads build the same layout
 * and differ only in the OK listener and in how they obtain a LayoutInflater.
 */
package com.welderel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.galletix.utils.AppConstants;
import com.galletix.utils.ServerEntry;

public class DebugServerDialog {

	/**
	 * The context must be an Activity, because its inflater is taken through a cast; any other
	 * Context throws ClassCastException there.
	 */
	public static void showServerDialog(Context context) {

		// Stays -1 unless a predefined entry matches the stored environment; the check after the
		// loop relies on that to fall back to the custom field.
		int selectedIndex = -1;
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// Inflated with no parent because AlertDialog.Builder.setView attaches it to the dialog.
		View dialogContentView = inflater.inflate(R.layout.dialog_debug, null);
				RadioGroup radioGroup = (RadioGroup) dialogContentView.findViewById(R.id.radiogroup_servers);

				// ArrayAdapter displays each ServerEntry by its toString, which is the same string
				// compared with the stored environment below.
				ServerEntry[] servers = AppConstants.getEnvironments();
				ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, servers);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				LinearLayout predefinedServerPanel = (LinearLayout) dialogContentView
						.findViewById(R.id.layout_predefined_server);
				View.OnTouchListener predefinedServerPanelOnTouchListener = new PredefinedServerTouchListener(radioGroup);
				View.OnTouchListener customServerPanelOnTouchListener = new CustomServerTouchListener(radioGroup);

				// The panel and the spinner inside it share one listener, so a touch on either
				// checks the predefined button.
				predefinedServerPanel.setOnTouchListener(predefinedServerPanelOnTouchListener);
				Spinner spinner = (Spinner) dialogContentView.findViewById(R.id.spinner_servers);
				spinner.setOnTouchListener(predefinedServerPanelOnTouchListener);
				spinner.setAdapter(adapter);
				LinearLayout customServerPanel = (LinearLayout) dialogContentView
						.findViewById(R.id.layout_custom_server);
				customServerPanel.setOnTouchListener(customServerPanelOnTouchListener);
				EditText customServerText = (EditText) dialogContentView.findViewById(R.id.edittext_custom_server);
				customServerText.setOnTouchListener(customServerPanelOnTouchListener);

				// On OK this listener reads the radio group, spinner and text field together with
				// the context, so all of them must be the views of this dialog.
				DialogInterface.OnClickListener listener = new ServerSelectContextListener(
						radioGroup, spinner, customServerText, context);
				dialogBuilder.setView(dialogContentView).setPositiveButton("OK", listener)
						.setNegativeButton("Cancel", new DismissAlertListener()).setTitle("Select Server");
				AppSettings settings = AppSettings.getInstance(AppContext.getContext());
				String serverEnvironment = settings.getServerEnvironment();

				// Preselection example: if the stored value equals servers[2].toString(), the
				// spinner shows item 2 and the predefined button is checked. An unmatched value,
				// such as a hand-typed address, goes into the text field with the custom button
				// checked.
				if (serverEnvironment != null) {
					int i = 0;
					// The loop does not stop at a match, so when several entries share a toString
					// value, the last match decides the selection.
					for (; i < servers.length; i++) {
						if (servers[i].toString().equals(serverEnvironment)) {
							selectedIndex = adapter.getPosition(servers[i]);
							if (selectedIndex >= 0) {
								spinner.setSelection(selectedIndex);
								radioGroup.check(R.id.radiobtn_predefined_server);
							}
						}
					}
					if (selectedIndex < 0) {
						customServerText.setText(serverEnvironment);
						radioGroup.check(R.id.radiobtn_custom_server);
					}
				} else {
					// Checking -1 clears the group, so neither source is selected when no
					// environment is stored.
					radioGroup.check(-1);
				}
				Dialog dialog = dialogBuilder.create();
				dialog.show();
	}

    /**
     * Same dialog as above for a BaseActivity, wired to ServerSelectListener and
     * DismissAlertListener. Keep both overloads in step when the layout or preselection changes.
     */
    protected static void showServerDialog(BaseActivity activity) {

        int selectedIndex = -1;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogContentView = inflater.inflate(R.layout.dialog_debug, null);
        RadioGroup radioGroup = (RadioGroup) dialogContentView.findViewById(R.id.radiogroup_servers);

        ServerEntry[] servers = AppConstants.getEnvironments();
        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, servers);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        LinearLayout predefinedServerPanel = (LinearLayout) dialogContentView
                .findViewById(R.id.layout_predefined_server);
        View.OnTouchListener predefinedServerPanelOnTouchListener = new PredefinedServerTouchListener(radioGroup);
        View.OnTouchListener customServerPanelOnTouchListener = new CustomServerTouchListener(radioGroup);

        predefinedServerPanel.setOnTouchListener(predefinedServerPanelOnTouchListener);
        Spinner spinner = (Spinner) dialogContentView.findViewById(R.id.spinner_servers);
        spinner.setOnTouchListener(predefinedServerPanelOnTouchListener);
        spinner.setAdapter(adapter);
        LinearLayout customServerPanel = (LinearLayout) dialogContentView.findViewById(R.id.layout_custom_server);
        customServerPanel.setOnTouchListener(customServerPanelOnTouchListener);
        EditText customServerText = (EditText) dialogContentView.findViewById(R.id.edittext_custom_server);
        customServerText.setOnTouchListener(customServerPanelOnTouchListener);

        // This is the only difference from the Context overload: ServerSelectListener receives the
        // BaseActivity.
        DialogInterface.OnClickListener listener = new ServerSelectListener(
                radioGroup, spinner, customServerText, activity);
        dialogBuilder.setView(dialogContentView).setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", new DismissAlertListener()).setTitle("Select Server");
        AppSettings settings = AppSettings.getInstance(AppContext.getContext());
        String serverEnvironment = settings.getServerEnvironment();

        if (serverEnvironment != null) {
            int i = 0;
            for (; i < servers.length; i++) {
                if (servers[i].toString().equals(serverEnvironment)) {
                    selectedIndex = adapter.getPosition(servers[i]);
                    if (selectedIndex >= 0) {
                        spinner.setSelection(selectedIndex);
                        radioGroup.check(R.id.radiobtn_predefined_server);
                    }
                }
            }
            if (selectedIndex < 0) {
                customServerText.setText(serverEnvironment);
                radioGroup.check(R.id.radiobtn_custom_server);
            }
        } else {
            radioGroup.check(-1);
        }
        Dialog dialog = dialogBuilder.create();
        dialog.show();
    }
}
