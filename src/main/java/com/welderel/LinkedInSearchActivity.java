/*
 * Lists the contacts for one city and opens a profile on tap. onCreate starts a search for the
 * "city_id" extra, and onEvent posts SearchResultsRunnable with the results. A list click sends
 * the tapped LinkedInContact to LinkedInProfileActivity as the "contact" extra, which that screen
 * reads back as a Serializable.
 */
package com.welderel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.welderel.linkedin.LinkedInContact;
import com.welderel.linkedin.LinkedInSearchResult;
import com.welderel.webservices.LinkedInListener;
import com.welderel.webservices.LinkedInManager;

public class LinkedInSearchActivity extends BaseListActivity implements LinkedInListener
{
	private Handler handler = new Handler();
	private LinkedInManager manager;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		manager = new LinkedInManager();
		Intent intent = getIntent();
		String cityId = intent.getStringExtra( "city_id" );
		// Without a city id no search starts, isDelegateEnabled is not called, and the list stays
		// empty.
		if ( cityId != null )
		{
			manager.searchContacts( this, cityId, this );
			isDelegateEnabled( getString( R.string.loading_contacts ), getString( R.string.plz_wait_msg ) );
		}
	}

	@Override
	protected void onListItemClick( ListView l, View v, int position, long id )
	{
		ListAdapter adapter = getListAdapter();
		// The cast requires every adapter item to be a LinkedInContact.
		LinkedInContact contact = (LinkedInContact) adapter.getItem( position );
		Intent intent = new Intent( getBaseContext(), LinkedInProfileActivity.class );
		intent.putExtra( "contact", contact );
		startActivity( intent );
	}

	@Override
	public void onError( int reqId, String message )
	{
		hideDelegateContent();
	}

	@Override
	public void onEvent( final LinkedInManager.Event event, LinkedInSearchResult results )
	{
		// Events other than SEARCH_RESULTS are ignored.
		if ( LinkedInManager.Event.SEARCH_RESULTS == event )
		{
			handler.post( new SearchResultsRunnable( this, results ) );
		}
	}

}
