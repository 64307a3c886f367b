/*
 * Lets a user log in to Facebook and post a status message to their own feed. onCreate restores a
 * saved session, registers this activity with SessionEvents for auth and logout events, and hands
 * the Facebook object to the login button, which runs the login. Auth and logout callbacks enable
 * or disable the message field and Post button. A post is sent asynchronously as a POST to
 * "me/feed"; the response is shown in a toast and errors are only logged. onDestroy removes the
 * listeners that onCreate added.
 */
package com.welderel;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.LoginButton;
import com.facebook.android.SessionEvents;
import com.facebook.android.SessionStore;
import com.welderel.utils.StringUtils;
import com.welderel.utils.Wlg;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.concurrent.atomic.AtomicBoolean;

public class FBSandboxActivity extends BaseActivity implements SessionEvents.AuthListener, SessionEvents.LogoutListener {
	public static final String FB_APP_ID = "YOUR_FB_APP_ID";

	/**
	 * Permissions the login button asks for when it starts a login.
	 */
	private static final String[] PERMISSIONS =
		new String[] {"publish_stream", "read_stream", "offline_access"};

	private LoginButton mLoginButton;
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;

	private EditText mStatusView;
	private Button mPostButton;

	private AtomicBoolean isLoggedIn = new AtomicBoolean(false);

	private AsyncFacebookRunner.RequestListener mPostListener;

	protected String TAG = FBSandboxActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fbsandbox);

		mLoginButton = (LoginButton) findViewById(R.id.login);

		mStatusView = (EditText) findViewById(R.id.edit_status);
		mPostButton = (Button) findViewById(R.id.btn_post);

		mFacebook = new Facebook(FB_APP_ID);
		mAsyncRunner = new AsyncFacebookRunner(mFacebook);

		SessionStore.restore(mFacebook, this);
		SessionEvents.addAuthListener(this);
		SessionEvents.addLogoutListener(this);

		mLoginButton.init( mFacebook, PERMISSIONS);

		mPostListener = new AsyncFacebookRunner.RequestListener() {

			@Override
			public void onMalformedURLException(MalformedURLException e, Object state) {  Wlg.w(TAG, "facebook malformated url", e);  }

			@Override
			public void onIOException(IOException e, Object state) { Wlg.w(TAG, "facebook IO exception", e);   }

			@Override
			public void onFileNotFoundException(FileNotFoundException e, Object state) {  Wlg.w(TAG, "facebook not found exception", e);  }

			@Override
			public void onFacebookError(FacebookError e, Object state) { Wlg.w(TAG, "facebook error", e);   }

			@Override
			public void onComplete(final String response, Object state) {
				// The runner calls back on its own worker thread, so the toast is posted to the UI
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								getBaseContext(),
								String.format("Facebook Response:\n%s", response),
								Toast.LENGTH_LONG).show();
					}
				});
			}
		};

		mPostButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String message = FBSandboxActivity.this.mStatusView.getText().toString();
				// Blank messages are not sent; the field is cleared as soon as the request is
				// queued, before any response arrives.
				if (! StringUtils.isBlank(message)) {
					Bundle params = new Bundle();
					params.putString("message", message);
					// The final null is the state object that the runner passes back to each
					// listener callback.
					mAsyncRunner.request("me/feed", params, "POST", mPostListener, null);
					FBSandboxActivity.this.mStatusView.setText("");
				}
			}
		});

		// Sets the starting input state from the restored session; later changes arrive through
		// the auth and logout callbacks.
		if (mFacebook.isSessionValid()) {
			enableStatusUI();
		}
		else {
			disableStatusUI();
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters both listeners so SessionEvents no longer calls into this activity once it
		// is destroyed.
		SessionEvents.removeAuthListener(this);
		SessionEvents.removeLogoutListener(this);
		super.onDestroy();
	}

	@Override
	public void onLogoutBegin() { }

	@Override
	public void onLogoutFinish() {
		isLoggedIn.set(false);
		disableStatusUI();
	}


	@Override
	public void onAuthSucceed() {
		isLoggedIn.set(true);
		enableStatusUI();
	}

	@Override
	public void onAuthFail(String error) {
		isLoggedIn.set(false);
		disableStatusUI();
	}

	private void disableStatusUI() {
		mStatusView.setEnabled(false);
		mPostButton.setEnabled(false);
	}

	private void enableStatusUI() {
		mStatusView.setEnabled(true);
		mPostButton.setEnabled(true);

	}

}
