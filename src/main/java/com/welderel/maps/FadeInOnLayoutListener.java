/*
 * One-shot global layout listener. On the first layout it hides the map view, asks the
 * MainActivity host to show only its right pane, schedules a FadeInRunnable for 200 ms later and
 * passes itself to IntentUtils.removeLayoutListener.
 */
package com.welderel.maps;

import android.view.View;
import android.view.ViewTreeObserver;

import com.welderel.base.MainActivity;
import com.welderel.utils.IntentUtils;

class FadeInOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final BaseMapImplementationActivity activity;
	final View view;

	FadeInOnLayoutListener(BaseMapImplementationActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onGlobalLayout() {
		// The view stays gone until the runnable fades it in, and it is faded in only if the
		// fragment is still visible by then.
		view.setVisibility(View.GONE);
		
		((MainActivity) activity.getActivity()).showRightPaneOnly();
		
		view.postDelayed(new FadeInRunnable(this), 200);
		
		IntentUtils.removeLayoutListener(view, this);
	}
}
