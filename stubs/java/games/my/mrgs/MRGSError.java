/*
 * Stand-in for an MRGS error (part of the MRGS stand-in).
 */
package games.my.mrgs;

public final class MRGSError
{
    private final String mMessage;

    public MRGSError(String message)
    {
        mMessage = message;
    }

    @Override
    public String toString()
    {
        return mMessage;
    }
}
