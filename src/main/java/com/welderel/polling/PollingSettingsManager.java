package com.welderel.polling;

import android.content.Context;
import android.content.SharedPreferences;

import com.welderel.utils.IOUtils;
import com.welderel.utils.SharedPreferencesWrapper;
import com.welderel.utils.StringUtils;

/**
 * Keeps push and polling tokens, retry backoffs and sync-related pending flags in one named
 * preferences file. Most setters read first and write only when the value differs.
 */
public final class PollingSettingsManager {

	private static final String NAME = "com.welderel.PollingService_preferences";

	/**
	 * Guards every read-modify-write of the pending-action flags and the sync-related backoff, so
	 * concurrent add, clear and logout calls do not lose each other's bits.
	 */
	private final Object mSyncRelatedPendingActionsLock = new Object();
	
	/**
	 * Builds the wrapper without a context; one can be supplied later through init(Context).
	 */
	public PollingSettingsManager() { 
		mPreferences = new SharedPreferencesWrapper(NAME, null); 
	}
	
	public PollingSettingsManager(Context context) { 
		mPreferences = new SharedPreferencesWrapper(NAME, context); 
	}
	
	public void init(Context context) { mPreferences.setContext(context); }
	
	// -- Push token constants --------------------------------------------------------------------------------------------------
	
	/** Push is enabled */
	public static final int PUSH_STATUS_ENABLED = 1;
	
	/** Push is disabled */ 
	public static final int PUSH_STATUS_DISABLED = 2;
	
	/**
	 * Push status was not set yet. Also returned by {@link #getPushStatus()} for unknown stored values.
	 */
	public static final int PUSH_STATUS_NOT_INITIALIZED = 0;
	
	/**
	 * Push is disabled, but may be enabled again later.
	 */
	public static final int PUSH_STATUS_DISABLED_RECOVERABLE = 3;

	public static final String KEY_PUSH_STATUS = "push-status";
	
	/** The push token of this device, or {@code null} if there is none. */
	public static final String KEY_DEVICE_PUSH_TOKEN = "device-push-token";
	
	/** Time of latest client-side push registration change. */
	public static final String KEY_PUSH_LAST_REGISTRATION_CHANGE = "push-last-registration-change";
	
	/** If true, attempt to register for push as soon as the network is available */
	public static final String KEY_PUSH_REGISTARTION_PENDING = "push-registartion-pending";
	
	/** The push token as known by the server. Null initially. */
	public static final String KEY_WM_SERVER_PUSH_TOKEN = "wm-server-push-token";
	
	/**
	 * 30 * 1000 = 30,000 ms, i.e. 30 seconds.
	 */
	public static final long PUSH_REGISTRATION_BACKOFF_INITIAL = 30 * 1000;
	
	public static final String KEY_PUSH_REGISTRATION_BACKOFF = "push-registration-backoff";
	
	/** Longest backoff between push registration retries: 1 hour. */
	public static final long PUSH_REGISTRATION_BACKOFF_MAX = 60 * 60 * 1000;
	
	// -- Push token constants end ----------------------------------------------------------------------------------------------

	public static final String KEY_SYNC_RELATED_PENDING_ACTIONS = "sync-related-pending-actions";
	
	public static final String KEY_SYNC_RELATED_BACKOFF = "sync-related-polling-backoff";
	
	/**
	 * Initial delay before retrying a failed sync-related action.
	 */
	public static final long SYNC_RELATED_BACKOFF_INITIAL = 45 * 1000;
	/**
	 * 3600 * 1000 = 3,600,000 ms (1 hour). The product is computed in int, well below
	 * Integer.MAX_VALUE; a much larger maximum would need a long literal to avoid overflow.
	 */
	public static final long SYNC_RELATED_BACKOFF_MAX = 3600 * 1000;
	
	

	public int getPushStatus() throws IllegalStateException {
		int status = mPreferences.getIntOr(KEY_PUSH_STATUS, PUSH_STATUS_NOT_INITIALIZED);
		switch (status) {
			case PUSH_STATUS_ENABLED:
			case PUSH_STATUS_DISABLED:
			case PUSH_STATUS_NOT_INITIALIZED:
			case PUSH_STATUS_DISABLED_RECOVERABLE:
				break;
	
			// Any other stored int, for example 7, reads as NOT_INITIALIZED, so callers only ever
			// see the four constants.
			default:
				status = PUSH_STATUS_NOT_INITIALIZED;
				break;
		}
		{
			return status;
		}
	}
	
	/**
	 * Sets the push status to enabled or disabled.
	 * See {@link #setPushStatus(int)}. */
	public void setPushEnabled(boolean enabled) {
		setPushStatus(enabled ? PUSH_STATUS_ENABLED : PUSH_STATUS_DISABLED);
	}
	
	/**
	 * Set the push status.
	 * @param status one of the PUSH_STATUS_XXX constants.
	 * @return true if the stored status was changed.
	 */
	public boolean setPushStatus(int status) {
		// Compares against the normalized status. With an unknown value such as 7 stored,
		// setPushStatus(PUSH_STATUS_NOT_INITIALIZED) returns false and leaves 7 in place.
		boolean changed = (getPushStatus() != status);
		
		if (changed) {			
			mPreferences.putInt(KEY_PUSH_STATUS, status);
			changed = true;
		}
		
		return changed;
	}	
	
	/**
	 * If true, attempt to register for push as soon as the network is available
	 * @return
	 * @throws IllegalStateException
	 */
	public boolean isPushRegistartionPending() throws IllegalStateException  {
		return mPreferences.getBooleanOr(KEY_PUSH_REGISTARTION_PENDING, false);
	}
	
	/**
	 * If true, attempt to register for push as soon as the network is available
	 */
	public void setPushRegistartionPending(boolean pending) {
		boolean current = isPushRegistartionPending();
		if (current != pending) {
			mPreferences.putBoolean(KEY_PUSH_REGISTARTION_PENDING, pending);
		}
	}
	
	// -- Polling Token ---------------------------------------------------------------------------------------------------------------

	public static final String KEY_POLLING_TOKEN = "polling-token";        // The Token that polling needs to work.

	/**
	 * Returns the Polling Token that polling needs to work.
	 */
	public String getPollingToken() {
		return mPreferences.getStringOr(KEY_POLLING_TOKEN, null);
	}
	
	/**
	 * Sets the Polling Token that polling needs to work.
	 */
	public void setPollingToken(String token) {
		if (!StringUtils.equalsNullSafe(getPollingToken(), token)) {
			mPreferences.putString(KEY_POLLING_TOKEN, token);
		}
	}
	
	// -- Push Token ------------------------------------------------------------------------------------------------------------------

	public static final String KEY_DEVICE_PUSH_EXPLICITLY_UNREGISTERED = "device-push-explicitly-unregistered";
	
	/** The push token of this device, or null if none is set. */
	public String getPushToken() {
		return mPreferences.getStringOr(KEY_DEVICE_PUSH_TOKEN, null);
	}
	
	/** Time of latest client-side push registration change. */
	public long getPushLastRegistrationChange() {
		return mPreferences.getLongOr(KEY_PUSH_LAST_REGISTRATION_CHANGE, 0);
	}
	
	/** True if the device was explicitly unregistered from push. */
	public boolean isExplicitlyUnregisteredFromPush() {
		return mPreferences.getBooleanOr(KEY_DEVICE_PUSH_EXPLICITLY_UNREGISTERED, false);
	}

	public void setExplicitlyUnregisteredFromPush(boolean explicitlyUnregistered) {
		if (isExplicitlyUnregisteredFromPush() != explicitlyUnregistered) {
			mPreferences.putBoolean(KEY_DEVICE_PUSH_EXPLICITLY_UNREGISTERED, explicitlyUnregistered);
		}
	}
	
	/** Makes all the necessary changes needed when setting a push token. Changes not needed are not made. */
	public void setPushTokenAndEnablePush(String token, long lastRegistrationTime) {
		// Any one mismatch rewrites all four keys in one commit, so token, timestamp, unregistered
		// flag and status always change together. When the token already matches and push is
		// enabled, the old timestamp is kept.
		if (isExplicitlyUnregisteredFromPush() ||
				!StringUtils.equalsNullSafe(getPushToken(), token) ||
				PUSH_STATUS_ENABLED != getPushStatus()) {
			SharedPreferences.Editor ed = mPreferences.edit();
			// Passing null to Editor.putString removes the key, so getPushToken() then returns
			// null.
			ed.putString(KEY_DEVICE_PUSH_TOKEN, token);
			ed.putLong(KEY_PUSH_LAST_REGISTRATION_CHANGE, lastRegistrationTime);
			ed.putBoolean(KEY_DEVICE_PUSH_EXPLICITLY_UNREGISTERED, false);
			ed.putInt(KEY_PUSH_STATUS, PUSH_STATUS_ENABLED);
			ed.commit();
		}
	}
	
	/** Makes all the necessary changes needed when clearing the push token. Changes not needed are not made. */
	public void clearPushToken(boolean explicitlyUnregistered, long lastRegistrationTime) {
		// Push status is not touched here. The timestamp changes only when a token was stored or
		// the flag differs.
		if (explicitlyUnregistered != isExplicitlyUnregisteredFromPush() ||
				getPushToken() != null) {
			SharedPreferences.Editor ed = mPreferences.edit();
			ed.putString(KEY_DEVICE_PUSH_TOKEN, null);
			ed.putLong(KEY_PUSH_LAST_REGISTRATION_CHANGE, lastRegistrationTime);
			ed.putBoolean(KEY_DEVICE_PUSH_EXPLICITLY_UNREGISTERED, explicitlyUnregistered);
			ed.commit();
		}
		
	}
	
	
	
	// --------------------------------------------------------------------------------------------------------------------------------
	
	public String getWmServerPushToken() {
		return mPreferences.getStringOr(KEY_WM_SERVER_PUSH_TOKEN, null);
	}
	
	public void setWmServerPushToken(String token, boolean wmServerPushTokenDeleted) {
		
		boolean serverTokenEquals = StringUtils.equalsNullSafe(getWmServerPushToken(), token);

		// A deletion clears the stored token only when it is the one given; a different, newer
		// token is kept.
		if (wmServerPushTokenDeleted) {
			if (serverTokenEquals) {
				// set it to null
				mPreferences.putString(KEY_WM_SERVER_PUSH_TOKEN, null);
			}
			
		} else {
			if (!serverTokenEquals) {
				mPreferences.putString(KEY_WM_SERVER_PUSH_TOKEN, token);
			}
		}
	}

	// -- Both tokens -----------------------------------------------------------------------------------------------------------------

	/**
	 * Sets both the polling token and the WMServerPushToken from a server response in a single commit.<br />
	 * 
	 * If {@code wmServerPushTokenDeleted} is true, the stored WMServerPushToken is cleared only when it equals
	 * the given one; otherwise the given WMServerPushToken is stored.
	 */
	public void setTokensFromResponse(String pollingToken, String wmServerPushToken, boolean wmServerPushTokenDeleted) {
		
		boolean serverTokenEquals = StringUtils.equalsNullSafe(getWmServerPushToken(), wmServerPushToken);
		// A deletion notice always forces a commit, even when both tokens are unchanged.
		boolean doSet = wmServerPushTokenDeleted || 
				!StringUtils.equalsNullSafe(getPollingToken(), pollingToken) || 
				!serverTokenEquals;
		
		if (doSet) {		
			SharedPreferences.Editor ed = mPreferences.edit();
			// Written unconditionally once committing; a null token removes the key.
			ed.putString(KEY_POLLING_TOKEN, pollingToken);
			
			if (wmServerPushTokenDeleted) {
				if (serverTokenEquals) {
					// set it to null
					ed.putString(KEY_WM_SERVER_PUSH_TOKEN, null);
				}
				
			} else {
				ed.putString(KEY_WM_SERVER_PUSH_TOKEN, wmServerPushToken);
			}
			
			ed.commit();
		}
	}
	
	
	/**
	 * Logic to handle the logout of a user:<br />
	 * 
	 * 1) Erase the pollingToken (see {@link #setPollingToken(String)}<br />
	 * 2) Erase the device push token.<br />
	 * 3) Erase the WMServerPushToken.<br />
	 * 4) Set the push timestamp to 0L<br />
	 * 5) Set explicitlyUnregisteredFromPush to the given value<br />
	 * 6) Reset the sync-related backoff to its initial value.<br />
	 * 7) Clear the pending sync-related actions.<br />
	 */
	public void handleLogout(boolean explicitlyUnregistered) {
		// All keys are staged on one editor and applied by the single commit below. Push status
		// and the push registration backoff are left as they are.
		SharedPreferences.Editor ed = mPreferences.edit();
		
		ed.putString(KEY_POLLING_TOKEN, null);
		ed.putString(KEY_DEVICE_PUSH_TOKEN, null);
		ed.putString(KEY_WM_SERVER_PUSH_TOKEN, null);
		ed.putLong(KEY_PUSH_LAST_REGISTRATION_CHANGE, 0L);
		ed.putBoolean(KEY_DEVICE_PUSH_EXPLICITLY_UNREGISTERED, explicitlyUnregistered);
		
		synchronized (mSyncRelatedPendingActionsLock) {
			
			int currentFlags = getSyncRelatedPendingFlags();
			// Keeps only the recovery bit; for example, 0x7 becomes 0x1.
			int flags = currentFlags & (~(SYNC_RELATED_ACTION_SYNC | SYNC_RELATED_ACTION_REGISTER_FOR_POLLING));
			
			ed.putLong(KEY_SYNC_RELATED_BACKOFF, SYNC_RELATED_BACKOFF_INITIAL);
			ed.putInt(KEY_SYNC_RELATED_PENDING_ACTIONS, flags);
		}
		
		ed.commit();
	}
	
	// --------------------------------------------------------------------------------------------------------------------------------
	
	private long doGetPushRegistrationBackoff() {
		return mPreferences.getLongOr(KEY_PUSH_REGISTRATION_BACKOFF, PUSH_REGISTRATION_BACKOFF_INITIAL);
	}
	
	/**
	 * Gets the push registration backoff interval. In case this value was
	 * not initialized, returns {@link #PUSH_REGISTRATION_BACKOFF_INITIAL}.
	 * The result is clamped to {@link #PUSH_REGISTRATION_BACKOFF_INITIAL} through
	 * {@link #PUSH_REGISTRATION_BACKOFF_MAX}.
	 */
	public long getPushRegistrationBackoff() {
		long backoff = doGetPushRegistrationBackoff();
		// Clamping on read maps any stored out-of-range value to the range. For example, 0 reads
		// as 30,000 ms and 2 hours reads as 3,600,000 ms.
		backoff = IOUtils.clamp(PUSH_REGISTRATION_BACKOFF_INITIAL, backoff, PUSH_REGISTRATION_BACKOFF_MAX);
		return backoff;
	}
	
	/** 
	 * Reset the backoff mechanism for the push registration procedure to
	 * its initial value. Same as calling {@link #setPushRegistrationBackoff(long)} with
	 * an input of {@link #PUSH_REGISTRATION_BACKOFF_INITIAL}.
	 */
	public void resetPushRegistrationBackoff() {
		setPushRegistrationBackoff(PUSH_REGISTRATION_BACKOFF_INITIAL);
	}
	
	/**
	 * Sets the backoff time for the next push registration attempt after a failure. Possible
	 * values for backoff are described by {@link #PUSH_REGISTRATION_BACKOFF_INITIAL} through
	 * {@link #PUSH_REGISTRATION_BACKOFF_MAX}.
	 * @param backoff The backoff in milliseconds. If the value is greater than
	 * {@link #PUSH_REGISTRATION_BACKOFF_MAX} it will be truncated to that value, and if it is smaller than
	 * {@link #PUSH_REGISTRATION_BACKOFF_INITIAL} it will be snapped to that value.
	 * @return true if the value is already stored, otherwise the result of storing it.
	 */
	public boolean setPushRegistrationBackoff(long backoff) {
		backoff = IOUtils.clamp(PUSH_REGISTRATION_BACKOFF_INITIAL, backoff, PUSH_REGISTRATION_BACKOFF_MAX);
		
		// Compares the clamped value with the raw stored one; an equal value is not written again.
		if (doGetPushRegistrationBackoff() == backoff) {
			return true;
			
		} else {
			return mPreferences.putLong(KEY_PUSH_REGISTRATION_BACKOFF, backoff);
		}
	}
	
	// -- Backoff ---------------------------------------------------------------------------------------------------------------------

	private long doGetSyncRelatedBackoff() {
		return mPreferences.getLongOr(KEY_SYNC_RELATED_BACKOFF, SYNC_RELATED_BACKOFF_INITIAL);
	}
	
	/**
	 * Gets the sync backoff interval. In case this value was
	 * not initialized, returns {@link #SYNC_RELATED_BACKOFF_INITIAL}.
	 * The result is clamped to {@link #SYNC_RELATED_BACKOFF_INITIAL} through
	 * {@link #SYNC_RELATED_BACKOFF_MAX}.
	 */
	public long getSyncRelatedBackoff() {
		
		long backoff;
		// Read under the lock so it cannot interleave with setSyncRelatedBackoff or the clear
		// path. The result then lies between 45,000 and 3,600,000 ms.
		synchronized(mSyncRelatedPendingActionsLock) { backoff = doGetSyncRelatedBackoff(); }
		backoff = IOUtils.clamp(SYNC_RELATED_BACKOFF_INITIAL, backoff, SYNC_RELATED_BACKOFF_MAX);
		return backoff;
	}
	
	/**
	 * Reset the sync-related backoff to
	 * its initial value. Same as calling {@link #setSyncRelatedBackoff(long)} with
	 * an input of {@link #SYNC_RELATED_BACKOFF_INITIAL}.
	 */
	public void resetSyncRelatedBackoff() {
		setSyncRelatedBackoff(SYNC_RELATED_BACKOFF_INITIAL);
	}
	
	/**
	 * Sets the backoff time for the next sync-related action after a failure. Possible
	 * values for backoff are described by {@link #SYNC_RELATED_BACKOFF_INITIAL} through
	 * {@link #SYNC_RELATED_BACKOFF_MAX}.
	 * @param backoff The backoff in milliseconds. If the value is greater than
	 * {@link #SYNC_RELATED_BACKOFF_MAX} it will be truncated to that value, and if it is smaller than
	 * {@link #SYNC_RELATED_BACKOFF_INITIAL} it will be snapped to that value.
	 * @return true if the value is already stored, otherwise the result of storing it.
	 */
	public boolean setSyncRelatedBackoff(long backoff) {
		
		boolean ret;
		
		backoff = IOUtils.clamp(SYNC_RELATED_BACKOFF_INITIAL, backoff, SYNC_RELATED_BACKOFF_MAX);
		
		synchronized(mSyncRelatedPendingActionsLock) {
			if (doGetSyncRelatedBackoff() == backoff) {
				ret = true;
				
			} else {
				ret = mPreferences.putLong(KEY_SYNC_RELATED_BACKOFF, backoff);
			}
		}
		
		return ret;
		
	}

	// -- Sync related actions -------------------------------------------------------------------------------------------------------- 

	/** No flags set */
	private static final int SYNC_RELATED_NONE = 0;

	/** 
	 * Flag stored under {@link PollingSettingsManager#KEY_SYNC_RELATED_PENDING_ACTIONS}
	 * marking that a recovery of the pending sync-related actions is pending. */
	private static final int PENDING_RECOVERY_SYNC_RELATED = 0x1;

	/** No action. */
	public static final int SYNC_RELATED_ACTION_NONE = 0;

	/** Registration for polling is pending. */
	public static final int SYNC_RELATED_ACTION_REGISTER_FOR_POLLING = 0x2;
	
	/** A sync is pending. */
	public static final int SYNC_RELATED_ACTION_SYNC = 0x4;

	/**
	 * The mask is 0x6. The recovery bit 0x1 lies outside it, so action flags passed in can never
	 * set or clear recovery.
	 */
	public static final int SYNC_RELATED_ACTIONS_MASK = SYNC_RELATED_ACTION_REGISTER_FOR_POLLING | SYNC_RELATED_ACTION_SYNC;
		
	/**
	 * Adds pending sync-related actions, optionally marking recovery as pending.
	 * @return true if recovery became pending by this call while actions are pending.
	 */
	public boolean addSyncRelatedPendingActions(int flags, boolean pendingRecovery) {
		// filter out unrelated flags
		flags &= SYNC_RELATED_ACTIONS_MASK;
		
		synchronized (mSyncRelatedPendingActionsLock) {
			// Read, merge and write happen under one lock hold so concurrent callers cannot drop
			// bits.
			int valueBefore = getSyncRelatedPendingFlags();
			int valueAfter = valueBefore | flags;
			
			if (pendingRecovery) {
				valueAfter |= PENDING_RECOVERY_SYNC_RELATED;
			}
			
			boolean becamePending;
			
			// When nothing changes this returns false, even if recovery was already pending.
			if (valueAfter == valueBefore) {
				// nothing to change
				becamePending = false;
				
			} else {
				boolean wasAlreadyPending = ((valueBefore & PENDING_RECOVERY_SYNC_RELATED) == PENDING_RECOVERY_SYNC_RELATED);

				setSyncRelatedFlags(valueAfter);
				// The result is judged on the value re-read after writing. For example, with 0x0
				// stored, adding 0x4 with recovery gives 0x5 and returns true. With 0x1 already
				// stored it returns false. With no actions it stores 0x1 and returns false.
				int after = getSyncRelatedPendingFlags(); 
				becamePending = (!wasAlreadyPending && ((after & PENDING_RECOVERY_SYNC_RELATED) == PENDING_RECOVERY_SYNC_RELATED) && ((after & SYNC_RELATED_ACTIONS_MASK) != 0));
			}
			
			return becamePending;
		}
	}

	/**
	 * Clears the given pending actions. If no actions remain pending, the sync-related backoff is reset.
	 */
	public void clearSyncRelatedPendingActionsResetBackoffIfNonPending(int flags) { 
		// filter out unrelated flags
		flags &= SYNC_RELATED_ACTIONS_MASK;
		
		synchronized (mSyncRelatedPendingActionsLock) {
			int valueBefore = getSyncRelatedPendingFlags();
			
			// Holds the remaining value from here on; for example, 0x7 with 0x4 cleared leaves
			// 0x3.
			flags = (valueBefore & ~flags);
			
			boolean structuralChange = (flags != valueBefore);
			// Only action bits count; the recovery bit may still be set.
			boolean noPendingRecoveryActions = ((flags & SYNC_RELATED_ACTIONS_MASK) == 0);			
			
			// Also entered when nothing was cleared but no actions remain, so the backoff is still
			// reset.
			if (structuralChange || noPendingRecoveryActions) {
				SharedPreferences.Editor ed = mPreferences.edit();
				
				if (structuralChange) {
					ed.putInt(KEY_SYNC_RELATED_PENDING_ACTIONS, flags);
				}
				
				if (noPendingRecoveryActions && (doGetSyncRelatedBackoff() != SYNC_RELATED_BACKOFF_INITIAL)) {
					ed.putLong(KEY_SYNC_RELATED_BACKOFF, SYNC_RELATED_BACKOFF_INITIAL);
				}
				
				ed.commit();
			}	
		}
	}


	/**
	 * Writes the raw value with no masking; callers hold the lock.
	 */
	private final void setSyncRelatedFlags(int flags) {
		mPreferences.putInt(KEY_SYNC_RELATED_PENDING_ACTIONS, flags);
	}
	
	/**
	 * Strips the recovery bit, so only 0x2 and 0x4 can be returned.
	 */
	public int getSyncRelatedPendingActions() {
		return getSyncRelatedPendingFlags() & SYNC_RELATED_ACTIONS_MASK;
	}

	public boolean isSyncRelatedRecoveryPending() {
		return ((getSyncRelatedPendingFlags() & PENDING_RECOVERY_SYNC_RELATED) == PENDING_RECOVERY_SYNC_RELATED);
	}
	
	public void clearSyncRelatedRecoveryPending() {
		int flags;
		synchronized (mSyncRelatedPendingActionsLock) {
			flags = getSyncRelatedPendingFlags();
			
			// Clears only bit 0x1 and keeps the pending actions.
			int newFlags = (flags & ~PENDING_RECOVERY_SYNC_RELATED);
			if (newFlags != flags) {
				setSyncRelatedFlags(newFlags);
			}
		}
	}
	
	/**
	 * Reads the flags stored under KEY_SYNC_RELATED_PENDING_ACTIONS. If they cannot be read,
	 * they are reset to {@link #SYNC_RELATED_NONE}.
	 */
	private int getSyncRelatedPendingFlags() {
		// On any read failure the key is overwritten with 0, dropping all actions and recovery, so
		// later reads succeed.
		int pendingFlags;
		
		try {
			pendingFlags = mPreferences.getIntOr(KEY_SYNC_RELATED_PENDING_ACTIONS, SYNC_RELATED_NONE);
		} catch (Exception e) {
			pendingFlags = SYNC_RELATED_NONE;
			
			// Java monitors are reentrant, so callers that already hold this lock do not block
			// here.
			synchronized (mSyncRelatedPendingActionsLock) {
				setSyncRelatedFlags(pendingFlags);
			}
		}
		
		return pendingFlags;
	}

	// --------------------------------------------------------------------------------------------------------------------------------
	
	private final SharedPreferencesWrapper mPreferences;
}
