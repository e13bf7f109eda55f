/*
 * Helpers for choosing and opening advertisers. getToBeShownPayAdvertiser rotates through the
 * list, skipping apps the package manager of MoreExchange's context reports as installed, and
 * keeps its pick in a static field shared across calls. clickAdvEvent reports a click and opens
 * the advertiser's URL.
 */
package com.elvetro.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.elvetro.MoreExchange;
import com.elvetro.command.Command;
import com.elvetro.model.PayAdvertiser;

import java.util.List;

public class Util
{
	/**
	 * Package of the last advertiser returned; the next call starts just after it.
	 */
	private static String lastPackageName;

	public static boolean isNetworkReady(Context context)
	{
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isTargetAppInstalled(String packageName)
	{
		try
		{
			MoreExchange.getContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	/**
	 * The next one after the last returned, wrapping round, whose app is not installed, or null.
	 */
	public static PayAdvertiser getToBeShownPayAdvertiser(List<PayAdvertiser> payAdvertisers)
	{
		int start = 0;
		// If the same package appears twice, the later index wins; if it is absent, start stays 0.
		for (int i = 0; i < payAdvertisers.size(); i++)
			if (payAdvertisers.get(i).getPackageName().equals(lastPackageName))
				start = i + 1;
		for (int i = 0; i < payAdvertisers.size(); i++)
		{
			// Example: with packages one, two and three and last two, start is 2, so three, one
			// and two are tried in that order. An empty list skips both loops and gives null.
			PayAdvertiser payAdvertiser = payAdvertisers.get((start + i) % payAdvertisers.size());
			if (!isTargetAppInstalled(payAdvertiser.getPackageName()))
			{
				lastPackageName = payAdvertiser.getPackageName();
				return payAdvertiser;
			}
		}
		return null;
	}

	public static void clickAdvEvent(Context context, String appUrl, String packageName, List<String> fromPackages, List<String> toPackages, Command.AdType adType)
	{
		fromPackages.add(context.getPackageName());
		toPackages.add(packageName);
		try
		{
			Command.report("click", fromPackages, toPackages, adType);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The query is built synchronously inside report, so clearing the caller's lists here
		// doesn't change what is sent, and it leaves them empty for reuse.
		fromPackages.clear();
		toPackages.clear();
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
	}
}
