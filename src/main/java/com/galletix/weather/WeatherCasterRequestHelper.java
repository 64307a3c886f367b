/*
 * Fetches a weather forecast for a city and then, when the forecast carries an audio URL,
 * downloads that audio into a private file, reporting each outcome through Events. request starts
 * the data task, and the listener callbacks are reposted to mHandler, so state changes and Events
 * calls happen on the handler's thread. A valid forecast chains into doRequestAudio. Each task
 * field is cleared only by its done-either-way callback, which is what isActive checks to refuse
 * overlapping requests. close drops the Events so that late results are discarded.
 */
package com.galletix.weather;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galletix.request.WeatherCasterRequestBuilder;
import com.welderel.utils.Download;
import com.welderel.utils.PrivateFile;
import com.welderel.utils.download.DownloadListener;
import com.welderel.utils.download.DownloadRequest;
import com.welderel.utils.download.DownloadTask;
import com.welderel.utils.download.impl.DownloadHelper;
import com.welderel.utils.download.impl.FileDownload;
import com.welderel.utils.download.impl.InputStreamResponseHandler;

public class WeatherCasterRequestHelper {
	public interface Events {
		public void onWeatherData(WeatherCasterRequestHelper helper, WeatherCasterRecord result);
		public void onAudioData(WeatherCasterRequestHelper helper, PrivateFile localfile);
		public void onWeatherFailure(WeatherCasterRequestHelper helper, Throwable e);
		public void onAudioFailure(WeatherCasterRequestHelper helper, Throwable e);
	}
	/**
	 * Each callback only posts its work to mHandler, so the fields and Events are touched on the
	 * handler's thread whatever thread the download reports from.
	 */
	private final class DataDownloadListener implements DownloadListener<WeatherCasterRecord> {

		private DataDownloadListener() {
		}
		
		@Override
		public void onCancel(DownloadTask<?> task) {
		}

		@Override
		public void onError(DownloadTask<?> task, final Throwable e, final int statusCode) {
			mHandler.post(new Runnable () {
				@Override
				public void run() {
					dataTaskOnError(e);
				}				
			});
		}

		@Override
		public void onProgress(DownloadTask<?> task, int contentLength) {
		}

		@Override
		public void onValidResult(DownloadTask<?> task, final WeatherCasterRecord result) {
			mHandler.post(new Runnable () {
				@Override
				public void run() {
					dataOnValidResult(result);
				}				
			});
		}

		@Override
		public void onTaskDoneEitherWay(DownloadTask<?> task) {
			mHandler.post(new Runnable () {
				@Override
				public void run() {
					dataTaskOnTaskDoneEitherWay();
				}				
			});
		}
	}
	private final class AudioDownloadListener implements DownloadListener<FileDownload.Result> {
		@Override
		public void onCancel(DownloadTask<?> task) {
		}

		@Override
		public void onError(DownloadTask<?> task, final Throwable e, final int statusCode) {
			mHandler.post(new Runnable () {
				@Override
				public void run() {
					audioTaskOnError(e);
				}				
			});
		}

		@Override
		public void onProgress(DownloadTask<?> task, int contentLength) {
		}

		@Override
		public void onValidResult(DownloadTask<?> task, final FileDownload.Result result) {
			mHandler.post(new Runnable () {
				@Override
				public void run() {
					audioOnValidResult(result);
				}				
			});
		}

		@Override
		public void onTaskDoneEitherWay(DownloadTask<?> task) {
			mHandler.post(new Runnable () {
				@Override
				public void run() {
					audioTaskOnTaskDoneEitherWay();
				}				
			});
		}
	}
	private final Context mContext;
	
	private volatile Events mEvents;
	private final DataDownloadListener mDataDownloadListener = new DataDownloadListener();
	private final AudioDownloadListener mAudioDownloadListener = new AudioDownloadListener();
	/**
	 * These are volatile because isActive can be called from any thread while the handler thread
	 * writes them.
	 */
	private volatile Download.Task<?> mDataTask;
	private volatile Download.Task<?> mAudioTask;
	private final Handler mHandler;
	private ForecastSettings mLastRequestSettings;
	private String mAudioFileName;
	
	public WeatherCasterRequestHelper(Context context, Events events, Handler handler) {
		if (context == null) {
			throw new IllegalArgumentException("context may not be null");
		}
		mContext = context;
		mEvents = events;
		// Without a handler, the new Handler binds to the constructing thread's Looper, and every
		// method that checks the handler thread then requires that thread.
		mHandler = (handler == null) ? new Handler() : handler;
	}
	
	public boolean isActive() {
		Download.Task<?> dataTask = mDataTask;
		Download.Task<?> audioTask = mAudioTask;
		// True while either task is still running or has not yet had its done notification
		// processed.
		return !((dataTask == null) && (audioTask == null));
	}
	
	/**
	 * call it in handler thread
	 * @param events
	 */
	public void setEvents(Events events) {
		verifyHandlerThread();
		mEvents = events;
	}
	
	private Events getEvents() {
		return mEvents;
	}

	/**
	 * call it in handler thread
	 * @param audioFileName
	 * @param cityId
	 * @param today
	 */
	public boolean request(String audioFileName, String cityId, boolean today) {
		verifyHandlerThread();
		
		boolean retVal;
		// A second request while the data or audio task is pending is refused rather than queued.
		if (isActive()) {
			retVal = false;
		}
		else {
			WeatherCasterRequestBuilder requestBuilder = new WeatherCasterRequestBuilder(mContext);
			
			mAudioFileName = audioFileName;
			requestBuilder.setCityId(cityId);
			requestBuilder.setNight(true);
			// 0 asks for today's forecast and 1 for the next day, and setNight is fixed to true
			// for every request.
			requestBuilder.setOffsetFromToday(today ? 0 : 1);

			final DownloadRequest<WeatherCasterRecord> request = requestBuilder.createRequest(mDataDownloadListener);
			mLastRequestSettings = requestBuilder.getSettings();
			
			final Download.Task<?> task = new Download.Task<>(request);
			// Set before execute so that a synchronous failure below can clear it again.
			mDataTask = task;
			try {
				task.execute();
			}
			catch(Throwable e) {
				try {
					dataTaskOnError(e);
				}
				finally {
					dataTaskOnTaskDoneEitherWay();
				}
			}
			
			retVal = true;
		}
		
		return retVal;
	}
	
	public ForecastSettings getLastRequestSettings() {
		return mLastRequestSettings;
	}
	
	/**
	 * call it in handler thread
	 */
	public void close() {
		verifyHandlerThread();
		
		mEvents = null;
		doCancel();
	}
	
	/**
	 * call it in handler thread
	 */
	public void cancel() {
		verifyHandlerThread();
		
		doCancel();
	}
	
	/**
	 * Cancelling does not clear the task fields, so isActive stays true until the done callbacks
	 * have been processed.
	 */
	private void doCancel() {
		final Download.Task<?> dataTask = mDataTask;
		final Download.Task<?> audioTask = mAudioTask;
		if (dataTask != null) {
			dataTask.cancel(true);
		}
		
		if (audioTask != null) {
			audioTask.cancel(true);
		}
	}
	
	private void verifyHandlerThread() throws IllegalStateException {
		if (mHandler.getLooper() != Looper.myLooper()) {
			throw new IllegalStateException("not handler thread");
		}
	}

	private void doRequestAudio(WeatherCasterRecord result) {
		String fileName = mAudioFileName;
		// With no file name, or no audio URL in the result, no audio task starts and no audio
		// callback follows.
		if (fileName != null) {
			if (result != null) {
				String audioUrl = result.getAudioUrl();
				if (audioUrl != null) {
					PrivateFile privateFile = new PrivateFile(mContext, fileName);
					final FileDownload downloadHandler = new FileDownload(privateFile);
					InputStreamResponseHandler streamHandler = new InputStreamResponseHandler(downloadHandler);
					DownloadRequest<FileDownload.Result> downloadRequest = DownloadHelper.createCommonRequest(audioUrl, streamHandler, mAudioDownloadListener);
					
					final Download.Task<?> task = new Download.Task<>(downloadRequest);
					mAudioTask = task;
					try {
						task.execute();
					}
					catch(Throwable e) {
						try {
							audioTaskOnError(e);
						}
						finally {
							audioTaskOnTaskDoneEitherWay();
						}
					}
				}
			}
		}
	}
	
	/**
	 * The audio download is started before onWeatherData is posted, so the audio task can already
	 * be running or finished when the listener receives the forecast. Posting instead of calling
	 * directly puts the callback behind anything already queued on the handler.
	 */
	private void dataOnValidResult(final WeatherCasterRecord result) {
		if (result != null) {
			doRequestAudio(result);
		}
		
		mHandler.post(new Runnable () {
			@Override
			public void run() {
				final Events events = getEvents();
				if (events != null) {
					events.onWeatherData(WeatherCasterRequestHelper.this, result);
				}
			}
		});
	}
	
	private void dataTaskOnError(Throwable e) {
		final Events events = getEvents();
		if (events != null) {
			events.onWeatherFailure(this, e);
		}
	}
	
	private void dataTaskOnTaskDoneEitherWay() {
		mDataTask = null;
	}

	private void audioOnValidResult(FileDownload.Result result) {
		final Events events = getEvents();
		if (events != null) {
			// Hands over the private file written by FileDownload rather than the raw download
			// result.
			events.onAudioData(this, result.getPrivateFile());
		}
	}
	
	private void audioTaskOnError(Throwable e) {
		final Events events = getEvents();
		if (events != null) {
			events.onAudioFailure(this, e);
		}
	}
	
	private void audioTaskOnTaskDoneEitherWay() {
		mAudioTask = null;
	}
}
