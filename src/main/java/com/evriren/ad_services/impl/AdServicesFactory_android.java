/*
 * Builds the ad service for a type only when its parameters are present, so the implementation
 * constructors can read them. Each call constructs a new instance. Types without a case log a
 * message and, like types that are not provided, yield null.
 */
package com.evriren.ad_services.impl;

import com.evriren.AMTActivity;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdServicesHelper;
import com.evriren.ad_services.IAdService;
import com.evriren.ad_services.IAdServicesFactory;

public class AdServicesFactory_android implements IAdServicesFactory {

    public AdServicesFactory_android()
    {

    }

    @Override
    public IAdService createAdService(AdServiceType type)
    {
        IAdService adService = null;

        // Checked first because the constructors index into the parameter array and would throw on
        // missing settings.
        if (!AdServicesHelper.isProvided(type))
            return null;

        switch (type) {
            case asAdColony:
                adService = new AdColonyImplementation();
                break;
            case asSupersonic:
                adService = new AdSupersonicImplementation();
                break;
            case asAdMob:
                adService = new AdMobImplementation();
                break;
            case asFyber:
                adService = new AdFyberImplementation();
                break;
            case asUnity:
                adService = new AdUnityImplementation();
                break;
            default:
                AMTActivity.log("AdServicesFactory", "unhandled ad service type");
                break;
        }

        return adService;
    }
}
