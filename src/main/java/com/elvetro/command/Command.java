/*
 * Talks to the ad exchange server with plain HTTP GETs on background threads. getInterstitialAd
 * fetches interstitial.json, parses each element into a PayAdvertiser and hands the list over on
 * the caller's Handler. report and shownAd send a JSON summary of source and target packages as a
 * query. Every URL is the MoreExchange server URL plus a relative path, and network or parse
 * errors are only printed.
 */
package com.elvetro.command;

import android.os.Handler;

import com.elvetro.MoreExchange;
import com.elvetro.model.PayAdvertiser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Command
{
	public enum AdType
	{
		INTERSTITIAL
	}

	public static void getInterstitialAd(final List<PayAdvertiser> list, final Handler handler)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					// An element missing packageName or appUrl throws here and discards the whole
					// fetch, which leaves the caller's list unchanged.
					JSONArray array = new JSONArray(get("interstitial.json"));
					final List<PayAdvertiser> payAdvertisers = new ArrayList<PayAdvertiser>();
					for (int i = 0; i < array.length(); i++)
						payAdvertisers.add(new PayAdvertiser(array.getJSONObject(i)));
					// The list is replaced on the handler's thread, which reads it.
					handler.post(new Runnable()
					{
						public void run()
						{
							list.clear();
							list.addAll(payAdvertisers);
						}
					});
					// Sent after the post on the same handler, so the list is already replaced by
					// the time message 1 is handled.
					handler.sendEmptyMessage(1);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	public static void shownAd(List<String> fromPackages, List<String> toPackages, AdType adType) throws UnsupportedEncodingException, JSONException
	{
		report("shown", fromPackages, toPackages, adType);
	}

	/**
	 * Sends a report, such as "shown" or "click", of the packages and the ad type.
	 */
	public static void report(String path, List<String> fromPackages, List<String> toPackages, AdType adType) throws UnsupportedEncodingException, JSONException
	{
		JSONObject data = new JSONObject();
		data.put("from", new JSONArray(fromPackages));
		data.put("to", new JSONArray(toPackages));
		data.put("type", adType.name());
		// Example: path shown gives shown?data= followed by the URL-encoded
		// {"from":["com.elvetro"],"to":["com.ad.one"],"type":"INTERSTITIAL"}. The query is built
		// here, before the thread starts, so callers may clear their lists as soon as report
		// returns.
		final String query = path + "?data=" + URLEncoder.encode(data.toString(), "UTF-8");
		new Thread()
		{
			public void run()
			{
				try
				{
					get(query);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	private static String get(String path) throws IOException
	{
		InputStream in = new URL(MoreExchange.getServerUrl() + "/" + path).openStream();
		try
		{
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body; an empty body gives an empty string.
			Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
			return scanner.hasNext() ? scanner.next() : "";
		}
		finally
		{
			in.close();
		}
	}
}
