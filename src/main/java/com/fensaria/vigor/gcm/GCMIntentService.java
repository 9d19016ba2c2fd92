/*
 * Turns an incoming push intent into a system notification. onHandleIntent reads the notification
 * extra as JSON and passes its message field to sendNotification. sendNotification builds a
 * notification titled with the app's label, using optional drawable icons, that opens the app's
 * launch activity when tapped. Every path through onHandleIntent ends with
 * GCMBroadcastReceiver.completeWakefulIntent, including the early return for a missing payload.
 */
package com.fensaria.vigor.gcm;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.fensaria.vigor.ErrorCodeList;
import com.fensaria.vigor.General;
import com.fensaria.vigor.General.LOGGER_TYPE;
import com.fensaria.vigor.LoggerMessage;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class GCMIntentService extends IntentService
{
	/**
	 * Static counter, so each posted notification gets a new id starting at 1 and a later push
	 * appears beside an earlier one rather than replacing it.
	 */
	private static AtomicInteger n_NotificationId = new AtomicInteger();
	
	public GCMIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent f_csIntent)
	{
		Bundle extras = f_csIntent.getExtras();
		
		// Intents with no extras post nothing and go straight to completion below.
		if (!extras.isEmpty())
		{
			String strNotification = f_csIntent.getStringExtra("notification");
			
			if (General.isNullOrEmpty(strNotification))
			{
				sendErrorMessage("[GCM - onHandleIntent] 參數錯誤，推播回傳的訊息裡 notification 裡面參數為空或 null \n GCMIntentService.java 裡的 onHandleIntent", null, ErrorCodeList.Common.PARAMETER_ERROR);
				// Completed here because the return below skips the final completeWakefulIntent
				// call.
				GCMBroadcastReceiver.completeWakefulIntent(f_csIntent);
				return;
			}
			
			JSONObject csNotificationJson = General.stringToJson(strNotification);
			
			// The notification text comes from the message field of the JSON payload.
			sendNotification(csNotificationJson.optString("message"));
		}
		
		GCMBroadcastReceiver.completeWakefulIntent(f_csIntent);
	} // End onHandleIntent
	
	
    // Put the message into a notification and post it.
    private void sendNotification(String msg) 
    {
        // A push can start the process before Vigor.initialize has set the context.
        if (General.g_objContext == null)
            General.g_objContext = getApplicationContext();
        String stPackageName = General.g_objContext.getPackageName();
        
        PackageManager packageManager = General.g_objContext.getPackageManager();
        
        ApplicationInfo applicationInfo = General.g_objContext.getApplicationInfo();
        String applicationName = packageManager.getApplicationLabel(applicationInfo).toString();
        
        Intent applicationIntent = packageManager.getLaunchIntentForPackage(stPackageName);
        // With request code 0 and FLAG_UPDATE_CURRENT, all these notifications share one
        // PendingIntent, which is updated to the newest launch intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, applicationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        
        // getIdentifier returns 0 when no drawable with that name exists, so the large icon is set
        // only if the app ships one.
        if (getResourceId(General.g_objContext, "pushnotification_largeicon", "drawable") != 0)
        {
    		Bitmap csViewBitmap = BitmapFactory.decodeResource(getResources(), getResourceId(General.g_objContext, "pushnotification_largeicon", "drawable"));
    		
            builder.setLargeIcon(csViewBitmap);
        }
        
        
        Resources csResource = General.g_objContext.getResources();
        
	    int resId = csResource.getIdentifier("pushnotification_smallicon", "drawable", General.g_objContext.getPackageName());
	    
        // Falls back to the application's own icon when no pushnotification_smallicon drawable
        // exists.
        if (resId != 0)
        {
        	
        	builder.setSmallIcon(getResourceId(General.g_objContext, "pushnotification_smallicon", "drawable"));
        }
        else
        {
        	builder.setSmallIcon(applicationInfo.icon);
        }
        
        builder.setContentText(msg);
        builder.setContentTitle(applicationName);
        // Auto-cancel removes the notification once the user taps it.
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        
        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        
        notificationManager.notify(n_NotificationId.incrementAndGet(), builder.build());
        
    } // End sendNotification

    /**
     * Looks up a resource id by name and type in the context's own package, returning 0 when none
     * matches.
     */
    public static int getResourceId(Context context, String pResourceName, String pResourceType) {
    	
    	return context.getResources().getIdentifier(pResourceName, pResourceType, context.getPackageName());
    }
    
    /**
     * Reports the error only through General.checkLogger. The caller above passes a null
     * exception.
     */
    private void sendErrorMessage(String errorMsg, Exception e, String customCode)
    {
		LoggerMessage csMessage = new LoggerMessage(errorMsg, e);
		General.checkLogger(csMessage, LOGGER_TYPE.ERROR, customCode);
    }

}
