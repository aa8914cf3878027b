// Stand-in for the Facebook SDK's AppEventsLogger (the SDK is not here): the app's activation and its purchase events,
// written to android.util.Log under "Facebook".
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger
{
    private final String mPackage;

    private AppEventsLogger(String packageName)
    {
        mPackage = packageName;
    }

    public static void activateApp(Application application)
    {
        Log.i("Facebook", "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context)
    {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logPurchase(BigDecimal amount, Currency currency, Bundle parameters)
    {
        StringBuilder params = new StringBuilder();
        for (String key : parameters.keySet())
            params.append(' ').append(key).append('=').append(parameters.getString(key));
        Log.i("Facebook", "logPurchase " + mPackage + " " + amount + " " + currency.getCurrencyCode() + params);
    }
}
