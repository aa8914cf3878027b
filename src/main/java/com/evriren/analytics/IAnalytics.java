package com.evriren.analytics;

/**
 * Analytics backend; params holds "name|value" pairs joined by '|'.
 */
public interface IAnalytics {
    void init();
    void logFirebaseEvent(String type, String group, String step, String params);
    void setFirebaseParam(String name, String value);
}
