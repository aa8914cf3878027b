/*
 * Stand-in for AppLovin MAX's rewarded ad listener.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener
{
    void onAdLoaded(MaxAd ad);
    void onUserRewarded(MaxAd ad, MaxReward reward);
    void onAdHidden(MaxAd ad);
}
