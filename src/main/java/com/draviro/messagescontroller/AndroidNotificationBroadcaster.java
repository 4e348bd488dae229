/*
 * Receives the alarm broadcasts scheduled by AndroidMessagesController and turns each into a
 * system notification. Its title and text come from the intent extras, and tapping it opens the
 * app's launch activity. The static isEnabled flag decides whether anything is posted.
 */
package com.draviro.messagescontroller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class AndroidNotificationBroadcaster extends BroadcastReceiver {

    /**
     * When false, alarms are still received and logged but no notification is shown.
     */
    public static boolean isEnabled = true;

	@Override
	public void onReceive(Context context, Intent intent) {

        Log.i("[ALARM]", "Alarm was triggered!");
        Log.i("[ALARM]", "isEnabled: " + isEnabled);

        if (isEnabled)
        {
            String packageName = context.getPackageName();
            Intent notifIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // CLEAR_TOP with SINGLE_TOP brings a running launch activity forward instead of
            // stacking a new copy.
            notifIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent notifPendingIntent = PendingIntent.getActivity(context, 0, notifIntent, 0);

            // The small icon is found by the drawable name "app_icon" in the app package.
            int appIconId = context.getResources().getIdentifier("app_icon", "drawable", packageName);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(appIconId)
                    .setContentIntent(notifPendingIntent)
                    .setContentTitle(intent.getStringExtra("notifContentTitle"))
                    .setContentText(intent.getStringExtra("notifContentText"))
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setAutoCancel(true);

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Every notification uses id 0, so a newer one replaces one still showing from an
            // earlier alarm.
            notificationManager.notify(0, notificationBuilder.build());
        }
	}
}
