/*
 * A DownloadListener that ignores every callback and supplies no body or headers, so DownloadTask
 * sends a plain GET.
 */
package com.welderel.utils;

import java.util.ArrayList;

import org.apache.http.Header;

public class NoOpDownloadListener implements DownloadListener {
    @Override
    public void onResult(byte[] bytes) {
    }

    @Override
    public void onError(int errorCode) {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public String getRequestText() {
        return null;
    }

    @Override
    public byte[] getRequestBytes() {
        return null;
    }

    @Override
    public ArrayList<Header> getHeaders() {
        return null;
    }

    @Override
    public int getTimeout() {
        // 60000 ms, used as both the connect and the read timeout: 60 seconds.
        return 60000;
    }

}
