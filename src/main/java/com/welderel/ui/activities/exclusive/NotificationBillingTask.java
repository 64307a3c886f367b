/*
 * Refreshes notification and share texts, and gold texts for non-gold members, on a background
 * thread. The weakly held context is read only for settings, and if it is gone all the work is
 * skipped.
 */
package com.welderel.ui.activities.exclusive;

import android.content.Context;

import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.billing.GoldTextLoader;
import com.welderel.notifications.TripStatusNotifier;
import com.welderel.share.SocialShareTextManager;

class NotificationBillingTask extends ContextAsyncTask<Void, Void, Void, Context> {

	NotificationBillingTask(Context context) {
		super(context);
	}

	@Override
	protected Void doInBackground(Void... params) {
		Context ctx = contextRef.get();
		if (ctx != null) {
			AppSettings appSettings = AppSettings.getInstance(ctx);
			boolean proAccount = appSettings.isGoldMember();
			new TripStatusNotifier().refreshFileTexts(AppContext.getContext());
			SocialShareTextManager.getInstance(AppContext.getContext()).fetchTexts();
			if (!proAccount) {
				new GoldTextLoader(AppContext.getContext(), null).load();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// The reference is dropped on both completion and cancellation, so neither path leaves the
		// context referenced by the task.
		clearContext();
	}

	@Override
	protected void onCancelled() {
		clearContext();
	}
}
