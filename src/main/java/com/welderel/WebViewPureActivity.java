/*
 * Activity hosting a single web page. On setup it clears cookies, disables caching and loads a
 * start URL, adding default headers and, over https, basic auth when shouldAddHeaders allows it.
 * handleUrl intercepts special URLs: map links open a native map screen, and close markers finish
 * the activity, where trip-close pages first sync past trips. Forgot-password URLs on the
 * configured base URL also close the screen, and back always closes it.
 */
package com.welderel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.galletix.utils.AppConfig;
import com.welderel.ui.activities.singlepane.MapImplementationRootActivity;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.StringUtils;

import java.net.URLDecoder;
import java.util.HashMap;

import org.apache.http.Header;

public class WebViewPureActivity extends WebViewPureActivityBase {

    boolean pendingReload;
    boolean pendingFinish;
    /**
     * Read from the PAST_TRIP_ID extra in initViews and used by onTripClosed to sync that single
     * trip.
     */
    private String pastTripId;

    @Override
    public int createRefreshAnimator() {
        return R.layout.webview;
    }

    protected boolean hasBackNavigation() {
        return true;
    }

    /**
     * When a trip id is known, syncs that trip first, then requests a full sync, then cancels
     * polling; without an id only the full sync and the cancel run.
     */
    protected void onTripClosed()
    {
        Context context = AppContext.getContext();
        if (StringUtils.isNotEmpty(pastTripId))
        {
            PastTripsManager.getInstance(context).requestSync(pastTripId);
        }
        PastTripsManager.getInstance(context).requestAllSync();
        PollingService.cancelPolling(context);
    }

    /**
     * Returns true only when a map screen was started; the close cases finish the activity but do
     * not change the returned value.
     */
    protected boolean handleUrl(String url) {
        boolean isHandled = false;
        // The coordinates and the title are read up to the next "&" or the end of the URL.
        if (url.contains("map/map.html?")) {
            String lati = "";
            String longi = "";
            String title = "";

            int currentIndexofProperty = -1;
            int nextAmp = 0;

            currentIndexofProperty = url.indexOf("latitude=");
            if (currentIndexofProperty != -1) {
                nextAmp = url.indexOf("&", currentIndexofProperty);
                // Each value runs from after its "name=" to the next "&" or the end. For
                // "map/map.html?latitude=1.5&longitude=2.5&title=My%20Place", lati is "1.5", longi
                // is "2.5", and title decodes to "My Place".
                lati = url.substring(currentIndexofProperty + "latitude=".length(), nextAmp != -1 ? nextAmp : url.length());
            }

            currentIndexofProperty = url.indexOf("longitude=");
            if (currentIndexofProperty != -1) {
                nextAmp = url.indexOf("&", currentIndexofProperty);
                longi = url.substring(currentIndexofProperty + "longitude=".length(), nextAmp != -1 ? nextAmp : url.length());
            }

            String titleParam = "title=";
            if ((currentIndexofProperty = url.indexOf(titleParam)) != -1) {
                nextAmp = url.indexOf("&", currentIndexofProperty + 1);
                title = URLDecoder.decode(url.substring(currentIndexofProperty + titleParam.length(), nextAmp != -1 ? nextAmp : url.length()));
            }

            // Both coordinates must be non-empty to open the map; an empty title is still passed
            // through.
            if (!StringUtils.isEmpty(lati) && !StringUtils.isEmpty(longi)) {
                Intent intent = new Intent(AppContext.getContext(), MapImplementationRootActivity.class);
                intent.putExtra("MAP_DEFAULT_PARAMETER_LATITUDE", lati);
                intent.putExtra("MAP_DEFAULT_PARAMETER_LONGITUDE", longi);
                intent.putExtra("MAP_DEFAULT_PARAMETER_TITLE", title);
                intent.putExtra("MAP_DEFAULT_PARAMETER_TITLE2", "");
                startActivity(intent);
                isHandled = true;
            }
        }
        // This check runs even after a map link was handled, so a URL matching both opens the map
        // and finishes.
        if (url.contains("?target=_closeBrowser")) {
            finish();
        }
        // endsWith means a query string or fragment after these paths prevents the trip-close
        // handling.
        if (url.endsWith("trips/close.ahtml") || url.endsWith("trips/closeOnDelete.ahtml"))
        {
            onTripClosed();
            finish();
        }
        return isHandled;
    }

    @Override
    protected boolean onForgotPasswordUrl(String url) {
        boolean isHandled = false;
        // Matches anywhere in the URL after the configured base URL plus "/forgotPassword". Other
        // URLs defer to super.
        if (url.contains(AppConfig.getInstance().getBaseUrl() + "/forgotPassword")) {
            finish();
            isHandled = true;
        }
        if (!isHandled) {
            isHandled = super.onForgotPasswordUrl(url);
        }
        return isHandled;
    }

    @Override
    public void initListeners(View view) {

    }

    @Override
    public void initViews(View view) {
        super.initView(view);
        String startUrl = null;
        String startHost = null;
        setupWebView(webView);
        // All cookies are removed before the first load, so the page starts without any earlier
        // session cookies.
        CookieManager.getInstance().removeAllCookie();
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClientImpl(this));
        webView.setWebChromeClient(new WebChromeClientImpl(this));
        webView.requestFocus(View.FOCUS_DOWN);

        startUrl = getStartUrl();
        // A null start URL closes the screen before anything is loaded.
        if (startUrl == null) {
            finish();
            return;
        }
        // Phones get pinch zoom and zoom controls; tablets apply the current orientation instead.
        if (!isTablet()) {
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
        } else {
            applyOrientation(getResources().getConfiguration().orientation);
        }
        final Intent intent = getIntent();
        pastTripId = intent.getStringExtra("PAST_TRIP_ID");
        if (!com.welderel.utils.StringUtils.isEmpty(startUrl)) {
            startHost = Uri.parse(startUrl).getHost();
        }
        HashMap<String, String> headers = buildHeaders(startHost);
        // Authentication and default headers are added only when this returns true for the start
        // host.
        boolean addHeaders = shouldAddHeaders(startHost, true);
        if (addHeaders && Uri.parse(startUrl).getScheme().equalsIgnoreCase("https")) {
            // Send the account credentials only over https, and only to hosts that receive the app headers
            AppSettings accountSettings = AppSettings.getInstance(getApplicationContext());
            Header basicAuth = RequestHeaders.authHeader(accountSettings.getAuthIdentifier(), accountSettings.getPassword());
            headers.put(basicAuth.getName(), basicAuth.getValue());
        }
        // Both branches load the same URL with the same map; the only difference is that default
        // headers are added first.
        if (addHeaders) {
            RequestHeaders.addDefaultHeaders(AppContext.getContext(), headers);
            webView.loadUrl(startUrl, headers);
        } else {
            webView.loadUrl(startUrl, headers);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the up arrow is restored each time the activity returns to the
        // foreground.
        setupActionBar();
    }

    /**
     * Back always closes the screen and never steps back through the page history; if webView is null,
     * it does nothing.
     */
    @Override
    public void onBackPressed() {
        if(webView != null) {
            finish();
        }
    }

    @SuppressLint("NewApi")
    public void setupActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
    }

}
