/*
 * Shows the multi-day forecast for one city or for a set of weather codes in a list, or a
 * placeholder image when there is none. City code, name, country and codes are read from the
 * argument bundle in onCreate and again in applyArguments. initViews picks the placeholder or the
 * list from "no_content" and starts loading. loadWeather passes codes to fetchWeather, which
 * checks the network and issues a request through a weak listener. onResult then chooses a record
 * and posts WeatherDetailUpdateTask to the UI thread. In portrait the action bar shows "city ,
 * country".
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galletix.weather.RecordMap;
import com.galletix.weather.WeakWeatherResultListener;
import com.galletix.weather.WeatherManager;
import com.galletix.weather.WeatherRecord;
import com.galletix.weather.WeatherResultListener;
import com.welderel.base.BaseFragment;
import com.welderel.base.MainActivity;
import com.welderel.ui.ForecastAdapter;
import com.welderel.utils.NetworkUtils;

/**
 * Shows the weather forecast of a single city, or a placeholder image when there is no content.
 */

public class WeatherDetailFragment extends BaseRightFragment  implements WeatherResultListener
{
	private String cityCode;
	private String countryName;
	private String cityName;
	/**
	 * When non-null, these codes are requested instead of cityCode, and onResult then looks up
	 * cityCode in the result map.
	 */
	private String [] cityCodes;
	
	private WeatherManager weatherRequester;
	private AppSettings appData;
	
	ListView dayList;
	ListAdapter listAdapter;
	ForecastAdapter weatherAdapter;
	UnitPreferenceListener weatherUpdater;
	
	ImageView noContentView;

	/**
	 * Kept across calls so the no-network message reuses one toast.
	 */
	private Toast toast;
	
	@Override
	protected boolean isPreferredVisible() 
	{
		// Visible unless the arguments set "no_content"; the arguments bundle must be present.
		return getArguments().getBoolean("no_content") ? false : true;
	}
	
	@Override
	@SuppressLint("NewApi")
    public boolean onBackPressed() 
	{
    	boolean toReturn = false;
    	// On a tablet with a custom action bar view, back is forwarded to the previous fragment as
    	// a WeatherListFragment. A failure is printed and the press still counts as handled.
    	if(isTablet() && ((MainActivity)getBaseActivity()).getSupportActionBar().getCustomView() != null)
    	{
			try {
				WeatherListFragment fragment = (WeatherListFragment)getBaseActivity().getPreviousFragment();
				fragment.onBackPressed();
			} catch (Exception e) {
				 e.printStackTrace();
			}
			toReturn = true;
    	}
    	else
    	{
    		toReturn = super.onBackPressed();
    	}
		
		return toReturn;
	}

	@Override
	protected Class<? extends BaseFragment> getDrillDownClass() 
	{
		return null;
	}
	
	@Override
	public void onError(int errorCode)
	{
	}
	
	/**
	 * Without a network only the no-network state is shown. Otherwise a progress dialog appears
	 * and a copy of the key array is requested with 1, so the caller's array is not shared.
	 */
	private void fetchWeather(String[] weatherKeys) 
	{
		if( !NetworkUtils.isNetworkConnected(AppContext.getContext()) )
        {
            showNoNetwork();
        }
		else
		{
            showProgressDialog(null, getString(R.string.please_wait));
	        weatherRequester
	            .requestWeather((String[])weatherKeys.clone(), 1, new WeakWeatherResultListener(this), false);
		}
    }
	
	private void showNoNetwork()
	{
		String s = AppContext.getContext().getString(R.string.error_no_network);

		// A Toast built with its constructor has no view, so the first probe below throws and the
		// toast is replaced by a text toast carrying the message.
		if(toast == null)
		{			
			toast = new Toast(getActivity());
		}
		try
		{
			View view =  toast.getView();
			boolean b = view.isShown();
		}
		catch(Exception ex)
		{
			toast = Toast.makeText(AppContext.getContext(), s, Toast.LENGTH_LONG);	
		}
		toast.show();
		
		// The placeholder replaces the list while the network is missing.
		noContentView.setVisibility(View.VISIBLE);
		dayList.setVisibility(View.GONE);
		
	}

    /**
     * A single cityCode is wrapped in an array, and a null code requests nothing.
     */
    private void loadWeather() {
        if (cityCodes == null) {
            String[] itemsUri = {this.cityCode};
            if (itemsUri[0] != null) {
                fetchWeather(itemsUri);
            }
        }
        else {
            fetchWeather(cityCodes);
        }
	}
	
	@Override
	public void onResult(int requestId, RecordMap<WeatherRecord> weatherMap, boolean fromCache ) 
	{
		hideProgressDialog();
		
		// Without a code list, the first record is used; with one, the record stored under
		// cityCode.
		WeatherRecord record = this.cityCodes == null ? weatherMap.first() : weatherMap.get(this.cityCode);
		// The update task creates the adapter when the list has none yet.
		if (this.dayList == null ) {
			return;
		}
		else {
			
			// The current adapter is captured before the update task is posted; a detached
			// fragment posts nothing.
			listAdapter =  this.dayList.getAdapter();
			if (getActivity() != null) {
				getActivity().runOnUiThread(new WeatherDetailUpdateTask(this, record));
			}
		
		}
	}

	@Override
	public boolean isRefreshable() {
		return false;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void doResume() 
	{
		// Only on a tablet while visible: shows the list, sets the title, refreshes the menu and
		// reloads with current units.
		if(amIVisible())
		{
			if(isTablet())
			{
				dayList.setVisibility(View.VISIBLE);
				
				ActionBar actionbar = ((MainActivity)getActivity()).getSupportActionBar();
				if(!getArguments().getBoolean("no_content") && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					actionbar.setTitle(cityName + " , " + countryName);
				}
				else
				{
					actionbar.setTitle(R.string.service_weather);
				}
				
				getBaseActivity().refreshOptionsMenu();	
				
				if(weatherUpdater != null)
				{
					weatherUpdater.refresh();
		        	loadWeather();
				}
			}
		}
		
		super.doResume();
	}
	
	@Override
	public void onResume() 
	{
		// Marks the arguments so applyArguments can open the right panel in portrait.
		if(isContainerVisible())
		{	
			// Only if is visible
			getArguments().putBoolean("force_show", true);
		}
        super.onResume();
	}
	
	/**
	 * Replaces the shown city with the one in the bundle. "no_content" and "hide_yourself" are
	 * copied to the fragment's own arguments only when false. With neither a code nor a code list,
	 * the placeholder is shown; otherwise the list is shown and the weather is reloaded.
	 */
	public void applyArguments(Bundle bundle)
	{
    	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT &&
        	bundle.getBoolean("force_show"))
    	{
    		((MainActivity)getBaseActivity()).showRightPanel();
        }
		
		cityCode = bundle.getString("city_code_extra");
		cityName = bundle.getString("city_name_extra");
		countryName = bundle.getString("country_name_extra");
		cityCodes = bundle.getStringArray("weather_city_codes_extra");
		
        if(!bundle.getBoolean("no_content"))
        {
        	getArguments().putBoolean("no_content", false); 
        }
        
        if(!bundle.getBoolean("hide_yourself"))
        {
        	getArguments().putBoolean("hide_yourself", false);
        }
        
        if (cityCode == null && cityCodes == null) {
    		dayList.setVisibility(View.GONE);
    		noContentView.setVisibility(View.VISIBLE);
		}
        else { 
    		dayList.setVisibility(View.VISIBLE);
    		noContentView.setVisibility(View.GONE);
        	
        	if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
        			&& !getArguments().getBoolean("no_content"))
        	{
            	ActionBar actionbar = ((MainActivity)getActivity()).getSupportActionBar();
        		actionbar.setTitle(cityName + " , " + countryName);
            	
            	((MainActivity)getActivity()).showRightPanel();
        	}
    		loadWeather();
        }
	}
	
	@SuppressLint("NewApi")
	@Override
	  public void onConfigurationChanged(Configuration newConfig) 
	  {
	        super.onConfigurationChanged(newConfig);        
	        
	        getBaseActivity().refreshOptionsMenu();	
	        
			// Landscape shows the service title; portrait with content shows "city, country".
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
			{
				((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.service_weather);
	        } 
			else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !getArguments().getBoolean("no_content"))
			{
				((MainActivity) getActivity()).getSupportActionBar().setTitle(cityName + ", " + countryName);
	        }
	  }

	/********** Create the fragment and handle the panel and UI things **************/
	
	@Override
	public void initActionBar() {
	}

	@Override
	public void initViews(View view) {
	}

	@Override
	public void initListeners(View view) {
	}
	
	@Override
	  public void onCreate(Bundle savedInstanceState) 
	  {	
          super.onCreate(savedInstanceState);

          // City fields are read only when the arguments carry content.
          if(!getArguments().getBoolean("no_content"))
          {
        	  Bundle bundle = getArguments();
              cityCode = bundle.getString("city_code_extra");
              cityName = bundle.getString("city_name_extra");
              countryName = bundle.getString("country_name_extra");
              cityCodes = bundle.getStringArray("weather_city_codes_extra");
          
        	  if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !getArguments().getBoolean("no_content"))
    		  {
    			  ((MainActivity)getActivity()).getSupportActionBar().setTitle(cityName + " , " + countryName);
    		  }
          }
          appData = AppSettings.getInstance(AppContext.getContext());
  
          // Both are created here because initViews, run from onCreateView, may call loadWeather,
          // which uses weatherRequester.
          weatherUpdater = new UnitPreferenceListener(this, appData);
          weatherRequester =  new WeatherManager(appData);
	  }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
						Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View rootView = inflater.inflate(R.layout.weather_detail, container, false);
		
		initViews(rootView, savedInstanceState);
		
		return rootView;
	}

	@Override
	public void initViews(View view, Bundle savedInstanceState) 
	{
		noContentView = (ImageView)view.findViewById(R.id.weather_no_content_holder);
		noContentView.setImageResource(R.drawable.weather_noconection);
		
		dayList = (ListView) view.findViewById(R.id.day_weather_list);
        
        // With no content the placeholder and service title are shown and no request is made.
        if (getArguments().getBoolean("no_content"))
        {
    		noContentView.setVisibility(View.VISIBLE);
    		dayList.setVisibility(View.GONE);
        	((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.service_weather);
        }
        else
        {
    		noContentView.setVisibility(View.GONE);
    		dayList.setVisibility(View.VISIBLE);
			((MainActivity)getActivity()).lockDrawer(false);
        	loadWeather();
        }
	}
	
	@Override
	public void setOrientationState() {
	}
}
