/*
 * Rewarded-video ads through the AdColony SDK for one zone. The constructor configures the SDK
 * from the stored parameters and registers this object as the reward and availability listener.
 * Each finished attempt or reward replaces the ad object for the same zone and reports the outcome
 * to the single registered listener, while pause and resume are forwarded to the SDK.
 */
package com.evriren.ad_services.impl;

import android.content.Intent;

import com.evriren.AMTActivity;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdServicesHelper;
import com.evriren.ad_services.IAdService;
import com.evriren.ad_services.IAdServiceListener;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

import java.util.Arrays;

public class AdColonyImplementation implements IAdService,
        AdColonyV4VCListener, AdColonyAdListener, AdColonyAdAvailabilityListener {

	private IAdServiceListener mAdListener = null;
	private AdColonyV4VCAd mAdColony = null;
    private String mAdColonyZone = "";

    public AdColonyImplementation()
    {
        AMTActivity activity = AMTActivity.get();
        String[] adColonyParams = AdServicesHelper.getParams(getType());
        // Parameter 0 is the app id and the rest are zones, so at least two parameters are needed;
        // with only one, zones is empty and zones[0] below throws.
        String[] zones = Arrays.copyOfRange(adColonyParams, 1, adColonyParams.length);

        AdColony.configure(activity, "version:1.0", adColonyParams[0], zones);

        AdColony.addV4VCListener(this);
        AdColony.addAdAvailabilityListener(this);
        // Only the first zone backs the rewarded ad, though every zone is passed to configure.
        mAdColonyZone = zones[0];
        mAdColony = new AdColonyV4VCAd(mAdColonyZone);                  
    }

    @Override
    public boolean isAvailable() {
        return mAdColony.isReady();
    }
    
    @Override
    public AdServiceType getType()
    {
        return AdServiceType.asAdColony;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
				
	}
	
	@Override
	public void pause()
	{
		AdColony.pause();
	}
	
	@Override
	public void resume()
	{
		AdColony.resume(AMTActivity.get());
	}
	
	/**
	 * Always returns true, whether or not an ad was ready.
	 */
	@Override
	public boolean show()
	{
        mAdColony.show();
		
		return true;
	}
	
	/**
	 * Holds one listener; a later call replaces the earlier one.
	 */
	@Override
	public void addAdServiceListener(IAdServiceListener adServiceListener)
	{
		mAdListener = adServiceListener;
	}

	@Override
	public void onAdColonyV4VCReward(AdColonyV4VCReward reward) 
	{			    
	    // A new ad object for the same zone follows every reward, so the next show uses a fresh
	    // one.
	    mAdColony = new AdColonyV4VCAd(mAdColonyZone);					
		
		if (mAdListener != null)
			mAdListener.onAdFinished(getType(), reward.success());
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) 
	{
				
	}

	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad)
	{	    
	    // Both this callback and the reward callback call onAdFinished; this one passes whether
	    // the ad was shown.
	    mAdColony = new AdColonyV4VCAd(mAdColonyZone);					
		
		if (mAdListener != null)
			mAdListener.onAdFinished(getType(), ad.shown());
	}

	@Override
    public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
		
		// The zone id is not checked, so a change in any configured zone is forwarded.
		if (mAdListener != null)
			mAdListener.onAdAvailabilityChange(getType(), available);
	}

	@Override
	public void setAdvertisingId(String id)
	{

	}	
}
