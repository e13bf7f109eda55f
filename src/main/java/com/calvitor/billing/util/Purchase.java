/*
 * Parses a purchase's JSON once. It keeps the raw text and the signature unchanged for
 * verification, next to the order ID and product ID read from that JSON.
 */
package com.calvitor.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
	private final String originalJson;
	private final String signature;
	private final String orderId;
	private final String sku;

	public Purchase(String originalJson, String signature) throws JSONException
	{
		this.originalJson = originalJson;
		this.signature = signature;
		JSONObject json = new JSONObject(originalJson);
		// optString yields an empty string rather than an exception when orderId or productId is
		// missing, so only malformed JSON makes the constructor throw.
		orderId = json.optString("orderId");
		sku = json.optString("productId");
	}

	public String getOriginalJson()
	{
		return originalJson;
	}

	public String getSignature()
	{
		return signature;
	}

	public String getOrderId()
	{
		return orderId;
	}

	public String getSku()
	{
		return sku;
	}
}
