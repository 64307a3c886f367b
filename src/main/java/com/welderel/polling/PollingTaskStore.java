/*
 * Loads and saves one PollingTaskDataMap in an app file and keeps it cached in memory. The first
 * access reads the file. A missing, unreadable, mismatched or corrupt file yields a fresh map from
 * createEmptyMap, which is then cached, so the file is not read again. Each change goes through
 * saveMap, which rewrites the whole file and returns false on failure. Without setContext, loading
 * falls back to an empty map and every save fails.
 */
package com.welderel.polling;

import android.content.Context;

import com.welderel.utils.Externalizable;
import com.welderel.utils.ContextFileStore;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public abstract class PollingTaskStore<ServiceLayer, M extends LinkedHashMap<PollingTaskKey, PollingTaskRecord<?, ServiceLayer>>, D extends PollingTaskDataMap<ServiceLayer, M>> {
    private static final String TAG = PollingTaskStore.class.getSimpleName();

    private final int bufferSize;
    private final String fileName;
    private final int dataType;
    private final int dataVersion;
    private final int compressionFlags;

    private D cache;
    private Context context = null;

    protected PollingTaskStore(int bufferSize, String fileName, int dataType, int dataVersion, boolean useCompression) {
        // Example: 0 gives 2048, 100 gives 256, and 5000000 gives 1048576.
        if (bufferSize <= 0) {
            bufferSize = 2048;
        } else {
            bufferSize = DataStreams.clampInt(256, bufferSize, 1048576);
        }

        this.bufferSize = bufferSize;
        this.fileName = fileName;
        this.dataType = dataType;
        this.dataVersion = dataVersion;
        // The only flag value written is 2, which isCompressed tests for.
        this.compressionFlags = useCompression ? 2 : 0;
    }

    ///////////////////////////////////////////////////////////////////////////
    // file i/o
    private D rejectCorruptData(int actualVersion, int levelVersion, DataInputStream in) throws IOException {
        // data of any other version is rejected
        throw new IOException("corrupt");
    }

    private D readMap(DataInputStream in) throws IOException {
        D map = this.createEmptyMap();
        map.internalize(in);
        return map;
    }

    /**
     * Layout: data type int and compression flags int in the raw stream, then, gzipped when
     * flagged, a version int, a presence boolean and the map content.
     */
    private D readFile(String fileName, int expectedDataType, int expectedVersion) throws IOException {
        Context context = this.context;

        if (context == null) {
            throw new IllegalStateException();
        }

        D map = null;
        FileInputStream fs = null;
        InputStream is = null;

        try {
            fs = new ContextFileStore(context, fileName).openInput();
            is = new BufferedInputStream(fs, this.bufferSize);

            int actualDataType = DataStreams.readInt(is);

            if (actualDataType != expectedDataType) {
                throw new IOException("corrupt");
            }

            // Only the low two bits are kept; gzip applies only when bit value 2 is set.
            int compressionFlags = DataStreams.readInt(is) & 3;
            if (isCompressed(compressionFlags)) {
                is = new GZIPInputStream(is);
            }

            DataInputStream in = new DataInputStream(is);
            is = in;

            int actualVersion = in.readInt();

            if (actualVersion != expectedVersion) {
                // rejectCorruptData always throws, so any version mismatch fails the load.
                map = this.rejectCorruptData(actualVersion, expectedVersion, in);
            } else if (DataStreams.readBoolean(in)) {
                map = this.readMap(in);
            }
        } finally {
            // Closing the outermost wrapper also closes the streams beneath it.
            DataStreams.closeQuietly(is != null ? is : fs);
        }

        return map;
    }

    private void writeFile(Externalizable val, String fileName, int dataType, int version) throws IOException {
        Context context = this.context;

        if (context == null) {
            throw new IllegalStateException();
        }

        FileOutputStream fs = null;
        OutputStream os = null;

        try {
            fs = new ContextFileStore(context, fileName).openOutput();
            os = new BufferedOutputStream(fs, this.bufferSize);

            int compressionFlags = this.compressionFlags;
            DataStreams.writeInt(os, dataType);
            DataStreams.writeInt(os, compressionFlags);

            if (isCompressed(compressionFlags)) {
                os = new GZIPOutputStream(os);
            }

            DataOutputStream out = new DataOutputStream(os);
            os = out;
            out.writeInt(version);

            // only the null marker is written here; the content follows
            if (DataStreams.writeNullable(out, val)) {
                val.externalize(out);
            }
        } finally {
            // Closing the outermost stream finishes any gzip data and flushes the buffer into the
            // file.
            DataStreams.flushAndClose(os != null ? os : fs);
        }
    }

    protected static final boolean isCompressed(int compressionFlags) {
        return (compressionFlags & 2) == 2;
    }

    private boolean saveMap(D taskDataMap) {
        boolean ret = true;

        try {
            // The cache is replaced before the write, so a failed write still leaves this map as
            // the cached one.
            if (this.cache != taskDataMap) {
                this.cache = taskDataMap;
            }

            this.writeMap(taskDataMap);
        } catch (IOException ex) {
            ret = false;

            if (DebugLog.isInfoEnabled()) {
                DebugLog.logInfo(PollingTaskStore.TAG, "Failed to save taskDataMap: " + ex);
            }
        } catch (Exception ex) {
            ret = false;
            DebugLog.logWarningThrowable(PollingTaskStore.TAG, "Unexpected error while saving taskDataMap: " + ex.getMessage(), ex);
        }

        return ret;
    }

    private D getMap() {
        D map;

        if (this.cache == null) {
            try {
                map = this.loadFromFile();
            } catch (FileNotFoundException ex) {
                map = null;
            } catch (IOException ex) {
                map = null;

                if (DebugLog.isInfoEnabled()) {
                    DebugLog.logInfo(PollingTaskStore.TAG, "Failed to load pollingTaskDataMap: " + ex);
                }
            } catch (Exception ex) {
                map = null;
                DebugLog.logWarningThrowable(PollingTaskStore.TAG, "Unexpected error while loading pollingTaskDataMap: " + ex.getMessage(), ex);
            }

            if (map == null) {
                map = this.createEmptyMap();
            }

            this.cache = map;
        } else {
            map = this.cache;
        }

        return map;
    }

    private void writeMap(D taskDataMap) throws IOException {
        this.writeFile(taskDataMap, this.fileName, this.dataType, this.dataVersion);
    }

    private D loadFromFile() throws IOException {
        return this.readFile(this.fileName, this.dataType, this.dataVersion);
    }

    protected abstract D createEmptyMap();

    ///////////////////////////////////////////////////////////////////////////
    // interface
    public void setContext(Context newContext) {
        if (newContext == null) {
            throw new IllegalArgumentException();
        }

        this.context = newContext;
    }

    public boolean addRecord(PollingTaskRecord<?, ServiceLayer> itemRecord, boolean updateJournal) {
        D taskDataMap = this.getMap();
        taskDataMap.addRecord(itemRecord);

        if (updateJournal) {
            // updateJournal clears flag bit 0 of the map.
            taskDataMap.setFlag(false);
        }

        // save state
        return this.saveMap(taskDataMap);
    }

    public boolean removeRecord(PollingTaskKey key) {
        D taskDataMap = this.getMap();
        boolean ret = taskDataMap.removeRecord(key);

        if (ret) {
            ret = this.saveMap(taskDataMap);
        } else {
            // A removal that changed nothing counts as success and skips the write.
            ret = true;
        }

        return ret;
    }

    /**
     * Copies the records into the destination map and resets the stored state.
     * Returns false only if saving failed.
     */
    public boolean mergeRecords(LinkedHashMap<PollingTaskKey, PollingTaskRecord<?, ServiceLayer>> dst, boolean clearOnly) {
        D taskDataMap = this.getMap();
        boolean ret = taskDataMap.copyRecordsTo(dst);

        if (ret) {
            ret = this.saveMap(taskDataMap);
        } else if (clearOnly) {
            ret = this.saveMap(taskDataMap);
        } else {
            ret = true;
        }

        return ret;
    }

    public void saveIfNeeded() throws IOException {
        D taskDataMap = this.getMap();

        // This clears records, flags and interval, and saves the emptied state only when something
        // changed.
        if (taskDataMap.resetAndReport()) {
            // unlike the map methods, we throw here
            if (!this.saveMap(taskDataMap)) {
                throw new IOException("Failed to save");
            }
        }
    }

    public boolean hasRecords() {
        return !this.getMap().isEmpty();
    }

    public boolean hasCachedRecords() {
        // Never triggers a load, so this is false before the first access.
        D cache = this.cache;
        return cache != null && !cache.isEmpty();
    }
}
