/*
 * Firebase Analytics backend for the analytics center. init gets the Firebase instance, applies
 * consent read from the center when consent is required, and sends a start event. Events take a
 * pipe-separated key/value string that becomes a Bundle of strings, and purchases are rewritten
 * into that same string form and sent through logEvent. Custom params become Firebase user
 * properties, and the account id is also set as the user id.
 */
package com.evriren.analytics.impl;

import android.os.Bundle;

import com.evriren.AMTActivity;
import com.evriren.analytics.AnalyticsCenter;
import com.evriren.analytics.IAnalytics;
import com.evriren.analytics.IConsent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

/* Analytics_FireBase class */

public class Analytics_FireBase extends Analytics_empty
{
	private final String TAG = "Analytics_FireBase";

    /**
     * Null until init succeeds; each call checks it, and if it is missing logEvent only logs an
     * error while setCustomParam does nothing.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    public Analytics_FireBase() { 
		super();
	}

    @Override
	public IAnalytics.Type getType() { return IAnalytics.Type.Firebase; }

	@Override
    public void init()
    {
        try
        {
            AMTActivity theActivity = AMTActivity.get();
            if (theActivity != null)
            {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(theActivity);
                
				
				//init consent mode
				AnalyticsCenter theCenter = theActivity.getAnalyticsCenter();
                // Consent is passed to Firebase only when the consent backend reports it as
                // required; otherwise setConsent is not called at all.
                if(theCenter != null && theCenter.getConsentFlagValue(IConsent.ConsentFlag.IsConsentRequired.ordinal()))	//consent required, pass consent
                {
					Set<String> consentVendors = theCenter.getConsentEnabledVendorIds();
					
                    // Analytics storage depends on one vendor id being enabled, and all three
                    // ad-related consent types share the status of the "google" vendor.
                    FirebaseAnalytics.ConsentStatus analyticsStatus = consentVendors.contains("c:googleana-4TXnJigR") ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
					FirebaseAnalytics.ConsentStatus adsStatus = consentVendors.contains("google") ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;

					// merge the consents in a map
					Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consent = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
					consent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, analyticsStatus);
					consent.put(FirebaseAnalytics.ConsentType.AD_STORAGE,adsStatus);
					consent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA,adsStatus);
					consent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION,adsStatus);
                    
					// pass consent data to Firebase
					mFirebaseAnalytics.setConsent(consent);
                }

                //send "start" event to firebase
                // An empty string adds no parameters, so the event is sent with an empty bundle.
                logEvent("game_start_java", "");
            }
            else
                AMTActivity.log(TAG, "ERROR: AMTActivity is NULL in init().");
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "ERROR: " + e.toString());
        }
    }

	@Override
    public void logEvent(String eventName, String params)
    {
        try
        {
            if (mFirebaseAnalytics != null)
            {
                Bundle paramBundles = new Bundle();
                if(params != null && params.length() > 0)
                {
                    //first convert all parameters to bundles
                    String[] array = params.split("\\|", -1);
                    for (int i = 0; i < array.length / 2; i++)
                    {
                        String key = array[i * 2];
                        String value = array[i * 2 + 1];
                        paramBundles.putString(key, value);
                    }
                }

                //finally send event to firebase
                mFirebaseAnalytics.logEvent(eventName, paramBundles);
                // Only the group and step params are echoed in the log; other keys are sent but
                // not logged.
                AMTActivity.log(TAG, "--- Analytics log event: " + eventName
                        + ", group:" + paramBundles.getString("group", "") + ", step: " + paramBundles.getString("step", ""));
            }
            else
                AMTActivity.log(TAG, "ERROR: mFirebaseAnalytics is null in logFirebaseEvent().");
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "ERROR: " + e.getLocalizedMessage());
        }
    }
	
	@Override
    public void logPurchase(String eventName, String productId, double price, String transactionId, String extraData)
    {
        // Builds, for example, product_id|sku|usd_amount|0.99|transaction_id|t1 and then appends
        // extraData as more pairs; the price is written with Java's default double formatting.
        StringBuilder params = new StringBuilder();
        params.append("product_id|").append(productId)
              .append("|usd_amount|").append(price)
              .append("|transaction_id|").append(transactionId);
        
        if (extraData != null && !extraData.isEmpty()) 
            params.append("|").append(extraData);
        
        logEvent(eventName, params.toString());
        AMTActivity.log(TAG, "Firebase log purchase event: " + eventName + ", for product id: " + productId + " and price " + price);
    }
	
	@Override
    public void setCustomParam(String key, String value)
    {
        try
        {
            if (mFirebaseAnalytics != null)
            {
                // The account id is set both as the Firebase user id and, below, as a user
                // property of the same name.
                if (key.equals("amt_account_id"))
                {
                    mFirebaseAnalytics.setUserId(value);
                }
				
				mFirebaseAnalytics.setUserProperty(key, value);
            }
        }
        catch (Exception e)
        {
            AMTActivity.log(TAG, "ERROR: " +e.toString());
        }
    }
}
