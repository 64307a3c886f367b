/*
 * Provides an activity base that hosts a WebView and is driven by its launching intent. onCreate
 * takes the "URL" extra, sets the title from "FRAGMENT_WEBVIEW_ACTION", inflates the layout whose
 * id the subclass returns from createRefreshAnimator, and calls initViews, setContentView and
 * initListeners in that order. The subclass fills webView, either through initView or on its own,
 * and the width and back handling depend on it. appHost and allowedHosts are read once per
 * instance and decide which hosts get extra headers. Tel links start an external viewer.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galletix.utils.AppConstants;
import com.welderel.utils.DebugLog;
import com.welderel.utils.DisplayUtils;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.StringUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

@SuppressLint("SetJavaScriptEnabled")
public abstract class WebViewPureActivityBase extends BaseActivity {

    protected final String tag = this.getClass().getSimpleName();
    protected String url;

    protected WebView webView = null;
    private final String appHost = getAppHost();
    /**
     * Filled at construction from the static getters, so each instance keeps the values read when
     * it was created.
     */
    private final HashSet<String> allowedHosts = getAllowedHosts();

    private int count = 0;

    /**
     * Returns the layout resource id that onCreate inflates as the whole content view.
     */
    public abstract int createRefreshAnimator();

    /**
     * Called in onCreate before the view is attached with setContentView.
     */
    public abstract void initViews(final View view);

    public abstract void initListeners(final View view);

    public void initView(final View view) {
        webView = (WebView) view.findViewById(R.id.webview_webview);
    }

    protected static final String getAppHost()
    {
        return AppConstants.getInstance().getOptionalPushKey();
    }

    protected static final HashSet<String> getAllowedHosts()
    {
        HashSet<String> hostSet = new HashSet<String>(3);
        hostSet.add(AppConstants.getInstance().getOptionalPushKey());
        hostSet.add("www.worldmatelive.com");
        hostSet.add("www.welderel.com");
        hostSet.add("www.galletix.com");

        return hostSet;
    }

    protected void setupWebView(WebView view) {
        view.getSettings().setAllowFileAccess(false);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setSavePassword(false);
        view.getSettings().setDomStorageEnabled(true);
    }

    /**
     * Null until onCreate finds a "URL" extra.
     */
    protected String getStartUrl() {
        return url;
    }

    /**
     * Tablets only: orientation 2 (landscape) takes the display height as width, 1 (portrait)
     * fills the parent.
     */
    protected void applyOrientation(int orientation) {
        if (isTablet()) {
            // webView must be set and already carry layout params before this runs.
            ViewGroup.LayoutParams lp = webView.getLayoutParams();
            if (orientation == 2) {
                Point displaySize = DisplayUtils.getDisplaySize(AppContext.getContext());
                lp.width = displaySize.y;
            } else if (orientation == 1) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            webView.setLayoutParams(lp);
        }
    }

    /**
     * A null host is passed through unchanged to RequestHeaders.
     */
    protected HashMap<String, String> buildHeaders(String host) {
        return RequestHeaders.buildLocaleHeaderMap(AppContext.getContext(), host);
    }

    /**
     * True for the app host, or with includeSubDomains for any allowed host, optionally followed
     * by ':' and more.
     */
    protected boolean shouldAddHeaders(String host, boolean includeSubDomains) {
        if (host == null || appHost == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ENGLISH);
        int index = host.indexOf(':');
        String hostOnly = index >= 0 ? host.substring(0, index) : host;
        return appHost.equals(hostOnly) || (includeSubDomains && allowedHosts.contains(hostOnly));
    }

    /**
     * A tel: link starts the dialer and counts as handled.
     */
    protected boolean onForgotPasswordUrl(String url) {
        boolean handled = false;
        if (StringUtils.isNotEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                if ("tel".equalsIgnoreCase(uri.getScheme())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    handled = true;
                }
            } catch (Exception e) {
                DebugLog.logWarning(tag, "Failed to launch action: " + e);
            }
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // The base back handling is never called, so while webView is null the back key does
        // nothing.
        if(webView != null) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        String url = intent.getStringExtra("URL");
        // Without a "URL" extra no content view is set and the activity stays empty.
        if (url != null) {
            this.url = url;
            String titleId = intent.getStringExtra("FRAGMENT_WEBVIEW_ACTION");
            setTitle(titleId);

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root view's layout params come from setContentView
            // rather than from the layout XML.
            View rootView = inflater.inflate(createRefreshAnimator(), null, false);
            initViews(rootView);
            setContentView(rootView);
            // Listeners are attached after the view is in place, so their setup can rely on an
            // attached hierarchy.
            initListeners(rootView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Items other than home return false and are not passed to the base class.
        boolean result = false;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home)
        {
            hideKeyboard();
            onBackPressed();
            result = true;
        }
        return result;
    }
}
