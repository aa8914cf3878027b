/*
 * Discards every crash report call: init, params and messages all do nothing.
 */
package com.evriren.analytics.impl;

import com.evriren.analytics.ICrashlytics;

public class Crashlytics_empty implements ICrashlytics
{
	public void init()
	{

	}

	public void setParams(String params)
	{

	}

	public void logMessage(String message)
	{

	}
}
