/*
 * Drives a ViewPager scroll one step per run: it advances the Scroller, moves the pager by the gap
 * between its scroll x and the scroller's current x, and reposts itself on the Handler until the
 * scroller finishes or the pager reports it should stop. When a Scroller or Handler is absent, or
 * the pager declines to continue, the run ends with running cleared.
 */
package com.welderel.support.v4.view;

import android.os.Handler;
import android.widget.Scroller;

class ScrollRunnable implements Runnable {
    final ViewPager viewPager;
    private Scroller scroller;
    private Handler handler;
    private boolean running, scheduled;

    ScrollRunnable(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.running = false;
        this.scheduled = false;
    }

    @Override
    public void run() {
        // Cleared on entry; it is set again only when this run reposts itself.
        scheduled = false;

        Scroller scroller = this.scroller;
        Handler handler = this.handler;
        if (null == scroller || null == handler) {
            running = false;
        } else if (viewPager.shouldContinueScroll()) {
            boolean finished = !scroller.computeScrollOffset();
            // The delta is pager scroll minus scroller x. For example, pager at 120 and scroller
            // at 100 gives 20, which is passed to scrollByDelta. A zero delta skips both the move
            // and the invalidate.
            float old = viewPager.getScrollX() - scroller.getCurrX();
            if (old != 0) {
                viewPager.scrollByDelta(old);
                viewPager.invalidate();
            }
            // The final position is applied above before completeScroll runs, so the last step is
            // not lost.
            if (finished) {
                viewPager.completeScroll();
                running = false;
            } else {
                scheduled = true;
                if (!handler.post(this)) {
                    running = false;
                    scheduled = true;
                }
            }
        } else {
            running = false;
        }
    }
}
