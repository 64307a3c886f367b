/*
 * Base AsyncTask that holds its fragment only through a weak reference, so a running task does not
 * keep the fragment reachable. The subclasses here call clearReference once they finish or are
 * cancelled.
 */
package com.welderel;

import android.os.AsyncTask;

import com.welderel.base.BaseFragment;

import java.lang.ref.WeakReference;

abstract class WeakFragmentAsyncTask<Params, Progress, Result, C extends BaseFragment>
extends AsyncTask<Params, Progress, Result> {

	protected final WeakReference<C> reference;
	
	WeakFragmentAsyncTask(C fragment) {
		reference = new WeakReference<C>(fragment);
	}
	
	void clearReference() {
		reference.clear();
	}
}
