/*
 * Holds the display data for one trip in the trips list: dates for sorting and the past check,
 * three text rows, formatted date strings and a pair of icon resources. isInPast and getImage read
 * the time from the given clock, so the same item can switch to its disabled icon without being
 * rebuilt.
 */
package com.welderel.ui;

import com.welderel.clock.TimeSource;

import java.util.Date;
import java.util.List;

public class ItineraryListItem
{
	private String itemId;
	private Date startDate;
	private Date endDate;

	private String startDateStr;
	private String endDateStr;

	private List<String> rows;
	private int[] imagesResource;

	/**
	 * A missing end date counts as not past; otherwise the item is past only when the clock is
	 * strictly after the end instant.
	 */
	public boolean isInPast(final TimeSource clock) {
		if (endDate == null) {
			return false;
		}

		final long now = clock.currentMillis();
		return now > endDate.getTime();
	}

	public Date getEndDate()
	{
		return endDate;
	}

	public void setEndDate(Date endDate)
	{
		this.endDate = endDate;
	}

	/**
	 * Index 0 is the active icon and 1 the disabled one, so the array needs two entries.
	 */
	public int getImage(final TimeSource clock) {
		return imagesResource[isInPast(clock) ? 1 : 0];
	}

	public int[] getImagesResource()
	{
		return imagesResource;
	}

	public String getItemId()
	{
		return itemId;
	}

	public List<String> getRows()
	{
		return rows;
	}

	public Date getStartDate()
	{
		return startDate;
	}

	public void setImagesResource(int[] imagesResource)
	{
		this.imagesResource = imagesResource;
	}

	public void setItemId(String itemId)
	{
		this.itemId = itemId;
	}

	public void setRows(List<String> rows)
	{
		this.rows = rows;
	}

	public void setStartDate(Date startDate)
	{
		this.startDate = startDate;
	}

	public void setEndDateStr(String endDateStr)
	{
		this.endDateStr = endDateStr;
	}

	public String getEndDateStr()
	{
		return endDateStr;
	}

	public void setStartDateStr(String startDateStr)
	{
		this.startDateStr = startDateStr;
	}

	public String getStartDateStr()
	{
		return startDateStr;
	}
}
