/*
 * Resolves the start screen and a trip class from fully qualified class names stored as string
 * resources, giving an Intent for the first and loading Class objects by reflection for both.
 */
package com.welderel.utils;

import android.content.Context;
import android.content.Intent;

import com.welderel.R;
import com.welderel.base.BaseFragment;

public final class ActivityResolver {
	
	public static Intent getStartIntent(Context context) {
		return  IntentUtils.createComponentIntentFromRes(context, R.string.variant_start_activity_class_name);
	}

	/**
	 * A name that Class.forName cannot load only prints a stack trace, and the method then returns
	 * null, so callers must check for it.
	 */
	public static Class<?> getStartActivityClass (Context context) {
		String className = context.getResources().getString(R.string.variant_start_activity_class_name);
		Class<?> klass = null;
		try {
			klass = Class.forName(className);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return klass;
	}

	public static Class<? extends BaseFragment> getTripActivityClass (Context context) {
		String className = context.getResources().getString(R.string.variant_trip_activity_class_name);
		Class<? extends BaseFragment> klass = null;
		try {
			// The cast is unchecked because of erasure, so a loaded class that does not extend
			// BaseFragment is not rejected here.
			klass = (Class<? extends BaseFragment>) Class.forName(className);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return klass;
	}

}
