// Stand-in for the Google Analytics v2 SDK's Transaction: it keeps, as text, every value it is
// given, items included.
package com.google.analytics.tracking.android;

public class Transaction
{
	private final StringBuilder text = new StringBuilder();

	public void addItem(Item item)
	{
		text.append(" item=" + item);
	}

	public String toString()
	{
		return text.toString();
	}

	public static class Builder
	{
		private final Transaction transaction = new Transaction();

		public Builder(String orderId, long totalInMicros)
		{
			add("orderId=" + orderId + " totalInMicros=" + totalInMicros);
		}

		private Builder add(String value)
		{
			transaction.text.append(value);
			return this;
		}

		public Builder setAffiliation(String affiliation)
		{
			return add(" affiliation=" + affiliation);
		}

		public Builder setTotalTaxInMicros(long totalTaxInMicros)
		{
			return add(" totalTaxInMicros=" + totalTaxInMicros);
		}

		public Builder setShippingCostInMicros(long shippingCostInMicros)
		{
			return add(" shippingCostInMicros=" + shippingCostInMicros);
		}

		public Transaction build()
		{
			return transaction;
		}
	}
}
