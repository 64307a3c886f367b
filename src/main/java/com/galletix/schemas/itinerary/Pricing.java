package com.galletix.schemas.itinerary;

/**
 * One price entry. Amount is text and the limits are boxed Long, so each stays null when unset.
 * Tax code, inclusion and limits have setters but no getters here.
 */
public class Pricing {

    protected String rateCode;
    
    /**
     * @return the rateCode
     */
    public String getRateCode() {
        return rateCode;
    }
    protected String currency;
    protected String amount;
    protected String taxCode;
    /**
     * Boxed, so an unset flag stays null instead of false.
     */
    protected Boolean included;
    protected Long minimum;
    protected Long maximum;

    /**
     * @return the currency
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * @return the amount
     */
    public String getAmount() {
        return amount;
    }
  
    /**
     * Sets the value of the included property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     *     
     */
    public void setIncluded(Boolean value) {
        this.included = value;
    }

    /**
     * Sets the value of the minimum property.
     * 
     * @param value
     *            allowed object is {@link Long }
     *     
     */
    public void setMinimum(Long value) {
        this.minimum = value;
    }

	public void setRateCode(String rateCode) {
		this.rateCode = rateCode;
	}

	public void setMaximum(Long maximum) {
		this.maximum = maximum;
	}

	public void setCurrency(String string) {
		this.currency = string;
	}

	public void setAmount(String string) {
		this.amount = string;
	}

	public void setTaxCode(String taxCode){
		this.taxCode = taxCode;
	}
}
