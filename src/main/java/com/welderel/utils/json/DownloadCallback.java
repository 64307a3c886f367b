/*
 * Bridges a download task's listener to a SimpleJsonDownloader: errors and network bodies are
 * forwarded to it, with results marked as not from cache, and the request body and headers are
 * read from the downloader's prefs.
 */
package com.welderel.utils.json;

import com.welderel.utils.NoOpDownloadListener;
import com.welderel.utils.DebugLog;

import java.util.ArrayList;

import org.apache.http.Header;

class DownloadCallback extends NoOpDownloadListener
{
    final SimpleJsonDownloader downloader;
    DownloadCallback(SimpleJsonDownloader downloader){
        this.downloader = downloader;
    }

    @Override
    public void onError(int statusCode)
    {
        downloader.onGetError(statusCode);
    }

    @Override
    public void onResult(byte[] result)
    {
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
        // The parser's request JSON is encoded as UTF-8 bytes; a null JSON string or any exception
        // gives null, and the exception is only logged.
        try
        {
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
