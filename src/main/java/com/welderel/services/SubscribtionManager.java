/*
 * Builds and sends one account request and reports the server's reply to a Listener. login or
 * register stores the given values and starts a DownloadTask against the account URL, with this
 * object as its listener. getRequestText, the listener hook for the body, builds the XML from the
 * stored values, and onResult parses the reply. A successful reply also stores a parsed
 * subscription record in SettingsManager before onLogin is called; any other reply goes to
 * onInvalidLogin.
 */
package com.welderel.services;

import com.galletix.parsers.BaseParser;
import com.galletix.request.prototype.SubscriptionType;
import com.galletix.utils.AppConst;
import com.welderel.SettingsManager;
import com.welderel.utils.DownloadTask;
import com.welderel.utils.NoOpDownloadListener;
import com.welderel.utils.StringUtils;
import com.welderel.utils.Wlg;

/**
 * Sends one login or register request through DownloadTask. The body depends only on the action
 * type given at construction, not on whether login or register was called.
 */
public class SubscribtionManager extends NoOpDownloadListener {

    public static final String ACTION_LOGIN = "LOGIN";
    public static final String ACTION_REGISTER = "REGISTER";
    private static final String TAG = SubscribtionManager.class.getName();
    /**
     * Values for actionType; any other value makes getRequestText return null.
     */
    public static final int TYPE_LOGIN = 1;
    public static final int TYPE_REGISTER = 2;

    private final Listener mListener;
    private final SettingsManager mSettingsManager;
    /**
     * The last task started; each login or register replaces it, and cancel acts only on it.
     */
    private DownloadTask mCurrentTask;
    private String mUsername, mPassword, mFirstName, mLastName;
    private final int mActionType;


    public SubscribtionManager(Listener listener,
                               SettingsManager settings,
                               int actionType) {
        mListener = listener;
        mSettingsManager = settings;
        mActionType = actionType;
    }

    public void login(final String username, final String password) {
        mUsername = username;
        mPassword = password;
        // login leaves mFirstName and mLastName as they were; a login-type body takes names from
        // SettingsManager instead.
        final String url = getUrl();
        mCurrentTask = new DownloadTask(url, this, null, null);
        mCurrentTask.executeDefault();
    }

    public void register(final String username, final String password, final String firstname, final String lastname) {
        mUsername = username;
        mPassword = password;
        mFirstName = firstname;
        mLastName = lastname;
        final String url = getUrl();
        mCurrentTask = new DownloadTask(url, this, null, null);
        mCurrentTask.executeDefault();
    }

    /**
     * Cancels with interruption the latest task; no effect before the first request.
     */
    public void cancel() {
        if (mCurrentTask != null) {
            mCurrentTask.cancel(true);
        }
    }

    private String getUrl() {
        // wmapctvm carries the current time in milliseconds, so consecutive requests differ in
        // URL; afid carries the affiliate code.
        final String serverDest = String.format(AppConst.getEnv().getAccountCreateUrl() + "?wmapctvm=%d&afid=%d", System.currentTimeMillis(), SettingsManager.affiliateCode);
        return serverDest;
    }

    @Override
    public void onResult(byte[] response) {
        // A missing response is reported as a failure with an empty code.
        if (response == null) {
            mListener.onInvalidLogin("", "Unknown error");
            return;
        }
        // Decoded with the platform default charset.
        final String result = new String(response);
        Wlg.i(TAG, result);
        final String state = StringUtils.getEnclosedTagContent(result, "success");

        // Success is only the literal text true inside the success tag; anything else is handled
        // as a failure.
        if (state.equals("true")) {
            // Success replies are read with capitalized Code and Message tags, failures below with
            // lowercase code and message.
            final String code = StringUtils.getEnclosedTagContent(result, "Code");
            final String msg = StringUtils.getEnclosedTagContent(result, "Message");
            String subscr = StringUtils.getEnclosedTagContent(result, "subscriptionStatus");
            // Stored before onLogin, so the listener already finds the subscription in settings.
            parseSubscriptionStatus(subscr);
            mListener.onLogin(code, msg);
        } else {
            final String code = StringUtils.getEnclosedTagContent(result, "code");
            final String msg = StringUtils.getEnclosedTagContent(result, "message");
            mListener.onInvalidLogin(code, msg);
        }
    }

    @Override
    public String getRequestText() {
        // For TYPE_LOGIN the names come from SettingsManager; for TYPE_REGISTER they come from the
        // last register call.
        if (mActionType == TYPE_LOGIN) {
            return buildLoginRequest(mUsername,
                    mPassword,
                    mSettingsManager.getFirstName(),
                    mSettingsManager.getLastName(),
                    mSettingsManager.getDeviceId(), "");
        } else if (mActionType == TYPE_REGISTER) {
            return buildRegisterRequest(mUsername, mPassword, mFirstName, mLastName, mSettingsManager.getDeviceId(),"");
        }
        return null;
    }

    // Escapes a value for XML, keeping null as it is.
    private static String escape(String value) {
        return value == null ? null : StringUtils.escapeXml(value);
    }

    private String buildLoginRequest(String email,
                                     String password,
                                     String fName,
                                     String lName,
                                     String deviceId,
                                     String commonRequestProperties) {
        // The password goes through escapeXml directly, not through escape. deviceId and
        // commonRequestProperties are inserted as given, so the latter can add extra XML elements
        // after deviceId; both callers pass an empty string.
        password = StringUtils.escapeXml(password);
        // Carries an XML declaration and several namespace prefixes; the element content matches
        // the register body except for operation LOGIN.
        return String.format("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><tns:MobileRegistrationRequest" +
                " xmlns:ns2=\"http://schemas.vendor.example/Polling/\" " +
                "xmlns:ns3=\"http://schemas.vendor.example/LI/\" " +
                "xmlns:tns=\"http://schemas.vendor.example/MobileRegistration/\" " +
                "xmlns:ns5=\"http://schemas.vendor.example/SyncItinerary/\" " +
                "xmlns:ns6=\"http://schemas.vendor.example/itinerary/\" " +
                "xmlns:ns7=\"http://schemas.vendor.example/AdvancedUpdate/\">" +
                "<MobileRegistrationRequestData>" +
                "<email>%s</email>" +
                "<password>%s</password>" +
                "<firstName>%s</firstName>" +
                "<lastName>%s</lastName>" +
                "<operation>%s</operation>" +
                "<deviceId>%s</deviceId>%s" +
                "</MobileRegistrationRequestData>" +
                "</tns:MobileRegistrationRequest>", escape(email), password, escape(fName), escape(lName), "LOGIN", deviceId, commonRequestProperties);
    }

    private String buildRegisterRequest(String email,
                                        String password,
                                        String firstName,
                                        String lastName,
                                        String deviceId,
                                        String commonRequestProperties) {
        password = StringUtils.escapeXml(password);
        // Same elements as the login body, but with no XML declaration, only the tns namespace,
        // and operation REGISTER.
        return String.format("<tns:MobileRegistrationRequest xmlns:tns=\"http://schemas.vendor.example/MobileRegistration/\">" +
                "<MobileRegistrationRequestData>" +
                "<email>%s</email>" +
                "<password>%s</password>" +
                "<firstName>%s</firstName>" +
                "<lastName>%s</lastName>" +
                "<operation>%s</operation>" +
                "<deviceId>%s</deviceId>%s" +
                "</MobileRegistrationRequestData>" +
                "</tns:MobileRegistrationRequest>", escape(email), password, escape(firstName), escape(lastName), "REGISTER", deviceId, commonRequestProperties);
    }

    /**
     * Called from onResult with the code and message taken from the reply.
     */
    public interface Listener {

        void onLogin(final String code, final String msg);

        void onInvalidLogin(final String code, final String msg);
    }

    private void parseSubscriptionStatus(String subscribction) {
        // Without a subscriptionStatus element the settings are not changed.
        if (subscribction != null) {
            SubscriptionType subscribsionType = new SubscriptionType();
            subscribsionType.setRelevant(true);
            subscribsionType.setExpirationDate(BaseParser.parseLocalDateTime(StringUtils.getEnclosedTagContent(subscribction, "ExpirationDate")));
            try {
                String code = StringUtils.getEnclosedTagContent(subscribction, "Code");
                // A missing or non-numeric code is logged and left unset, while the expiration
                // date and message are still stored.
                subscribsionType.setCode(Integer.parseInt(code));
            } catch (Exception e) {
                Wlg.e(TAG, "invalid sbscrcode");
            }
            subscribsionType.setMessage(StringUtils.getEnclosedTagContent(subscribction, "Message"));
            mSettingsManager.setSubscriptionType (subscribsionType);


        }

    }

}
