/*
 * An empty interface; it declares no methods for implementers.
 */
package com.evriren.ad_services.tapjoy;

public interface Tapjoy_impl_base {
}
