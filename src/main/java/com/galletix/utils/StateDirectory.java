/*
 * Keeps the list of states read from a raw resource and answers lookups by country, code or name,
 * all case-insensitive. The constructor loads the list once and caches it as an unmodifiable list,
 * together with the app locale name it was loaded under. invalidate() clears the cache when that
 * locale name changes, and the next lookup reloads it. The shared instance is held only weakly, so
 * it can be garbage collected, and getInstance() then builds and loads a fresh one.
 */
package com.galletix.utils;

import android.content.Context;
import android.content.res.Resources;

import com.welderel.AppContext;
import com.welderel.R;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.StringUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Utility class to load the list of supported states for the currently
 * supported countries of the United States, Australia and Canada.
 */
public class StateDirectory
{
	/**
	 * Held weakly so the cached list can be freed; a null or cleared reference makes getInstance()
	 * create a new directory.
	 */
	private static WeakReference<StateDirectory> instance;
	private static final String logTag = StateDirectory.class.getSimpleName();
	private final Context context;
	private String stateCacheKey;
	private volatile List<StateEntry> states;

	public static synchronized StateDirectory getInstance()
	{
		StateDirectory result = instance == null ? null : instance.get();
		if (result == null)
		{
			Context context = AppContext.getContext();
			result = new StateDirectory(context);
			instance = new WeakReference<StateDirectory>(result);
		}

		return result;
	}

	private static String getRegionKey(Context context)
	{
		return LocaleUtils.getAppLocaleName(context);
	}

	public static void invalidate()
	{
        StateDirectory currInstance = (instance == null) ? null : instance.get();
        if (currInstance != null)
        {
            // getInstance() normally returns the same live instance here. If that instance was
            // collected meanwhile, a new one is loaded, and its key already matches the current
            // locale.
            currInstance = getInstance();
            currInstance.invalidateIfLocaleChanged();
        }
	}

	private StateDirectory(Context context)
	{
		this.context = context;
		loadStates();
	}

    /** Quick check to see if we have state data for the country in question. */
	public static boolean isSupportedCountry(String country)
	{
		// A null country matches none of the codes and gives false.
		return "US".equalsIgnoreCase(country) || "AU".equalsIgnoreCase(country) || "CA".equalsIgnoreCase(country);
	}

	private List<StateEntry> loadStates()
	{
		List<StateEntry> states = this.states;
		if (states == null)
		{
			synchronized (this)
			{
				states = this.states;
				if (states == null)
				{
					DebugLog.logDebug(logTag, "Start to load list of states");
					List<StateEntry> tempStates;
					try
					{
						tempStates = readStatesFromResource();
					}
					catch (Exception e)
					{
						DebugLog.logErrorThrowable(logTag, "error loading states", e);
						// A failed read caches an empty list, so lookups return nothing. No reload
						// happens until invalidateIfLocaleChanged clears the cache.
						tempStates = Collections.emptyList(); 
					}
					
					states = Collections.unmodifiableList(tempStates);
					
					this.states = states;
					this.stateCacheKey = getRegionKey(context);
				}
			}
		}

		return states;
	}

	private List<StateEntry> getStates()
	{
		return loadStates();
	}

	public List<StateEntry> findStatesByCountry(String countryCode)
	{
		List<StateEntry> filteredList = new ArrayList<StateEntry>();

		for (StateEntry state : getStates())
		{
			if (state.getCountry().equalsIgnoreCase(countryCode))
			{
				filteredList.add(state);
			}
		}

		return filteredList;
	}

	public String getStateNameForCode(String code)
	{
		// The first entry whose code matches wins; an unknown code gives an empty string, not
		// null.
		for (StateEntry state : getStates())
		{
			if (state.getCode().equalsIgnoreCase(code))
			{
				return state.getName();
			}
		}
		return "";
	}

	public List<StateEntry> readStatesFromResource() throws IOException
	{
		List<StateEntry> result = new ArrayList<StateEntry>();

		Resources r = context.getResources();

		InputStream is = null;
		try
		{
			is = r.openRawResource(R.raw.states);

			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String country;
			// The resource is read as three lines per state: country, name, code. If the line
			// count is not a multiple of three, the last entry gets a null name or code.
			while ((country = reader.readLine()) != null)
			{
				String name = reader.readLine();
				String code = reader.readLine();

				StateEntry newState = new StateEntry(country, name, code);
				result.add(newState);
			}
		}
		finally
		{
			// Runs whether or not reading failed, so the stream is closed before any exception
			// reaches loadStates.
			DataStreams.closeQuietly((Closeable) is);
		}

		return result;
	}

	public String getStateCodeForName(String name)
	{
		for (StateEntry state : getStates())
		{
			if (state.getName().equalsIgnoreCase(name))
			{
				return state.getCode();
			}
		}
		return "";
	}

	public void invalidateIfLocaleChanged()
	{
		String newRegionKey = getRegionKey(context);
		synchronized (this)
		{
			// Clearing both fields under the lock makes the next getStates() call reload the list
			// and record the new key. An unchanged locale keeps the cached list.
			if (!StringUtils.equalsNullSafe(newRegionKey, this.stateCacheKey))
			{
				this.states = null;
				this.stateCacheKey = null;
			}
		}
	}
}
