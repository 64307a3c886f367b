/*
 * Holds one server environment's name and hosts and builds each service URL from them. The
 * constructor normalizes most inputs into scheme-prefixed base URLs without a trailing slash, and
 * the getters append fixed paths to those bases. The raw host and service-host strings are kept
 * alongside for the host getters. Subclasses supply the EULA, stage, privacy, currency and
 * gold-upgrade URLs and the stage flag, which also decides isEnabled().
 */
package com.galletix.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Base64;

/**
 * A server environment: its name and the hosts every service URL of the app is built from.
 * Hosts may be given with or without a scheme; without one https is used.
 */
public abstract class ServerConfig implements ServerEntry
{
    private final String name;
    private final String host;
    private final String apiBaseUrl;
    private final String wwwUrl;
    protected final String baseUrl;
    private final String serviceHost;
    private final String serviceUrl;

    /**
     * name, the web host, the api base url and the public site host.
     */
    protected ServerConfig(String name, String host, String apiBaseUrl, String wwwHost)
    {
        // Reuses host as both the web host and the service host, and the API base URL as the
        // service URL.
        this(name, host, apiBaseUrl, wwwHost, host, host, apiBaseUrl);
    }

    protected ServerConfig(String name, String host, String apiBaseUrl, String wwwHost, String webHost, String serviceHost, String serviceUrl)
    {
        this.name = name;
        this.host = host;
        // Only these four are normalized; host and serviceHost keep exactly the form they were
        // passed in.
        this.apiBaseUrl = toUrl(apiBaseUrl);
        this.wwwUrl = toUrl(wwwHost);
        this.baseUrl = toUrl(webHost);
        this.serviceHost = serviceHost;
        this.serviceUrl = toUrl(serviceUrl);
    }

    private static String toUrl(String hostOrUrl)
    {
        String url = hostOrUrl.contains("://") ? hostOrUrl : "https://" + hostOrUrl;
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    public abstract String getEulaUrl();

    public abstract String getStageUrl(Context context);

    public abstract String getPrivacyUrl();

    public abstract String getCurrencyUrl();

    public abstract boolean isStageEnvironment();

    public abstract String getGoldUpgradeUrl();

    @Override
    public String getName()
    {
        return name;
    }

    @Override
    public String toString()
    {
        return name;
    }

    public String getHost()
    {
        // The authority is the base URL with its scheme stripped, and it includes a port if one
        // was given.
        return Uri.parse(baseUrl).getAuthority();
    }

    public String getApiHost()
    {
        return Uri.parse(apiBaseUrl).getAuthority();
    }

    public String getProductionHost()
    {
        // Returned unnormalized, so it may still carry a scheme or a trailing slash.
        return host;
    }

    public String getStagingHost()
    {
        return serviceHost;
    }

    public String getDevelopmentHost()
    {
        return Uri.parse(wwwUrl).getAuthority();
    }

    public String getBaseUrl()
    {
        return baseUrl;
    }

    /** Trip/item purpose service; the item type ("trip", "flight", ...) is appended. */
    public String getApiBaseUrl()
    {
        // The trailing slash lets callers append the item type directly.
        return apiBaseUrl + "/mobile-web/purpose/";
    }

    String getApiUrl()
    {
        return apiBaseUrl;
    }

    public String getServerUrl()
    {
        return apiBaseUrl + "/reporting-service/events";
    }

    /** Weather provider service. */
    public String getServiceUrl()
    {
        return serviceUrl + "/webapps/Subscription/DetailedWeather";
    }

    public String getUserName()
    {
        return name;
    }

    public String getPassword()
    {
        // Returns the raw service host passed to the constructor.
        return serviceHost;
    }

    public String getRegistrationUrl()
    {
        return apiBaseUrl + "/li-web-services/registrationServlet";
    }

    public String getConfigUrl()
    {
        return apiBaseUrl + "/li-web-services/configuration/v1";
    }

    public String getLostPasswordUrl()
    {
        // The trailing "?" lets callers append query parameters directly.
        return baseUrl + "/forgotPassword?";
    }

    public String getSupportUrl()
    {
        return wwwUrl + "/support?";
    }

    public String getTermsUrl()
    {
        return wwwUrl + "/EULA.php?lang=";
    }

    public String getSuggestionUrl()
    {
        return baseUrl + "/mobile-web/nearLocation/location.binary?type=city_v2&q=";
    }

    public boolean isEnabled()
    {
        // True exactly when the subclass reports a non-stage environment.
        return !isStageEnvironment();
    }

    /** Purchase verification URL template (Base64): user id, platform, device, signature, purchase JSON. */
    public String getGoldUpdateTemplate()
    {
        // The five %s placeholders are left for String.format, in the order user id, platform,
        // device, signature, purchase.
        String url = baseUrl + "/mobile-web/profile/upgrade/togold.html?userId=%s&platform=%s&deviceId=%s&signature=%s&purchase=%s";
        // NO_WRAP keeps the encoded template on one line. getBytes() uses the platform's default
        // charset.
        return Base64.encodeToString(url.getBytes(), Base64.NO_WRAP);
    }

    /** Feedback page; the caller appends the locale, then "&email=..&version=..". */
    public String getFeedbackUrl()
    {
        return baseUrl + "/mobile-web/feedback/feedback.html?lang=";
    }

    public String buildLink(Context context, String userId, String code)
    {
        // Uri.encode escapes reserved characters in userId and code, so they cannot break the
        // query string.
        return baseUrl + "/mobile-web/feedback/feedback.html?userId=" + Uri.encode(userId) + "&code=" + Uri.encode(code)
                + "&appId=" + AppConstants.getAppId(context);
    }

    public String getViewLinkUrl()
    {
        return baseUrl + "/trips/trip/view.ahtml";
    }

    public String getMapLinkUrl()
    {
        return baseUrl + "/trips/trip/map.ahtml";
    }

    public String getTripDetailsLinkUrl()
    {
        return baseUrl + "/trips/trip/details.ahtml";
    }

    public String getHotelQueryLinkUrl()
    {
        return baseUrl + "/mobile-web/booking/hotelQuery.html";
    }

    public String getHotelDetailsLinkUrl()
    {
        return baseUrl + "/mobile-web/booking/hotelDetails.html";
    }

    public String getConfirmRegistrationUrl()
    {
        return baseUrl + "/trips/confirmRegistration.ahtml";
    }

    /** Same file as getCurrencyUrl(), fetched from this environment's service host. */
    public String getCurrencyRatesUrl()
    {
        // Only the path of the subclass's currency URL is kept, and its host and query are
        // dropped. A currency URL with path "/r/x.xml" and a query yields serviceUrl + "/r/x.xml".
        return serviceUrl + Uri.parse(getCurrencyUrl()).getPath();
    }

    String getServiceBaseUrl()
    {
        return serviceUrl;
    }
}
