package com.calvitor.billing.util;

import android.app.Activity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Item;
import com.google.analytics.tracking.android.Transaction;

public class GAHelper
{
	public static void logEvent(String category, String action, String label, long value)
	{
		try
		{
			EasyTracker.getTracker().sendEvent(category, action, label, value);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Tracker errors are swallowed so that activity start never fails because of them.
	 */
	public static void activityStart(Activity activity)
	{
		try
		{
			EasyTracker.getInstance().activityStart(activity);
		}
		catch (Exception e)
		{
		}
	}

	public static void activityStop(Activity activity)
	{
		try
		{
			EasyTracker.getInstance().activityStop(activity);
		}
		catch (Exception e)
		{
		}
	}

	public static void logPurchase(String productId, String orderId, float priceAmount, String productName, String productCategAndPlaceId)
	{
		// The price is sent in micros and truncated, so 0.99 becomes about 990000. The same amount
		// is the transaction total and the single item's price at quantity 1. Errors are printed
		// only.
		try
		{
			// 1. Create a transaction object for the entire purchase transaction
			Transaction myTrans = new Transaction.Builder(orderId, (long) (priceAmount * 1e6f))
					.setAffiliation("In-App Store")
					.setTotalTaxInMicros(0).setShippingCostInMicros(0).build();

			// 2. Create an item object for each purchased item. Note, item price is expressed in micros (multiply by 1e6)
			myTrans.addItem(new Item.Builder(productId, productName, (long) (priceAmount * 1e6f), 1).setProductCategory(productCategAndPlaceId).build());

			// 3. Send data to Google Analytics
			EasyTracker.getTracker().trackTransaction(myTrans);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
