/*
 * Runs on the handler and scrolls the details pager smoothly to the page the rotation task last
 * computed.
 */
package com.welderel.hotelbooking;

class ImageRotationRunnable implements Runnable {
    final ImageRotationTask task;

    ImageRotationRunnable(ImageRotationTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.viewPager.setCurrentItem(task.activity.pageCount, true);
    }
}
