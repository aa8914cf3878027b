/*
 * Forwards the engine's grouped events and parameters to the activity's IAnalytics implementation.
 * After init it also runs a once-per-second heartbeat on a Handler that logs numbered init_ping
 * events while the app is resumed. The heartbeat stops for good when the event start_game /
 * bfg_start / game_objects_created passes through logFirebaseEvent. onPause and onResume only
 * decide whether a tick logs; the loop keeps rescheduling. Exceptions are caught and logged, so
 * analytics faults never reach the caller.
 */
package com.evriren.analytics;

import android.os.Handler;

import com.evriren.AMTActivity;

public class AMTFirebaseAnalytics {

    private IAnalytics mImpl = null;
    private String TAG = "AMTFirebaseAnalytics";
    private Handler mHandler = null;
    private Runnable mPingRunnable = null;
    /**
     * Grows only on active ticks, so step values run 1, 2, 3 and skip paused seconds.
     */
    private int mPingCounter = 0;
    private boolean mActive = false;

    public void init() {

        try {
            AMTActivity activity = AMTActivity.get();

            if (activity != null)
            {
                // impl Analytics
                mImpl = activity.getAnalyticsImpl();

                if (mImpl != null)
                {
                    mImpl.init();
                }

                // new Handler() binds to the calling thread's Looper, so init must run on a thread
                // that has one; otherwise the constructor throws, the catch logs it and no ping
                // loop starts.
                mHandler = new Handler();
                // sends a ping event every second while active, until game objects are created
                mPingRunnable = new Runnable() {
                    @Override
                    public void run()
                    {
                        try
                        {
                            if (mActive)
                            {
                                mPingCounter ++;
                                // For example, the third active tick logs step "3" with empty
                                // params.
                                logFirebaseEvent(   "start_game", "init_ping", String.format("%d", mPingCounter), "");
                            }
                            // Once the stop event has nulled mHandler, a tick already running does
                            // not reschedule.
                            if (mHandler != null)
                            {
                                mHandler.postDelayed(mPingRunnable, 1000);
                            }
                        }
                        catch(Exception ex) {
                            AMTActivity.log(TAG, "PING ERROR: "+ex.toString());
                        }
                    }
                };

                mActive = true;
                // The first tick runs at once and logs ping 1 synchronously; later ticks follow
                // every 1000 ms.
                mPingRunnable.run();
            }
        }
        catch(Exception ex) {
            AMTActivity.log(TAG, "ERROR: "+ex.toString());
        }
    }

    public void logFirebaseEvent(String type, String group, String step, String params) {
        try {

            // The match is exact and case-sensitive, and a null argument throws into the catch
            // below; the stop event itself is still forwarded afterwards.
            if (type.equals("start_game") && group.equals("bfg_start") && step.equals("game_objects_created"))
            {
                if (mHandler != null)
                {
                    mHandler.removeCallbacks(mPingRunnable);
                    mHandler = null;
                }
            }

            if (mImpl != null)
            {
                mImpl.logFirebaseEvent(type, group, step, params);
            }
        }
        catch(Exception ex) {
            AMTActivity.log(TAG, "ERROR: "+ex.toString());
        }
    }

    public void setFirebaseParam(String name, String value) {

        try {
            if (mImpl != null)
            {
                mImpl.setFirebaseParam(name, value);
            }
        }
        catch(Exception ex) {
            AMTActivity.log(TAG, "ERROR: "+ex.toString());
        }
    }

    /**
     * Only toggles whether ticks log; the handler loop is untouched.
     */
    public void onResume() {
        mActive = true;
    }

    public void onPause() {
        mActive = false;
    }
}
