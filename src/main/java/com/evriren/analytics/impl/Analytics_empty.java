package com.evriren.analytics.impl;

import com.evriren.analytics.IAnalytics;

/**
 * Every method accepts its arguments and does nothing.
 */
public class Analytics_empty implements IAnalytics 
{
	@SuppressWarnings("unused")
	private String TAG = "Analytics_empty";
	
	public void init()
	{
			
	}
	
	
	public void logFirebaseEvent(String id, String value, String value2, String value3)
	{
		
	}
	
	
	public void setFirebaseParam(String key,String value)
	{
		
	}
}
