package com.welderel.facebook.utils;

import android.content.Context;

import com.facebook.Session;
import com.facebook.Settings;

/**
 * Prepares Facebook when the start screen is first created: initialises the SDK, reopens a login
 * saved by an earlier run and extends its token when due.
 */
public final class FacebookHelper {

	private static volatile FacebookHelper instance;

	private final Context context;

	private FacebookHelper (Context context) {
		this.context = context;
	}

	public static FacebookHelper getInstance (Context context) {
		FacebookHelper helper = instance;
		if (helper == null) {
			synchronized (FacebookHelper.class) {
				helper = instance;
				if (helper == null) {
					helper = new FacebookHelper(context.getApplicationContext());
					instance = helper;
				}
			}
		}
		return helper;
	}

	public void initialize () {
		Settings.sdkInitialize(context);
		if (Session.openActiveSessionFromCache(context) != null) {
			FacebookTokenManager.getInstance(context).refresh();
		}
	}
}
