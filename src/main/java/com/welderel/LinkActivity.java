/*
 * Routes an incoming link to the matching screen and then finishes itself. onCreate takes the
 * intent's data string and has HotelDeepLinkParser classify it into a link type. Types 4 and 5 are
 * demoted to 0 when the stored credentials are incomplete. Type 0 reopens the rewritten URL
 * through ACTION_VIEW. Type 4 opens hotel results or booking, type 5 with hotel params opens hotel
 * details, and type 8 opens home. Every other case falls through to home with target 699. The
 * tracking helpers turn the type into an "enter" report and into the referrer extras put on the
 * hotel intents.
 */
package com.welderel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.galletix.booking.HotelAvailabilityRequestParams;
import com.galletix.reporting.ReferrerIntentHelper;
import com.galletix.reporting.ReportingManager;
import com.galletix.utils.HotelDeepLinkParser;
import com.welderel.hotelbooking.HotelBookingIntents;
import com.welderel.ui.activities.HomeActivity;
import com.welderel.ui.activities.HomeNavigationActivity;
import com.welderel.ui.activities.RootActivity;
import com.welderel.ui.activities.singlepane.WelcomeScreenRootActivity;
import com.welderel.utils.DebugLog;

public class LinkActivity extends RootActivity
{

    /**
     * Maps a link type to the values for one "enter" report. Types 1 and 6 report homeScreen,
     * types 2 and 3 report dailyPlanScreen, and types 4 and 5 report hotelBooking with campaign
     * "ma". Any other type, such as 0, 7 or 8, reports nothing.
     */
    private void trackLinkType(int linkType){
        String secondaryScreenName = null;
        String campaignCode = null;
        String mainScreenName = null;
        boolean track = true;
        switch (linkType){
            case 1:
            case 6:
                secondaryScreenName = "homeScreen";
                campaignCode = "";
                mainScreenName = "dailyPlan";
                break;
            case 2:
            case 3:
                secondaryScreenName = "dailyPlanScreen";
                campaignCode = "";
                mainScreenName = "dailyPlan";
                break;
            case 4:
            case 5:
                secondaryScreenName = "hotelBooking";
                campaignCode = "ma";
                mainScreenName = "search";
                break;
            default:
                track = false;
                break;
        }

        if(track){
            trackEntry(secondaryScreenName, campaignCode, mainScreenName);
        }
    }

    /**
     * Every link type yields "email", because the switch holds only its default branch.
     */
    private String getSourceLabel(int linkType) {
        String source;
        switch (linkType){
            default:
               source =  "email";
               break;
        }
        return source;
    }

    /**
     * Sends one report through the ReportingManager singleton. The third argument is fixed to
     * "email", and the caller's third value goes into the fifth slot, so trackLinkType's main
     * screen name lands there.
     */
    private void trackEntry(String component, String campaignCode, String source ) {
        ReportingManager reporter = ReportingManager.getInstance(this);
        reporter.reportDirectRequest("enter", component, "email", campaignCode, source, null);

    }

    /**
     * Gives "ma" for types 4 and 5 and an empty string otherwise, which matches trackLinkType. The
     * result feeds the referrer extras of the hotel intents.
     */
    private String getCampaignCode(int linkType){
        String campaignCode;
        switch (linkType){
            default:
                campaignCode = "";
                break;
            case 4:
            case 5:
                campaignCode = "ma";
                break;
        }

        return campaignCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        if ( DebugLog.isDebugEnabled() )
        {
            DebugLog.logDebug( "com.galletix", "LinkActivity onCreate()" );
        }

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // getDataString is null when the activity is launched without a URI. In that case nothing
        // is parsed, tracked or started, and the activity just finishes.
        String url = intent.getDataString();

        if(null != url) {
            HotelDeepLinkParser parser = new HotelDeepLinkParser();
            parser.parseLink(url);

            boolean debugEnabled = DebugLog.isDebugEnabled();
            if( debugEnabled ) {
                DebugLog.logDebug(getActivityName(), "url = " + url);
                parser.logActivityInfo(getActivityName());
            }

            int linkType = parser.getLinkType();

            // Hotel links need complete credentials. Without them the type becomes 0, so the link
            // goes to the generic ACTION_VIEW branch instead of a hotel screen.
            if((linkType == 4) || (linkType == 5)){
                AppSettings settings = AppSettings.getInstance(this);
                if(!settings.hasCompleteCredentials()){
                    // new user must be sign up first.
                    linkType = 0;
                }
            }

            // Each handled branch below clears this flag, and a link that leaves it true goes to
            // the home screen. Example: a type 5 link whose parser has no hotel params matches no
            // branch. It therefore ends at home with target 699 and is tracked as hotelBooking
            // with campaign "ma".
            boolean launchDefault = true;

            if(linkType == 0){
                final String UNKNOWN_URL = "UrlUnknown";
                LocalApplication app = (LocalApplication)getApplication();
                trackEventWithApp(app, UNKNOWN_URL, "S_EML");
                // Only the first occurrence of "templates_tracker" is rewritten to
                // "templates_droid_tracker", and this happens before the URL is parsed into the
                // view intent.
                url = url.replaceFirst("templates_tracker", "templates_droid_tracker");
                if( debugEnabled ) {
                    DebugLog.logDebug(getActivityName(), "url = " + url);
                }
                Uri data = Uri.parse(url);
                if( debugEnabled ) {
                    DebugLog.logDebug(getActivityName(), "UNKNOWN with uri = " + data.toString());
                }
                Intent activityCall = new Intent(Intent.ACTION_VIEW, data);
                // Tags the launched screen with the "S_EML" session id, the same value every
                // branch here uses.
                activityCall.putExtra("com.welderel.current_app.div.session_id", "S_EML");
                activityCall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // A bare ACTION_VIEW may find no activity to handle it and throw. The exception is
                // caught and logged only in debug mode, so the finish at the end still runs.
                try {
                    startActivity(activityCall);
                } catch (Exception e) {
                    if( debugEnabled ) {
                        DebugLog.logDebug(getActivityName(), "Failed to launch activity for URI: " + data.toString());
                    }
                }
                launchDefault = false;
            }else if((linkType == 4)){
                trackLinkType(linkType);
                if(AppSettings.getInstance(this).isSignedIn()){
                    final String HOTEL_SEARCH_URL = "Hotel Search URL";
                    LocalApplication app = (LocalApplication)getApplication();
                    trackEventWithApp(app, HOTEL_SEARCH_URL, "S_EML");
                    if( debugEnabled ) {
                        DebugLog.logDebug(getActivityName(), "Hotel Search URL: " + url);
                    }

                    Intent activityCall;
                    // With parsed hotel params the user lands on results prefilled from them, and
                    // the query params are logged as JSON. Without params a plain booking screen
                    // opens.
                    if(parser.getHotelParams() != null){
                        activityCall = HotelBookingIntents.newResultsIntent(this);
                        activityCall.putExtra("com.welderel.current_app.div.session_id", "S_EML");
                        trackEventWithValues(HOTEL_SEARCH_URL, "S_EML", new Gson().toJson(parser.getQueryParams()));
                        HotelBookingIntents.putAvailabilityParams(activityCall, parser.getHotelParams());
                    }
                    else{
                        activityCall = HotelBookingIntents.newBookingIntent( this );
                        activityCall.putExtra("com.welderel.current_app.div.session_id", "S_EML");
                    }
                    ReferrerIntentHelper.putReferrerExtras( activityCall, getSourceLabel(linkType), getCampaignCode( linkType ) );
                    activityCall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(activityCall);
                }
                else{
                    Intent newIntent = new Intent(this, WelcomeScreenRootActivity.class);
                    // NEW_TASK combined with CLEAR_TASK drops the existing back stack, so the
                    // welcome screen becomes the only activity in its task.
                    newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    newIntent.putExtra("handle_sign_out_key", true);
                    startActivity(newIntent);
                }
                launchDefault = false;
            }else if((linkType == 5)&&(parser.getHotelParams() != null)){
                trackLinkType(linkType);
                final String HOTEL_VIEW_URL = "Hotel URL";
                String hotelEvent = null;
                final String BUNDLE_KEY = "S_EML";
                HotelAvailabilityRequestParams params = parser.getHotelParams();
                if(params != null ){
                    String hotelId = params.gethotelId();
                    if(null != hotelId){
                        hotelEvent = "Hotel ID:" + hotelId;
                    }
                }

                // When the hotel id is null the event is sent with a null value; otherwise the
                // value reads like "Hotel ID:123".
                trackEventWithValues(HOTEL_VIEW_URL, BUNDLE_KEY, hotelEvent);
                if( debugEnabled ) {
                    DebugLog.logDebug(getActivityName(), "Hotel URL: " + url);
                }
                Intent activityCall = HotelBookingIntents.newDetailsIntent(this);
                activityCall.putExtra("com.welderel.current_app.div.session_id", BUNDLE_KEY);
                HotelBookingIntents.putAvailabilityParams(activityCall, params);
                ReferrerIntentHelper.putReferrerExtras( activityCall, getSourceLabel(linkType), getCampaignCode( linkType ) );
                activityCall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(activityCall);
                launchDefault = false;
            }else if(linkType == 8) {

                // Type 8 is recorded as a screen view instead of through trackLinkType. It opens
                // the tablet or phone home activity depending on isTablet.
                trackScreen("goGold_link_click");
                Intent activityCall;
                if (isTablet())
                    activityCall = new Intent(this, HomeNavigationActivity.class);
                else
                    activityCall = new Intent(this, HomeActivity.class);
                // Home finishes at once when its intent has no extras.
                activityCall.putExtras(new Bundle());

                AppSettings appSettings = AppSettings.getInstance(this);
                // Only non-gold members get target 698 on the home intent. Gold members reach home
                // with the empty bundle alone.
                if (!appSettings.isGoldMember()) {
                    int target = 698;
                    activityCall.putExtra("contains_target_id_key", target);
                }
                activityCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(activityCall);
                launchDefault = false;
            }

            // Types 1, 2, 3, 6 and 7 land here, along with a type 5 link without params and any
            // unrecognised value. The URL goes along as "link-url" together with target 699; for
            // type 0 this branch is never reached, so the rewritten URL is not used here.
            if(launchDefault ){
                trackLinkType(linkType);
                Bundle bundle = new Bundle();
                bundle.putString("link-url", url);

                Intent homeIntent = null;
                if (isTablet())
                    homeIntent = new Intent(this, HomeNavigationActivity.class);
                else
                    homeIntent = new Intent(this, HomeActivity.class);

                int screenValue = 699;
                bundle.putInt("contains_target_id_key", screenValue );
                homeIntent.putExtras(bundle);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
            }

        }
        // finish runs on every path, including a null URL, so this activity never remains on the
        // back stack.
        finish();
    }

}
