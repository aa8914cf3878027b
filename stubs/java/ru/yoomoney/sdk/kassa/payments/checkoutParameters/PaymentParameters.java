// Stand-in for the YooKassa payments SDK's PaymentParameters (see ru.yoomoney.sdk.kassa.payments.Checkout): what the
// checkout shows and the shop it pays.
package ru.yoomoney.sdk.kassa.payments.checkoutParameters;

public final class PaymentParameters
{
	private final String mTitle;
	private final String mSubtitle;
	private final String mClientApplicationKey;
	private final String mShopId;

	public PaymentParameters(String title, String subtitle, String clientApplicationKey, String shopId)
	{
		mTitle = title;
		mSubtitle = subtitle;
		mClientApplicationKey = clientApplicationKey;
		mShopId = shopId;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public String getSubtitle()
	{
		return mSubtitle;
	}

	public String getClientApplicationKey()
	{
		return mClientApplicationKey;
	}

	public String getShopId()
	{
		return mShopId;
	}
}
