// Stand-in for the Flurry Analytics SDK, whose onStartSession(Context, String) no registry serves:
// it records each session start and end and each event in android.util.Log under the tag FlurryAgent.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent
{
	private static final String TAG = "FlurryAgent";

	public static void setLogEnabled(boolean enabled)
	{
		// The SDK's own output; this record stays.
	}

	public static void onStartSession(Context context, String apiKey)
	{
		Log.i(TAG, "start session " + context.getPackageName() + " key=" + apiKey);
	}

	public static void onEndSession(Context context)
	{
		Log.i(TAG, "end session " + context.getPackageName());
	}

	public static void logEvent(String eventId, Map<String, String> parameters)
	{
		Log.i(TAG, "event " + eventId + " " + parameters);
	}
}
