/*
 * Stand-in for Google Play services' advertising id (a device service, not rebuilt here): the id is
 * made once per install and kept in the app's preferences.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient
{
    public static class Info
    {
        private final String mId;

        Info(String id)
        {
            mId = id;
        }

        public String getId()
        {
            return mId;
        }
    }

    public static Info getAdvertisingIdInfo(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("advertising_id", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null)
        {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        return new Info(id);
    }
}
