/*
 * Worker loop run on the BitmapCache executor. Each pass re-reads the manager's queue and purges
 * BitmapCacheStore if the pending flag can be cleared. It then moves one polled entry into
 * BitmapCacheStore, and stops once nothing is pending or the thread is interrupted.
 */
package com.welderel.utils;

class BitmapPutTask implements Runnable {
    final BitmapCacheManager manager;

    public BitmapPutTask(BitmapCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        try {
            while (true) {
                final BitmapPutQueue cache = manager.cache;
                if (cache != null && cache.hasPending()) {

                    // Clearing the flag before purging lets a schedule call made during the purge
                    // submit another run.
                    if (cache.clearPending()) {
                        try {
                            BitmapCacheStore.purge();
                        } catch (Exception ex) {
                            DebugLog.logWarning("com.galletix", "Faild to purge bitmaps cache: " + ex.getMessage());
                        }
                    }

                    final CacheEntry entry = cache.pollEntry();
                    if (entry != null) {
                        // Entries missing a key or bitmap are dropped without being stored.
                        if (entry.key != null && entry.bitmap != null) {
                            try {
                                BitmapCacheStore.put(entry.key, entry.bitmap, entry.timestamp);
                            } catch (Exception ex) {
                                DebugLog.logWarning("com.galletix", "Faild to put in cache: " + ex.getMessage());
                            }
                        }
                    }

                    if (Thread.interrupted()) {
                        DebugLog.logInfo("com.galletix", "BitmapPutTask thread interrupted, aborting");
                        // Thread.interrupted cleared the interrupt flag, so it is set again before
                        // leaving the loop.
                        Thread.currentThread().interrupt();
                        break;
                    }
                } else {
                    break;
                }
            }
        } catch (Exception ex) {
            DebugLog.logWarningThrowable("com.galletix", "Unexpected failure in BitmapPutTask: " + ex.getMessage(), ex);
        }
    }
}
