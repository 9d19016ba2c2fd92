package org.cocos2dx.lua;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.fensaria.stubserver.VigorServer;
import com.fensaria.vigor.General;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host for the start and the tests: the server stand-in, the device's grants, accounts and
 * billing service, the activity's lifecycle and the engine's calls into Lua.
 */
public class Device
{
	private static int g_nNextCallback = 1;

	/** Starts the server, sets the device up with the unpaid billing stand-in and builds AppActivity. */
	public static AppActivity start() throws Exception
	{
		return start(new BillingService().onBind(null));
	}

	/** As {@link #start()}, with the given binder as the store's billing service. */
	public static AppActivity start(IBinder f_csBilling) throws Exception
	{
		VigorServer.start();
		Application app = RuntimeEnvironment.getApplication();
		String[] rgPermissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		shadowOf(app).grantPermissions(rgPermissions);
		shadowOf(AccountManager.get(app)).addAccount(new Account("player@example.com", "com.google"));
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName("com.android.vending", BillingService.class.getName()), f_csBilling);
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		settle();
		return activity;
	}

	/** As {@link #start()}, then VigorInit for DEVELOP; fails unless the SDK reports success to Lua. */
	public static AppActivity startInitialized() throws Exception
	{
		AppActivity activity = start();
		int nFrom = Cocos2dxLuaJavaBridge.g_listLines.size();
		call("VigorInit", "{\"SDK_environment\":\"DEVELOP\"}");
		for (String strLine : linesFrom(nFrom))
			if (strLine.startsWith("callLuaFunctionWithString ") && strLine.contains("{\"res\":true"))
				return activity;
		throw new AssertionError("VigorInit failed: " + linesFrom(nFrom));
	}

	/** Calls AppActivity.functionCallFromLua as the engine does, with a new callback id, and lets the work run. */
	public static String call(String f_strName, String f_strJson)
	{
		String strResult = AppActivity.functionCallFromLua(f_strName, f_strJson, nextCallback());
		settle();
		return strResult;
	}

	/** The callback id the next call gets. */
	public static int nextCallback()
	{
		return g_nNextCallback++;
	}

	/** The Lua bridge lines from index f_nFrom on. */
	public static List<String> linesFrom(int f_nFrom)
	{
		synchronized (Cocos2dxLuaJavaBridge.g_listLines)
		{
			return new ArrayList<>(Cocos2dxLuaJavaBridge.g_listLines.subList(f_nFrom, Cocos2dxLuaJavaBridge.g_listLines.size()));
		}
	}

	/** The requests the server stand-in received from index f_nFrom on that start with f_strStart ("" for all). */
	public static List<String> requests(int f_nFrom, String f_strStart)
	{
		List<String> listAll = VigorServer.getRequests();
		List<String> listFound = new ArrayList<>();
		for (String strRequest : listAll.subList(f_nFrom, listAll.size()))
			if (strRequest.startsWith(f_strStart))
				listFound.add(strRequest);
		return listFound;
	}

	/** Forgets every maintenance state the SDK remembers (for a minute) from earlier tests. */
	public static void forgetMaintainStates() throws Exception
	{
		Field field = General.class.getDeclaredField("m_mapMaintainState");
		field.setAccessible(true);
		((Map<?, ?>) field.get(null)).clear();
	}

	/** Runs the main looper until it has been idle, and no SDK thread has run, for five checks in a row. */
	public static void settle()
	{
		int nQuiet = 0;
		for (int i = 0; nQuiet < 5 && i < 1500; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			nQuiet = shadowOf(Looper.getMainLooper()).isIdle() && !sdkThreadRunning() ? nQuiet + 1 : 0;
			LockSupport.parkNanos(20000000L);
		}
	}

	private static boolean sdkThreadRunning()
	{
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet())
		{
			Thread.State eState = entry.getKey().getState();
			if (entry.getKey() == Thread.currentThread() || (eState != Thread.State.RUNNABLE && eState != Thread.State.BLOCKED))
				continue;
			for (StackTraceElement frame : entry.getValue())
				if (frame.getClassName().startsWith("com.fensaria.") || frame.getClassName().startsWith("org.cocos2dx."))
					return true;
		}
		return false;
	}
}
