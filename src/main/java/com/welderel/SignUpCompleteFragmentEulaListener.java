/*
 * Span click handler that opens the current environment's EULA address in an external viewer and
 * records an "EULA" page view for the root activity. With no network it only shows a toast and
 * returns.
 */
package com.welderel;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.galletix.utils.AppConstants;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.PageTracker;

class SignUpCompleteFragmentEulaListener implements SpanClickListener {

	final SignUpCompleteFragment fragment;
	
	SignUpCompleteFragmentEulaListener(SignUpCompleteFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSpanClick(View view, int pos, String url) {
		
		if (!NetworkUtils.isNetworkConnected(AppContext.getContext())) {
			String error = fragment.getString(R.string.error_no_network); 
			Toast.makeText(AppContext.getContext(), error, Toast.LENGTH_SHORT).show();
			return;
		}
		
		Uri uri=Uri.parse(AppConstants.getCurrentEnvironment().getEulaUrl());
		 
		Intent intent=new Intent("android.intent.action.VIEW",uri);
		 
		// The viewer is launched as a new task rather than inside the current task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 
		fragment.startActivity(intent);
		// Tracking runs only after startActivity returns, so an exception thrown by the launch
		// skips the page view.
		PageTracker.trackPage(fragment.getRootActivity().getClass().getSimpleName(),
				  (LocalApplication)fragment.getRootActivity().getApplication(),
				  "EULA");
		
	}
	
}
