package com.evriren.analytics;

import java.util.Set;

/**
 * Consent handler; init runs its callback once consent is ready.
 */
public interface IConsent {
    /**
     * The engine names a flag by this ordinal.
     */
    enum ConsentFlag {
        IsConsentRequired,
        HasAcceptedAdvertising,
        HasAcceptedPersonalizedAdvertising,
        IsGDPRShown,
        CanShowConsentPreferences;

        public static ConsentFlag fromInt(int n) {
            return n >= 0 && n < values().length ? values()[n] : null;
        }
    }

    void init(Runnable callback);
    void destroy();
    boolean showPreferences();
    boolean getFlagValue(ConsentFlag flag);
    Set<String> getEnabledVendorIds();
}
