/*
 * Runs the native engine inside one Android activity. onCreate starts a dedicated game thread,
 * builds the analytics, Facebook, purchase and expansion parts, and takes the game-center and push
 * parts from the subclass. The callback given to the expansion manager calls analytics init, and
 * that init's callback is startEngine, which loads the native libraries and creates one ad service
 * per AdServiceType. Lifecycle events and activity results are forwarded to the parts, and ad
 * events are reposted to the game thread before they reach the engine through AMTRoot. Other
 * classes reach the live activity through get().
 */
package com.evriren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.IAdService;
import com.evriren.ad_services.IAdServiceListener;
import com.evriren.ad_services.IAdServicesFactory;
import com.evriren.analytics.AnalyticsCenter;
import com.evriren.analytics.IAnalytics;
import com.evriren.analytics.IConsent;
import com.evriren.analytics.ICrashlytics;
import com.evriren.billing.PurchaseCenter;
import com.evriren.billing.PurchaseCenter_impl_base;
import com.evriren.expansion.ExpansionPackManager;
import com.evriren.expansion.ExpansionPackManager_impl_base;
import com.evriren.facebook.FacebookManager;
import com.evriren.facebook.FacebookManager_impl_base;
import com.evriren.game_center.GameCenter_impl_base;
import com.evriren.notifications.impl.PushNotification_impl_base;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

/**
 * The engine's activity: creates and joins the parts, starts them in order (expansion files, then
 * analytics and consent, then the engine library and its ads) and forwards the lifecycle to them.
 */
public abstract class AMTActivity extends Activity implements IAdServiceListener
{
    private static final String TAG = "AMTActivity";
    /**
     * Set in onCreate; onDestroy clears it only while it still points to this instance.
     */
    private static AMTActivity msInstance = null;

    /**
     * One background thread with its own Looper; everything posted through runInGameThread runs on
     * it in posting order.
     */
    private HandlerThread mGameThread;
    private Handler mGameHandler;
    /**
     * True between onStart and onStop; PurchaseCenter.init reads it to start a purchase engine
     * that is created after the activity started.
     */
    private boolean mStarted = false;
    /**
     * True between onResume and onPause.
     */
    private boolean mActivated = false;

    private AnalyticsCenter mAnalyticsCenter;
    private FacebookManager mFacebookManager;
    private PurchaseCenter mPurchaseCenter;
    private ExpansionPackManager mExpansionPackManager;
    private GameCenter_impl_base mGameCenter;
    private PushNotification_impl_base mPushNotification;
    /**
     * Indexed by AdServiceType ordinal. An entry stays null until startEngine fills it, and stays
     * null for good when the factory makes no service of that type.
     */
    private final IAdService[] mAdServices = new IAdService[AdServiceType.values().length];

    /**
     * The subclass supplies the app class, its native libraries, build flags and the concrete
     * parts; getPurchaseObserverImpl receives null when the engine's API number is out of range.
     */
    public abstract Class<?> getAppClass();
    public abstract void loadSharedLibraries() throws IOException;
    public abstract boolean getDebug();
    public abstract boolean getHomeBuild();
    public abstract Class<?> getRClass();
    public abstract String getAppPublicKey();
    public abstract GameCenter_impl_base getGameCenterImpl();
    public abstract PurchaseCenter_impl_base getPurchaseObserverImpl(PurchaseCenter_impl_base.API api);
    public abstract ExpansionPackManager_impl_base getExpansionManagerImpl();
    public abstract PushNotification_impl_base getPushNotificationImpl();
    public abstract boolean isAdvertisingIdIgnored();
    public abstract IAdServicesFactory getAdServicesFactory();
    public abstract IAnalytics[] getAnalyticsImpls();
    public abstract ICrashlytics getCrashlyticsImpl();
    public abstract IConsent getConsentImpl();
    public abstract FacebookManager_impl_base getFacebookManagerImpl();

    /**
     * The live activity, null when none.
     */
    public static AMTActivity get()
    {
        return msInstance;
    }

    public static void log(String tag, String message)
    {
        Log.i(tag, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        msInstance = this;

        mGameThread = new HandlerThread("GameThread");
        // The thread must be started before getLooper, which returns null for a thread that is not
        // running.
        mGameThread.start();
        mGameHandler = new Handler(mGameThread.getLooper());

        mAnalyticsCenter = new AnalyticsCenter();
        mFacebookManager = new FacebookManager();
        mPurchaseCenter = new PurchaseCenter();
        mGameCenter = getGameCenterImpl();
        mPushNotification = getPushNotificationImpl();

        // The engine starts once the expansion files are there and consent is given.
        mExpansionPackManager = new ExpansionPackManager(() -> mAnalyticsCenter.init(this::startEngine));
    }

    /**
     * Runs as the analytics init callback. If a native library fails to load, it logs and returns
     * before any ad service is made, so every entry of mAdServices stays null and isAdAvailable
     * and showAd answer false.
     */
    private void startEngine()
    {
        try
        {
            loadSharedLibraries();
        }
        catch (IOException e)
        {
            log(TAG, "ERROR: " + e);
            return;
        }

        IAdServicesFactory factory = getAdServicesFactory();
        for (AdServiceType type : AdServiceType.values())
        {
            IAdService adService = factory.createAdService(type);
            if (adService != null)
            {
                adService.addAdServiceListener(this);
                // An ignored advertising id and a failed lookup both pass an empty string, so the
                // service cannot tell them apart.
                adService.setAdvertisingId(isAdvertisingIdIgnored() ? "" : getAdvertisingId());
            }
            // Stored even when null, so a type without a service is answered as unavailable rather
            // than missing.
            mAdServices[type.ordinal()] = adService;
        }
    }

    private String getAdvertisingId()
    {
        try
        {
            return AdvertisingIdClient.getAdvertisingIdInfo(this).getId();
        }
        catch (Exception e)
        {
            log(TAG, "ERROR: " + e);
            return "";
        }
    }

    public void loadSharedLibrary(String name)
    {
        // Throws UnsatisfiedLinkError when no library of that name is packaged.
        System.loadLibrary(name);
    }

    public void runInGameThread(Runnable runnable)
    {
        // After onDestroy quits the thread, Handler.post drops the runnable and returns false;
        // that result is ignored here.
        mGameHandler.post(runnable);
    }

    public boolean isStarted()
    {
        return mStarted;
    }

    public boolean isActivated()
    {
        return mActivated;
    }

    public AnalyticsCenter getAnalyticsCenter()
    {
        return mAnalyticsCenter;
    }

    public FacebookManager getFacebookManager()
    {
        return mFacebookManager;
    }

    public PurchaseCenter getPurchaseCenter()
    {
        return mPurchaseCenter;
    }

    public ExpansionPackManager getExpansionPackManager()
    {
        return mExpansionPackManager;
    }

    public PushNotification_impl_base getPushNotification()
    {
        return mPushNotification;
    }

    /**
     * type is an AdServiceType ordinal from the engine, 0 to 5; a number outside that range throws
     * ArrayIndexOutOfBoundsException. The same holds for showAd.
     */
    public boolean isAdAvailable(int type)
    {
        IAdService adService = mAdServices[type];
        return adService != null && adService.isAvailable();
    }

    public boolean showAd(int type)
    {
        IAdService adService = mAdServices[type];
        return adService != null && adService.show();
    }

    @Override
    public void onAdFinished(final AdServiceType type, final boolean success)
    {
        // Ad services may call back on any thread; reposting moves the engine call onto the game
        // thread, in the order the events arrived.
        runInGameThread(() -> AMTRoot.onAdFinished(type.ordinal(), success));
    }

    @Override
    public void onAdAvailabilityChange(final AdServiceType type, final boolean availability)
    {
        runInGameThread(() -> AMTRoot.onAdAvailabilityChange(type.ordinal(), availability));
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        mStarted = true;
        mFacebookManager.onStart();
        mPurchaseCenter.onStart(this);
        mExpansionPackManager.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        mStarted = false;
        mFacebookManager.onStop();
        mPurchaseCenter.onStop();
        mExpansionPackManager.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        mActivated = true;
        NotificationShower.removeAllShown(this);
        mAnalyticsCenter.onResume();
        mFacebookManager.onResume();
        mPurchaseCenter.onResume();
        // Skips types without a service, and every type while startEngine has not yet run.
        for (IAdService adService : mAdServices)
            if (adService != null)
                adService.resume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        mActivated = false;
        mAnalyticsCenter.onPause();
        mFacebookManager.onPause();
        mPurchaseCenter.onPause();
        for (IAdService adService : mAdServices)
            if (adService != null)
                adService.pause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        mFacebookManager.onActivityResult(requestCode, resultCode, data);
        mPurchaseCenter.onActivityResult(requestCode, resultCode, data);
        for (IAdService adService : mAdServices)
            if (adService != null)
                adService.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy()
    {
        mAnalyticsCenter.destroy();
        mPurchaseCenter.destroy();
        mExpansionPackManager.onDestroy();
        // quitSafely lets runnables that are already due finish, then stops the looper; posts
        // after that are dropped.
        mGameThread.quitSafely();
        // A recreated activity can run its onCreate before this one's onDestroy; clearing
        // unconditionally would erase the reference to the new live instance.
        if (msInstance == this)
            msInstance = null;
        super.onDestroy();
    }
}
