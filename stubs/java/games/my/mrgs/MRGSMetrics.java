/*
 * Stand-in for MRGS metrics (MRGS's servers are not reached here): logs each purchase under "MRGS".
 */
package games.my.mrgs;

import android.util.Log;

public final class MRGSMetrics
{
    private MRGSMetrics()
    {
    }

    public static void addPurchase(MRGSPurchaseEvent event)
    {
        Log.i("MRGS", "addPurchase " + event);
    }
}
