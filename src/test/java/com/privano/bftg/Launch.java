package com.privano.bftg;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.evriren.AMTActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Starts the app as its launcher does and answers its dialogs as a player would.
 */
public class Launch
{
    /** The last launched activity's lifecycle. */
    public static ActivityController<BFGActivity> controller;

    /**
     * Launches the manifest's launcher activity, accepts the GDPR agreement and agrees to the
     * consent notice.
     */
    public static BFGActivity start()
    {
        BFGActivity activity = launch();
        answer(AlertDialog.BUTTON_POSITIVE);
        answer(AlertDialog.BUTTON_POSITIVE);
        return activity;
    }

    public static BFGActivity launch()
    {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(BFGActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(BFGActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /** Clicks a button of the dialog on screen. */
    public static void answer(int button)
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    public static boolean logged(String tag, String text)
    {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /** What the engine heard through its natives named with this prefix, in order. */
    public static List<String> engineHeard(String prefix) throws InterruptedException
    {
        idleGameThread();
        return ShadowLog.getLogsForTag("BFG").stream().map(item -> item.msg)
                .filter(msg -> msg.startsWith(prefix)).collect(Collectors.toList());
    }

    /** Waits until what the game thread was given has run. */
    public static void idleGameThread() throws InterruptedException
    {
        CountDownLatch done = new CountDownLatch(1);
        AMTActivity.get().runInGameThread(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idle();
    }
}
