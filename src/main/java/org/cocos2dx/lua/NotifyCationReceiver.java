package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

/**
 * Receives the alarm armed by AppActivity.addLocalNotificationsByUnix: posts its message under the
 * app's name, and re-arms the same alarm a day later when it repeats.
 */
public class NotifyCationReceiver extends BroadcastReceiver {
    static final String TAG = "NotifyCationReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String strKey = intent.getStringExtra("notifyKey");
        Log.d(TAG, "receive Notify key is " + strKey);

        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String applicationName = packageManager.getApplicationLabel(applicationInfo).toString();

        // Tapping opens the app's launch activity.
        Intent applicationIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, applicationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(applicationInfo.icon);
        builder.setContentTitle(applicationName);
        builder.setContentText(intent.getStringExtra("notifyMessage"));
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);

        // One notification per key: a key's next notification replaces its last one.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(strKey.hashCode(), builder.build());

        if (intent.getBooleanExtra("notifyRepeat", false)) {
            // Next day at the same time of day; the intent is the one AppActivity armed (same
            // category and request code), so cancelLocalNotifications still cancels it.
            long nNotifyTime = intent.getLongExtra("notifyDate", System.currentTimeMillis() / 1000);
            while (nNotifyTime * 1000 <= System.currentTimeMillis()) {
                nNotifyTime += 86400;
            }
            intent.putExtra("notifyDate", nNotifyTime);
            PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.set(AlarmManager.RTC_WAKEUP, nNotifyTime * 1000, sender);
            Log.d(TAG, "notifyTime= " + nNotifyTime);
        }
    }
}
