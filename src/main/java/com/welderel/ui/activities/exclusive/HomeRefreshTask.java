/*
 * Runs HomeRootActivity.startBackgroundServices off the main thread with two Boolean arguments,
 * the application object and a weakly held context, and skips the call when the context is gone.
 */
package com.welderel.ui.activities.exclusive;

import android.content.Context;

import com.welderel.LocalApplication;

class HomeRefreshTask extends ContextAsyncTask<Boolean, Void, Void, Context> {

	private LocalApplication app;
	private boolean enabled = false;

	HomeRefreshTask(Context context, LocalApplication la) {
		super(context);
		app = la;
		enabled = LocalApplication.isTablet();
	}

	@Override
	protected Void doInBackground(Boolean... params) {
		Context context = contextRef.get();
		if (context != null) {
			// This reads params[0] and params[1], so execute needs at least two values.
			HomeRootActivity.startBackgroundServices(params[0], params[1], app, context, enabled);
		}
		clearContext();
		return null;
	}

	@Override
	void clearContext() {
		super.clearContext();
		app = null;
	}

	@Override
	protected void onCancelled() {
		clearContext();
	}
}
