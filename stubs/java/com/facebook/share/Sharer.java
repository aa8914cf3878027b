// Stand-in for the Facebook SDK's Sharer (the SDK is not here): what a share answers.
package com.facebook.share;

public interface Sharer
{
    class Result
    {
        private final String mPostId;

        Result(String postId)
        {
            mPostId = postId;
        }

        public String getPostId()
        {
            return mPostId;
        }
    }
}
