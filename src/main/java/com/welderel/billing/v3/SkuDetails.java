package com.welderel.billing.v3;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store listing of one item (its SKU and formatted price).
 */
public class SkuDetails
{
	final String sku;
	final String price;

	public SkuDetails(String json) throws JSONException
	{
		JSONObject o = new JSONObject(json);
		sku = o.optString("productId");
		price = o.optString("price");
	}

	public String getSku()
	{
		return sku;
	}

	public String getPrice()
	{
		return price;
	}
}
