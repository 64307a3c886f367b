/*
 * Connects a web view's page script to one WizardWebViewActivity. Console messages go to the debug
 * log when debugging is on. Script alert and confirm calls become native dialogs whose listener
 * classes settle the JsResult. Progress updates are posted to the activity's handler as
 * ActivityProgressUpdateTask. The console, alert, confirm and timeout callbacks return true, so
 * the web view treats them as handled.
 */
package com.welderel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welderel.utils.DebugLog;

public class ActivityChromeClient extends WebChromeClient {

    final WizardWebViewActivity activity;


    protected ActivityChromeClient(WizardWebViewActivity activityArg) {
        super();
        this.activity = activityArg;

    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessageParam) {
        // When debugging is off the message is dropped, but returning true still marks it as
        // handled.
        if (DebugLog.isDebugEnabled() && consoleMessageParam != null) {
            String message = consoleMessageParam.message();
            message = "[" + consoleMessageParam.lineNumber() + ", " + consoleMessageParam.sourceId() + "] " + message;
            DebugLog.logDebug(this.activity.tag, message);
        }
        return true;
    }
    
    @Override
    public boolean onCreateWindow(WebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(webView, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
        // The dismiss listener cancels the JsResult however the dialog closes, which releases the
        // script waiting in alert().
        ViewHelper.showAlertDialog(activity.getActivity(), new JsAlertDismissListener(this, result), null, message, activity.getString(R.string.dialog_button_ok), false);
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView webView, String url, String message, final JsResult result) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity.getActivity());
        dialog.setMessage(message).setPositiveButton(R.string.dialog_button_ok,
                new JsConfirmOkListener(this, result)).setNegativeButton(R.string.dialog_button_cancel, new JsConfirmCancelListener(this, result));
        // Backing out of the dialog also cancels the result, so the page's confirm() returns false
        // rather than staying blocked.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                result.cancel();
            }
        });
        dialog.create().show();
        return true;
    }

    @Override
    public boolean onJsTimeout() {
        // Returning true lets a long-running script continue rather than being interrupted.
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        // With no handler the progress value is dropped.
        if (activity.getHandler() != null) {
            activity.getHandler().post(new ActivityProgressUpdateTask(this, progress));
        }
    }

}
