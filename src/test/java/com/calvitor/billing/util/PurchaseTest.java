/*
 * Drives purchases through Robolectric by answering the purchase intent an activity started with a
 * result Intent that carries the purchase data and signature. One test uses the example game,
 * which forwards the raw JSON. The other uses a keyed subclass, whose signature check decides
 * whether buyItemFinished runs.
 */
package com.calvitor.billing.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.example.game.GameActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
	public static class KeyedGame extends PurchaseActivity
	{
		/**
		 * Static because Robolectric builds the activity with the no-argument constructor, so the
		 * key must be set before buildActivity.
		 */
		static String key;
		Purchase finished;

		public KeyedGame()
		{
			super(key, 7);
		}

		@Override
		public void buyItemFinished(Purchase purchase)
		{
			finished = purchase;
		}
	}

	private static void answer(Activity game, int resultCode, String json, String signature)
	{
		// Takes the intent the activity last started for a result; receiveResult matches it back
		// to its request code.
		Intent play = shadowOf(game).peekNextStartedActivityForResult().intent;
		shadowOf(game).receiveResult(play, resultCode, new Intent().putExtra("INAPP_PURCHASE_DATA", json).putExtra("INAPP_DATA_SIGNATURE", signature));
	}

	@Test
	public void onlinePurchaseIsForwardedAndLoggedOnce()
	{
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		game.buyCoins();
		assertEquals("coins_100", shadowOf(game).peekNextStartedActivityForResult().intent.getStringExtra("ITEM_ID"));
		String json = "{\"orderId\":\"GPA.1\",\"productId\":\"coins_100\"}";
		answer(game, Activity.RESULT_OK, json, "c2ln");
		assertEquals(json, game.verifiedJson);
		game.verifiedJson = null;
		// The same order, answered a second time, is forwarded again, yet the assertion below
		// expects a single transaction line.
		answer(game, Activity.RESULT_OK, json, "c2ln");
		assertEquals(json, game.verifiedJson);
		// The expected line shows the 0.99 price logged as 990000 micros, along with the name and
		// category that buyCoins passed.
		assertEquals("activity start com.example.game.GameActivity\ntransaction orderId=GPA.1 totalInMicros=990000 affiliation=In-App Store totalTaxInMicros=0"
				+ " shippingCostInMicros=0 item=[sku=coins_100 name=100 coins priceInMicros=990000 quantity=1 productCategory=shop:1]\n", AnalyticsTest.log("GAV2"));
		game.verifiedJson = null;
		// A cancelled result must not reach the game.
		answer(game, Activity.RESULT_CANCELED, json, "c2ln");
		assertNull(game.verifiedJson);
	}

	@Test
	public void keyedPurchaseNeedsItsSignature() throws Exception
	{
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		KeyedGame.key = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
		KeyedGame game = Robolectric.buildActivity(KeyedGame.class).setup().get();
		game.buyItem("gem", "Gem", 1.99f, "shop:2");
		String json = "{\"orderId\":\"GPA.2\",\"productId\":\"gem\"}";
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		// Signing {} gives a valid signature over the wrong data, so verification fails and
		// nothing is forwarded.
		signer.update("{}".getBytes());
		answer(game, Activity.RESULT_OK, json, Base64.getEncoder().encodeToString(signer.sign()));
		assertNull(game.finished);
		// sign() resets the signer to its freshly initialised state, so this second signature
		// covers the JSON alone.
		signer.update(json.getBytes());
		answer(game, Activity.RESULT_OK, json, Base64.getEncoder().encodeToString(signer.sign()));
		assertEquals("gem", game.finished.getSku());
	}
}
