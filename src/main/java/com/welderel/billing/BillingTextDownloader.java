/*
 * Keeps a text file in app-private storage up to date and reads it back as lines.
 * updateSourceIfNeeded starts a download request conditioned on the file's last-modified time,
 * with this object as its listener and a FileDownload built on the same private file handling the
 * body. A valid result is reported by re-reading the file through getStrings, and errors are
 * passed on. The listener may be null, in which case outcomes are dropped.
 */
package com.welderel.billing;

import android.content.Context;

import com.welderel.utils.Download;
import com.welderel.utils.PrivateFile;
import com.welderel.utils.Wlg;
import com.welderel.utils.download.DownloadListener;
import com.welderel.utils.download.DownloadRequest;
import com.welderel.utils.download.DownloadTask;
import com.welderel.utils.download.impl.DownloadHelper;
import com.welderel.utils.download.impl.FileDownload;
import com.welderel.utils.download.impl.InputStreamResponseHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BillingTextDownloader implements DownloadListener<FileDownload.Result> {

	private static final String TAG = BillingTextDownloader.class.getSimpleName();

	/**
	 * Receives either the full line list after a valid download or the error details.
	 */
	public static interface Listener {
		void onTextUpdateResult(List<String> lines);
		void onTextUpdateError(int errorNo, Throwable th);
	}

	private static final String FILENAME = "goldtext.txt";

	private static final String URL = "http://www.travelapp.example/facebook/goldtext/goldtext.txt";

	private final Context mContext;
	private final String mFilename, mUrl;
	private final Listener mListener;

	public BillingTextDownloader(Context context, Listener listener) {
		this(context, FILENAME, URL, listener);
	}

	public BillingTextDownloader(Context context, String filename, String url, Listener listener) {

		mContext = context;
		mFilename = filename;
		mUrl = url;
		mListener = listener;
	}

	/**
	 * Returns an empty list when the file is missing or reading throws; in the latter case lines
	 * already read are discarded.
	 */
	public List<String> getStrings() {

		PrivateFile privateFile = new PrivateFile(mContext, mFilename);

		if (privateFile.getFile().exists()) {

			try {
				List<String> result = new ArrayList<String>();
				BufferedReader reader = new BufferedReader(new InputStreamReader(privateFile.openFileInput()));
				String line;
				while ((line = reader.readLine()) != null) {

					result.add(line);
				}
				reader.close();
				return result;
			} catch (IOException e) {

				Wlg.e(TAG, "error downloadin text file", e);
			}
		}
		return Collections.emptyList();
	}

	public void updateSourceIfNeeded() {

		PrivateFile privateFile = new PrivateFile(mContext, mFilename);

		// Stays null when no file exists yet, so no earlier date is passed to the request.
		Date lastMod = null;

		if (privateFile.getFile().exists()) {

			long lastModified = privateFile.getFile().lastModified();
			lastMod = new Date(lastModified);
		}

		DownloadRequest<FileDownload.Result> downloadRequest = DownloadHelper.createCommonRequest(mUrl, lastMod, new InputStreamResponseHandler(new FileDownload(privateFile)), this);

		downloadRequest.setHandleNotModifiedStatusCode(true);

		Download.Task<FileDownload.Result> fileDownloadTask = new Download.Task<FileDownload.Result>(downloadRequest);

		fileDownloadTask.execute();
	}

	@Override
	public void onTaskDoneEitherWay(DownloadTask<?> task) {
		// ignore

	}

	@Override
	public void onValidResult(DownloadTask<?> task, FileDownload.Result result) throws Exception {

		// Builds the list from the stored file rather than from the result object.
		if (mListener != null) {

			mListener.onTextUpdateResult(getStrings());
		}
	}

	@Override
	public void onCancel(DownloadTask<?> task) {
		// ignore

	}

	@Override
	public void onProgress(DownloadTask<?> task, int progressPercent) {
		// ignore

	}

	@Override
	public void onError(DownloadTask<?> task, Throwable th, int errorNo) {

		// The listener takes the error number first, the reverse of this callback's order.
		if (mListener != null) {

			mListener.onTextUpdateError(errorNo, th);
		}
	}
}
