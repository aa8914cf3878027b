/*
 * Stand-in for the settings of the MRGS AppsFlyer module (part of the MRGS stand-in).
 */
package games.my.mrgs.analytics;

import android.content.Context;

import games.my.mrgs.MRGSModuleParams;

public final class MRGSAppsFlyerParams extends MRGSModuleParams
{
    private final String mDevKey;
    private boolean mDebuggable;
    private String mOneLink;

    private MRGSAppsFlyerParams(String devKey)
    {
        mDevKey = devKey;
    }

    public static MRGSAppsFlyerParams init(String devKey)
    {
        return new MRGSAppsFlyerParams(devKey);
    }

    public void setDebuggable(boolean debuggable)
    {
        mDebuggable = debuggable;
    }

    public void setAppInviteOneLink(String oneLink)
    {
        mOneLink = oneLink;
    }

    @Override
    protected void start(Context context)
    {
        MRGSAnalytics.getInstance().getAppsFlyer().start(context, "dev key " + mDevKey
                + (mOneLink != null ? ", one-link " + mOneLink : "") + (mDebuggable ? ", debuggable" : ""));
    }

    @Override
    protected String check()
    {
        return mDevKey == null || mDevKey.isEmpty() ? "no dev key" : null;
    }
}
