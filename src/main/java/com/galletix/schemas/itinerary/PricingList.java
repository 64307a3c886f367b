package com.galletix.schemas.itinerary;

import java.util.ArrayList;
import java.util.List;

public class PricingList {

	    /**
	     * The pricings.
	     */
	    protected List<Pricing> pricings;  

	    /**
	     * @return the pricings, created empty when not set
	     */
	    public List<Pricing> getPricings() {
	        // Created on the first call, so callers can add directly to the returned list.
	        if (pricings == null) {
	        	pricings = new ArrayList<Pricing>();
	        }
	        return this.pricings;
	    }
	}
