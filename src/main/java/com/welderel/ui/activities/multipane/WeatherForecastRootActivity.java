/*
 * Shows weather forecasts, either as one master fragment in a content_frame or as a selection list
 * beside a detail pane, using the layouts and ids supplied to MultiPaneActivity. The activity
 * finishes whenever coarse location permission is missing, checked at creation and at each resume.
 * Settings and a unit preference listener are created in onCreate, refreshed on resume and
 * released in onDestroy. On tablets in portrait, the flag set through setShowingDetail decides
 * which pane a rotation restores, and the back key closes an open search bar before it leaves the
 * detail pane.
 */
package com.welderel.ui.activities.multipane;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.galletix.utils.PermissionChecker;
import com.welderel.AppSettings;
import com.welderel.R;
import com.welderel.UnitPreferenceListener;
import com.welderel.SettingsWrapperActivity;
import com.welderel.ui.activities.singlepane.AboutRootActivity;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.ui.fragments.weather.WeatherForecastDetailFragment;
import com.welderel.ui.fragments.weather.WeatherForecastMasterFragment;
import com.welderel.ui.fragments.weather.WeatherForecastSelectionListFragment;
import com.welderel.ui.fragments.weather.WeatherSearchUtils;

public class WeatherForecastRootActivity extends MultiPaneActivity
{
	private AppSettings weatherManager;
	private UnitPreferenceListener weatherSync;
	private String tripId;
	/**
	 * Read only when a tablet turns to portrait; the pane methods here do not update it.
	 */
	private boolean showingDetail = false;

	public void setShowingDetail( boolean showingDetail )
	{
		this.showingDetail = showingDetail;
	}

	@Override
	protected int initRefreshAnimation()
	{
		return R.layout.activity_weather_forecast;
	}

	/**
	 * Runs from the base onCreate on a fresh single-pane start, before this class's permission
	 * check. A trip id from the intent is kept in tripId and passed to the master fragment with
	 * the title and up-navigation arguments.
	 */
	@Override
	protected void showRateUsIfNeeded()
	{
		Bundle arguments = new Bundle();
		arguments.putBoolean( "actionbar_home_as_up_enabled", true );
		arguments.putString( "actionbar_title_key", getString( R.string.service_weather ) );
		if ( getIntent().getExtras() != null && getIntent().getExtras().getString( "trip_id_key" ) != null )
		{
			tripId = getIntent().getExtras().getString( "trip_id_key" );
		}
		if(tripId != null) {
			arguments.putString( "trip_id_key", tripId );
		}
		RootFragment weatherFragment = new WeatherForecastMasterFragment();
		weatherFragment.setArguments( arguments );
		getSupportFragmentManager().beginTransaction().add( showRateUsDialog(), weatherFragment, weatherFragment.getFragmentTag() ).commit();
	}

	@Override
	protected int showRateUsDialog()
	{
		return R.id.content_frame;
	}

	@Override
	protected int getMasterFragmentId()
	{
		return R.id.weather_forecast_list_selection_fragment_id;
	}

	@Override
	protected int getDetailFragmentId()
	{
		return R.id.weather_forecast_detail_fragment_id;
	}

	@Override
	protected int getMultipaneContainerId()
	{
		return R.id.weather_forecast_multipane_container;
	}

	@Override
	protected int getMenuResId()
	{
		return R.menu.menu_weather_forecast;
	}

	@Override
	protected void handleIntentExtras() {}

	@Override
	public boolean onCreateOptionsMenu( Menu menu )
	{
		// The search action opens on the selection list of the two-pane layout; the single-pane layout has none.
		boolean created = super.onCreateOptionsMenu( menu );
		menu.findItem( R.id.action_search ).setVisible( getMasterFragment() != null );
		return created;
	}

	public AppSettings getWeatherManager()
	{
		return weatherManager;
	}

	/**
	 * Order matters: any custom view in the action bar, the search bar, is closed first; only then
	 * does a tablet in portrait with the detail visible return to the list and restore the weather
	 * title.
	 */
	@Override
	public void onBackPressed()
	{
		if ( getSupportActionBar().getCustomView() != null )
		{
			View searchContainer = getSupportActionBar().getCustomView();
			WeatherSearchUtils.hideSearchBar(getSupportActionBar(), searchContainer);

		}
		else if ( isTablet() && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && getSupportFragmentManager().findFragmentById( this.getDetailFragmentId() ).isVisible() )
		{
			showMasterPane();
			getSupportActionBar().setTitle( getString( R.string.service_weather ) );
		}
		else
		{
			super.onBackPressed();
		}
	}

	/**
	 * The base call shows both panes in landscape and, with ready set, leaves portrait to this
	 * override, which on tablets restores detail or list according to showingDetail.
	 */
	@Override
	public void onConfigurationChanged( Configuration newConfig )
	{
		super.onConfigurationChanged( newConfig );

		if ( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			getSupportActionBar().setTitle( getString( R.string.service_weather ) );
			
		}
		else if ( newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && isTablet() )
		{
			if ( isShowingDetail() )
			{
				showDetailPane();
				WeatherForecastSelectionListFragment forecastSummeryFragment = ( WeatherForecastSelectionListFragment ) getMasterFragment();
				forecastSummeryFragment.refreshTitle();
			}
			else
			{
				showMasterPane();
			}
		}
	}

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		if ( !PermissionChecker.hasPermission(this, "android.permission.ACCESS_COARSE_LOCATION") )
		{
			// activity cannot run without location permissions
			finish();
			return;
		}
		// Both fields stay null when the permission check finishes the activity early, and
		// getWeatherManager and getUnitPreferenceListener then return null.
		weatherManager = AppSettings.getInstance( this );
		weatherSync = new UnitPreferenceListener( this, weatherManager );

		getSupportActionBar().setTitle( getString( R.string.service_weather ) );
		getSupportActionBar().setDisplayHomeAsUpEnabled( true );
		// Setting ready last hands portrait rotations to this class's onConfigurationChanged.
		ready = true;
	}

	/**
	 * weatherSync is null when onCreate returned early, hence the check.
	 */
	@Override
	protected void onDestroy()
	{
		if ( weatherSync != null )
		{
			weatherSync.dispose();
		}
		weatherManager = null;
		super.onDestroy();
	}

	/**
	 * Search opens only when no custom view is in the action bar and the selection list exists, so
	 * another tap while the bar is open does nothing; every item still passes to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected( MenuItem item )
	{
		int id = item.getItemId();
		if ( id == R.id.action_settings )
		{
			startActivity( new Intent( this, SettingsWrapperActivity.class ) );
		}
		else if ( id == R.id.action_about )
		{
			startActivity( new Intent( this, AboutRootActivity.class) );
		}
		else if ( id == R.id.action_search )
		{
			if ( getSupportActionBar().getCustomView() == null )
			{
				if ( getSupportFragmentManager().findFragmentById( getMasterFragmentId() ) != null )
				{
					WeatherForecastSelectionListFragment weatherSelectionListFrag = ( WeatherForecastSelectionListFragment ) getSupportFragmentManager().findFragmentById( this.getMasterFragmentId() );

					WeatherSearchUtils.showSearchBar(this, getSupportActionBar(), weatherSelectionListFrag);

				}
			}
		}

		return super.onOptionsItemSelected( item );
	}

	@Override
	protected void onPause()
	{
		hideKeyboard();
		super.onPause();
	}

	/**
	 * The permission is checked again on each resume, so a permission withdrawn while the activity
	 * was in the background finishes it. Phones refresh the master fragment's pager, found by its
	 * simple class name as tag; tablets rebind the detail fragment's adapter.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		if ( !PermissionChecker.hasPermission(this, "android.permission.ACCESS_COARSE_LOCATION") )
		{
			// activity cannot run without location permissions
			finish();
			return;
		}

		if ( weatherSync != null )
		{
			weatherSync.refresh();
		}
		if ( !isTablet() )
		{
			WeatherForecastMasterFragment weatherMasterFragment = ( WeatherForecastMasterFragment ) getSupportFragmentManager().findFragmentByTag( WeatherForecastMasterFragment.class.getSimpleName() );
			if ( weatherMasterFragment != null )
			{
				weatherMasterFragment.getViewPager().getAdapter().notifyDataSetChanged();
			}
		}
		else
		{
			WeatherForecastDetailFragment detailFragment = ( WeatherForecastDetailFragment ) getDetailFragment();
			if ( detailFragment != null )
			{
				detailFragment.bindAdapter();
			}
		}
	}

	public UnitPreferenceListener getUnitPreferenceListener()
	{
		return weatherSync;
	}

	public boolean isShowingDetail()
	{
		return showingDetail;
	}
}
