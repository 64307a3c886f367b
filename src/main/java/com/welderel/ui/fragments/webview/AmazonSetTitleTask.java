/*
 * Wraps a title in a Runnable so the action bar title can be set later, through the portrait
 * interface's fragment, on whichever thread runs the task.
 */
package com.welderel.ui.fragments.webview;

class AmazonSetTitleTask implements Runnable {
    final AmazonPortraitIntegrationFragment.AmazonJSInterfacePortrait portrait;
    final String title;

    AmazonSetTitleTask(AmazonPortraitIntegrationFragment.AmazonJSInterfacePortrait portrait, String title) {
        this.portrait = portrait;
        this.title = title;
    }

    @Override
    public void run() {
        portrait.fragment.setActionBarTitle(title);
    }
}
