package com.evriren.ad_services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evriren.AMTActivity;
import com.privano.bftg.AdServicesFactory;
import com.privano.bftg.Launch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdServicesTest
{
    private static final int APPLOVIN = AdServiceType.asAppLovin.ordinal();

    @After
    public void clearParams()
    {
        System.clearProperty("bfg.ad_params." + APPLOVIN);
        System.clearProperty("bfg.ad_params." + AdServiceType.asAdMob.ordinal());
    }

    private static List<String> engineHeard() throws InterruptedException
    {
        Launch.idleGameThread();
        return ShadowLog.getLogsForTag("BFG").stream().map(item -> item.msg).filter(msg -> msg.startsWith("onAd")).collect(Collectors.toList());
    }

    @Test
    public void aRewardedAdLoadsShowsAndRewards() throws InterruptedException
    {
        System.setProperty("bfg.ad_params." + APPLOVIN, "key|unit");
        Launch.start();
        assertTrue(AMTActivity.get().isAdAvailable(APPLOVIN));

        assertTrue(AMTActivity.get().showAd(APPLOVIN));
        Launch.idleGameThread();
        assertEquals(List.of("onAdAvailabilityChange type=5 available=true", "onAdFinished type=5 success=true",
                "onAdAvailabilityChange type=5 available=true"), engineHeard());
    }

    @Test
    public void withNoParamsThereIsNoAd() throws InterruptedException
    {
        Launch.start();

        assertFalse(AMTActivity.get().isAdAvailable(APPLOVIN));
        assertFalse(AMTActivity.get().showAd(APPLOVIN));
        assertTrue(engineHeard().isEmpty());
    }

    @Test
    public void paramsAreSplitAtPipesAndOnlyAppLovinIsMapped()
    {
        Launch.start();
        assertNull(AdServicesHelper.getParams(AdServiceType.asAdMob));

        System.setProperty("bfg.ad_params." + AdServiceType.asAdMob.ordinal(), "app|unit");
        assertArrayEquals(new String[] {"app", "unit"}, AdServicesHelper.getParams(AdServiceType.asAdMob));
        assertNull(new AdServicesFactory().createAdService(AdServiceType.asAdMob));
    }
}
