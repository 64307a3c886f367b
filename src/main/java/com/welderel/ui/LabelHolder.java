/*
 * Holds one mutable label string, null until it is set.
 */
package com.welderel.ui;

public class LabelHolder {
	
	String	label;

	public String getLabel ()
	{
		return label;
	}

	public void setLabel ( String label )
	{
		this.label = label;
	}


}
