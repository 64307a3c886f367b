package com.welderel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

/**
 * Shades the part of the world where it is night now, over the whole-world map of
 * DayNightMapActivity. The shade follows the sun: the map is redrawn once a minute through the
 * activity's handler.
 */
class DayNightOverlay extends Overlay {
	private static final long REFRESH_MILLIS = 60 * 1000L;
	private static final double MAX_LATITUDE = Math.toRadians(85);

	private final Handler handler;
	private final Paint nightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private MapView mapView;
	private final Runnable refresh = new Runnable() {
		@Override
		public void run() {
			if (mapView != null) {
				mapView.invalidate();
			}
		}
	};

	DayNightOverlay(Context context, Handler handler) {
		this.handler = handler;
		nightPaint.setColor(Color.argb(96, 0, 0, 32));
		nightPaint.setStyle(Paint.Style.FILL);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (shadow) {
			return;
		}
		this.mapView = mapView;
		int width = canvas.getWidth();
		int height = canvas.getHeight();
		double[] sun = getSubsolarPoint(System.currentTimeMillis());
		double declination = sun[0];
		// With the sun north of the equator the night covers the south pole, and the other way round.
		float edgeY = declination > 0 ? height : 0;
		Path night = new Path();
		night.moveTo(0, edgeY);
		for (int x = 0; x <= width; x += 4) {
			double longitude = Math.toRadians(x * 360.0 / width - 180);
			double terminator = Math.atan(-Math.cos(longitude - sun[1]) / Math.tan(declination));
			night.lineTo(x, toY(terminator, height));
		}
		night.lineTo(width, edgeY);
		night.close();
		canvas.drawPath(night, nightPaint);
		handler.removeCallbacks(refresh);
		handler.postDelayed(refresh, REFRESH_MILLIS);
	}

	/** Mercator y of a latitude (radians), the world from 85S to 85N filling the height. */
	private static float toY(double latitude, int height) {
		double lat = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude));
		double max = Math.log(Math.tan(Math.PI / 4 + MAX_LATITUDE / 2));
		return (float) ((1 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / max) * height / 2);
	}

	/** The sun's declination and the longitude where it stands overhead, in radians. */
	static double[] getSubsolarPoint(long utcMillis) {
		double n = utcMillis / 86400000.0 + 2440587.5 - 2451545.0;
		double meanLongitude = Math.toRadians((280.460 + 0.9856474 * n) % 360);
		double meanAnomaly = Math.toRadians((357.528 + 0.9856003 * n) % 360);
		double eclipticLongitude = meanLongitude + Math.toRadians(1.915 * Math.sin(meanAnomaly) + 0.020 * Math.sin(2 * meanAnomaly));
		double obliquity = Math.toRadians(23.439 - 0.0000004 * n);
		double declination = Math.asin(Math.sin(obliquity) * Math.sin(eclipticLongitude));
		double rightAscension = Math.atan2(Math.cos(obliquity) * Math.sin(eclipticLongitude), Math.cos(eclipticLongitude));
		double siderealTime = Math.toRadians((280.46061837 + 360.98564736629 * n) % 360);
		double longitude = rightAscension - siderealTime;
		longitude = Math.atan2(Math.sin(longitude), Math.cos(longitude));
		return new double[] { declination, longitude };
	}
}
