package com.welderel.utils.astro;

import java.util.Calendar;

/**
 * Sun position and day/night terminator calculations.
 */
public class Astro {

	/**
	 * Number of steps the terminator sweep takes across 180 degrees.
	 */
	public static final int TERMINC = 100;
	public static final int PROJ_INTERVAL = 600000;
	public static final double EPSILON = 0.000001;
	
	/**
	 * Returns 1.0, 0.0 or -1.0 for positive, zero and negative input.
	 */
	public static final double sgn(double a) {
		return ( (a >= 0.0) ? ( (a > 0.0) ? 1 : 0 ) : -1.0 );
	}
	
	public static final double dtr(double x) {
		return x * (Math.PI / (double)180);
	}
	
	public static final double rtd(double x) {
		return x / (Math.PI / (double)180);
	}
	
	/**
	 * Return range reduced angle.
	 * @param a an angle
	 * @return the angle, forced into the range [0, 360)
	 */
	public static final double fixangle(double a) {
		// Example: -30 gives -30 - 360 * (-1) = 330, and 720 gives 0.
		return (a - 360.0 * (Math.floor(a / 360.0)));
	}
	
	/**
	 * Solves e - ecc * sin(e) = m by Newton's method, starting from e = m. Takes m in degrees but
	 * returns e in radians.
	 */
	public static final double kepler(double m, double ecc) {
		m = dtr(m);
		double e = m; 
		double delta = 0;
		do {
			delta = e - ecc * Math.sin(e) - m;
			e -= delta / ( 1 - ecc * Math.cos(e) );
		} while (Math.abs(delta) > Astro.EPSILON);
		return e;
	}
	
	/**
	 * Day number of the given date.
	 * @param ut Time
	 * @return Julian date
	 */
	public static final long jdate(Calendar ut) {
		long yy = ut.get(Calendar.YEAR);
		long mm = ut.get(Calendar.MONTH) + 1;
		
		if (mm > 2) {
			mm -= 3;
		} else {
			mm += 9;
			--yy;
		}
		
		long c = yy / 100;
		yy -= 100 * c;
		long jdate = ut.get(Calendar.DAY_OF_MONTH) + (146097 * c) / 4 + (1461 * yy) / 4 + (153 * mm + 2) / 5 + 1721119;
		return jdate;
	}
	
	public static final double jtime(Calendar ut) {
		// At 12:00:00 the day fraction is 0.5, so the result equals jdate(ut).
		return (jdate(ut) - 0.5 + ((ut.get(Calendar.HOUR_OF_DAY) * 60 + (ut.get(Calendar.MINUTE))) * 60 + ut.get(Calendar.SECOND)) / 86400.0);
	}
	
	public static final double gmst(double jd) {
		// The start of the day holding jd: jd rounded down to a value with a .5 fraction.
		double d = Math.floor(jd + 0.5) - 0.5;
		double tg = (d - 2415020.0) / 36525.0;
		double theta = 6.6460656 + 2400.051262 * tg + 0.00002581 * tg * tg;
		theta += 24.0 * ((jd + 0.5) - Math.floor(jd + 0.5)) * 1.002737908;
		// Reduced into [0, 24) hours, the same way fixangle reduces degrees.
		return theta - (24.0 * Math.floor(theta / 24.0));
	}
	
	/**
	 * Computes, for each row of a map, the horizontal extent of the illuminated area for a given declination.
	 * @param width map width.
	 * @param height map height.
	 * @param dec declination.
	 * @return terminator map.
	 */
	public static final short[] project_illumination(int width, int height, double dec) {
		// Per row, the half-width in columns of the lit span. -1 means no terminator point reached
		// that row.
		short[] light = new short[height];
		
		for (int y = 0; y < height; ++y) {
			light[y] = -1;
		}
		
		int sx = 0, sy = 0;
		
		double sin_d = Math.sin(-dtr(dec));
		double cos_d = Math.cos(-dtr(dec));
		
		boolean firstPoint = true;
		
		// The 0.001 slack keeps the step at PI / 2 despite rounding, giving TERMINC + 1 points.
		for (double phi = -Math.PI / 2; phi <= Math.PI / 2 + 0.001; phi += Math.PI / TERMINC) {
			double x = -sin_d * Math.sin(phi);
			double y = Math.cos(phi);
			double z = cos_d * Math.sin(phi);
			
			double d = y == 0.0 && x == 0.0 ? (double)0 : rtd(Math.atan2(y, x));
			double l = rtd(Math.asin(z));
			
			int x0 = (int)(d * (width / 360.0));
			// With height 180, l = 0 gives row 90 and l = 90 gives row 0.
			int y0 = (int)((double)height - (l + 90.0) * (height / 180.0));
			
			if (firstPoint) {
				sx = x0;
				sy = y0;
				
				firstPoint = false;
			}
			else {
				if(sy == y0) {
					light[height - 1 - y0] = (short)((x0 == 0) ? 1 : x0);
				}
				else {
					// Columns moved per row. Rows between the two points are filled by rounded
					// linear interpolation. Row y0 is left to the next segment.
					double xinc = (double)(x0 - sx) / (double)(y0 - sy);
					
					for(int y2 = sy; y2 != y0; y2 += sgn(y0 - sy)) {
						int xx = (int)((double)sx + Math.floor((double)(y2 - sy) * xinc + 0.5));
						light[height - 1 - y2] = (short)((xx == 0) ? 1 : xx);
					}
				}
				
				sx = x0;
				sy = y0;
			}
		}
		
		int y = 0, starty = 0, incy = 0;
		
		if (dec < 0) {
			starty = height - 1;
			incy = -1;
		}
		else {
			starty = 0;
			incy = 1;
		}
		
		y = starty;
		
		while (y != height / 2) {
			// Rows from the lit pole up to the first terminator point are fully illuminated
			if (light[y] == -1) {
				y += incy;
			}
			else {
				while ( true ) {
					// width / 2 is the largest wrapped distance the caller tests, so the whole row
					// reads as lit.
					light[y] = (short)(width / 2);
					
					if (y == starty) {
						return ( light );
					}
					else {
						y-= incy;
					}
				}
			}
		}
		
		 return ( light );
	}
}
