/*
 * Acts as both the click and the dismiss listener of the retry dialog. A positive click that finds
 * a web view while isRemoving() is false loads or reloads the page and sets finished; any other
 * way out, including such a click when the view is gone or being removed, finishes the activity on
 * dismiss.
 */
package com.welderel;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.welderel.utils.StringUtils;

/** used to retry after a network error from the web view*/
	class RetryDialogListener implements DialogInterface.OnClickListener,
			DialogInterface.OnDismissListener
	{
		final NoWebAppWebViewActivity activity;
		private boolean finished;
		private final String url;
		
		public RetryDialogListener(final NoWebAppWebViewActivity _activity, final String retryUrl)
		{
			activity = _activity;
			finished = false;
			url = retryUrl;
		}

		@Override
		public void onDismiss(final DialogInterface dialog)
		{
			if (!finished)
				activity.getActivity().finish(); // leave the activity as error has occurred
		}

		@Override
		public void onClick(final DialogInterface dialog, final int which)
		{
			if (which == DialogInterface.BUTTON_POSITIVE)
			{
				final WebView webView = activity.webView;
				if ((webView != null) && (! activity.isRemoving())){
				activity.setErrorHandled(false);
				activity.onViewsReady();

					// A different URL is loaded fresh and the history cleared; an empty URL, or
					// one equal to the current page, only reloads.
					if (!StringUtils.isEmpty(url) && !url.equals(webView.getUrl())) {
						webView.loadUrl(url);
						webView.clearHistory();
					} else {
						webView.reload();
					}

					finished = true;
				}
			}
		}
	}
