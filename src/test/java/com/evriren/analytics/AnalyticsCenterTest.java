/*
 * Drives the analytics center through launch, the two consent dialogs and calls routed by service
 * type, checking their order in the Robolectric log. log() keeps only the engine and service tags
 * and renders each entry as "tag: message", filtered by a substring. at() gives the index of the
 * first matching line in that unfiltered list, or -1, so comparing two at() values checks which
 * came first. OtherBuild and DebugBuild override one build flag each and are launched with
 * Robolectric.buildActivity.
 */
package com.evriren.analytics;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.evriren.AMTActivity;
import com.privano.bftg.BFGActivity;
import com.privano.bftg.Launch;

import games.my.mrgs.analytics.MRGSAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsCenterTest
{
    public static class OtherBuild extends BFGActivity
    {
        @Override
        public boolean getHomeBuild() { return false; }
    }

    public static class DebugBuild extends BFGActivity
    {
        @Override
        public boolean getDebug() { return true; }
    }

    /** What the engine and the stand-ins logged, in order, as "tag: message". */
    public static List<String> log(String text)
    {
        return ShadowLog.getLogs().stream().filter(item -> List.of("BFG", "Firebase", "MRGS", "Didomi", "Facebook")
                .contains(item.tag)).map(item -> item.tag + ": " + item.msg)
                .filter(line -> line.contains(text)).collect(Collectors.toList());
    }

    public static AnalyticsCenter center()
    {
        return AMTActivity.get().getAnalyticsCenter();
    }

    static int at(String text)
    {
        // An empty filter matches every line, so the indices count over all the kept entries.
        List<String> all = log("");
        for (int i = 0; i < all.size(); i++)
            if (all.get(i).contains(text))
                return i;
        return -1;
    }

    @Test
    public void crashReportsStartFirstThenConsentThenTheServicesOnce()
    {
        Launch.launch();
        // A message logged before either dialog is answered must already reach crashlytics, once.
        center().logCrashlyticsMessage("before consent");
        assertEquals(1, log("Firebase: crashlytics log before consent").size());
        Launch.answer(AlertDialog.BUTTON_POSITIVE);
        // Agreeing to the first dialog alone does not start MRGS; the second dialog must also be
        // agreed.
        assertTrue(log("MRGS: service").isEmpty());
        Launch.answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(at("consent agreed") < at("MRGS: service started"));
        // the engine starts after the services (its ads are asked for once it is loaded)
        assertTrue(at("MRGS: service started") < at("setDataProcessingOptions"));

        // The preferences dialog can be reopened, and refusing there must not start MRGS or the
        // engine a second time.
        assertTrue(center().consentShowPreferences());
        Launch.answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(1, log("MRGS: service started").size());
        assertEquals(1, log("setDataProcessingOptions").size());
    }

    @Test
    public void aDebugBuildStartsTheServicesAtOnceWithoutConsentOrCrashReports()
    {
        // setup() runs create, start and resume; idling flushes posted work, after which no
        // consent dialog may be showing.
        Robolectric.buildActivity(DebugBuild.class).setup();
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, log("MRGS: service started").size());
        assertEquals(1, log("setDataProcessingOptions").size());
        // In a debug build, crashlytics parameters are ignored, consent is not required and
        // preferences cannot be opened.
        center().setCrashlyticsParams("a|1");
        assertTrue(log("crashlytics").isEmpty());
        assertFalse(center().getConsentFlagValue(IConsent.ConsentFlag.IsConsentRequired.ordinal()));
        assertFalse(center().consentShowPreferences());
    }

    @Test
    public void otherBuildsStartFirebaseWithConsentModeAndCallsReachTheServiceOfTheirType()
    {
        Robolectric.buildActivity(OtherBuild.class).setup();
        shadowOf(getMainLooper()).idle();
        Launch.answer(AlertDialog.BUTTON_POSITIVE);
        Launch.answer(AlertDialog.BUTTON_POSITIVE);
        // Consent mode, with all four storage and ad kinds granted, must be set after consent is
        // agreed and before the first event.
        int consent = at("Firebase: setConsent {ANALYTICS_STORAGE=GRANTED, AD_STORAGE=GRANTED, AD_USER_DATA=GRANTED, "
                + "AD_PERSONALIZATION=GRANTED}");
        assertTrue(at("consent agreed") < consent && consent < at("Firebase: logEvent game_start_java {}"));

        int firebase = IAnalytics.Type.Firebase.ordinal(), mrgs = IAnalytics.Type.MRGS.ordinal();
        // Event parameters "group|a|step|2" become the pairs group=a and step=2. Type 7 reaches no
        // service. The account id sets both the user id and a user property. A purchase logs
        // product, transaction, store and the amount as the double usd_amount.
        center().logEvent(firebase, "level", "group|a|step|2");
        center().logEvent(mrgs, "win", "");
        center().logEvent(7, "lost", "");
        center().setCustomParam(firebase, "amt_account_id", "p42");
        center().logPurchase(firebase, "buy", "gem", 5, "t1", "store|gp");
        assertEquals(List.of("Firebase: logEvent level {group=a, step=2}"), log("level"));
        assertEquals(List.of("MRGS: trackEvent win {}"), log("win"));
        assertTrue(log("lost").isEmpty());
        assertEquals(List.of("Firebase: setUserId p42", "Firebase: setUserProperty amt_account_id=p42"), log("p42"));
        assertEquals(List.of("Firebase: logEvent buy {product_id=gem, store=gp, transaction_id=t1, usd_amount=5.0}"),
                log("buy"));
    }

    @Test
    public void conversionDataWaitsForTheEngineThenGoesOnTheGameThreadIdFirst() throws Exception
    {
        Launch.start();
        Launch.idleGameThread();
        assertTrue(log("onAnalyticsConversionData").isEmpty());

        // Nothing is sent before a callback address is registered. Afterwards two messages go to
        // address 77, first type 0 with the AppsFlyer id, then type 2 with the conversion JSON.
        center().setConversionDataCallback(77);
        Launch.idleGameThread();
        String id = MRGSAnalytics.getInstance().getAppsFlyer().getAppsFlyerId();
        assertEquals(List.of("BFG: onAnalyticsConversionData type=0 address=77 value=" + id,
                "BFG: onAnalyticsConversionData type=2 address=77 value={\"af_status\":\"Organic\"}"),
                log("onAnalyticsConversionData"));
    }
}
