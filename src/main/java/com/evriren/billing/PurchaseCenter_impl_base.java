package com.evriren.billing;

import android.content.Intent;

import com.evriren.AMTActivity;

/**
 * Base interface for any purchase engine.
 */
public interface PurchaseCenter_impl_base
{
	//data types
	
	/**
	 * The purchase engines an activity can give.
	 */
	public enum API
	{
		DEFAULT,
		YOOKASSA
	}
	
	/**
	 * The current state of the purchase.
	 */
	public enum PurchaseState
	{
		/**
		 * Item was purchased.
		 */
		PURCHASED,
		
		/**
		 * User has cancelled the purchase when was perform an attempt to buy item.
		 */
		CANCELED,
		
		/**
		 * Item was restored from a previous purchase.
		 */
		RESTORED
	}
	
    /**
     * Listener for reporting result of purchase operations.
     */
	public interface CompleteListener
	{
		/**
		 * Called when the purchase engine initialization is finished.
		 * You need to give this listener to purchase engine in init() call.
		 */
		public void onInitializationComplete();
		
		/**
		 * Callback for all PurchaseCenter operations. You need to return this callback to user code, unchanged
		 * @param productIds Product Identifiers from Google Play
		 * @param states States of the purchases. See PurchaseCenter.PurchaseState
		 * @param transactionIds The payment processing order IDs assigned by the purchase engine
		 * @param receipt The receipt about successfully finished in-app purchase, returned by payment network
		 * @param addrUserDefinedData Adress for this callback from cpp side (for user codes in c# and c++)
		 */
		public void onPurchaseFinish(String [] productIds, PurchaseState [] states, String [] transactionIds, byte [][] receipt, int addrUserDefinedData);
		
		/**
		 * Callback for all PurchaseCenter operations. You need to return this callback to user code, unchanged
		 * @param purchaseToken The purchase data token from previously purchased product
		 * @param bConsumed The boolean flag, which contains true - if purchase consume is successfully, otherwise false
		 * @param response The response from Google Play, which can include the plist data with consume error code description
		 * @param addrUserDefinedData Adress for this callback from cpp side (for user codes in c# and c++)
		 */
		public void onPurchaseConsumed(String purchaseToken, boolean bConsumed, String response, int addrUserDefinedData);
		
		/**
		 * Callback for all PurchaseCenter operations. You need to return this callback to user code, unchanged
		 * @param productIds The Product ids which was request to market
		 * @param productTitlesList the localized product titles response list of requested products
		 * @param productPricesList the localized prices response list of requested products
		 * @param bLoadedList the boolean flag response list, which has value true for every loaded products
		 * @param addrUserDefinedData Adress for this callback from cpp side (for user codes in c# and c++)
		 */
		public void onRequestProductInfoFinish(String [] productIds, String [] productTitlesList, String [] productPricesList, boolean [] bLoadedList,  int addrUserDefinedData);
	}
	
	/**
	 * Init receipt engine.
	 * @param listener Pass call from some instance of PurchaseCenter, implemented CompleteListener interface.
	 */
	public void init(CompleteListener listener);
	
	/**
	 * Called when game locked for any reason and this engine must be idle (inactive) as long as the lock is active.
	 */
	public void onStop();
	
	/**
	 * Called when game unlocked and this engine restore its state to active mode.
	 */
	public void onStart(AMTActivity activity);
	
	/**
	 * Called when game deactivated for any reason and this engine must be idle (inactive) as long as the deactivation continues.
	 */
	public void onPause();
	
	/**
	 * Called when game activated and this engine restore its state to active mode.
	 */
	public void onResume();
	
	/**
	 * The engine must be prepared for destroying.
	 */
	public void destroy();
	
	/**
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	
	/**
	 * Call this to start purchase of the product.
	 * @param productId Product identifier consists in packageName+':'+"SKU in GooglePlay Market"
	 * @param developerPayload String, that will be sent back to you return from payment network, after successful purchase
	 * @param addrUserDefinedData Adress for callback from the cpp side (for user codes in c# and c++)
	 */
	public boolean startPurchase(String productId, String developerPayload, int addrUserDefinedData);
	
	/**
	 * @param productId Product identifier consists in packageName+':'+"SKU in GooglePlay Market"
	 * @param oldSkuWhichCanBeReplaced Product identifier consists in packageName+':'+"SKU in GooglePlay Market" for subscribed product
	 * @param developerPayload String, that will be sent back to you return from payment network, after successful purchase
	 * @param addrUserDefinedData Adress for callback from the cpp side (for user codes in c# and c++)
	 */
	public boolean startSubscribe(String productId, String oldSkuWhichCanBeReplaced, String developerPayload, int addrUserDefinedData);
	
	/**
	 * Whether this engine can handle subscription products at all, as opposed to one-time
	 * purchases.
	 */
	public boolean purchaseIsSubscriptionSupported();
	
	/**
	 * Whether an existing subscription can be swapped for another, as startSubscribe does when
	 * oldSkuWhichCanBeReplaced names a current subscription.
	 */
	public boolean purchaseIsSubscriptionUpdateSupported();
	
	/**
	 * Call this to complete transactions, which has been started but no consumed
	 */
	public boolean collectForgotten(int addrUserDefinedData);
	
    /**
     * Call this for consumption of purchase, which was previously bought through startPurchase
     * @param productId Product identifier consists in packageName+':'+"SKU in GooglePlay Market"
     * @param purchaseToken Purchase data receipt from previously purchased product to consume
     * @param addrUserDefinedData Adress for callback from the cpp side (for user codes in c# and c++)
     */
	public boolean consumePurchase(String productId, String purchaseToken,  int addrUserDefinedData);
	
	/**
	 * The isBusy flag, if returned false, allows process next purchase operation
	 */
	public boolean isBusy();
	
	/**
	 * Restores all previously bought purchases
	 * @param addrUserDefinedData Adress for callback from the cpp side (for user codes in c# and c++)
	 */
	public boolean restorePurchases(int addrUserDefinedData);
	
	/**
	 * Call this to request arrays of data, associated with product identifiers
	 * @param productIds Product identifier consists in packageName+':'+"SKU in GooglePlay Market"
	 * @param productTypes Product types of the requested products
	 */
	public boolean requestProductInfo(String [] productIds, String [] productTypes, int addrUserDefinedData);
}
