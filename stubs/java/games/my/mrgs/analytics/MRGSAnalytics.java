/*
 * Stand-in for MRGS analytics (part of the MRGS stand-in): holds the AppsFlyer module.
 */
package games.my.mrgs.analytics;

public final class MRGSAnalytics
{
    private static final MRGSAnalytics sInstance = new MRGSAnalytics();

    private final MRGSAppsFlyer mAppsFlyer = new MRGSAppsFlyer();

    private MRGSAnalytics()
    {
    }

    public static MRGSAnalytics getInstance()
    {
        return sInstance;
    }

    public MRGSAppsFlyer getAppsFlyer()
    {
        return mAppsFlyer;
    }
}
