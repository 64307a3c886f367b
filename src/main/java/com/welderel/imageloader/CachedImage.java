/*
 * Holds one image record, its url and raw bytes plus the bitmap decoded from them, built either
 * from bytes already at hand or by resolve reading a response stream.
 */
package com.welderel.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.galletix.booking.BookingResponse;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class CachedImage implements BookingResponse {

	private Bitmap bitmap;
	private byte[] data;
	private String url;

	public CachedImage() {
		
	}
	
	public CachedImage(byte[] data, String url) {
		this.url = url;
		decodeBitmap(data);
	}
	
	/**
	 * Any decoding exception leaves bitmap null, which SetImageRunnable then sets on the view as
	 * an empty image.
	 */
	private void decodeBitmap(byte[] data) {
		try {
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			bitmap = null;
		}
	}

	public String getUrl() {
		return url;
	}

	@Override
	public void resolve(DataInputStream dataInputStream) throws IOException {
		url = dataInputStream.readUTF();
		int dataLen = dataInputStream.readInt();
		if (dataLen > 0) {
			data = readBytes(dataInputStream, dataLen);
			decodeBitmap(data);
		}
	}

	/**
	 * Copies exactly length bytes in chunks of at most 8192 and throws EOFException if the stream
	 * ends first; 20000 bytes take at least three reads.
	 */
	private static byte[] readBytes(DataInputStream in, int length) throws IOException {
		byte[] buffer = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buffer.length);
		int remaining = length;
		while (remaining > 0) {
			int n = in.read(buffer, 0, Math.min(buffer.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public byte[] getData() {
		return data;
	}
}
