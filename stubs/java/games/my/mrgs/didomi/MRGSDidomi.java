/*
 * Stand-in for MRGS Didomi (the consent notice; Didomi's servers are not reached here). Its notice
 * config is the constant below. The notice is a dialog with Agree and Disagree; the choice enables
 * all the config's purposes and vendors, or none, is stored on the device and answered at once on
 * the next launch. Logs under "Didomi".
 */
package games.my.mrgs.didomi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.didomi.sdk.DidomiInitializeParameters;
import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.HidePreferencesEvent;
import io.didomi.sdk.events.ReadyEvent;
import io.didomi.sdk.events.ShowNoticeEvent;
import io.didomi.sdk.events.ShowPreferencesEvent;
import io.didomi.sdk.functionalinterfaces.DidomiEventListener;
import io.didomi.sdk.models.UserStatus;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MRGSDidomi
{
    private static final String TAG = "Didomi";
    // The notice config: what the notice asks consent for.
    private static final Set<String> NOTICE_PURPOSES = new HashSet<>(Arrays.asList(
            "cookies", "select_basic_ads", "select_personalized_ads", "measure_ad_performance"));
    private static final Set<String> NOTICE_VENDORS = new HashSet<>(Arrays.asList("google", "c:googleana-4TXnJigR"));
    private static final String KEY_PURPOSES = "enabled_purposes";
    private static final String KEY_VENDORS = "enabled_vendors";
    private static final MRGSDidomi sInstance = new MRGSDidomi();

    private final List<DidomiEventListener> mEventListeners = new CopyOnWriteArrayList<>();
    private MRGSDidomiListener mListener;
    private Context mContext;

    private MRGSDidomi()
    {
    }

    public static MRGSDidomi getInstance()
    {
        return sInstance;
    }

    public void setOnDidomiListener(MRGSDidomiListener listener)
    {
        mListener = listener;
    }

    public void addEventListener(DidomiEventListener listener)
    {
        mEventListeners.add(listener);
    }

    public void removeEventListener(DidomiEventListener listener)
    {
        mEventListeners.remove(listener);
    }

    public void setup(Context context, DidomiInitializeParameters params)
    {
        mContext = context.getApplicationContext();
        Log.i(TAG, "setup " + params);
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i(TAG, "ready");
            for (DidomiEventListener listener : mEventListeners)
                listener.ready(new ReadyEvent());
        });
    }

    /**
     * Always true in this stub, so the notice is asked for wherever the app runs; Didomi itself
     * decides this from the user's location.
     */
    public boolean isConsentRequired()
    {
        return true;
    }

    public boolean hasAcceptedAdvertising()
    {
        return enabled(KEY_PURPOSES).contains("select_basic_ads");
    }

    public boolean hasAcceptedPersonalizedAdvertising()
    {
        return enabled(KEY_PURPOSES).contains("select_personalized_ads");
    }

    public UserStatus getUserStatus()
    {
        return new UserStatus(enabled(KEY_VENDORS));
    }

    public void showNotice(Activity activity)
    {
        if (isConsentRequired() && !prefs().contains(KEY_VENDORS))
            showDialog(activity, false);
        else
        {
            Log.i(TAG, "consent already given: " + enabled(KEY_VENDORS));
            if (mListener != null)
                mListener.onReceiveConsentStatus();
        }
    }

    public void showPreferences(Activity activity)
    {
        showDialog(activity, true);
    }

    private void showDialog(Activity activity, final boolean preferences)
    {
        Log.i(TAG, preferences ? "show preferences" : "show notice");
        for (DidomiEventListener listener : mEventListeners)
        {
            if (preferences)
                listener.showPreferences(new ShowPreferencesEvent());
            else
                listener.showNotice(new ShowNoticeEvent());
        }
        new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("We and our partners " + NOTICE_VENDORS + " use your data for " + NOTICE_PURPOSES + ".")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> choose(true, preferences))
                .setNegativeButton("Disagree", (dialog, which) -> choose(false, preferences))
                .show();
    }

    private void choose(boolean agree, boolean preferences)
    {
        Set<String> purposes = agree ? NOTICE_PURPOSES : Collections.emptySet();
        Set<String> vendors = agree ? NOTICE_VENDORS : Collections.emptySet();
        prefs().edit().putStringSet(KEY_PURPOSES, purposes).putStringSet(KEY_VENDORS, vendors).apply();
        Log.i(TAG, "consent " + (agree ? "agreed" : "refused") + ": purposes " + purposes + ", vendors " + vendors);
        for (DidomiEventListener listener : mEventListeners)
        {
            listener.consentChanged(new ConsentChangedEvent());
            if (preferences)
                listener.hidePreferences(new HidePreferencesEvent());
            else
                listener.hideNotice(new HideNoticeEvent());
        }
        if (mListener != null)
            mListener.onReceiveConsentStatus();
    }

    private Set<String> enabled(String key)
    {
        return new HashSet<>(prefs().getStringSet(key, Collections.emptySet()));
    }

    private SharedPreferences prefs()
    {
        return mContext.getSharedPreferences("didomi", Context.MODE_PRIVATE);
    }
}
