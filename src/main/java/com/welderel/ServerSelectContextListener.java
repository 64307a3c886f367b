/*
 * Confirm handler for a server-choice dialog: it builds a ServerEntry from either the spinner's
 * selected item or a typed host, hands it to the application's handleError and shows it in a
 * toast, then zeroes the last-config timestamp and closes the dialog.
 */
package com.welderel;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import com.galletix.utils.ProductionConfig;
import com.galletix.utils.ServerEntry;

final class ServerSelectContextListener implements DialogInterface.OnClickListener {
    final RadioGroup radioGroup;
    final Spinner spinner;
    final EditText editText;
    final Context context;

    ServerSelectContextListener(RadioGroup radioGroup, Spinner spinner, EditText editText, Context context) {
        this.radioGroup = radioGroup;
        this.spinner = spinner;
        this.editText = editText;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ServerEntry entry = null;
        if (this.radioGroup.getCheckedRadioButtonId() == R.id.radiobtn_predefined_server) {
            entry = (ServerEntry) this.spinner.getSelectedItem();
        } else if (this.radioGroup.getCheckedRadioButtonId() == R.id.radiobtn_custom_server) {
            String server = this.editText.getText().toString();
            if (ServerUrlValidator.isNotBlank(server)) {
                entry = new ProductionConfig(server, server, "http://" + server, "http://" + server);
            }
        }
        if (entry != null) {
            ((LocalApplication) ((Activity) this.context).getApplication()).handleError(entry);
            Toast.makeText(this.context, "Selected Server: " + entry.toString(), Toast.LENGTH_SHORT).show();
        }
        // Runs even when no entry was built, so the timestamp is reset whichever radio button is
        // checked, or if none is.
        SettingsManager.getInstance(this.context).setLastConfigTimestamp(0L);
        dialog.dismiss();
    }
}
