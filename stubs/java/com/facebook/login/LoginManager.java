// Stand-in for the Facebook SDK's LoginManager (the SDK is not here). A login starts the Facebook login activity
// for result (action "com.facebook.LOGIN", the asked permissions in the extra "permissions", the publish ones marked by
// the extra "publish"); its answer, through CallbackManager.onActivityResult, goes to the callback registered with
// that CallbackManager: an "error" extra is an error, RESULT_CANCELED a cancel, else the extras "access_token" and
// "user_id" are the new current login (the other extras, e.g. name, email, gender, are the user's profile).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

public class LoginManager
{
    static final int REQUEST_CODE = 0xface;
    private static final String TAG = "Facebook";
    private static LoginManager msInstance;

    private final Map<CallbackManager, FacebookCallback<LoginResult>> mCallbacks = new WeakHashMap<>();

    public static synchronized LoginManager getInstance()
    {
        if (msInstance == null)
            msInstance = new LoginManager();
        return msInstance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback)
    {
        mCallbacks.put(callbackManager, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions)
    {
        logIn(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions)
    {
        logIn(activity, permissions, true);
    }

    private void logIn(Activity activity, Collection<String> permissions, boolean publish)
    {
        Log.i(TAG, (publish ? "logIn publish " : "logIn read ") + permissions);
        Intent intent = new Intent("com.facebook.LOGIN");
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        intent.putExtra("publish", publish);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut()
    {
        Log.i(TAG, "logOut");
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Answers a login activity's result to the callback registered with callbackManager; false for another request.
     */
    public boolean onActivityResult(CallbackManager callbackManager, int requestCode, int resultCode, Intent data)
    {
        FacebookCallback<LoginResult> callback = mCallbacks.get(callbackManager);
        if (requestCode != REQUEST_CODE || callback == null)
            return false;
        String error = data != null ? data.getStringExtra("error") : null;
        String token = data != null ? data.getStringExtra("access_token") : null;
        if (error == null && resultCode == Activity.RESULT_CANCELED)
        {
            Log.i(TAG, "login cancelled");
            callback.onCancel();
        }
        else if (error != null || token == null)
        {
            Log.i(TAG, "login error: " + error);
            callback.onError(new FacebookException(error != null ? error : "no access token"));
        }
        else
        {
            AccessToken accessToken = new AccessToken(token, data.getStringExtra("user_id"), data.getExtras());
            AccessToken.setCurrentAccessToken(accessToken);
            Log.i(TAG, "logged in " + accessToken.getUserId());
            callback.onSuccess(new LoginResult(accessToken));
        }
        return true;
    }
}
