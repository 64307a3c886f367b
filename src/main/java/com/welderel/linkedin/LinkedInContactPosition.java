/*
 * Serializable record of one job position: company, title, summary, start and end times and a flag
 * for whether it is current. Every value is set and read through plain accessors.
 */
package com.welderel.linkedin;

import java.io.Serializable;

public class LinkedInContactPosition implements Serializable {

    private static final long serialVersionUID = 1L;
    private String mCompanyName;
    /**
     * Times are kept as nullable Long objects, so an unknown start or end time reads back as null
     * instead of zero.
     */
    private Long mEndTime;
    private Boolean mIsCurrent;
    private Long mStartTime;
    private String mSummary;
    private String mTitle;
	public String getCompanyName() {
		return mCompanyName;
	}
	public Long getEndTime() {
		return mEndTime;
	}
	public Long getStartTime() {
		return mStartTime;
	}
	public String getSummary() {
		return mSummary;
	}
	public String getTitle() {
		return mTitle;
	}
	public boolean isCurrent() {
		// Unboxes mIsCurrent, so it throws NullPointerException until setIsCurrent has been given
		// a non-null value.
		return mIsCurrent;
	}
	public void setCompanyName(String companyName) {
		this.mCompanyName = companyName;
	}
	
	public void setEndTime(Long endTime) {
		this.mEndTime = endTime;
	}
	public void setIsCurrent(Boolean isCurrent) {
		this.mIsCurrent = isCurrent;
	}
	public void setStartTime(Long startTime) {
		this.mStartTime = startTime;
	}
	public void setSummary(String summary) {
		this.mSummary = summary;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	
	
}
