/*
 * Picks the live or test shop credentials once, in the constructor, from the activity's debug
 * flag. It keeps just enough state (product id, address, busy flag) to turn the checkout's result
 * into a single-entry onPurchaseFinish. Results arrive only through AMTActivity's onActivityResult
 * forwarding, filtered by this class's request code. Initialization needs no connection, so init
 * reports completion at once.
 */
package com.evriren.billing;

import android.app.Activity;
import android.content.Intent;

import com.evriren.AMTActivity;

import ru.yoomoney.sdk.kassa.payments.Checkout;
import ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentParameters;

/**
 * Purchases through the YooKassa checkout, with the test shop in debug builds. A purchase opens the checkout for
 * a result; its payment token is the purchase's transaction and receipt. YooKassa has no catalogue, subscriptions,
 * consumption or restore: those calls answer false.
 */
public class PurchaseCenter_impl_yookassa implements PurchaseCenter_impl_base
{
	/**
	 * onActivityResult ignores results with any other code, since AMTActivity forwards every
	 * activity result here.
	 */
	private static final int REQUEST_CODE_CHECKOUT = 0x594B;
	
	private final String mShopId;
	private final String mSdkKey;
	private CompleteListener mListener;
	private AMTActivity mActivity = null;
	private boolean mBusy = false;
	private String mProductId;
	private int mAddress;
	
	public PurchaseCenter_impl_yookassa(String shopId, String sdkKey, String shopIdTest, String sdkKeyTest)
	{
		// The activity must exist when this is constructed; its debug flag is read only here.
		boolean debug = AMTActivity.get().getDebug();
		mShopId = debug ? shopIdTest : shopId;
		mSdkKey = debug ? sdkKeyTest : sdkKey;
	}
	
	@Override
	public void init(CompleteListener listener)
	{
		mListener = listener;
		// Called synchronously from inside init, so the caller must be ready to handle results
		// before it calls init.
		mListener.onInitializationComplete();
	}
	
	@Override
	public void onStop()
	{
	}
	
	@Override
	public void onStart(AMTActivity activity)
	{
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
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != REQUEST_CODE_CHECKOUT)
			return;
		mBusy = false;
		// Any result other than RESULT_OK, including RESULT_CANCELED from a back press, reports
		// CANCELED with an empty token and an empty receipt.
		boolean canceled = resultCode != Activity.RESULT_OK;
		String token = canceled ? "" : Checkout.createTokenizationResult(data).getPaymentToken();
		// The payment token serves as both transaction id and receipt, the receipt being its bytes
		// in the default charset.
		mListener.onPurchaseFinish(new String[] { mProductId }, new PurchaseState[] { canceled ? PurchaseState.CANCELED : PurchaseState.PURCHASED },
			new String[] { token }, new byte[][] { token.getBytes() }, mAddress);
	}
	
	@Override
	public boolean startPurchase(String productId, String developerPayload, int addrUserDefinedData)
	{
		if (mActivity == null)
			return false;
		PaymentParameters parameters = new PaymentParameters(productId, developerPayload, mSdkKey, mShopId);
		mActivity.startActivityForResult(Checkout.createTokenizeIntent(mActivity, parameters), REQUEST_CODE_CHECKOUT);
		// Stays busy until the checkout result comes back through onActivityResult.
		mBusy = true;
		mProductId = productId;
		mAddress = addrUserDefinedData;
		return true;
	}
	
	@Override
	public boolean startSubscribe(String productId, String oldSkuWhichCanBeReplaced, String developerPayload, int addrUserDefinedData)
	{
		return false;
	}
	
	@Override
	public boolean purchaseIsSubscriptionSupported()
	{
		return false;
	}
	
	@Override
	public boolean purchaseIsSubscriptionUpdateSupported()
	{
		return false;
	}
	
	@Override
	public boolean collectForgotten(int addrUserDefinedData)
	{
		return false;
	}
	
	@Override
	public boolean consumePurchase(String productId, String purchaseToken, int addrUserDefinedData)
	{
		return false;
	}
	
	@Override
	public boolean isBusy()
	{
		return mBusy;
	}
	
	@Override
	public boolean restorePurchases(int addrUserDefinedData)
	{
		return false;
	}
	
	@Override
	public boolean requestProductInfo(String [] productIds, String [] productTypes, int addrUserDefinedData)
	{
		return false;
	}
}
