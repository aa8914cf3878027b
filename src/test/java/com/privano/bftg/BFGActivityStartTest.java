/*
 * Checks the app's two launch paths under Robolectric. Accepting both startup dialogs through
 * Launch.start reaches the engine and the MRGS service. Declining the agreement through
 * Launch.launch and answer finishes the activity before either starts. Both tests read their
 * evidence from ShadowLog.
 */
package com.privano.bftg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.util.Log;

import com.evriren.AMTActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BFGActivityStartTest
{
    @Before
    public void printLog()
    {
        // Runs before each test so every android.util.Log line also prints to the console.
        ShadowLog.stream = System.out;
    }

    @Test
    public void startsThroughConsentToTheEngine()
    {
        BFGActivity activity = Launch.start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof BFGApplication);
        assertSame(activity, AMTActivity.get());
        assertTrue(Launch.logged("BFG", "engine loaded"));
        assertTrue(Launch.logged("MRGS", "service"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aDeclinedAgreementFinishesTheGameUnstarted()
    {
        BFGActivity activity = Launch.launch();
        Launch.answer(AlertDialog.BUTTON_NEGATIVE);

        assertTrue(activity.isFinishing());
        assertFalse(Launch.logged("MRGS", "service"));
        // An empty BFG tag means the engine logged nothing at all, not just that it missed "engine
        // loaded".
        assertTrue(ShadowLog.getLogsForTag("BFG").isEmpty());
    }
}
