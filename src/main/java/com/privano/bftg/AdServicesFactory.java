/*
 * Maps an ad service type to an ad implementation. Only AppLovin is ever created, and only when
 * AdServicesHelper reports the type as provided; the Tapjoy hook always returns null.
 */
package com.privano.bftg;

import com.evriren.AMTActivity;
import com.evriren.ad_services.AdServiceType;
import com.evriren.ad_services.AdServicesHelper;
import com.evriren.ad_services.IAdService;
import com.evriren.ad_services.IAdServicesFactory;
import com.evriren.ad_services.impl.AdAppLovinImplementation;
import com.evriren.ad_services.tapjoy.Tapjoy_impl_base;

public class AdServicesFactory implements IAdServicesFactory
{
    @Override
    public IAdService createAdService(AdServiceType adServiceType)
    {
        if(AdServicesHelper.isProvided(adServiceType))
        {
            switch(adServiceType)
            {
                case asAppLovin:
                {
                    return new AdAppLovinImplementation();
                }

                // Types that are provided but have no case here are logged and yield null, the
                // same result as unprovided types.
                default:
                {
                    AMTActivity.log("AdServicesFactory", "unhandled ad service type");

                    return null;
                }
            }
        }

        return null;
    }

    @Override
    public Tapjoy_impl_base createTapjoy()
    {
        return(null);
    }
}
