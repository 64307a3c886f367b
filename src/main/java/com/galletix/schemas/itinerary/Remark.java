package com.galletix.schemas.itinerary;

/**
 * Holds one free-text remark. The text is null until set.
 */
public class Remark {

	
	// The text of the remark
	protected String text;

	/**
     * @return the text
     */
	public String getText() {
		return text;
	}
	
	/**
     * Set the text object
     */
	public void setText(String value)
	{
		text = value;
	}
}
