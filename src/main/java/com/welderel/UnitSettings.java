package com.welderel;

/**
 * An abstraction of access to SettingsManager for units
 */
public interface UnitSettings {
  /**
   * Gets a temperature unit installed for the user
   *
   * @return {@code boolean} if celsius is required
   */
  public boolean isCelsius();

  /**
   * Gets a wind unit in effect
   *
   * @return {@code boolean} if kilometers is required
   */
  public boolean isKilometers();
}
