/*
 * Keeps a UTC estimate anchored to the monotonic elapsed-realtime clock, so a server correction
 * survives later changes to the device's wall clock. An immutable Data snapshot in a volatile
 * field holds the accuracy, UTC minus elapsedRealtime, system time minus UTC, and the readings at
 * which these were taken; readers take one snapshot and compute from it without locking. Writers
 * replace the snapshot through setData under ioLock, which marks it dirty so that save writes it
 * to a private file. On load, doInit checks whether the stored values still fit the current
 * clocks, and then lowers the accuracy or falls back to the internal clock when they do not.
 */
package com.welderel.time;

import android.content.Context;
import android.os.SystemClock;

import com.galletix.utils.DateUtils;
import com.welderel.utils.IOUtils;
import com.welderel.utils.Wlg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ServerUTCClock implements UTCClock {

    /**
     * Accuracy levels; values above ACCURACY_INTERNAL_CLOCK mark server-derived data, and doLoad
     * accepts only these six values.
     */
    public static final int ACCURACY_NONE = 0;
    public static final int ACCURACY_INTERNAL_CLOCK = 40;
    public static final int ACCURACY_SERVER_TIME_AFTER_BOOT = 50;
    public static final int ACCURACY_SERVER_TIME = 95;
    public static final int ACCURACY_SERVER_TIME_AFTER_TIME_CHANGE = 85;
    public static final int ACCURACY_SERVER_TIME_AFTER_LOAD = 65;

	private static final String TAG = ServerUTCClock.class.getSimpleName();

	/**
	 * The new clock starts from the internal clock; load restores a saved server offset.
	 */
	public static ServerUTCClock createInstance(Context context) {
		ServerUTCClock instance = new ServerUTCClock(context);
		return instance;
	}

	/**
	 * Serialises snapshot replacement and file I/O; plain readers skip it and rely on the volatile
	 * data field.
	 */
	private final Object ioLock = new Object();

	/**
	 * Set when the snapshot changes and cleared after a successful save, so save(false) writes
	 * only after a change.
	 */
	private volatile boolean dirty = false;

	private final Context ctx;
	/**
	 * Non-null from construction on, because setData only stores non-null snapshots.
	 */
	private volatile Data data;


	private ServerUTCClock(Context ctx) {
		super();
		if (ctx == null) {
			throw new IllegalArgumentException("context may not be null");
		}

		this.ctx = ctx;
		data = fromInternalClock();
		dirty = false;
	}

	public Data getData() {
		return data;
	}

	public void initFromInternalClock() {
		setData(fromInternalClock());
	}

	@SuppressWarnings("unused")
	public void checkUpdateFromServerElapsed(long serverElapsedTime, long serverUtcTime) {
		if (serverUtcTime <= 1262304000000L) // 2010-01-01
			return;
		long now = SystemClock.elapsedRealtime();
		if (serverElapsedTime > now)
			return;
		long utcNow = System.currentTimeMillis();

		Data newData = new Data(ACCURACY_SERVER_TIME, serverUtcTime - serverElapsedTime, serverElapsedTime, utcNow - serverUtcTime, utcNow);
		Data oldData = data;
		// Within the thresholds, the old snapshot is kept, so jitter neither replaces the data nor
		// causes a file write.
		if (oldData.equalsWithThreshold(newData)) // don't set only small changes
			return;
		setData(newData);
		// Saved at once with force, so a server correction is persisted without waiting for a
		// later save.
		save(true);
		long offset = Math.abs(oldData.elapsedRealtimeOffset - newData.elapsedRealtimeOffset);
	}

	/**
	 * Detects a wall-clock change by comparing system time minus the estimated UTC with the stored
	 * currentTimeOffset. setData re-enters ioLock, which Java monitors allow. Invalid or
	 * internal-clock data is rebuilt from the internal clock and reported as true, even if nothing
	 * changed.
	 */
	public boolean checkUpdateCurrentSystemTime() {
		synchronized (ioLock) {
			Data oldData = data;
			long systemTimeMillis = System.currentTimeMillis();
			long offset = systemTimeMillis - doCrrentUtcTimeMillis(oldData, systemTimeMillis);
			if (oldData.isValid() && oldData.accuracy > ACCURACY_INTERNAL_CLOCK) {
				// E.g. system time 1,000,010,000 against an estimated UTC of 1,000,000,000 gives
				// an offset of 10,000; against a stored offset of 2,000, the drift of 8,000
				// exceeds 2500, so the UTC anchor is kept and only the offset is refreshed.
				if (Math.abs(offset - oldData.currentTimeOffset) > 2500) {
					Data newData = new Data(oldData.accuracy, oldData.elapsedRealtimeOffset, SystemClock.elapsedRealtime(), offset, systemTimeMillis);
					setData(newData);
                    return true;
				}
            } else {
				initFromInternalClock();
                return true;
			}
            return false;
		}
	}

    @Override
	public int getAccuracy() {
		return data.accuracy;
	}

    @Override
	public  long getUtcElapsedRealtimeOffset() {
		return data.elapsedRealtimeOffset;
	}

    /**
     * Recomputes the offset and returns it only when it differs from the stored one by more than
     * 2500 ms; it never updates the snapshot.
     */
    @Override
    public long getUtcCurrentTimeOffset() {
        Data oldData = data;
        long systemTimeMillis = System.currentTimeMillis();
        long offset = systemTimeMillis - doCrrentUtcTimeMillis(oldData, systemTimeMillis);
        if (Math.abs(offset - oldData.currentTimeOffset) > 2500) {
            return offset;
        } else {
            return oldData.currentTimeOffset;
        }
    }

	@Override
	public long currentUtcTimeMillis() {
		// One read of the volatile field, so the whole calculation uses a single snapshot.
		Data d = data;
		return doCrrentUtcTimeMillis(d);
	}

	@Override
	public Date currentUtcTime() {
		return new Date(currentUtcTimeMillis());
	}

	@Override
	public Calendar currentUtcTimeCal() {
		final Calendar cal = DateUtils.getNeutralCalendarInstance();
		cal.setTimeInMillis(currentUtcTimeMillis());
		return cal;
	}

	@Override
	public long currentLocalTimeMillis() {
		// The zone offset is looked up for the corrected UTC instant, not for the device's own
		// time.
		final long now = currentUtcTimeMillis();
		final TimeZone tz = TimeZone.getDefault();
		final int offset = tz.getOffset(now);
		return now + offset;
	}

	@Override
	public Date currentLocalTime() {
		return new Date(currentLocalTimeMillis());
	}

	@Override
	public Calendar currentLocalTimeCal() {
		final Calendar cal = DateUtils.getNeutralCalendarInstance();
		cal.setTimeInMillis(currentLocalTimeMillis());
		return cal;
	}

	/**
	 * UTC is elapsedRealtime plus the anchor. If the snapshot's elapsed timestamp is later than
	 * now (elapsed realtime restarts at boot), or the result is at or below the fixed lower bound,
	 * it falls back to System.currentTimeMillis.
	 */
	private static long doCrrentUtcTimeMillis(Data d) {
		final long elapsed = SystemClock.elapsedRealtime();
		final long result = elapsed + d.getElapsedRealtimeOffset();
		return ((d.elapsedRealtimeTimestamp <= elapsed) && result > 1262304000000L ) ? result : System.currentTimeMillis();
	}

	/**
	 * On fallback it returns the caller's own systemTimeMillis, so the offset the caller derives
	 * from it comes out as exactly zero.
	 */
	private static long doCrrentUtcTimeMillis(Data d, long systemTimeMillis) {
		final long elapsed = SystemClock.elapsedRealtime();
		final long result = elapsed + d.getElapsedRealtimeOffset();
		return ((d.elapsedRealtimeTimestamp <= elapsed) && result > 1262304000000L ) ? result : systemTimeMillis;

	}

	/**
	 * Returns false for null or unchanged snapshots; otherwise the swap and the dirty mark happen
	 * together under ioLock, so save sees them as a pair.
	 */
	private boolean setData(Data d) {
		if (d == null)
			return false;

		synchronized (ioLock) {
			Data old = data;
			if (old.dataEquals(d))
				return false;
			data = d;
			dirty = true;
		}
		return true;
	}

	/**
	 * Trusts the wall clock completely. E.g. system time 1,700,000,000,000 with elapsed 3,600,000
	 * gives an anchor of 1,699,996,400,000 and a currentTimeOffset of 0.
	 */
	private static Data fromInternalClock() {
		long currentTimeMillis = System.currentTimeMillis();
		long elapsedRealtime = SystemClock.elapsedRealtime();
		return new Data(ACCURACY_INTERNAL_CLOCK, currentTimeMillis - elapsedRealtime, elapsedRealtime, 0, currentTimeMillis);
	}

	/**
	 * A missing file is ignored, and other failures are only logged, leaving the current snapshot.
	 * dirty ends true only if doInit altered the stored data.
	 */
	public void load() {
		try {
			synchronized (ioLock) {
				Data d = doLoad();
				init(d);
				dirty = !data.dataEquals(d);
			}
		} catch (FileNotFoundException e) {
		} catch (Exception e) {
			Wlg.w(TAG, "Failed to open file: " + e.getMessage());
		}

	}

	/**
	 * Reads fields in doSave's order. A wrong sanity value, version or accuracy throws
	 * IOException, and a short file fails in the reads; both streams are closed in every case.
	 */
	private Data doLoad() throws FileNotFoundException, IOException {
		Data result;
		FileInputStream fis = ctx.openFileInput(FILE_NAME);
		DataInputStream dis = null;
		try {
			dis = new DataInputStream(fis);
			int sanity = dis.readInt();
			if (sanity != SANITY)
				throw new IOException("corrupt");

			int ver = dis.readInt();
			if (ver != VERSION)
				throw new IOException("not supported");

			int accuracy = dis.readInt();
			switch (accuracy) {
			case ACCURACY_NONE:
			case ACCURACY_INTERNAL_CLOCK:
			case ACCURACY_SERVER_TIME_AFTER_BOOT:
            case ACCURACY_SERVER_TIME_AFTER_TIME_CHANGE:
			case ACCURACY_SERVER_TIME_AFTER_LOAD:
			case ACCURACY_SERVER_TIME:
				break;
			default:
				throw new IOException("corrupt");
			}
			long elapsedRealtimeOffset = dis.readLong();
			long elapsedRealtimeTimestamp = dis.readLong();
			long currentTimeOffset = dis.readLong();
			long currentTimeTimestamp = dis.readLong();
			result = new Data(accuracy, elapsedRealtimeOffset, elapsedRealtimeTimestamp, currentTimeOffset, currentTimeTimestamp);
		} finally {
			IOUtils.closeStreams(dis, fis);
		}

		return result;
	}

	/**
	 * dirty is cleared only after doSave returns, so a failed write leaves it set for the next
	 * call; failures are logged, not thrown.
	 */
	public void save(boolean force) {
		try {
			synchronized (ioLock) {
				if (force || dirty) {
					doSave(data);
					dirty = false;
				}
			}
		} catch (Exception e) {
			Wlg.w(TAG, "Failed to save file: " + e.getMessage());
		}
	}

	/**
	 * The first int of the file; doLoad rejects any file that starts with another value.
	 */
	private static final int SANITY = -200133474;
	private static final int VERSION = 0;
	private static final String FILE_NAME = "clock.dat";

	/*
	 * File layout: int sanity; int version; int accuracy; long elapsedRealtimeOffset; long elapsedRealtimeTimestamp;
	 * long currentTimeOffset; long currentTimeTimestamp;
	 */

	private void doSave(Data d) throws IOException {
		// MODE_PRIVATE replaces the file. The field order must match doLoad.
		FileOutputStream fos = ctx.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
		DataOutputStream dos = null;
		try {
			dos = new DataOutputStream(fos);
			dos.writeInt(SANITY);
			dos.writeInt(VERSION);
			dos.writeInt(d.accuracy);
			dos.writeLong(d.elapsedRealtimeOffset);
			dos.writeLong(d.elapsedRealtimeTimestamp);
			dos.writeLong(d.currentTimeOffset);
			dos.writeLong(d.currentTimeTimestamp);
		} finally {
			IOUtils.closeStreams(dos, fos);
		}
	}

	/**
	 * A null snapshot falls back to the internal clock; any other goes through doInit's checks.
	 */
	private void init(Data d) {
		if (d == null) {
			initFromInternalClock();
		} else {
			doInit(d);
		}
	}

	/**
	 * Only valid server-derived snapshots are reused. If elapsed realtime and the wall clock have
	 * advanced together since the save, the anchor is kept as is when both offsets agree within 10
	 * s. Otherwise the anchor is kept with ACCURACY_SERVER_TIME_AFTER_LOAD and a fresh
	 * currentTimeOffset.
	 */
	private void doInit(Data d) {
		Data newData = null;

		long currentTimeMillis = System.currentTimeMillis();
		long elapsedRealtime = SystemClock.elapsedRealtime();

		if (d.isValid() && d.accuracy > ACCURACY_INTERNAL_CLOCK) {
			// E.g. saved at elapsed 100,000 and wall time T, and now at elapsed 160,000: the wall
			// clock should read T+60,000, and it must be within 30,000 of that.
			long elapsedOffset = elapsedRealtime - d.elapsedRealtimeTimestamp;
			long elapsedPredictedCurrent = d.currentTimeTimestamp + elapsedOffset;
			if (elapsedOffset >= 0 && Math.abs(elapsedPredictedCurrent - currentTimeMillis) <= 30000L) {
				// seems time wasn't changed
				long utc2current = elapsedRealtime + d.elapsedRealtimeOffset;
				if (utc2current >= 1262304000000L) { // == 2010-01-01
					long current2utc = currentTimeMillis - d.currentTimeOffset;
					if (Math.abs(utc2current - current2utc) <= 10000L) {
						newData = d;
					} else {
						utc2current = elapsedRealtime + d.elapsedRealtimeOffset;
						newData = new Data(ACCURACY_SERVER_TIME_AFTER_LOAD, d.elapsedRealtimeOffset, elapsedRealtime, currentTimeMillis - utc2current, currentTimeMillis);
					}
				}
			}

			// A stored currentTimeOffset of at most 172,800,000 ms (two days) lets the anchor be
			// rebuilt from the wall clock minus that offset; the new currentTimeOffset then equals
			// the stored one.
			if (null == newData && elapsedRealtime + currentTimeMillis >= d.currentTimeTimestamp && d.currentTimeOffset <= 172800000L) {
				long current2utc = currentTimeMillis - d.currentTimeOffset;
				newData = new Data(ACCURACY_SERVER_TIME_AFTER_BOOT, current2utc - elapsedRealtime, elapsedRealtime, currentTimeMillis - current2utc, currentTimeMillis);
			}
		}
		// Any snapshot that cannot be reused falls back to the internal clock.
		if (newData == null) {
			newData = fromInternalClock();
		}
		setData(newData);
	}

	/**
	 * Immutable snapshot, so the clock's state can change only by replacing it; clone copies the
	 * primitive fields.
	 */
	public static final class Data implements Cloneable {
		private final int accuracy;
		/**
		 * UTC minus elapsedRealtime, the anchor; currentTimeOffset is system time minus UTC, and
		 * the timestamps are elapsedRealtime and system time when the values were taken.
		 */
		public final long elapsedRealtimeOffset;
		public final long elapsedRealtimeTimestamp;
		public final long currentTimeOffset;
		public final long currentTimeTimestamp;

		public Data(int accuracy, long elapsedRealtimeOffset, long elapsedRealtimeTimestamp, long currentTimeOffset, long currentTimeTimestamp) {
			super();
			this.accuracy = accuracy;
			this.elapsedRealtimeOffset = elapsedRealtimeOffset;
			this.elapsedRealtimeTimestamp = elapsedRealtimeTimestamp;
			this.currentTimeOffset = currentTimeOffset;
			this.currentTimeTimestamp = currentTimeTimestamp;
		}

		public int getAccuracy() {
			return accuracy;
		}

		public final long getElapsedRealtimeOffset() {
			return elapsedRealtimeOffset;
		}

		public final long getElapsedRealtimeTimestamp() {
			return elapsedRealtimeTimestamp;
		}

		public final long getCurrentTimeOffset() {
			return currentTimeOffset;
		}

		public final long getCurrentTimeTimestamp() {
			return currentTimeTimestamp;
		}

		/**
		 * currentTimeOffset is not checked, so it may be negative when the wall clock runs behind
		 * UTC.
		 */
		public boolean isValid() {
			if (accuracy <= 0)
				return false;
			if (elapsedRealtimeOffset < 0)
				return false;
			if (elapsedRealtimeTimestamp < 0)
				return false;
			if (currentTimeTimestamp < 0)
				return false;
			return true;
		}

		/**
		 * Hashes the same five fields that dataEquals compares, folding each long's halves
		 * together, so equal snapshots hash alike.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + accuracy;
			result = prime * result + (int) (currentTimeOffset ^ (currentTimeOffset >>> 32));
			result = prime * result + (int) (currentTimeTimestamp ^ (currentTimeTimestamp >>> 32));
			result = prime * result + (int) (elapsedRealtimeOffset ^ (elapsedRealtimeOffset >>> 32));
			result = prime * result + (int) (elapsedRealtimeTimestamp ^ (elapsedRealtimeTimestamp >>> 32));
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof Data))
				return false;

			Data other = (Data) obj;

			return dataEquals(other);
		}

		public boolean dataEquals(Data other) {
			if (this == other)
				return true;
			if (other == null)
				return false;
			if (accuracy != other.accuracy)
				return false;
			if (currentTimeOffset != other.currentTimeOffset)
				return false;
			if (currentTimeTimestamp != other.currentTimeTimestamp)
				return false;
			if (elapsedRealtimeOffset != other.elapsedRealtimeOffset)
				return false;
			if (elapsedRealtimeTimestamp != other.elapsedRealtimeTimestamp)
				return false;
			return true;
		}

		/**
		 * Accuracy must match, but the check allows 20 s in currentTimeOffset, 10 s in the anchor
		 * and a day in each timestamp. E.g. two readings whose anchors are 5 s apart, taken an
		 * hour apart, count as equal.
		 */
		public boolean equalsWithThreshold(Data other) {
			if (this == other)
				return true;
			if (other == null)
				return false;
			if (accuracy != other.accuracy)
				return false;
			if (Math.abs(currentTimeOffset - other.currentTimeOffset) > 20000L)
				return false;
			if (Math.abs(currentTimeTimestamp - other.currentTimeTimestamp) > 24 * 60 * 60 * 1000L)
				return false;
			if (Math.abs(elapsedRealtimeOffset - other.elapsedRealtimeOffset) > 10000L)
				return false;
			if (Math.abs(elapsedRealtimeTimestamp - other.elapsedRealtimeTimestamp) > 24 * 60 * 60 * 1000L)
				return false;
			return true;
		}

		@Override
		public Data clone() {
			Data result;
			try {
				result = (Data) super.clone();
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException("clone should be supported");
			}
			return result;
		}
	}

}
