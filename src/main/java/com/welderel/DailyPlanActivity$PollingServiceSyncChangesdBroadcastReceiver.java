/*
 * Turns sync status broadcasts into state on a DailyPlanActivity: its syncActive and needsUpdate
 * flags, list reloads and the refresh animation. When isFlag7Set reports true, the sync is treated
 * as finished. A visible fragment then reloads its list at once, while a hidden one is marked to
 * reload on its next doResume. Any other status flag marks the sync as active and starts the
 * refresh animation, whether or not the fragment is visible.
 */
package com.welderel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welderel.utils.DebugLog;

public class DailyPlanActivity$PollingServiceSyncChangesdBroadcastReceiver extends BroadcastReceiver {
        /**
         * The fragment registers this receiver in onResume and unregisters it in onDestroy, so it
         * keeps getting broadcasts while the fragment is paused.
         */
        final DailyPlanActivity activity;

        protected DailyPlanActivity$PollingServiceSyncChangesdBroadcastReceiver(DailyPlanActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // parseChangesIntent may yield null, which the checks below treat as no change.
                BitFlags changes = com.welderel.PollingService.parseChangesIntent(intent);
                boolean debugEnabled = DebugLog.isDebugEnabled();
                if (debugEnabled) {
                    DebugLog.logDebug(DailyPlanActivity.logTag, "DailySyncBroadcastReceiver - onReceive " + " -- isActive:" + (changes != null && changes.hasAnyStatusFlag()));
                }
                if (changes != null) {
                    if (debugEnabled) {
                        DebugLog.logDebug(DailyPlanActivity.logTag, "Polling upcoming - 1!");
                    }
                    if (changes.isFlag7Set()) {
                        // Cleared before stopRefreshAnimation, which only stops the animation
                        // while isRefreshing (this flag) is false.
                        activity.syncActive = false;
                        if (activity.isVisible() && activity.isContainerVisible() && activity.getView() != null) {
                            if (debugEnabled) {
                                DebugLog.logDebug(DailyPlanActivity.logTag, "Polling upcoming - I`m visible - thus me do udpate!");
                            }
                            activity.refreshList(true, activity.getView());
                            activity.stopRefreshAnimation();
                        } else {
                            if (debugEnabled) {
                                DebugLog.logDebug(DailyPlanActivity.logTag, "Polling upcoming - I`m Not visible :(");
                            }
                            // Deferred reload: doResume clears this flag and calls refreshList
                            // when the fragment resumes.
                            activity.needsUpdate = true;
                        }
                    } else {
                        // Both branches set the same state and start the animation; visibility
                        // only changes the log line.
                        if (changes.hasAnyStatusFlag() && activity.isVisible() && activity.isContainerVisible()) {
                            activity.syncActive = true;
                            if (debugEnabled) {
                                DebugLog.logDebug(DailyPlanActivity.logTag, "Polling upcoming - Starting Anim :(");
                            }
                            activity.startRefreshAnimation();
                        } else if (changes.hasAnyStatusFlag()) {
                            activity.syncActive = true;
                            if (debugEnabled) {
                                DebugLog.logDebug(DailyPlanActivity.logTag, "Polling upcoming - Starting Anim :)))))))");
                            }
                            activity.startRefreshAnimation();
                        }

                    }

                }
            }
        }

    }
