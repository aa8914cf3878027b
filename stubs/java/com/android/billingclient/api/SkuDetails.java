// Stand-in for Google Play Billing's SkuDetails (see BillingClient): a catalogue entry read from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails
{
	private final JSONObject mJson;

	public SkuDetails(String json) throws JSONException
	{
		mJson = new JSONObject(json);
	}

	public String getTitle()
	{
		return mJson.optString("title");
	}

	public String getPrice()
	{
		return mJson.optString("price");
	}
}
