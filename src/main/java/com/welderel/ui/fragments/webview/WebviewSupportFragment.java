/*
 * Concrete web screen that configures the selected web view from the fragment arguments, clears
 * cookies and loads the "URL" argument with locale headers. An authorization header and default
 * headers are added when the host passes the auth check. While pages load, it opens map links in
 * the native map screen, leaves the screen on close-browser links, and on trip close pages also
 * requests a trip sync. The "PAST_TRIP_ID" argument is kept so that sync can include that trip.
 */
package com.welderel.ui.fragments.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import com.amazon.android.webkit.AmazonCookieManager;
import com.galletix.utils.AppConstants;
import com.welderel.AppContext;
import com.welderel.PastTripsManager;
import com.welderel.PollingService;
import com.welderel.SettingsManager;
import com.welderel.TripUtils;
import com.welderel.ui.activities.singlepane.MapImplementationRootActivity;
import com.welderel.utils.NetworkUtils;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.StringUtils;

import java.net.URLDecoder;
import java.util.HashMap;

import org.apache.http.Header;

public class WebviewSupportFragment extends WebviewSupportBaseFragment {

    boolean isReady;
    boolean isFinished;

    /**
     * Read from the arguments during init and used only by requestTripSync.
     */
    private String pastTripId;

    // virtual methods
    protected boolean shouldUseCache() {
        // Only the standard WebView path consults this; false makes pages load with no cache.
        return false;
    }

    /**
     * Returns true only when the map screen was launched. The close-browser and trip-close checks
     * run independently and can go back even when the result is false. For example,
     * "map/map.html?latitude=48.85&longitude=2.35&title=My%20Spot" gives latitude "48.85",
     * longitude "2.35" and title "My Spot". If either coordinate is missing, the map is not
     * opened.
     */
    protected boolean handleCustomUrl(String url) {

        boolean result = false;
        if (url.contains("map/map.html?")) {
            String latitude = null;
            String longitude = null;
            String title = "";

            // Each value runs from its key to the next '&', or to the end of the url when no '&'
            // follows it.
            int latIndex = url.indexOf("latitude=");
            if (latIndex != -1) {
                int endBracket = url.indexOf("&", latIndex);
                latitude = url.substring(latIndex + "latitude=".length(),
                        endBracket != -1 ? endBracket : url.length());
            }
            int lonIndex = url.indexOf("longitude=");
            if (lonIndex != -1) {
                int endBracket = url.indexOf("&", lonIndex);
                longitude = url.substring(lonIndex + "longitude=".length(),
                        endBracket != -1 ? endBracket : url.length());
            }

            int titleIndex = url.indexOf("title=");
            if (titleIndex != -1) {
                int endBracket = url.indexOf("&", titleIndex + 1);
                if (endBracket == -1) {
                    endBracket = url.length();
                }
                if (titleIndex < endBracket) {
                    // URLDecoder turns percent escapes and '+' into characters, so "My%20Spot" and
                    // "My+Spot" both become "My Spot".
                    title = URLDecoder.decode(url.substring(titleIndex + "title="
                            .length(), endBracket));
                }
            }

            //show map in native app
            if (!TripUtils.isEmpty(latitude) && !TripUtils.isEmpty(longitude)) {

                // The map activity receives the coordinate strings as found in the url plus the
                // decoded title; the second title extra is always empty.
                Intent intent = new Intent(AppContext.getContext(),
                        MapImplementationRootActivity.class);
                intent.putExtra("MAP_DEFAULT_PARAMETER_LATITUDE", latitude);
                intent.putExtra("MAP_DEFAULT_PARAMETER_LONGITUDE", longitude);
                intent.putExtra("MAP_DEFAULT_PARAMETER_TITLE", title);
                intent.putExtra("MAP_DEFAULT_PARAMETER_TITLE2", "");
                startActivity(intent);
                result = true;
            }
        }

        //check if a target=_closeBrowser is called back
        if (url.contains("?target=_closeBrowser")) {
            // Leaves the screen whether or not the map was opened for the same url.
            getActivity().onBackPressed();
        }

        //close the trip page
        if (url.endsWith("trips/close.ahtml") || url.endsWith("trips/closeOnDelete.ahtml")) {
            // The sync is requested before the back press for both the close and close-on-delete
            // pages.
            requestTripSync();
            getActivity().onBackPressed();
        }
        return result;
    }

    /**
     * Requests a sync of the argument's past trip when one is set, then always requests a sync of
     * all past trips and a manual polling sync.
     */
    protected void requestTripSync() {
        Context context = AppContext.getContext();
        if (TripUtils.isNotBlank(pastTripId)) {
            PastTripsManager.getInstance(context).requestSync(pastTripId);
        }
        PastTripsManager.getInstance(context).requestAllSync();
        PollingService.requestManualSync(context);
    }

    @Override
    protected boolean handleLinks(String url) {
        boolean result = false;
        // A forgotPassword link on the environment host leaves the screen and counts as handled;
        // anything else falls through to the base tel-link handling.
        if (url.contains(AppConstants.getCurrentEnvironment().getHost() + "/forgotPassword")) {
            getActivity().onBackPressed();
            result = true;
        }
        return !result ? super.handleLinks(url) : result;
    }


    @Override
    protected void initAmazonWebView() {
        super.initAmazonWebView();
        Bundle args = getArguments();
        // Without arguments, nothing is configured and nothing loads.
        if (args != null) {
            // Some settings applied here are overridden below: file access ends enabled,
            // JavaScript is always enabled, and the first no-cache mode is replaced by the
            // connectivity check.
            commonInitWebViewSettings(getAmazonWebView());

            if (args.getBoolean("EXTRA_SHOULD_SUPPORT_JS")) {
                jsInitWebViewSettings(getAmazonWebView());
            }
            // Cookies are cleared before any load, so the first request carries no stored cookies.
            AmazonCookieManager.getInstance().removeAllCookie();
            getAmazonWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            getAmazonWebView().getSettings().setAppCachePath(AppContext.getContext().getCacheDir().getAbsolutePath());
            getAmazonWebView().getSettings().setAllowFileAccess(true);
            getAmazonWebView().getSettings().setAppCacheEnabled(true);
            getAmazonWebView().getSettings().setJavaScriptEnabled(true);
            getAmazonWebView().setWebViewClient(new AmazonSupportWebViewClient(WebviewSupportFragment.this));
            
            getAmazonWebView().setWebChromeClient(new FragmentChromeClient (this));

            //set to use the device's resolution
            getAmazonWebView().getSettings().setLoadWithOverviewMode(true);

            // When connected, the default cache policy is used; when offline, cached copies are
            // preferred and the network is used only when there is none.
            if (NetworkUtils.isNetworkConnected(AppContext.getContext())) {
                getAmazonWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                getAmazonWebView().getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }
            getAmazonWebView().requestFocus(View.FOCUS_DOWN);

            String url = args.getString("URL");

            // A missing URL argument leaves the screen after the settings were applied, and
            // nothing is loaded.
            if (url == null) {
                getActivity().onBackPressed();
                return;
            }
            getAmazonWebView().getSettings().setSupportZoom(true);
            getAmazonWebView().getSettings().setBuiltInZoomControls(true);

            this.pastTripId = args.getString("PAST_TRIP_ID");

            //check if we need to send WM credentials
            String host = StringUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
            HashMap<String, String> headers = createCommonHeadersForHost(host);

            // Stored credentials go into an authorization header only for the environment host or
            // a host in mTrustedHosts reached over https. For example, an http url on the
            // environment host gets locale and default headers but no authorization.
            if (verifyHostForAuth(host, true) && Uri.parse(url).getScheme().equalsIgnoreCase("https")) {
                SettingsManager manager = SettingsManager.getInstance(AppContext.getContext());
                Header authorization = RequestHeaders.authHeader(manager.getAuthIdentifier(), manager.getPassword());
                headers.put(authorization.getName(), authorization.getValue());
            }

            // default headers are set only for relevant hosts
            if (verifyHostForAuth(host, true)) {
                RequestHeaders.addDefaultHeaders(AppContext.getContext(), headers);
                getAmazonWebView().loadUrl(url, headers);
            } else {
                getAmazonWebView().loadUrl(url, headers);
            }
        }
    }

    @Override
    protected void initWebView() {
        super.initWebView();
        // Without arguments, nothing is configured and nothing loads.
        if (getArguments() != null) {
            Bundle args = getArguments();

            // Unlike the Amazon path, JavaScript follows the argument here, and the cache mode
            // comes from shouldUseCache rather than connectivity.
            if (args.getBoolean("EXTRA_SHOULD_SUPPORT_JS")) {
                jsInitWebViewSettings(getWebView());
            }

            commonInitWebViewSettings(getWebView());
            // Cookies are cleared before any load, as in the Amazon path.
            CookieManager.getInstance().removeAllCookie();

            if (shouldUseCache()) {
                getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            }

            //set to use the device's resolution
            getWebView().getSettings().setLoadWithOverviewMode(true);
            getWebView().setWebViewClient(new SupportWebViewClient(this));
            getWebView().setWebChromeClient(new JsChromeClient(this));

            getWebView().requestFocus(View.FOCUS_DOWN);

            String url = args.getString("URL");

            // A missing URL argument leaves the screen after the settings were applied, and
            // nothing is loaded.
            if (url == null) {
                getActivity().onBackPressed();
                return;
            }
            getWebView().getSettings().setSupportZoom(true);
            getWebView().getSettings().setBuiltInZoomControls(true);

            this.pastTripId =
                    args.getString("PAST_TRIP_ID");

            // check if we need to send WM credentials
            String host = StringUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
            HashMap<String, String> headers = createCommonHeadersForHost(host);

            // Same rule as the Amazon path: the authorization header is added only for a verified
            // host over https.
            if (verifyHostForAuth(host, true) && Uri.parse(url).getScheme().equalsIgnoreCase("https")) {
                SettingsManager manager = SettingsManager.getInstance(AppContext.getContext());
                Header authorization = RequestHeaders.authHeader(manager.getAuthIdentifier(), manager.getPassword());
                headers.put(authorization.getName(), authorization.getValue());
            }

            // default headers are set only for relevant hosts
            if (verifyHostForAuth(host, true)) {
                RequestHeaders.addDefaultHeaders(AppContext.getContext(), headers);
                getWebView().loadUrl(url, headers);
            } else {
                getWebView().loadUrl(url, headers);
            }
        }

    }
}
