/*
 * Tests the purchase center over Google Play billing (the default API), YooKassa checkout, and an
 * API ordinal past the last one. Setup starts the activity and takes the center from the launched
 * controller. Each asynchronous call is followed by settle(), since billing callbacks run on the
 * main looper and then hand the engine message to the game thread. assertLogged passes the
 * expected text as the failure message, so a failure names the line it missed.
 */
package com.evriren.billing;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.privano.bftg.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCenterTest
{
	Activity activity;
	PurchaseCenter center;

	@Before
	public void start()
	{
		activity = Launch.start();
		center = Launch.controller.get().getPurchaseCenter();
	}

	/** Runs the stand-ins' callbacks, then what they gave the game thread. */
	static void settle() throws InterruptedException
	{
		shadowOf(getMainLooper()).idle();
		Launch.idleGameThread();
	}

	static void assertLogged(String tag, String text)
	{
		assertTrue(text, Launch.logged(tag, text));
	}

	@Test
	public void googleAnswersUnpaid() throws InterruptedException
	{
		center.init(PurchaseCenter_impl_base.API.DEFAULT.ordinal());
		settle();
		assertLogged("BFG", "onPurchaseInitializationComplete");

		// The query sends only the part after the colon. The billing library returns no details
		// here, so titles and prices are empty and loaded is false.
		center.requestProductInfo(new String[] { "com.privano.bftg:gems" }, new String[] { "inapp" }, 7);
		settle();
		assertLogged("Billing", "querySkuDetails [gems] type=inapp");
		assertLogged("BFG", "onRequestProductInfoFinish ids=[com.privano.bftg:gems] titles=[] prices=[] loaded=[false] address=7");

		// The center is busy from the start of the flow until its result settles. The result
		// reports state 1 with no transaction or receipt.
		assertTrue(center.startPurchase("com.privano.bftg:gems", "payload", 8));
		assertTrue(center.isBusy());
		assertLogged("Billing", "launchBillingFlow sku=gems type=inapp");
		settle();
		assertFalse(center.isBusy());
		assertLogged("BFG", "onPurchaseFinish ids=[com.privano.bftg:gems] states=[1] transactions=[] receipts=[] address=8");

		// Restore and collect each answer an empty list at their own address.
		assertTrue(center.restorePurchases(9) && center.collectForgotten(10));
		settle();
		assertLogged("BFG", "onPurchaseFinish ids=[] states=[] transactions=[] receipts=[] address=9");
		assertLogged("BFG", "onPurchaseFinish ids=[] states=[] transactions=[] receipts=[] address=10");
		assertTrue(center.purchaseIsSubscriptionSupported() && center.purchaseIsSubscriptionUpdateSupported());

		// Ending the activity's lifecycle must close the billing connection.
		Launch.controller.pause().stop().destroy();
		assertLogged("Billing", "endConnection");
	}

	@Test
	public void aPurchaseWithAForgedSignatureIsNeverBought() throws Exception
	{
		String json = "{\"packageName\":\"com.privano.bftg\",\"productId\":\"gems\",\"orderId\":\"GPA.1\",\"purchaseToken\":\"tok\"}";
		// The owned purchase carries a signature that does not verify. Both collect and restore
		// report it with state 1, its order id and its JSON, never as bought.
		PlayStore.owned.add(new Purchase(json, "Zm9yZ2Vk"));
		center.init(PurchaseCenter_impl_base.API.DEFAULT.ordinal());
		center.collectForgotten(3);
		center.restorePurchases(4);
		settle();
		String canceled = "onPurchaseFinish ids=[com.privano.bftg:gems] states=[1] transactions=[GPA.1] receipts=[" + json + "] address=";
		assertLogged("BFG", canceled + 3);
		assertLogged("BFG", canceled + 4);

		// The first consume of the token gets response 0; the second consume of the same token
		// gets response 8 and consumed=false.
		assertTrue(center.consumePurchase("com.privano.bftg:gems", "tok", 5));
		center.consumePurchase("com.privano.bftg:gems", "tok", 6);
		settle();
		assertLogged("BFG", "onPurchaseConsumed token=tok response=0 consumed=true address=5");
		assertLogged("BFG", "onPurchaseConsumed token=tok response=8 consumed=false address=6");
	}

	@Test
	public void aCancelledOrFailedYooKassaCheckoutEndsCanceled() throws InterruptedException
	{
		center.init(PurchaseCenter_impl_base.API.YOOKASSA.ordinal());
		// The product id becomes the checkout title and the payload the subtitle.
		assertTrue(center.startPurchase("gems", "100 gems", 12));
		assertTrue(center.isBusy());
		assertLogged("YooKassa", "shopId=YOUR_YOOKASSA_SHOP_ID key=YOUR_YOOKASSA_SDK_KEY title=gems subtitle=100 gems");

		ShadowActivity shadow = shadowOf(activity);
		ShadowActivity.IntentForResult checkout = shadow.getNextStartedActivityForResult();
		assertEquals("ru.yoomoney.sdk.kassa.payments.TOKENIZE", checkout.intent.getAction());
		// A cancelled checkout clears the busy flag, reports initialization complete, and finishes
		// with state 1 and no transaction.
		shadow.receiveResult(checkout.intent, Activity.RESULT_CANCELED, null);
		settle();
		assertFalse(center.isBusy());
		assertLogged("BFG", "onPurchaseInitializationComplete");
		assertLogged("BFG", "onPurchaseFinish ids=[gems] states=[1] transactions=[] receipts=[] address=12");

		assertTrue(center.startPurchase("gems", "100 gems", 13));
		// RESULT_FIRST_USER, an error result, ends the same way as a cancel.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_FIRST_USER, null);
		settle();
		assertLogged("BFG", "onPurchaseFinish ids=[gems] states=[1] transactions=[] receipts=[] address=13");

		// Subscriptions, restore and subscription support all answer false under YooKassa.
		assertFalse(center.startSubscribe("vip", null, "", 14) || center.restorePurchases(15) || center.purchaseIsSubscriptionSupported());
	}

	@Test
	public void anotherApiGivesNoEngineAndEveryCallAnswersFalse() throws InterruptedException
	{
		// values().length is one past the last ordinal, so no purchase API is chosen. Every call
		// then answers false and no onPurchase message is sent.
		center.init(PurchaseCenter_impl_base.API.values().length);
		assertFalse(center.startPurchase("gems", "", 1) || center.restorePurchases(2) || center.collectForgotten(3)
			|| center.consumePurchase("gems", "tok", 4) || center.requestProductInfo(new String[0], new String[0], 5)
			|| center.isBusy() || center.purchaseIsSubscriptionSupported());
		settle();
		assertTrue(ShadowLog.getLogsForTag("BFG").stream().noneMatch(item -> item.msg.startsWith("onPurchase")));
	}
}
