/*
 * Stand-in for Didomi's setup parameters (part of the MRGS Didomi stand-in, whose notice config is
 * its own: the local and remote config settings are not used).
 */
package io.didomi.sdk;

public final class DidomiInitializeParameters
{
    private final String mApiKey;
    private final String mNoticeId;

    public DidomiInitializeParameters(String apiKey, String localConfigurationPath, String remoteConfigurationUrl,
                                      String providerId, boolean disableDidomiRemoteConfig, String languageCode,
                                      String noticeId)
    {
        mApiKey = apiKey;
        mNoticeId = noticeId;
    }

    @Override
    public String toString()
    {
        return "api key " + mApiKey + ", notice " + mNoticeId;
    }
}
