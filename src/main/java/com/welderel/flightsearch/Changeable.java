/*
 * An alertable named value with a changed flag. Unlike the inherited getters, isChanged returns
 * the raw Boolean, so callers may receive null.
 */
package com.welderel.flightsearch;

import java.io.Serializable;

public class Changeable extends AlertableItem implements Serializable 
{

	private static final long serialVersionUID = 1L;
	
	protected String name;
	protected Boolean changed;
	
	public String getName() {
		return name;
	}
	
	public Boolean isChanged() {
		return changed;
	}
	
	public void setChanged(Boolean changed) {
		this.changed = changed;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
}
