/*
 * Checks, through the log lines the Flurry and Google Analytics stubs write, that the example game
 * opens and closes analytics sessions with its lifecycle. It also checks that events reach both
 * services in the stubs' formats.
 */
package com.calvitor.billing.util;

import static org.junit.Assert.assertEquals;

import com.example.game.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest
{
	/**
	 * Joins every message logged under the tag, one per line, so that a whole sequence can be
	 * compared in a single assertion.
	 */
	static String log(String tag)
	{
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			log.append(item.msg).append('\n');
		return log.toString();
	}

	@Test
	public void gameStartAndStopOpenAndCloseSessions()
	{
		Robolectric.buildActivity(GameActivity.class).setup().stop();
		assertEquals("start session com.elvetro key=YOUR_FLURRY_API_KEY\nend session com.elvetro\n", log("FlurryAgent"));
		assertEquals("activity start com.example.game.GameActivity\nactivity stop com.example.game.GameActivity\n", log("GAV2"));
	}

	@Test
	public void eventsAreSent()
	{
		FlurryHelper.logEvent("level", "a:1:b", 3);
		// Expected to log nothing: only the first call, whose parameter text a:1:b yields the
		// single pair a=1, appears below.
		FlurryHelper.logEvent("level", null, 3);
		assertEquals("event level {a=1}\n", log("FlurryAgent"));
		GAHelper.logEvent("game", "level", "3", 7);
		assertEquals("event category=game action=level label=3 value=7\n", log("GAV2"));
	}
}
