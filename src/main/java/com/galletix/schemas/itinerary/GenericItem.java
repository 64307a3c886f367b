package com.galletix.schemas.itinerary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GenericItem implements Timed {

	protected String code;
    protected String title;
    protected String description;
    protected Date startDate;
    protected Date endDate;
    protected List<NotificationBase> segments;
    protected Integer priority;
    protected ItineraryItem2 details;

     
    public String getCode() {
		return code;
	}

    @Override
    public Date getTime(int flag) {
    	// Answers only when TimedRecord.isEndFlag accepts the flag. The BEGIN/FINISH bits then
    	// pick start or end. Both bits set or neither set, as in 12 or 0, gives null.
    	if (TimedRecord.isEndFlag(flag))
    	switch (flag & (DateAggregator.BEGIN | DateAggregator.FINISH)) {
    	case DateAggregator.BEGIN :  return getStartDate();
    	case DateAggregator.FINISH : return getEndDate();
    	}
    	return null;
    }

    public void setDetails(ItineraryItem2 details) {
    	this.details = details;
    }


    // -- priority setter --
	public void setPriority(Integer _priority) {
		priority = _priority;
	}

	// -- code setter --
	public void setCode(String _code) {
		code = _code;
	}

	// -- start date setter --
	public void setStartDate(Date _startDate) {
		startDate = _startDate;
	}
	
    // -- title getter --
	public String getTitle() {
		return title;
	}

	// -- end date setter --
	public void setEndDate(Date _endDate) {
		endDate = _endDate;
	}
	
	// -- title setter --
	public void setTitle(String _title) {
		title = _title;
	}

	@Override
	public boolean supports(final int flag) {
		// Accepts any mix of END, BEGIN and FINISH, including 0. The START bit (1) or any other
		// bit makes the flag unsupported.
		return 0 == (flag & ~(DateAggregator.END | DateAggregator.BEGIN | DateAggregator.FINISH));
	}

	/**
     * Gets the value of the description property.
     */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
     * Gets the value of the startDate property.
     */
	public Date getStartDate() {
		return startDate;
	}
	
	public Date getEndDate() {
		return endDate;
	}


	/**
	 * Created on the first call, so the result is never null and can be added to directly.
	 */
	public List<NotificationBase> getSegments() {
		if (segments == null) {
			segments = new ArrayList<NotificationBase>();
		}
		return this.segments;	
	}


	public ItineraryItem2 getDetails() {
		return details;
	}

}
