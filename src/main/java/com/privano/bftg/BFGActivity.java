/*
 * Supplies the AMTActivity base with this game's build flags, its native library name and the
 * platform implementations it needs: Google game center, Google or YooKassa billing, push
 * notifications, Facebook, the ad factory, analytics, crash reporting and consent. Most choices
 * turn on BuildConfig.DEBUG and BuildConfig.HOME_BUILD. Debug builds get no crash reporter or
 * consent handler, and home builds drop Firebase analytics and ignore the advertising ID. A null
 * return marks a feature as absent, as with expansion packs and unrecognized billing APIs.
 */
package com.privano.bftg;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;
import com.evriren.ad_services.IAdServicesFactory;
import com.evriren.analytics.IAnalytics;
import com.evriren.analytics.IConsent;
import com.evriren.analytics.ICrashlytics;
import com.evriren.analytics.impl.Analytics_FireBase;
import com.evriren.analytics.impl.Analytics_MRGS;
import com.evriren.analytics.impl.Consent_MRGS;
import com.evriren.analytics.impl.Crashlytics_FireBase;
import com.evriren.billing.PurchaseCenter_impl_base;
import com.evriren.billing.PurchaseCenter_impl_google;
import com.evriren.billing.PurchaseCenter_impl_yookassa;
import com.evriren.expansion.ExpansionPackManager_impl_base;
import com.evriren.facebook.FacebookManager_impl_base;
import com.evriren.facebook.FacebookManager_impl_full;
import com.evriren.game_center.GameCenter_impl_base;
import com.evriren.game_center.GameCenter_impl_google;
import com.evriren.notifications.impl.PushNotification_impl;
import com.evriren.notifications.impl.PushNotification_impl_base;
import com.facebook.ads.AdSettings;

import games.my.mrgs.MRGSIntegrationCheckResult;
import games.my.mrgs.MRGService;

import java.io.IOException;

public class BFGActivity extends AMTActivity
{
    private static final String MRGS_APP_ID = "YOUR_MRGS_APP_ID";
    private static final String MRGS_CLIENT_SECRET = "YOUR_MRGS_CLIENT_SECRET";
    /**
     * Returned unchanged by getAppPublicKey.
     */
    private static final String APP_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA0oRR6AYOpVLdKKdshoLI66VapaYlDowJ0nqtO/TUHNvPUoAr8hNaFNDFftWpmuxQME5I7ZkMs57Tzp6ij6sWmIS33l8pFdkmu4MN1s5zX+Tel+0hT602RrbH9lbr2DSNRSuWRTvNcmmo01jVkrEehONyDcYUfgC49FSjG6PRuJWRg34YABgIQ986n4vS+1XfYblCg9V/AiZPcEmC2f0OtvQzHDrkscYxbiGv5W81tUNG3uGD1MUwSGQFEyY1Zbu8XlugF+/3j7zKHfTeNGjOKRRU5m837X+UaDto5QNjFhyYyl2mvTmmd5JNvAtrliKhpEvT4ta2JAqvgBSdy0bdBQIDAQAB";
    private static final String YOOKASSA_SHOP_ID = "YOUR_YOOKASSA_SHOP_ID";
    private static final String YOOKASSA_SDK_KEY = "YOUR_YOOKASSA_SDK_KEY";
    private static final String YOOKASSA_SHOP_ID_TEST = "YOUR_YOOKASSA_SHOP_ID_TEST";
    private static final String YOOKASSA_SDK_KEY_TEST = "YOUR_YOOKASSA_SDK_KEY_TEST";
    private static final String MRGS_GDPR_HTML_PATH = "mrgs_gdpr/mrgs_gdpr.html";
    private static final String DIDOMI_APP_KEY = "YOUR_DIDOMI_APP_KEY";
    private static final String DIDOMI_NOTICE_ID = "YOUR_DIDOMI_NOTICE_ID";
    private static final boolean MRGS_GDPR_ONLY_EU = true;
    /**
     * Compile-time switch; while it is false, getAnalyticsImpls skips the MRGS integration check
     * entirely.
     */
    public static final boolean MRGS_INTEGRATION_CHECK = false;
    private static final String AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY";

    @Override
    public Class<?> getAppClass()
    {
        return(BFGActivity.class);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    /**
     * Turns an integration check result into a message box. PASSED and FAILED both show the
     * check's own report text, DISABLED shows a fixed hint about enabling MRGService debug, and a
     * status with no case here shows nothing.
     */
    private static void showIntegrationCheckResult(MRGSIntegrationCheckResult mrgsIntegrationCheckResult)
    {
        switch(mrgsIntegrationCheckResult.getStatus())
        {
            case PASSED:
            case FAILED:
            {
                AMTRoot.showMessageBox("MRGS Integration Check", mrgsIntegrationCheckResult.getCheckResult(), 0);

                break;
            }
            case DISABLED:
            {
                AMTRoot.showMessageBox("MRGS Integration Check", "Disabled: Looks like you forgot enable debug for MRGService.", 0);

                break;
            }
        }
    }

    @Override
    public void loadSharedLibraries() throws IOException
    {
        loadSharedLibrary("BFG");
    }

    @Override
    public boolean getDebug()
    {
        return(BuildConfig.DEBUG);
    }

    @Override
    public boolean getHomeBuild()
    {
        return(BuildConfig.HOME_BUILD);
    }

    @Override
    public Class<?> getRClass()
    {
        return(R.class);
    }

    @Override
    public String getAppPublicKey()
    {
        return(APP_PUBLIC_KEY);
    }

    @Override
    public GameCenter_impl_base getGameCenterImpl()
    {
        // The debug flag given to the Google game center tracks BuildConfig.DEBUG.
        return(new GameCenter_impl_google(BuildConfig.DEBUG));
    }

    /**
     * Chooses the billing backend by API. DEFAULT gets the Google implementation, YOOKASSA gets
     * one built with both the live and the test shop credentials, and any other value returns
     * null.
     */
    @Override
    public PurchaseCenter_impl_base getPurchaseObserverImpl(PurchaseCenter_impl_base.API api)
    {
        if(api == PurchaseCenter_impl_base.API.DEFAULT)
        {
            return(new PurchaseCenter_impl_google(true));
        }
        else if(api == PurchaseCenter_impl_base.API.YOOKASSA)
        {
            return(new PurchaseCenter_impl_yookassa(YOOKASSA_SHOP_ID, YOOKASSA_SDK_KEY, YOOKASSA_SHOP_ID_TEST, YOOKASSA_SDK_KEY_TEST));
        }

        return(null);
    }

    @Override
    public ExpansionPackManager_impl_base getExpansionManagerImpl()
    {
        return(null);
    }

    @Override
    public PushNotification_impl_base getPushNotificationImpl()
    {
        return(new PushNotification_impl());
    }

    @Override
    public boolean isAdvertisingIdIgnored()
    {
        // Uses the same HOME_BUILD flag as getHomeBuild, so home builds ignore the advertising ID.
        return BuildConfig.HOME_BUILD;
    }

    @Override
    public IAdServicesFactory getAdServicesFactory()
    {
        // Passes an empty data processing options array to the Facebook Audience Network settings,
        // a side effect repeated each time the factory is requested.
        AdSettings.setDataProcessingOptions(new String[] {});

        return(new AdServicesFactory());
    }

    @Override
    public IAnalytics[] getAnalyticsImpls()
    {
        if(MRGS_INTEGRATION_CHECK)
            MRGService.checkIntegration(BFGActivity::showIntegrationCheckResult);

        // Home builds report only to MRGS; other builds put Firebase first and MRGS second. So the
        // trailing getHomeBuild() argument is true in the first array and false in the second.
        if(getHomeBuild())
            return(new IAnalytics[]
            {
                new Analytics_MRGS(MRGS_APP_ID, MRGS_CLIENT_SECRET, AF_DEV_KEY, null, getHomeBuild())
            });

        return(new IAnalytics[]
        {
            new Analytics_FireBase(),
            new Analytics_MRGS(MRGS_APP_ID, MRGS_CLIENT_SECRET, AF_DEV_KEY, null, getHomeBuild())
        });
    }

    @Override
    public ICrashlytics getCrashlyticsImpl()
    {
        // Debug builds get no crash reporter; release builds use Firebase.
        if(getDebug())
            return(null);

        return(new Crashlytics_FireBase());
    }

    @Override
    public IConsent getConsentImpl()
    {
        // Consent handling is likewise skipped in debug builds. Release builds pass MRGS the
        // bundled GDPR HTML path, the EU-only flag (set to true) and the Didomi keys.
        if(getDebug())
            return(null);

        return new Consent_MRGS(MRGS_APP_ID, MRGS_CLIENT_SECRET, MRGS_GDPR_HTML_PATH, MRGS_GDPR_ONLY_EU, DIDOMI_APP_KEY, DIDOMI_NOTICE_ID);
    }

    @Override
    public FacebookManager_impl_base getFacebookManagerImpl()
    {
        return(new FacebookManager_impl_full());
    }
}
