package com.welderel.yelp;

import java.io.Serializable;

/**
 * A Yelp search category: name is sent as the search term, label is what the picker shows.
 */
public class YelpTerm implements Serializable
{
	private static final long serialVersionUID = 1L;

	public final String name;
	public final String label;

	public YelpTerm(String name, String label)
	{
		this.name = name;
		this.label = label;
	}

	@Override
	public String toString()
	{
		return label;
	}
}
