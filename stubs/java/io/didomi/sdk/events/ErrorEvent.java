/*
 * Stand-in for a Didomi error event (part of the MRGS Didomi stand-in, which raises none).
 */
package io.didomi.sdk.events;

public final class ErrorEvent
{
    private final String mErrorMessage;

    public ErrorEvent(String errorMessage)
    {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage()
    {
        return mErrorMessage;
    }
}
