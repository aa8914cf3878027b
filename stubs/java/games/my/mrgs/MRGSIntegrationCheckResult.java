/*
 * Stand-in for the result of the MRGS integration check (part of the MRGS stand-in).
 */
package games.my.mrgs;

public final class MRGSIntegrationCheckResult
{
    public enum Status { PASSED, FAILED, DISABLED }

    private final Status mStatus;
    private final String mCheckResult;

    MRGSIntegrationCheckResult(Status status, String checkResult)
    {
        mStatus = status;
        mCheckResult = checkResult;
    }

    public Status getStatus()
    {
        return mStatus;
    }

    public String getCheckResult()
    {
        return mCheckResult;
    }
}
