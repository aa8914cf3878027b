/*
 * Application subclass whose constructor and onCreate add nothing beyond the Application defaults.
 */
package com.privano.bftg;

import android.app.Application;

public class BFGApplication extends Application
{
    public BFGApplication()
	{

	}

    @Override
    public void onCreate()
    {
        super.onCreate();
    }
}
