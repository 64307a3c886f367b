/*
 * Decodes encoded image bytes into Bitmaps with BitmapFactory, applying optional purgeable,
 * input-shareable and density options. A single 16 KiB scratch buffer is lent to one decode at a
 * time through acquireBuffer and releaseBuffer under a shared lock. A decode that overlaps another
 * gets no buffer and lets BitmapFactory use its own temp storage. reset drops the buffer so the
 * next decode allocates a fresh one.
 */
package com.welderel.utils.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

public class BitmapDecoder {
	
	private final Object lock = new Object();
	private volatile boolean bufferInUse = false;
	private volatile byte[] buffer = null;
	private int density = 0;
	private int targetDensity = 0;
	
	/**
	 * Null leaves BitmapFactory's default for the matching option untouched.
	 */
	private Boolean purgeable;
	private Boolean inputShareable;
	
	public BitmapDecoder() {
		this(null, null);
	}
	
	public BitmapDecoder(
			Boolean purgeable,
			Boolean inputShareable) {
		
		this.purgeable = purgeable;
		this.inputShareable = inputShareable;
	}
	
	
	/**
	 * Clears the in-use flag only if the returned array is still the pooled one, so a buffer
	 * handed out before a reset cannot mark the newer buffer as free.
	 */
	private void releaseBuffer(byte[] buffer) {
		
		synchronized (this.lock) {
			
			if (this.bufferInUse && buffer == this.buffer) {
				
				this.bufferInUse = false;
			}
		}
	}
	
	/**
	 * Returns null while another decode holds the buffer; the caller then decodes without setting
	 * inTempStorage.
	 */
	private byte[] acquireBuffer() {
		
		byte[] buffer = null;
		
		synchronized (this.lock) {
			
			if (! this.bufferInUse) {
				buffer = this.buffer;
				if (buffer == null) {
					this.buffer = buffer = new byte[16384];
				}
				this.bufferInUse = true;
			}
		}
		return buffer;
	}
	
	/**
	 * Decode a Bitmap from in-memory data
	 * @param data the encoded image bytes
	 * @return decoded Bitmap, or null when there is no data or decoding fails
	 */
	
	private Bitmap decodeBytes (byte[] data) {
		
		Bitmap result = null;
		
		// Null or empty data returns null without calling BitmapFactory, which itself returns null
		// when the bytes cannot be decoded.
		if (data != null && data.length > 0) {
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			
			Boolean purgeable = this.purgeable;
			Boolean sharedInput = this.inputShareable;
			int targetDensity = this.targetDensity;
			int density = this.density;
			
			if (purgeable != null) {
				options.inPurgeable = purgeable;
			}
			if (sharedInput != null) {
				options.inInputShareable = sharedInput;
			}
			
			// Density scaling applies only when targetDensity is positive; a missing source
			// density falls back to DENSITY_DEFAULT (160), so a target of 320 doubles each
			// dimension.
			if (targetDensity > 0) {
				density = density > 0 ? density : DisplayMetrics.DENSITY_DEFAULT;
				options.inTargetDensity = targetDensity;
				options.inDensity = density;
			}
			
			byte[] pooledBuffer = this.acquireBuffer();
			
			if (pooledBuffer == null) {
				result = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			}
			else {
				try {
					
					options.inTempStorage = pooledBuffer;
					result = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				}
				finally {
					// Released in finally so an exception during decoding does not leave the
					// buffer marked in use, which would stop every later decode from getting it.
					this.releaseBuffer(pooledBuffer);
				}
			}
		}
		
		return result;
	}
	
	private void resetBuffer () {
		
		synchronized (this.lock) {
			
			this.buffer = null;
			this.bufferInUse = false;
			
		}
	}
	
	public Bitmap decode(byte[] data) {
		return this.decodeBytes(data);
	}

	/**
	 * A decode still running keeps the old buffer, and its later release changes nothing because
	 * of the identity check in releaseBuffer.
	 */
	public void reset() {
		this.resetBuffer();	
	}
}
