/*
 * Shows the work history of one contact. onCreate reads a Serializable "contact" extra, asks
 * LinkedInManager for that contact's profile and shows progress. onEvent takes the first returned
 * contact and posts LinkedInProfileRunnable with it to the main-thread handler. showProfile
 * formats the name and each position as simple HTML and puts the rendered text into a single
 * TextView.
 */
package com.welderel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.widget.TextView;

import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.welderel.linkedin.LinkedInContact;
import com.welderel.linkedin.LinkedInContactPosition;
import com.welderel.linkedin.LinkedInSearchResult;
import com.welderel.webservices.LinkedInListener;
import com.welderel.webservices.LinkedInManager;

import java.io.Serializable;
import java.util.Date;

public class LinkedInProfileActivity extends BaseActivity implements LinkedInListener
{
	private Handler handler = new Handler();
	private LinkedInManager manager;
	private com.welderel.linkedin.LinkedInContact contact;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.linkedin_profile );
		manager = new LinkedInManager();
		Intent intent = getIntent();
		Serializable ser = intent.getSerializableExtra( "contact" );
		// A missing or wrongly typed extra skips the fetch, so the screen stays empty and no
		// progress is shown.
		if ( ser != null && ser instanceof com.welderel.linkedin.LinkedInContact )
		{
			contact = (LinkedInContact) ser;
			manager.fetchContactProfile( this, contact, this );
			showProgress( getString( R.string.requesting_profile ), getString( R.string.plz_wait_msg ), false );
		}
	}

	/**
	 * The bold heading comes from the contact field set in onCreate, while the positions come from
	 * the fetched profile argument.
	 */
	void showProfile( com.welderel.linkedin.LinkedInContact profile )
	{
		DateFormatter df = DateUtils2.createLocaleStyleFormatter( this, DateFormatPattern.monthYear );
		TextView tv = (TextView) findViewById( R.id.text );
		StringBuilder builder = new StringBuilder();
		String str = String.format( "<b>%s %s</b><br>", contact.getFirstName(), contact.getLastName() );
		builder.append( str );
		com.welderel.linkedin.LinkedInContactPosition[] positions = profile.getLinkedInContactPosition();
		for ( LinkedInContactPosition position : positions )
		{
			// Start and end times are read as epoch milliseconds; a null start throws
			// NullPointerException on longValue(), a null end (current position) is left blank.
			String s = String.format( "<b>%s</b>, %s - %s<br>", position.getCompanyName(), df.format( new Date( position.getStartTime().longValue() ) ), position.getEndTime() == null ? "" : df.format( new Date(
					position.getEndTime().longValue() ) ) );
			builder.append( s );
			s = String.format( "<i>%s</i><br>", position.getTitle() );
			builder.append( s );
			s = String.format( "%s<br>", position.getSummary() );
			builder.append( s );
			// The extra break separates one position block from the next.
			builder.append( "<br>" );
		}
		// Html.fromHtml turns the b, i and br tags into styled text.
		tv.setText( Html.fromHtml( builder.toString() ) );
	}

	@Override
	public void onError( int reqId, String message )
	{
		hideProgress();
		// Besides hiding progress, errors here post ErrorToastRunnable with the message to the
		// main-thread handler.
		handler.post( new ErrorToastRunnable( this, message ) );
	}

	@Override
	public void onEvent( final LinkedInManager.Event event, final LinkedInSearchResult results )
	{
		hideProgress();
		if ( event == LinkedInManager.Event.CONTACT_PROFILE )
		{
			com.welderel.linkedin.LinkedInContact[] result = results.getContacts();
			// This assumes at least one contact. An empty array would throw
			// ArrayIndexOutOfBoundsException before anything is posted.
			com.welderel.linkedin.LinkedInContact profile = result[0];
			handler.post( new LinkedInProfileRunnable( this, profile ) );
		}
	}

}
