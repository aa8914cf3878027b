/*
 * Stand-in for the MRGS Didomi listener (part of the MRGS Didomi stand-in): told once the user's
 * consent status is known.
 */
package games.my.mrgs.didomi;

public interface MRGSDidomiListener
{
    void onReceiveConsentStatus();
}
