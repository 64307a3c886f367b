/*
 * Shows a sign-in button. On a LOGIN event it posts a confirmation toast, sets RESULT_OK and
 * finishes, which is the result LinkedInActivity waits for under request code 100.
 */
package com.welderel;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;

import com.welderel.linkedin.LinkedInSearchResult;
import com.welderel.webservices.LinkedInListener;
import com.welderel.webservices.LinkedInManager;

public class LinkedInSignInActivity extends BaseActivity implements LinkedInListener
{
	LinkedInManager manager;
	private Handler handler = new Handler();

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.linkedin_signin );
		manager = new LinkedInManager();
		Button btn = (Button) findViewById( R.id.btn_signin );
		btn.setOnClickListener( new SignInClickListener( this ) );
		
	}

	@Override
	public void onError( int reqId, String message )
	{
		// On error the screen stays open with no result set, so leaving it afterwards returns
		// RESULT_CANCELED.
		hideProgress();
	}

	@Override
	public void onEvent( final LinkedInManager.Event event, final LinkedInSearchResult results )
	{
		hideProgress();
		if ( LinkedInManager.Event.LOGIN == event )
		{
			String msg = getString( R.string.linkedin_connect_msg );
			handler.post( new ToastMessageRunnable( this, msg ) );
			setResult( RESULT_OK );
			finish();
		}
	}

}
