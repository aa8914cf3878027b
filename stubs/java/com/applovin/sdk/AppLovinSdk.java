/*
 * Stand-in for the AppLovin SDK (an ad service, not rebuilt here): holds the SDK key it was given and
 * logs under "AppLovin".
 */
package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

public class AppLovinSdk
{
    private final String mSdkKey;

    private AppLovinSdk(String sdkKey)
    {
        mSdkKey = sdkKey;
    }

    public static AppLovinSdk getInstance(String sdkKey, Context context)
    {
        Log.i("AppLovin", "sdk " + sdkKey);
        return new AppLovinSdk(sdkKey);
    }

    public String getSdkKey()
    {
        return mSdkKey;
    }
}
