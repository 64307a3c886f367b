/*
 * Sends one account request to the registration endpoint: a credential login, a registration, or a
 * social sign-in or upgrade. The XML reply is turned into a single onSuccess or onError callback.
 * The request kind is fixed at construction. Each public entry method stores its credentials in
 * fields and starts a DownloadTask with this object as its listener, and getRequestText builds the
 * XML body from those fields for that kind. onResult parses the reply bytes into a
 * RegistrationResponse, stores the subscription type and user settings in SettingsManager on
 * success, keeps the token and profile for the getters, then calls the listener.
 */
package com.welderel.money;

import com.galletix.request.prototype.SubscriptionType;
import com.galletix.schemas.itinerary.Location;
import com.galletix.schemas.itinerary.SocialAuthInfo;
import com.galletix.schemas.itinerary.UserProfile;
import com.galletix.schemas.itinerary.UserSettings;
import com.galletix.utils.AppConstants;
import com.galletix.xml.BaseXmlParser;
import com.welderel.SettingsManager;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.DownloadTask;
import com.welderel.utils.NoOpDownloadListener;
import com.welderel.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RegistrationRequest extends NoOpDownloadListener {
	
	private static final String LOG_TAG = RegistrationRequest.class.getName();

    // 1 = login, 2 = register, 3 = facebook, 4 = facebook upgrade, 5 = google
    private final int requestType;

    /**
     * The last non-null user settings from a successful reply, read by resolveAuthToken and
     * getUserProfile; null until such a reply arrives.
     */
    private UserSettings profile;
	/**
	 * Replaced by each entry method, so getStatus and cancelRequest act only on the most recent
	 * task.
	 */
	private DownloadTask executor;
	private String accessToken;
	private String authToken;
	private String expireTime;
	private String email;
	private String password;
	private String firstName;
	private String lastName;
	private String userId;
	private boolean newUser = false;

	/**
	 * Set only by registerWithCredentials. While it is null, every body leaves out the marketing
	 * element.
	 */
	private Boolean marketingOptIn;

	private RegistrationListener listener;
	
	private final SettingsManager settings;


	public RegistrationRequest(RegistrationListener listener, SettingsManager settings, int requestType) {
		this.listener = listener;
		this.settings = settings;
        this.requestType = requestType;
		this.newUser = false;
	}
	
	/**
	 * Uses a non-validating, namespace-aware pull parser; a null encoding lets the parser work out
	 * the encoding from the stream.
	 */
	private RegistrationResponse parseResponse(InputStream is) throws IOException, XmlPullParserException {
        XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory.newInstance();
        xmlPullParserFactory.setValidating(false);
        xmlPullParserFactory.setNamespaceAware(true);
        XmlPullParser parser = xmlPullParserFactory.newPullParser();
        parser.setInput(is, null);
        return parseRegistrationResponse(parser);
    }

    private static RegistrationResponse parseRegistrationResponse(XmlPullParser parser)
            throws IOException, XmlPullParserException {
        RegistrationResponse result = null;

        // If the outer element is never found, or holds no data element, result stays null. The
        // throw below then turns that into a parse failure, which onResult reports as Unknown
        // error.
        boolean seekSuccessful = BaseXmlParser.seekToElement(parser, "MobileRegistrationResponse" );
        
        if (seekSuccessful) {
            result = parseResponseBody(parser, "MobileRegistrationResponse" );
        }

        if (result == null) {
            throw new XmlPullParserException("expected element not found");
        }
        
        return result;
    }

    private static RegistrationResponse parseResponseBody(XmlPullParser parser, String tag)
            throws IOException, XmlPullParserException {
        RegistrationResponse result = null;

        // Starts from the parser's current event, so the result depends on where seekToElement
        // left the parser.
        int eventType = parser.getEventType();
        
        while (eventType != XmlPullParser.END_DOCUMENT) {
        	switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equals("MobileRegistrationResponseData")) {
                        return RegistrationResponseParser.parseResponseData(parser,"MobileRegistrationResponseData");
					} 
                    // Any other element is skipped together with its children, so only a data
                    // element met at this level is picked up.
                    BaseXmlParser.skipElement(parser);
                    break;
            }
            eventType = parser.next();
        }
        
        // Reaching the end of the document without the data element returns null.
        return result;
    }

	
	
	
	
    /**
     * Every user value is XML-escaped, but authData is inserted as it is, so it must already be
     * well-formed XML or empty; getRequestText passes an empty string. Several namespace prefixes
     * are declared, but only tns is used.
     */
    private String loginXml(String email, String password, String firstName, String lastName, String deviceId, String authData, Boolean marketingOptIn) {
		StringBuilder regRequest = new StringBuilder();
		regRequest.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		regRequest.append("<tns:MobileRegistrationRequest ");
		regRequest.append("xmlns:ns2=\"http://schemas.galletix.com/Polling/\" ");
		regRequest.append("xmlns:ns3=\"http://schemas.galletix.com/LI/\" ");
		regRequest.append("xmlns:tns=\"http://schemas.galletix.com/MobileRegistration/\" ");
		regRequest.append("xmlns:ns5=\"http://schemas.galletix.com/SyncItinerary/\" ");
		regRequest.append("xmlns:ns6=\"http://schemas.galletix.com/itinerary/\" ");
		regRequest.append("xmlns:ns7=\"http://schemas.galletix.com/AdvancedUpdate/\">");
		regRequest.append("<MobileRegistrationRequestData>");
		regRequest.append("<email>").append(StringUtils.escapeXml(email)).append("</email>");
		regRequest.append("<password>").append(StringUtils.escapeXml(password)).append("</password>");
		regRequest.append("<firstName>").append(StringUtils.escapeXml(firstName)).append("</firstName>");
		regRequest.append("<lastName>").append(StringUtils.escapeXml(lastName)).append("</lastName>");
		regRequest.append("<operation>").append("LOGIN").append("</operation>");
		regRequest.append("<deviceId>").append(StringUtils.escapeXml(deviceId)).append("</deviceId>");
		regRequest.append((authData == null) ? "" : authData);
        regRequest.append(marketingXml(marketingOptIn));

		regRequest.append("</MobileRegistrationRequestData>");
		regRequest.append("</tns:MobileRegistrationRequest>");
		
		return regRequest.toString();
	}

	private String marketingXml(Boolean marketingOptIn) {
		// Null leaves the element out entirely, which is not the same as sending false. For
		// example, TRUE gives a marketingMessagesRequest element with the text true.
		if (marketingOptIn==null) return "";
		return "<marketingMessagesRequest>"+(marketingOptIn?"true":"false")+"</marketingMessagesRequest>";
	}

    /**
     * A null profile changes nothing and keeps the earlier one. When the profile has a home
     * location with a non-blank city id, the settings are stored through setUserSettings;
     * otherwise refreshUserSettings is used.
     */
    private void applyProfile(UserSettings profile) {
        if (profile != null) {
            this.profile = profile;
            UserProfile userProfile = profile.getProfile();
            Location home = userProfile == null ? null : userProfile.getHomeLocation();
            if (home != null && !StringUtils.isBlank(home.getCityId())) {
                settings.setUserSettings(profile);
            } else {
                settings.refreshUserSettings(profile);
            }
        }
    }

    private void notifyFailure(RegistrationResponse response, String statusOrCode) {
		String errorMessage = "";
		// The response message is used only when errors were parsed, and a null message becomes an
		// empty string, so the listener never receives null as the message.
		if (response.hasErrors()) {
			errorMessage = response.getMessage();
            if (errorMessage == null) {
                errorMessage = "";
            }
		}
		this.listener.onError(statusOrCode, errorMessage);
	}


    /**
     * The subscription type is stored only if the reply carried one. The profile is applied and
     * the token saved before onSuccess runs, so the listener can already read getUserProfile,
     * getAuthToken and the updated settings. The message passed is always empty.
     */
    private void notifySuccess(String statusOrCode, RegistrationResponse response) {
        SubscriptionType subscriptionType = response.getSubscriptionType();
        if (subscriptionType != null) {
            settings.setSubscriptionType(subscriptionType);
        }
        UserSettings profile = response.getItinerary();
        applyProfile(profile);
        authToken = response.getToken();
        newUser = response.isNewUser();
        listener.onSuccess(statusOrCode, "", profile == null ? null : profile.getProfile(), newUser);
    }

	/**
	 * Stores the social credentials that socialAuthXml and socialUpgradeXml read. parallel chooses
	 * executeParallel over executeDefault on the new task.
	 */
	private void startRequest(boolean parallel, String userId, String accessToken, String expireTime) {
		String strUrl = buildUrl();
		this.userId = userId;
		this.accessToken = accessToken;
		this.expireTime = expireTime;
		this.executor = new DownloadTask(strUrl, this, null, null);
		if(!parallel) {
			executor.executeDefault();
		} else {
			executor.executeParallel();
		}
	}

    /**
     * Uses the same fields and escaping as loginXml, but declares only the tns namespace and sends
     * the REGISTER operation.
     */
    private String registerXml(String email, String password, String firstName, String lastName, String deviceId, String authData, Boolean marketingOptIn) {
		StringBuilder regRequest = new StringBuilder();
		regRequest.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
		regRequest.append("<tns:MobileRegistrationRequest ");
		regRequest.append("xmlns:tns=\"http://schemas.galletix.com/MobileRegistration/\">");
		regRequest.append("<MobileRegistrationRequestData>");
		regRequest.append("<email>").append(StringUtils.escapeXml(email)).append("</email>");
		regRequest.append("<password>").append(StringUtils.escapeXml(password)).append("</password>");
		regRequest.append("<firstName>").append(StringUtils.escapeXml(firstName)).append("</firstName>");
		regRequest.append("<lastName>").append(StringUtils.escapeXml(lastName)).append("</lastName>");
		regRequest.append("<operation>").append("REGISTER").append("</operation>");
		regRequest.append("<deviceId>").append(StringUtils.escapeXml(deviceId)).append("</deviceId>");
		regRequest.append((authData == null) ? "" : authData);
        regRequest.append(marketingXml(marketingOptIn));
		regRequest.append("</MobileRegistrationRequestData>");
		regRequest.append("</tns:MobileRegistrationRequest>");

        return regRequest.toString();
	}

	/**
	 * Returns s2 only when s1 is empty and s2 is not. For example, ("", "abc") gives "abc", ("x",
	 * "abc") gives "x", and two empty values give s1.
	 */
	public static String pickNonEmpty(String s1, String s2) {
		if (StringUtils.isEmpty(s1) && !StringUtils.isEmpty(s2)) {
			return s2;
		}
		return s1;
	}

	/**
	 * Types 3 and 4 share one provider name; 1, 2 and any other value give null.
	 */
	private static String getProviderName(int requestType) {
		String name = null;
		switch (requestType) {
			case 3:
			case 4:
				name = "facebook";
				break;
			case 5:
				name = "google";
				break;
		}
		return name;
	}

	/**
	 * userId, accessToken and expireTime come from fields, so signIn, loginWithEmail or
	 * refreshSession must set them before the body is built. Email, password and names go out as
	 * empty elements with the LOGIN operation, and the device id is read from settings.
	 */
	private String socialAuthXml(String authorization, String applicationId) {
        StringBuilder regRequest = new StringBuilder();
        regRequest.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        regRequest.append("<tns:MobileRegistrationRequest ");
        regRequest.append("xmlns:tns=\"http://schemas.galletix.com/MobileRegistration/\">");
        regRequest.append("<MobileRegistrationRequestData>");
        regRequest.append("<authorizationData>").append("<authorization>").append(authorization).append("</authorization>");
        regRequest.append("<applicationId>").append(applicationId).append("</applicationId>");
        regRequest.append("<userId>").append(StringUtils.escapeXml(userId)).append("</userId>");
        regRequest.append("<accessToken>").append(StringUtils.escapeXml(accessToken)).append("</accessToken>");
        regRequest.append("<secret>").append("</secret>");
        regRequest.append("<refreshToken>").append("</refreshToken>");
        regRequest.append("<expireTime>").append(StringUtils.escapeXml(expireTime)).append("</expireTime>");
        regRequest.append("</authorizationData>");
        regRequest.append("<email>").append("</email>");
        regRequest.append("<password>").append("</password>");
        regRequest.append("<firstName>").append("</firstName>");
        regRequest.append("<lastName>").append("</lastName>");
        regRequest.append("<operation>").append("LOGIN").append("</operation>");
        regRequest.append("<deviceId>").append(StringUtils.escapeXml(this.settings.getDeviceId())).append("</deviceId>");
        regRequest.append(marketingXml(marketingOptIn));
		regRequest.append("</MobileRegistrationRequestData>");
		regRequest.append("</tns:MobileRegistrationRequest>");

		return regRequest.toString();
	}

	private String buildUrl() {
        String strUrl = AppConstants.getCurrentEnvironment().getRegistrationUrl();
        // The current time in milliseconds makes each URL different. For example, time 1000 with
        // affiliate code 7 appends ?wmapctvm=1000&afid=7 to the base URL. affiliateCode must be an
        // integral type to match %d.
        long time = System.currentTimeMillis();
        strUrl = String.format(strUrl + "?wmapctvm=%d&afid=%d", time, SettingsManager.affiliateCode);
		return strUrl;
	}

	/**
	 * Holds both the social token fields and the email and password set by upgradeAccount, so one
	 * body carries both sets of credentials. The provider string is fixed here rather than taken
	 * from requestType.
	 */
	private String socialUpgradeXml() {
        StringBuilder regRequest = new StringBuilder();
        regRequest.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        regRequest.append("<tns:MobileRegistrationRequest ");
        regRequest.append("xmlns:tns=\"http://schemas.galletix.com/MobileRegistration/\">");
        regRequest.append("<MobileRegistrationRequestData>");
        regRequest.append("<authorizationData>").append("<authorization>").append("facebook").append("</authorization>");
        regRequest.append("<applicationId>").append(AppConstants.applicationId).append("</applicationId>");
        regRequest.append("<userId>").append(StringUtils.escapeXml(userId)).append("</userId>");
        regRequest.append("<accessToken>").append(StringUtils.escapeXml(accessToken)).append("</accessToken>");
        regRequest.append("<secret>").append("</secret>");
        regRequest.append("<refreshToken>").append("</refreshToken>");
        regRequest.append("<expireTime>").append(StringUtils.escapeXml(expireTime)).append("</expireTime>");
        regRequest.append("</authorizationData>");
        regRequest.append("<email>").append(StringUtils.escapeXml(email)).append("</email>");
        regRequest.append("<password>").append(StringUtils.escapeXml(password)).append("</password>");
        regRequest.append("<firstName>").append("</firstName>");
        regRequest.append("<lastName>").append("</lastName>");
        regRequest.append("<operation>").append("SOCIAL_UPGRADE").append("</operation>");
        regRequest.append("<deviceId>").append(StringUtils.escapeXml(this.settings.getDeviceId())).append("</deviceId>");
        regRequest.append(marketingXml(marketingOptIn));
		regRequest.append("</MobileRegistrationRequestData>");
		regRequest.append("</tns:MobileRegistrationRequest>");

		return regRequest.toString();
	}

	/**
	 * Prefers the scope stored in the profile's item for this request's provider, and falls back
	 * to serverToken when that scope is empty. With no stored profile, token stays null and
	 * pickNonEmpty chooses between null and serverToken.
	 */
	public String resolveAuthToken(String serverToken) {
		UserSettings profile = this.profile;
		String token = null;
		if (profile != null) {
			SocialAuthInfo info = profile.getItem(getProviderName(requestType));
			if (info != null) {
				token = info.getScope();
			}
		}
		token = pickNonEmpty(token, serverToken);
		return token;
	}

	public void setListener(RegistrationListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Sets only email and password. A type 1 body takes the first and last names from
	 * SettingsManager instead and does not read the social fields.
	 */
	public void loginWithCredentials(String email, String password) {
		this.email = email;
		this.password = password;
		String strUrl = buildUrl();

        executor = new DownloadTask(strUrl, this, null, null);
        executor.executeDefault();
	}

    /**
     * Works like signIn, but runs the task through executeDefault rather than executeParallel.
     */
    public void loginWithEmail(String userId, String token, String expireTime) {
        startRequest(false, userId, token, expireTime);
    }

	/**
	 * Stores the names used by a type 2 body; this is the only method that sets marketingOptIn.
	 */
	public void registerWithCredentials(String email, String password, String firstName, String lastName, Boolean marketingOptIn) {
		this.email = email;
		this.password = password;
		this.firstName = firstName;
		this.lastName = lastName;
		this.marketingOptIn = marketingOptIn;
		
		String strUrl = buildUrl();

        executor = new DownloadTask(strUrl, this, null, null);
        executor.executeDefault();
	}

	/**
	 * Sets every field socialUpgradeXml reads, for a type 4 request.
	 */
	public void upgradeAccount(String userId, String token, String expireTime, String email, String password) {
		this.userId = userId;
		this.accessToken = token;
		this.expireTime = expireTime;
		this.email = email;
		this.password = password;

        String strUrl = buildUrl();

        executor = new DownloadTask(strUrl, this, null, null);
        executor.executeDefault();
	}
	
	@Override
	public void onResult(byte[] httpContent) {
        // A null body is reported as an error with an empty code.
        if (httpContent == null) {
            this.listener.onError("", "Unknown error");
        } else {
            if (DebugLog.isDebugEnabled()) {
                // Decodes with the platform default charset, and only for the debug log.
                String text = new String(httpContent);
                DebugLog.logInfo(LOG_TAG, text);
            }
            RegistrationResponse response = null;
            ByteArrayInputStream input = null;
            try {
                input = new ByteArrayInputStream(httpContent);
                response = parseResponse(input);
            } catch (final Exception e) {
                if (DebugLog.isDebugEnabled()) {
                    DebugLog.logDebugThrowable(LOG_TAG, "Failed on parsing response", e);
                } else {
                    DebugLog.logWarning(LOG_TAG, "Failed on parsing response: " + e.getMessage());
                }
            } finally {
                // Runs on both paths; input may still be null if the stream was never created.
                DataStreams.closeQuietly(input);
            }
            if (response == null) {
                this.listener.onError("", "Unknown error");
            } else {
                DebugLog.logDebug("devtag", "isSuccess()=" + response.isSuccess() + " getUserStatus=" + response.getUserStatus());
                // The status checks come before the success flag. Status 1 follows the flag and
                // passes the status name as the code, while status 2 always fails, even when
                // success is true.
                if (response.getUserStatus() == 1) {
                    String status = AccountStatus.statusName(response.getUserStatus());
                    if (response.isSuccess()) {
                        notifySuccess(status, response);
                    } else {
                        notifyFailure(response, status);
                    }
                } else if (response.getUserStatus() == 2) {
                    String status = AccountStatus.statusName(response.getUserStatus());
                    notifyFailure(response, status);
                } else if (!response.isSuccess() && response.getUserStatus() == 3) {
                    String status = response.hasErrors() ? AccountStatus.statusName(response.getUserStatus()) : "";
                    notifyFailure(response, status);
                } else if (response.isSuccess()) {
                    notifySuccess("", response);
                } else {
                    // Any other failure reports the numeric error code as text. For example, an
                    // error with code 17 gives onError("17", message); without errors the code is
                    // empty.
                    notifyFailure(response, response.hasErrors() ? String.valueOf(response.getCode().longValue()) : "");
                }
            }
        }
	}

    @Override
    public String getRequestText() {
        String body = null;
        // The body depends only on requestType and on the fields at the moment of the call; a type
        // outside 1 to 5 yields null.
        if (this.requestType == 1) {
            body = loginXml(this.email, this.password, settings.getFirstName(), settings.getLastName(), settings.getDeviceId(), "", marketingOptIn);
        } else if (this.requestType == 2) {
            body = registerXml(this.email, this.password, this.firstName, this.lastName, settings.getDeviceId(), "", marketingOptIn);
        } else if (this.requestType == 3) {
            body = socialAuthXml("facebook", AppConstants.applicationId);
        } else if (this.requestType == 4) {
            body = socialUpgradeXml();
        } else if (this.requestType == 5) {
            body = socialAuthXml("google", "googlewm");
        }
        return body;
    }

    /**
     * Stores the social credentials and starts the task through executeParallel.
     */
    public void signIn(String userId, String accessToken, String expireTime) {
        startRequest(true, userId, accessToken, expireTime);
    }

	/**
	 * The token from the last successful reply; null before one arrives.
	 */
	public String getAuthToken() {
		return this.authToken;
	}

	/**
	 * Takes the access token before the user id, the reverse of signIn. Otherwise it stores the
	 * same fields and runs like loginWithEmail.
	 */
	public void refreshSession(String accessToken, String userId, String expireTime) {
		String strUrl = buildUrl();
		this.userId = userId;
		this.accessToken = accessToken;
		this.expireTime = expireTime;
		executor = new DownloadTask(strUrl, this, null, null);
        executor.executeDefault();
	}
	
	public String getPrimaryEmail() {
		return email;
	}

	public  UserProfile getUserProfile() {
        UserSettings profile = this.profile;
        return profile == null ? null : profile.getProfile();
	}

	/**
	 * Needs a task created by an earlier entry method; before any request, executor is null.
	 */
	public com.welderel.utils.Download.Status getStatus() {
		return executor.getStatus();
	}

	/**
	 * Does nothing before any request has started; otherwise passes true to cancel on the current
	 * task.
	 */
	public void cancelRequest() {
		if (executor != null) {
			executor.cancel(true);
		}
	}
}
