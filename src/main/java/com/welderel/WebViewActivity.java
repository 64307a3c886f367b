/*
 * Shows a web page for signed-in users, loading a URL from the arguments into a WebView with
 * caching off and cookies cleared. Requests carry cookie headers for the target host. Internal
 * hosts also get the app's default headers, and internal HTTPS hosts also get an auth header built
 * from the stored identifier and password. Most setup hooks are left empty, and the options menu
 * is cleared each time it is prepared.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.galletix.utils.AppConstants;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.StringUtils;

import java.util.HashMap;

import org.apache.http.Header;

public class WebViewActivity extends WebViewBaseActivity {

    boolean paused, pendingLoad;

    private String pastTripId;

    @Override
    protected boolean requiresLogin() {
        return true;
    }

    @Override
    protected boolean handleTelLink(String url) {
        boolean result = false;
        // verify right action link
        if (url.contains(AppConstants.getInstance().getBaseUrl() + "/forgotPassword")) {
            result = true;
        }
        return !result ? super.handleTelLink(url) : result;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.webview;
    }

    @Override
    protected int getMenuLayoutId() {
        return 0;
    }

    @Override
    protected int getViewLayoutId() {
        return 0;
    }

    @Override
    protected void getViewReferences(View rootView) {

    }

    @Override
    protected void init() {

    }

    @SuppressLint("NewApi")
    @Override
    public void initActionBar() {

    }

    @Override
    public void initListeners(View rootView) {

    }

    @Override
    public void initViews(View rootView) {
        super.initView(rootView);
        configureWebView(webView);
        // Cookies are cleared and caching turned off before any load, so the page is fetched from
        // the network without stored cookies.
        CookieManager.getInstance().removeAllCookie();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebProgressChromeClient(this));
        webView.requestFocus(View.FOCUS_DOWN);

        if (getArguments() != null) {
            String url = extractUrl(getArguments());


            if (url != null) {
                if (getArguments() != null) {
                    pastTripId = getArguments().getString("PAST_TRIP_ID");
                }

                if (getArguments() != null) {
                    pastTripId = getArguments().getString("PAST_TRIP_ID");
                }

                // An empty URL yields a null host, which is then used for the cookie lookup and
                // the internal-host checks.
                String hostHeader = StringUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
                HashMap<String, String> headers = getCookiesForHost(hostHeader);
                Uri uri = Uri.parse(url);
                // The auth header is added only for HTTPS on an internal host, so the credentials
                // aren't sent over plain HTTP or to other hosts.
                if ("https".equalsIgnoreCase(uri.getScheme()) && isInternalUrl(hostHeader, true)) {
                    AppSettings acct = AppSettings.getInstance(getActivity());
                    Header header = RequestHeaders.authHeader(acct.getAuthIdentifier(), acct.getPassword());
                    headers.put(header.getName(), header.getValue());
                }

                // Internal hosts also get the default headers; both branches load the URL with the
                // same header map.
                if (isInternalUrl(hostHeader, true)) {
                    RequestHeaders.addDefaultHeaders(AppContext.getContext(), headers);
                    webView.loadUrl(url, headers);
                } else {
                    webView.loadUrl(url, headers);
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        final int orientation = newConfig.orientation;
        // The width mode is updated for the new orientation before the base class handles the
        // change.
        applyWidthMode(orientation);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is consumed and does nothing here.
        if (item.getItemId() == android.R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing after super removes any items the base class added, so this screen shows no
        // menu.
        menu.clear();

    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
    }

}
