/*
 * Provides a fragment base for screens built around one WebView. onCreateView inflates the
 * subclass layout and runs view, listener and action-bar setup in that order, and initView stores
 * the WebView that the width, stop and destroy helpers later act on. appHost and allowedHosts are
 * read from AppConstants once per instance and drive isInternalUrl. Tel links go to an external
 * ACTION_VIEW intent, and header maps are built per host through RequestHeaders. onDestroy stops
 * loading, detaches the WebView from its parent and destroys it.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.galletix.utils.AppConstants;
import com.welderel.ui.fragments.RootFragment;
import com.welderel.utils.DebugLog;
import com.welderel.utils.DisplayUtils;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

public abstract class WebViewBaseActivity extends RootFragment
{


	protected final String tag = this.getClass().getSimpleName();

	protected WebView webView = null;
	/**
	 * Both fields are filled when the instance is constructed, so later changes to the configured
	 * key are not seen by this instance.
	 */
	private final String appHost = getAppHost();
	private final HashSet<String> allowedHosts = getAllowedHosts();
	int retryCount = 0;

	/**
	 * args must be non-null; a missing "URL" key yields null.
	 */
	protected static String extractUrl(Bundle args)
	{
		return args.getString("URL");
	}

	protected static String extractTitle(Bundle args)
	{
		return args.getString("TITLE");
	}

	public abstract int getLayoutResId();

	protected abstract boolean requiresLogin();

	protected static final String getAppHost()
	{
		return AppConstants.getInstance().getOptionalPushKey();
	}

	protected static final HashSet<String> getAllowedHosts()
	{
		// Holds the configured key plus three fixed hosts; if the key equals one of them, the set
		// simply keeps one copy.
		HashSet<String> hostSet = new HashSet<String>(3);
		hostSet.add(AppConstants.getInstance().getOptionalPushKey());
		hostSet.add("www.worldmatelive.com");
		hostSet.add("www.welderel.com");
		hostSet.add("www.galletix.com");

		return hostSet;
	}

	/**
	 * Only tablets change; mode 2 uses the display height (Point.y) as the width, mode 1 fills the
	 * parent, and any other value re-applies the unchanged params. webView must already be set and
	 * laid out.
	 */
	protected void applyWidthMode(int widthMode)
	{
		boolean isTablet = isTabletDevice();
		if (isTablet)
		{
			ViewGroup.LayoutParams lp = webView.getLayoutParams();

			if (widthMode == 2)
			{
				Context appContext = AppContext.getContext();
				Point displaySize = DisplayUtils.getDisplaySize(appContext);
				lp.width = displaySize.y;
			} else if (widthMode == 1)
			{
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			}
			webView.setLayoutParams(lp);

		}
	}

	public void initView(View view)
	{
		webView = (WebView) view.findViewById(R.id.webview_webview);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without attaching, because the fragment framework adds the returned view to the
		// container itself.
		View view = inflater.inflate(getLayoutResId(), container, false);
		initViews(view);
		initListeners(view);
		initActionBar();

		return view;
	}

	protected void onViewsReady()
	{

	}

	/**
	 * Stops loading only when called on the handler's thread.
	 */
	protected void stopLoadingIfMainThread()
	{
		// Looper.myLooper() is null on a thread without a looper, so such callers never match and
		// nothing is stopped.
		Handler handler = getHandler();
		Looper looper = Looper.myLooper();
		if (handler.getLooper() == looper)
		{
			stopWebLoading();
		}
	}

	protected void stopWebLoading()
	{
		try
		{
			if (webView != null)
			{
				webView.stopLoading();
			}

		} catch (Exception e)
		{
			DebugLog.logWarning(tag, "Webview stopLoading failed " + e);
		}
	}

	@Override
	public void onDestroy()
	{

		// Loading is stopped before the base teardown so no page work continues while the fragment
		// is torn down.
		stopWebLoading();
		super.onDestroy();
		try
		{
			if (webView != null)
			{
				// The WebView is removed from its ViewGroup before destroy(); if it sits under
				// some other kind of parent it is left untouched and not destroyed.
				ViewParent parent = webView.getParent();
				if (parent instanceof ViewGroup)
				{
					((ViewGroup) parent).removeView(webView);
					webView.destroy();
					// Clearing the field makes any later stopWebLoading call a no-op.
					webView = null;
				} else if (parent == null)
				{
					webView.destroy();
					webView = null;
				}
			}

		} catch (Exception e)
		{
			DebugLog.logWarning(tag, "Webview destroy failed " + e);
		}
	}

	protected void configureWebView(WebView view)
	{
		view.getSettings().setAllowFileAccess(false);

		view.getSettings().setJavaScriptEnabled(true);

		view.getSettings().setSavePassword(false);

		view.getSettings().setDomStorageEnabled(true);
	}

	/**
	 * Hook for subclasses; returning false reports the error as not handled.
	 */
	protected boolean handleLoadError(WebView view, int errorCode, String description, String failingUrl)
	{
		return false;
	}

	/**
	 * Only the "tel" scheme, in any case, is launched; parse or launch exceptions are logged and
	 * the method returns false.
	 */
	protected boolean handleTelLink(String aUrl)
	{
		boolean launchAction = false;
		if (StringUtils.isNotEmpty(aUrl))
		{
			try
			{
				Uri uri = Uri.parse(aUrl);
				String scheme = uri.getScheme();
				if ("tel".equalsIgnoreCase(scheme))
				{
					launchAction = launchViewIntent(aUrl, uri);
				}
			} catch (Exception e)
			{
				DebugLog.logWarning("com.galletix", "Failed to launch action: " + e);
			}
		}
		return launchAction;
	}

	protected boolean launchViewIntent(String aUrl, Uri uri)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		return true;
	}

	protected String getBaseHost()
	{
		return appHost;
	}

	protected boolean isInternalUrl(String url, boolean includeSubDomains)
	{
		boolean internal = false;
		String host = getBaseHost();

		if ((url != null) && (host != null))
		{
			// Lowercased so a mixed-case input still matches the lowercase fixed hosts.
			url = url.toLowerCase(Locale.ENGLISH);
			if (host.equals(url) || (includeSubDomains && allowedHosts.contains(url)))
			{
				internal = true;
			} else
			{
				// may be host + params
				final String URI_PARAM_SEP = ":";
				int index = url.indexOf(URI_PARAM_SEP);
				if (index >= 0)
				{
					String hostOnly = url.substring(0, index);
					if (host.equals(hostOnly) || (includeSubDomains && allowedHosts.contains(hostOnly)))
					{
						internal = true;
					}
				}
			}
		}

		return internal;
	}

	@SuppressLint("NewApi")
	@Override
	public void onPause()
	{
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onResume()
	{
		super.onResume();
	}

	protected HashMap<String, String> getCookiesForUrl(String url)
	{
		// A null or empty url passes a null host on to the header builder.
		String host = StringUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
		return getCookiesForHost(host);
	}

	protected HashMap<String, String> getCookiesForHost(String host)
	{
		return RequestHeaders.buildLocaleHeaderMap(AppContext.getContext(), host);
	}

	protected void handleNotAuthenticated(boolean clearCredentials) {
		DebugLog.logDebug(tag, "not authenticated, exiting");
		stopLoadingIfMainThread();

		Context appContext = AppContext.getContext();
		// Credentials are cleared only when the caller asks and the subclass says it needs a
		// login; the hosting activity is finished either way.
		if (clearCredentials && requiresLogin()) {
			LoginUtils.clearCredentialsAndNotify(appContext, null);
		}

        this.getActivity().finish();
	}
}
