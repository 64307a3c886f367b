/*
 * Loads a city table from a CSV asset, one comma-separated record per line, into CityRecord
 * objects and exposes it as read-only lists and a name lookup map. getInstance builds the single
 * instance from the application context, and the constructor runs load and parseString once to
 * fill all three views. A load failure leaves the views empty. The instance is held only weakly,
 * so once no caller keeps it, the next getInstance reads and parses the file again.
 */
package com.galletix.weather;

import android.content.Context;

import com.welderel.ApplicationContextHolder;
import com.welderel.utils.Wlg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;

public class CityManager {
	private static final String TAG = CityManager.class.getSimpleName();

	private static WeakReference<CityManager> INSTANCE_HOLDER = null;
	private static boolean IS_DATA_GZIPPED = false;
	private static String DATAFILE = "cities_bb_en.csv";
	
	private final Context mContext;
	private List<CityRecord> mCityRecords;
	private List<String> mCityNames;
	private Map<String, CityRecord> mCityMap;
	
	static synchronized public CityManager getInstance() {
		// A cleared weak reference counts as no instance, so this path also reruns the full file
		// load.
		if (null == INSTANCE_HOLDER || null == INSTANCE_HOLDER.get()) {
			Context context = ApplicationContextHolder.get();
			CityManager cityManager = new CityManager(context); 
			INSTANCE_HOLDER = new WeakReference<CityManager>(cityManager);
		}
		return INSTANCE_HOLDER.get();
	}
	
	/**
	 * Expects at least 17 comma-separated tokens and ignores any beyond them. Fewer throws
	 * NoSuchElementException, and a numeric field that is not a number or is out of its type's
	 * range throws NumberFormatException. StringTokenizer skips empty fields, so two adjacent
	 * commas shift every later column left.
	 */
	static public CityRecord parseString(String line) {
		CityRecord record = new CityRecord();

		StringTokenizer st = new StringTokenizer(line, ",");
		 
		record.m_aStringName = st.nextToken();
		record.m_iOffsetInQtrHour = Byte.parseByte(st.nextToken());
		record.m_iHasDst = Byte.parseByte(st.nextToken());
		record.m_iStartDayOf = Byte.parseByte(st.nextToken());
		// Both day fields are stored one above the file value, so 3 becomes 4, while both month
		// fields keep the file value.
		record.m_iStartDay = (byte)(Byte.parseByte(st.nextToken()) + 01);
		record.m_iStartMonth = (byte)(Byte.parseByte(st.nextToken()) + 00);
		record.m_iEndDayOf = Byte.parseByte(st.nextToken());
		record.m_iEndDay = (byte)(Byte.parseByte(st.nextToken()) + 01);
		record.m_iEndMonth = (byte)(Byte.parseByte(st.nextToken()) + 00);
		record.m_iDaylightBias = Byte.parseByte(st.nextToken());
		record.m_iLatitudeDegree = Short.parseShort(st.nextToken());
		record.m_iLongtitudeDegree = Short.parseShort(st.nextToken());
		// two unused columns
		st.nextToken();
		st.nextToken();
		record.m_aStringWeatherStation = st.nextToken();
		record.m_aStringCityId = st.nextToken();
		record.mCountryCode = st.nextToken();
		return record;
	}
	
	private CityManager(Context context) {
		mContext = context;
		
		List<CityRecord> cityArray;
		Wlg.d(TAG, "Start to load list of cities");
		try {
			cityArray = load();
		} catch (Exception e) {
			Wlg.e(TAG, "error loading city list", e);
			cityArray = Collections.emptyList();
		}
		Wlg.d(TAG, "City list loaded");
		
		mCityRecords = Collections.unmodifiableList(cityArray);
		
		List<String> cityNames = new ArrayList<String>();
		mCityMap = new HashMap<String, CityRecord>();
		// Duplicate names keep every record in the record and name lists, but the map ends up
		// holding the last one read.
		for(CityRecord record: cityArray) {
			mCityMap.put(record.m_aStringName, record);
			cityNames.add(record.m_aStringName);
		}
		
		mCityNames = Collections.unmodifiableList(cityNames);
	}
	
	public boolean containsRecord(String cityName) {
		return mCityMap.containsKey(cityName);
	}
	
	public List<String> getCityNames() {
		return mCityNames;
	}

	public CityRecord getCityRecordByName(String name) {
		// Returns null for a name that is absent.
		return mCityMap.containsKey(name) ? mCityMap.get(name) : null;
	}
	
	public List<CityRecord> getCityRecords() {
		return mCityRecords;
	}
	
	/**
	 * One malformed line aborts the whole load with an exception instead of being skipped, and the
	 * constructor then falls back to an empty list.
	 */
	synchronized public List<CityRecord> load() throws IOException {
		List<CityRecord> cityArray = new ArrayList<CityRecord>();
		InputStream openRawResource = mContext.getAssets().open(DATAFILE);
		try {
			if (IS_DATA_GZIPPED) {
				openRawResource = new GZIPInputStream(openRawResource);
			}
			BufferedReader br = new BufferedReader(new InputStreamReader(openRawResource));

			String line;
			while (null!= (line = br.readLine())) {
				CityRecord record = parseString(line);

				cityArray.add(record);
			}
			return cityArray;
		} finally {
			// When gzip decoding is on, closing the outer stream also closes the asset stream it
			// wraps.
			openRawResource.close();
		}
	}

}
