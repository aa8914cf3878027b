// Stand-in for the Facebook SDK's AccessToken (the SDK is not here): the token and user id a login returned,
// with the user's profile as the login activity answered it (what Graph "me" reads), and the current login.
package com.facebook;

import android.os.Bundle;

public class AccessToken
{
    private static AccessToken msCurrent;

    private final String mToken;
    private final String mUserId;
    final Bundle mProfile;

    public AccessToken(String token, String userId, Bundle profile)
    {
        mToken = token;
        mUserId = userId;
        mProfile = profile;
    }

    public String getToken()
    {
        return mToken;
    }

    public String getUserId()
    {
        return mUserId;
    }

    public static AccessToken getCurrentAccessToken()
    {
        return msCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token)
    {
        msCurrent = token;
    }
}
