package com.galletix.schemas.itinerary;

import java.util.ArrayList;

public class ReferenceList {

	    /**
	     * The references, created on the first add.
	     *
	     */
	    private ArrayList<Reference> references;

	    /**
	     * Gets the value of the reference property.
	     *
	     */
	    public ArrayList<Reference> getReferences() {
	        // Returns null until the first addReference call, so callers must check before
	        // iterating.
	        return references;
	    }
	 
	    public void addReference(Reference r) {
	    	if (references == null) {
	    		references = new ArrayList<Reference>();
	    	}
	    	references.add(r);
	    }
}
