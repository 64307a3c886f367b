package com.galletix.utils;

import com.welderel.AppContext;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The ISO countries with names in the app's locale, sorted by name. reload() drops the list after
 * a locale change; it is rebuilt on the next use.
 */
public class CountryProvider
{
	private static CountryProvider instance;

	private volatile List<CountryInfo> countries;

	public static synchronized CountryProvider getInstance()
	{
		if (instance == null)
			instance = new CountryProvider();
		return instance;
	}

	public static synchronized void reload()
	{
		if (instance != null)
			instance.countries = null;
	}

	public List<CountryInfo> getAllCountries()
	{
		List<CountryInfo> result = countries;
		if (result == null)
		{
			final Locale locale = LocaleUtils.getLocale(AppContext.getContext());
			List<CountryInfo> list = new ArrayList<CountryInfo>();
			for (String code : Locale.getISOCountries())
				list.add(new CountryInfo(new Locale("", code).getDisplayCountry(locale), code));
			final Collator collator = Collator.getInstance(locale);
			Collections.sort(list, new Comparator<CountryInfo>()
			{
				@Override
				public int compare(CountryInfo a, CountryInfo b)
				{
					return collator.compare(a.getName(), b.getName());
				}
			});
			countries = result = Collections.unmodifiableList(list);
		}
		return result;
	}

	/**
	 * The ISO code of the country with this name (any case), or null when no country has it.
	 */
	public String getCountryCodeForName(String name)
	{
		for (CountryInfo info : getAllCountries())
		{
			if (info.getName().equalsIgnoreCase(name))
				return info.getCode();
		}
		return null;
	}

	/**
	 * The name of the country with this ISO code (any case), or null when the code is unknown.
	 */
	public String getCountryName(String code)
	{
		for (CountryInfo info : getAllCountries())
		{
			if (info.getCode().equalsIgnoreCase(code))
				return info.getName();
		}
		return null;
	}
}
