/*
 * Stand-in for an accepted MRGS GDPR agreement (part of the MRGS GDPR stand-in, which stores when it
 * was accepted).
 */
package games.my.mrgs.gdpr;

public final class MRGSGDPRAgreement
{
    MRGSGDPRAgreement()
    {
    }
}
