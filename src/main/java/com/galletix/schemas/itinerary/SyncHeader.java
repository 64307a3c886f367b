package com.galletix.schemas.itinerary;

/**
 * The header of a sync response: its error code and message.
 */
public class SyncHeader
{
	private Integer errorCode;
	private String errorMessage;

	public Integer getErrorCode() { return errorCode; }
	public void setErrorCode(Integer errorCode) { this.errorCode = errorCode; }
	public String getErrorMessage() { return errorMessage; }
	public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
}
