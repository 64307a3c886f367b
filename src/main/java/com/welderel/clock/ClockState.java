/*
 * Immutable snapshot of a clock calibration, with a type code, an offset, the elapsed realtime and
 * system clock reading when sampled, and a wallTime that PersistentClock fills with the difference
 * between the system clock and its estimate. sameAs, equals and hashCode all use the same five
 * fields, so states that are equal also hash alike. isCloseTo is a looser match that allows a
 * tolerance on each field.
 */
package com.welderel.clock;

public final class ClockState implements Cloneable {
	final int clockType;
	public final long offset;
	public final long elapsedAtSample;
	public final long wallTime;
	public final long sampleTime;

	public ClockState(int clockType, long offset, long elapsedAtSample, long wallTime, long sampleTime) {
		this.clockType = clockType;
		this.offset = offset;
		this.elapsedAtSample = elapsedAtSample;
		this.wallTime = wallTime;
		this.sampleTime = sampleTime;
	}

	public final long getOffset() {
		return offset;
	}

	public boolean sameAs(ClockState other) {
		if( this == other ) {
			return true;
		} else if( other == null ) {
			return false;
		} else if( this.clockType != other.clockType ) {
			return false;
		} else if( this.wallTime != other.wallTime ) {
			return false;
		} else if( this.sampleTime != other.sampleTime ) {
			return false;
		} else if( this.offset != other.offset ) {
			return false;
		} else if( this.elapsedAtSample != other.elapsedAtSample ) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * wallTime is not checked, since it may hold a negative difference; a clockType of 0 or less
	 * fails.
	 */
	public boolean isValid() {
		return clockType > 0 && offset >= 0 && elapsedAtSample >= 0 && sampleTime >= 0;
	}

	/**
	 * Tolerances are wallTime within 20 s, offset within 10 s, and sampleTime and elapsedAtSample
	 * each within one day; clockType must match exactly.
	 */
	public boolean isCloseTo(ClockState other) {
		if( this == other ) {
			return true;
		} else if( other == null ) {
			return false;
		} else if( this.clockType != other.clockType ) {
			return false;
		} else if( Math.abs(this.wallTime-other.wallTime) > 20*1000 ) {
			return false;
		} else if( Math.abs(this.sampleTime-other.sampleTime) > 24*3600*1000 ) {
			return false;
		} else if( Math.abs(this.offset-other.offset) > 10*1000 ) {
			return false;
		} else if( Math.abs(this.elapsedAtSample-other.elapsedAtSample) > 24*3600*1000 ) {
			return false;
		} else {
			return true;
		}
	}


	/**
	 * All fields are primitives, so Object.clone gives a full field-for-field copy; the exception
	 * cannot arise because the class implements Cloneable.
	 */
	public ClockState copy() {
		try {
			return (ClockState)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException("clone should be supported");	
		}
	}

	@Override
	public Object clone() {
		return copy();
	}

	@Override
	public boolean equals(Object other) {
		if( this == other ) {
			return true;
		} else if( !(other instanceof ClockState) ) {
			return false;
		}
		return sameAs((ClockState)other);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + clockType;
		result = prime * result
				+ (int) (wallTime ^ (wallTime >>> 32));
		result = prime * result
			+ (int) (sampleTime ^ (sampleTime >>> 32));
		result = prime * result
				+ (int) (offset ^ (offset >>> 32));
		result = prime * result
				+ (int) (elapsedAtSample ^ (elapsedAtSample >>> 32));
		return result;
	}
}
