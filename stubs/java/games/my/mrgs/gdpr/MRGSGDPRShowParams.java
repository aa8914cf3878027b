/*
 * Stand-in for how MRGS GDPR shows the agreement (part of the MRGS GDPR stand-in): the files in the
 * app's assets. This stand-in asks only for the initial agreement and draws a plain dialog, so the
 * update files and the background color are not used.
 */
package games.my.mrgs.gdpr;

public final class MRGSGDPRShowParams
{
    String mInitialAgreementFile;

    public void setBackgroundColor(float red, float green, float blue, float alpha)
    {
    }

    public void setInitialAgreementFile(String path)
    {
        mInitialAgreementFile = path;
    }

    public void setUpdateAgreementFile(String path)
    {
    }

    public void setPublisherUpdateFile(String path)
    {
    }
}
