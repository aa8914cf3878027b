// Stand-in for the Facebook SDK's GraphRequest (the SDK is not here): the "me" request, answered on the main looper
// from the profile the login returned for the token (the asked "fields", else id and name; absent ones left out).
// A "graph_error" in that profile stands for a request that failed: the answer then holds no object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest
{
    public interface GraphJSONObjectCallback
    {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken mToken;
    private final GraphJSONObjectCallback mCallback;
    private Bundle mParameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback)
    {
        mToken = token;
        mCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback)
    {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters)
    {
        mParameters = parameters;
    }

    public void executeAsync()
    {
        if (mToken.mProfile.containsKey("graph_error"))
        {
            Log.i("Facebook", "GET /me failed: " + mToken.mProfile.getString("graph_error"));
            new Handler(Looper.getMainLooper()).post(() -> mCallback.onCompleted(null, new GraphResponse()));
            return;
        }
        final JSONObject me = new JSONObject();
        try
        {
            for (String field : mParameters.getString("fields", "id,name").split(","))
            {
                String value = field.equals("id") ? mToken.getUserId() : mToken.mProfile.getString(field);
                if (value != null)
                    me.put(field, value);
            }
        }
        catch (JSONException e)
        {
            throw new FacebookException(e.getMessage());
        }
        Log.i("Facebook", "GET /me?fields=" + mParameters.getString("fields", "id,name") + " -> " + me);
        new Handler(Looper.getMainLooper()).post(() -> mCallback.onCompleted(me, new GraphResponse()));
    }
}
