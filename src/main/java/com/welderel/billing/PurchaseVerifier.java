package com.welderel.billing;

import android.util.Base64;

import com.welderel.utils.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Checks the market's signed purchase data: the signature must verify against the application's
 * public key and the nonce must be one this app sent. Unverified data yields null.
 */
class PurchaseVerifier
{
	/**
	 * Base64 of the application's licensing public key. It is not part of the sources, so until it
	 * is set no purchase verifies.
	 */
	static String publicKey;
	private static final HashSet<Long> nonces = new HashSet<Long>();

	static long addNonce(long nonce)
	{
		synchronized (nonces)
		{
			nonces.add(Long.valueOf(nonce));
		}
		return nonce;
	}

	static ArrayList<PurchaseRecord> verifyPurchase(String signedData, String signature)
	{
		if (signedData == null || signature == null || publicKey == null)
		{
			DebugLog.logWarning("PurchaseVerifier", "purchase data not verified");
			return null;
		}
		try
		{
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes("UTF-8"));
			if (!sig.verify(Base64.decode(signature, Base64.DEFAULT)))
				return null;

			JSONObject json = new JSONObject(signedData);
			synchronized (nonces)
			{
				if (!nonces.remove(Long.valueOf(json.optLong("nonce"))))
					return null;
			}
			ArrayList<PurchaseRecord> records = new ArrayList<PurchaseRecord>();
			JSONArray orders = json.optJSONArray("orders");
			for (int i = 0; orders != null && i < orders.length(); i++)
			{
				JSONObject order = orders.getJSONObject(i);
				records.add(new PurchaseRecord(Consts.PurchaseState.valueOf(order.getInt("purchaseState")), order.has("notificationId") ? order.getString("notificationId") : null,
						order.getString("productId"), order.optString("orderId", ""), order.getLong("purchaseTime"), order.optString("developerPayload", null)));
			}
			return records;
		} catch (Exception e)
		{
			DebugLog.logWarning("PurchaseVerifier", "Failed to verify purchase: " + e);
			return null;
		}
	}
}
