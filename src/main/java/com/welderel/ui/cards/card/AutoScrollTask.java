/*
 * Timer task that on each tick posts message 1 to the auto-scroll handler, so the page change runs
 * on the handler's thread.
 */
package com.welderel.ui.cards.card;

import java.util.TimerTask;

final class AutoScrollTask extends TimerTask {
    private final AutoScrollHandler handler;

    AutoScrollTask(AutoScrollHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (this.handler == null) {
            cancel();
        } else {
            this.handler.obtainMessage(1).sendToTarget();
        }
    }
}
