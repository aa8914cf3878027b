/*
 * Contract a Facebook backend fulfils so FacebookManager can delegate to it; callback addresses
 * are taken as long, while the manager passes int values widened to long.
 */
package com.evriren.facebook;

import android.content.Intent;

public interface FacebookManager_impl_base 
{
	public void onStart();
    
    public void onStop();

    public void onResume();
    
    public void onPause();
    
    public void doLogin(final long completeCallbackAddress);

    public void doLogout(final long completeCallbackAddress);

    public void doShare(final String rawUrl, final String messageText, final long completeCallbackAddress);
    
    public void onActivityResult(int requestCode, int resultCode, Intent data);
    
    public void logPurchase(final double price, final String sku);
}
