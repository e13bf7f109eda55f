/*
 * Advertiser image that is downloaded on demand from a location resolved against the exchange
 * server URL. downloadIcon fetches and decodes it on a new thread and, on success, sends the Icon
 * itself as message 0 to the handler. renderBitmap shows whatever bitmap is present, and
 * recycleIcon frees it.
 */
package com.elvetro.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import com.elvetro.MoreExchange;

import java.io.InputStream;
import java.net.URL;

public class Icon
{
	private final String url;
	/**
	 * volatile because the download thread writes it while the handler's thread reads it.
	 */
	private volatile Bitmap bitmap;

	public Icon(String url)
	{
		this.url = url;
	}

	public void downloadIcon(final Handler handler)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					// Resolving against the server URL with a trailing slash places relative names
					// such as ad.png under that URL, while an absolute URL is used as it stands.
					InputStream in = new URL(new URL(MoreExchange.getServerUrl() + "/"), url).openStream();
					try
					{
						bitmap = BitmapFactory.decodeStream(in);
					}
					finally
					{
						in.close();
					}
					// A missing file throws before this line and undecodable data leaves bitmap
					// null; either way, no message is sent.
					if (bitmap != null && handler != null)
						handler.sendMessage(handler.obtainMessage(0, Icon.this));
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	public boolean isIconDownload()
	{
		return bitmap != null;
	}

	public void renderBitmap(ImageView imageView)
	{
		imageView.setImageBitmap(bitmap);
	}

	public static void recycleIcon(Icon icon)
	{
		if (icon != null && icon.bitmap != null)
		{
			icon.bitmap.recycle();
			icon.bitmap = null;
		}
	}
}
