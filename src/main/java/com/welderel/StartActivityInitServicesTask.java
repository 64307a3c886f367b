/*
 * Background task that runs StartActivityBase.doInitServices with the fragment's activity, the
 * application and the flag, then drops its references. Execute must pass at least two Boolean
 * arguments, read as params[0] and params[1]; passing fewer throws in the background.
 */
package com.welderel;

import android.support.v4.app.FragmentActivity;

import com.welderel.base.BaseFragment;

class StartActivityInitServicesTask extends WeakFragmentAsyncTask<Boolean, Void, Void, BaseFragment> {

	private LocalApplication application;
	private boolean flag = false;
	
	StartActivityInitServicesTask(BaseFragment fragment, LocalApplication application, boolean flag) {
		super(fragment);
		this.application = application;
		this.flag = flag;
	}
				
	@Override
	protected Void doInBackground(Boolean... params) {
		BaseFragment fragment = reference.get();
		FragmentActivity activity = fragment == null ? null : fragment.getActivity();
		if (activity != null) {
			StartActivityBase.doInitServices(params[0], params[1], application, activity, flag);
		}
		clearReference();
		return null;
	}

	@Override
	void clearReference() {
		super.clearReference();
		// Also releases the application, so a finished or cancelled task keeps neither it nor the
		// fragment.
		application = null;
	}

	@Override
	  protected void onCancelled() {    	
		clearReference();
	}

}
