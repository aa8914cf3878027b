/*
 * Stand-in for AppLovin MAX's rewarded ad (an ad service, not rebuilt here): an ad loads, shows,
 * rewards and closes through its listener, each step posted on the main looper as the real SDK
 * answers later; logs under "AppLovin". The user earns the reward only by watching the ad to its end.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxRewardedAd
{
    /** Whether the user watches the next ads to their end, as a user chooses; tests set it. */
    public static boolean msWatchedToTheEnd = true;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MaxAd mAd;
    private MaxRewardedAdListener mListener;
    private boolean mReady = false;

    private MaxRewardedAd(String adUnitId)
    {
        mAd = new MaxAd(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, AppLovinSdk sdk, Activity activity)
    {
        Log.i("AppLovin", "rewarded ad " + adUnitId + " for sdk " + sdk.getSdkKey());
        return new MaxRewardedAd(adUnitId);
    }

    public void setListener(MaxRewardedAdListener listener)
    {
        mListener = listener;
    }

    public void loadAd()
    {
        Log.i("AppLovin", "load " + mAd.getAdUnitId());
        mHandler.post(() -> {
            mReady = true;
            mListener.onAdLoaded(mAd);
        });
    }

    public boolean isReady()
    {
        return mReady;
    }

    public void showAd()
    {
        Log.i("AppLovin", "show " + mAd.getAdUnitId());
        mReady = false;
        mHandler.post(() -> {
            if (msWatchedToTheEnd)
                mListener.onUserRewarded(mAd, new MaxReward());
            mListener.onAdHidden(mAd);
        });
    }
}
