/*
 * Forwards Facebook login, logout, sharing, purchase logging, activity results and lifecycle
 * events to an implementation fetched once from the current AMTActivity; when there is no activity
 * or it gives no implementation, every method does nothing.
 */
package com.evriren.facebook;

import android.content.Intent;

import com.evriren.AMTActivity;

public class FacebookManager 
{
	FacebookManager_impl_base mImpl = null;
	
    public FacebookManager()
    {
    	AMTActivity activity = AMTActivity.get();
    	if (activity != null)
    	{
    		mImpl = activity.getFacebookManagerImpl();
    	}
    	// A non-null mImpl implies activity was non-null; replaying start and then resume lets an
    	// implementation obtained after the activity is already running match its state.
    	if (mImpl != null)
    	{
    		if (activity.isStarted())
    			mImpl.onStart();
    		if (activity.isActivated())
    			mImpl.onResume();
    	}
    }
    
    public void onStart()
    {
    	if (mImpl != null)
    		mImpl.onStart();
    }
    
    public void onStop()
    {
    	if (mImpl != null)
    		mImpl.onStop();
    }

    public void onResume()
    {
    	if (mImpl != null)
    		mImpl.onResume();
    }
    
    public void onPause()
    {
    	if (mImpl != null)
    		mImpl.onPause();
    }
    
    /**
     * The int callback address is widened to long for the implementation's doLogin; the same
     * happens in doLogout and doShare.
     */
    public void doLogin(final int completeCallbackAddress)
    {
    	if (mImpl != null)
    		mImpl.doLogin(completeCallbackAddress);
    }

    public void doLogout(final int completeCallbackAddress)
    {
    	if (mImpl != null)
    		mImpl.doLogout(completeCallbackAddress);
    }

    public void doShare(final String rawUrl, final String messageText, final int completeCallbackAddress)
    {
    	if (mImpl != null)
    		mImpl.doShare(rawUrl, messageText, completeCallbackAddress);
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	if (mImpl != null)
    		mImpl.onActivityResult(requestCode, resultCode, data);
    }
    
    public void logPurchase(final double price, final String sku)
    {
    	if (mImpl != null)
    		mImpl.logPurchase(price, sku);
    }
}
