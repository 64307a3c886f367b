package com.welderel.billing.v3;

import java.util.HashMap;

/**
 * The item listings and owned purchases found by a query, by SKU.
 */
public class Inventory
{
	final HashMap<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
	final HashMap<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku)
	{
		return skuMap.get(sku);
	}

	public Purchase getPurchase(String sku)
	{
		return purchaseMap.get(sku);
	}

	public boolean hasPurchase(String sku)
	{
		return purchaseMap.containsKey(sku);
	}
}
