/*
 * Purchase flow variant that hands each finished purchase's raw JSON and signature to a subclass
 * for online verification, and logs the sale to analytics only when the data provider accepts its
 * order ID.
 */
package com.calvitor.billing.util;

public abstract class PurchaseOnlineActivity extends PurchaseActivity
{
	public PurchaseOnlineActivity(int purchaseRequestCode)
	{
		super(null, purchaseRequestCode);
	}

	/**
	 * 购买成功后,将购买信息发送到网上验证
	 */
	@Override
	public void buyItemFinished(Purchase purchase)
	{
		buyItemFinishedOnline(purchase.getOriginalJson(), purchase.getSignature());
		if (DataProvider.getDP().checkBillID(purchase.getOrderId()))
			logPurchaseToGA(purchase.getSku(), purchase.getOrderId());
	}
	
	protected abstract void buyItemFinishedOnline(String json, String signature);
}
