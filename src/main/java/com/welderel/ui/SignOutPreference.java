package com.welderel.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

import com.welderel.LoginUtils;

/**
 * Settings entry that signs the user out. The credentials are dropped and the credentials-changed
 * notice is sent without its message, so the home screen logs out and shows the welcome screen.
 */
public class SignOutPreference extends Preference {
	public SignOutPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bindClickListener();
	}

	public SignOutPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		bindClickListener();
	}

	public SignOutPreference(Context context) {
		super(context);
		bindClickListener();
	}

	private void bindClickListener() {
		setOnPreferenceClickListener(new SignOutClickListener(this));
	}

	final void startSignOut() {
		Bundle extras = new Bundle();
		extras.putBoolean("SUPPRESS_CREDENTIALS_CHANGED_MESSAGE", true);
		LoginUtils.clearCredentialsAndNotify(getContext(), extras);
	}
}
