/*
 * Stand-in for AppLovin MAX's ad: the ad unit it was loaded for.
 */
package com.applovin.mediation;

public class MaxAd
{
    private final String mAdUnitId;

    public MaxAd(String adUnitId)
    {
        mAdUnitId = adUnitId;
    }

    public String getAdUnitId()
    {
        return mAdUnitId;
    }
}
