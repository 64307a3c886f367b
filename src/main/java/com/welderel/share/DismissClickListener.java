/*
 * Closes the clicked dialog, whichever button was pressed.
 */
package com.welderel.share;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
