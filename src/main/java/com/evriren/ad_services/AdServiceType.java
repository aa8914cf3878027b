package com.evriren.ad_services;

/**
 * The engine names an ad service by this ordinal.
 */
public enum AdServiceType {
    asAdColony,
    asSupersonic,
    asAdMob,
    asFyber,
    asUnity,
    asAppLovin
}
