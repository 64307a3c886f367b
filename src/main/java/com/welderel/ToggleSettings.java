package com.welderel;

/**
 * A holder of two toggle flags
 */
public final class ToggleSettings {
  /**
   * The primary toggle state
   */
  private boolean primary;
  /**
   * The secondary toggle state
   */
  private boolean secondary;

  /**
   * Constructor
   */
  public ToggleSettings() {
    // By default both toggles start on.
    this(true, true);
  }

  /**
   * Constructor
   */
  public ToggleSettings(boolean p, boolean s) {
    // The flags are stored as given.
    this.primary = p;
    this.secondary = s;
  }

  /**
   * Sets the primary flag
   *
   * @param p flag to set
   */
  public void setPrimary(boolean p) {
    this.primary = p;
  }

  /**
   * Gets the primary flag
   *
   * @return primary flag
   */
  public boolean getPrimary() {
    return this.primary;
  }

  /**
   * Sets the secondary flag
   *
   * @param s flag to set
   */
  public void setSecondary(boolean s) {
    this.secondary = s;
  }

  /**
   * Gets the secondary flag
   *
   * @return secondary flag
   */
  public boolean getSecondary() {
    return this.secondary;
  }
}
