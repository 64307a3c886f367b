/*
 * Wraps a title in a Runnable so the portrait JavaScript interface's setTitleBar runs later, on
 * whichever thread executes the task.
 */
package com.welderel.ui.fragments.webview;

class PortraitSetTitleTask implements Runnable {
    final PortraitIntegrationFragment.JSInterfacePortrait portrait;
    final String title;

    PortraitSetTitleTask(PortraitIntegrationFragment.JSInterfacePortrait portrait, String title) {
        this.portrait = portrait;
        this.title = title;
    }

    @Override
    public void run() {
        portrait.setTitleBar(title);
    }
}
