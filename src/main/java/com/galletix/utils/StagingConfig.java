/*
 * Describes the staging server with fixed hosts and addresses. It differs from LiveConfig in its
 * hosts and API base, its stage web address, and isStageEnvironment returning true.
 */
package com.galletix.utils;

import android.content.Context;

import com.welderel.R;

final class StagingConfig extends ServerConfig {

    private final String hotelEulaUrl;
    private final String eulaUrl;
    
    StagingConfig()
    {
        super("stage.travelapp.example", "stage.travelapp.example", "https://apistage.travelapp.example", "stage.travelapp.example");
        
        // Uses the same fixed EULA addresses as ProductionConfig; they are not derived from the
        // staging hosts.
        this.hotelEulaUrl = "https://www.travelapp.example/eula-service/hotelbookingeula?lang=";
        this.eulaUrl = "http://www.travelapp.example/EULA.php?lang=";
    }

    @Override
    public final String getEulaUrl(){
        return hotelEulaUrl;
    }

    @Override
    public String getStageUrl(Context context)
    {
        return "http://stage.travelapp.example" + context.getString(R.string.strings_goldtext_relative_path);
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
        // True here, and false in LiveConfig and ProductionConfig.
        return true;
    }

    @Override
    public final String getGoldUpgradeUrl()
    {
        // Returned exactly as stored; nothing here decodes it.
        return "aHR0cHM6Ly9zdGFnZS53b3JsZG1hdGUuY29tL21vYmlsZS13ZWIvcHJvZmlsZS91cGdyYWRlL3RvZ29sZC5odG1sP3VzZXJJZD0lMSRzJnBsYXRmb3JtPSUyJHMmY2xpZW50VmVyc2lvbj0lMyRzJmFtbW91bnRQYWlkPSU0JHMmdHJhbnNhY3Rpb25JZD0lNSRz";
    }
}
