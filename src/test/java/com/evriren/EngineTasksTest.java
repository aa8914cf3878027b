/*
 * Runs the engine's background tasks and helpers under Robolectric. A local HTTP server started
 * before each test handles upload and size requests; the other tests cover zip extraction, SHA-1
 * hashing, notification folding, expansion pack paths and keyboard hiding. The server keeps the
 * last request body in a shared field and picks its answer by path: "/missing" gets 404,
 * "/chunked" gets no Content-Length, and a HEAD request gets no body. engineHeard returns the
 * first "BFG" log entry, so the log is cleared after start-up and between successive checks in one
 * test.
 */
package com.evriren;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.privano.bftg.BFGActivity;
import com.privano.bftg.Launch;
import com.sun.net.httpserver.HttpServer;

import games.my.mrgs.coppa.internal.utils.KeyboardUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EngineTasksTest
{
    /**
     * Gives each test a fresh directory for the zips it builds and the folders it extracts into.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer mServer;
    /**
     * Holds the body of the most recent request, overwritten on each request. ISO-8859-1 maps
     * every byte to one char, so binary multipart data survives for the contains checks.
     */
    private String mReceived = "";
    private BFGActivity mActivity;

    @Before
    public void startServer() throws IOException
    {
        mActivity = Launch.start();
        // Port 0 lets the system pick a free port, which url() reads back from the server's
        // address.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            try (InputStream body = exchange.getRequestBody())
            {
                mReceived = new String(body.readAllBytes(), StandardCharsets.ISO_8859_1);
            }
            byte[] answer = "saved".getBytes(StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            int status = path.equals("/missing") ? 404 : 200;
            // A chunked answer has no Content-Length.
            boolean chunked = path.equals("/chunked");
            if (!chunked)
                exchange.getResponseHeaders().set("Content-Length", "" + answer.length);
            // The length argument selects the framing: -1 sends no body (HEAD), 0 sends chunked,
            // and a positive number is the fixed length. "saved" gives 5, which is the size=5 the
            // tests expect.
            exchange.sendResponseHeaders(status, exchange.getRequestMethod().equals("HEAD") ? -1 : chunked ? 0 : answer.length);
            if (!exchange.getRequestMethod().equals("HEAD"))
                exchange.getResponseBody().write(answer);
            exchange.close();
        });
        mServer.start();
        // Cleared after Launch.start so that start-up messages never become the entry at index 0
        // that engineHeard reads.
        ShadowLog.clear();
    }

    @After
    public void stopServer()
    {
        // A delay of 0 stops the server at once instead of waiting for open exchanges.
        mServer.stop(0);
    }

    private String url(String path)
    {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + path;
    }

    /** An address on this machine where nothing listens. */
    private static String unreachable() throws IOException
    {
        // The socket closes as the method returns, leaving a loopback port with nothing listening
        // on it.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/pack.zip";
        }
    }

    /**
     * Runs the task on the AsyncTask executor and blocks on get(). It then drains the main looper,
     * where onPostExecute runs, and the game thread, where the engine callback is logged. It
     * returns the first "BFG" message, so callers clear the log before each further call.
     */
    private String engineHeard(AsyncTask<Void, Void, Void> task) throws Exception
    {
        task.execute().get();
        shadowOf(getMainLooper()).idle();
        Launch.idleGameThread();
        return ShadowLog.getLogsForTag("BFG").get(0).msg;
    }

    @Test
    public void sendPostsTheBytesAndHandsTheAnswerToTheEngine() throws Exception
    {
        String heard = engineHeard(new SendTask(url("/save"), "level=3".getBytes(StandardCharsets.UTF_8), 42));

        assertTrue(mReceived.contains("name=\"userfile\""));
        // The payload must sit between the part headers' blank line and the closing boundary
        // "--*****--".
        assertTrue(mReceived.contains("\r\n\r\nlevel=3\r\n--*****--"));
        assertEquals("onSendComplete data=saved size=5 address=42", heard);
        ShadowLog.clear();
        // The chunked answer has no Content-Length, yet the size must still come out as the 5
        // bytes of "saved".
        assertEquals("onSendComplete data=saved size=5 address=43", engineHeard(new SendTask(url("/chunked"), new byte[] {1}, 43)));
    }

    @Test
    public void sendReportsNothingForAnErrorStatusOrAnUnreachableHost() throws Exception
    {
        // A 404 and a refused connection both report data=null size=0, and the address is passed
        // back unchanged.
        assertEquals("onSendComplete data=null size=0 address=1", engineHeard(new SendTask(url("/missing"), new byte[] {1}, 1)));
        ShadowLog.clear();
        assertEquals("onSendComplete data=null size=0 address=2", engineHeard(new SendTask(unreachable(), new byte[] {1}, 2)));
    }

    @Test
    public void requestDataSizeAnswersTheContentLengthOrZero() throws Exception
    {
        String url = url("/pack.zip");
        // The handler sets Content-Length to 5 for any path that is not chunked, which gives
        // size=5. An unreachable host gives 0.
        assertEquals("onRequestDataSizeComplete " + url + " address=5 size=5", engineHeard(new RequestDataSizeTask(url, 5)));
        ShadowLog.clear();
        String unreachable = unreachable();
        assertEquals("onRequestDataSizeComplete " + unreachable + " address=6 size=0", engineHeard(new RequestDataSizeTask(unreachable, 6)));
    }

    /**
     * Takes names and texts in alternating order. A name ending in "/" with empty text makes a
     * folder entry. An odd count of arguments throws on the last index.
     */
    private File zip(String... namesAndTexts) throws IOException
    {
        File zip = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip)))
        {
            for (int i = 0; i < namesAndTexts.length; i += 2)
            {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        return zip;
    }

    @Test
    public void unzipExtractsFoldersAndRefusesEntriesOutsideTheTarget() throws IOException
    {
        File target = new File(folder.getRoot(), "out");
        UnzipUtil.unzip(zip("data/", "", "data/a.txt", "A").getPath(), target.getPath());
        assertEquals("A", Files.readString(new File(target, "data/a.txt").toPath()));
        // This zip has no folder entries, so unzip must create x/y itself, in a target that
        // already exists from the first call.
        UnzipUtil.unzip(zip("x/y/b.txt", "B").getPath(), target.getPath());
        assertEquals("B", Files.readString(new File(target, "x/y/b.txt").toPath()));

        try
        {
            // "../evil.txt" would resolve to the folder root. unzip must throw an IOException and
            // leave no file there.
            UnzipUtil.unzip(zip("../evil.txt", "E").getPath(), target.getPath());
            fail();
        }
        catch (IOException expected)
        {
            assertFalse(new File(folder.getRoot(), "evil.txt").exists());
        }
    }

    @Test
    public void extractFileWritesTheNamedEntryAloneWithoutItsFolders() throws IOException
    {
        String zip = zip("data/a.txt", "A", "data/b.txt", "B").getPath();
        File target = folder.newFolder();
        // Only the entry's last name segment is written into the target. The absent "data/c.txt"
        // writes nothing and throws nothing, so the target lists just b.txt.
        UnzipUtil.extractFile(zip, "data/b.txt", target.getPath());
        UnzipUtil.extractFile(zip, "data/c.txt", target.getPath());

        assertArrayEquals(new String[] {"b.txt"}, target.list());
        assertEquals("B", Files.readString(new File(target, "b.txt").toPath()));
    }

    @Test
    public void sha1IsLowercaseHex()
    {
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SHA1.encode("abc"));
    }

    @Test
    public void notificationsFoldNewestFirstUntilDismissedOrResumed() throws Exception
    {
        // getNotification(0) looks up the notification posted with id 0, so every show call is
        // expected to replace that same notification.
        ShadowNotificationManager notifications = shadowOf((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE));
        AMTActivity.get().getPushNotification().show(mActivity, 1, "m1");
        Notification one = notifications.getNotification(0);
        assertEquals("m1", one.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("m1", ShadowToast.getTextOfLatestToast());
        assertEquals(mActivity.getResources().getIdentifier("notif_default_small", "drawable", mActivity.getPackageName()), one.icon);

        // After seven messages the text lists the newest first and cuts off after five with "...",
        // and the info text carries the count 7.
        for (int i = 2; i <= 7; i++)
            AMTActivity.get().getPushNotification().show(mActivity, i, "m" + i);
        Notification folded = notifications.getNotification(0);
        assertEquals("m7 m6 m5 m4 m3 ...", folded.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("7", folded.extras.getString(Notification.EXTRA_INFO_TEXT));

        // Delivered as the system does, to the receiver the manifest declares for it.
        Intent dismissed = shadowOf(one.deleteIntent).getSavedIntent();
        String receiver = mActivity.getPackageManager().queryBroadcastReceivers(dismissed, 0).get(0).activityInfo.name;
        ((BroadcastReceiver) Class.forName(receiver).getDeclaredConstructor().newInstance()).onReceive(mActivity, dismissed);
        // A dismissal restarts the fold, so m8 stands alone.
        AMTActivity.get().getPushNotification().show(mActivity, 8, "m8");
        assertEquals("m8", notifications.getNotification(0).extras.getString(Notification.EXTRA_TEXT));

        // Pausing and resuming the activity must cancel every posted notification.
        Launch.controller.pause().resume();
        assertEquals(0, notifications.size());
    }

    @Test
    public void expansionPacksCompleteAtOnceWithNoPath()
    {
        assertEquals("", AMTActivity.get().getExpansionPackManager().getExpansionFilePath(true));
    }

    @Test
    public void hideKeyboardHidesItForTheDialogsFocusedView()
    {
        // A null dialog must be accepted without throwing.
        KeyboardUtils.hideKeyboard(null);
        EditText text = new EditText(mActivity);
        AlertDialog dialog = new AlertDialog.Builder(mActivity).setView(text).show();
        // Idling lets the dialog show and attach its view before focus is requested.
        shadowOf(getMainLooper()).idle();
        text.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing the keyboard first makes visibility true, so the false checked after hiding
        // means something.
        keyboard.showSoftInput(text, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());

        KeyboardUtils.hideKeyboard(dialog);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
