// Stand-in for the Facebook SDK's CallbackManager (the SDK is not here): hands the login activity's result to the
// login callback registered with it through LoginManager.
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public class CallbackManager
{
    public static class Factory
    {
        public static CallbackManager create()
        {
            return new CallbackManager();
        }
    }

    /**
     * True when the result was a login's and was answered.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data)
    {
        return LoginManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
