/*
 * Setup happens in the constructor, which initializes Google Mobile Ads with the stored app id,
 * registers this object as the listener of the shared rewarded-video instance and starts the first
 * load. Load, reward and close events from the SDK drive both the availability reports and the
 * finished reports sent to the single listener. pause and resume are forwarded only while an
 * activity exists.
 */
package com.evriren.ad_services.impl;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evriren.AMTActivity;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdServicesHelper;
import com.evriren.ad_services.IAdService;
import com.evriren.ad_services.IAdServiceListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Rewarded-video provider over Google Mobile Ads; loads one video up front and reloads after each
 * close or failed load.
 */
public class AdMobImplementation implements IAdService, RewardedVideoAdListener {
	
	private IAdServiceListener mAdListener = null;
	private RewardedVideoAd mAd = null;
	/**
	 * True between onRewarded and the next close, so the close handler knows whether success was
	 * already reported.
	 */
	private boolean mRewarded = false;

    private String mUnitId = "";
    private final String TAG = "AdMobImplementation";

    AdMobImplementation() {
        AMTActivity activity = AMTActivity.get();
        // Parameter 0 is the app id and parameter 1 is the ad unit id; fewer than two parameters
        // throws.
        String[] params = AdServicesHelper.getParams(getType());

        AMTActivity.log(TAG, "AdMob APP ID " + params[0]);
        AMTActivity.log(TAG, "AdMob UNIT ID " + params[1]);

        MobileAds.initialize(activity, params[0]);

        mAd = MobileAds.getRewardedVideoAdInstance(activity);
        mAd.setRewardedVideoAdListener(this);

        mUnitId = params[1];

        loadVideo();
    }

    /**
     * Does nothing while a video is already loaded, so the constructor, the close handler and the
     * retry can all call it.
     */
    private void loadVideo()
    {
        if (!mAd.isLoaded())
            mAd.loadAd(mUnitId, new AdRequest.Builder().build());
    }

    @Override
    public boolean isAvailable() {
        if (mAd == null)
            return false;

        AMTActivity.log(TAG, "isAvailable = " + mAd.isLoaded());

        return mAd.isLoaded();
    }
    
    @Override
    public AdServiceType getType()
    {
        return AdServiceType.asAdMob;
    }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
				
	}
	
	@Override
	public void pause()
	{
        if (mAd == null)
            return;

        AMTActivity activity = AMTActivity.get();

        if (activity != null)
		    mAd.pause(activity);
	}
	
	@Override
	public void resume()
	{
        if (mAd == null)
            return;

        AMTActivity activity = AMTActivity.get();

        if (activity != null)
		    mAd.resume(activity);
	}
	
	@Override
	public boolean show()
	{
        if (mAd == null)
            return false;

		// Returns false without showing when nothing is loaded; availability arrives later through
		// onRewardedVideoAdLoaded.
		if(mAd.isLoaded()) {
		   mAd.show();
		   return true;
		}

		return false;		
	}
	
	@Override
	public void addAdServiceListener(IAdServiceListener adServiceListener)
	{
		mAdListener = adServiceListener;
	}

	@Override
	public void onRewarded(RewardItem reward)
	{
        AMTActivity.log(TAG, "onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount());

        // Success is reported here; closing without a reward reports a failure on close.
        mRewarded = true;
        if (mAdListener != null)
			mAdListener.onAdFinished(getType(), true);
	}

    @Override
    public void setAdvertisingId(String id)
    {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        AMTActivity.log(TAG, "onRewardedVideoAdFailedToLoad " + errorCode);

        // Each failure reports the service as unavailable, and each retry that fails again
        // schedules another one 10000 ms later.
        if (mAdListener != null)
            mAdListener.onAdAvailabilityChange(getType(), false);

        // Tries again later, as nothing else reloads a video that never loaded.
        new Handler(Looper.getMainLooper()).postDelayed(this::loadVideo, 10000);
    }

    @Override
    public void onRewardedVideoAdLeftApplication()
    {
        AMTActivity.log(TAG, "onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed()
    {
        AMTActivity.log(TAG, "onRewardedVideoAdClosed");

        // Resetting the flag after the check keeps one video's reward from suppressing the next
        // video's failure report.
        if (!mRewarded && mAdListener != null)
            mAdListener.onAdFinished(getType(), false);
        mRewarded = false;

        // Each close starts loading the next video, which makes the service available again
        // through onRewardedVideoAdLoaded.
        loadVideo();
    }

    @Override
    public void onRewardedVideoAdLoaded()
    {
        AMTActivity.log(TAG, "onRewardedVideoAdLoaded");

        if (mAdListener != null)
            mAdListener.onAdAvailabilityChange(getType(), true);
    }

    @Override
    public void onRewardedVideoAdOpened()
    {
        AMTActivity.log(TAG, "onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        AMTActivity.log(TAG, "onRewardedVideoStarted");
    }
}
