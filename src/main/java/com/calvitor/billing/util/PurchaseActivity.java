/*
 * Base activity that buys one item through an external purchase activity and receives the result.
 * buyItem remembers the product name, price and category for later analytics, then starts the
 * purchase with the SKU under the given request code. onActivityResult accepts only that code with
 * RESULT_OK. It checks the SHA1withRSA signature over the UTF-8 JSON when a key was given, then
 * hands a Purchase to the subclass's buyItemFinished. Any failure is printed and the purchase
 * dropped.
 */
package com.calvitor.billing.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public abstract class PurchaseActivity extends Activity
{
	private final String base64PublicKey;
	private final int purchaseRequestCode;

	private String productName;
	private float price;
	private String categAndPlaceId;

	/**
	 * A null key skips the signature check.
	 */
	public PurchaseActivity(String base64PublicKey, int purchaseRequestCode)
	{
		this.base64PublicKey = base64PublicKey;
		this.purchaseRequestCode = purchaseRequestCode;
	}

	public void buyItem(String sku, String productName, float price, String categAndPlaceId)
	{
		this.productName = productName;
		this.price = price;
		this.categAndPlaceId = categAndPlaceId;
		Intent intent = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
		startActivityForResult(intent.putExtra("ITEM_ID", sku), purchaseRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Other request codes and cancellations go to Activity's default handling, so a subclass
		// can still use its own request codes.
		if (requestCode != purchaseRequestCode || resultCode != RESULT_OK)
		{
			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
		String json = data.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
		try
		{
			// A signature that doesn't match makes verify return false, so buyItemFinished is
			// skipped with no message; decoding and JSON errors land in the catch below.
			if (base64PublicKey == null || verify(json, signature))
				buyItemFinished(new Purchase(json, signature));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private boolean verify(String json, String signature) throws Exception
	{
		Signature verifier = Signature.getInstance("SHA1withRSA");
		// The key is Base64 of an X.509 SubjectPublicKeyInfo, the form Java's PublicKey.getEncoded
		// produces; the signature is decoded from Base64 the same way.
		verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT))));
		verifier.update(json.getBytes("UTF-8"));
		return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
	}

	protected void logPurchaseToGA(String sku, String orderId)
	{
		// Uses the fields set by the latest buyItem, so it reports that item's name, price and
		// category; before any buyItem the price is 0 and the strings are null.
		GAHelper.logPurchase(sku, orderId, price, productName, categAndPlaceId);
	}

	public abstract void buyItemFinished(Purchase purchase);
}
