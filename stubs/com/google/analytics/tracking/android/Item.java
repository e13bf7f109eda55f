// Stand-in for the Google Analytics v2 SDK's Item: it keeps, as text, every value it is given.
package com.google.analytics.tracking.android;

public class Item
{
	private String text;

	public String toString()
	{
		return "[" + text + "]";
	}

	public static class Builder
	{
		private final Item item = new Item();

		public Builder(String sku, String name, long priceInMicros, long quantity)
		{
			item.text = "sku=" + sku + " name=" + name + " priceInMicros=" + priceInMicros + " quantity=" + quantity;
		}

		public Builder setProductCategory(String productCategory)
		{
			item.text += " productCategory=" + productCategory;
			return this;
		}

		public Item build()
		{
			return item;
		}
	}
}
