/*
 * Stand-in for MRGS GDPR (the user agreement): asks for the agreement until one is accepted and
 * stored on the device; shows the agreement file's text from the app's assets in a dialog with
 * Accept and Decline; logs under "MRGS".
 */
package games.my.mrgs.gdpr;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;

import games.my.mrgs.MRGSError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class MRGSGDPR
{
    private static final String TAG = "MRGS";
    private static final String KEY_ACCEPTED = "accepted_at";
    private static final MRGSGDPR sInstance = new MRGSGDPR();

    public interface ShowReasonListener
    {
        void onResult(MRGSGDPRShowReason reason, MRGSGDPRAgreement agreement);
    }

    public interface AgreementListener
    {
        void onResult(MRGSGDPRAgreement agreement, MRGSError error);
    }

    private MRGSGDPR()
    {
    }

    public static MRGSGDPR getInstance()
    {
        return sInstance;
    }

    public void setup(Context context, String appId, String secret)
    {
        Log.i(TAG, "GDPR setup for " + appId);
    }

    public void onlyEU(boolean onlyEU)
    {
        Log.i(TAG, "GDPR only EU: " + onlyEU);
    }

    public void shouldShowAgreement(Activity activity, final ShowReasonListener listener)
    {
        final MRGSGDPRAgreement accepted = getAcceptedAgreement(activity);
        final MRGSGDPRShowReason reason = accepted == null ? MRGSGDPRShowReason.INITIAL : MRGSGDPRShowReason.NONE;
        Log.i(TAG, "GDPR show reason " + reason);
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(reason, accepted));
    }

    public void showAgreement(final Activity activity, MRGSGDPRShowParams params, final AgreementListener listener)
    {
        String text;
        try (InputStream in = activity.getAssets().open(params.mInitialAgreementFile))
        {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            Log.i(TAG, "GDPR agreement file " + params.mInitialAgreementFile + " unreadable: " + e);
            listener.onResult(null, new MRGSError(e.toString()));
            return;
        }

        Log.i(TAG, "GDPR show agreement " + params.mInitialAgreementFile);
        new AlertDialog.Builder(activity)
                .setMessage(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY))
                .setCancelable(false)
                .setPositiveButton("Accept", (dialog, which) -> {
                    prefs(activity).edit().putLong(KEY_ACCEPTED, System.currentTimeMillis()).apply();
                    Log.i(TAG, "GDPR agreement accepted");
                    listener.onResult(new MRGSGDPRAgreement(), null);
                })
                .setNegativeButton("Decline", (dialog, which) -> {
                    Log.i(TAG, "GDPR agreement declined");
                    listener.onResult(null, new MRGSError("agreement declined"));
                })
                .show();
    }

    public MRGSGDPRAgreement getAcceptedAgreement(Context context)
    {
        return prefs(context).contains(KEY_ACCEPTED) ? new MRGSGDPRAgreement() : null;
    }

    private static SharedPreferences prefs(Context context)
    {
        return context.getSharedPreferences("mrgs_gdpr", Context.MODE_PRIVATE);
    }
}
