// Stand-in for Facebook Audience Network's AdSettings (the SDK is not here): the data processing options, logged.
package com.facebook.ads;

import android.util.Log;

import java.util.Arrays;

public class AdSettings
{
    public static void setDataProcessingOptions(String[] options)
    {
        Log.i("Facebook", "setDataProcessingOptions " + Arrays.toString(options));
    }
}
