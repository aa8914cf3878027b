/*
 * Stand-in for the MRGS platform choice (part of the MRGS stand-in).
 */
package games.my.mrgs;

public enum MRGSPlatform
{
    ANDROID
}
