/*
 * Runs one HTTP exchange per execute call. A DownloadTask performs the download, and RequestTask
 * supplies the encoder's bytes as the request. When the download completes, RequestTask routes it
 * into parseResponse, which decodes the reply and notifies the ResponseListener. A reply is a
 * short status followed by one object read by the decoder, and status 1 means success. The
 * constructor flag chooses between a cached task from DownloadTask.create and a plain uncached
 * one.
 */
package com.welderel.webservices;

import android.content.Context;

import com.welderel.utils.DataStreams;
import com.welderel.utils.DownloadListener;
import com.welderel.utils.DownloadTask;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.ref.WeakReference;

public class HttpRequester {

    private final boolean useCache;
    private WeakReference<DownloadTask> task;

    public HttpRequester(boolean useCache) {
        this.useCache = useCache;
    }

    private DownloadTask createTask(String url, DownloadListener callback, Context context) {
        return useCache
                ? DownloadTask.create(url, callback, context)
                : new DownloadTask(url, callback, null, null);
    }

    public void execute(Context context, String url, RequestEncoder encoder, ResponseDecoder decoder, final ResponseListener listener) {
        DownloadListener internal = new RequestTask(this, listener, decoder, encoder);
        DownloadTask downloadTask = createTask(url, internal, context);
        // Only a weak reference is kept, so this field alone does not keep the task alive.
        task = new WeakReference<>(downloadTask);
        downloadTask.executeDefault();
    }


    public void parseResponse(byte[] data, ResponseDecoder decoder, ResponseListener listener) {
        DataInputStream input = null;
        ByteArrayInputStream stream = null;
        try {
            // With null data, no listener method is called at all.
            if (data != null) {
                stream = new ByteArrayInputStream(data);
                input = new DataInputStream(stream);
                short result = decoder.readShort(input);
                if (result == 1) {
                    Object response = decoder.readObject(input);
                    // An exception thrown inside onSuccess is also caught below, and the listener
                    // then receives onError -1 as well.
                    listener.onSuccess(response);
                } else {
                    // Any status other than 1 is passed on as the error code.
                    listener.onError(result, "Wrong response code");
                }
            }
        } catch (Exception ex) {
            listener.onError(-1, "Wrong stream format error=" + ex.toString());
        } finally {
            DataStreams.closeAll(stream, input);
        }
    }

}
