/*
 * Declares the single call that shows a push notification.
 */
package com.evriren.notifications.impl;

import android.content.Context;

public interface PushNotification_impl_base
{
	public void show(Context context, int tag, String message);
}
