/*
 * Creates a GET request for the polling status and parses the plain-text reply itself, acting as
 * its own ReaderParser. The reply is read as key=value lines into a map, then turned into a
 * PollingStatus. A missing IsTokenValid entry raises IOException, while a bad interval or time
 * value is only logged and left null. setTokenId must be called before createRequest for the token
 * to appear in the URL.
 */
package com.galletix.request;

import com.galletix.utils.AppConstants;
import com.galletix.utils.UrlEncoder;
import com.welderel.SettingsManager;
import com.welderel.utils.DebugLog;
import com.welderel.utils.http2.ReaderParser;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http2.ResultFuture;
import com.welderel.utils.http.ReaderResponseHandler;
import com.welderel.utils.http.RequestBuilders;
import com.welderel.utils.http.ResponseData;
import com.welderel.utils.http.ResponseDataHandler;
import com.welderel.utils.xml.serializer.XmlDateFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;

public class PollingStatusRequest implements ReaderParser<PollingStatus> {

    private static final String TAG = PollingStatusRequest.class.getName();
    private String tokenId;

    /**
     * Boolean.parseBoolean treats anything other than "true", in any case, as false.
     * ItinerarySyncStatus is read only when the token is valid and is false otherwise.
     */
    private static PollingStatus parseStatus(HashMap<String, String> map) throws IOException {
        String validText = map.get("IsTokenValid");
        if (validText == null)
            throw new IOException("Invalid polling response, expected IsTokenValid value not found");
        boolean isTokenValid = Boolean.parseBoolean(validText);
        boolean itinerarySyncStatus = isTokenValid ? Boolean.parseBoolean(map.get("ItinerarySyncStatus")) : false;
        String intervalText = map.get("NextPollingInterval");
        Integer nextPollingInterval = null;
        if (intervalText != null){
            try {
                nextPollingInterval = Integer.parseInt(intervalText);
            }
            catch (NumberFormatException e){
                DebugLog.logWarning(TAG, "Faild to parse 'NextPollingInterval' value : [" + intervalText + "], " + e.getMessage());
            }
        }
        String systemTimeText = map.get("SystemTime");
        Long deltaTime = null;
        Long systemTime = null;
        Date systemDate = null;
        if (systemTimeText != null){
            try {
                systemDate = XmlDateFormatter.parseDate(systemTimeText);
            }
            catch (Exception e){
                DebugLog.logWarning(TAG, "Faild to parse 'SystemTime' date value : [" + systemTimeText + "], " + e.getMessage());
            }
        }
        // Offset example: a local clock of 1700000005000 and a server time of 1700000000000 give
        // deltaTime 5000.
        if (systemDate != null){
            systemTime = systemDate.getTime();
            // the offset is only computed for server times from 2010 on
            if (systemTime >= 1262304000000L){
                deltaTime = System.currentTimeMillis() - systemTime;
            }
        }
        return new PollingStatus(isTokenValid, itinerarySyncStatus, nextPollingInterval, systemTime, deltaTime);
    }

    /**
     * Lines without '=' or starting with it are skipped. Only the first '=' splits, so "a=b=c"
     * stores key "a" with value "b=c", and a repeated key keeps its last value.
     */
    private static HashMap<String, String> readStatusMap(BufferedReader reader) throws IOException {
        HashMap<String, String> retval = new HashMap<String, String>(4);
        String line;
        int limit = 0;
        while ((line = reader.readLine()) != null){
            // The check runs after readLine, so a 1001st line is consumed but discarded.
            if (limit++ >= 1000) break;  // read at most 1000 lines
            int index = line.indexOf('=');
            if (index > 0){
                String key = line.substring(0, index);
                String value = line.substring(index + 1);
                retval.put(key, value);
            }
        }
        return retval;
    }

    /**
     * A null token still leaves an empty tokenId parameter. The current time in milliseconds and
     * the static affiliate code are appended on every call.
     */
    private String buildUrl() {
        String tokenId = this.tokenId;
        StringBuilder sb = new StringBuilder(AppConstants.getInstance().getPollingUrl());
        sb.append("?tokenId=");
        if (tokenId != null) {
            sb.append(UrlEncoder.encode(tokenId));
        }
        sb.append("&wmapctvm=").append(System.currentTimeMillis());
        sb.append("&afid=").append(SettingsManager.affiliateCode);
        return sb.toString();
    }

    @Override
    public PollingStatus parseReader(ResultFuture<?> resultFuture, BufferedReader reader) throws IOException {
        HashMap<String, String> map = readStatusMap(reader);
        return parseStatus(map);
    }

    /**
     * This object parses the body through parseReader, and ResponseDataHandler wraps the parsed
     * result.
     */
    public RequestConfig<ResponseData<PollingStatus>> createRequest(){
        String url = buildUrl();
        ReaderResponseHandler<PollingStatus> readerHandler = new ReaderResponseHandler<PollingStatus>(this, 512);
        ResponseDataHandler<PollingStatus> handler = new ResponseDataHandler<PollingStatus>(readerHandler);
        return RequestBuilders.createGetRequest(url, handler);
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

}
