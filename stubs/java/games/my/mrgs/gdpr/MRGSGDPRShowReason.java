/*
 * Stand-in for why MRGS GDPR would show the agreement (part of the MRGS GDPR stand-in); NONE: no reason.
 */
package games.my.mrgs.gdpr;

public enum MRGSGDPRShowReason
{
    INITIAL, VERSION_UPDATE, PUBLISHER_UPDATE, NONE
}
