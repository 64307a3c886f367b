/*
 * Base for social network sharing: subclasses supply the provider hooks, while this class builds
 * the prefilled share message and its tracking id, reports the posted text for analytics, and
 * shows progress and error dialogs. buildShareMessage must run before postShare, because postShare
 * compares the sent text with the stored shareMessage and reuses the stored trackingId and
 * cityName. Every dialog method casts context to Activity and posts its UI work with
 * runOnUiThread, so context must be set to an Activity first.
 */
package com.welderel.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.galletix.schemas.itinerary.Itinerary;
import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.utils.DateFormatPattern;
import com.galletix.utils.DateFormatter;
import com.galletix.utils.DateUtils2;
import com.galletix.utils.LocaleUtils;
import com.welderel.AppContext;
import com.welderel.AppSettings;
import com.welderel.BaseActivity;
import com.welderel.LocalApplication;
import com.welderel.R;
import com.welderel.money.RegistrationRequest;
import com.welderel.utils.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.StringTokenizer;

public abstract class SocialShareSupport {
    /**
     * Created once by showProgress and reused afterwards; dismissed through DismissProgressTask.
     */
    ProgressDialog progressDialog;
    protected RegistrationRequest presenter;
    public boolean      isSharing    = false;
    public String       shareMessage = null;
    public String       cityName     = null;
    /**
     * Analytics id for the current message, shaped "share_<key>-<city>" plus a suffix that tells
     * which text source was used.
     */
    public String       trackingId   = null;
    public Context      context      = null;

    public SocialShareSupport(){
    }

    /**
     * Prefers the destination's city when a destination exists with a non-empty city, and
     * otherwise falls back to the destination name, which may itself be null.
     */
    public static String getCityName(Itinerary trip){
        String cityName;
        if (trip.getInfo().getDestination() != null && !StringUtils.isEmpty(trip.getInfo().getDestination().getCity())) {
            cityName = trip.getInfo().getDestination().getCity();
        } else {
            cityName = trip.getInfo().getDestinationName();
        }
        return cityName;
    }

    /**
     * Compares only calendar years in the default time zone; one Calendar is reused for both
     * dates.
     */
    private static boolean isDifferentYear(Date d1, Date d2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(d1);
        int year1 = cal1.get(Calendar.YEAR);
        cal1.setTime(d2);
        int year2 = cal1.get(Calendar.YEAR);

        return year1 != year2;
    }

    /**
     * Picks a text for the trip's destination and formats it with the start date, end date and end
     * year, falling back step by step: texts for the city id, then the "default" texts, then a
     * built-in string resource. Returns null, leaving shareMessage and trackingId null and
     * cityName empty, only when no city name is found.
     */
    public String buildShareMessage(Context context, Itinerary trip){
        Locale locale = LocaleUtils.getLocale(context);
        int order = DateUtils2.getDateOrder(context, true);

        DateFormatter dateFormatterMMMdd = DateUtils2.createStyleFormatter(DateFormatPattern.monthDd, locale, order);
        DateFormatter dateFormatterYYYY = DateUtils2.createStyleFormatter(DateFormatPattern.year, locale, order);

        String cityName = getCityName(trip);
        String cityId = trip.getInfo().getDestination() != null && !StringUtils.isEmpty(trip.getInfo().getDestination().getCityId()) ? trip.getInfo().getDestination().getCityId() : null;

        String shareMessage = null;
        String trackingId   = null;
        if (cityName != null) {
            List<String> textsList = null;
            boolean defaultText = false;
            if (cityId != null)
                textsList = SocialShareTextManager.getInstance(AppContext.getContext()).getTexts(cityId);
            // A null or empty list for the city id, or no city id at all, falls back to the
            // entries stored under the "default" key.
            if (textsList == null || textsList.size() == 0) {
                textsList = SocialShareTextManager.getInstance(AppContext.getContext()).getTexts("default");
                defaultText = true;
            }

            if (textsList != null && textsList.size() > 0) {
                // nextDouble is in [0,1), so the index stays inside the list; with 3 entries, 0.7
                // gives 2.1, which truncates to index 2.
                String shareText = textsList.get((int) (new Random().nextDouble() * (double) (textsList.size())));
                if (shareText != null) {
                    // each entry is "id|format"
                    StringTokenizer tokenizer = new StringTokenizer(shareText, "|");
                    // Entries with any other token count are skipped, and the resource fallback
                    // below then applies.
                    if (tokenizer.countTokens() == 2) {
                        String getID               = tokenizer.nextToken();
                        String getMessageForCity   = tokenizer.nextToken();

                        String fromDate = "";
                        // The start year is added only when the trip spans two calendar years; the
                        // end year is always passed as a separate argument.
                        if (isDifferentYear(trip.getInfo().getStartDate(), trip.getInfo().getEndDate()))
                             fromDate = dateFormatterMMMdd.format(trip.getInfo().getStartDate()) + " " + dateFormatterYYYY.format(trip.getInfo().getStartDate());
                        else fromDate = dateFormatterMMMdd.format(trip.getInfo().getStartDate());

                        // Default texts take the city name as their first argument; city-specific
                        // texts start with the start date instead, and their entry id is appended
                        // to the tracking id.
                        if (defaultText) {
                            shareMessage = String.format(getMessageForCity, cityName,
                                    fromDate,
                                    dateFormatterMMMdd.format(trip.getInfo().getEndDate()),
                                    dateFormatterYYYY.format(trip.getInfo().getEndDate())
                            );
                            trackingId = "share_" + SocialShareSupport.this.getShareKey() + "-" + cityName;
                        } else {
                            shareMessage = String.format(getMessageForCity,
                                    fromDate,
                                    dateFormatterMMMdd.format(trip.getInfo().getEndDate()),
                                    dateFormatterYYYY.format(trip.getInfo().getEndDate())
                            );
                            trackingId = "share_" + SocialShareSupport.this.getShareKey() + "-" + cityName + ":" + getID;
                        }
                    }
                }
            }

            // Reached when no list, no entry or no two-token entry produced a message.
            if (shareMessage == null) {
                shareMessage = context.getString(R.string.facebook_share_default_message_1to_city_2from_date_3to_date_4year_format,
                        cityName,
                        isDifferentYear(trip.getInfo().getStartDate(), trip.getInfo().getEndDate()) ? dateFormatterMMMdd.format(trip.getInfo().getStartDate()) + " " + dateFormatterYYYY.format(trip.getInfo().getStartDate()) : dateFormatterMMMdd.format(trip.getInfo().getStartDate()),
                        dateFormatterMMMdd.format(trip.getInfo().getEndDate()),
                        dateFormatterYYYY.format(trip.getInfo().getEndDate())
                );
                trackingId = "share_" + SocialShareSupport.this.getShareKey() + "-" + cityName + ":device_default";
            }
        }
        this.shareMessage = shareMessage;
        this.trackingId   = trackingId;
        // Stored as empty rather than null, so tracking ids built later in postShare get an empty
        // city instead of the text "null".
        this.cityName     = cityName != null ? cityName : "";

        return shareMessage;
    }

    /**
     * Tracks only when context is a BaseActivity. A message equal to the prefilled one keeps the
     * stored trackingId and logs only the source; an edited message switches trackingId to the
     * ":user_text" suffix and logs the source and text joined by "|". message must not be null.
     */
    public void postShare(String message, String from){
        if (context instanceof BaseActivity) {
            LocalApplication app = ((BaseActivity)context).getApp();
            if (!message.equals(this.shareMessage)) {
                trackingId = "share_" + SocialShareSupport.this.getShareKey() + "-" + cityName + ":user_text";
                if (context instanceof BaseActivity)
                    ((BaseActivity)context).getActivityHelper().trackEvent(app, trackingId, null, from + "|" + message);
            } else {
                ((BaseActivity)context).getActivityHelper().trackEvent(app, trackingId, null, from);
            }
        }
    }


    public abstract String getUserId();
    public abstract String getUserName();

    public abstract void connect();
    public abstract void disconnect();
    public abstract void prepareDialog();
    public abstract void refreshSession();
    public abstract void resetSession();
    public abstract int  getProviderId();
    public abstract String getShareKey();
    public abstract String getProviderName();
    public abstract String  getDialogMessage();
    public abstract UserProfile.AccessToken getAccessToken();
    public abstract RegistrationRequest getPresenter();

    public void setSharing(boolean isSharing) { this.isSharing = isSharing; }
    public boolean isSharing() { return isSharing; }

    /**
     * prepareDialog runs first so subclass state is ready before getDialogMessage supplies the
     * text; the stored password is cleared before the dialog is shown.
     */
    public void showErrorDialog(){
        prepareDialog();
        AppSettings.getInstance(context).clearPassword();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(getDialogMessage()).setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);

        ((Activity) context).runOnUiThread(new ShowDialogTask(this, dialog));
    }

    /**
     * Only the first call builds the dialog; later calls reuse it with the same title and message.
     */
    public void showProgress(){
        if (progressDialog == null){
            String title = context.getString(R.string.please_wait);
            String message = context.getString(R.string.loging_in_msg);

            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(title);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(true);
        }
        ((Activity) context).runOnUiThread(new ShowProgressTask(this));
    }

    /**
     * Posting DismissProgressTask lets this be called from any thread, and that task's null check
     * allows calling it before showProgress.
     */
    public void hideProgress(){
        ((Activity) context).runOnUiThread(new DismissProgressTask(this));
    }
}
