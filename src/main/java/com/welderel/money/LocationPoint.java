/*
 * Immutable latitude and longitude pair with a validity flag; the no-argument form is an invalid
 * point at 0,0. A point built from an Address is valid only when both coordinates are present, and
 * one built from a Location is valid when the location is non-null. Points are written to and read
 * from data streams with a leading null marker.
 */
package com.welderel.money;

import android.location.Address;
import android.location.Location;

import com.welderel.utils.DataStreams;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class LocationPoint {
	private final boolean valid;
	private final double latitude;
	private final double longitude;

	public LocationPoint() {
		this(false, 0, 0);
	}

	public LocationPoint(boolean valid, double latitude, double longitude) {
		this.valid = valid;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public static LocationPoint fromAddress(Address a) {
		return a != null && a.hasLongitude() && a.hasLatitude() ? new LocationPoint(true, a.getLatitude(), a.getLongitude()) : new LocationPoint();
	}

	public static LocationPoint fromLocation(Location l) {
		return l == null ? new LocationPoint() : new LocationPoint(true, l.getLatitude(), l.getLongitude());
	}

	/**
	 * Reads a presence flag, then the validity flag, latitude and longitude, in the order write
	 * uses; an absent point returns null.
	 */
	public static LocationPoint read(DataInput in) throws IOException {
		LocationPoint point = null;
		if (DataStreams.readBoolean(in)) {
			boolean valid = DataStreams.readBooleanByte(in);
			double latitude = in.readDouble();
			double longitude = in.readDouble();
			point = new LocationPoint(valid, latitude, longitude);
		}
		return point;
	}

	/**
	 * writeNullable writes the presence marker, and the fields follow only when it returns true.
	 */
	public static void write(LocationPoint point, DataOutput out) throws IOException {
		if (DataStreams.writeNullable(out, point)) {
			DataStreams.writeBoolean(out, point.isValid());
			out.writeDouble(point.getLatitude());
			out.writeDouble(point.getLongitude());
		}
	}

	/**
	 * A null point counts as not valid.
	 */
	public static boolean isValidPoint(LocationPoint point) {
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
