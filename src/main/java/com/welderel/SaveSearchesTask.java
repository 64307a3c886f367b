/*
 * Writes the fragment's search results as one serialized object into the weather searches file,
 * replacing any previous file.
 */
package com.welderel;

import java.io.File;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import com.welderel.utils.ContextFileStore;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;

class SaveSearchesTask implements Runnable {

    final WeatherListFragment fragment;

    SaveSearchesTask(WeatherListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ContextFileStore fileStore = new ContextFileStore(fragment.getActivity(),
                "weather_searches");

        File targetFile = fileStore.getFile();

        // Any existing file is deleted first and the handle is fetched again, so the write starts
        // on a fresh file.
        if (targetFile.exists()) {
            targetFile.delete();
            targetFile = fileStore.getFile();
        }

        OutputStream fileStream = null;
        OutputStream streamOutput = null;

        try {
            fileStream = fileStore.openOutput();
            streamOutput = new ObjectOutputStream(fileStream);

            ((ObjectOutputStream)streamOutput).writeObject(fragment.searchResults);
        } catch (Exception e) {
            // Write failures are only logged as warnings, so the caller never sees them.
            if (DebugLog.isWarningEnabled()) {
                DebugLog.logWarningThrowable("com.galletix", e.getMessage(), e);
            }
        } finally {
            // Both streams are closed in finally, even after an exception, and either may still be
            // null at that point.
            DataStreams.closeBoth(streamOutput, fileStream);
        }
    }
}
