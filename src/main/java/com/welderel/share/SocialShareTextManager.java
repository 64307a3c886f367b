/*
 * Process-wide holder of the share texts. fetchTexts downloads the texts file into app storage at
 * most once a day, ShareTextCallback records its modified time and clears the parsed map, and
 * getTexts parses the file lazily into a map from city id to entries of the form
 * "trackID|message". Parsing happens on the first getTexts call after creation or after a
 * successful download.
 */
package com.welderel.share;

import android.content.Context;

import com.galletix.utils.AppConstants;
import com.galletix.utils.DateUtils2;
import com.welderel.AppSettings;
import com.welderel.ServerUrlValidator;
import com.welderel.utils.ContextFileStore;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;
import com.welderel.utils.RequestTask;
import com.welderel.utils.http2.RequestConfig;
import com.welderel.utils.http.CachedResponse;
import com.welderel.utils.http.FileCacheResponseHandler;
import com.welderel.utils.http.InputStreamResponseHandler;
import com.welderel.utils.http.RequestBuilders;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class SocialShareTextManager {
    private final Context context;
    /**
     * Double-checked locking: volatile makes a fully constructed instance visible to other threads
     * once it is published.
     */
    private static volatile SocialShareTextManager instance;

    AppSettings preferences;
    /**
     * Null means not yet parsed; ShareTextCallback sets it back to null after a download.
     */
    Map<String, List<String>> cachedTexts;

    private SocialShareTextManager(Context context) {
        this.context = context;
        preferences = AppSettings.getInstance(this.context);
        cachedTexts = null;
    }

    public static SocialShareTextManager getInstance(Context context) {
        SocialShareTextManager manager = instance;
        if (manager == null) {
            // The application context is kept, so the singleton does not hold on to an activity.
            Context appCtx = context.getApplicationContext();

            if (appCtx == null)
                throw new IllegalStateException("Application context is null");

            synchronized (SocialShareTextManager.class) {
                manager = instance;
                if (manager == null)
                    instance = manager = new SocialShareTextManager(appCtx);
            }
        }

        return manager;
    }

    private void loadTexts() {
        if (cachedTexts == null) {
            HashMap<String, List<String>> texts = new HashMap<String, List<String>>();
            // The map is published before reading, so a missing or unreadable file leaves an empty
            // or partial map, and nothing is reread until the map is cleared again.
            cachedTexts = texts;

            FileInputStream inputStream = null;
            BufferedReader reader = null;
            try {
                inputStream = new ContextFileStore(context, "social_share_texts.txt").openInput();
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"), 4096);

                // each line is "cityId|message|trackID"
                String line;
                while ((line = reader.readLine()) != null) {
                    StringTokenizer tokenizer = new StringTokenizer(line, "|");
                    // StringTokenizer drops empty tokens, so a line with an empty field or an
                    // extra "|" does not give 3 tokens and is skipped.
                    if (tokenizer.countTokens() == 3) {
                        String cityId  = tokenizer.nextToken();
                        String message = tokenizer.nextToken();
                        String trackID = tokenizer.nextToken();
                        if (ServerUrlValidator.isValid(cityId) && ServerUrlValidator.isValid(trackID)) {
                            if (!texts.containsKey(cityId))
                                texts.put(cityId, new ArrayList<String>());

                            List<String> messages = texts.get(cityId);
                            if (messages != null) {
                                // Stored reversed as "trackID|message", the "id|format" shape that
                                // buildShareMessage splits; a line "123|Hi %1$s|t7" that passes
                                // validation is kept under "123" as "t7|Hi %1$s".
                                messages.add(trackID + "|" + message);
                                texts.put(cityId, messages);
                            }
                        }
                    }
                }

            } catch (Exception e) {
                if (DebugLog.isDebugEnabled())
                    DebugLog.logDebugThrowable("SocialShareTextManager", "Exception = " + e.toString(), e);
            } finally {
                DataStreams.closeAll(reader, inputStream);
            }
        }
    }

    public List<String> getTexts(String cityId) {
        loadTexts();
        // Returns null for a city id with no entries; buildShareMessage then falls back to the
        // "default" key.
        return cachedTexts != null ? cachedTexts.get(cityId) : null;
    }

    public void fetchTexts() {
        // checks for new texts at most once a day
        long now = DateUtils2.getNowCalendar().getTime().getTime();
        // 86400 * 1000 is one day in milliseconds, 86,400,000, which fits in an int.
        if (now - preferences.getSocialShareTextsCheckTime() < (86400 * 1000))
            return;

        // The check time is saved before the request, so a failed download is not retried for a
        // day.
        preferences.setSocialShareTextsCheckTime(now);

        ContextFileStore fileStore = new ContextFileStore(context, "social_share_texts.txt");
        Date lastModified = null;

        // A date is sent only when the file already exists, asking the server for a newer copy;
        // otherwise the full file is requested.
        if (fileStore.getFile().exists()) {
            long lastFetch = preferences.getSocialShareTextsModifiedTime();
            lastModified = new Date(lastFetch);
        }

        String url = AppConstants.getInstance().getShareTextsUrl(context);
        RequestConfig config = RequestBuilders.createDateRequest(url, lastModified,
                new InputStreamResponseHandler(new FileCacheResponseHandler(fileStore)));
        config.setAcceptNotModified(true);

        RequestTask<CachedResponse> task = new RequestTask<>(config, new ShareTextCallback(this));
        try {
            task.executeDefault();
        } catch (Exception e) {
            // a failed refresh keeps the texts already stored
        }

    }


}
