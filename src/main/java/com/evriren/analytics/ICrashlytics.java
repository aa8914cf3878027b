package com.evriren.analytics;

/**
 * Crash reports; params holds "key|value" pairs joined by '|'.
 */
public interface ICrashlytics {
    void init();
    void setParams(String params);
    void logMessage(String message);
}
