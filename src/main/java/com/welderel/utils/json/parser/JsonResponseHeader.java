/*
 * Response status holder whose isSuccess accepts codes from 200000 to 299999 inclusive, or exactly
 * 200. Example: 200404 and 200 pass, while 201 and 300000 fail.
 */
package com.welderel.utils.json.parser;

public class JsonResponseHeader {
	public int statusCode;
	public String statusMessage;
	public String statusReason;
	public String trxId;

	private final int successRangeStart = 200000;
	private final int legacySuccessCode = 200;

	public boolean isSuccess() {
		return statusCode >= successRangeStart && statusCode < successRangeStart+100000 || statusCode == legacySuccessCode;
	}
}
