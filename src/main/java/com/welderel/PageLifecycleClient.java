package com.welderel;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.welderel.utils.DebugLog;

public class PageLifecycleClient extends BaseWebViewClient {

	final WizardWebViewActivity activity4;
	
    protected PageLifecycleClient(WizardWebViewActivity activityArg) {
        super(activityArg);
        this.activity4 = activityArg;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (activity4.getHandler() != null) {
            activity4.getHandler().post(new WizardPageFinishedTask(this, view, url));
        }
    }
    
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    	activity4.executing.set(false);
        super.onPageStarted(view, url, favicon);
        if (DebugLog.isDebugEnabled()) {
            DebugLog.logDebug(activity4.tag, "Start loading url: " + url);
        } 
        activity4.getHandler().post(new PageStartedTask(this));
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // only one error dialog at a time
        if (activity4.pendingRunnable.get() != null || handler == null || error == null) {
            super.onReceivedSslError(view, handler, error);
        }
        else {
            String errorMsg = activity4.getSslErrorMessage(error);
            if (errorMsg != null) {
                // let the user decide, or cancel if a dialog is already pending
                Runnable runnable = new SslErrorDialogTask(this, errorMsg, handler);
                if (activity4.pendingRunnable.compareAndSet(null, runnable)) {
                    if (!activity4.getHandler().post(runnable)) {
                        handler.cancel();
                    }
                }
                else {
                    handler.cancel();
                }
            }
            else {
                super.onReceivedSslError(view, handler, error);
            }
        }
    }

}
