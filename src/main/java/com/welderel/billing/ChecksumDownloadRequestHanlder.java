/*
 * Extends the GET request handler with two encrypted headers, both encrypted with the same key.
 * One is a timestamp taken from the settings sync-status clock, and the other is a checksum made
 * from the URL's query string.
 */
package com.welderel.billing;

import android.content.Context;

import com.galletix.utils.CryptoManager;
import com.welderel.SettingsManager;
import com.welderel.utils.download.DownloadRequestInitiator;
import com.welderel.utils.download.RequestPropertySet;
import com.welderel.utils.download.impl.GetDownloadRequestHandler;

import java.io.IOException;

public class ChecksumDownloadRequestHanlder extends GetDownloadRequestHandler {

    private static final String ENCRYPTION_KEY = "ENCRYPTION_KEY_PLACEHOLDER";

    private Context mContext;

    public ChecksumDownloadRequestHanlder(
            Context context, String url, DownloadRequestInitiator requestInitiator) {
        super(url, requestInitiator);

        mContext = context;
    }

    public ChecksumDownloadRequestHanlder(Context context, String url) {
        super(url);
        mContext = context;
    }

    @Override
    public void initExtraRequestProperties(RequestPropertySet requestProperties)
            throws IOException {

        // Runs the base setup first so its properties are kept alongside the two added here.
        super.initExtraRequestProperties(requestProperties);

        long nowTimeUtc = SettingsManager.getInstance(mContext).getSyncStatus().currentMillis();

        String timestamp = CryptoManager.encrypt(Long.toString(nowTimeUtc), ENCRYPTION_KEY);

        requestProperties.addHeader("Timestamp", timestamp);

        // Takes the text after the first '?'. With no '?', indexOf gives -1, so the whole URL is
        // encrypted; for example, "a?x=1" gives "x=1".
        String params =
                CryptoManager.encrypt(
                        getUrl().substring(getUrl().indexOf('?') + 1), ENCRYPTION_KEY);
        requestProperties.addHeader("Checksum", params);
    }
}
