/*
 * Stand-in for MRGS users (MRGS's servers are not reached here): logs the user id under "MRGS".
 */
package games.my.mrgs;

import android.util.Log;

public final class MRGSUsers
{
    private static final MRGSUsers sInstance = new MRGSUsers();

    private MRGSUsers()
    {
    }

    public static MRGSUsers getInstance()
    {
        return sInstance;
    }

    public void setUserId(String userId)
    {
        Log.i("MRGS", "setUserId " + userId);
    }
}
