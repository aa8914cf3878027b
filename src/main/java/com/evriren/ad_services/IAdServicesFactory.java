package com.evriren.ad_services;

public interface IAdServicesFactory {

    /**
     * The Android factory returns null for a type without configured params.
     */
    public IAdService createAdService(AdServiceType type);

}
