/*
 * Implements IAnalytics with methods that do nothing, so callers can log events, purchases and
 * parameters when no analytics backend is present; getType gives null instead of a Type value.
 */
package com.evriren.analytics.impl;

import com.evriren.analytics.IAnalytics;

public class Analytics_empty implements IAnalytics 
{
	@SuppressWarnings("unused")
	private String TAG = "Analytics_empty";
	
	public IAnalytics.Type getType()
	{
		// Returns null, not a Type constant, so a caller that dereferences the result gets a
		// NullPointerException.
		return null;
	}
	
	public void init()
	{
			
	}
	
	public void onResume()
	{
		
	}
	
	public void onPause()
	{
		
	}
	
	public void logEvent(String eventName, String params)
	{
		
	}
	
	public void logPurchase(String eventName, String productId, double price, String transactionId, String extraParams)
	{
		
	}
	
	public void setCustomParam(String key, String value)
	{
		
	}
	
	
	public void logFirebaseEvent(String id, String value, String value2, String value3)
	{
		
	}
	
	
	public void setFirebaseParam(String key,String value)
	{
		
	}
}
