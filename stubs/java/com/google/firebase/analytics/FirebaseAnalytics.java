/*
 * Stand-in for Firebase Analytics (Google's server is not reached here): logs each event with its
 * parameters, each user property, the user id and the consent it is given under "Firebase".
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public final class FirebaseAnalytics
{
    private static final String TAG = "Firebase";
    private static final FirebaseAnalytics sInstance = new FirebaseAnalytics();

    public enum ConsentType { ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    private FirebaseAnalytics()
    {
    }

    public static FirebaseAnalytics getInstance(Context context)
    {
        return sInstance;
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consent)
    {
        Log.i(TAG, "setConsent " + consent);
    }

    public void logEvent(String name, Bundle params)
    {
        Map<String, String> sorted = new TreeMap<>();
        if (params != null)
            for (String key : params.keySet())
                sorted.put(key, params.getString(key));
        Log.i(TAG, "logEvent " + name + " " + sorted);
    }

    public void setUserId(String id)
    {
        Log.i(TAG, "setUserId " + id);
    }

    public void setUserProperty(String name, String value)
    {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }
}
