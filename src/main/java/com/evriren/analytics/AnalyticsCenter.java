/*
 * Routes the game's analytics, crash-reporting and consent calls to the backends that the activity
 * supplies. init sets up crash reporting first, waits for consent when a consent backend exists,
 * then initializes every analytics backend and only after that runs the caller's callback. Event,
 * purchase and custom-parameter calls go to the one backend picked by a numeric type, while the
 * resume and pause calls go to all of them. Attribution values that backends report are held per
 * type until a native callback address is set, then forwarded on the game thread.
 */
package com.evriren.analytics;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

/* AnalyticsCenter class */

//--------------------------------------------------------------------------
public class AnalyticsCenter
{
    private final String TAG = "AnalyticsCenter";	

	/**
	 * Starts as an empty array, so onResume, onPause and the logging calls loop over nothing
	 * before _initServices has run, or when the activity supplies no backends.
	 */
	private IAnalytics[] mAnalyticsImpls = {};
	private ICrashlytics mCrashlyticsImpl = null;
	private IConsent mConsentImpl = null;
	
	/**
	 * Zero means no native receiver has been set yet; while it stays zero, onConversionData queues
	 * values into the map below instead of forwarding them.
	 */
	private long mConversionDataCallbackAddress = 0;
	/**
	 * An EnumMap keeps one value per type, so a later report of the same type replaces an earlier
	 * one, and iteration follows the enum's declaration order.
	 */
	private final Map<IAnalytics.ConversionDataType, String> mStoredConversionData = new EnumMap<>(IAnalytics.ConversionDataType.class);
	
	public AnalyticsCenter() { }

	public void init(final Runnable initializedCallback)
    {
        try
        {
            AMTActivity theActivity = AMTActivity.get();
            if (theActivity != null)
            {
				// init crashlytics
				mCrashlyticsImpl = theActivity.getCrashlyticsImpl();
				if (mCrashlyticsImpl != null)
					mCrashlyticsImpl.init();
				
				// init consent	
				mConsentImpl = theActivity.getConsentImpl();
				if (mConsentImpl != null)
				{
					// The backends are initialized only after consent has finished, so their init
					// can read the consent flags and vendor list, as the Firebase backend does.
					mConsentImpl.init(() -> {
						_initServices(); 
						initializedCallback.run();
					});
				}
				else
				{
					_initServices(); 
					initializedCallback.run();
				}
            }
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "ERROR: " + e);
			// Runs the callback even when setup throws, so the caller is not left waiting; any
			// backend not yet initialized stays uninitialized.
			initializedCallback.run();
        }
	}

	private void _initServices()
    {
        // init service wrappers
		IAnalytics[] analyticsImpls = AMTActivity.get().getAnalyticsImpls();
		if (analyticsImpls != null)
			mAnalyticsImpls = analyticsImpls;
		
		// analytics for all services
        for(IAnalytics analyticsPlatform : mAnalyticsImpls)
		{
			analyticsPlatform.init();
		}
    }


	public void destroy()
    {
		if (mConsentImpl != null)
			mConsentImpl.destroy();
    }

	public void onResume()
    {
        for(IAnalytics analyticsPlatform : mAnalyticsImpls)
		{
			analyticsPlatform.onResume();
		}
    }

	public void onPause()
    {
        for(IAnalytics analyticsPlatform : mAnalyticsImpls)
		{
			analyticsPlatform.onPause();
		}
    }


	/**
	 * typeNo is mapped to a backend type; when no registered backend has that type, the call is
	 * dropped without a log. logPurchase and setCustomParam use the same lookup.
	 */
	public void logEvent(int typeNo, String id, String params)
    {
		IAnalytics impl = _getImplByType(IAnalytics.Type.fromInt(typeNo));
		if (impl != null)
			impl.logEvent(id, params);
    }
	
	public void logPurchase(int typeNo, String eventId, String productId, double price, String transactionId, String extraParams)
    {
		IAnalytics impl = _getImplByType(IAnalytics.Type.fromInt(typeNo));
		if (impl != null)
			impl.logPurchase(eventId, productId, price, transactionId, extraParams);
    }

	public void setCustomParam(int typeNo, String key, String value)
	{
		IAnalytics impl = _getImplByType(IAnalytics.Type.fromInt(typeNo));
		if (impl != null)
			impl.setCustomParam(key, value);
	}


	/**
	 * Linear search that returns the first backend whose type matches, or null when none does.
	 */
	IAnalytics _getImplByType(IAnalytics.Type type)
	{
		for(IAnalytics analyticsPlatform : mAnalyticsImpls)
		{
			if (analyticsPlatform.getType() == type)
				return analyticsPlatform;
		}
		return null;
	}

	
	// crashlytics
	public void setCrashlyticsParams(String message)
	{
		try
        {
            if (mCrashlyticsImpl != null)
				mCrashlyticsImpl.setParams(message);
		}
		catch (Exception e)
        {
			AMTActivity.log(TAG, "ERROR: " + e);
        }
	}
	
	public void logCrashlyticsMessage(String message)
	{
		try
        {
            if (mCrashlyticsImpl != null)
				mCrashlyticsImpl.logMessage(message);
		}
		catch (Exception e)
        {
			AMTActivity.log(TAG, "ERROR: " + e);
        }
	}
	
	//consent
	// returns whether or not the consent dialog was shown successfully
	public boolean consentShowPreferences()
	{
		if (mConsentImpl == null)
			return false;
		
		return mConsentImpl.showPreferences();
	}
	
	//returns value of requested consent flag
	public boolean getConsentFlagValue(int flag)
	{
		if (mConsentImpl == null)
			return false;
		
		// The int is an enum ordinal as the caller passes it, for example
		// IsConsentRequired.ordinal() from the Firebase backend, mapped back with fromInt.
		return mConsentImpl.getFlagValue(IConsent.ConsentFlag.fromInt(flag));
	}

	//returns ids of vendors enabled by consent
	public Set<String> getConsentEnabledVendorIds()
	{
		if (mConsentImpl == null)
			return Collections.emptySet();
		
		return mConsentImpl.getEnabledVendorIds();
	}
	
	// conversion data
	public void setConversionDataCallback(long nativeCallbackAddr)
	{
		mConversionDataCallbackAddress = nativeCallbackAddr;
		// Replays the values queued before a native callback existed, in type order (the AppsFlyer id
		// first). The address is now nonzero, so onConversionData forwards them rather than writing
		// to the map during the loop.
		if (mConversionDataCallbackAddress != 0) {
			for (Map.Entry<IAnalytics.ConversionDataType, String> entry : mStoredConversionData.entrySet()) {
				onConversionData(entry.getKey(), entry.getValue());		
			}
			mStoredConversionData.clear();
		}
	}
	
    public void onConversionData(final IAnalytics.ConversionDataType fieldType, final String value)
	{
		// The queued lambda reads mConversionDataCallbackAddress when it runs on the game thread,
		// not when it is queued, and it sends the type as its ordinal.
		if (mConversionDataCallbackAddress != 0) {
			final AMTActivity theActivity = AMTActivity.get();
			if (theActivity != null) {
				theActivity.runInGameThread(() -> AMTRoot.onAnalyticsConversionData(fieldType.ordinal(), value, mConversionDataCallbackAddress));
			}
		} else {
			// If the AppsFlyer id and then the conversion data arrive before
			// setConversionDataCallback, both are kept and replayed later; a second value of the
			// same type overwrites the first.
			mStoredConversionData.put(fieldType, value);
		}
	}
}
