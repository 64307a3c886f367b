/*
 * Flips a what's-new card's pages on a schedule. A Timer fires every 6 seconds on its own thread,
 * and its task posts a message to this Handler. handleMessage then advances the card's pager on
 * the thread whose Looper the handler was bound to. The card is held weakly, so when it has been
 * collected the next message stops the timer. startTimer and cancelTimer synchronize on the
 * handler, so at most one timer runs.
 */
package com.welderel.ui.cards.card;

import android.os.Handler;
import android.os.Message;

import com.welderel.utils.DebugLog;

import java.lang.ref.WeakReference;
import java.util.Timer;

final class AutoScrollHandler extends Handler {
    /**
     * Weak, so a running timer never keeps a discarded card alive; destroy clears it.
     */
    private final WeakReference<WhatsNewCardBase> cardRef;
    private final AutoScrollTask task;
    private Timer timer;

    AutoScrollHandler(WhatsNewCardBase card) {
        this.cardRef = new WeakReference(card);
        this.task = new AutoScrollTask(this);
    }

    public void destroy() {
        cancelTimer();
        this.cardRef.clear();
    }

    /**
     * Does nothing when no timer is running. It nulls the field afterwards so a later startTimer
     * can create a fresh timer.
     */
    public void cancelTimer() {
        synchronized (this) {
            if (this.timer != null) {
                try {
                    this.timer.cancel();
                    this.timer.purge();
                    this.timer = null;
                } catch (Exception e) {
                    DebugLog.logErrorThrowable("com.galletix", "Failed to cancel timer on WhatsNewCardBase", e);
                }
            }
        }
    }

    public void startTimer() {
        synchronized (this) {
            if (this.timer == null) {
                this.timer = new Timer();
                // First tick comes after 6000 ms, then one every 6000 ms. A new task is made for
                // each timer because a TimerTask cannot be scheduled twice.
                this.timer.scheduleAtFixedRate(new AutoScrollTask(this), 6000, 6000);
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        WhatsNewCardBase card = this.cardRef.get();
        // The card is gone, so ticking stops instead of posting messages with nothing to act on.
        if (card == null) {
            cancelTimer();
        } else {
            card.advancePage();
        }
    }
}
