/*
 * Adapts BitmapDecoder to the raw Decoder interface; the key is cast but not used for decoding,
 * and an injected decoder is reset only when this adapter owns it.
 */
package com.welderel.utils.cache;

import android.graphics.Bitmap;

public class BitmapDecoderAdapter <K> implements Decoder {
	
	private final BitmapDecoder decoder;
	private final boolean ownsDecoder;
	
	public BitmapDecoderAdapter() {
		this(null, true);
	}
	
	public BitmapDecoderAdapter(BitmapDecoder bitmapDecoder, boolean ownsDecoder) {
		this.decoder = bitmapDecoder == null ? new BitmapDecoder() : bitmapDecoder;
		// A decoder built here is always owned, whatever the flag says.
		this.ownsDecoder = bitmapDecoder == null ? true : ownsDecoder;
	}

	public Bitmap decodeBitmap (K key, byte[] data) {
		return this.decoder.decode(data);
	}

	@Override
	public void reset() {
		// A shared decoder is left alone, so its other users keep their buffer.
		if (this.ownsDecoder) {
			this.decoder.reset();
		}
	}

	@Override
	public Object decode(Object key, byte[] data) {
		return this.decodeBitmap((K)key, data);
	}
}
