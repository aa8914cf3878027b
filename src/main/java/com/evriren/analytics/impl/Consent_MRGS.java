/*
 * Runs a two-stage consent flow at startup and then answers consent queries from live SDK state.
 * init first runs the MRGS GDPR agreement step. When the user has accepted, or no agreement needs
 * showing, it starts the Didomi TCF step. The TCF step's completion callback is stored in a field
 * and later run once on the UI thread by onReceiveConsentStatus. The Didomi event listener shares
 * two flags with the rest of the class: a readiness flag read by CanShowConsentPreferences, and a
 * flag that lets an early Didomi error finish initialization. destroy detaches both listeners that
 * _processTCF registered.
 */
package com.evriren.analytics.impl;

import android.content.Context;

import com.evriren.AMTActivity;
import com.evriren.analytics.IConsent;

import games.my.mrgs.didomi.MRGSDidomi;
import games.my.mrgs.didomi.MRGSDidomiListener;
import games.my.mrgs.gdpr.MRGSGDPR;
import games.my.mrgs.gdpr.MRGSGDPRShowParams;
import games.my.mrgs.gdpr.MRGSGDPRShowReason;

import io.didomi.sdk.DidomiInitializeParameters;
import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.ErrorEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.HidePreferencesEvent;
import io.didomi.sdk.events.ReadyEvent;
import io.didomi.sdk.events.ShowNoticeEvent;
import io.didomi.sdk.events.ShowPreferencesEvent;
import io.didomi.sdk.functionalinterfaces.DidomiEventListener;
import io.didomi.sdk.models.UserStatus;

import java.util.Collections;
import java.util.Set;

public class Consent_MRGS extends Consent_empty implements MRGSDidomiListener
{
    private final String TAG = "Consent_MRGS";
    private final boolean mGDPROnlyEU;
    private final String mMRGSAppId;
    private final String mMRGSAppSecret;
    private final String mGDPRFilePath;

    private final String mDidomiAppKey;
    private final String mDidomiNoticeId;
    /**
     * Set just before Didomi setup and cleared by the first onReceiveConsentStatus. While it is
     * true, a Didomi error event completes initialization, so init's callback still runs after a
     * failed start.
     */
    private boolean mDidomiCompleteInitializationIfError;
    /**
     * Set by the Didomi ready event and never cleared here. CanShowConsentPreferences also
     * requires it.
     */
    private boolean mDidomiIsReady;

    /**
     * Completion callback handed down from init. onReceiveConsentStatus runs it and then nulls it,
     * so it runs at most once.
     */
    private Runnable mDidomiInitializeCompleteCallback;

    /**
     * Kept so destroy can remove the same listener instance. It is null before _processTCF runs
     * and after destroy.
     */
    DidomiEventListener mDidomiListener;

    public Consent_MRGS(String appId, String appSecret, String gdprFilePath, boolean gdprOnlyEU,
                        String didomiAppKey, String didomiNoticeId
    ){
        mMRGSAppId = appId;
        mMRGSAppSecret = appSecret;
        mGDPRFilePath = gdprFilePath;
        mGDPROnlyEU = gdprOnlyEU;

        mDidomiAppKey = didomiAppKey;
        mDidomiNoticeId = didomiNoticeId;
    }

    @Override
    public void init(final Runnable callback) {
        _processGDPR(
                () -> _processTCF(callback)
        );
    }

    @Override
    public void destroy() {
        if(mDidomiListener != null){
            MRGSDidomi.getInstance().setOnDidomiListener(null);
            MRGSDidomi.getInstance().removeEventListener(mDidomiListener);
            mDidomiListener = null;
        }
    }

    @Override
    public boolean showPreferences(){
        try{
            MRGSDidomi.getInstance().showPreferences(AMTActivity.get());
        }
        catch (Exception ex){
            AMTActivity.log(TAG, "Fail to show consent preferences: " + ex.getLocalizedMessage());
            return false;
        }
        return true;
    }

    @Override
    public boolean getFlagValue(IConsent.ConsentFlag flag) {
        switch (flag){
            case IsConsentRequired:
                return MRGSDidomi.getInstance().isConsentRequired();
            case HasAcceptedAdvertising:
                return MRGSDidomi.getInstance().hasAcceptedAdvertising();
            case HasAcceptedPersonalizedAdvertising:
                return MRGSDidomi.getInstance().hasAcceptedPersonalizedAdvertising();
            case IsGDPRShown:
                // True once any accepted agreement is stored for the application context.
                return MRGSGDPR.getInstance().getAcceptedAgreement(AMTActivity.get().getApplicationContext()) != null;
            case CanShowConsentPreferences:
                return mDidomiIsReady && MRGSDidomi.getInstance().isConsentRequired();
        }

        AMTActivity.log(TAG, "Invalid flag type: " + flag);
        return false;
    }

    @Override
    public Set<String> getEnabledVendorIds() {
        UserStatus didomiUserStatus = MRGSDidomi.getInstance().getUserStatus();
        if(didomiUserStatus != null){
            return didomiUserStatus.getVendors().getGlobal().getEnabled();
        }

        return Collections.emptySet();
    }

    /**
     * Configures MRGSGDPR with the app credentials and the EU-only setting, then asks whether an
     * agreement must be shown. The callback runs either when no show is needed or after the user
     * accepts.
     */
    void _processGDPR(final Runnable callback){
        AMTActivity activity = AMTActivity.get();
        if(activity == null){
            return;
        }
        Context context = activity.getApplicationContext();

        MRGSGDPR.getInstance().setup(context, mMRGSAppId, mMRGSAppSecret);
        MRGSGDPR.getInstance().onlyEU(mGDPROnlyEU);

        MRGSGDPRShowParams showParams = new MRGSGDPRShowParams();

        {   // configure how gdpr should be shown
            showParams.setBackgroundColor(0F, 0F, 0F, 0F);
            // The same file is used for the initial, version-update and publisher-update agreement
            // screens.
            showParams.setInitialAgreementFile(mGDPRFilePath);
            showParams.setUpdateAgreementFile(mGDPRFilePath);
            showParams.setPublisherUpdateFile(mGDPRFilePath);
        }

        MRGSGDPR.getInstance().shouldShowAgreement(
                activity,
                (showReason, agreement) -> {
                    // Only these three reasons lead to showing the agreement. Any other reason
                    // continues straight to the callback without showing anything.
                    if(
                            (showReason != MRGSGDPRShowReason.INITIAL)
                            && (showReason != MRGSGDPRShowReason.VERSION_UPDATE)
                            && (showReason != MRGSGDPRShowReason.PUBLISHER_UPDATE)
                    ){
                        AMTActivity.log(TAG, "There're no any reasons to show agreement, goto next step");
                        callback.run();
                        return;
                    }

                    MRGSGDPR.getInstance().showAgreement(
                        activity,
                        showParams,
                        (acceptedAgreement, error) -> {

                            // An error from the agreement screen is treated as rejection. The
                            // activity finishes and the callback never runs, so the TCF step is
                            // never started.
                            if(error != null){
                                AMTActivity.log(TAG, "User rejected gdpr, close app");
                                activity.finish();
                                return;
                            }

                            if(acceptedAgreement != null){
                                AMTActivity.log(TAG, "User accepted gdpr, goto next step");
                                callback.run();
                                return;
                            }
                        }
                    );
                }
        );
    }

    void _processTCF(final Runnable completeCallback){
        AMTActivity activity = AMTActivity.get();
        if(activity == null){
            return;
        }

        Context context = activity.getApplicationContext();
        // Stored before setup so that a consent-status or error event arriving after setup can
        // find it.
        mDidomiInitializeCompleteCallback = completeCallback;
        // Only the app key and the notice id are supplied. The other arguments are null or false.
        DidomiInitializeParameters didomiInitializeParameters = new DidomiInitializeParameters(
                mDidomiAppKey, null, null, null, false, null, mDidomiNoticeId
        );

        mDidomiListener = new EventListener() {
            @Override
            public void ready(ReadyEvent readyEvent) {
                AMTActivity.log(TAG, "#OnReady was called.");
                mDidomiIsReady = true;
            }

            @Override
            public void error(ErrorEvent errorEvent) {
                AMTActivity.log(TAG, "#OnError was called: " + errorEvent.getErrorMessage());
                // Before the first consent status arrives, an error completes initialization
                // anyway. After that, errors are only logged.
                if (mDidomiCompleteInitializationIfError)
                    onReceiveConsentStatus();
            }

            @Override
            public void showNotice(ShowNoticeEvent showNoticeEvent) {
                AMTActivity.log(TAG, "#OnShowNotice was called.");
            }

            @Override
            public void hideNotice(HideNoticeEvent hideNoticeEvent) {
                AMTActivity.log(TAG, "#OnHideNotice was called.");
            }

            @Override
            public void showPreferences(ShowPreferencesEvent showPreferencesEvent) {
                AMTActivity.log(TAG, "#OnShowPreferences was called.");
            }

            @Override
            public void hidePreferences(HidePreferencesEvent hidePreferencesEvent) {
                AMTActivity.log(TAG, "#OnHidePreferences was called.");
            }

            @Override
            public void consentChanged(ConsentChangedEvent consentChangedEvent) {
                AMTActivity.log(TAG, "#ConsentChanged was called.");
            }
        };

        // Both listeners are attached before setup and showNotice are called.
        MRGSDidomi.getInstance().addEventListener(mDidomiListener);
        MRGSDidomi.getInstance().setOnDidomiListener(this);

        mDidomiCompleteInitializationIfError = true;

        MRGSDidomi.getInstance().setup(context, didomiInitializeParameters);

        MRGSDidomi.getInstance().showNotice(activity);
    }

    @Override
    public void onReceiveConsentStatus(){
        final boolean acceptedAds = MRGSDidomi.getInstance().hasAcceptedAdvertising();
        final boolean acceptedPersonalizedAds = MRGSDidomi.getInstance().hasAcceptedPersonalizedAdvertising();

        AMTActivity.log(TAG, "#onReceiveConsentStatus was called. acceptedAds = " + acceptedAds + ", acceptedPersonalizedAds = " + acceptedPersonalizedAds);

        mDidomiCompleteInitializationIfError = false;

        AMTActivity activity = AMTActivity.get();
        if(activity != null){
            activity.runOnUiThread(
                    () -> {
                        if (mDidomiInitializeCompleteCallback != null) {
                            mDidomiInitializeCompleteCallback.run();
                            mDidomiInitializeCompleteCallback = null;
                        }
                    }
            );
        }
    }
}
