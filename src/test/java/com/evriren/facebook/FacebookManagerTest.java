/*
 * Tests the Facebook manager's login, logout, share and purchase logging by answering its login
 * activity with result intents. answer() takes the next activity started for a result, delivers
 * the given code and extras, then drains the main looper and the game thread so the engine
 * callback is logged. Engine messages carry their data as plist XML after "data=", which data()
 * parses into a map for comparison.
 */
package com.evriren.facebook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evriren.AMTActivity;
import com.privano.bftg.Launch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import xmlwise.Plist;

@RunWith(RobolectricTestRunner.class)
public class FacebookManagerTest
{
    private FacebookManager fb;

    @Before
    public void start()
    {
        Launch.start();
        fb = AMTActivity.get().getFacebookManager();
    }

    /** The login activity the manager started last, null when none is unanswered. */
    private static Intent loginAsked()
    {
        // Peeking leaves the intent queued, so answer() can still take it afterwards.
        ShadowActivity.IntentForResult started = shadowOf(AMTActivity.get()).peekNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    /** Answers the login activity as the Facebook app would, with extras as key, value pairs. */
    private static void answer(int resultCode, String... extras) throws InterruptedException
    {
        Intent data = new Intent();
        for (int i = 0; i < extras.length; i += 2)
            data.putExtra(extras[i], extras[i + 1]);
        Intent login = shadowOf(AMTActivity.get()).getNextStartedActivityForResult().intent;
        shadowOf(AMTActivity.get()).receiveResult(login, resultCode, data);
        shadowOf(getMainLooper()).idle();
        Launch.idleGameThread();
    }

    private static Map<String, Object> data(String heard) throws Exception
    {
        // Adding 5 skips the characters of "data=" itself.
        return Plist.fromXml(heard.substring(heard.indexOf("data=") + 5));
    }

    @Test
    public void loginGivesTheEngineTheTokenAndProfile() throws Exception
    {
        fb.doLogin(7);
        assertEquals(Arrays.asList("public_profile", "email"), loginAsked().getStringArrayListExtra("permissions"));
        answer(Activity.RESULT_OK, "access_token", "tok", "user_id", "42", "name", "Ann", "email", "a@b.c",
                "gender", "female");

        String heard = Launch.engineHeard("onFacebookResult").get(0);
        assertTrue(heard, heard.startsWith("onFacebookResult success=true address=7 "));
        // access_token is renamed to token, user_id to id and gender to sex; name and email keep
        // their keys.
        assertEquals(Map.of("token", "tok", "id", "42", "name", "Ann", "email", "a@b.c", "sex", "female"),
                data(heard));
    }

    @Test
    public void loginFailuresAndAbsentFieldsInThePlist() throws Exception
    {
        // A cancel gives the error "Login cancelled by user", and an error extra gives
        // success=false with that text. A token and id alone yield a plist with just those two
        // keys. With graph_error, success stays true but the name is dropped from the data.
        fb.doLogin(1);
        answer(Activity.RESULT_CANCELED);
        fb.doLogin(2);
        answer(Activity.RESULT_OK, "error", "no network");
        fb.doLogin(3);
        answer(Activity.RESULT_OK, "access_token", "tok", "user_id", "42");
        fb.doShare("https://x.org/a", "hi", 4);
        answer(Activity.RESULT_CANCELED);
        fb.doLogin(5);
        answer(Activity.RESULT_OK, "access_token", "tok", "user_id", "42", "name", "Ann", "graph_error", "timeout");

        List<String> heard = Launch.engineHeard("onFacebookResult");
        assertEquals(5, heard.size());
        assertTrue(heard.get(0).startsWith("onFacebookResult success=false address=1 "));
        assertEquals(Map.of("error", "Login cancelled by user"), data(heard.get(0)));
        assertTrue(heard.get(1).startsWith("onFacebookResult success=false address=2 "));
        assertEquals(Map.of("error", "no network"), data(heard.get(1)));
        assertEquals(Map.of("token", "tok", "id", "42"), data(heard.get(2)));
        assertTrue(heard.get(3).startsWith("onFacebookResult success=false address=4 "));
        assertTrue(heard.get(4).startsWith("onFacebookResult success=true address=5 "));
        assertEquals(Map.of("token", "tok", "id", "42"), data(heard.get(4)));
    }

    @Test
    public void logoutReportsSuccessAtOnceWithNoData() throws Exception
    {
        // Logout starts no activity and reports at once, with size=0 and data=null.
        fb.doLogout(5);

        assertEquals(Arrays.asList("onFacebookResult success=true address=5 size=0 data=null"), Launch.engineHeard("onFacebookResult"));
    }

    @Test
    public void shareLogsInToPublishThenPostsTheLink() throws Exception
    {
        // Sharing logs in with publish_actions alone, and the post id starts with the user id
        // followed by an underscore.
        fb.doShare("https://x.org/a", "hi", 6);
        assertEquals(Arrays.asList("publish_actions"), loginAsked().getStringArrayListExtra("permissions"));
        answer(Activity.RESULT_OK, "access_token", "tok", "user_id", "42");

        String heard = Launch.engineHeard("onFacebookResult").get(0);
        assertTrue(heard, heard.startsWith("onFacebookResult success=true address=6 "));
        assertTrue(data(heard).get("post_id").toString().startsWith("42_"));
    }

    @Test
    public void purchaseIsLoggedAsAnAppEvent()
    {
        // The purchase is logged with the amount, the USD currency and the content id.
        fb.logPurchase(1.99, "gems");

        assertTrue(ShadowLog.getLogsForTag("Facebook").stream()
                .anyMatch(item -> item.msg.endsWith(" 1.99 USD fb_content_id=gems")));
    }

    @Test
    public void oneActionAtATimeUntilAResultOrStart() throws Exception
    {
        // While the first login waits, the next login, the share and the logout are dropped
        // without a result. After the cancel no login is pending. Login 5 is still open when the
        // lifecycle passes through start again, which drops it unreported and lets logout 6
        // through, so only addresses 1 and 6 are heard.
        fb.doLogin(1);
        fb.doLogin(2);
        fb.doShare("https://x.org/a", "hi", 3);
        fb.doLogout(4);
        answer(Activity.RESULT_CANCELED);
        assertNull(loginAsked());
        fb.doLogin(5);
        Launch.controller.pause().stop().restart().resume();
        fb.doLogout(6);

        List<String> heard = Launch.engineHeard("onFacebookResult");
        assertEquals(2, heard.size());
        assertTrue(heard.get(0).contains("address=1 "));
        assertTrue(heard.get(1).contains("address=6 "));
    }
}
