/*
 * Tracks page loads for a WizardWebViewActivity. Each start clears the executing flag and posts
 * PageStartedTask. Each finish posts WizardPageFinishedTask. SSL errors become a user decision
 * shown by SslErrorDialogTask. The activity's pendingRunnable holds that task while its dialog is
 * open, which keeps it to one dialog at a time; the dialog's listeners clear it when the user
 * decides.
 */
package com.welderel;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.welderel.utils.DebugLog;

public class PageLifecycleClient extends BaseWebViewClient {

	final WizardWebViewActivity wizardActivity;
	
    protected PageLifecycleClient(WizardWebViewActivity activityArg) {
        super(activityArg);
        this.wizardActivity = activityArg;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (wizardActivity.getHandler() != null) {
            wizardActivity.getHandler().post(new WizardPageFinishedTask(this, view, url));
        }
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	// Clearing the flag stops a queued DeferredActionTask from hiding the loader for the new
    	// page.
    	wizardActivity.executing.set(false);
        super.onPageStarted(view, url, favicon);
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(wizardActivity.tag, "Start loading url: " + url);
        } 
        wizardActivity.getHandler().post(new PageStartedTask(this));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // only one error dialog at a time
        if (wizardActivity.pendingRunnable.get() != null || handler == null || error == null) {
            super.onReceivedSslError(view, handler, error);
        }
        else {
            String errorMsg = wizardActivity.getSslErrorMessage(error);
            if (errorMsg != null) {
                // let the user decide, or cancel if a dialog is already pending
                Runnable runnable = new SslErrorDialogTask(this, errorMsg, handler);
                // compareAndSet reserves the single dialog slot; if another error took it first,
                // or the post fails, the handler is cancelled so the error is not left undecided.
                if (wizardActivity.pendingRunnable.compareAndSet(null, runnable)) {
                    if (!wizardActivity.getHandler().post(runnable)) {
                        handler.cancel();
                    }
                }
                else {
                    handler.cancel();
                }
            }
            else {
                // Without a message there is nothing to show, so the base client handles it.
                super.onReceivedSslError(view, handler, error);
            }
        }
    }

}
