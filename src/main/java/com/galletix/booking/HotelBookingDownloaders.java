/*
 * Loads a branding bitmap lazily from a private file into a static cache. At most once per stored
 * day, it also starts a conditional download that refreshes that file.
 * checkForUpdateOfBigHotelsIcon sends the stored modified time only when the file already exists,
 * and its listener saves the server's last-modified time back to settings for the next check.
 * getHotelsPartnerLargeImage fills the cached bitmap once and does not reload it here after a
 * later download.
 */
package com.galletix.booking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galletix.utils.AppConst;
import com.galletix.utils.DateUtils;
import com.welderel.ApplicationContextHolder;
import com.welderel.SettingsManager;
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
import java.util.Calendar;
import java.util.Date;

public class HotelBookingDownloaders {

	private static final String URL_HOTEL_PARTNER_SMALL_IMAGE = AppConst.getEnv().getBaseUrl() + "/android/resources/small_hotels_icon.png";
	private static final String HOTEL_PARTNER_SMALL_IMAGE_FILE_NAME = "small_hotels_icon.png";
	/**
	 * The minimum gap between the stored check time and now before another download is started.
	 */
	private static final long ONE_DAY_IN_MILLISECONDS = 24 * 60 * 60 * 1000;
	/**
	 * Shared by all callers; once a decode succeeds the bitmap is kept for the life of the
	 * process.
	 */
	private static Bitmap mHotelsPartnerImage = null;

	/*
	 * Branding image
	 */

	public static Bitmap getHotelsPartnerLargeImage() {
		// While the cache is null, each call tries the load again, so a missing file or a failed
		// decode (decodeStream returns null) means another attempt next time.
		if (mHotelsPartnerImage == null) {
			Context appContext = ApplicationContextHolder.get();
			PrivateFile partnersImageFile = new PrivateFile(appContext,	HOTEL_PARTNER_SMALL_IMAGE_FILE_NAME);
			if (partnersImageFile.getFile().exists()) {
				try {
					FileInputStream isHPI = new FileInputStream(partnersImageFile.getFile());
					mHotelsPartnerImage = BitmapFactory.decodeStream(isHPI);
					IOUtils.closeStream(isHPI);
				} catch (FileNotFoundException e) {
					Wlg.d("wm","Can't load partners image: "+partnersImageFile.getFullName()); 
				}
			}
		}
		return mHotelsPartnerImage;
	}
	

	public void checkForUpdateOfBigHotelsIcon(Context ctx) {
		
		Calendar cal = DateUtils.getNeutralCalendarInstance();
		Date date = cal.getTime();
		long currentTime = date.getTime();
		
		SettingsManager settingsManager = SettingsManager.getInstance(ctx);
		long lastCheckTime = settingsManager.getHotelPartnerLargeImageCheckTime();
		
		// Example: a last check at 1,000 ms and now at 86,401,000 ms gives exactly one day, so the
		// download runs; one millisecond less skips it.
		if ((currentTime - lastCheckTime) >= ONE_DAY_IN_MILLISECONDS) {
			// Stored before the download starts, so a failed or thrown attempt still waits a full
			// day before the next one.
			settingsManager.setHotelPartnerLargeImageCheckTime(currentTime);

			PrivateFile partnersImageFile = new PrivateFile(ctx, HOTEL_PARTNER_SMALL_IMAGE_FILE_NAME);
			Date lastModified = null;
			// Without a local file the date stays null, so the request carries no last-modified
			// date and fetches the whole image.
			if (partnersImageFile.getFile().exists()) {
				long lastModifiedImg = settingsManager.getHotelPartnerLargeImageModifiedTime();
				lastModified = new Date(lastModifiedImg);
			}

			DownloadRequest<FileDownload.Result> request = DownloadHelper.createCommonRequest(
					URL_HOTEL_PARTNER_SMALL_IMAGE,
					lastModified,
					new InputStreamResponseHandler(new FileDownload(partnersImageFile)),
					new FacebookTextsDownloadListener(ctx));

			request.setHandleNotModifiedStatusCode(true);
			Download.Task<FileDownload.Result> fileDownloadTask = new Download.Task<FileDownload.Result>(request);
			try {
				// Exceptions from starting the task are dropped; the check time has already
				// advanced.
				fileDownloadTask.execute();
			} catch (Exception e) {
			}
		}
	}

	private class FacebookTextsDownloadListener implements DownloadListener<FileDownload.Result> {

		private final Context context;

		public FacebookTextsDownloadListener(Context context) {
			this.context = context;
		}

		@Override
		public void onProgress(DownloadTask<?> task, int percentage) {

		}

		@Override
		public void onValidResult(DownloadTask<?> task, FileDownload.Result response) {
			// Only a valid response with content updates the stored modified time; a missing
			// last-modified date leaves the previous value in place.
			if (response.isValid() && response.hasContent()) {
				Date lastModified = response.getLastModified();
				if (lastModified != null) {
					SettingsManager settingsManager = SettingsManager.getInstance(context);
					settingsManager.setHotelPartnerLargeImageModifiedTime(lastModified.getTime());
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
	}}
