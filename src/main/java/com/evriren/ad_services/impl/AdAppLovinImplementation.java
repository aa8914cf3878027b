/*
 * Wraps one MAX rewarded ad for the engine's ad layer: the constructor builds it and starts a
 * load, show plays it when ready, and the SDK's callbacks report back through the single listener
 * given to addAdServiceListener. Availability is reported only when a load completes, and the end
 * of a showing is reported as success on reward or as failure on close when no reward came.
 * mRewarded carries that outcome from the reward callback to the close callback.
 */
package com.evriren.ad_services.impl;

import android.content.Intent;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.evriren.AMTActivity;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdServicesHelper;
import com.evriren.ad_services.IAdService;
import com.evriren.ad_services.IAdServiceListener;

/**
 * Rewarded-video provider over AppLovin MAX; loads one video up front and reloads after each close.
 */
public class AdAppLovinImplementation implements IAdService, MaxRewardedAdListener {

    private IAdServiceListener mAdListener = null;
    private MaxRewardedAd mAd = null;
    /**
     * Set by onUserRewarded and cleared on every close, so onAdHidden reports a failure only when
     * no reward arrived during that showing.
     */
    private boolean mRewarded = false;

    private final String TAG = "AdAppLovinImplementation";

    /**
     * Params must hold the SDK key and then the ad unit id.
     */
    public AdAppLovinImplementation() {
        AMTActivity activity = AMTActivity.get();
        // The constructor reads params[0] as the SDK key and params[1] as the ad unit id, so an
        // array with fewer than two entries throws here.
        String[] params = AdServicesHelper.getParams(getType());

        AMTActivity.log(TAG, "AppLovin SDK KEY " + params[0]);
        AMTActivity.log(TAG, "AppLovin UNIT ID " + params[1]);

        mAd = MaxRewardedAd.getInstance(params[1], AppLovinSdk.getInstance(params[0], activity), activity);
        // The listener is set before loadAd because the load's result arrives only through it.
        mAd.setListener(this);
        mAd.loadAd();
    }

    @Override
    public boolean isAvailable() {
        return mAd.isReady();
    }

    @Override
    public AdServiceType getType()
    {
        return AdServiceType.asAppLovin;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

    }

    // MAX keeps its own state across the activity's pause and resume.
    @Override
    public void pause()
    {

    }

    @Override
    public void resume()
    {

    }

    @Override
    public boolean show()
    {
        if (mAd.isReady()) {
            mAd.showAd();
            return true;
        }

        // Returns false when no loaded ad is ready, and nothing is queued to show later.
        return false;
    }

    @Override
    public void addAdServiceListener(IAdServiceListener adServiceListener)
    {
        mAdListener = adServiceListener;
    }

    @Override
    public void setAdvertisingId(String id)
    {

    }

    @Override
    public void onAdLoaded(MaxAd ad)
    {
        AMTActivity.log(TAG, "onAdLoaded " + ad.getAdUnitId());

        // A load that completes before addAdServiceListener is only logged, and the engine has to
        // ask isAvailable instead.
        if (mAdListener != null)
            mAdListener.onAdAvailabilityChange(getType(), true);
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward)
    {
        AMTActivity.log(TAG, "onUserRewarded");

        // Success is reported here; closing without a reward reports a failure on close.
        mRewarded = true;
        if (mAdListener != null)
            mAdListener.onAdFinished(getType(), true);
    }

    @Override
    public void onAdHidden(MaxAd ad)
    {
        AMTActivity.log(TAG, "onAdHidden");

        if (!mRewarded && mAdListener != null)
            mAdListener.onAdFinished(getType(), false);
        mRewarded = false;

        // Reloads after every close so that the next show has an ad, and its readiness comes back
        // through onAdLoaded.
        mAd.loadAd();
    }
}
