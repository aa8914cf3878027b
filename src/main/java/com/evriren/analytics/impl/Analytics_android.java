/*
 * Sends the engine's grouped events to Firebase Analytics. init gets the Firebase instance from
 * the current activity and sets a random uuid user property. Until it succeeds, events are only
 * logged as errors and parameters are dropped. Each event becomes a Bundle holding the group, the
 * step (or offer_id), any parsed name/value params, a boolean result and the milliseconds since
 * the previous event.
 */
package com.evriren.analytics.impl;

import android.os.Bundle;

import com.evriren.AMTActivity;
import com.evriren.analytics.IAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Date;
import java.util.UUID;

public class Analytics_android implements IAnalytics {

    private String TAG = "Analytics_android";

    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Time of the last logged event, shared by all event types; it is null before the first event,
     * so that event reports time 0.
     */
    Date mPrevDate = null;

    @Override
    public void init() {

        try
        {
            AMTActivity activity = AMTActivity.get();

            if (activity != null)
            {
                // Obtain the FirebaseAnalytics instance.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

                // generate uuid user property
                UUID u = UUID.randomUUID();
                // A new random value is set on each init call.
                mFirebaseAnalytics.setUserProperty("uuid", String.valueOf(u));
            }
            else
            {
                AMTActivity.log(TAG, "ERROR: AMTActivity is NULL in init().");
            }
        }
        catch(Exception ex) {
            AMTActivity.log(TAG, "ERROR: "+ex.toString());
        }
    }

    @Override
    public void logFirebaseEvent(String type, String group, String step, String params) {
        try {

            if (mFirebaseAnalytics != null)
            {
                Bundle bundle = new Bundle();
                bundle.putString("group", group);
                // special_offer events carry the step under offer_id instead.
                if(type.equals("special_offer")) {
                    bundle.putString("offer_id", step);
                } else {
                    bundle.putString("step", step);
                }

                int time = 0;

                // params are "name|value|name|value..." pairs
                if (params != null && params.length() > 0)
                {
                    // Limit -1 keeps trailing empty strings so an empty last value still pairs up;
                    // "a|1|result|0" gives a=1 and result=false, while in "a|1|b" the unpaired "b"
                    // is dropped because count is 1.
                    String[] s = params.split("\\|", -1);

                    int count = s.length / 2;

                    boolean result = true;

                    for (int i=0; i<count; i++)
                    {
                        String pName = s[2 * i];
                        String pValue = s[2 * i + 1];

                        if (pName.equals("result"))
                        {
                            // Any value other than "0", including an empty one, counts as true.
                            result = !pValue.equals("0");
                        }
                        else
                        {
                            bundle.putString(pName, pValue);
                        }
                    }

                    // Defaults to true when no result pair is given, and is added only when params
                    // is non-empty.
                    bundle.putBoolean("result", result);
                }

                final Date curDate = new Date();

                if (mPrevDate != null)
                {
                    final long diff = curDate.getTime()-mPrevDate.getTime();
                    // Wall-clock milliseconds narrowed to int; events 1500 ms apart report 1500.
                    time = (int)diff;
                }

                bundle.putInt("time", time);

                mPrevDate = curDate;

                mFirebaseAnalytics.logEvent(type, bundle);

                AMTActivity.log(TAG, "--- Analytics log event: "+group+" "+step+" "+time);
            }
            else
            {
                // Reached when init has not yet obtained a Firebase instance.
                AMTActivity.log(TAG, "ERROR: AMTActivity is NULL if logFirebaseEvent().");
            }
        }
        catch(Exception ex) {
            AMTActivity.log(TAG, "ERROR: "+ex.toString());
        }
    }

    @Override
    public void setFirebaseParam(String name, String value) {

        try {
            if (mFirebaseAnalytics != null)
            {
                // Before a successful init, the property is silently dropped.
                mFirebaseAnalytics.setUserProperty(name, value);
                AMTActivity.log(TAG, "--- Analytics set param: "+name+" "+value);
            }
        }
        catch(Exception ex) {
            AMTActivity.log(TAG, "ERROR: "+ex.toString());
        }
    }
}
