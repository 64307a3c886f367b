package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Stand-in for the old Facebook sample helper LoginButton (not part of the SDK): logs in through
 * the SDK's Facebook object, or out when a session is valid, and tells SessionEvents.
 */
public class LoginButton extends Button {
	private Facebook facebook;
	private String[] permissions;

	public LoginButton(Context context) {
		super(context);
	}

	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Facebook facebook, String[] permissions) {
		this.facebook = facebook;
		this.permissions = permissions;
		setText(facebook.isSessionValid() ? "Logout" : "Login");
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (LoginButton.this.facebook.isSessionValid()) {
					logout();
				} else {
					login();
				}
			}
		});
	}

	private void login() {
		facebook.authorize((Activity) getContext(), permissions, new Facebook.DialogListener() {
			@Override
			public void onComplete(Bundle values) {
				SessionStore.save(facebook, getContext());
				setText("Logout");
				SessionEvents.onLoginSuccess();
			}

			@Override
			public void onFacebookError(FacebookError error) {
				SessionEvents.onLoginError(error.getMessage());
			}

			@Override
			public void onError(DialogError error) {
				SessionEvents.onLoginError(error.getMessage());
			}

			@Override
			public void onCancel() {
				SessionEvents.onLoginError("Action Canceled");
			}
		});
	}

	private void logout() {
		SessionEvents.onLogoutBegin();
		try {
			facebook.logout(getContext());
		} catch (Exception e) {
			// the local session is dropped below whatever the server answered
		}
		SessionStore.clear(getContext());
		setText("Login");
		SessionEvents.onLogoutFinish();
	}
}
