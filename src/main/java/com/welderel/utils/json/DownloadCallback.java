package com.welderel.utils.json;

import com.welderel.utils.NoOpDownloadListener;
import com.welderel.utils.Cache;
import com.welderel.utils.DebugLog;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Passes DownloadTask callbacks to the downloader and supplies its body and headers from the
 * downloader's prefs.
 */
class DownloadCallback extends NoOpDownloadListener
{
    final SimpleJsonDownloader downloader;
    final Cache cache;
    DownloadCallback(SimpleJsonDownloader downloader, Cache cache){
        this.downloader = downloader;
        this.cache = cache;
    }

    @Override
    public void onError(int statusCode)
    {
        downloader.onGetError(statusCode);
    }

    @Override
    public void onResult(byte[] result)
    {
        // Bytes are cached before they are parsed, so a response whose header reports failure is
        // still stored and replayed on later cache hits.
        if (result != null && downloader.prefs.isCacheable){
            cache.put(downloader.prefs.requestId, result, downloader.prefs.expiration);
        }
        downloader.onGetResult(result, false);
    }

    @Override
    public String getRequestText()
    {
        return null;
    }

    @Override
    public byte[] getRequestBytes()
    {
        try
        {
            // The body is the parser's request as UTF-8 JSON. It is null when there is no request
            // or when conversion fails.
            String request = downloader.prefs.jsonParser.requestToJson();
            if (request != null)
            {
                return request.getBytes("UTF-8");
            }
        } catch (Exception e)
        {
            DebugLog.logWarningThrowable("SimpleJsonDownloader", e);
        }
        return null;
    }



    @Override
    public ArrayList<Header> getHeaders()
    {
        return downloader.prefs.additionalHeaders;
    }
}
