/*
 * Defines the contract each analytics backend implements: lifecycle hooks, generic events and
 * purchases, custom parameters, and grouped Firebase-style events and user properties.
 */
package com.evriren.analytics;

public interface IAnalytics {
    /**
     * The engine names a service by this ordinal.
     */
    enum Type {
        Firebase,
        MRGS;

        /**
         * Out-of-range ordinals such as 2 or -1 give null rather than throwing.
         */
        public static Type fromInt(int n) {
            return n >= 0 && n < values().length ? values()[n] : null;
        }
    }

    /**
     * Sent to the engine as its ordinal.
     */
    enum ConversionDataType {
        AFAppsFlyerID,
        AFConversion,
        AFOrganic,
        AFAttribution
    }

    Type getType();
    void init();
    void onResume();
    void onPause();
    void logEvent(String eventName, String params);
    void logPurchase(String eventName, String productId, double price, String transactionId, String extraParams);
    void setCustomParam(String key, String value);
    void logFirebaseEvent(String type, String group, String step, String params);
    void setFirebaseParam(String name, String value);
}
