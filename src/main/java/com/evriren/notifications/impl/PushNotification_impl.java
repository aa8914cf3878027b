/*
 * show builds two PendingIntents, one that opens the subclass's app class and one that broadcasts
 * to DismissReceiver. It passes them to NotificationShower with default sound, vibration and
 * lights.
 */
package com.evriren.notifications.impl;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evriren.AMTActivity;
import com.evriren.NotificationShower;

/**
 * Shows the engine's messages through NotificationShower: the notification opens the app, and its
 * dismissal clears the folded messages.
 */
public class PushNotification_impl implements PushNotification_impl_base
{
	/**
	 * Public and static, so that the system can instantiate it for the delete broadcast without an
	 * outer instance.
	 */
	public static class DismissReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			NotificationShower.onNotificationDismissed();
		}
	}

	@Override
	public void show(Context context, int tag, String message)
	{
		Intent openIntent = new Intent(context, AMTActivity.get().getAppClass());
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares and updates one
		// open intent rather than creating a new one.
		PendingIntent action = PendingIntent.getActivity(context, 0, openIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent deleteAction = PendingIntent.getBroadcast(context, 0, new Intent(context, DismissReceiver.class), PendingIntent.FLAG_IMMUTABLE);

		NotificationShower.show(context, action, deleteAction, Notification.DEFAULT_ALL, tag, message, "");
	}
}
