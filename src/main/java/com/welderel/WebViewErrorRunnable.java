/*
 * Runs after a load error in NoWebAppWebViewActivity. If the failing view is still the activity's,
 * it marks the error as handled, blanks the view and shows a retry dialog whose title depends on
 * the error code. One RetryDialogListener, bound to the failing URL, serves both the refresh
 * button and the dismissal, so retrying reloads that URL and any other exit finishes the activity.
 */
package com.welderel;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * shows a retry dialog when an error has occurred on loading
 */
class WebViewErrorRunnable implements Runnable
{
    final NoWebAppWebViewActivity activity;
    final WebView view;
    final int errorCode;
    final String failingUrl;

    WebViewErrorRunnable(NoWebAppWebViewActivity _activity, WebView _view, int _errorCode, String _failingUrl)
    {
        activity = _activity;
        view = _view;
        errorCode = _errorCode;
        failingUrl = _failingUrl;
    }

    @Override
    public void run()
    {
        // Ignores errors from a view that has since been replaced.
        if(null!=view && view == activity.webView) {
            activity.setErrorHandled(true);

            try {
                // Exceptions from clearView are swallowed so that the dialog is still shown.
                view.clearView();
            } catch (final Exception e) {
            }
            String messageStr = activity.getString(R.string.web_view_error_retrieve_details_message);
            String titleStr;
            // Connection and host-lookup failures get the network-unavailable title;
            // ERROR_TIMEOUT, for example, gets the generic one.
            if (errorCode == WebViewClient.ERROR_CONNECT
                    || errorCode == WebViewClient.ERROR_HOST_LOOKUP) {
                titleStr = activity.getString(R.string.web_view_error_retrieve_title_network_unavailable);
            } else {
                titleStr = activity.getString(R.string.web_view_error_retrieve_title);
            }
            final RetryDialogListener listener = new RetryDialogListener(activity, failingUrl);
            Dialog dialog = ViewHelper.buildAlertDialog(activity.getActivity(),
                    listener, titleStr, messageStr, activity.getString(R.string.menu_refresh), listener,
                    false
            );
            dialog.show();

        }
    }
}
