/*
 * Wraps a latitude and longitude in a Google Maps LatLng and keeps it serializable by writing the
 * two doubles by hand, because the LatLng field itself is transient. It also gives the coordinates
 * as integer microdegrees.
 */
package com.welderel.maps;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BaseGeoPoint implements Serializable {
	private static final long serialVersionUID = 3372211469503700478L;
	
	private transient LatLng latLng;

	public BaseGeoPoint(double latitude, double longitude) {
		latLng = new LatLng(latitude, longitude);
	}
	
	/**
	 * Must read in exactly the order writeObject writes: default fields first, then latitude, then
	 * longitude; swapping the two reads would silently swap the coordinates.
	 */
	private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
		stream.defaultReadObject();
		double latitude = stream.readDouble();
		double longitude = stream.readDouble();
		latLng = new LatLng(latitude, longitude);
	}

	private void writeObject(ObjectOutputStream stream) throws IOException {
		stream.defaultWriteObject();
		stream.writeDouble(latLng.latitude);
		stream.writeDouble(latLng.longitude);
	}

	public double getLatitude() {
		return latLng.latitude;
	}

	public int getLatitudeE6() {
		// Scales degrees by one million and rounds, e.g. 51.5074 becomes 51507400; valid latitudes
		// up to 90 and longitudes up to 180 give at most 180000000, which fits in an int.
		return (int) Math.round(latLng.latitude * 1E6);
	}

	public double getLongitude() {
		return latLng.longitude;
	}

	public int getLongitudeE6() {
		return (int) Math.round(latLng.longitude * 1E6);
	}
	
	public LatLng googleLatLng() {
		return latLng;
	}
}
