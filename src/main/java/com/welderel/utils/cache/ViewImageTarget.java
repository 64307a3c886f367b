/*
 * Extends the ImageView target with a second, weakly held view whose visibility can be set; once
 * that view is collected, setVisibility does nothing.
 */
package com.welderel.utils.cache;

import android.view.View;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class ViewImageTarget<V extends View> extends ImageViewTarget {
	
	private final WeakReference<V> viewRef;
	
	public ViewImageTarget(ImageView target, V view) {
		super(target);
		viewRef = new WeakReference<V>(view);
	}
	
	public final V getView () {
		return this.viewRef.get();
	}
	
	public final void setVisibility (int visibility) {
		V view = this.getView();
		if (view != null) {
			view.setVisibility(visibility);
		}
	}

}
