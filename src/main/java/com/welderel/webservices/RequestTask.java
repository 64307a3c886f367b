/*
 * Bridges DownloadTask events to a ResponseListener. Cancellation becomes error -1, HTTP failures
 * keep their code, and a downloaded body is decoded via HttpRequester.parseResponse.
 */
package com.welderel.webservices;

import com.welderel.utils.NoOpDownloadListener;

class RequestTask extends NoOpDownloadListener {

    final HttpRequester owner;
    final ResponseListener listener;
    final ResponseDecoder reader;
    final RequestEncoder writer;

    RequestTask(HttpRequester owner, ResponseListener listener, ResponseDecoder reader, RequestEncoder writer) {
        this.owner = owner;
        this.listener = listener;
        this.reader = reader;
        this.writer = writer;
    }

    @Override
    public void onCancelled() {
        listener.onError(-1, "Canceled");
    }

    @Override
    public void onError(int code) {
        listener.onError(code, "HTTP Error");
    }

    @Override
    public void onResult(byte[] bytes) {
        owner.parseResponse(bytes, reader, listener);
    }

    @Override
    public byte[] getRequestBytes() {
        // Bytes are taken from the encoder when the download asks for them; with no encoder, as in
        // contact search, this returns null.
        return writer != null ? writer.toBytes() : null;
    }

}
