/*
 * Declares the native entry points through which Java hands results back to the engine. A call
 * made before the library that defines them is loaded throws UnsatisfiedLinkError.
 */
package com.evriren;

/**
 * The bridge to the native game library (BFG): Java calls the engine through these natives.
 */
public class AMTRoot
{
	public static native String getAdServiceParams(int adServiceType);

	public static native void showMessageBox(String title, String message, int type);

	public static native void onRequestDataSizeComplete(String url, int completeCallbackAddress, int size);

	public static native void onSendComplete(byte[] data, int size, int completeCallbackAddress);

	public static native void onFacebookResult(boolean success, long completeCallbackAddress, byte[] data, int size);

	public static native void onAnalyticsConversionData(int fieldType, String value, long callbackAddress);

	/**
	 * adServiceType is an AdServiceType ordinal, as AMTActivity sends it; onAdAvailabilityChange
	 * takes the same.
	 */
	public static native void onAdFinished(int adServiceType, boolean success);

	public static native void onAdAvailabilityChange(int adServiceType, boolean availability);

	public static native void onPurchaseInitializationComplete();

	/**
	 * states holds PurchaseCenter_impl_base.PurchaseState ordinals.
	 */
	public static native void onPurchaseFinish(String[] productIds, int[] states, String[] transactionIds, byte[][] receipts, int addrUserDefinedData);

	/**
	 * addrUserDefinedData is the value the engine passed with its request; PurchaseCenter returns
	 * it unchanged so the engine can match the answer.
	 */
	public static native void onPurchaseConsumed(String purchaseToken, boolean consumed, String response, int addrUserDefinedData);

	public static native void onRequestProductInfoFinish(String[] productIds, String[] titles, String[] prices, boolean[] loaded, int addrUserDefinedData);
}
