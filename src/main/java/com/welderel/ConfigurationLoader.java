/*
 * Fetches the app configuration from the current environment's config URL and stores it in
 * AppSettings. buildRequest describes the device (client code, phone or tablet, density bucket,
 * pixel size, store id), and loadConfiguration sends that request as a JSON GET with auth headers
 * through SimpleJsonDownloader. A parsed response may clear the image cache when the co-branding
 * changed; it is then applied to the settings, a timestamp is recorded and the caller's callback
 * is notified. isConfigStale lets callers decide whether a new load is due.
 */
package com.welderel;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.galletix.utils.AppConstants;
import com.welderel.imageloader.ImageManager;
import com.welderel.utils.DebugLog;
import com.welderel.utils.DisplayUtils;
import com.welderel.utils.RequestHeaders;
import com.welderel.utils.json.SimpleJsonDownloader;
import com.welderel.utils.json.SimpleJsonDownloaderPrefs;
import com.welderel.utils.json.networkobj.BaseJsonResponse;
import com.welderel.utils.json.networkobj.ConfigurationRequest;
import com.welderel.utils.json.networkobj.ConfigurationResponse;
import com.welderel.utils.json.parser.GenericJsonParser;

import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class ConfigurationLoader {

    static final String TAG = ConfigurationLoader.class.getSimpleName();

    /**
     * Builds the request purely from device state and the given identifiers; clientCode may be
     * null, and then the wildcard code is used.
     */
    private static ConfigurationRequest buildRequest(Context context, String topGuid, String subGuid, String clientCode) {
        String storeId = AppConstants.getStoreId(context);
        // A null client code, as sent by the two-argument loadConfiguration, becomes "client.*".
        clientCode = (clientCode == null) ? "client.*" : clientCode;
        String deviceType = LocalApplication.isTablet() ? "ANDROID_TABLET" : "ANDROID_SMARTPHONE";
        String screenSizeType;
        // Only the exact density constants listed here get their own bucket, and TV density shares
        // HDPI. Any other densityDpi, such as 420 or 640, falls to XXHDPI.
        switch (context.getResources().getDisplayMetrics().densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                screenSizeType = "LDPI";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                screenSizeType = "MDPI";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                screenSizeType = "HDPI";
                break;
            case DisplayMetrics.DENSITY_TV:
                screenSizeType = "HDPI";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                screenSizeType = "XHDPI";
                break;
            default:
                screenSizeType = "XXHDPI";
                break;
        }
        // The width and height go into the request as decimal strings, for example a 1080x1920
        // display gives "1080" and "1920".
        Point screenSize = DisplayUtils.getDisplaySize(context);
        String screenSizePixelsWidth = String.valueOf(screenSize.x);
        String screenSizePixelsHeight = String.valueOf(screenSize.y);

        return new ConfigurationRequest(clientCode, deviceType, topGuid, subGuid, screenSizeType,
                screenSizePixelsWidth, screenSizePixelsHeight, storeId);
    }

    /**
     * Convenience overload that uses the wildcard client code.
     */
    public static void loadConfiguration(final Context context, final ConfigurationCallback callback) {
        loadConfiguration(context, callback, null);
    }

    /**
     * The passed context is used to read settings and build the request, while the download itself
     * runs with the application-wide AppContext. callback may be null; the results are then only
     * written to the settings.
     */
    public static void loadConfiguration(final Context context, final ConfigurationCallback callback, String clientCode) {
        final AppSettings settings = AppSettings.getInstance(context);
        String topGuid = settings.getTopGuid();
        String subGuid = settings.getSubGuid();
        ArrayList<Header> headers = new ArrayList<Header>();
        String url = AppConstants.getCurrentEnvironment().getConfigUrl();
        // Credentials come from the stored primary user identifier and password in AppSettings.
        headers.add(RequestHeaders.authHeader(settings.getPrimaryUserIdentifier(), settings.getPassword()));
        headers.add(new BasicHeader("ACCEPT", "application/json"));
        headers.add(new BasicHeader("Content-Type", "application/json"));
        ConfigurationRequest request = buildRequest(context, topGuid, subGuid, clientCode);
        // The request object is given to the parser together with the expected response class, so
        // the downloader returns a ConfigurationResponse through onJsonResult.
        SimpleJsonDownloader.doDownload(SimpleJsonDownloaderPrefs.generateSimplePrefs(url, headers,
                new GenericJsonParser<>(request, ConfigurationResponse.class), null, "GET"), AppContext.getContext(), new SimpleJsonDownloader.SimpleJsonDownloaderListener() {
            @Override
            public void onJsonResult(BaseJsonResponse response, boolean isComplete) {
                handleResponse((ConfigurationResponse) response, isComplete);
            }

            @Override
            public void onError(int error) {
                // On error nothing in the settings changes and no timestamp is written; only the
                // failure callback runs.
                DebugLog.logError(TAG, "Error retrieving configuration, error - " + error);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            // Compares the new co-branding with the cached values before applyConfiguration
            // overwrites them, so the comparison still sees the old version and logo URL.
            private void handleResponse(ConfigurationResponse response, boolean isComplete) {
                if (DebugLog.isVerboseEnabled()) {
                    DebugLog.logVerbose(TAG, "ConfigurationResponse: " + response);
                }
                // The cache check only runs when the response holds co_branding. A null version or
                // logo never counts as a change, because each side is tested for null before
                // equals.
                if (response != null && response.data != null && response.data.co_branding != null) {
                    if ((response.data.co_branding.version != null && !response.data.co_branding.version.equals(settings.getCobrandingVersion())) ||
                            (response.data.co_branding.logo != null && !response.data.co_branding.logo.equals(settings.getCobrandingLogoUrl())) ) {
                        // The cobranding version or logo differs from the cached one, so drop the cached images.
                        ImageManager.getInstance().clearCache();
                    }
                }
                // Settings and the timestamp are written before onSuccess, so the callback already
                // sees the new configuration.
                settings.applyConfiguration(response);
                settings.setLastConfigTimestamp(System.currentTimeMillis());
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }, false);
    }

    /**
     * Stale requires both conditions: for example, an update 13 hours ago counts only when auto
     * refresh is enabled, and one 10 hours ago never counts.
     */
    public static boolean isConfigStale(Context context) {
        long lastConfig = AppSettings.getInstance(context).getConfigurationUpdatedTime();
        // 12 hours
        return (System.currentTimeMillis() - lastConfig) >= 43200000L
                && AppSettings.getInstance(context).isAutoRefreshEnabled();
    }
}
