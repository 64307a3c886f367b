package com.welderel.billing.v3;

/**
 * Outcome of a billing operation: the store's response code (0 is OK) and a message.
 */
public class BillingResult
{
	final int response;
	final String message;

	public BillingResult(int response, String message)
	{
		this.response = response;
		this.message = message + " (response: " + response + ")";
	}

	public int getResponse()
	{
		return response;
	}

	public boolean isSuccess()
	{
		return response == BillingHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		return "BillingResult: " + message;
	}
}
