package com.evriren.analytics.impl;

import com.evriren.analytics.IConsent;

import java.util.Collections;
import java.util.Set;

/**
 * No consent to ask for: init runs its callback at once, every flag is false.
 */
public class Consent_empty implements IConsent
{
	public void init(Runnable callback)
	{
		callback.run();
	}

	public void destroy()
	{

	}

	public boolean showPreferences()
	{
		return false;
	}

	public boolean getFlagValue(IConsent.ConsentFlag flag)
	{
		return false;
	}

	public Set<String> getEnabledVendorIds()
	{
		return Collections.emptySet();
	}
}
