/*
 * Supplies fixed brand and feature settings as static getters. Flags, identifiers, push type names
 * and web addresses are returned as literals, and a few values come from Android string and
 * drawable resources. Permission names are built by the inherited buildPermissionPrefix and
 * buildPermission helpers. getEnvironments creates the staging and live ServerEntry objects, and
 * getLiveHost gives the live host name.
 */
package com.galletix.utils;

import android.content.Context;

import com.welderel.R;

/**
 * Application level constants of this branded version of the client.
 */
public final class AppConstants extends AppConfigBase
{
    /**
     * Read only through isTrackingEnabled; the flags here are compile-time constants, so changing
     * one needs a rebuild.
     */
    private static final boolean ENABLE_TRACKING = true;
    private static final String ADMOB_ACCOUNT_ID = "YOUR_ADMOB_ACCOUNT_ID";

    private static final boolean HOTEL_ENABLED = true;

    /**
     * Returned unchanged by getEncodedValue; nothing in this class reads or interprets its
     * contents.
     */
    private static final String ENCODED_VALUE = "2E26246C2804253C2D0E0F5F1E0E07235019576C2338292A282F286D11046A0205081A071C341F0215141A023D1502367422540E0A16023808473511274C130E1B153B19347D3A042E1F39272879250D640C7A2A02742A0338312E17142505072F2F166B0927257D023820375906565D0554393D3121567D3B58355E423B176D3C06610B2A026715131B652F657126361A78223E10282719066A0F3F291A0D1B011F01340F092D3A5F64510E431C03183F58341702373A753E6E141F3C267F370A2904777E7E1012393D19190014173B5624295F11323B342B232F6C050B55250D1C2B5C396117067122050629196C11231C1401056E3F00772802253501225657412E114B761051080A503E510131331D140A57484A33391E0C2914262327241908302C2A16017378090014203F1C42395F073A002334181412184F392C3E1D362234252C5A255F34320577210A180015261174050A687B1F037C2B2C212718381C1123300A2E3E4F6B3F27210A3F3C564D203E222346342D563966652D7B1B0032161715101507";

    /**
     * Privacy Policy URL
     */
    public static String getPrivacyPolicyUrl()
    {
    	return "http://www.travelapp.example/legal/corp_privacy.php/";
    }

    /**
     * URL of the generic app stores page.
     */
    public static String getAppStoresUrl()
    {
        return "http://www.travelapp.example/mobile/appstores.php?platform=android";
    }
    
    public static String getAdmobUnitId(Context context, boolean isGold)
    {
    	// Picks one of two string resources by the isGold flag, so the unit id follows the current
    	// resource configuration.
    	return isGold ? context.getResources().getString(R.string.keys_admob_unit_gold_id) : context.getResources().getString(R.string.keys_admob_unit_id);
    }

    public final static String getAdmobAccountId(final boolean gold)
    {
       return ADMOB_ACCOUNT_ID; 
    }
    
	public static boolean isAdsEnabled(Context context)
    {
		return true;
    }
		
	public static int getAppId(Context context)
	{
		return 77;
	}

	public static int getLogoResId(boolean gold)
	{
        // Makes the same gold or non-gold choice as getAdmobUnitId, here between two drawable
        // resource ids.
        return gold ? R.drawable.main_title_gold : R.drawable.action_bar_logo;
	}
    	
	public static boolean isTrackingEnabled()
    {
		return ENABLE_TRACKING;
    }
	
	public static String getStoreId(Context context)
	{
		return "1";
	}
	
	public static boolean isDebugBuild()
	{
		return false;
	}
	
	public static String getAppScheme()
	{
		return "welderel:android";
	}

	public static String getAppCode(Context context)
	{
		return "WM";
	}
	
	public static final String getPermissionPrefix()
	{
		// Hands the brand code prefix to the inherited buildPermissionPrefix instead of returning
		// it directly.
		return buildPermissionPrefix("WM_ANDROID_");
	}

	public static final String getGeneralPermission(Context context)
	{
		return buildPermission(context, R.string.app_permission_suffix_GENERAL_APP_PERMISSION);
	}
	
	public static final String getGcmPushType()
	{
		return "ANDROID_PUSH_WELDEREL_GCM";
	}

	public static final boolean isPushEnabled()
	{
		return true;
	}
	
	public static final String getAmazonPushType()
	{
		return "AMAZON_PUSH";
	}
	
	public static final String getBlackberryPushType()
	{
		return "BLACKBERRY_ANDROID_PUSH";
	}
	
	public static final String getOptionalPushKey()
	{
		return null;
	}
	
	public static final boolean isAnalyticsEnabled()
	{
		return false;
	}
	
	public static final boolean hasKey()
	{
		// Because getDefaultKey returns null, this yields false.
		return getDefaultKey() != null;
	}
	
	public static final String getDefaultKey()
	{	
		return null;
	}

    public static boolean isHotelEnabled()
    {
        return HOTEL_ENABLED;
    }

    public static String getEncodedValue()
    {
        return ENCODED_VALUE;
    }

    /** Returns new staging and live environment configurations. */
    public static ServerEntry[] getEnvironments()
    {
        // Builds fresh objects on every call, with staging at index 0 and live at index 1, so
        // callers may keep or alter the array without affecting other callers.
        return new ServerEntry[]{new StagingConfig(), new LiveConfig()};
    }

    // the live host name
    public static String getLiveHost()
    {
        // Matches the live host that LiveConfig passes first to its ServerConfig constructor.
        return "travelapplive.example";
    }
}
