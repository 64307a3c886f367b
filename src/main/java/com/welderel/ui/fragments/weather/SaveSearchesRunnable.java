/*
 * Writes the search list to the "weather_searches" file with Java serialization, deleting any
 * earlier file first. WeatherSearchUtils.saveSearches runs it on a new thread, and
 * WeatherSearchUtils.loadSearches reads the same file back.
 */
package com.welderel.ui.fragments.weather;

import android.content.Context;

import com.welderel.utils.ContextFileStore;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

final class SaveSearchesRunnable
 implements Runnable
{

	@Override
	public void run()
	{

		ContextFileStore file = new ContextFileStore(context, "weather_searches");

		File fileExist = file.getFile();
		if (fileExist.exists()) {
			fileExist.delete();
			fileExist = file.getFile();
		}

		FileOutputStream f_out = null;
		ObjectOutputStream obj_out = null;
		try {
			f_out = file.openOutput();
			obj_out = new ObjectOutputStream (f_out);
			obj_out.writeObject(cities);


		} catch(Exception ex) {
			if(DebugLog.isWarningEnabled())
			{
				DebugLog.logWarningThrowable("com.galletix", ex.getMessage(), ex);
			}
		} finally {
			// Both streams are closed in finally whether writing succeeded or not, and either may
			// still be null here.
			DataStreams.closeBoth((OutputStream) obj_out, (OutputStream) f_out);
		}
	}

	final Context context;
	final ArrayList cities;

	SaveSearchesRunnable(Context context, ArrayList cities)
	{
		this.context = context;
		this.cities = cities;
	}
}
