/*
 * Estimates the current time as SystemClock.elapsedRealtime plus an offset held in a ClockState,
 * and persists that calibration to a private file for later runs. updateState swaps the state
 * under lock and sets dirty only when it differs; save writes it, and restore loads it and
 * reconciles it with the present clocks. recordServerTime installs a calibration from a supplied
 * time, and checkDrift re-records the difference to the system clock. The TimeSource readers use
 * the volatile state without locking and fall back to System.currentTimeMillis when sanity checks
 * fail.
 */
package com.welderel.clock;

import android.content.Context;
import android.os.SystemClock;

import com.galletix.utils.DateUtils2;
import com.welderel.utils.DataStreams;
import com.welderel.utils.DebugLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Provides a time source that can persist to disk for reuse after application restarts
 */
public class PersistentClock implements TimeSource{ 
	private static final String LOG_TAG = PersistentClock.class.getSimpleName();
	private final Context context;
	/**
	 * Replaced as a whole and never mutated; volatile so readers see the latest state without
	 * taking lock.
	 */
	private volatile ClockState state;
	/**
	 * Set when the state changes and cleared after a successful write, so save(false) skips
	 * unchanged states.
	 */
	private volatile boolean dirty = false;
	private final Object lock = new Object();

	private PersistentClock(Context c) {
		if( c == null ) {
			throw new IllegalArgumentException("context may not be null");
		}
		context = c;
		state = createDefaultState();
		dirty = false;
	}

	/**
	 * elapsedRealtime counts from boot, so a sample elapsed time above the current one means a
	 * reboot. Example: elapsedAtSample 90,000 with elapsedRealtime now 3,000 returns the system
	 * clock instead of the estimate.
	 */
	private static long estimateTime(ClockState st) {
		// we take sanity checks seriously
		long baseTime = SystemClock.elapsedRealtime();
		long estimatedTime = st.getOffset()+baseTime;
		if( st.elapsedAtSample > baseTime || estimatedTime <= 1262304000000L) {
			// something gone wrong
			return System.currentTimeMillis();
		}
		return estimatedTime;
	}

	private static long adjustedTime(ClockState st, long fallbackTime) {
		// we take sanity checks seriously
		long baseTime = SystemClock.elapsedRealtime();
		long estimatedTime = st.getOffset()+baseTime;
		if( st.elapsedAtSample > baseTime || estimatedTime <= 1262304000000L ) {
			// something gone wrong
			return fallbackTime;
		}
		return estimatedTime;
	}

	public static PersistentClock create(Context c) {
		return new PersistentClock(c);
	}

	/**
	 * Returns true only when st differs in some field; a null or identical state leaves state and
	 * dirty untouched.
	 */
	private boolean updateState(ClockState st) {
		boolean result = false;
		if( st != null) {
			synchronized(lock) {
				if( !this.state.sameAs(st) ) {
					this.state = st;
					dirty = true;
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * The layout is marker int, version int, clockType int, then offset, elapsedAtSample, wallTime
	 * and sampleTime as longs. loadState reads the same order, so both must change together.
	 */
	private void saveState(ClockState state) throws IOException {
		FileOutputStream file = context.openFileOutput("clock.dat", Context.MODE_PRIVATE);
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(file);
			out.writeInt(-200133474);
			// version
			out.writeInt(0);
			// properties
			out.writeInt(state.clockType);
			out.writeLong(state.offset);
			out.writeLong(state.elapsedAtSample);
			out.writeLong(state.wallTime);
			out.writeLong(state.sampleTime);
		} finally {
			DataStreams.closeBoth(out, file);
		}
	}

	private void applyState(ClockState st) {
		if( st == null ) {
			resetState();
		} else {
			reconcileState(st);
		}
	}

	private void reconcileState(ClockState state) {
		long nowLegacyWallTime = System.currentTimeMillis();
		long nowElapsedTime = SystemClock.elapsedRealtime();
		ClockState adjustedState = null;
		if( state.isValid() && state.clockType > 40 ) {
			// okay, we can use it if it is close to wall time
			long nowCalculatedWallTime = state.sampleTime + (nowElapsedTime - state.elapsedAtSample);
			// A non-negative elapsed difference rules out a reboot since sampling; the stored
			// system clock reading plus elapsed time since sampling must also be within 30 s of
			// the system clock now.
			if( nowElapsedTime-state.elapsedAtSample >= 0 && Math.abs(nowCalculatedWallTime - nowLegacyWallTime) <= 30*1000 ) {
				// looking fine (within 30 seconds)
				// adjust if necessary (must be more than 10 seconds)
				long nowEstimatedTime = nowElapsedTime+state.offset;
				if( nowEstimatedTime >= 1262304000000L ) {
					long sampleTime = nowLegacyWallTime - nowEstimatedTime;
					// The state is kept as is when the estimate matches system clock minus stored
					// difference within 10 s. Otherwise it is re-sampled as type 65 with the same
					// offset, the new difference in wallTime and the system clock as sampleTime.
					if( Math.abs(nowEstimatedTime - (nowLegacyWallTime - state.wallTime)) <= 10*1000 ) {
						adjustedState = state;
					} else {
						// adjust
						adjustedState = new ClockState(65, state.offset, nowElapsedTime, sampleTime, nowLegacyWallTime);
					}
				}
			}
			if( adjustedState == null && nowElapsedTime+nowLegacyWallTime >= state.sampleTime && state.wallTime <= 2*24*3600*1000 ) {
				// rebuild from the stored difference to wall time, limited to 2 days
				fetchedPrelimState: {
	                // Example: system clock 500,000 and stored difference 2,000 give 498,000; with
	                // elapsed realtime 8,000 the offset becomes 490,000 and the difference stays
	                // 2,000.
	                long estimatedSampleWallTime = nowLegacyWallTime - state.wallTime;
	                adjustedState = new ClockState(50, estimatedSampleWallTime-nowElapsedTime, nowElapsedTime, nowLegacyWallTime-estimatedSampleWallTime, nowLegacyWallTime);
	            }
			}
		}
		if( adjustedState == null ) {
			adjustedState = createDefaultState();
		}
		updateState(adjustedState);
	}

	/**
	 * This is type 40 with zero difference, so the estimate equals the system clock now;
	 * reconcileState and checkDrift treat type 40 as not usable and replace it.
	 */
	private static ClockState createDefaultState() {
		long wallTime = System.currentTimeMillis();
		long baseTime = SystemClock.elapsedRealtime();
		return new ClockState(40, wallTime-baseTime, baseTime, 0, wallTime);
	}

	/**
	 * A wrong marker, version or clock type raises IOException, which restore logs; an absent file
	 * surfaces as FileNotFoundException.
	 */
	private ClockState loadState() throws IOException {
		FileInputStream file = context.openFileInput("clock.dat");
		DataInputStream in = null;
		try {
			in = new DataInputStream(file);
			int header = in.readInt();
			if( header != -200133474 ) {
				throw new IOException("corrupt");
			}
			int version = in.readInt();
			if( version != 0 ) {
				throw new IOException("not supported");
			}
			int clockType = in.readInt();
			switch(clockType) {
			case 0:
			case 40:
			case 50:
			case 65:
			case 85:
			case 95:
				long offset = in.readLong();
				long elapsedAtSample = in.readLong();
				long wallTime = in.readLong();
				long sampleTime = in.readLong();
				return new ClockState(clockType, offset, elapsedAtSample, wallTime, sampleTime);
			default:
				throw new IOException("corrupt");
			}
		} finally {
			DataStreams.closeAll(in, file);
		}
	}

	public void resetState() {
		updateState(createDefaultState());
	}

    /**
     * Records estimate of the current wall-clock time. SHOULD USE TRUSTED SOURCE
     * @param baseTime The system base time (elapsed time that device has been up). Must be representative of the time the estimated wall-clock time.
     * @param wallTime The estimated wall-clock time to be matched to the specified base time. Must be representative of the time the baseTime.
     */
    public void recordServerTime(long baseTime, long wallTime) {
        if( wallTime > 1262304000000L && baseTime <= SystemClock.elapsedRealtime() ) {
            // accept server dates (trust server UTC)
            long systemTime = System.currentTimeMillis();
            // Example: baseTime 10,000 and wallTime W give offset W minus 10,000; if the system
            // clock reads W plus 4,000, the stored difference is 4,000.
            ClockState newState = new ClockState(95, wallTime-baseTime, baseTime, systemTime-wallTime, systemTime);
            boolean forceSave = false;
            ClockState old = this.state;
            // A state close to the current one is ignored, so repeated near-identical times cause
            // no writes; otherwise it is stored and written at once.
            if( !old.isCloseTo(newState) ) {
                updateState(newState);
                save(true);
                forceSave = Math.abs(old.offset - newState.offset) > 3*1000;
            }
        }
    }

	/**
	 * The write happens under lock so the state cannot change mid-write; failures are only logged
	 * and dirty stays set.
	 */
	public void save(boolean force) {
		try {
			synchronized(lock) {
				if( force || dirty ) {
					saveState(state);
					dirty = false;
				}
			}
		} catch(Exception ex) {
			DebugLog.logWarning(LOG_TAG, "Failed to save file: "+ex.getMessage());
		}
	}

	/**
	 * Check and fix drift of this clock
	 * @return true is an adjustment was made
	 */
	public boolean checkDrift() {
		boolean result = false;
		synchronized(lock) {
			ClockState old = this.state;
			long wallTime = System.currentTimeMillis();
			long adjustedTime = adjustedTime(old, wallTime);
			long driftBetweenAdjustments = wallTime - adjustedTime;
			if( old.isValid() && old.clockType > 40 ) {
				// The offset is kept so currentMillis does not jump; only a change in difference
				// above 2.5 s is recorded, with fresh sample times.
				if( Math.abs(driftBetweenAdjustments-old.wallTime) > 2500 ) {
					ClockState newState = new ClockState(old.clockType, old.offset, SystemClock.elapsedRealtime(), driftBetweenAdjustments, wallTime);
					updateState(newState);
					result = true;
				}
			} else {
				resetState();
				result = true;
			}
		}
		return result;
	}

	@Override
	public long currentMillis() {
		return estimateTime(state);
	}

	@Override
	public Date currentDate() {
		return new Date(currentMillis());
	}

	@Override
	public Calendar currentCalendar() {
		Calendar result = DateUtils2.getNowCalendar();
		result.setTimeInMillis(currentMillis());
		return result;
	}

	@Override
	public long localMillis() {
		long wallTime = currentMillis();
		TimeZone tx = TimeZone.getDefault();
		// Adds the zone offset in force at that instant, so the result is local clock time counted
		// as if it were UTC.
		int offset = tx.getOffset(wallTime);
		return wallTime+offset;
	}

	@Override
	public Date localDate() {
		return new Date(localMillis());
	}

	@Override
	public Calendar localCalendar() {
		Calendar result = DateUtils2.getNowCalendar();
		result.setTimeInMillis(localMillis());
		return result;
	}

	public void restore() {
		try {
			synchronized(lock) {
				// applyState reconciles the loaded state; dirty is set only when the kept state
				// differs from the file.
				ClockState state = loadState();
				applyState(state);
				dirty = !this.state.sameAs(state);
			}
		} catch (FileNotFoundException e){
			// nothing to restore
		} catch (Exception ex) {
			DebugLog.logWarning(LOG_TAG, "Failed to open file: "+ex.getMessage());
		}
	}
}
