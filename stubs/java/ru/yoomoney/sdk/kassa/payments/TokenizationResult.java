// Stand-in for the YooKassa payments SDK's TokenizationResult (see Checkout): the payment token a checkout answered.
package ru.yoomoney.sdk.kassa.payments;

public final class TokenizationResult
{
	private final String mPaymentToken;

	TokenizationResult(String paymentToken)
	{
		mPaymentToken = paymentToken;
	}

	public String getPaymentToken()
	{
		return mPaymentToken;
	}
}
