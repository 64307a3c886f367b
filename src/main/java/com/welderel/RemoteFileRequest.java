/*
 * Value holder with final fields for one remote file: its source URI, a file store for the given
 * name in the context, and a timestamp.
 */
package com.welderel;

import android.content.Context;
import android.net.Uri;

import com.welderel.utils.ContextFileStore;

class RemoteFileRequest {

    public final Uri uri;
    public final ContextFileStore fileCache;
    public final long timestamp;

    public RemoteFileRequest(Context context, Uri uri, String fileName, long timestamp) {
        this.uri = uri;
        this.fileCache = new ContextFileStore(context, fileName);
        this.timestamp = timestamp;
    }

}
