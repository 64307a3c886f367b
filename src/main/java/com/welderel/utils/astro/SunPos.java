package com.welderel.utils.astro;

/**
 * The sun's right ascension and declination, in degrees, at a Julian time; with apparent set,
 * corrected for nutation and aberration.
 */
public class SunPos {

	private final double ra;
	private final double dec;

	public SunPos(double jd, boolean apparent) {
		// Julian centuries since 1900 January 0.5
		double t = (jd - 2415020.0) / 36525.0;
		double t2 = t * t;
		double l = Astro.fixangle(279.69668 + 36000.76892 * t + 0.0003025 * t2);
		double m = Astro.fixangle(358.47583 + 35999.04975 * t - 0.000150 * t2 - 0.0000033 * t2 * t);
		double e = 0.01675104 - 0.0000418 * t - 0.000000126 * t2;
		double ea = Astro.kepler(m, e);
		double v = Astro.fixangle(2 * Astro.rtd(Math.atan(Math.sqrt((1 + e) / (1 - e)) * Math.tan(ea / 2))));
		// true longitude and obliquity of the ecliptic
		double theta = l + v - m;
		double eps = 23.452294 - 0.0130125 * t - 0.00000164 * t2 + 0.000000503 * t2 * t;
		if (apparent) {
			double omega = Astro.fixangle(259.18 - 1934.142 * t);
			theta = theta - 0.00569 - 0.00479 * Math.sin(Astro.dtr(omega));
			eps += 0.00256 * Math.cos(Astro.dtr(omega));
		}
		ra = Astro.fixangle(Astro.rtd(Math.atan2(Math.cos(Astro.dtr(eps)) * Math.sin(Astro.dtr(theta)), Math.cos(Astro.dtr(theta)))));
		dec = Astro.rtd(Math.asin(Math.sin(Astro.dtr(eps)) * Math.sin(Astro.dtr(theta))));
	}

	public double getRA() {
		return ra;
	}

	public double getDec() {
		return dec;
	}
}
