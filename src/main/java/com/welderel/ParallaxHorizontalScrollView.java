package com.welderel;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Horizontal scroll view that passes every scroll change to its registered listeners. The
 * two-argument constructor turns off fading edges and, on API 9 and up, the overscroll glow.
 */
public class ParallaxHorizontalScrollView extends HorizontalScrollView {

    /**
     * List of listeners that are notified when the user scrolls in this view. ParallaxLayoutTask
     * adds to it from its worker thread while the UI thread walks it, so it is copy-on-write.
     */
    private volatile CopyOnWriteArrayList<ScrollChangeListener> scrollListeners;

    @TargetApi(9)
    public ParallaxHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFadingEdgeLength(0);
        if (Build.VERSION.SDK_INT >= 9) {
            //Hides the glow on Android 2.3+ devices
            setOverScrollMode(OVER_SCROLL_NEVER);
        }

    }

    /**
     * This constructor keeps the default fading edge and overscroll behaviour.
     */
    public ParallaxHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * Adds a scroll change listener. It will be notified when the scrollview is scrolled
     * @param listener The listener to add
     */
    public void addScrollListener(ScrollChangeListener listener) {
        // The list is created on first use. A listener added twice is called twice per scroll.
        if (scrollListeners == null) {
            scrollListeners = new CopyOnWriteArrayList<ScrollChangeListener>();
        }
        scrollListeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListeners != null && !scrollListeners.isEmpty()) {
            for (ScrollChangeListener listener : scrollListeners) {
                listener.onScrollChanged(l, t, oldl, oldt);
            }
        }
        // Listeners are called before the superclass handles the change.
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
