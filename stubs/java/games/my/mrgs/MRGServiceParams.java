/*
 * Stand-in for the MRGS service settings (part of the MRGS stand-in): what MRGService is started with.
 */
package games.my.mrgs;

public final class MRGServiceParams
{
    final String mProjectId;
    final String mSecret;
    final MRGSPlatform mPlatform;
    boolean mDebuggable;

    private MRGServiceParams(String projectId, String secret, MRGSPlatform platform)
    {
        mProjectId = projectId == null ? "" : projectId;
        mSecret = secret == null ? "" : secret;
        mPlatform = platform;
    }

    public static MRGServiceParams init(String projectId, String secret, MRGSPlatform platform)
    {
        return new MRGServiceParams(projectId, secret, platform);
    }

    public void setDebuggable(boolean debuggable)
    {
        mDebuggable = debuggable;
    }
}
