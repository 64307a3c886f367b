/*
 * Holds one day's forecast as a day half and a night half, with temperatures kept in Fahrenheit
 * and wind speeds in miles per hour; the getters convert through ForecastSettings when Celsius or
 * km/h is requested. externalize writes every field in a fixed order and internalize reads them
 * back in that same order. Strings go through the DataStreams nullable helpers so that null
 * survives the round trip. read creates an empty instance with the private constructor and fills
 * it through internalize.
 */
package com.galletix.weather;

import com.welderel.utils.DataStreams;
import com.welderel.utils.Persistable;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ForecastRecord implements Persistable {
	
	/**
	 * Day values; the temperature is in Fahrenheit, since getDayHighTemperature converts from it
	 * when Celsius is asked for.
	 */
	private int dayHighTemperature;
	private int daySkyCode;
	private String dayWeatherDescription;
	private int dayProbabilityPrecipitation;
	private String dayWindDirection;
	/**
	 * Miles per hour, converted by getDayWindSpeed when km/h is asked for.
	 */
	private double dayWindSpeed;
	private int dayRelativeHumidity;
	private int dayUVindex;
	private String dayUVdescription;
	private String daySunriseTime;

	/**
	 * Night values, in the same units as the day values and serialized in the same pattern after
	 * them.
	 */
	private int nightLowTemperature;
	private int nightSkyCode;
	private String nightWeatherDescription;
	private int nightProbabilityPrecipitation;
	private String nightWindDirection;
	private double nightWindSpeed;
	private int nightRelativeHumidity;
	private String nightSunsetTime;
	
	/**
	 * Used only by read, which fills every field from the stream.
	 */
	private ForecastRecord() {
	}
	
	public ForecastRecord(int dayHighTemperature,
						  int daySkyCode,
						  String dayWeatherDescription,
						  int dayProbabilityPrecipitation,
						  String dayWindDirection,
						  double dayWindSpeed,
						  int dayRelativeHumidity,
						  int dayUVindex,
						  String dayUVdescription,
						  String daySunriseTime,
						  int nightLowTemperature,
						  int nightSkyCode,
						  String nightWeatherDescription,
						  int nightProbabilityPrecipitation,
						  String nightWindDirection,
						  double nightWindSpeed,
						  int nightRelativeHumidity,
						  String nightSunsetTime) {
		super();
		this.dayHighTemperature = dayHighTemperature;
		this.daySkyCode = daySkyCode;
		this.dayWeatherDescription = dayWeatherDescription;
		this.dayProbabilityPrecipitation = dayProbabilityPrecipitation;
		this.dayWindDirection = dayWindDirection;
		this.dayWindSpeed = dayWindSpeed;
		this.dayRelativeHumidity = dayRelativeHumidity;
		this.dayUVindex = dayUVindex;
		this.dayUVdescription = dayUVdescription;
		this.daySunriseTime = daySunriseTime;
		this.nightLowTemperature = nightLowTemperature;
		this.nightSkyCode = nightSkyCode;
		this.nightWeatherDescription = nightWeatherDescription;
		this.nightProbabilityPrecipitation = nightProbabilityPrecipitation;
		this.nightWindDirection = nightWindDirection;
		this.nightWindSpeed = nightWindSpeed;
		this.nightRelativeHumidity = nightRelativeHumidity;
		this.nightSunsetTime = nightSunsetTime;
	}
	
	public static ForecastRecord read(DataInput in) throws IOException {
		final ForecastRecord fr = new ForecastRecord();
		fr.internalize(in);
		return fr;
	}

	
	/**
	 * @return the daySkyCode
	 */
	public int getDaySkyCode() {
		return daySkyCode;
	}

	/**
	 * @param celsius should the function return in celsius or fahrenheit
	 * @return the dayHighTemperature
	 */
	public int getDayHighTemperature(boolean celsius) {
		// The Celsius conversion rounds to the nearest degree: 77 gives 25 and 100 gives 38.
		return celsius ? ForecastSettings.fahrenheitToCelsius(dayHighTemperature) : dayHighTemperature;
	}
	
	/**
	 * @param kph should the function return in kph or mph
	 * @return the dayWindSpeed
	 */
	public double getDayWindSpeed(boolean kph) {
		// km/h multiplies by 1.609344, so 10 mph gives about 16.09.
		return kph ? ForecastSettings.milesToKilometers(dayWindSpeed) : dayWindSpeed;
	}

	/**
	 * @return the dayWeatherDescription
	 */
	public String getDayWeatherDescription() {
		return dayWeatherDescription;
	}

	/**
	 * @return the dayProbabilityPrecipitation
	 */
	public int getDayProbabilityPrecipitation() {
		return dayProbabilityPrecipitation;
	}
	
	/**
	 * @param celsius
	 * @return the nightLowTemperature
	 */
	public int getNightLowTemperature(boolean celsius) {
		// Same conversion as the day high: 32 gives 0.
		return celsius ? ForecastSettings.fahrenheitToCelsius(nightLowTemperature) : nightLowTemperature;
	}

	/**
	 * @return the dayRelativeHumidity
	 */
	public int getDayRelativeHumidity() {
		return dayRelativeHumidity;
	}

	@Override
	public void externalize(DataOutput out) throws IOException {
		// Ints take 4 bytes and doubles 8, and strings take their DataStreams encoding.
		// Reordering, adding or removing a field here without the same change in internalize
		// breaks reading of stored records.
		out.writeInt(dayHighTemperature);
		out.writeInt(daySkyCode);
		DataStreams.writeNullableString(out, dayWeatherDescription);
		out.writeInt(dayProbabilityPrecipitation);
		DataStreams.writeNullableString(out, dayWindDirection);
		out.writeDouble(dayWindSpeed);
		out.writeInt(dayRelativeHumidity);
		out.writeInt(dayUVindex);
		DataStreams.writeNullableString(out, dayUVdescription);
		DataStreams.writeNullableString(out, daySunriseTime);

		out.writeInt(nightLowTemperature);
		out.writeInt(nightSkyCode);
		DataStreams.writeNullableString(out, nightWeatherDescription);
		out.writeInt(nightProbabilityPrecipitation);
		DataStreams.writeNullableString(out, nightWindDirection);
		out.writeDouble(nightWindSpeed);
		out.writeInt(nightRelativeHumidity);
		DataStreams.writeNullableString(out, nightSunsetTime);
	}

	@Override
	public void internalize(DataInput in) throws IOException {
		// Reads exactly the sequence externalize writes; a stream that ends early makes DataInput
		// throw an EOFException.
		dayHighTemperature = in.readInt();
		daySkyCode = in.readInt();
		dayWeatherDescription = DataStreams.readNullableString(in);
		dayProbabilityPrecipitation = in.readInt();
		dayWindDirection = DataStreams.readNullableString(in);
		dayWindSpeed = in.readDouble();
		dayRelativeHumidity = in.readInt();
		dayUVindex = in.readInt();
		dayUVdescription = DataStreams.readNullableString(in);
		daySunriseTime = DataStreams.readNullableString(in);

		nightLowTemperature = in.readInt();
		nightSkyCode = in.readInt();
		nightWeatherDescription = DataStreams.readNullableString(in);
		nightProbabilityPrecipitation = in.readInt();
		nightWindDirection = DataStreams.readNullableString(in);
		nightWindSpeed = in.readDouble();
		nightRelativeHumidity = in.readInt();
		nightSunsetTime = DataStreams.readNullableString(in);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "ForecastRecord [dayHighTemperature=" + dayHighTemperature
				+ ", dayProbabilityPrecipitation="
				+ dayProbabilityPrecipitation + ", dayRelativeHumidity="
				+ dayRelativeHumidity + ", daySkyCode=" + daySkyCode
				+ ", daySunriseTime=" + daySunriseTime + ", dayUVdescription="
				+ dayUVdescription + ", dayUVindex=" + dayUVindex
				+ ", dayWeatherDescription=" + dayWeatherDescription
				+ ", dayWindDirection=" + dayWindDirection + ", dayWindSpeed="
				+ dayWindSpeed + ", nightLowTemperature=" + nightLowTemperature
				+ ", nightProbabilityPrecipitation="
				+ nightProbabilityPrecipitation + ", nightRelativeHumidity="
				+ nightRelativeHumidity + ", nightSkyCode=" + nightSkyCode
				+ ", nightSunsetTime=" + nightSunsetTime
				+ ", nightWeatherDescription=" + nightWeatherDescription
				+ ", nightWindDirection=" + nightWindDirection
				+ ", nightWindSpeed=" + nightWindSpeed + "]";
	}

	

}
