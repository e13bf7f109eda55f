/*
 * Wires the billing and ad code together as a game would. Analytics sessions follow onStart and
 * onStop, and MoreExchange is initialised in onCreate with the game as its close callback. Public
 * fields record the forwarded purchase JSON and the number of closed ads for the tests to read.
 */
package com.example.game;

import android.os.Bundle;

import com.calvitor.billing.util.FlurryHelper;
import com.calvitor.billing.util.GAHelper;
import com.calvitor.billing.util.PurchaseOnlineActivity;
import com.elvetro.CallbackInterface;
import com.elvetro.MoreExchange;
import com.elvetro.dialog.InterstitialAd;

/**
 * The README's example game, which the tests play.
 */
public class GameActivity extends PurchaseOnlineActivity implements CallbackInterface
{
	/**
	 * Static so that a test can point it at its own server before the activity is created.
	 */
	public static String exchangeUrl = "http://localhost:8080";
	public String verifiedJson;
	public int adsClosed;

	public GameActivity()
	{
		super(1001);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MoreExchange.init(this, exchangeUrl, this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryHelper.start(this);
		GAHelper.activityStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryHelper.stop(this);
		GAHelper.activityStop(this);
	}

	public void levelCompleted()
	{
		InterstitialAd.showAd(this);
	}

	public void buyCoins()
	{
		// The purchase test expects this SKU in the purchase intent, and this price and category
		// in the logged transaction.
		buyItem("coins_100", "100 coins", 0.99f, "shop:1");
	}

	@Override
	protected void buyItemFinishedOnline(String json, String signature)
	{
		// A game sends both to its server to verify.
		verifiedJson = json;
	}

	@Override
	public void InterstitialCloseButtonPressed()
	{
		adsClosed++;
	}
}
