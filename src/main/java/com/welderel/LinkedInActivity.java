/*
 * Lets the user post a status update and pick a city whose contacts are then searched. onCreate
 * wires three buttons to listener objects. When the stored profile is not connected, it also
 * starts LinkedInSignInActivity with request code 100. onActivityResult closes this screen unless
 * that sign-in returns RESULT_OK. Manager callbacks arrive through onError and onEvent, and both
 * hide the progress display.
 */
package com.welderel;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;

import com.galletix.utils.AppConstants;
import com.galletix.weather.CityRecord;
import com.welderel.linkedin.LinkedInSearchResult;
import com.welderel.ui.SelectionListener;
import com.welderel.ui.SuggestionAdapter;
import com.welderel.utils.CitySuggestionSource;
import com.welderel.webservices.LinkedInListener;
import com.welderel.webservices.LinkedInManager;

public class LinkedInActivity extends BaseActivity implements SelectionListener<CityRecord>, LinkedInListener
{
	/**
	 * The Handler is created along with the activity on the main thread, so runnables posted to it
	 * run on that thread.
	 */
	private Handler handler = new Handler();
	private LinkedInManager manager;
	private Button selectCityButton;
	private AppSettings prefs;

	@Override
	public void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// For request 100, any result other than RESULT_OK closes this screen too, including
		// backing out of sign-in with RESULT_CANCELED. Other request codes are ignored.
		if ( requestCode == 100 && resultCode != RESULT_OK )
		{
			finish();
		}
	}

	final void sendStatusUpdate( String msg )
	{
		// The activity passes itself as both context and listener, so the outcome comes back
		// through onEvent or onError.
		manager.updateStatus( this, msg, this );
	}

	private void openSearchActivity( String cityId )
	{
		Intent intent = new Intent( getBaseContext(), LinkedInSearchActivity.class );
		intent.putExtra( "city_id", cityId );
		startActivity( intent );
	}

	@Override
	public void onItemSelected( CityRecord object )
	{
		// Picking a city from the suggestion adapter opens the contact search for that city's id.
		openSearchActivity( object.m_aStringCityId );
	}

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.linkedin );
		manager = new LinkedInManager();
		Button btn = (Button) findViewById( R.id.btn_update_status );
		btn.setOnClickListener( new LinkedInButtonClickListener( this ) );
		prefs = AppSettings.getInstance( getBaseContext() );
		selectCityButton = (Button) findViewById( R.id.btn_select_city );
		Button currentCityButton = (Button) findViewById( R.id.btn_current_city );
		// The adapter draws suggestions from the city database in AppConstants and reports each
		// pick back to this activity through onItemSelected.
		SuggestionAdapter<CityRecord> cityAdapter = new SuggestionAdapter<CityRecord>( this, null );
		AppConstants constants = AppConstants.getInstance();
		cityAdapter.bindTextView( new CitySuggestionSource( constants.getCityDatabase() ), null, this, getString( R.string.select_city ) );
		selectCityButton.setOnClickListener( new CitySelectClickListener( this, cityAdapter ) );
		currentCityButton.setOnClickListener( new EmptyClickListener( this ) );
		if ( !prefs.getUserProfile().isConnectedToLinkedIn() )
		{
			startActivityForResult( new Intent( getBaseContext(), LinkedInSignInActivity.class ), 100 );
		}
	}

	@Override
	public void onError( int reqId, String message )
	{
		// Errors only hide the progress display; no message is shown on this screen.
		hideProgress();
	}

	final void createRefreshAnimator()
	{
		// Builds and shows a dialog holding a text field. Its post button hands the field to
		// UpdateStatusClickListener, and its cancel button goes to DismissDialogClickListener.
		AlertDialog.Builder builder;
		AlertDialog dialog;
		EditText edit = new EditText( getBaseContext() );
		builder = new AlertDialog.Builder( this );
		builder.setView( edit );
		builder.setTitle( getString( R.string.linkdin_btn_update_status ) );
		builder.setPositiveButton( getString( R.string.sharing_post_btn_txt ), new UpdateStatusClickListener( this, edit ) );
		builder.setNegativeButton( getString( R.string.dialog_button_cancel ), new DismissDialogClickListener( this ) );
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onEvent( final LinkedInManager.Event event, final LinkedInSearchResult results )
	{
		hideProgress();
		// Only UPDATE_STATUS events post StatusUpdatedToastRunnable, and the handler runs it on
		// the main thread.
		if ( LinkedInManager.Event.UPDATE_STATUS == event )
		{
			handler.post( new StatusUpdatedToastRunnable( this ) );
		}
	}

}
