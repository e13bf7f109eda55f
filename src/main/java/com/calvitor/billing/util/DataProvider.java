/*
 * Process-wide singleton that accepts each non-empty bill ID once: checkBillID returns true the
 * first time it sees an ID, and false for null, empty or repeated IDs.
 */
package com.calvitor.billing.util;

import java.util.HashSet;
import java.util.Set;

public class DataProvider
{
	private static final DataProvider dp = new DataProvider();
	private final Set<String> billIds = new HashSet<String>();

	public static DataProvider getDP()
	{
		return dp;
	}

	public synchronized boolean checkBillID(String billId)
	{
		return billId != null && billId.length() > 0 && billIds.add(billId);
	}
}
