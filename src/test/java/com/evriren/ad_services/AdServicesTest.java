/*
 * Checks that ad services read their settings from "bfg.ad_params.<ordinal>" system properties,
 * and that an AppLovin rewarded ad reports availability and results to the engine. System
 * properties and the static watched-to-the-end flag outlive a test, so the After method clears
 * both properties and resets the flag.
 */
package com.evriren.ad_services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.applovin.mediation.ads.MaxRewardedAd;
import com.evriren.AMTActivity;
import com.privano.bftg.AdServicesFactory;
import com.privano.bftg.Launch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdServicesTest
{
    /**
     * The ordinal serves both as the property suffix and as the type argument; the engine messages
     * below report it as type=5.
     */
    private static final int APPLOVIN = AdServiceType.asAppLovin.ordinal();

    @After
    public void clearParams()
    {
        System.clearProperty("bfg.ad_params." + APPLOVIN);
        System.clearProperty("bfg.ad_params." + AdServiceType.asAdMob.ordinal());
        MaxRewardedAd.msWatchedToTheEnd = true;
    }

    @Test
    public void aRewardedAdLoadsShowsAndRewardsOnlyAWatchToTheEnd() throws InterruptedException
    {
        // "key|unit" is split at the pipe into the two AppLovin parameters.
        System.setProperty("bfg.ad_params." + APPLOVIN, "key|unit");
        Launch.start();
        assertTrue(AMTActivity.get().isAdAvailable(APPLOVIN));

        assertTrue(AMTActivity.get().showAd(APPLOVIN));
        Launch.idleGameThread();
        MaxRewardedAd.msWatchedToTheEnd = false;
        // With the flag false, the second show still returns true but must finish with
        // success=false. After each finish, availability is reported as true again.
        assertTrue(AMTActivity.get().showAd(APPLOVIN));
        Launch.idleGameThread();
        assertEquals(List.of("onAdAvailabilityChange type=5 available=true", "onAdFinished type=5 success=true",
                "onAdAvailabilityChange type=5 available=true", "onAdFinished type=5 success=false",
                "onAdAvailabilityChange type=5 available=true"), Launch.engineHeard("onAd"));
    }

    @Test
    public void withNoParamsThereIsNoAd() throws InterruptedException
    {
        Launch.start();

        assertFalse(AMTActivity.get().isAdAvailable(APPLOVIN));
        assertFalse(AMTActivity.get().showAd(APPLOVIN));
        assertTrue(Launch.engineHeard("onAd").isEmpty());
    }

    @Test
    public void paramsAreSplitAtPipesAndOnlyAppLovinIsMapped()
    {
        Launch.start();
        // With no property set, getParams answers null.
        assertNull(AdServicesHelper.getParams(AdServiceType.asAdMob));

        System.setProperty("bfg.ad_params." + AdServiceType.asAdMob.ordinal(), "app|unit");
        assertArrayEquals(new String[] {"app", "unit"}, AdServicesHelper.getParams(AdServiceType.asAdMob));
        // Parameters exist, but the factory builds nothing for AdMob, so only AppLovin is mapped
        // to a service.
        assertNull(new AdServicesFactory().createAdService(AdServiceType.asAdMob));
    }
}
