/*
 * Stand-in for the MRGS AppsFlyer module (AppsFlyer's servers are not reached here): makes the
 * AppsFlyer id once per install and keeps it, and on service start gives the conversion data of an
 * organic install to its listener on the main thread; logs under "MRGS".
 */
package games.my.mrgs.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Random;

public final class MRGSAppsFlyer
{
    public interface MRGSAppsFlyerConversionListener
    {
        void onConversionDataSuccess(String data);

        void onConversionDataFail(String error);

        void onAppOpenAttribution(String data);

        void onAttributionFailure(String error);
    }

    private MRGSAppsFlyerConversionListener mListener;
    private String mAppsFlyerId;

    MRGSAppsFlyer()
    {
    }

    public void setConversionListener(MRGSAppsFlyerConversionListener listener)
    {
        mListener = listener;
    }

    public String getAppsFlyerId()
    {
        return mAppsFlyerId;
    }

    void start(Context context, String settings)
    {
        SharedPreferences prefs = context.getSharedPreferences("mrgs_appsflyer", Context.MODE_PRIVATE);
        mAppsFlyerId = prefs.getString("appsflyer_id", null);
        if (mAppsFlyerId == null)
        {
            mAppsFlyerId = System.currentTimeMillis() + "-" + Math.abs(new Random().nextLong());
            prefs.edit().putString("appsflyer_id", mAppsFlyerId).apply();
        }
        Log.i("MRGS", "AppsFlyer started: " + settings + ", id " + mAppsFlyerId);

        final MRGSAppsFlyerConversionListener listener = mListener;
        final String data = "{\"af_status\":\"Organic\"}";
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(() -> {
                Log.i("MRGS", "AppsFlyer conversion data " + data);
                listener.onConversionDataSuccess(data);
            });
    }
}
