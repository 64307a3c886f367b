package com.welderel.billing.v3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item as the store reports it: the signed purchase JSON and its signature.
 */
public class Purchase
{
	final String purchaseData;
	final String signature;
	final String sku;
	final String token;

	public Purchase(String purchaseData, String signature) throws JSONException
	{
		this.purchaseData = purchaseData;
		this.signature = signature;
		JSONObject json = new JSONObject(purchaseData);
		sku = json.optString("productId");
		token = json.optString("token", json.optString("purchaseToken"));
	}

	public String getSku()
	{
		return sku;
	}

	public String getToken()
	{
		return token;
	}

	public String getPurchaseData()
	{
		return purchaseData;
	}

	public String getSignature()
	{
		return signature;
	}
}
