/*
 * One advertiser entry from interstitial.json. The package name and store URL are required; the
 * horizontal and vertical images are optional Icons, null when their key is absent.
 */
package com.elvetro.model;

import org.json.JSONException;
import org.json.JSONObject;

public class PayAdvertiser
{
	private final String packageName;
	private final String appUrl;
	private final Icon appHImage;
	private final Icon appVImage;

	public PayAdvertiser(JSONObject json) throws JSONException
	{
		// getString throws JSONException for a missing key, and Command's fetch catches it and
		// abandons the whole list.
		packageName = json.getString("packageName");
		appUrl = json.getString("appUrl");
		appHImage = json.has("hImage") ? new Icon(json.getString("hImage")) : null;
		appVImage = json.has("vImage") ? new Icon(json.getString("vImage")) : null;
	}

	public String getPackageName()
	{
		return packageName;
	}

	public String getAppUrl()
	{
		return appUrl;
	}

	public Icon getAppHImage()
	{
		return appHImage;
	}

	public Icon getAppVImage()
	{
		return appVImage;
	}
}
