/*
 * Runs once on the handler: it stops the start timer, turns off linear scrolling and animates the
 * pager to page 0.
 */
package com.welderel.ui.fragments.billing;

class ScrollStartRunnable implements Runnable {

    final ScrollStartTask task;

    ScrollStartRunnable(ScrollStartTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Cancelling the Timer ends its thread; the task itself was already cancelled in
        // ScrollStartTask.
        task.fragment.scrollStartTimer.cancel();
        task.fragment.scrollStartTimer.purge();
        task.fragment.pager.setLinearScrolling(false);
        task.fragment.pager.setCurrentScreen(0, true);
    }
}
