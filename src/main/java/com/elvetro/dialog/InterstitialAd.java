/*
 * Shows a full-screen interstitial dialog that promotes another app, rate-limited by a shared
 * static timestamp and interval. showAd either opens the dialog, when the chosen advertiser's app
 * is not installed and one of its images is downloaded, or requests the ad list through Command
 * with the static handler. Handler message 1 picks the advertiser and starts its image downloads.
 * Message 4098, posted from onStop, recycles the shown images. Each dialog reports its impression
 * in onCreate and immediately requests the next ad list.
 */
package com.elvetro.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvetro.CallbackInterface;
import com.elvetro.MoreExchange;
import com.elvetro.R;
import com.elvetro.command.Command;
import com.elvetro.model.Icon;
import com.elvetro.model.PayAdvertiser;
import com.elvetro.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class InterstitialAd extends Dialog implements View.OnClickListener
{
	/**
	 * Intervals are in seconds (600 by default, 3600 for the purchased case); showAd multiplies
	 * them by 1000 to compare with millisecond times.
	 */
	public static final int DEFAULT_SHOW_INTERVAL = 60 * 10;
	public static final int PURCHASED_SHOW_INTERVAL = 60 * 60;
	/**
	 * Alpha out of 255 for the translucent rectangle drawn behind the ad.
	 */
	private static final int BACKGROUND_DRAWABLE_ALPHA = 180;

	private static int showInterval = DEFAULT_SHOW_INTERVAL;
	/**
	 * Millisecond time of the last show; 0 means showAd has not run yet.
	 */
	private static long timestamp;

	private ImageView interstitialFullScreenImageView;
	private RelativeLayout interstitialFullScreen;
	private ImageView fullScreenCloseButton;

	private ImageButton defaultCloseButton;
	private ImageView interstitialDefaultImageView;
	private RelativeLayout interstitialDefault;

	/**
	 * Advertiser chosen for the next dialog, set by handler message 1 and read by
	 * isInterstitialReady and onCreate; shownPayAdvertiser keeps this dialog's own copy so onStop
	 * frees the right images after payAdvertiser changes.
	 */
	private static PayAdvertiser payAdvertiser;
	private PayAdvertiser shownPayAdvertiser;
	private String appUrl;
	private String appPackageName;

	/**
	 * Hold one from/to package pair only while onCreate reports the impression, then are cleared.
	 */
	private static List<String> fromPackages = new ArrayList<String>();
	private static List<String> toPackages = new ArrayList<String>();

	private long dlgCreateTime;
	
	/**
	 * Filled through Command.getInterstitialAd, which is given this list and the handler; message
	 * 1 then chooses from it.
	 */
	private static List<PayAdvertiser> payAdvertisers = new ArrayList<PayAdvertiser>();
	private static Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// interstitial ad list received
				case 1:
					// May yield null when no entry qualifies, in which case showAd keeps
					// requesting the list.
					payAdvertiser = Util.getToBeShownPayAdvertiser(payAdvertisers);
					if (payAdvertiser != null)
					{
						Icon hImgIcon = payAdvertiser.getAppHImage();
						Icon vImgIcon = payAdvertiser.getAppVImage();
						if (hImgIcon != null && !hImgIcon.isIconDownload())
						{
							// Downloads start with no callback; isInterstitialReady polls
							// isIconDownload on the next showAd instead.
							hImgIcon.downloadIcon(null);
						}
						if (vImgIcon != null && !vImgIcon.isIconDownload())
						{
							vImgIcon.downloadIcon(null);
						}
					}
					break;

				// release the ad images
				case 4098:
					// Frees the bitmaps of the advertiser that the stopped dialog showed.
					Icon.recycleIcon(((PayAdvertiser) msg.obj).getAppHImage());
					Icon.recycleIcon(((PayAdvertiser) msg.obj).getAppVImage());
					break;
			}
		}
	};

	public static void showAd(Context context)
	{
		long now = System.currentTimeMillis();

		if (timestamp == 0)
		{
			// First call seeds the clock so the first ad comes early: with 600 s, 600 / 20 = 30,
			// timestamp becomes now minus 570 s, so an ad can show about 30 seconds later.
			timestamp = now - (showInterval - showInterval / 20) * 1000;
		}
		if (isInterstitialReady())
		{
			// Showing waits until more than a full interval has passed since the last show.
			if (now - timestamp > showInterval * 1000)
			{
				InterstitialAd interstitialAd = new InterstitialAd(context);
				interstitialAd.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				interstitialAd.show();
				timestamp = now;
			}
		}
		else
		{
			if (Util.isNetworkReady(context) && !isInterstitialReady())
			{
				Command.getInterstitialAd(payAdvertisers, handler);
			}
		}
	}

	/**
	 * True only when an advertiser is chosen, its package is not installed, and at least one of
	 * its two images is downloaded.
	 */
	private static boolean isInterstitialReady()
	{
		boolean result = false;
		if (payAdvertiser != null)
		{
			if (!Util.isTargetAppInstalled(payAdvertiser.getPackageName()))
			{
				Icon hImgIcon = payAdvertiser.getAppHImage();
				Icon vImgIcon = payAdvertiser.getAppVImage();
				if (hImgIcon != null && hImgIcon.isIconDownload())
				{
					result = true;
				}
				if (vImgIcon != null && vImgIcon.isIconDownload())
				{
					result = true;
				}
			}
		}

		return result;
	}

	public static void setShowInterval(int showInterval)
	{
		int oldInterval = InterstitialAd.showInterval;

		long now = System.currentTimeMillis();
		InterstitialAd.showInterval = showInterval;
		if (timestamp > 0 && timestamp < now)
		{
			// Rescales elapsed time so the same fraction of the interval has passed: old 600 s
			// with 300 s elapsed, new 3600 s, gives timestamp now minus 1800 s, still halfway; a
			// zero or future timestamp is left alone.
			timestamp = now - (long) ((now - timestamp) * 1.0f / oldInterval * showInterval);
		}
	}
	
	public static Handler getHandler()
	{
		return handler;
	}

	public static List<PayAdvertiser> getPayAdvertisers()
	{
		return payAdvertisers;
	}

	public InterstitialAd(Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Used by onClick to ignore image taps in the first second.
		dlgCreateTime = System.currentTimeMillis();
		// showAd creates the dialog only after isInterstitialReady found payAdvertiser non-null,
		// so the dereferences below rely on that.
		shownPayAdvertiser = payAdvertiser;

		appUrl = payAdvertiser.getAppUrl();
		appPackageName = payAdvertiser.getPackageName();

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		fullScreenCloseButton = new ImageView(getContext());
		fullScreenCloseButton.setImageDrawable(getContext().getResources().getDrawable(R.drawable.close_button));
		fullScreenCloseButton.setOnClickListener(this);
		// Half this width pads the ad content so the close button, aligned top right, overlaps its
		// corner.
		int crossWidth = fullScreenCloseButton.getDrawable().getIntrinsicWidth();

		RelativeLayout wholeContent = new RelativeLayout(getContext());
		LinearLayout advContent = new LinearLayout(getContext());
		advContent.addView(((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.interstitial, null));

		interstitialFullScreen = advContent.findViewById(R.id.interstitialFullScreen);
		interstitialFullScreenImageView = advContent.findViewById(R.id.interstitialFullScreenImageView);
		interstitialDefault = advContent.findViewById(R.id.interstitialDefault);
		interstitialDefaultImageView = advContent.findViewById(R.id.interstitialDefaultImageView);

		// Must run before the visibility check below, since it decides which frame is visible.
		handleAdvImageView(payAdvertiser);

		interstitialFullScreenImageView.setOnClickListener(this);
		interstitialDefaultImageView.setOnClickListener(this);

		wholeContent.addView(advContent);

		if (interstitialFullScreen.getVisibility() == View.VISIBLE)
		{
			advContent.setPadding(crossWidth / 2, crossWidth / 2, crossWidth / 2, crossWidth / 2);
			// RelativeLayout converts these generic params into RelativeLayout.LayoutParams, which
			// the cast on the next line relies on.
			wholeContent.addView(fullScreenCloseButton, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			((RelativeLayout.LayoutParams) fullScreenCloseButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		}
		else
		{
			// In the default frame the close button comes from the layout, so defaultCloseButton
			// stays null in full-screen mode.
			defaultCloseButton = advContent.findViewById(R.id.defaultCloseButton);
			defaultCloseButton.setOnClickListener(this);
		}

		addContentView(wholeContent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		// Window dimming is off; the alpha-180 rectangle background darkens the screen instead.
		getWindow().getAttributes().dimAmount = 0;
		getWindow().setBackgroundDrawable(generateBackgroundDrawable());

		fromPackages.add(getContext().getPackageName());
		toPackages.add(payAdvertiser.getPackageName());

		try
		{
			// Encoding or JSON failures are only printed; the dialog still shows.
			Command.shownAd(fromPackages, toPackages, Command.AdType.INTERSTITIAL);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		fromPackages.clear();
		toPackages.clear();

		// Requests the next list at once so a new advertiser can be chosen before the next showAd.
		Command.getInterstitialAd(payAdvertisers, handler);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Sends this dialog's advertiser to handler message 4098, which recycles its images 500 ms
		// later.
		handler.sendMessageDelayed(handler.obtainMessage(4098, shownPayAdvertiser), 500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back dismisses and consumes the key; other keys get default handling.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			dismiss();
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public void onClick(View view)
	{
		// A close button dismisses the dialog and, if a callback is registered with MoreExchange,
		// reports the close.
		if (view == fullScreenCloseButton || view == defaultCloseButton)
		{
			dismiss();

			CallbackInterface callBackInterface = MoreExchange.getCallBack();
			if (callBackInterface != null)
				callBackInterface.InterstitialCloseButtonPressed();
		}
		else if (view == interstitialFullScreenImageView || view == interstitialDefaultImageView)
		{
			// Taps on the ad within 1000 ms of creation do nothing; later ones report the click
			// and dismiss.
			if (System.currentTimeMillis() - dlgCreateTime > 1000)
			{
				Util.clickAdvEvent(getContext(), appUrl, appPackageName, fromPackages, toPackages, Command.AdType.INTERSTITIAL);
				dismiss();
			}
		}
	}

	private Drawable generateBackgroundDrawable()
	{
		ShapeDrawable rectBgDrawable = new ShapeDrawable(new RectShape());
		rectBgDrawable.setAlpha(BACKGROUND_DRAWABLE_ALPHA);

		return rectBgDrawable;
	}

	/**
	 * Picks the frame and image by orientation: portrait prefers the vertical image full screen,
	 * landscape the horizontal one, and otherwise shows the other image in the default frame.
	 */
	private void handleAdvImageView(PayAdvertiser payAdvertiser)
	{
		Icon hImgIcon = payAdvertiser.getAppHImage();
		Icon vImgIcon = payAdvertiser.getAppVImage();

		boolean selectHImg = false;
		boolean selectVImg = false;

		DisplayMetrics display = getContext().getResources().getDisplayMetrics();

		// Portrait prefers the vertical image full screen and landscape prefers the horizontal
		// one. When the preferred image is not downloaded, the other goes into the default frame.
		if (display.heightPixels > display.widthPixels)
		{
			if (vImgIcon != null && vImgIcon.isIconDownload())
			{
				selectVImg = true;
				interstitialFullScreen.setVisibility(View.VISIBLE);
				interstitialDefault.setVisibility(View.GONE);
			}
			else
			{
				selectHImg = true;
				interstitialFullScreen.setVisibility(View.GONE);
				interstitialDefault.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (hImgIcon != null && hImgIcon.isIconDownload())
			{
				selectHImg = true;
				interstitialFullScreen.setVisibility(View.VISIBLE);
				interstitialDefault.setVisibility(View.GONE);
			}
			else
			{
				selectVImg = true;
				interstitialFullScreen.setVisibility(View.GONE);
				interstitialDefault.setVisibility(View.VISIBLE);
			}
		}

		// Readiness guarantees at least one image is downloaded, so when the preferred one is
		// missing the fallback is the downloaded one.
		if (interstitialFullScreen.getVisibility() == View.GONE)
		{
			if (selectVImg)
			{
				vImgIcon.renderBitmap(interstitialDefaultImageView);
			}
			else
			{
				hImgIcon.renderBitmap(interstitialDefaultImageView);
			}
		}
		else
		{
			if (selectHImg)
			{
				hImgIcon.renderBitmap(interstitialFullScreenImageView);
			}
			else
			{
				vImgIcon.renderBitmap(interstitialFullScreenImageView);
			}
		}
	}
}
