/*
 * Contract an ad provider meets so AMTActivity can keep it in its per-type array, forward
 * lifecycle events, and query or show its ad.
 */
package com.evriren.ad_services;

import android.content.Intent;

public interface IAdService {

    public boolean isAvailable();
    public AdServiceType getType();
    public void onActivityResult(int requestCode, int resultCode, Intent data);
    public void pause();
    public void resume();
    public boolean show();
    public void addAdServiceListener(IAdServiceListener adServiceListener);
    public void setAdvertisingId(String id);

}
