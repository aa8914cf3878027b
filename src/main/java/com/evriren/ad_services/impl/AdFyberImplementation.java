/*
 * Rewarded-video ads through the Fyber SDK, driven by timed requests and activity results. resume
 * starts the SDK and schedules a request, and pause cancels a pending one. A request result
 * arrives as onAdAvailable, which stores the intent to show, as onAdNotAvailable, which disables
 * the provider, or as onRequestError. show launches the stored intent for a result, and
 * onActivityResult reports the outcome, clears the stored video and requests the next one at once.
 */
package com.evriren.ad_services.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.evriren.AMTActivity;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdServicesHelper;
import com.evriren.ad_services.IAdService;
import com.evriren.ad_services.IAdServiceListener;
import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;

public class AdFyberImplementation implements IAdService, RequestCallback {

    /**
     * Request code that ties the launched video activity to its result in onActivityResult.
     */
    private static int FYBER_VIDEO_REQUEST_CODE = 9876;

    private IAdServiceListener mAdListener = null;

    private boolean mFyberHasVideo = false;
    private Intent mFyberIntent = null;
    private String mFyberAppId = "";
    private String mFyberToken = "";
    private String mAdvertisingId = "";

    /**
     * Bound to the looper of the thread that constructs this object, so the delayed requests run
     * on that thread.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = null;

    /**
     * Set by onAdNotAvailable and never cleared here; once it is true, resume no longer starts the
     * SDK or schedules requests.
     */
    private boolean mAdIsDisabled = false;
    
    private final String TAG = "AdFyberImplementation";
    
    AdFyberImplementation()
    {
        // Needs at least two parameters, the app id and then the security token; fewer throws an
        // index error.
        String[] fyberParams = AdServicesHelper.getParams(getType());
        mFyberAppId = fyberParams[0];
        mFyberToken = fyberParams[1];
    }

    @Override
    public boolean isAvailable()
    {
        return mFyberHasVideo;
    }

    @Override
    public AdServiceType getType()
    {
        return AdServiceType.asFyber;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Results with other request codes belong to other activities and are ignored.
        if(requestCode == FYBER_VIDEO_REQUEST_CODE)
        {
            try {
                String status = "";
                boolean success = false;

                // Success needs both RESULT_OK and an engagement status of "CLOSE_FINISHED", so a
                // cancelled result reports false. If the intent or its status is missing, the
                // exception is logged and the listener is not told, but the state below is still
                // reset.
                if (resultCode == Activity.RESULT_OK)
                {
                    status = data.getStringExtra("ENGAGEMENT_STATUS");
                    success = status.equals("CLOSE_FINISHED");
                }

                if (mAdListener != null)
                    mAdListener.onAdFinished(getType(), success);
            } catch (Exception ex) {
                AMTActivity.log(TAG, "Error in onActivityResult(): " + ex.getLocalizedMessage());
            }

            // Runs after every result with this code, so a new request always follows a shown
            // video.
            mFyberHasVideo = false;
            mFyberIntent = null;

            createRequest();
        }
    }

    @Override
    public void setAdvertisingId(String advertisingId)
    {
        mAdvertisingId = advertisingId;
    }

    @Override
    public void pause()
    {
        if (mRunnable != null)
            mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void resume()
    {
        AMTActivity activity = AMTActivity.get();

        if (activity != null)
        {
            try {
                if (!mAdIsDisabled) {
                    Fyber.Settings startSettings;

                    // Once set through setAdvertisingId, the advertising id is sent as the user
                    // id; while it is empty, the SDK is started without one.
                    if (mAdvertisingId.isEmpty()) {
                        startSettings = Fyber.with(mFyberAppId, activity)
                                .withSecurityToken(mFyberToken)
                                .start();
                    } else {
                        startSettings = Fyber.with(mFyberAppId, activity)
                                .withUserId(mAdvertisingId)
                                .withSecurityToken(mFyberToken)
                                .start();
                    }

                    startSettings.notifyUserOnCompletion(false);
                    startSettings.notifyUserOnReward(false);

                    // First request is delayed longer than the following ones
                    long delayInMillis = 3000;
                    // The runnable is created once and then reused. The first resume posts it
                    // after 10000 ms and each later resume after 3000 ms. pause removes it but
                    // keeps the object, so the shorter delay applies from then on.
                    if (mRunnable == null) {
                        mRunnable = new Runnable() {
                            @Override
                            public void run() {
                                createRequest();
                            }
                        };

                        delayInMillis = 10000;
                    }

                    mHandler.postDelayed(mRunnable, delayInMillis);
                }
            } catch (Exception ex) {
                AMTActivity.log(TAG, "Error in resume(): " + ex.getLocalizedMessage());
            }
        }
    }

    @Override
    public boolean show()
    {
        // Both the flag and the intent are needed, since the flag alone cannot launch anything.
        if (mFyberHasVideo && mFyberIntent != null)
        {
            AMTActivity a = AMTActivity.get();

            if (a != null)
            {
                try {
                    a.startActivityForResult(mFyberIntent, FYBER_VIDEO_REQUEST_CODE);
                } catch (Exception ex) {
                    AMTActivity.log(TAG, "Error in show(): " + ex.getLocalizedMessage());
                    return false;
                }

                // true only means the activity was started, not that the video was watched.
                return true;
            }
        }

        return false;
    }

    @Override
    public void addAdServiceListener(IAdServiceListener adServiceListener)
    {
        mAdListener = adServiceListener;
    }

    @Override
    public void onAdAvailable(Intent intent) {

        // A null intent is ignored, which leaves availability unchanged.
        if (intent != null) {
            mFyberHasVideo = true;
            mFyberIntent = intent;

            AMTActivity.log(TAG, "Ad is available");

            if (mAdListener != null)
                mAdListener.onAdAvailabilityChange(getType(), true);
        }
    }

    @Override
    public void onAdNotAvailable(AdFormat adFormat)
    {
        switch(adFormat)
        {
            case REWARDED_VIDEO:
            {
                mFyberHasVideo = false;
                mFyberIntent = null;

                mAdIsDisabled = true;

                AMTActivity.log(TAG, "No ad available, disable Fyber provider...");
                break;
            }
            default:
            {
                AMTActivity.log(TAG, "Bad AdFormat in onAdNotAvailable()");
                break;
            }
        }
    }

    private void createRequest() {
        
        try {
            // A video that is already held is not replaced, so repeated resume timers do not
            // discard a ready ad.
            if (mFyberHasVideo)
                return;

            mFyberHasVideo = false;
            mFyberIntent = null;

            AMTActivity activity = AMTActivity.get();
    
            if (activity != null) 
            {
            	Context context = activity.getApplicationContext();
            	
            	if (context != null)
            	{
                    // Request a rewarded video; the result is delivered to this RequestCallback
                    RewardedVideoRequester.create(this)
                            .request(context);
            	}                    
            }
        } catch ( Exception ex ) {
        	AMTActivity.log(TAG, "Failed to create request: " + ex.getLocalizedMessage());
        }
    }

    /**
     * Unlike onAdNotAvailable, an error clears the video but does not disable the provider, so the
     * next resume requests again.
     */
    @Override
    public void onRequestError(RequestError requestError) {

        mFyberHasVideo = false;
        mFyberIntent = null;

        AMTActivity.log(TAG, "Something went wrong with the request: " + requestError.getDescription());
    }
}
