/*
 * Stand-in for Firebase Crashlytics (Google's crash report server is not reached here): logs each
 * custom key, the user id and each message it is given under "Firebase".
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics
{
    private static final String TAG = "Firebase";
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    private FirebaseCrashlytics()
    {
    }

    public static FirebaseCrashlytics getInstance()
    {
        return sInstance;
    }

    public void setCustomKey(String key, String value)
    {
        Log.i(TAG, "crashlytics setCustomKey " + key + "=" + value);
    }

    public void setUserId(String id)
    {
        Log.i(TAG, "crashlytics setUserId " + id);
    }

    public void log(String message)
    {
        Log.i(TAG, "crashlytics log " + message);
    }
}
