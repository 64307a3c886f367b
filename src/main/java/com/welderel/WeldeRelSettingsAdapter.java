/*
 * Unit preferences for temperature and wind speed, each asked as a yes-or-no check.
 */
package com.welderel;

public interface WeldeRelSettingsAdapter {

	public boolean isFahrenheit();

	public boolean isCelsius();

	public boolean isWindSpeedMPH();

	public boolean isWindSpeedKPH();
}
