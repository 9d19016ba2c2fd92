/*
 * Drives the SDK only through AppActivity.functionCallFromLua, as Lua does, and checks two
 * records: the lines the Lua bridge logged, read through Device.linesFrom, and the requests the
 * stub VigorServer received. Each test notes the size of both records before it acts and inspects
 * only what came after. That way, output from earlier tests or earlier steps is never mistaken for
 * a new answer. Device.settle runs after each asynchronous step. Shared static state is changed
 * inside try blocks and put back in finally, so every test starts from the same ground. That state
 * includes General's globals, the general callback, server maintenance and the active network.
 */
package com.fensaria.vigor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.fensaria.stubserver.VigorServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Device;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SDK start-up as Lua's VigorInit drives it (jobs J08-J10, J42) and the setting rules it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class StartupTest
{
	/**
	 * The smallest init JSON the SDK accepts; it selects the DEVELOP environment.
	 */
	private static final String INIT = "{\"SDK_environment\":\"DEVELOP\"}";

	/** The values Lua received on the callback f_nId from line f_nFrom on. */
	static List<String> sent(int f_nId, int f_nFrom)
	{
		List<String> listValue = new ArrayList<>();
		// The trailing space makes the match exact: callback 12 does not pick up a line such as
		// "callLuaFunctionWithString 120 {...}".
		String strPrefix = "callLuaFunctionWithString " + f_nId + " ";
		for (String strLine : Device.linesFrom(f_nFrom))
			if (strLine.startsWith(strPrefix))
				listValue.add(strLine.substring(strPrefix.length()));
		return listValue;
	}

	/**
	 * Returns false for an empty list.
	 */
	static boolean anyStartsWith(List<String> f_list, String f_strPrefix)
	{
		for (String str : f_list)
			if (str.startsWith(f_strPrefix))
				return true;
		return false;
	}

	/** Waits (up to 10 s) for an asynchronous request starting with f_strStart and ending with f_strEnd after index f_nFrom. */
	static boolean awaitRequest(int f_nFrom, String f_strStart, String f_strEnd)
	{
		for (int i = 0; i < 100; i++)
		{
			// The requests are read again from f_nFrom on every round, so a request that arrives
			// during a settle is seen on the next pass. Matching both ends allows the parts in
			// between that the test cannot predict, such as a DeviceID.
			for (String strRequest : Device.requests(f_nFrom, ""))
				if (strRequest.startsWith(f_strStart) && strRequest.endsWith(f_strEnd))
					return true;
			Device.settle();
		}
		// Reached only after all 100 rounds fail to match. Callers assert on this result and pass
		// the request list as the failure message.
		return false;
	}

	/** The system's answer to a permission request, as it reaches the activity. */
	static void answer(Activity f_csActivity, int f_nRequestCode, String f_strPermission, int f_nResult)
	{
		// Builds the same extras the framework delivers with a permission result: one permission
		// name paired with one result code.
		Intent csData = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] { f_strPermission })
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { f_nResult });
		// The "@android:requestPermissions:" key routes this result to the activity's
		// permission-result handler instead of onActivityResult.
		shadowOf(f_csActivity).internalCallDispatchActivityResult("@android:requestPermissions:", f_nRequestCode, Activity.RESULT_OK, csData);
		Device.settle();
	}

	/** VigorInit on a new callback id; returns that id. */
	static int init(String f_strJson)
	{
		// A fresh id per call keeps answers to an earlier init out of sent().
		int nCallback = Device.nextCallback();
		AppActivity.functionCallFromLua("VigorInit", f_strJson, nCallback);
		// Returning does not mean Lua was answered: while a permission request is pending, the SDK
		// holds its answer until answer() is called.
		Device.settle();
		return nCallback;
	}

	/** Sets Lua's general callback to a new id and returns it (0 restores "not set"). */
	static int generalCallback()
	{
		int nCallback = Device.nextCallback();
		AppActivity.functionCallFromLua("setVigorGeneralCallback", "{}", nCallback);
		return nCallback;
	}

	static String event(String f_strName, String f_strParam) throws Exception
	{
		// The result is compared with the SDK's output as a whole string, so the key order used
		// here (Status, ONCALLBACK, param) must match what the SDK emits.
		return new JSONObject().put("Status", "setOnCallback").put("ONCALLBACK", f_strName).put("param", f_strParam).toString();
	}

	@Test
	public void vigorInitFetchesBothSettingsAndAnswersLuaOnce() throws Exception
	{
		Device.start();
		int nRequest = VigorServer.getRequests().size();
		int nLine = Cocos2dxLuaJavaBridge.g_listLines.size();

		int nCallback = init(INIT);

		List<String> listSent = sent(nCallback, nLine);
		// Exactly one answer per VigorInit, even though two settings are fetched.
		assertEquals(listSent.toString(), 1, listSent.size());
		JSONObject costrResult = new JSONObject(listSent.get(0));
		assertTrue(costrResult.getBoolean("res"));
		// The setting arrives as a JSON string nested inside the result, so it is parsed a second
		// time.
		JSONObject costrSetting = new JSONObject(costrResult.getString("data"));
		assertEquals("INFINITY", costrSetting.getString("ProductID"));
		assertEquals("100000000001", costrSetting.getString("SDK_ANDROID_SENDER_ID"));
		// After answering, the SDK releases the Lua callback.
		assertTrue(Device.linesFrom(nLine).contains("releaseLuaFunction " + nCallback));
		List<String> listRequest = Device.requests(nRequest, "");
		// A GET with no body is recorded as method, path and a trailing space.
		assertTrue(listRequest.toString(), listRequest.contains("GET /api/config/VIGORSDK/1.0.11 "));
		assertTrue(listRequest.toString(), listRequest.contains("GET /api/config/INFINITY/1.1.0 "));

		// Without an environment nothing starts.
		nRequest = VigorServer.getRequests().size();
		nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
		// Without SDK_environment the JSON read fails, the error reaches Lua with res false, and
		// no configuration is requested.
		nCallback = init("{}");
		assertEquals(Arrays.asList("{\"res\":false,\"ErrorCode\":\"error\",\"ErrorMessage\":\"org.json.JSONException: No value for SDK_environment\"}"),
				sent(nCallback, nLine));
		assertFalse(anyStartsWith(Device.requests(nRequest, ""), "GET /api/config/"));
	}

	@Test
	public void componentInitRegistersTheDevice() throws Exception
	{
		Device.start();
		int nRequest = VigorServer.getRequests().size();
		// Clearing the stored ID makes the SDK register the device again.
		General.g_strDeviceID = "";

		init(INIT);

		VigorInternal csInternal = VigorInternal.getInstance();
		assertTrue(csInternal.m_bInitialized);
		assertEquals(Arrays.asList(true, true, true), Arrays.asList(csInternal.m_rgbInitialized));
		String strDeviceID = Vigor.getDeviceID();
		// Round-tripping through UUID.fromString checks the canonical form; an upper-case ID would
		// fail, because toString writes lower case.
		assertEquals(strDeviceID, UUID.fromString(strDeviceID).toString());
		List<String> listRequest = Device.requests(nRequest, "");
		assertTrue(listRequest.toString(), anyStartsWith(listRequest, "POST /api/device {"));
		// Group membership is sent asynchronously, after the device is registered, so it is
		// awaited rather than read once.
		assertTrue(listRequest.toString(), awaitRequest(nRequest, "POST /api/devicegroup/INFINITY_PLAYER/member {\"DeviceID\":\"" + strDeviceID
				+ "\",\"GroupID\":\"INFINITY_PLAYER\"}", ""));
	}

	@Test
	public void pushTokenIsRegisteredOnceAndReportedToLua() throws Exception
	{
		Device.start();
		int nGeneral = generalCallback();
		try
		{
			int nRequest = VigorServer.getRequests().size();
			int nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
			init(INIT);
			// The token comes from SDK state after init; the test only checks that it is not
			// empty.
			String strToken = General.g_strRegID;
			assertFalse(General.isNullOrEmpty(strToken));
			assertEquals(Arrays.asList(event("VIGOR_GCM_REGID", strToken)), sent(nGeneral, nLine));
			// (The DeviceID it carries is whatever the device check, running at the same time, has set by then.)
			assertTrue(Device.requests(nRequest, "").toString(), awaitRequest(nRequest,
					"POST /api/push {\"ProductID\":\"INFINITY\",\"Platform\":\"ANDROID\",\"Token\":\"" + strToken + "\",\"DeviceID\":", "}"));
			// Once the server has taken it, the token is kept as registered.
			CommonResult<Object> csStored = new CommonResult<Object>();
			// Polls until the stored value equals this token, for at most 100 settles. If it never
			// does, the assertion below reports what was stored.
			for (int i = 0; i < 100 && !(VigorInternal.getInstance().getShareData("PushNotificationID", csStored) && strToken.equals(csStored.tResult)); i++)
				Device.settle();
			assertEquals(strToken, csStored.tResult);

			// The same token again: Lua hears of it, the server is not asked.
			nRequest = VigorServer.getRequests().size();
			nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
			init(INIT);
			assertEquals(Arrays.asList(event("VIGOR_GCM_REGID", strToken)), sent(nGeneral, nLine));
			assertFalse(anyStartsWith(Device.requests(nRequest, ""), "POST /api/push"));
			assertFalse(anyStartsWith(Device.requests(nRequest, ""), "PUT /api/push"));

			// A token other than the one registered is updated in place.
			VigorInternal.getInstance().ShareData("PushNotificationID", "an-earlier-token", new CommonResult<String>());
			nRequest = VigorServer.getRequests().size();
			init(INIT);
			// The path carries an ID the test cannot know, so only its start and the body at the
			// end are matched.
			assertTrue(Device.requests(nRequest, "").toString(), awaitRequest(nRequest, "PUT /api/push/INFINITY/",
					" {\"Platform\":\"ANDROID\",\"Token\":\"" + strToken + "\"}"));
		}
		finally
		{
			// Resetting to 0 keeps later tests from sending events to an id released here.
			AppActivity.functionCallFromLua("setVigorGeneralCallback", "{}", 0);
		}
	}

	@Test
	public void permissionAnswersResumeTheInitialize() throws Exception
	{
		AppActivity activity = Device.start();
		Application app = RuntimeEnvironment.getApplication();
		// Saved so the denial below does not leak into later tests.
		boolean bPhoneInfo = General.g_bPhoneInfoPermission;
		int nGeneral = generalCallback();
		try
		{
			// READ_PHONE_STATE refused: the SDK asks, and goes on whatever the player answers.
			shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
			int nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
			int nInit = init(INIT);
			ShadowActivity.PermissionsRequest csRequest = shadowOf(activity).getLastRequestedPermission();
			assertEquals(1030915790, csRequest.requestCode);
			assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE), Arrays.asList(csRequest.requestedPermissions));
			// Nothing reaches Lua yet, because init waits for the permission answer.
			assertEquals(Arrays.asList(), sent(nInit, nLine));

			// After a denial the SDK sends a general-channel event and then finishes init with res
			// true.
			answer(activity, 1030915790, Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_DENIED);
			assertTrue(sent(nGeneral, nLine).contains(event("VIGOR_NO_READ_PHONE_STATE_PERMISSION",
					"玩家未授予讀取手機狀態(PERMISSION_READ_PHONE_STATE)的權限，造成部分 Android 硬體裝置將無法被 SDK 存取。")));
			List<String> listSent = sent(nInit, nLine);
			assertEquals(listSent.toString(), 1, listSent.size());
			assertTrue(listSent.get(0), listSent.get(0).startsWith("{\"res\":true"));
			assertFalse(General.g_bPhoneInfoPermission);

			// Asked again on the next start, and granted.
			nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
			nInit = init(INIT);
			assertEquals(Arrays.asList(), sent(nInit, nLine));
			// The permission is granted before the answer, so a check against the system agrees
			// with the answer delivered.
			shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			assertEquals(1030915790, shadowOf(activity).getLastRequestedPermission().requestCode);
			answer(activity, 1030915790, Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
			listSent = sent(nInit, nLine);
			assertEquals(listSent.toString(), 1, listSent.size());
			assertTrue(listSent.get(0), listSent.get(0).startsWith("{\"res\":true"));
			assertTrue(General.g_bPhoneInfoPermission);
			// A grant sends no denial event.
			assertFalse(sent(nGeneral, nLine).toString().contains("VIGOR_NO_READ_PHONE_STATE_PERMISSION"));

			// An answer to a request the SDK never made changes nothing.
			nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
			// An unknown request code, even for a granted permission, produces no bridge line at
			// all.
			answer(activity, 4242, Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
			assertEquals(Arrays.asList(), Device.linesFrom(nLine));
		}
		finally
		{
			General.g_bPhoneInfoPermission = bPhoneInfo;
			AppActivity.functionCallFromLua("setVigorGeneralCallback", "{}", 0);
		}
	}

	@Test
	public void storageRefusedStillFinishesTheInitialize() throws Exception
	{
		AppActivity activity = Device.start();
		int nGeneral = generalCallback();
		try
		{
			// Without storage the SDK asks for it and holds the device check, push and payment until the answer.
			shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
			int nInit = init(INIT);
			ShadowActivity.PermissionsRequest csRequest = shadowOf(activity).getLastRequestedPermission();
			// Storage uses its own request code, distinct from READ_PHONE_STATE's.
			assertEquals(1030915793, csRequest.requestCode);
			assertEquals(Arrays.asList(), sent(nInit, nLine));

			answer(activity, 1030915793, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);
			assertTrue(sent(nGeneral, nLine).contains(event("VIGOR_NO_EXTERNAL_STORAGE_PERMISSION",
					"未授予使用外部儲存空間(PERMISSION_WRITE_EXTERNAL_STORAGE)的權限，將無法儲存裝置識別碼資訊。")));
			List<String> listSent = sent(nInit, nLine);
			assertEquals(listSent.toString(), 1, listSent.size());
			assertTrue(listSent.get(0), listSent.get(0).startsWith("{\"res\":true"));
			// Init completes even without storage.
			assertTrue(VigorInternal.getInstance().m_bInitialized);
		}
		finally
		{
			AppActivity.functionCallFromLua("setVigorGeneralCallback", "{}", 0);
		}
	}

	@Test
	public void anEmptyBackgroundColorIsRefusedAsASetting() throws Exception
	{
		Device.startInitialized();
		// The original color is saved so the finally block can put it back.
		String strColor = General.getBackgroundSetting("SDK_WEBVIEW_BACKGROUND_COLOR");
		CommonResult<String> csResult = new CommonResult<String>();
		General.g_costrBackgroundSetting.put("SDK_WEBVIEW_BACKGROUND_COLOR", "");
		try
		{
			// An empty value makes initializeSDKParameters fail with code "10", and the message
			// names the offending key.
			assertFalse(VigorInternal.getInstance().initializeSDKParameters(General.g_strGameProductID, csResult));
			assertEquals("10", csResult.ErrorCode);
			assertTrue(csResult.ErrorMessage, csResult.ErrorMessage.contains("SDK_WEBVIEW_BACKGROUND_COLOR"));
		}
		finally
		{
			General.g_costrBackgroundSetting.put("SDK_WEBVIEW_BACKGROUND_COLOR", strColor);
			// Runs the check again with the restored color, so the SDK's parameters match the
			// setting again for later tests.
			assertTrue(VigorInternal.getInstance().initializeSDKParameters(General.g_strGameProductID, new CommonResult<String>()));
		}
	}

	@Test
	public void theBackOfficeEnvironmentReplacesTheGamesOne() throws Exception
	{
		Device.start();
		int nRequest = VigorServer.getRequests().size();
		int nLine = Cocos2dxLuaJavaBridge.g_listLines.size();

		// The game says TEST; the back office holds SDK_VIGOR_ENVIRONMENT 1 (DEVELOP): both settings are fetched again under it.
		int nInit = init("{\"SDK_environment\":\"TEST\"}");

		assertTrue(sent(nInit, nLine).get(0).startsWith("{\"res\":true"));
		// The back office's environment replaces the one the game passed in.
		assertEquals("DEVELOP", General.g_strEnvironment);
		List<String> listRequest = Device.requests(nRequest, "");
		// Each configuration is fetched twice: once under TEST and again under DEVELOP.
		assertEquals(listRequest.toString(), 2, Collections.frequency(listRequest, "GET /api/config/VIGORSDK/1.0.11 "));
		assertEquals(listRequest.toString(), 2, Collections.frequency(listRequest, "GET /api/config/INFINITY/1.1.0 "));
	}

	@Test
	public void settingsFallBackWhenTheServerCannotBeAsked() throws Exception
	{
		Device.start();
		ConnectivityManager csManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo csNetwork = csManager.getActiveNetworkInfo();

		// Offline, with no setting stored yet: the bundled GameSetting.json.
		shadowOf(csManager).setActiveNetworkInfo(null);
		int nRequest = VigorServer.getRequests().size();
		int nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
		int nInit = init(INIT);
		// The network is restored right away; init has already settled offline.
		shadowOf(csManager).setActiveNetworkInfo(csNetwork);
		List<String> listSent = sent(nInit, nLine);
		assertEquals(listSent.toString(), 1, listSent.size());
		JSONObject costrSetting = new JSONObject(new JSONObject(listSent.get(0)).getString("data"));
		assertEquals("100000000001", costrSetting.getString("SDK_ANDROID_SENDER_ID"));
		// The bundled file has no ProductID, so its absence shows the server copy was not used.
		assertFalse(costrSetting.has("ProductID"));
		assertFalse(anyStartsWith(Device.requests(nRequest, ""), "GET /api/config/"));

		// Online once (the settings are stored), then the setting unit goes into maintenance: the stored ones.
		init(INIT);
		VigorServer.setMaintain("VIGOR_VERSION_CONTROLL", true);
		try
		{
			// Confirms that the SDK sees the maintenance before the test relies on it.
			assertTrue(General.checkWebUnitMaintain("VIGOR_VERSION_CONTROLL", new CommonResult<String>()));
			nRequest = VigorServer.getRequests().size();
			nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
			nInit = init(INIT);
			listSent = sent(nInit, nLine);
			assertEquals(listSent.toString(), 1, listSent.size());
			// The stored copy carries ProductID INFINITY, which the bundled one lacks.
			assertEquals("INFINITY", new JSONObject(new JSONObject(listSent.get(0)).getString("data")).getString("ProductID"));
			assertFalse(Device.requests(nRequest, "").toString(), anyStartsWith(Device.requests(nRequest, ""), "GET /api/config/"));
		}
		finally
		{
			VigorServer.setMaintain("VIGOR_VERSION_CONTROLL", false);
			// Clears the cached maintenance state so later tests ask afresh.
			Device.forgetMaintainStates();
		}
	}

	/** J09's stored IDs: a corrupt app file counts as none; an ID found only in the old external folder moves to the configured one. */
	@Test
	public void storedDeviceIDsSurviveCorruptAndOldFiles() throws Exception
	{
		Device.startInitialized();
		// The same file name is used in both the app folder and the external folders below.
		String strFile = "Develop_DeviceUniqueID.json";
		CommonResult<String> csWrite = new CommonResult<>();
		// A truncated JSON is written to the app folder, and building DeviceUniqueID must not
		// throw on it.
		assertTrue(General.writeFile(strFile, "{\"deviceID\":\"", null, csWrite));
		new DeviceUniqueID(false);

		String strSavedPath = General.g_strSaveDeviceStorageInstallationIDPath;
		String strSavedID = General.g_strDeviceStorageInstallationID;
		// External storage is mounted so the SDK can read the folders under its root.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File csRoot = Environment.getExternalStorageDirectory();
		String strID = UUID.randomUUID().toString();
		// The ID exists only in the ".igs.vigor" folder.
		assertTrue(General.writeFile(strFile, "{\"deviceStorageInstallationID\":\"" + strID + "\"}", new File(csRoot, ".igs.vigor").getPath(), csWrite));
		// The configured folder is a different one, so reaching it means the ID was moved.
		General.g_strSaveDeviceStorageInstallationIDPath = ".igs.vigor.tw";
		try
		{
			new DeviceUniqueID(true);
			ReadFileResult csRead = new ReadFileResult();
			// After construction, the ID is read back from the configured folder.
			assertTrue(General.readFile(strFile, new File(csRoot, ".igs.vigor.tw").getPath(), csRead));
			assertEquals(strID, new JSONObject(csRead.strResult).getString("deviceStorageInstallationID"));
		}
		finally
		{
			// Both globals are restored, since building DeviceUniqueID can overwrite the stored
			// ID.
			General.g_strSaveDeviceStorageInstallationIDPath = strSavedPath;
			General.g_strDeviceStorageInstallationID = strSavedID;
		}
	}
}
