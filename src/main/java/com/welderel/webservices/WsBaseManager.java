/*
 * Acts as its own download listener. doRequest passes this instance to a DownloadTask, so the
 * overridden callbacks below receive the task's events. getRequestBytes builds the body: a
 * six-byte header, then whatever a subclass writes in onBytesRequestBuild. The result, error and
 * cancel handlers do nothing, so responses go nowhere unless a subclass overrides them.
 */
package com.welderel.webservices;

import com.welderel.utils.DownloadTask;
import com.welderel.utils.NoOpDownloadListener;
import com.welderel.utils.IOUtils;
import com.welderel.utils.Wlg;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class WsBaseManager extends NoOpDownloadListener {

	/**
	 * Same values as FieldTypes.STRING_TYPE and FieldTypes.NULL_TYPE.
	 */
	public static final short   STRING_TYPE            = 0x16;
	public static final short   NULL_TYPE              = -1;

	private static final String TAG                    = WsBaseManager.class.getSimpleName();

	private final WsLinstener   mListener;
	private final String        mUrl;

	private ObjectReader        mObjectReader;
	private ObjectWriter        mObjectWriter;

	public WsBaseManager(final WsLinstener listener, final String url) {
		mListener = listener;
		mUrl = url;
	}

	public void doRequest() {
		final DownloadTask task = new DownloadTask(mUrl, this, null, null);
		task.executeDefault();
	}

	@Override
	public void onResult(final byte[] response) {

	}

	@Override
	public void onError(final int error) {

	}

	@Override
	public void onCancelled() {
		
	}

	/**
	 * The header is written first (short 1, then int 1), matching BaseWriter. Any exception,
	 * including one from the subclass hook, makes this return null.
	 */
	@Override
	public byte[] getRequestBytes() {
		byte[] ret = null;
		ByteArrayOutputStream bytes = null;
		DataOutputStream data = null;
		try {
			bytes = new ByteArrayOutputStream();
			data = new DataOutputStream(bytes);
			data.writeShort(1);
			data.writeInt(1);
			onBytesRequestBuild(data);
			// The flush runs before toByteArray so no written byte is left in the data stream.
			data.flush();
			ret = bytes.toByteArray();
		} catch (final Exception e) {
			Wlg.e(TAG, "unexpected exception", e);
		} finally {
			IOUtils.closeStreams(data, bytes);
		}

		return ret;
	}

	/**
	 * Hook for subclasses that writes fields after the header. The default writes nothing, so the
	 * body is only the six header bytes.
	 */
	protected void onBytesRequestBuild(DataOutputStream data) throws IOException {
		
	}

	@Override
	public String getRequestText() {
		return null;
	}

	public void onProgress(final int progress) {
		
	}
}
