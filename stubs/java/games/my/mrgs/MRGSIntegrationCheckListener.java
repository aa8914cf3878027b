/*
 * Stand-in for the receiver of the MRGS integration check (part of the MRGS stand-in).
 */
package games.my.mrgs;

public interface MRGSIntegrationCheckListener
{
    void onComplete(MRGSIntegrationCheckResult result);
}
