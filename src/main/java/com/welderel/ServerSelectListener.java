/*
 * Applies the same server-choice confirm logic as the context-based handler, but bound to a
 * BaseActivity whose getApp() supplies the application without casting. It turns the spinner
 * choice or a non-blank typed host into a ServerEntry, passes it to handleError, shows a toast,
 * then always zeroes the last-config timestamp and dismisses the dialog.
 */
package com.welderel;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.galletix.utils.ProductionConfig;
import com.galletix.utils.ServerEntry;

final class ServerSelectListener implements DialogInterface.OnClickListener {
    final RadioGroup radioGroup;
    final Spinner spinner;
    final EditText editText;
    final BaseActivity activity;

    ServerSelectListener(RadioGroup radioGroup, Spinner spinner, EditText editText, BaseActivity activity) {
        this.radioGroup = radioGroup;
        this.spinner = spinner;
        this.editText = editText;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ServerEntry entry = null;
        // With neither radio button checked, entry stays null and only the timestamp reset and
        // dismissal happen.
        if (this.radioGroup.getCheckedRadioButtonId() == R.id.radiobtn_predefined_server) {
            entry = (ServerEntry) this.spinner.getSelectedItem();
        } else if (this.radioGroup.getCheckedRadioButtonId() == R.id.radiobtn_custom_server) {
            String server = this.editText.getText().toString();
            if (ServerUrlValidator.isNotBlank(server)) {
                entry = new ProductionConfig(server, server, "http://" + server, "http://" + server);
            }
        }
        if (entry != null) {
            this.activity.getApp().handleError(entry);
            Toast.makeText(this.activity, "Selected Server: " + entry.toString(), Toast.LENGTH_SHORT).show();
        }
        SettingsManager.getInstance(this.activity).setLastConfigTimestamp(0L);
        dialog.dismiss();
    }
}
