/*
 * Wraps a BillingClient that init connects. launch starts a billing flow from the activity
 * recorded by onStart, and remembers the product and address so that onPurchasesUpdated can report
 * a failure under the right id. Successful updates and owned-purchase queries go through report,
 * which builds parallel arrays and applies the optional signature check. Consumption and product
 * lookups are asynchronous and answer through the listener from their callbacks.
 */
package com.evriren.billing;

import android.content.Intent;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.evriren.AMTActivity;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Collections;
import java.util.List;

/**
 * Purchases through Google Play billing. Product ids are packageName + ':' + SKU. With verify, a purchase whose
 * signature does not match the app's public key is reported CANCELED, never bought.
 */
public class PurchaseCenter_impl_google implements PurchaseCenter_impl_base, PurchasesUpdatedListener
{
	private final boolean mVerify;
	private CompleteListener mListener;
	private BillingClient mClient;
	private AMTActivity mActivity = null;
	/**
	 * Set by a successful launch and cleared or read by onPurchasesUpdated.
	 */
	private boolean mBusy = false;
	private String mProductId;
	private int mAddress;
	
	public PurchaseCenter_impl_google(boolean verify)
	{
		mVerify = verify;
	}
	
	@Override
	public void init(CompleteListener listener)
	{
		mListener = listener;
		mClient = BillingClient.newBuilder(AMTActivity.get()).setListener(this).build();
		mClient.startConnection(new BillingClientStateListener()
		{
			@Override
			public void onBillingSetupFinished(int responseCode)
			{
				// Reported for every setup result, not only OK; responseCode is not examined, so
				// the engine hears that initialization ended even when billing is unavailable.
				mListener.onInitializationComplete();
			}
			
			@Override
			public void onBillingServiceDisconnected()
			{
			}
		});
	}
	
	@Override
	public void onStop()
	{
	}
	
	@Override
	public void onStart(AMTActivity activity)
	{
		// A billing flow needs an activity to launch from; until the first onStart, launch returns
		// false.
		mActivity = activity;
	}
	
	@Override
	public void onPause()
	{
	}
	
	@Override
	public void onResume()
	{
	}
	
	@Override
	public void destroy()
	{
		mClient.endConnection();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}
	
	private static String sku(String productId)
	{
		// Example: "pkg.game:coins" gives "coins". An id without ':' gives indexOf -1, so the
		// substring starts at 0 and the whole string is used.
		return productId.substring(productId.indexOf(':') + 1);
	}
	
	private boolean launch(String productId, String type, String oldProductId, int addrUserDefinedData)
	{
		// For plain purchases setOldSku receives null; for subscriptions the old id is reduced to
		// its SKU as well.
		BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku(productId)).setType(type)
			.setOldSku(oldProductId == null ? null : sku(oldProductId)).build();
		// Busy state is recorded only after the flow launched with OK; a refused launch returns
		// false and leaves the previous state as it was.
		if (mActivity == null || mClient.launchBillingFlow(mActivity, params) != BillingClient.BillingResponse.OK)
			return false;
		mBusy = true;
		mProductId = productId;
		mAddress = addrUserDefinedData;
		return true;
	}
	
	@Override
	public boolean startPurchase(String productId, String developerPayload, int addrUserDefinedData)
	{
		return launch(productId, BillingClient.SkuType.INAPP, null, addrUserDefinedData);
	}
	
	@Override
	public boolean startSubscribe(String productId, String oldSkuWhichCanBeReplaced, String developerPayload, int addrUserDefinedData)
	{
		return launch(productId, BillingClient.SkuType.SUBS, oldSkuWhichCanBeReplaced, addrUserDefinedData);
	}
	
	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases)
	{
		mBusy = false;
		// An OK response with a null list also counts as a failure. Every failure, including a
		// user cancel, is reported as one CANCELED entry for the launched product, with an empty
		// transaction id and an empty receipt.
		if (responseCode == BillingClient.BillingResponse.OK && purchases != null)
			report(purchases, PurchaseState.PURCHASED, mAddress);
		else
			mListener.onPurchaseFinish(new String[] { mProductId }, new PurchaseState[] { PurchaseState.CANCELED }, new String[] { "" }, new byte[][] { new byte[0] }, mAddress);
	}
	
	private void report(List<Purchase> purchases, PurchaseState state, int addrUserDefinedData)
	{
		int count = purchases.size();
		String[] productIds = new String[count];
		PurchaseState[] states = new PurchaseState[count];
		String[] orderIds = new String[count];
		byte[][] receipts = new byte[count][];
		for (int i = 0; i < count; i++)
		{
			Purchase purchase = purchases.get(i);
			productIds[i] = purchase.getPackageName() + ":" + purchase.getSku();
			// With mVerify false every entry gets the given state. With it true, a failing
			// signature turns only that entry into CANCELED: for example, two restored purchases
			// whose second fails give [RESTORED, CANCELED].
			states[i] = !mVerify || verify(purchase) ? state : PurchaseState.CANCELED;
			orderIds[i] = purchase.getOrderId();
			// The receipt is the purchase's original JSON as UTF-8, the same bytes that verify
			// checks.
			receipts[i] = purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8);
		}
		mListener.onPurchaseFinish(productIds, states, orderIds, receipts, addrUserDefinedData);
	}
	
	/**
	 * SHA1withRSA over the purchase's original JSON, with the app's X.509 public key in Base64.
	 */
	private static boolean verify(Purchase purchase)
	{
		try
		{
			// Any failure, such as undecodable Base64 or an invalid key, lands in the catch and
			// counts as unverified.
			byte[] key = Base64.decode(AMTActivity.get().getAppPublicKey(), Base64.DEFAULT);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(key)));
			signature.update(purchase.getOriginalJson().getBytes(StandardCharsets.UTF_8));
			return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
		}
		catch (Exception e)
		{
			AMTActivity.log("PurchaseCenter", "signature check failed: " + e);
			return false;
		}
	}
	
	@Override
	public boolean purchaseIsSubscriptionSupported()
	{
		return mClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS) == BillingClient.BillingResponse.OK;
	}
	
	@Override
	public boolean purchaseIsSubscriptionUpdateSupported()
	{
		return mClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS_UPDATE) == BillingClient.BillingResponse.OK;
	}
	
	private boolean reportOwned(PurchaseState state, int addrUserDefinedData)
	{
		// Queries in-app products only. The query is synchronous, so the listener has already been
		// called when this returns true.
		Purchase.PurchasesResult result = mClient.queryPurchases(BillingClient.SkuType.INAPP);
		if (result.getResponseCode() != BillingClient.BillingResponse.OK)
			return false;
		report(result.getPurchasesList(), state, addrUserDefinedData);
		return true;
	}
	
	@Override
	public boolean collectForgotten(int addrUserDefinedData)
	{
		// collectForgotten and restorePurchases run the same query and differ only in the state
		// they report.
		return reportOwned(PurchaseState.PURCHASED, addrUserDefinedData);
	}
	
	@Override
	public boolean restorePurchases(int addrUserDefinedData)
	{
		return reportOwned(PurchaseState.RESTORED, addrUserDefinedData);
	}
	
	@Override
	public boolean consumePurchase(String productId, String purchaseToken, final int addrUserDefinedData)
	{
		// Returns true at once. The outcome arrives through onPurchaseConsumed, with the token the
		// store reports back and the response code as decimal text.
		mClient.consumeAsync(purchaseToken, (responseCode, token) ->
			mListener.onPurchaseConsumed(token, responseCode == BillingClient.BillingResponse.OK, String.valueOf(responseCode), addrUserDefinedData));
		return true;
	}
	
	@Override
	public boolean isBusy()
	{
		return mBusy;
	}
	
	/**
	 * Answers each id with its title, price and loaded flag once the store has answered them all.
	 */
	@Override
	public boolean requestProductInfo(final String [] productIds, String [] productTypes, final int addrUserDefinedData)
	{
		final String[] titles = new String[productIds.length];
		final String[] prices = new String[productIds.length];
		final boolean[] loaded = new boolean[productIds.length];
		// A one-element array lets the lambdas share a countdown. Each query answers one id, and
		// the answer that brings it to zero sends the whole result: three ids count 3, 2, 1, 0.
		// With no ids, no query runs and no result is sent.
		final int[] left = { productIds.length };
		for (int i = 0; i < productIds.length; i++)
		{
			final int index = i;
			// productTypes is read in parallel with productIds, so productTypes[i] must be the SKU
			// type of productIds[i].
			SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(sku(productIds[i]))).setType(productTypes[i]).build();
			mClient.querySkuDetailsAsync(params, (responseCode, details) ->
			{
				// A failed or empty answer leaves that id with an empty title and price, and
				// loaded false.
				SkuDetails item = details == null || details.isEmpty() ? null : details.get(0);
				titles[index] = item == null ? "" : item.getTitle();
				prices[index] = item == null ? "" : item.getPrice();
				loaded[index] = item != null;
				if (--left[0] == 0)
					mListener.onRequestProductInfoFinish(productIds, titles, prices, loaded, addrUserDefinedData);
			});
		}
		return true;
	}
}
