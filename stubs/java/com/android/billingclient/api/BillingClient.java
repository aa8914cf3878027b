// Stand-in for Google Play Billing's BillingClient (com.android.billingclient): not the library. It answers
// unpaid: the catalogue is empty, a purchase flow ends cancelled, and the owned purchases are those in PlayStore
// (empty unless a test adds one). Callbacks come on the main thread; each request is logged under "Billing".
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public class BillingClient
{
	public interface SkuType
	{
		String INAPP = "inapp";
		String SUBS = "subs";
	}

	public interface FeatureType
	{
		String SUBSCRIPTIONS = "subscriptions";
		String SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";
	}

	public interface BillingResponse
	{
		int OK = 0;
		int USER_CANCELED = 1;
		int ITEM_NOT_OWNED = 8;
	}

	public static class Builder
	{
		private PurchasesUpdatedListener mListener;

		public Builder setListener(PurchasesUpdatedListener listener)
		{
			mListener = listener;
			return this;
		}

		public BillingClient build()
		{
			// This stub checks no listener; the real build throws when no purchases-updated
			// listener was set.
			return new BillingClient(mListener);
		}
	}

	private static final String TAG = "Billing";
	private final PurchasesUpdatedListener mListener;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private BillingClient(PurchasesUpdatedListener listener)
	{
		mListener = listener;
	}

	public static Builder newBuilder(Context context)
	{
		// The context is ignored here, while the real builder keeps it to reach the Play Store
		// service.
		return new Builder();
	}

	public void startConnection(final BillingClientStateListener listener)
	{
		Log.i(TAG, "startConnection");
		mHandler.post(() -> listener.onBillingSetupFinished(BillingResponse.OK));
	}

	public void endConnection()
	{
		Log.i(TAG, "endConnection");
	}

	public int isFeatureSupported(String feature)
	{
		// Every feature is reported as supported, whatever the argument; the real client answers
		// from what the installed Play Store supports.
		return BillingResponse.OK;
	}

	public int launchBillingFlow(Activity activity, BillingFlowParams params)
	{
		Log.i(TAG, "launchBillingFlow sku=" + params.getSku() + " type=" + params.getSkuType() + " oldSku=" + params.getOldSku());
		mHandler.post(() -> mListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
		return BillingResponse.OK;
	}

	public Purchase.PurchasesResult queryPurchases(String skuType)
	{
		Log.i(TAG, "queryPurchases " + skuType);
		return new Purchase.PurchasesResult(BillingResponse.OK, new ArrayList<>(PlayStore.owned));
	}

	public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener)
	{
		Log.i(TAG, "querySkuDetails " + params.getSkusList() + " type=" + params.getSkuType());
		mHandler.post(() -> listener.onSkuDetailsResponse(BillingResponse.OK, Collections.<SkuDetails>emptyList()));
	}

	public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener)
	{
		Log.i(TAG, "consume " + purchaseToken);
		final boolean owned = PlayStore.owned.removeIf(purchase -> purchase.getPurchaseToken().equals(purchaseToken));
		mHandler.post(() -> listener.onConsumeResponse(owned ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED, purchaseToken));
	}
}
