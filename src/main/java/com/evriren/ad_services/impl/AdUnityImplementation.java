/*
 * Adapts Unity Ads to IAdService. The constructor reads the game id from the first configured
 * parameter and initializes the SDK with this object as listener, but only on supported devices.
 * Readiness callbacks set a fetched flag that, together with UnityAds.isReady, decides
 * availability, and errors clear it. show starts an ad whose outcome arrives in onUnityAdsFinish,
 * which reports to the registered listener whether the ad completed.
 */
package com.evriren.ad_services.impl;

import android.content.Intent;

import com.evriren.AMTActivity;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdServicesHelper;
import com.evriren.ad_services.IAdService;
import com.evriren.ad_services.IAdServiceListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class AdUnityImplementation implements IAdService, IUnityAdsListener {

    private boolean mUnityCampaignFetched = false; // will be true when Unity OK, false is failed (and campaign not available to show)
    /**
     * Holds the outcome only while the finish callback runs, and is reset right after.
     */
    private boolean mUnityResult = false;

    /**
     * Null until addAdServiceListener is called; a ready callback arriving before that only sets
     * the fetched flag and the listener is not told.
     */
    IAdServiceListener mAdListener;
    private final String TAG = "AdUnityImplementation";

    AdUnityImplementation()
    {
        AMTActivity activity = AMTActivity.get();
        String[] params = AdServicesHelper.getParams(getType());
        String unityAdsId = params[0];

        // unity setup
        if (UnityAds.isSupported())
        {
            // The debug flag serves both as test mode here and as SDK debug mode on the next line.
            UnityAds.initialize(activity, unityAdsId, this, AMTActivity.isDebug());
            UnityAds.setDebugMode(AMTActivity.isDebug());
        }
        else
        {
            // Without initialization no ready callback arrives, so the fetched flag stays false
            // and isAvailable always returns false.
            AMTActivity.log(TAG, "is not supported by this device");
        }
    }

    @Override
    public void onUnityAdsReady(String placementId) {

        mUnityCampaignFetched = true;

        AMTActivity.log(TAG, "campaign fetched successfully!");

        if (mAdListener != null)
            mAdListener.onAdAvailabilityChange(getType(), true);
    }

    @Override
    public void onUnityAdsStart(String placementId) {}

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {

        // Only COMPLETED counts as success; a skipped or failed ad reports false.
        mUnityResult = (result == UnityAds.FinishState.COMPLETED);

        if (mAdListener != null)
            mAdListener.onAdFinished(getType(), mUnityResult);

        mUnityResult = false;
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        // Clears availability until the next ready callback; the listener is not notified of the
        // error.
        mUnityCampaignFetched = false;
        AMTActivity.log(TAG, "Error: "+message);
    }

    @Override
    public boolean isAvailable ()
    {
        // The flag reflects past callbacks while isReady asks the SDK now; both must hold.
        return mUnityCampaignFetched && UnityAds.isReady();
    }

    @Override
    public AdServiceType getType()
    {
        return AdServiceType.asUnity;
    }

    @Override
    public void pause() {}

    @Override
    public void resume() {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    @Override
    public boolean show() {

        final AMTActivity activity = AMTActivity.get();
        // Shows only with an activity and a ready ad, so that a finish callback follows.
        if (activity != null && isAvailable())
        {
            mUnityResult = false;
            UnityAds.show(activity);
            return true;
        }
        return false;
    }

    @Override
    public void addAdServiceListener(IAdServiceListener adServiceListener) {
        mAdListener = adServiceListener;
    }

    /**
     * The advertising id is not used by this service.
     */
    @Override
    public void setAdvertisingId(String id) {}
}
