/*
 * Sends a country, state and city to the landmarks URL and hands the decoded list back through
 * Listener. The request is three tagged strings written by a BaseWriter after its header. Decoding
 * is done by a LandmarkReader through WebRequester.
 */
package com.welderel.webservices;

import com.galletix.schemas.itinerary.Landmark;
import com.galletix.utils.AppConst;
import com.welderel.utils.Wlg;

import java.io.IOException;
import java.util.List;

public class LandmarksManager {

	private static final String TAG = LandmarksManager.class.getSimpleName();

	public interface Listener {
		void onLandmarkManagerError(int errorCode, String msg);

		void onLandmarkManagerResponse(List<Landmark> response);
	}

	private final WebRequester mWebRequester;

	private final String mBaseUrl;

	/**
	 * The URL is read once, here, so later environment changes don't reach an existing instance.
	 */
	public LandmarksManager() {
		mWebRequester = new WebRequester();
		mBaseUrl = AppConst.getEnv().getLandmarksUrl();
	}

	/**
	 * A null argument is written as a NULL_TYPE tag, not an empty string.
	 */
	public void requestLocations(final String countryCode, final String state, final String city, final Listener listener) {

		final ObjectWriter writer = new BaseWriter();
		final ObjectReader reader = new LandmarkReader();

		try {
			writer.writeObject(countryCode, FieldTypes.STRING_TYPE);
			writer.writeObject(state, FieldTypes.STRING_TYPE);
			writer.writeObject(city, FieldTypes.STRING_TYPE);
		} catch (final IOException e) {
			Wlg.e(TAG, "IO Error", e);
			listener.onLandmarkManagerError(-1, "IO Error");
			return;
		}

		mWebRequester.request(mBaseUrl, writer, reader, new WebRequestListener() {

			@Override
			public void onResponse(final Object result) {

				// Only a List result reaches onLandmarkManagerResponse. A null or non-list result
				// triggers neither callback, and the list's elements are not checked before the
				// cast.
				if (result != null) {

					if (result instanceof List) {

						final List<Landmark> landmarkList = (List<Landmark>) result;
						listener.onLandmarkManagerResponse(landmarkList);
					}
				}
			}

			@Override
			public void onError(final int error, final String message) {
				listener.onLandmarkManagerError(error, message);
			}
		});
	}

}
