/*
 * Forwards custom key/value parameters and log lines to Firebase Crashlytics. Any exception is
 * caught and logged, so reporting failures never reach the caller; init does nothing.
 */
package com.evriren.analytics.impl;

import com.evriren.AMTActivity;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class Crashlytics_FireBase extends Crashlytics_empty
{
    private final String TAG = "Crashlytics_FireBase";

    @Override
    public void init() {
    }

    @Override
    public void setParams(String customParams){
        try
        {
            FirebaseCrashlytics inst = FirebaseCrashlytics.getInstance();

            if(customParams != null && customParams.length() > 0){
                String[] kvArr = customParams.split("\\|", -1);

                for (int i = 0; i < kvArr.length/2; ++i) {
                    String key = kvArr[2*i];
                    String value = kvArr[2*i+1];

                    inst.setCustomKey(key, value);

                    if (key.equals("amt_account_id")) {
                        inst.setUserId(value);
                    }
                }
            }
        }
        catch (Exception ex){
            AMTActivity.log(TAG, "ERROR: "+ex.toString());
        }
    }

    @Override
    public void logMessage(final String msg){
        try{
            FirebaseCrashlytics.getInstance().log(msg);
        }
        catch (Exception ex){
            AMTActivity.log(TAG, "ERROR: "+ex.toString());
        }
    }
}
