/*
 * Sits between the engine and one store implementation. Engine calls arrive as plain methods that
 * do nothing or answer false while mImpl is null. Lifecycle calls come from AMTActivity, and
 * results flow back through the CompleteListener methods, which each repost to the game thread
 * before calling AMTRoot. mActivity is set only in init, before the implementation receives this
 * listener, so no result can arrive earlier.
 */
package com.evriren.billing;

import android.content.Intent;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.evriren.billing.PurchaseCenter_impl_base.PurchaseState;

/**
 * The engine's purchase center. init(api) takes the purchase engine that the activity gives for the API, the
 * engine's calls and the activity's lifecycle pass to it, and every callback returns to the engine unchanged on
 * the game thread. With no purchase engine every call answers false.
 */
public class PurchaseCenter implements PurchaseCenter_impl_base.CompleteListener
{
	/**
	 * Assigned in init before mImpl.init, because the result callbacks post through it.
	 */
	private AMTActivity mActivity = null;
	private PurchaseCenter_impl_base mImpl = null;
	
	/**
	 * Called by the engine.
	 * @param api Ordinal of PurchaseCenter_impl_base.API; another number gives no purchase engine.
	 */
	public void init(int api)
	{
		PurchaseCenter_impl_base.API[] apis = PurchaseCenter_impl_base.API.values();
		mActivity = AMTActivity.get();
		// An out-of-range number such as -1 passes null to the subclass. If the subclass then
		// returns null, every later call does nothing or answers false.
		mImpl = mActivity.getPurchaseObserverImpl(api >= 0 && api < apis.length ? apis[api] : null);
		if (mImpl == null)
			return;
		// Must follow the assignment of mActivity: an implementation may report
		// onInitializationComplete from inside its init, as the YooKassa one does, and that
		// callback posts through mActivity.
		mImpl.init(this);
		// The activity may have started before the engine asked for purchases.
		if (mActivity.isStarted())
			mImpl.onStart(mActivity);
	}
	
	/**
	 * Lifecycle calls can arrive before the engine calls init, while mImpl is still null; they are
	 * dropped, and init replays the start when the activity is already started.
	 */
	public void onStart(AMTActivity activity)
	{
		if (mImpl != null)
			mImpl.onStart(activity);
	}
	
	public void onStop()
	{
		if (mImpl != null)
			mImpl.onStop();
	}
	
	public void onPause()
	{
		if (mImpl != null)
			mImpl.onPause();
	}
	
	public void onResume()
	{
		if (mImpl != null)
			mImpl.onResume();
	}
	
	public void destroy()
	{
		if (mImpl != null)
			mImpl.destroy();
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (mImpl != null)
			mImpl.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * True only means the implementation accepted the request; the outcome arrives later through
	 * onPurchaseFinish, carrying the same addrUserDefinedData.
	 */
	public boolean startPurchase(String productId, String developerPayload, int addrUserDefinedData)
	{
		return mImpl != null && mImpl.startPurchase(productId, developerPayload, addrUserDefinedData);
	}
	
	public boolean startSubscribe(String productId, String oldSkuWhichCanBeReplaced, String developerPayload, int addrUserDefinedData)
	{
		return mImpl != null && mImpl.startSubscribe(productId, oldSkuWhichCanBeReplaced, developerPayload, addrUserDefinedData);
	}
	
	public boolean purchaseIsSubscriptionSupported()
	{
		return mImpl != null && mImpl.purchaseIsSubscriptionSupported();
	}
	
	public boolean purchaseIsSubscriptionUpdateSupported()
	{
		return mImpl != null && mImpl.purchaseIsSubscriptionUpdateSupported();
	}
	
	public boolean collectForgotten(int addrUserDefinedData)
	{
		return mImpl != null && mImpl.collectForgotten(addrUserDefinedData);
	}
	
	public boolean consumePurchase(String productId, String purchaseToken, int addrUserDefinedData)
	{
		return mImpl != null && mImpl.consumePurchase(productId, purchaseToken, addrUserDefinedData);
	}
	
	public boolean isBusy()
	{
		return mImpl != null && mImpl.isBusy();
	}
	
	public boolean restorePurchases(int addrUserDefinedData)
	{
		return mImpl != null && mImpl.restorePurchases(addrUserDefinedData);
	}
	
	public boolean requestProductInfo(String [] productIds, String [] productTypes, int addrUserDefinedData)
	{
		return mImpl != null && mImpl.requestProductInfo(productIds, productTypes, addrUserDefinedData);
	}
	
	@Override
	public void onInitializationComplete()
	{
		// The report may come from a store callback or from inside init itself; posting keeps the
		// engine call on the game thread.
		mActivity.runInGameThread(() -> AMTRoot.onPurchaseInitializationComplete());
	}
	
	@Override
	public void onPurchaseFinish(final String [] productIds, final PurchaseState [] states, final String [] transactionIds, final byte [][] receipt, final int addrUserDefinedData)
	{
		// AMTRoot takes the states as int ordinals, so each enum is converted here, on the calling
		// thread, before the call is posted.
		final int [] ordinals = new int[states.length];
		for (int i = 0; i < states.length; i++)
			ordinals[i] = states[i].ordinal();
		mActivity.runInGameThread(() -> AMTRoot.onPurchaseFinish(productIds, ordinals, transactionIds, receipt, addrUserDefinedData));
	}
	
	@Override
	public void onPurchaseConsumed(final String purchaseToken, final boolean bConsumed, final String response, final int addrUserDefinedData)
	{
		mActivity.runInGameThread(() -> AMTRoot.onPurchaseConsumed(purchaseToken, bConsumed, response, addrUserDefinedData));
	}
	
	@Override
	public void onRequestProductInfoFinish(final String [] productIds, final String [] productTitlesList, final String [] productPricesList, final boolean [] bLoadedList, final int addrUserDefinedData)
	{
		mActivity.runInGameThread(() -> AMTRoot.onRequestProductInfoFinish(productIds, productTitlesList, productPricesList, bLoadedList, addrUserDefinedData));
	}
}
