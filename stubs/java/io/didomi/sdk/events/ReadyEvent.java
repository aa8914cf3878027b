/*
 * Stand-in for a Didomi event (part of the MRGS Didomi stand-in).
 */
package io.didomi.sdk.events;

public final class ReadyEvent
{
}
