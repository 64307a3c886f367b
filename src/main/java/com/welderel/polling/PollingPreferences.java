/*
 * Keeps push registration and sync polling state in one SharedPreferences file, reached through a
 * wrapper. Most setters read the current value first and write only when it differs. Updates that
 * touch several keys go through one Editor and one commit. Pending actions live in a single int:
 * bit 0 marks a pending sync, and bits 1 to 3 (mask 0xe) hold action flags. The private lock
 * guards read-modify-write steps on that int and on the sync backoff; the other keys are read and
 * written without it.
 */
package com.welderel.polling;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import com.welderel.utils.DataStreams;
import com.welderel.utils.SharedPreferencesWrapper;
import com.welderel.utils.StringUtils;

final public class PollingPreferences
{
	/**
	 * Private, so only this class can synchronize on it; it serializes changes to the
	 * pending-action int and the sync backoff.
	 */
	private final Object lock;
	private final SharedPreferencesWrapper prefs;

	public PollingPreferences(Context context)
	{
		super();
		this.lock = new Object();
		// The file name is the package name plus ".PollingService_preferences", e.g.
		// "com.example.app.PollingService_preferences".
		this.prefs = new SharedPreferencesWrapper(qualifyName(context, "PollingService_preferences"), context);
	}

	protected static String qualifyName(Context context, String baseName)
	{
		return context.getPackageName() + "." + baseName;
	}

	///////////////////////////////////////////////////////////////////////////
	// unguarded
	private final void writePendingActions(int newValue)
	{
		// Writes straight through the wrapper; callers that read the value first hold the lock, so
		// two updates cannot interleave.
		this.prefs.putInt("sync-related-pending-actions", newValue);
	}

	private long readPushRegistrationBackoff()
	{
		// When unset this returns 30000, the same floor that the clamps and
		// resetPushRegistrationBackoff use.
		return this.prefs.getLongOr("push-registration-backoff", 30000L);
	}

	private long readSyncPollingBackoff()
	{
		return this.prefs.getLongOr("sync-related-polling-backoff", 45000L);
	}

	private int readPendingActions()
	{
		int ret;

		try
		{
			// If reading throws for any reason, the key is rewritten to 0 so that later reads get
			// a clean value.
			ret = this.prefs.getIntOr("sync-related-pending-actions", 0);
		}
		catch (Exception e)
		{
			ret = 0;

			// Java monitors are re-entrant, so callers that already hold the lock do not block
			// here.
			synchronized (this.lock)
			{
				this.writePendingActions(ret);
			}
		}

		return ret;
	}

	///////////////////////////////////////////////////////////////////////////
	// interface
	public int getPushStatus()
	{
		// Only 0 to 3 are accepted; any other stored number reads as 0. setPushEnabled writes 1
		// for enabled and 2 for disabled.
		int ret = this.prefs.getIntOr("push-status", 0);

		switch (ret)
		{
		case 0:
		case 1:
		case 2:
		case 3:
			// ok
			break;

		default:
			ret = 0;
			break;
		}

		return ret;
	}

	public void setPollingToken(String newValue)
	{
		// Uses a null-safe comparison, so storing the same token, or null over null, causes no
		// write.
		if (!StringUtils.equalsNullSafe(this.getPollingToken(), newValue))
		{
			this.prefs.putString("polling-token", newValue);
		}
	}

	public void savePushRegistration(String deviceToken, int tokenType, String tokenRegistrationName, long timeNow)
	{
		// Rewrites when the user had unregistered, when the token or registration name differs, or
		// when status is not 1. Example: same token and name with status 2 leads to a rewrite, and
		// status becomes 1. The explicit-unregistered flag is cleared in the same commit.
		boolean doit = this.isExplicitlyUnregistered() || !StringUtils.equalsNullSafe(this.getDevicePushToken(), deviceToken)
				|| (1 != this.getPushStatus())
				|| !StringUtils.equalsNullSafe(this.getDevicePushTokenRegistrationName(), tokenRegistrationName);

		if (doit)
		{
			Editor edit = this.prefs.edit();
			edit.putString("device-push-token", deviceToken);
			edit.putInt("device-push-token-type", tokenType);
			edit.putString("device-push-token-registration-name", tokenRegistrationName);
			edit.putLong("push-last-registration-change", timeNow);
			edit.putBoolean("device-push-explicitly-unregistered", false);
			edit.putInt("push-status", 1);
			edit.commit();
		}
	}

	public void saveTokens(String pollingToken, String wmServerPushToken, boolean wmServerPushTokenDeleted)
	{
		boolean sameWmServerToken = StringUtils.equalsNullSafe(this.getWmServerPushToken(), wmServerPushToken);
		// A save happens when deletion is requested, the polling token changed, or the server
		// token changed; every such save writes the polling token.
		boolean doit = wmServerPushTokenDeleted || !StringUtils.equalsNullSafe(this.getPollingToken(), pollingToken) || !sameWmServerToken;

		if (doit)
		{
			Editor edit = this.prefs.edit();
			edit.putString("polling-token", pollingToken);

			if (wmServerPushTokenDeleted)
			{
				// A deletion clears the stored server token only while it still equals the token
				// being deleted, so a different token saved in the meantime is kept.
				if (sameWmServerToken)
				{
					edit.putString("wm-server-push-token", null);
				}
			}
			else
			{
				edit.putString("wm-server-push-token", wmServerPushToken);
			}

			edit.commit();
		}
	}

	public void saveWmServerPushToken(String wmServerPushToken, boolean wmServerPushTokenDeleted)
	{
		// Follows the same rule as saveTokens but never touches the polling token; an unchanged
		// token with no deletion writes nothing.
		boolean sameWmServerToken = StringUtils.equalsNullSafe(this.getWmServerPushToken(), wmServerPushToken);

		if (wmServerPushTokenDeleted)
		{
			if (sameWmServerToken)
			{
				this.prefs.putString("wm-server-push-token", null);
			}
		}
		else if (!sameWmServerToken)
		{
			this.prefs.putString("wm-server-push-token", wmServerPushToken);
		}
	}

	public void setPushEnabled(boolean pushEnabled)
	{
		this.setPushStatus(pushEnabled ? 1 : 2);
	}

	public void clearPushRegistration(final boolean unregisteredByUser, final long timeNow)
	{
		final boolean unregisteredFlag = this.isExplicitlyUnregistered();

		// Nothing is written when both token fields are already null and the unregistered flag
		// already matches. Push status is left unchanged.
		if (unregisteredByUser != unregisteredFlag || this.getDevicePushToken() != null || this.getDevicePushTokenRegistrationName() != null)
		{
			Editor edit = this.prefs.edit();
			edit.putString("device-push-token", null);
			edit.putString("device-push-token-registration-name", null);
			edit.putLong("push-last-registration-change", timeNow);
			edit.putBoolean("device-push-explicitly-unregistered", unregisteredByUser);

			edit.commit();
		}
	}

	public boolean setPushStatus(int newValue)
	{
		boolean ret = false;
		// The comparison is against the normalized status, so a stored 7 with newValue 0 reads as
		// equal and writes nothing. Returns true only when a write happened.
		int status = this.getPushStatus();

		if (status != newValue)
		{
			this.prefs.putInt("push-status", newValue);
			ret = true;
		}

		return ret;
	}

	public boolean addPendingActions(int actionBits, boolean sync)
	{
		boolean syncChanged = false;
		// Bit 0 is stripped from actionBits, so only the sync argument can set it. Example:
		// actionBits 0x5 with sync true on an empty value gives mask 0x4 and writes 0x5.
		int mask = actionBits & 0xe;

		synchronized (this.lock)
		{
			int oldActions = this.readPendingActions();
			int newActions = oldActions | mask;

			if (sync)
			{
				newActions |= 1;
			}

			if (newActions != oldActions)
			{
				boolean oldSyncPending = (oldActions & 1) == 1;
				this.writePendingActions(newActions);

				// The stored value is read back, so the result depends on what was persisted
				// rather than on the local value.
				int actions = this.readPendingActions();

				boolean newSyncPending = (actions & 1) == 1;

				// The result is true only when sync goes from not pending to pending while at
				// least one action bit is set. In the example, 0x5 & 0xe = 0x4, so the result is
				// true; setting only the sync bit returns false.
				if (!oldSyncPending && newSyncPending)
				{
					newActions = (actions & 0xe);
					if (newActions != 0)
					{
						syncChanged = true;
					}
				}
			}
		}

		return syncChanged;
	}

	public String getWmServerPushToken()
	{
		return this.prefs.getStringOr("wm-server-push-token", null);
	}

	public long getSyncPollingBackoff()
	{
		long newValue;

		synchronized (this.lock)
		{
			newValue = this.readSyncPollingBackoff();
		}

		// The value is clamped after it is read, so an out-of-range stored value is reported
		// within 45000 to 43200000 but is not rewritten.
		newValue = DataStreams.clampLong(45000L, newValue, 43200000L);

		return newValue;
	}

	public int getPendingActions()
	{
		// Hides bit 0 and any bit above 3, returning only action bits 1 to 3.
		return (this.readPendingActions() & 0xe);
	}

	public long getPushRegistrationBackoff()
	{
		long value = this.readPushRegistrationBackoff();
		value = DataStreams.clampLong(30000L, value, 43200000L);
		return value;
	}

	public void resetPushRegistrationBackoff()
	{
		this.setPushRegistrationBackoff(30000L);
	}

	public boolean setPushRegistrationBackoff(long newValue)
	{
		boolean ret = false;
		// The value is clamped before the comparison, so 10 stores 30000. Returns true when the
		// value is already stored, and otherwise whatever putLong reports.
		newValue = DataStreams.clampLong(30000L, newValue, 43200000L);

		long oldValue = this.readPushRegistrationBackoff();

		if (oldValue != newValue)
		{
			ret = this.prefs.putLong("push-registration-backoff", newValue);
		}
		else
		{
			ret = true;
		}

		return ret;
	}

	public void removePendingActions(int actionBits)
	{
		// Clears only action bits; the sync bit stays, and nothing is committed when no bit
		// changes.
		int mask = actionBits & 0xe;

		synchronized (this.lock)
		{
			int oldActions = this.readPendingActions();
			int newActions = (oldActions & (~mask));

			if (newActions != oldActions)
			{
				Editor edit = this.prefs.edit();
				edit.putInt("sync-related-pending-actions", newActions);
				edit.commit();
			}
		}
	}

	public void setPushRegistrationPending(boolean newValue)
	{
		if (this.isPushRegistrationPending() != newValue)
		{
			this.prefs.putBoolean("push-registartion-pending", newValue);
		}
	}

	public boolean isPushRegistrationPending()
	{
		return this.prefs.getBooleanOr("push-registartion-pending", false);
	}

	public boolean setSyncPollingBackoff(long newValue)
	{
		boolean ret;

		newValue = DataStreams.clampLong(45000L, newValue, 43200000L);

		synchronized (this.lock)
		{
			long oldValue = this.readSyncPollingBackoff();

			if (oldValue == newValue)
			{
				ret = true;
			}
			else
			{
				ret = this.prefs.putLong("sync-related-polling-backoff", newValue);
			}
		}

		return ret;
	}

	public String getPollingToken()
	{
		return this.prefs.getStringOr("polling-token", null);
	}

	public void clearPendingActions(int actionBits)
	{
		int mask = actionBits & 0xe;

		synchronized (this.lock)
		{
			int oldActions = this.readPendingActions();
			int newActions = (oldActions & (~mask));

			boolean removeSync = newActions != oldActions;
			// Unlike removePendingActions, this also resets the sync backoff to 45000 in the same
			// commit once no action bits remain, even if no bit was removed. Example: stored 0x1
			// with actionBits 0x2 changes no bit but still resets a backoff that is not 45000.
			boolean resetBackoff = (newActions & 0xe) == 0;

			if (removeSync || resetBackoff)
			{
				Editor edit = this.prefs.edit();

				if (removeSync)
				{
					edit.putInt("sync-related-pending-actions", newActions);
				}

				if (resetBackoff)
				{
					long value = this.readSyncPollingBackoff();

					if (value != 45000L)
					{
						edit.putLong("sync-related-polling-backoff", 45000L);
					}
				}

				edit.commit();
			}
		}
	}

	public void setExplicitlyUnregistered(final boolean newValue)
	{
		if (this.isExplicitlyUnregistered() != newValue)
		{
			this.prefs.putBoolean("device-push-explicitly-unregistered", newValue);
		}
	}

	public String getDevicePushToken()
	{
		return this.prefs.getStringOr("device-push-token", null);
	}

	public void setNextPollScheduled(boolean newValue)
	{
		if (this.isNextPollScheduled() != newValue)
		{
			this.prefs.putBoolean("next-poll-scheduled", newValue);
		}
	}

	public int getDevicePushTokenType()
	{
		return this.prefs.getIntOr("device-push-token-type", 0);
	}

	public void resetRegistration(boolean explicitlyUnregistered)
	{
		// Clears the polling, device and server tokens and the registration name, sets the change
		// time to 0, and records the unregistered flag; push status is not touched.
		Editor edit = this.prefs.edit();
		edit.putString("polling-token", null);
		edit.putString("device-push-token", null);
		edit.putString("wm-server-push-token", null);
		edit.putString("device-push-token-registration-name", null);
		edit.putLong("push-last-registration-change", 0L);
		edit.putBoolean("device-push-explicitly-unregistered", explicitlyUnregistered);

		if (explicitlyUnregistered)
		{
			// This key is written right away through the wrapper, separately from the editor
			// committed below.
			this.prefs.putBoolean("push-registartion-pending", false);
		}

		synchronized (this.lock)
		{
			// Keeps bit 0 and any bits above 3 while dropping action bits 1 to 3, so 0xb becomes
			// 0x1.
			int nonSyncPending = PollingPreferences.this.readPendingActions() & ~0xe;

			edit.putLong("sync-related-polling-backoff", 45000L);
			edit.putInt("sync-related-pending-actions", nonSyncPending);
		}

		edit.commit();
	}

	public String getDevicePushTokenRegistrationName()
	{
		return this.prefs.getStringOr("device-push-token-registration-name", null);
	}

	public boolean isExplicitlyUnregistered()
	{
		return this.prefs.getBooleanOr("device-push-explicitly-unregistered", false);
	}

	public boolean isNextPollScheduled()
	{
		return this.prefs.getBooleanOr("next-poll-scheduled", false);
	}

	public boolean isSyncPending()
	{
		// Reads without the lock; a read that fails resets the stored value to 0 and reports
		// false.
		return ((this.readPendingActions() & 1) == 1);
	}

	public void clearSyncPending()
	{
		synchronized (this.lock)
		{
			int oldValue = readPendingActions();
			// Clears only the sync bit, so getPendingActions returns the same result before and
			// after.
			int newValue = oldValue & ~1;

			if (newValue != oldValue)
			{
				writePendingActions(newValue);
			}
		}
	}
}
