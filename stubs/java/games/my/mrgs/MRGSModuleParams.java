/*
 * Stand-in for the settings of an MRGS module (part of the MRGS stand-in): MRGService starts each
 * module it is given and asks it for the integration check.
 */
package games.my.mrgs;

import android.content.Context;

public abstract class MRGSModuleParams
{
    protected abstract void start(Context context);

    /**
     * What is wrong with the module's settings, null when nothing is.
     */
    protected abstract String check();
}
