package com.galletix.schemas.itinerary;

/**
 * Carries only an error code, which stays null unless set.
 */
public class ShareTripResponse {

	 protected String errorCode;

	    /**
	     * Gets the value of the errorCode property.
	     *
	     * @return
	     *     possible object is
	     *     {@link String }
	     *
	     */
	    public String getErrorCode() {
	        return errorCode;
	    }

	    /**
	     * Sets the value of the errorCode property.
	     *
	     * @param value
	     *     allowed object is
	     *     {@link String }
	     *
	     */
	    public void setErrorCode(String value) {
	        this.errorCode = value;
	    }
	    

}
