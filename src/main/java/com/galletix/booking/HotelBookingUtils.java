/*
 * Builds the booking search URL from location, stay dates, guest count, optional landmark and
 * hotel parameters, and an analytics suffix; it also manages a branding bitmap. The bitmap is
 * loaded lazily from a private file into a static cache. At most once per stored day,
 * updateImageOfHotelBookingsPartner starts a conditional download of that file from a fixed URL,
 * and BrandingImageDownloadListener records the server's last-modified time so the next request
 * can send it. The image uses the same file name as HotelBookingDownloaders but its own check and
 * modified times in settings.
 */
package com.galletix.booking;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galletix.utils.AppConst;
import com.galletix.utils.DateUtils;
import com.galletix.utils.UrlEncoder;
import com.welderel.ApplicationContextHolder;
import com.welderel.SettingsManager;
import com.welderel.ui.LandmarksAdapter;
import com.welderel.utils.Download;
import com.welderel.utils.IOUtils;
import com.welderel.utils.PrivateFile;
import com.welderel.utils.Wlg;
import com.welderel.utils.download.DownloadListener;
import com.welderel.utils.download.DownloadRequest;
import com.welderel.utils.download.DownloadTask;
import com.welderel.utils.download.impl.DownloadHelper;
import com.welderel.utils.download.impl.FileDownload;
import com.welderel.utils.download.impl.InputStreamResponseHandler;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class HotelBookingUtils{

	private static final String TAG = HotelBookingUtils.class
			.getSimpleName();
	private static final String HOTEL_BOOKING_PARTNER_IMAGE_FILE_NAME = "small_hotels_icon.png";
	private static final String URL_HOTEL_BOOKING_PARTNER = "http://www.travel-app.example/android/resources/small_hotels_icon.png";
	/**
	 * The minimum gap between the stored check time and now.
	 */
	private static final long ONE_DAY_IN_MILLISECONDS = 24 * 60 * 60 * 1000;
	public static final String REALM = "Sample Travel Service";
	private static Bitmap mHotelsPartnerImage = null;
	/**
	 * Suffixes that buildSearchUrl appends verbatim, each beginning with '&'; ORGANIC is the
	 * default when the intent lacks the extra.
	 */
	public static final String ANALITICS_PARAMETER_BANNER = "&utm_source=mobile&utm_medium=banner&utm_campaign=banner";
	public static final String ANALITICS_PARAMETER_EMAIL = "&utm_source=mobile&utm_medium=email&utm_campaign=email";
	public static final String ANALITICS_PARAMETER_ORGANIC = "&utm_source=mobile&utm_medium=organic&utm_campaign=organic";
	public static final String ANALITICS_PARAMETER_KEY = "ANALITICS_PARAMETER_KEY";
	
	//@formatter:off
	public static String buildSearchUrl(String countryCode,
			String state, 
			String city, 
			long checkin, 
			long checkout, 
			int nAdults, 
			LandmarksAdapter.LandmarkItemListBase landmark,
			String hotelIds,
			String uniqueId,
			Intent intent) {
	//@formatter:on
		StringBuffer sbBrowserUrl = new StringBuffer(AppConst.getEnv().getBookingSearchUrl());

		// Landmark parameters are appended raw, directly after the base URL and ahead of the
		// encoded location fields.
		if (landmark != null) {
			sbBrowserUrl.append(landmark.getBookingRequestParams());
		}

		// Country, city and state are URL-encoded, with null replaced by an empty value, so each
		// key always appears; for example, a null city gives '&city='.
		sbBrowserUrl.append("&countryID=");
		sbBrowserUrl.append(UrlEncoder.encode(countryCode == null ? "" : countryCode));

		sbBrowserUrl.append("&city=");
		sbBrowserUrl.append(UrlEncoder.encode(city == null ? "" : city));

		sbBrowserUrl.append("&state=");
		sbBrowserUrl.append(UrlEncoder.encode(state == null ? "" : state));

		// One local calendar and one MM.dd.yyyy formatter serve both dates; setTimeInMillis
		// replaces the time before each format, so check-in and check-out are each rendered in the
		// local time zone.
		final Calendar localCalendar = DateUtils.getLocalCalendarInstance();
		SimpleDateFormat simpleDateFormat = DateUtils.getLocalSimpleDateFormat("MM.dd.yyyy");

		sbBrowserUrl.append("&checkInDate=");
		localCalendar.setTimeInMillis(checkin);
		sbBrowserUrl.append(simpleDateFormat.format(localCalendar.getTime()));

		sbBrowserUrl.append("&checkOutDate=");
		localCalendar.setTimeInMillis(checkout);
		sbBrowserUrl.append(simpleDateFormat.format(localCalendar.getTime()));

		// Example: an nAdults of 2 appends '&adultsNum=2'; the count is not range-checked.
		sbBrowserUrl.append("&adultsNum=");
		sbBrowserUrl.append(nAdults);

		// Hotel ids and the unique id are appended unencoded, and only when non-null.
		if (hotelIds != null) {
			sbBrowserUrl.append("&hotelIds=");
			sbBrowserUrl.append(hotelIds);
		}

		if (uniqueId != null) {
			sbBrowserUrl.append("&uniqueId=");
			sbBrowserUrl.append(uniqueId);
		}
		
		// intent must be non-null; the extra, when present, is appended as-is, so it needs its own
		// leading '&'.
		String anlitics = intent.getStringExtra(ANALITICS_PARAMETER_KEY);
		if (anlitics == null) {
			anlitics = ANALITICS_PARAMETER_ORGANIC;//the "organic" is used as default if no other values were passed
		}
		sbBrowserUrl.append(anlitics);
		
		return sbBrowserUrl.toString();
	}
	
	public static Bitmap getHotelsPartnerImage() {
		// While null, each call tries the load again; a decode that returns null leaves the cache
		// null for the next call.
		if (mHotelsPartnerImage == null) {
			Context appContext = ApplicationContextHolder.get();
			PrivateFile partnersImageFile = new PrivateFile(appContext,
					HOTEL_BOOKING_PARTNER_IMAGE_FILE_NAME);
			if (partnersImageFile.getFile().exists()) {
				try {
					FileInputStream isHPI = new FileInputStream(
							partnersImageFile.getFile());
					mHotelsPartnerImage = BitmapFactory.decodeStream(isHPI);
					IOUtils.closeStream(isHPI);
				} catch (FileNotFoundException e) {
					Wlg.d(TAG, "Can't load partners image: "
							+ partnersImageFile.getFullName());
				}
			}
		}
		return mHotelsPartnerImage;
	}
	
	
	public static void updateImageOfHotelBookingsPartner(Context ctx) {
		Calendar cal = DateUtils.getNeutralCalendarInstance();
		Date date = cal.getTime();
		long currentTime = date.getTime();
		SettingsManager settingsManager = SettingsManager.getInstance(ctx);
		long lastCheckTime = settingsManager.getHotelPartnerImageCheckTime();
		// A full day must separate the stored check time from now; the check time is saved before
		// downloading, so failures also wait a day.
		if ((currentTime - lastCheckTime) >= ONE_DAY_IN_MILLISECONDS) {
			settingsManager.setHotelPartnerImageCheckTime(currentTime);

			PrivateFile partnersImageFile = new PrivateFile(ctx, HOTEL_BOOKING_PARTNER_IMAGE_FILE_NAME);
			Date lastModified = null;
			// The stored modified time is sent only when the file exists, letting the server reply
			// not-modified; otherwise null requests the full image.
			if (partnersImageFile.getFile().exists()) {
				long lastModifiedImg = settingsManager.getHotelPartnerImageModifiedTime();
				lastModified = new Date(lastModifiedImg);
			}

			DownloadRequest<FileDownload.Result> request = DownloadHelper.createCommonRequest(
					URL_HOTEL_BOOKING_PARTNER,
					lastModified,
					new InputStreamResponseHandler(new FileDownload(partnersImageFile)),
					new BrandingImageDownloadListener(ctx));

			request.setHandleNotModifiedStatusCode(true);
			Download.Task<FileDownload.Result> fileDownloadTask = new Download.Task<FileDownload.Result>(request);
			try {
				// Exceptions from starting the task are ignored.
				fileDownloadTask.execute();
			} catch (Exception e) {
			}
		}
	}

	private static class BrandingImageDownloadListener implements DownloadListener<FileDownload.Result> {

		private final Context context;

		public BrandingImageDownloadListener(Context context) {
			this.context = context;
		}

		@Override
		public void onProgress(DownloadTask<?> task, int percentage) {

		}

		@Override
		public void onValidResult(DownloadTask<?> task, FileDownload.Result response) {
			// Only valid responses with content and a last-modified date update the stored
			// modified time.
			if (response.isValid() && response.hasContent()) {
				Date lastModified = response.getLastModified();
				if (lastModified != null) {
					SettingsManager settingsManager = SettingsManager.getInstance(context);
					settingsManager.setHotelPartnerImageModifiedTime(lastModified.getTime());
				}
			}
		}

		@Override
		public void onError(DownloadTask<?> task, Throwable error, int httpCode) {
		}

		@Override
		public void onCancel(DownloadTask<?> task) {
		}

		@Override
		public void onTaskDoneEitherWay(DownloadTask<?> task) {
		}
	}
}
