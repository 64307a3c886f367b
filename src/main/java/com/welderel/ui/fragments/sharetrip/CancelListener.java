/*
 * Cancelling the share progress dialog cancels the fragment's in-flight share request through its
 * pending callback, when one exists.
 */
package com.welderel.ui.fragments.sharetrip;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;

class CancelListener implements OnCancelListener {
	final ShareTripFragment fragment;
	
	CancelListener(ShareTripFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		ShareCallback pendingShare = fragment.pendingShare;
		if(pendingShare != null) pendingShare.cancel();
	}
}
