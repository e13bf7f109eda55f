/*
 * Holds, in static fields, the context, exchange server URL and close callback that the rest of
 * the ad code reads. init must run before any request, because Command and Icon build their URLs
 * from getServerUrl and Util checks packages through getContext.
 */
package com.elvetro;

import android.content.Context;

public class MoreExchange
{
	private static Context context;
	private static String serverUrl;
	private static CallbackInterface callBack;

	public static void init(Context context, String serverUrl, CallbackInterface callBack)
	{
		// Keeping the application context rather than the caller's activity means this static
		// field doesn't hold that activity alive.
		MoreExchange.context = context.getApplicationContext();
		MoreExchange.serverUrl = serverUrl;
		MoreExchange.callBack = callBack;
	}

	public static Context getContext()
	{
		return context;
	}

	public static String getServerUrl()
	{
		return serverUrl;
	}

	public static CallbackInterface getCallBack()
	{
		return callBack;
	}
}
