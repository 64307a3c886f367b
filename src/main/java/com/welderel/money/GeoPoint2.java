package com.welderel.money;

import android.location.Address;
import android.location.Location;

import com.welderel.utils.DataStreams;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Immutable point. The no-argument constructor marks it invalid, with both coordinates 0.
 */
public final class GeoPoint2 {
	private final boolean valid;
	private final double latitude;
	private final double longitude;

	public GeoPoint2() {
		this(false, 0, 0);
	}

	public GeoPoint2(boolean valid, double latitude, double longitude) {
		this.valid = valid;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public static GeoPoint2 fromAddress(Address a) {
		return a != null && a.hasLongitude() && a.hasLatitude() ? new GeoPoint2(true, a.getLatitude(), a.getLongitude()) : new GeoPoint2();
	}

	public static GeoPoint2 fromLocation(Location l) {
		return l == null ? new GeoPoint2() : new GeoPoint2(true, l.getLatitude(), l.getLongitude());
	}

	/**
	 * Returns null when the leading flag records a null point. Fields are read in the order write
	 * puts them.
	 */
	public static GeoPoint2 read(DataInput in) throws IOException {
		GeoPoint2 point = null;
		if (DataStreams.readBoolean(in)) {
			boolean valid = DataStreams.readBooleanByte(in);
			double latitude = in.readDouble();
			double longitude = in.readDouble();
			point = new GeoPoint2(valid, latitude, longitude);
		}
		return point;
	}

	/**
	 * Writes a null flag, then valid, latitude and longitude. This order must stay in step with
	 * read.
	 */
	public static void write(GeoPoint2 point, DataOutput out) throws IOException {
		if (DataStreams.writeNullable(out, point)) {
			DataStreams.writeBoolean(out, point.isValid());
			out.writeDouble(point.getLatitude());
			out.writeDouble(point.getLongitude());
		}
	}

	public static boolean isValidPoint(GeoPoint2 point) {
		return point != null && point.isValid();
	}

	public boolean isValid() {
		return valid;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
