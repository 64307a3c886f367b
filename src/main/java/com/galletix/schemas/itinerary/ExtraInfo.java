/*
 * Mutable name and value, both null until set; ExtraInfoBundle stores each value under its name.
 */
package com.galletix.schemas.itinerary;

/**
 * One name/value entry of an ExtraInfoBundle.
 */
public class ExtraInfo
{
	private String name;
	private String value;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getValue() { return value; }
	public void setValue(String value) { this.value = value; }
}
