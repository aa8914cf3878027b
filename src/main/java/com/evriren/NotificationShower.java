/*
 * Posts the app's notifications and keeps every message shown since the last clear in a static
 * list, so later messages can be folded into one summary. Each show call appends its message and
 * reposts a single notification under the same id. That notification is plain for the first
 * message and becomes an inbox list once there are two or more, and the message is also shown as a
 * toast. removeAllShown and onNotificationDismissed empty the list, so the next show starts a
 * fresh single-message notification.
 */
package com.evriren;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.util.ArrayList;

public class NotificationShower {
		
	/**
	 * Pairs a caller tag with its message text; only the message is read when the notification is
	 * built.
	 */
	static class ReceivedNotification
	{
		public int tag;
		public String message;
		
		public ReceivedNotification(int _tag, String _message)
		{
			tag = _tag;
			message = _message;
		}
	}
		
	/**
	 * Grows with each show call and is emptied only by removeAllShown and onNotificationDismissed;
	 * its size chooses between the single and summary layouts.
	 */
	private static ArrayList<ReceivedNotification> msDisplayedNotifications = new ArrayList<ReceivedNotification>();
		
	private static final String DEFAULT_ICON_NAME = "ic_launcher";
	private static final String DEFAULT_SMALL_ICON_NAME = "notif_default_small";
	
	/**
	 * Returns the label of this app's own package, or "Unknown" when the package manager cannot
	 * find it.
	 */
	public static String getAppName(Context context)
	{
		String title = "Unknown";
		final PackageManager pm = context.getPackageManager();
	    ApplicationInfo ai;
	    try 
	    {
	        ai = pm.getApplicationInfo( context.getApplicationInfo().packageName, 0);
	    } catch (final PackageManager.NameNotFoundException e) {
	        ai = null;
	    }
	    
	    if (ai != null)
	    	title = (String)pm.getApplicationLabel(ai);
	    
	    return title;
	}
	
	/**
	 * The list is cleared before the system call, so even if getting or using the
	 * NotificationManager throws, the swallowed exception still leaves no stored messages.
	 */
	public static void removeAllShown(Context context)
	{
		try
		{
			msDisplayedNotifications.clear();
			
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancelAll();
		}
		catch (Exception ex)
		{
			
		}
	}
	
	public static void onNotificationDismissed()
	{
		msDisplayedNotifications.clear();
	}
	
	public static void show(Context context, 
							PendingIntent action, 
							PendingIntent deleteAction, 
							int notificationMode, 
							int tag, 
							String message, 
							String smallIconName)
	{
		// An empty name falls back to the default small icon; a null name throws here because
		// length is called on it.
		if (smallIconName.length() <= 0)
			smallIconName = DEFAULT_SMALL_ICON_NAME;
		
		// Appended before the layout is chosen, so a size of 1 means this message is the only one,
		// and it is read back as element 0 below.
		msDisplayedNotifications.add(new ReceivedNotification(tag, message));
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
		    .setContentTitle(getAppName(context))
		    .setDefaults(notificationMode)
		    .setContentIntent(action)
		    .setDeleteIntent(deleteAction)			    		    
		    .setAutoCancel(true);
		
		// The large icon is the launcher image, looked up by name among this package's mipmap
		// resources.
		Bitmap bm = BitmapFactory.decodeResource(context.getResources(), 
				context.getResources().getIdentifier(DEFAULT_ICON_NAME, "mipmap", context.getPackageName()));
		
		builder.setLargeIcon(bm);
		
		// Two or more stored messages switch to the inbox summary; for example, after a third call
		// the content info reads "3".
		if (msDisplayedNotifications.size() > 1)
		{
			int resourceId = context.getResources().getIdentifier(smallIconName, "drawable", context.getPackageName());
	    	
			builder.setSmallIcon(resourceId);
			
			NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
			
			inboxStyle.setBigContentTitle(getAppName(context));			
			// With seven stored messages, counter values 0 through 4 add the five newest, then
			// counter 5 adds "..." and breaks. The inbox therefore gets six lines, and the
			// collapsed text joins the same items with single spaces.
			int counter = 0;
			String contentText = "";
			// Newest messages first; after five lines the rest is shown as "..."
			for (int i = msDisplayedNotifications.size() - 1; i >= 0; i--)
			{
				if (counter > 0)
					contentText += " ";
				
				if (counter > 4)
				{
					contentText += "...";
					inboxStyle.addLine("...");
					break;
				}
				else
				{
					inboxStyle.addLine(msDisplayedNotifications.get(i).message);
					contentText += msDisplayedNotifications.get(i).message;
				}
				
				counter++;
			}
			
			builder.setContentText(contentText);
			builder.setContentInfo("" + msDisplayedNotifications.size());
			
			builder.setStyle(inboxStyle);
	    }
	    else
	    {
	    	int resourceId = context.getResources().getIdentifier(smallIconName, "drawable", context.getPackageName());
	    	
	    	builder.setSmallIcon(resourceId);
			builder.setContentText(msDisplayedNotifications.get(0).message);			
	    }
		
		Notification notification = builder.build();

		// Pass the Notification to the NotificationManager:
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);	    
	    // Every notification uses id 0, so each call replaces the one already posted instead of
	    // adding another.
	    notificationManager.notify(0, notification);
	    
	    // Show a toast with the message
	    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();	    
	}
}
