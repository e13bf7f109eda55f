/*
 * Wraps the Flurry analytics agent: logEvent turns a colon-separated string of alternating keys
 * and values into a map and sends it under the event ID, while start and stop open and close a
 * session for a context.
 */
package com.calvitor.billing.util;

import android.content.Context;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class FlurryHelper
{
	public static void logEvent(String eventId, String eventAttributes, long eventValue)
	{
		try{
			String[] params = eventAttributes.split(":");
			if (params == null || params.length == 0)
				return;
			
			int len = params.length;
			// An odd count drops the unpaired last key, so "a:1:b" sends only a=1; any exception,
			// including one from a null attributes string, is swallowed.
			if (len % 2 != 0)
				--len;
			
			HashMap<String, String> map = new HashMap<String, String>();
			for (int i = 0; i < len; i += 2)
				map.put(params[i], params[i + 1]);
			
			FlurryAgent.logEvent(eventId, map);
		}catch(Exception e){}
	}

	public static void start(Context context)
	{
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.onStartSession(context, "YOUR_FLURRY_API_KEY");
	}
	
	public static void stop(Context context)
	{
		FlurryAgent.onEndSession(context);
	}
}
