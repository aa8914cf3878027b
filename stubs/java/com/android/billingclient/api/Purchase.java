// Stand-in for Google Play Billing's Purchase (see BillingClient): a purchase read from its original JSON, with the
// store's signature of that JSON.
package com.android.billingclient.api;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
	public static class PurchasesResult
	{
		private final int mResponseCode;
		private final List<Purchase> mPurchases;

		PurchasesResult(int responseCode, List<Purchase> purchases)
		{
			mResponseCode = responseCode;
			mPurchases = purchases;
		}

		public int getResponseCode()
		{
			return mResponseCode;
		}

		public List<Purchase> getPurchasesList()
		{
			return mPurchases;
		}
	}

	private final String mOriginalJson;
	private final String mSignature;
	private final JSONObject mJson;

	public Purchase(String jsonPurchaseInfo, String signature) throws JSONException
	{
		mOriginalJson = jsonPurchaseInfo;
		mSignature = signature;
		mJson = new JSONObject(jsonPurchaseInfo);
	}

	public String getOriginalJson()
	{
		return mOriginalJson;
	}

	public String getSignature()
	{
		return mSignature;
	}

	public String getPackageName()
	{
		return mJson.optString("packageName");
	}

	public String getSku()
	{
		return mJson.optString("productId");
	}

	public String getOrderId()
	{
		return mJson.optString("orderId");
	}

	/**
	 * This stub reads only "purchaseToken", while the library first tries "token" and falls back
	 * to "purchaseToken".
	 */
	public String getPurchaseToken()
	{
		return mJson.optString("purchaseToken");
	}
}
