/*
 * Stand-in for the MRGS tracker (MRGS's servers are not reached here): logs each event under "MRGS".
 */
package games.my.mrgs.tracker;

import android.util.Log;

import java.util.Map;

public final class MRGSTracker
{
    private MRGSTracker()
    {
    }

    public static void trackEvent(String name, Map<String, String> params)
    {
        Log.i("MRGS", "trackEvent " + name + (params == null ? "" : " " + params));
    }
}
