/*
 * Starts the app normally, then runs MRGS's integration check and passes its result to
 * BFGActivity's private static showIntegrationCheckResult through reflection. The test passes once
 * the engine logs the message box under the BFG tag.
 */
package com.privano.bftg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import games.my.mrgs.MRGSIntegrationCheckResult;
import games.my.mrgs.MRGService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class IntegrationCheckTest
{
    /** MRGS_INTEGRATION_CHECK is off in this build: the test joins the check as getAnalyticsImpls does. */
    @Test
    public void theIntegrationCheckResultIsShownByTheEngine() throws Exception
    {
        Launch.start();
        // Throws NoSuchMethodException, failing the test, if the method's name or parameter type
        // changes.
        Method show = BFGActivity.class.getDeclaredMethod("showIntegrationCheckResult", MRGSIntegrationCheckResult.class);
        show.setAccessible(true);
        MRGService.checkIntegration(result -> {
            try
            {
                // A null receiver is accepted because the method is static. A reflective failure
                // is rethrown as AssertionError so the test fails.
                show.invoke(null, result);
            }
            catch (ReflectiveOperationException e)
            {
                throw new AssertionError(e);
            }
        });
        // Runs the main-looper work queued so far before the BFG log is read.
        shadowOf(getMainLooper()).idle();
        assertTrue(Launch.logged("BFG", "showMessageBox MRGS Integration Check: MRGService: OK"));
    }
}
