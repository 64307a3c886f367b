/*
 * Specializes DataManager for String keys and Bitmap results. Each constructor builds requests
 * with a new StringRequestBuilder and passes a default bitmap decoder when the caller gives none.
 * The three constructors differ only in whether a cache policy, a disk store and a custom decoder
 * are forwarded.
 */
package com.welderel.utils.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.welderel.utils.StringKeyedStore;

public class BitmapLoader extends DataManager<String, Void, Bitmap> {
	public BitmapLoader(Context context, Handler handler,
			CacheConfig downloader) {
		super(context, handler, new StringRequestBuilder(),
				defaultMemoryCache(null), downloader);
	}

	public BitmapLoader(Context context, Handler handler,
			CacheConfig downloader, CachePolicy maxCacheSize,
			StringKeyedStore<byte[]> diskCache) {
		super(context, handler, new StringRequestBuilder(),
				defaultMemoryCache(null), downloader, maxCacheSize, diskCache);
	}

	public BitmapLoader(Context context, Handler handler,
			CacheConfig downloader, CachePolicy maxCacheSize,
			StringKeyedStore<byte[]> diskCache,
			Decoder<String, Bitmap> memoryCache) {
		super(context, handler, new StringRequestBuilder(),
				defaultMemoryCache(memoryCache), downloader, maxCacheSize,
				diskCache);
	}

	/**
	 * Returns the caller's decoder unchanged when one is given. On null it wraps a new
	 * BitmapDecoder in an adapter with the flag set to true, so the DataManager constructor's null
	 * check never fires from here.
	 */
	private static Decoder<String, Bitmap> defaultMemoryCache(
			Decoder<String, Bitmap> custom) {
		return custom == null ? new BitmapDecoderAdapter<>(
				createDecoder(), true) : custom;
	}

	private static BitmapDecoder createDecoder() {
		return new BitmapDecoder();
	}
}
