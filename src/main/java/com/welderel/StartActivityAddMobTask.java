/*
 * Start-screen task holding its fragment weakly. In the background it refreshes notifier and share
 * texts, plus the gold texts for users without gold. On the UI thread afterwards it starts the
 * globe animation and, on phones in portrait, shows either the ad or a feedback banner. The
 * fragment reference is cleared on completion or cancellation.
 */
package com.welderel;

import android.content.res.Configuration;
import android.view.View;

import com.welderel.billing.GoldTextLoader;
import com.welderel.share.SocialShareTextManager;
import com.welderel.notifications.TripStatusNotifier;

class StartActivityAddMobTask extends WeakFragmentAsyncTask<Void, Void, Void, StartActivityBase> {

	StartActivityAddMobTask(StartActivityBase fragment) {
		super(fragment);
	}

	private void setupFeedbackView() {
		StartActivityBase fragment = reference.get();
		// Each step tolerates a collected fragment, a missing root view or a missing container,
		// leaving the banner untouched.
		View rootView = fragment == null ? null : fragment.getView();
		View feedBackView = rootView == null ? null : rootView.findViewById(R.id.add_mob_container);
		
		if (feedBackView != null) {
			
				feedBackView.setBackgroundResource(fragment.getFeedBackRes());
				feedBackView.setOnClickListener(new StartActivityFeedbackListener(this, fragment));

		}
	}
	
	
	@Override
	  protected Void doInBackground(Void... params) {
		  StartActivityBase base = reference.get();
		  if (base != null) {
			  refreshTexts(base.isGold());
		  }
		return null;
	}

	/** Refreshes the notifier and share texts, and the gold texts for users without gold. */
	static void refreshTexts(boolean hasGold) {
		new TripStatusNotifier().refreshFileTexts(AppContext.getContext());
		SocialShareTextManager.getInstance(AppContext.getContext()).fetchTexts();
		if (!hasGold) {
			new GoldTextLoader(AppContext.getContext(), null).load();
		}
	}

	@Override
	  protected void onPostExecute(Void result) {
		StartActivityBase fragment = reference.get();
		// Continues only when the fragment is still alive, doClearTaskHandle returns true for this
		// task and the fragment is attached.
		if (fragment != null && fragment.doClearTaskHandle(this) && fragment.isAdded()) {
			fragment.initBackgroundGlobeAnimation();
			// Tablets and landscape phones get neither the ad nor the feedback banner.
			if (!fragment.isTablet() && fragment.getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
				if (fragment.showAdMob()) {
					fragment.setAddMob();				
				} else {
					setupFeedbackView();
				}
			}
		}    		
		clearReference();
	}

	@Override
	  protected void onCancelled() {
		 clearReference();
	}
	
}
