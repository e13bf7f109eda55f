// Stand-in for the Google Analytics v2 SDK, which no registry serves: it records each activity
// start and stop in android.util.Log under the tag GAV2, and hands out the one Tracker.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.util.Log;

public class EasyTracker
{
	private static final EasyTracker instance = new EasyTracker();
	private static final Tracker tracker = new Tracker();

	public static EasyTracker getInstance()
	{
		return instance;
	}

	public static Tracker getTracker()
	{
		return tracker;
	}

	public void activityStart(Activity activity)
	{
		Log.i(Tracker.TAG, "activity start " + activity.getClass().getName());
	}

	public void activityStop(Activity activity)
	{
		Log.i(Tracker.TAG, "activity stop " + activity.getClass().getName());
	}
}
