/*
 * Tests the MRGS analytics and the Firebase crashlytics implementations, and consent flags and
 * vendors, all through the analytics center. purchase() builds the MRGS purchase argument from
 * three Base64 fields joined by pipes: the package, an order JSON whose purchaseTime lies the
 * given number of milliseconds in the past, and a receipt JSON carrying the purchase type. The
 * tests vary this argument to find which purchases MRGS accepts.
 */
package com.evriren.analytics.impl;

import static com.evriren.analytics.AnalyticsCenterTest.center;
import static com.evriren.analytics.AnalyticsCenterTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.util.Base64;

import com.evriren.analytics.IAnalytics;
import com.evriren.analytics.IConsent.ConsentFlag;
import com.privano.bftg.BFGActivity;
import com.privano.bftg.Launch;

import games.my.mrgs.didomi.MRGSDidomi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsImplTest
{
    static final int MRGS = IAnalytics.Type.MRGS.ordinal();
    /**
     * The L suffix makes the product a long: 86,400,000 ms.
     */
    static final long DAY = 24 * 3600 * 1000L;

    static String b64(String text)
    {
        // NO_WRAP keeps each encoded field on one line, so no line break falls inside a
        // pipe-separated field.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    static String purchase(String type, long age)
    {
        return b64("com.privano.bftg") + "|" + b64("{\"purchaseTime\":" + (System.currentTimeMillis() - age) + "}")
                + "|" + b64("{\"type\":\"" + type + "\"}");
    }

    /**
     * Each flag is stored at its own ordinal, so Arrays.toString lists the flags in enum order.
     */
    static boolean[] flags()
    {
        boolean[] values = new boolean[ConsentFlag.values().length];
        for (ConsentFlag flag : ConsentFlag.values())
            values[flag.ordinal()] = center().getConsentFlagValue(flag.ordinal());
        return values;
    }

    @Test
    public void mrgsTracksEventsTheAccountIdAndPurchases()
    {
        Launch.start();
        center().logEvent(MRGS, "level_up", "level|3");
        center().setCustomParam(MRGS, "amt_account_id", "42");
        // Only amt_account_id becomes an MRGS user id; the "level" parameter adds no setUserId
        // line.
        center().setCustomParam(MRGS, "level", "3");
        center().logPurchase(MRGS, "buy", "gem", 5, "t1", purchase("inapp", 0));
        assertEquals(List.of("MRGS: trackEvent level_up {level=3}"), log("MRGS: trackEvent"));
        assertEquals(List.of("MRGS: setUserId 42"), log("MRGS: setUserId"));
        assertTrue(log("MRGS: addPurchase").get(0).matches(
                "MRGS: addPurchase google package=com.privano.bftg order=\\{\"purchaseTime\":\\d+} receipt=\\{\"type\":\"inapp\"}"));
    }

    @Test
    public void mrgsTakesThreePurchaseFieldsAndNoInappReceiptOlderThanTwoDays()
    {
        Launch.start();
        String fresh = purchase("inapp", 0);
        // Four fields, two fields and an inapp receipt one minute past two days old are each
        // refused. One minute under two days, and a subscription 30 days old, are accepted, which
        // gives 2.
        center().logPurchase(MRGS, "buy", "gem", 5, "t1", fresh + "|" + b64("more"));
        center().logPurchase(MRGS, "buy", "gem", 5, "t1", fresh.substring(0, fresh.lastIndexOf('|')));
        center().logPurchase(MRGS, "buy", "gem", 5, "t1", purchase("inapp", 2 * DAY + 60000));
        assertTrue(log("addPurchase").isEmpty());
        center().logPurchase(MRGS, "buy", "gem", 5, "t1", purchase("inapp", 2 * DAY - 60000));
        center().logPurchase(MRGS, "buy", "gem", 5, "t1", purchase("subs", 30 * DAY));
        assertEquals(2, log("addPurchase").size());
    }

    @Test
    public void crashReportsTakeKeyValuePairsAndTheAccountIdAsUser()
    {
        Launch.start();
        // The text is read as key, value pairs, and the trailing "odd" without a value is dropped.
        // amt_account_id also sets the crashlytics user id right after its key.
        center().setCrashlyticsParams("amt_account_id|42|level|3|odd");
        center().logCrashlyticsMessage("boss fight");
        assertEquals(List.of("Firebase: crashlytics setCustomKey amt_account_id=42", "Firebase: crashlytics setUserId 42",
                "Firebase: crashlytics setCustomKey level=3", "Firebase: crashlytics log boss fight"), log("crashlytics"));
    }

    @Test
    public void consentFlagsAndVendorsFollowTheChoice()
    {
        Launch.launch();
        assertFalse(center().getConsentFlagValue(ConsentFlag.IsGDPRShown.ordinal()));
        // Agreeing to the first dialog and refusing the second gives [true, false, false, true,
        // true] in enum order and no vendors. Accepting in the preferences afterwards sets every
        // flag and enables two vendors.
        Launch.answer(AlertDialog.BUTTON_POSITIVE);
        Launch.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("[true, false, false, true, true]", Arrays.toString(flags()));
        assertTrue(center().getConsentEnabledVendorIds().isEmpty());

        assertTrue(center().consentShowPreferences());
        Launch.answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("[true, true, true, true, true]", Arrays.toString(flags()));
        assertEquals(Set.of("google", "c:googleana-4TXnJigR"), center().getConsentEnabledVendorIds());
    }

    @Test
    public void aStoredAgreementAndChoiceSkipBothDialogsNextTime()
    {
        // The agreement stored by the first launch must let the second launch show no new dialog,
        // start MRGS again (two starts in all) and stay open.
        Launch.start();
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        BFGActivity second = Launch.launch();
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, log("MRGS: service started").size());
        assertFalse(second.isFinishing());
    }

    @Test
    public void destroyUnhooksTheConsentListeners()
    {
        BFGActivity activity = Launch.start();
        // After destroy, a refusal made through the consent library is still logged by that
        // library. The center's "Consent_MRGS" listener must log no status for it.
        Launch.controller.destroy();
        ShadowLog.reset();
        MRGSDidomi.getInstance().showPreferences(activity);
        Launch.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, log("Didomi: consent refused").size());
        assertTrue(ShadowLog.getLogsForTag("Consent_MRGS").stream().noneMatch(item -> item.msg.contains("Status")));
    }
}
