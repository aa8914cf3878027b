/*
 * Callbacks an ad service uses to report whether a shown ad finished successfully and when ad
 * availability changes.
 */
package com.evriren.ad_services;

public interface IAdServiceListener {

    public void onAdFinished(AdServiceType type, boolean success);
    public void onAdAvailabilityChange(AdServiceType type, boolean availability);

}
