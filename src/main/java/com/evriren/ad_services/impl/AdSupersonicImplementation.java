/*
 * Wraps the ironSource offerwall behind IAdService. The SDK starts lazily: setAdvertisingId calls
 * init, which registers this object as the offerwall listener, applies an optional user id and
 * initializes with the first configured parameter as app key. Until init has run, isAvailable and
 * show both return false. SDK callbacks go to the one registered listener: availability changes
 * are passed on, closing the offerwall reports a successful finish and a failed show reports an
 * unsuccessful one.
 */
package com.evriren.ad_services.impl;

import android.content.Intent;

import com.evriren.AMTActivity;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdServicesHelper;
import com.evriren.ad_services.IAdService;
import com.evriren.ad_services.IAdServiceListener;
import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

public class AdSupersonicImplementation implements IAdService, OfferwallListener {

    private IAdServiceListener mAdListener = null;
    /**
     * Set only after IronSource.init returns; it stops a second initialization and gates
     * isAvailable.
     */
    private boolean mInited = false;
    private final String TAG = "AdSupersonicImplementation";

    AdSupersonicImplementation() {}

    void init(String adId)
    {
        if (mInited)
            return;

        AMTActivity activity = AMTActivity.get();
        String[] params = AdServicesHelper.getParams(getType());
        // Only the first configured parameter is read, so getParams must return at least one
        // element or this line throws.
        String offerwallId = params[0];

        AMTActivity.log(TAG, "Supersonic APP ID "+offerwallId);

        // The listener is registered before init, so any availability callback the SDK raises
        // reaches this object.
        IronSource.setOfferwallListener(this);
        // Client-side callbacks have credits reported on the device, through
        // onOfferwallAdCredited.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(true);

        // setting user id
        if (adId.length() > 0)
        {
            // An empty adId leaves the user id unset; a null adId throws NullPointerException at
            // the length check above.
            IronSource.setUserId(adId);
        }

        IronSource.init(activity, offerwallId);

        mInited = true;
    }

    @Override
    public boolean isAvailable ()
    {
        if (!mInited)
            return false;

        boolean res = IronSource.isOfferwallAvailable();
        AMTActivity.log(TAG, "isAvailable = "+res);

        return res;
    }

    @Override
    public AdServiceType getType()
    {
        return AdServiceType.asSupersonic;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public void pause() {

        AMTActivity activity = AMTActivity.get();
        if (activity != null)
            IronSource.onPause(activity);
    }

    @Override
    public void resume() {

        AMTActivity activity = AMTActivity.get();
        if (activity != null)
            IronSource.onResume(activity);
    }

    /**
     * Returning true means only that the offerwall was requested; the outcome comes later through
     * onOfferwallClosed or onOfferwallShowFailed.
     */
    @Override
    public boolean show() {
        if (isAvailable())
        {
            IronSource.showOfferwall();
            return true;
        }
        return false;
    }

    @Override
    public void addAdServiceListener(IAdServiceListener adServiceListener) {
        mAdListener = adServiceListener;
    }

    /**
     * Doubles as the trigger for init, so only the first call has effect and later ids are
     * ignored.
     */
    @Override
    public void setAdvertisingId(String id)
    {
        init(id);
    }

    @Override
    public void onOfferwallAvailable(boolean available) {

        AMTActivity.log(TAG, "onOfferwallAvailable: "+available);

        // With no listener registered, availability is only logged.
        if (mAdListener != null)
            mAdListener.onAdAvailabilityChange(getType(), available);
    }

    @Override
    public void onOfferwallOpened() {
        AMTActivity.log(TAG, "onOfferwallOpened");
    }

    @Override
    public void onOfferwallShowFailed(IronSourceError ironSourceError) {

        AMTActivity.log(TAG, "onOfferwallShowFailed: "+ironSourceError);

        if (mAdListener != null)
            mAdListener.onAdFinished(getType(), false);
    }

    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        AMTActivity.log(TAG, "onOfferwallAdCredited credits: "+credits+", " +
                             "totalCredits: "+totalCredits+", totalCreditsFlag: "+totalCreditsFlag);
        // Credits are only logged here and are not passed to the listener.
        return false;
    }

    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {
        AMTActivity.log(TAG, "onGetOfferwallCreditsFailed: "+ironSourceError);
    }

    @Override
    public void onOfferwallClosed() {
        AMTActivity.log(TAG, "onOfferwallClosed");

        // Closing counts as a successful finish whether or not any credits were earned.
        if (mAdListener != null)
            mAdListener.onAdFinished(getType(), true);
    }
}
