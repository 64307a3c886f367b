/*
 * Shows a delivered Bitmap in a weakly held ImageView only if its key is still the target's
 * current key, and records that key as delivered.
 */
package com.welderel.utils.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.welderel.utils.ObjectUtils;

public class ImageViewTarget extends AbstractImageTarget<String, ImageView, Bitmap> {
	
	public ImageViewTarget(ImageView target) {
		super(target);
	}

	@Override
	public void onResult(String k, Bitmap result, boolean isError, int status) {
		
		// A null bitmap, a collected view or a key that is no longer current drops the result; the
		// error flag and status are not used.
		if (result == null) return;
		
		ImageView target = this.getTarget();
		
		if (target == null) return;
		
		boolean keyMatches = false;

		synchronized (this.lock) {
			keyMatches = ObjectUtils.equalsNullSafe(
					this.getCurrentKey(), k);

			if (keyMatches) {
				this.setPendingKey(k);
			}
		}

		// The view is updated after the lock is released, so the lock is held only for the key
		// check.
		if (keyMatches) {
			target.setImageBitmap(result);
		}
	}
}
