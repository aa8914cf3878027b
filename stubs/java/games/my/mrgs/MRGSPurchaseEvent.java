/*
 * Stand-in for an MRGS purchase event (part of the MRGS stand-in): a Google Play purchase.
 */
package games.my.mrgs;

public final class MRGSPurchaseEvent
{
    private final String mReceipt;
    private final String mOrder;
    private final String mPackageName;

    private MRGSPurchaseEvent(String receipt, String order, String packageName)
    {
        mReceipt = receipt;
        mOrder = order;
        mPackageName = packageName;
    }

    public static MRGSPurchaseEvent google(String receipt, String order, String packageName)
    {
        return new MRGSPurchaseEvent(receipt, order, packageName);
    }

    @Override
    public String toString()
    {
        return "google package=" + mPackageName + " order=" + mOrder + " receipt=" + mReceipt;
    }
}
