/*
 * End-to-end tests of the interstitial ad against a local exchange server. Each test serves a
 * two-advertiser interstitial.json and one real image from a temporary folder, and points the
 * example game at that server. showAd keeps completing a level and running the main looper until
 * the dialog appears, and report waits until the server has received a query. Fetches and
 * downloads run on real threads, so the tests sleep and then idle the main looper to deliver the
 * handler messages.
 */
package com.elvetro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.elvetro.dialog.InterstitialAd;
import com.elvetro.util.Util;
import com.example.game.GameActivity;

import exchange.ExchangeServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private ExchangeServer server;
	private GameActivity game;

	@Before
	public void setUp() throws Exception
	{
		// The close button image serves as ad.png; v.png is never created, so downloads of the
		// vertical image fail with 404.
		Files.copy(Paths.get("res/drawable/close_button.png"), folder.getRoot().toPath().resolve("ad.png"));
		String advertiser = "{\"packageName\":\"com.ad.one\",\"appUrl\":\"market://details?id=com.ad.one\",\"hImage\":\"ad.png\",\"vImage\":\"v.png\"}";
		// replace changes every occurrence of one, the appUrl id included, giving com.ad.one and
		// com.ad.two with matching market URLs.
		Files.write(folder.newFile("interstitial.json").toPath(), ("[" + advertiser + "," + advertiser.replace("one", "two") + "]").getBytes());
		// Port 0 lets the system pick a free port, which is read back on the next line.
		server = new ExchangeServer(folder.getRoot(), 0);
		// Set before the activity is built, because onCreate passes it to MoreExchange.init.
		GameActivity.exchangeUrl = "http://localhost:" + server.server.getAddress().getPort();
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		InterstitialAd.setShowInterval(1);
	}

	@After
	public void tearDown()
	{
		server.server.stop(0);
	}

	private InterstitialAd showAd() throws InterruptedException
	{
		// Up to 200 rounds of 50 ms, about 10 seconds; the looper must run to deliver the fetched
		// list before a level completion can show the ad.
		for (int i = 0; i < 200 && !(ShadowDialog.getLatestDialog() instanceof InterstitialAd && ShadowDialog.getLatestDialog().isShowing()); i++)
		{
			Thread.sleep(50);
			game.levelCompleted();
			shadowOf(Looper.getMainLooper()).idle();
		}
		return (InterstitialAd) ShadowDialog.getLatestDialog();
	}

	private String report(String kind) throws InterruptedException
	{
		// Waits up to about 5 seconds for the report thread to reach the server.
		for (int i = 0; i < 100 && server.reports.isEmpty(); i++)
			Thread.sleep(50);
		String report = server.reports.remove(0);
		// from must hold the test app's package and to exactly one advertiser; the group captured
		// on the next line is that advertiser's package.
		assertTrue(report, report.matches("/" + kind + " data=\\{\"from\":\\[\"com.elvetro\"\\],\"to\":\\[\"com.ad.\\w+\"\\],\"type\":\"INTERSTITIAL\"\\}"));
		return report.replaceAll(".*(com.ad.\\w+).*", "$1");
	}

	@Test
	public void adShowsReportsAndClosesWithCallback() throws Exception
	{
		InterstitialAd dialog = showAd();
		// v.png is missing, so ad.png shows in the default frame.
		Bitmap image = ((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.interstitialDefaultImageView)).getDrawable()).getBitmap();
		assertEquals(40, image.getWidth());
		report("shown");
		dialog.findViewById(R.id.defaultCloseButton).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(1, game.adsClosed);
		// The next list arrives first; then the shown advertiser's images are freed.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(image.isRecycled());
	}

	@Test
	public void tapAfterFirstSecondReportsClickAndOpensApp() throws Exception
	{
		InterstitialAd dialog = showAd();
		String advertiser = report("shown");
		// A tap this soon after the ad appears is ignored, and the dialog stays open.
		dialog.findViewById(R.id.interstitialDefaultImageView).performClick();
		assertTrue(dialog.isShowing());
		Thread.sleep(1100);
		dialog.findViewById(R.id.interstitialDefaultImageView).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(advertiser, report("click"));
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + advertiser, intent.getDataString());
	}

	@Test
	public void advertiserWithInstalledAppIsPassedOver() throws Exception
	{
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.ad.one";
		// Installing com.ad.one makes isTargetAppInstalled return true for it.
		shadowOf(game.getPackageManager()).installPackage(installed);
		showAd().dismiss();
		assertEquals("com.ad.two", report("shown"));
		// With com.ad.two last shown, start is 2, which wraps to com.ad.one at index 0; that app
		// is installed and skipped, so com.ad.two comes round again.
		assertEquals("com.ad.two", Util.getToBeShownPayAdvertiser(InterstitialAd.getPayAdvertisers()).getPackageName());
	}

	@Test
	public void setShowIntervalKeepsElapsedFraction() throws Exception
	{
		showAd().dismiss();
		Thread.sleep(800);
		shadowOf(Looper.getMainLooper()).idle();
		// 0.8 s of 1 s becomes 1.6 s of 2 s, so the next ad is due 0.5 s later.
		InterstitialAd.setShowInterval(2);
		Thread.sleep(500);
		game.levelCompleted();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
