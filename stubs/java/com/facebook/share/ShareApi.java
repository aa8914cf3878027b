// Stand-in for the Facebook SDK's ShareApi (the SDK is not here): posts the link with its message as the current
// login's user and answers, on the main looper, the post id it made ("<user id>_<n>"), or an error when no one is
// logged in.
package com.facebook.share;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

public class ShareApi
{
    private static int msPosts = 0;

    private final ShareLinkContent mContent;
    private String mMessage = "";

    public ShareApi(ShareLinkContent content)
    {
        mContent = content;
    }

    public void setMessage(String message)
    {
        mMessage = message;
    }

    public void share(final FacebookCallback<Sharer.Result> callback)
    {
        final AccessToken token = AccessToken.getCurrentAccessToken();
        final String postId = token != null ? token.getUserId() + "_" + (++msPosts) : null;
        Log.i("Facebook", "share " + mContent.getContentUrl() + " \"" + mMessage + "\" -> "
                + (postId != null ? "post " + postId : "not logged in"));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (postId != null)
                callback.onSuccess(new Sharer.Result(postId));
            else
                callback.onError(new FacebookException("not logged in"));
        });
    }
}
