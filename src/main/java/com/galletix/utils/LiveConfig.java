/*
 * Describes the live server. The constructor passes its hosts and API base to ServerConfig, the
 * overrides return fixed addresses, and isStageEnvironment is false.
 */
package com.galletix.utils;

import android.content.Context;

import com.welderel.R;

final class LiveConfig extends ServerConfig {

    /**
     * Field initializers run after the super constructor returns, so this uses baseUrl as
     * ServerConfig set it. The result ends with an empty lang parameter.
     */
    private final String hotelEulaUrl = baseUrl + "/eula-service/hotelbookingeula?lang=";
    private final String eulaUrl;
    LiveConfig()
    {
        super("travelapplive.example", "www.travelapplive.example", "https://api.travelapp.example", "www.travelapp.example");

        this.eulaUrl = "http://www.travelapp.example/EULA.php?lang=";
    }

    @Override
    public final String getEulaUrl(){
        return hotelEulaUrl;
    }

    @Override
    public String getStageUrl(Context context)
    {
        // Unlike ProductionConfig, this joins a fixed web address, not getBaseUrl(), with the
        // resource path.
        return "http://www.travelapp.example" + context.getString(R.string.strings_goldtext_relative_path);
    }

    @Override
    public final String getPrivacyUrl(){
        return eulaUrl;
    }

    @Override
    public final String getCurrencyUrl()
    {
        return "http://cdn0.travelapp.example/content/travelapp/currencies/currency2008.dat";
    }

    @Override
    public boolean isStageEnvironment() {
        return false;
    }

    @Override
    public final String getGoldUpgradeUrl()
    {
        // Returned exactly as stored; nothing here decodes it.
        return "aHR0cHM6Ly93d3cud29ybGRtYXRlbGl2ZS5jb20vbW9iaWxlLXdlYi9wcm9maWxlL3VwZ3JhZGUvdG9nb2xkLmh0bWw/dXNlcklkPSUxJHMmcGxhdGZvcm09JTIkcyZjbGllbnRWZXJzaW9uPSUzJHMmYW1tb3VudFBhaWQ9JTQkcyZ0cmFuc2FjdGlvbklkPSU1JHM=";
    }
}
