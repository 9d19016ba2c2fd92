package com.fensaria.vigor.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives push messages (com.google.android.c2dm.intent.RECEIVE) and hands each to
 * GCMIntentService, holding a wake lock until the service calls completeWakefulIntent.
 */
public class GCMBroadcastReceiver extends WakefulBroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		intent.setComponent(new ComponentName(context.getPackageName(), GCMIntentService.class.getName()));
		startWakefulService(context, intent);
	}
}
