/*
 * Wraps a single string value with a getter and setter.
 */
package com.galletix.schemas.itinerary;

public class Tag
{
  protected String value;

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}
