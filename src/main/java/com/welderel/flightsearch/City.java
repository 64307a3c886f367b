/*
 * Serializable holder for a city name, with a plain getter and setter.
 */
package com.welderel.flightsearch;

import java.io.Serializable;

public class City implements Serializable
{

	private static final long serialVersionUID = 1L;

	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
