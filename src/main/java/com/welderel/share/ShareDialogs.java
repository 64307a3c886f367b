package com.welderel.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.welderel.R;

/**
 * Dialogs of the social share views.
 */
public final class ShareDialogs {
	private ShareDialogs() {
	}

	/**
	 * Tells the user to pick at least one network before sharing; OK only closes it.
	 */
	public static Dialog createSelectNetworkDialog(Context context) {
		return new AlertDialog.Builder(context)
				.setMessage(R.string.share_select_network)
				.setPositiveButton(android.R.string.ok, new DismissClickListener())
				.create();
	}
}
