// Stand-in for the YooKassa payments SDK's Checkout (ru.yoomoney.sdk.kassa.payments): not the SDK. It makes the intent
// that opens the checkout for a result, logging the request under "YooKassa", and reads the checkout's result. The
// checkout itself (the SDK's payment screens) is not here: nothing pays, and its result is RESULT_CANCELED unless
// whoever answers for it says otherwise.
package ru.yoomoney.sdk.kassa.payments;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ru.yoomoney.sdk.kassa.payments.checkoutParameters.PaymentParameters;

public final class Checkout
{
	static final String EXTRA_PAYMENT_TOKEN = "ru.yoomoney.sdk.kassa.payments.extra.PAYMENT_TOKEN";

	public static Intent createTokenizeIntent(Context context, PaymentParameters parameters)
	{
		Log.i("YooKassa", "tokenize shopId=" + parameters.getShopId() + " key=" + parameters.getClientApplicationKey()
			+ " title=" + parameters.getTitle() + " subtitle=" + parameters.getSubtitle());
		return new Intent("ru.yoomoney.sdk.kassa.payments.TOKENIZE").setPackage(context.getPackageName());
	}

	public static TokenizationResult createTokenizationResult(Intent data)
	{
		return new TokenizationResult(data.getStringExtra(EXTRA_PAYMENT_TOKEN));
	}
}
