/*
 * Base for background tasks that hold their Context only through a weak reference, so subclasses
 * must expect contextRef.get() to return null.
 */
package com.welderel.ui.activities.exclusive;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

abstract class ContextAsyncTask<Params, Progress, Result, C extends Context> extends
		AsyncTask<Params, Progress, Result> {

	protected final WeakReference<C>	contextRef;

	ContextAsyncTask(C context) {
		contextRef = new WeakReference<C>(context);
	}
	
	void clearContext() {
		contextRef.clear();
	}
}
