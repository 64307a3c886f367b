/*
 * Runs on the fragment's handler and animates the pager to pageTicks modulo the page count; for
 * example, tick 4 with three pages shows page 1.
 */
package com.welderel.ui.fragments.billing;

class PageRotateRunnable implements Runnable {

    final PageRotateTask task;

    PageRotateRunnable(PageRotateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.pager.setCurrentScreen(task.fragment.pageTicks % BillingFragment.pageViewIds.length, true);
    }
}
