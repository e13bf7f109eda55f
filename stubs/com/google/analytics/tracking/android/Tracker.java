// Stand-in for the Google Analytics v2 SDK's Tracker: it records each event and transaction it is
// sent in android.util.Log under the tag GAV2.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker
{
	static final String TAG = "GAV2";

	public void sendEvent(String category, String action, String label, Long value)
	{
		Log.i(TAG, "event category=" + category + " action=" + action + " label=" + label + " value=" + value);
	}

	public void trackTransaction(Transaction transaction)
	{
		Log.i(TAG, "transaction " + transaction);
	}
}
