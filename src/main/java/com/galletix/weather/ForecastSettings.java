/*
 * Holds immutable forecast display choices: the temperature unit, the wind-speed unit, day or
 * night, and a day offset from today. It also provides the static unit conversions that
 * ForecastRecord uses. The binary form is three booleans then an int, written by externalize and
 * read back in the same order by the static read. equals and hashCode cover all four fields.
 */
package com.galletix.weather;

import com.welderel.utils.BinarySerializable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public final class ForecastSettings implements BinarySerializable {
	
	public static double milesToKilometers(double miles) {
		// The float literal is widened to double, so the factor carries float rounding and results
		// differ from an exact 1.609344 in the last digits.
		return 1.609344f * miles;
	}
	
	public static int fahrenheitToCelsius(int fahrenheit) {
		// 5*(f-32) is computed in ints, then divided as a float and rounded to nearest: 100 gives
		// 340/9 = 37.78, returned as 38.
		return Math.round(5 * (fahrenheit - 32) / 9.0f);
	}
	
	public static ForecastSettings read(DataInput in) throws IOException {
		final boolean celsius = in.readBoolean();
		final boolean windSpeedKPH = in.readBoolean();
		final boolean night = in.readBoolean();
		final int offsetFromToday = in.readInt();
		return new ForecastSettings(celsius, windSpeedKPH, night, offsetFromToday);
	}
	
	private final boolean celsius;
	private final boolean windSpeedKph;
	private final boolean night;
	private final int offsetFromToday;
	
	/**
	 * Defaults are Fahrenheit, mph, night and today.
	 */
	public ForecastSettings() {
		this(false, false, true, 0);
	}

	public ForecastSettings(boolean celsius, boolean windSpeedKph, boolean night, int offsetFromToday) {
		super();
		this.celsius = celsius;
		this.windSpeedKph = windSpeedKph;
		this.night = night;
		this.offsetFromToday = offsetFromToday;
	}
	
	public boolean isCelsius() {
		return celsius;
	}

	/**
	 * @return true iff wind speeds are in km/h false for miles/hour
	 */
	public boolean isWindSpeedKph() {
		return windSpeedKph;
	}

	public boolean isNight() {
		return night;
	}

	/**
	 * @return days offset from today
	 */
	public int getOffsetFromToday() {
		return offsetFromToday;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof ForecastSettings)) {
			return false;
		}
		ForecastSettings other = (ForecastSettings) obj;
		if (celsius != other.celsius) {
			return false;
		}
		if (night != other.night) {
			return false;
		}
		if (offsetFromToday != other.offsetFromToday) {
			return false;
		}
		if (windSpeedKph != other.windSpeedKph) {
			return false;
		}
		return true;
	}

	@Override
	public void externalize(DataOutput out) throws IOException {
		out.writeBoolean(celsius);
		out.writeBoolean(windSpeedKph);
		out.writeBoolean(night);
		out.writeInt(offsetFromToday);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 1231 and 1237 are the values Boolean.hashCode uses for true and false.
		result = prime * result + (celsius ? 1231 : 1237);
		result = prime * result + (night ? 1231 : 1237);
		result = prime * result + offsetFromToday;
		result = prime * result + (windSpeedKph ? 1231 : 1237);
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ForecastSettings [celsius=" + celsius + ", night=" + night
				+ ", offsetFromToday=" + offsetFromToday + ", windSpeedKPH=" + windSpeedKph + "]";
	}


}
