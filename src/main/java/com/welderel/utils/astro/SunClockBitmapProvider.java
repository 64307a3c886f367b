/*
 * Renders a day/night shadow overlay as an ARGB pixel bitmap for a map of the given size.
 * getBitmap keeps one bitmap and one pixel buffer and rebuilds both only when the size changes or
 * no bitmap exists yet. To rebuild, update finds the sun's longitude from Julian time, sidereal
 * time and the sun's right ascension. It then shades each pixel whose wrapped horizontal distance
 * from that longitude is greater than the row's lit half-width from Astro.project_illumination.
 */
package com.welderel.utils.astro;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Calendar;
import java.util.TimeZone;

public class SunClockBitmapProvider {
	
	private static final String TAG = SunClockBitmapProvider.class.getCanonicalName();
	
	/**
	 * GMT calendar set to the current instant in the constructor and not advanced anywhere in this
	 * class, so every rebuilt bitmap shows that same moment.
	 */
	private Calendar mCalendar;
	private int mWidth;
	private int mHeight;
	private int[] mPixels;
	private int mShadowColor;
	private Bitmap mBitmap;
	
	public SunClockBitmapProvider() {
		mCalendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		mShadowColor = Color.argb(100, 0, 0, 0);
	}
	
	/**
	 * Synchronized so a caller cannot recycle or replace the cached bitmap while another caller is
	 * still filling it.
	 */
	public synchronized Bitmap getBitmap(int width, int height) {
		if ( ( mWidth != width ) || ( mHeight != height ) ||
				( mBitmap == null ) ) {
			mWidth = width; mHeight = height;
			
			mPixels = new int[mWidth * mHeight];
			
			if (mBitmap != null) {
				// The previous bitmap is recycled here, so a caller must not keep drawing a bitmap
				// returned before a size change.
				mBitmap.recycle();
			}
			
			mBitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
			
			mPixels = update(mCalendar, mShadowColor, width, height, mPixels);
			
			mBitmap.setPixels(mPixels, 0, mWidth, 0, 0, mWidth, mHeight);
		}
		
		return mBitmap;
	}
	
	public int[] update(Calendar calendar, int shadowColor, int width, int height, int[] pixels) {
		double jd = Astro.jtime(calendar);
		
		// Sun's position at given time
		SunPos sun_pos_utc = new SunPos(jd, false);
		
		// Greenwich mean sidereal time, in hours
		double gmst = Astro.gmst(jd); 
		
		short[] light = Astro.project_illumination(width, height, sun_pos_utc.getDec());
		
		// Note that this matrix has 0,0 in the upper left corner
		double x_centre_sun = 180 + (sun_pos_utc.getRA() - (360.0 / 24.0) * gmst);
		
		// Wraps the offset into [0, 360), e.g. right ascension 30 and sidereal time 20 h give 180
		// + 30 - 300 = -90, which becomes 270.
		x_centre_sun = Astro.fixangle(x_centre_sun);
		
		// Maps degrees to a column, e.g. 270 degrees on a 720-pixel-wide map lands at column 540.
		int xpos_sun = (int)( (width * x_centre_sun) / 360.0 );
		
		for (int y = 0; y < height; ++y) {
			for (int x = 0; x < width; ++x) {
				int position = y * width + x;
				int value = 0x00000000; // Max visibility
				int dist = Math.abs(x - xpos_sun);
				
				// Horizontal distance wraps around the map edge
				if (dist > width / 2) {
					// For example, with width 720, x 10 and the sun at 700, the raw distance 690
					// becomes 30.
					dist = width - dist;
				}
				
				// A row still holding -1 from project_illumination has no lit span, so every pixel
				// in it is shaded.
				if (dist <= light[y]) {
					value = 0x00000000; // Max visibility
				}
				else {
					value = shadowColor;
				}
				
				pixels[position] = value;
			}
		}
		
		return pixels;
	}
}
