/*
 * Robolectric tests for local notifications armed through AlarmManager, push messages handed to
 * the app's receiver and service, and the result of an SMS sent for a purchase. Local
 * notifications are broadcast alarms aimed at NotifyCationReceiver, with their key as the intent
 * category and their details as extras. Once fired, an alarm becomes a notification titled with
 * the app label, and only a repeating one is armed again. The push helper drives the manifest's
 * receiver, then the service it starts, and waits for the wake lock to be released. The SMS test
 * routes sent-results to the listener of the matching purchase.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.fensaria.vigor.gcm.GCMIntentService;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorwebview.PurchaseEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Local notifications, push messages and the SMS-sent result (jobs J37-J41).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest
{
	static Application app()
	{
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Shadow of the alarm manager, which lists the scheduled alarms and can fire one on demand.
	 */
	static ShadowAlarmManager alarms()
	{
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	static List<Notification> notifications()
	{
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	/**
	 * The application label, which every posted notification is expected to use as its title.
	 */
	static String label()
	{
		return app().getPackageManager().getApplicationLabel(app().getApplicationInfo()).toString();
	}

	static long now()
	{
		// Seconds since the epoch, the unit addLocalNotificationsByUnix takes; alarm trigger times
		// are in milliseconds, hence the multiplications by 1000.
		return System.currentTimeMillis() / 1000;
	}

	@Test
	public void localNotificationIsArmedForItsTime() throws Exception
	{
		AppActivity activity = Device.start();
		long nAt = now() + 3600;

		activity.addLocalNotificationsByUnix(nAt, "event_start", "Event started", false);

		List<ShadowAlarmManager.ScheduledAlarm> listAlarm = alarms().getScheduledAlarms();
		assertEquals(1, listAlarm.size());
		assertEquals(AlarmManager.RTC_WAKEUP, listAlarm.get(0).type);
		assertEquals(nAt * 1000, listAlarm.get(0).triggerAtTime);
		Intent csIntent = shadowOf(listAlarm.get(0).operation).getSavedIntent();
		assertTrue(shadowOf(listAlarm.get(0).operation).isBroadcast());
		assertEquals(new ComponentName(app(), NotifyCationReceiver.class), csIntent.getComponent());
		assertEquals(Collections.singleton("event_start"), csIntent.getCategories());
		assertEquals("com.fensaria.monstermarch", csIntent.getStringExtra("notify"));
		assertEquals(nAt, csIntent.getLongExtra("notifyDate", 0));
		assertEquals("event_start", csIntent.getStringExtra("notifyKey"));
		assertEquals("Event started", csIntent.getStringExtra("notifyMessage"));
		// The default given is true, so reading false proves the stored flag was false.
		assertFalse(csIntent.getBooleanExtra("notifyRepeat", true));

		// A time already past is moved to the next day; a time of day means today at that time.
		activity.addLocalNotificationsByUnix(now() - 60, "late", "Late", false);
		Calendar csIn2h = Calendar.getInstance();
		csIn2h.add(Calendar.HOUR_OF_DAY, 2);
		// HH:mm:ss two hours ahead, with Locale.ROOT so the digits stay ASCII; at 23:30 this is
		// 01:30:00, which is past for today, so after the one-day shift it still equals csIn2h,
		// tomorrow at 01:30.
		activity.addLocalNotifications(String.format(Locale.ROOT, "%02d:%02d:%02d", csIn2h.get(Calendar.HOUR_OF_DAY), csIn2h.get(Calendar.MINUTE),
				csIn2h.get(Calendar.SECOND)), "daily_bonus", "Your bonus is ready", true);
		for (ShadowAlarmManager.ScheduledAlarm csAlarm : alarms().getScheduledAlarms())
		{
			String strKey = shadowOf(csAlarm.operation).getSavedIntent().getStringExtra("notifyKey");
			if (strKey.equals("late"))
				assertEquals(86400 - 60, csAlarm.triggerAtTime / 1000 - now(), 2);
			else if (strKey.equals("daily_bonus"))
				assertEquals(csIn2h.getTimeInMillis() / 1000, csAlarm.triggerAtTime / 1000, 2);
		}
		// Three distinct keys give three separate alarms.
		assertEquals(3, alarms().getScheduledAlarms().size());
	}

	@Test
	public void cancellingALocalNotificationDisarmsOnlyItsKey() throws Exception
	{
		AppActivity activity = Device.start();
		activity.addLocalNotificationsByUnix(now() + 3600, "daily_bonus", "Your bonus is ready", true);
		activity.addLocalNotificationsByUnix(now() + 7200, "event_start", "Event started", false);

		// Cancelling removes only the alarm with that key; an unknown key removes nothing and
		// throws nothing.
		activity.cancelLocalNotifications("daily_bonus");
		activity.cancelLocalNotifications("no_such_key");

		List<ShadowAlarmManager.ScheduledAlarm> listAlarm = alarms().getScheduledAlarms();
		assertEquals(1, listAlarm.size());
		assertEquals("event_start", shadowOf(listAlarm.get(0).operation).getSavedIntent().getStringExtra("notifyKey"));
	}

	@Test
	public void aFiredLocalNotificationIsPostedAndRepeatsDaily() throws Exception
	{
		AppActivity activity = Device.start();
		// Armed a minute ago for today; the alarm goes off at its time.
		long nAt = now() - 60;
		activity.addLocalNotificationsByUnix(nAt, "daily_bonus", "Your bonus is ready", true);
		activity.addLocalNotificationsByUnix(nAt, "event_start", "Event started", false);

		// fireAlarm runs an alarm regardless of its time; a copy is iterated because re-arming the
		// repeating one changes the scheduled list.
		for (ShadowAlarmManager.ScheduledAlarm csAlarm : new ArrayList<>(alarms().getScheduledAlarms()))
			alarms().fireAlarm(csAlarm);
		shadowOf(Looper.getMainLooper()).idle();

		List<String> listText = new ArrayList<>();
		for (Notification csNotification : notifications())
		{
			assertEquals(label(), csNotification.extras.getString(Notification.EXTRA_TITLE));
			listText.add(csNotification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		}
		// Sorted so the check does not depend on the order the notifications were posted in.
		Collections.sort(listText);
		assertEquals(Arrays.asList("Event started", "Your bonus is ready"), listText);
		// Only the repeating one is armed again, a day on.
		List<ShadowAlarmManager.ScheduledAlarm> listAlarm = alarms().getScheduledAlarms();
		assertEquals(1, listAlarm.size());
		assertEquals("daily_bonus", shadowOf(listAlarm.get(0).operation).getSavedIntent().getStringExtra("notifyKey"));
		// The repeating alarm is armed again for nAt + 86400 seconds.
		assertEquals((nAt + 86400) * 1000, listAlarm.get(0).triggerAtTime);
	}

	/** The push handed to the receiver the manifest names for it, then the service that receiver starts run to its end. */
	static void push(Intent f_csPush) throws Exception
	{
		// Exactly one manifest receiver must match the push intent.
		List<BroadcastReceiver> listReceiver = shadowOf(app()).getReceiversForIntent(f_csPush);
		assertEquals(1, listReceiver.size());
		// Drains earlier started services so the next one read is the one this receiver starts.
		while (shadowOf(app()).getNextStartedService() != null)
			continue;
		listReceiver.get(0).onReceive(app(), f_csPush);
		Intent csStarted = shadowOf(app()).getNextStartedService();
		assertEquals(new ComponentName(app(), GCMIntentService.class), csStarted.getComponent());
		// The receiver holds a wake lock from the broadcast until the service finishes.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Creates the service from the started intent and runs onStartCommand with start id 1.
		Robolectric.buildService(GCMIntentService.class, csStarted).create().startCommand(0, 1);
		// The service finishes asynchronously, so this polls up to 250 times, 20 ms apart, about 5
		// s in all, until the wake lock is released.
		for (int i = 0; i < 250 && ShadowPowerManager.getLatestWakeLock().isHeld(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void aPushMessageBecomesANotification() throws Exception
	{
		Device.startInitialized();
		Intent csPush = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
				.addCategory(app().getPackageName()).putExtra("notification", "{\"message\":\"Energy is full!\"}");

		push(csPush);

		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		List<Notification> listNotification = notifications();
		assertEquals(1, listNotification.size());
		assertEquals(label(), listNotification.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Energy is full!", listNotification.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent csTap = shadowOf(listNotification.get(0).contentIntent).getSavedIntent();
		assertEquals(new ComponentName(app(), AppActivity.class), csTap.getComponent());

		// A message without its notification text shows nothing, and still lets the device sleep.
		push(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName()).addCategory(app().getPackageName())
				.putExtra("from", "100000000001"));
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(1, notifications().size());
	}

	static class SmsResult implements Payment.OnSendSMSListener
	{
		/**
		 * Each callback appends one line here, so the list keeps the results in arrival order.
		 */
		final List<String> m_listResult = new ArrayList<>();

		@Override
		public void onSuccess(String f_strOrderID)
		{
			m_listResult.add("success " + f_strOrderID);
		}

		@Override
		public void onFail(String f_strOrderID, String f_strErrorCode, String f_strReason)
		{
			m_listResult.add("fail " + f_strOrderID + " " + f_strErrorCode);
		}

		@Override
		public void onCancel(String f_strOrderID)
		{
			m_listResult.add("cancel " + f_strOrderID);
		}
	}

	@Test
	public void theSmsSentResultReachesItsPurchase() throws Exception
	{
		Device.startInitialized();
		SmsResult csResult = new SmsResult();
		new PurchaseEvent().sendSMS("55123", "BUY P001", "SDK123", csResult);
		// The sent-result PendingIntent passed to the shadow SmsManager for this message.
		PendingIntent csSent = shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();

		// Another send's result (same action, other token) is not this purchase's.
		Intent csOther = new Intent("SMS_SENT").putExtra("identify", "SDK999").putExtra("token", "0")
				.putExtra("time", shadowOf(csSent).getSavedIntent().getLongExtra("time", 0));
		app().sendBroadcast(csOther);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(), csResult.m_listResult);

		// RESULT_OK reports success for SDK123 and writes the message, with its address and body,
		// to the sent SMS store.
		csSent.send(app(), Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("success SDK123"), csResult.m_listResult);
		List<ShadowContentResolver.InsertStatement> listInsert = shadowOf(app().getContentResolver()).getInsertStatements();
		assertEquals(Uri.parse("content://sms/sent"), listInsert.get(0).getUri());
		assertEquals("55123", listInsert.get(0).getContentValues().getAsString("address"));
		assertEquals("BUY P001", listInsert.get(0).getContentValues().getAsString("body"));

		// The player cancels the next one (result code 5).
		new PurchaseEvent().sendSMS("55123", "BUY P002", "SDK124", csResult);
		// The listener is shared, so the cancel result is appended after the earlier success.
		shadowOf(android.telephony.SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent().send(app(), 5, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("success SDK123", "cancel SDK124"), csResult.m_listResult);
	}
}
