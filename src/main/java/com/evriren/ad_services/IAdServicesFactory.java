/*
 * Creates the ad service object for a given type, plus a separate Tapjoy_impl_base object through
 * its own method.
 */
package com.evriren.ad_services;

import com.evriren.ad_services.tapjoy.Tapjoy_impl_base;

public interface IAdServicesFactory {

    public IAdService createAdService(AdServiceType type);

    public Tapjoy_impl_base createTapjoy();

}
