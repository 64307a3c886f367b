/*
 * Parses a batch of image records, a short count followed by that many CachedImage records,
 * storing each one's bytes in the shared cache and collecting the images in entries.
 */
package com.welderel.imageloader;

import com.galletix.booking.BookingResponse;
import com.welderel.utils.TimedCache;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CachedImageList implements BookingResponse {

	List<CachedImage> entries = new ArrayList<CachedImage>();
	TimedCache<String, byte[]> cache;

	public CachedImageList(TimedCache<String, byte[]> cache) {
		this.cache = cache;
		
	}
	
	@Override
	public void resolve(DataInputStream dataInputStream) throws IOException {
		// A count of zero or less leaves entries empty.
		short len = dataInputStream.readShort();
		if (len > 0) {
			for (int i = 0; i < len; i++) {
				CachedImage image = new CachedImage();
				image.resolve(dataInputStream);
				// keep each downloaded image for one day
				cache.put(image.getUrl(), image.getData(), 86400000L);
				entries.add(image);
			}
		}
	}
}
