/*
 * Simple name/value pair, held in NotificationBase's parameter list.
 */
package com.galletix.schemas.itinerary;

public class Param
{
  protected String name;
  protected String value;

  public String getName()
  {
    return name;
  }

  public void setName(String value)
  {
    this.name = value;
  }

  public String getValue()
  {
    return value;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}
