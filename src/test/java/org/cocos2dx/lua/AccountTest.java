package org.cocos2dx.lua;

import com.facebook.login.LoginManager;
import com.fensaria.stubserver.VigorServer;
import com.fensaria.vigor.General;
import com.fensaria.vigor.Vigor;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Account and social jobs through Lua (J15-J19): recording the player, the game's own Facebook
 * login, its token, link sharing and clearing login data.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest
{
	private static final String FB_USER = "facebook.user";

	/** Calls functionCallFromLua as the engine does; returns the return value, then the Lua lines the call caused. */
	static List<String> lua(String f_strName, String f_strJson, int f_nCallback)
	{
		int nFrom = Cocos2dxLuaJavaBridge.g_listLines.size();
		List<String> listResult = new ArrayList<>();
		listResult.add(AppActivity.functionCallFromLua(f_strName, f_strJson, f_nCallback));
		Device.settle();
		listResult.addAll(Device.linesFrom(nFrom));
		return listResult;
	}

	static String sent(int f_nCallback, String f_strJson)
	{
		return "callLuaFunctionWithString " + f_nCallback + " " + f_strJson;
	}

	static String released(int f_nCallback)
	{
		return "releaseLuaFunction " + f_nCallback;
	}

	// J15: the player's id and server reach the server under the registered device id; Lua gets OK("").
	@Test
	public void setProductUserInfoRecordsThePlayer() throws Exception
	{
		Device.startInitialized();
		String strDeviceID = Vigor.getDeviceID();
		assertFalse("VigorInit registers a device id", strDeviceID.isEmpty());
		int nFrom = VigorServer.getRequests().size();
		int nCb = Device.nextCallback();

		assertEquals(Arrays.asList("", sent(nCb, "{\"res\":true,\"data\":\"\"}"), released(nCb)),
				lua("setProductUserInfo", "{\"UID\":\"u123\",\"serverID\":\"s1\"}", nCb));
		assertEquals(Arrays.asList("POST /api/productuser {\"DEVICE_ID\":\"" + strDeviceID
				+ "\",\"PRODUCT_ID\":\"INFINITY\",\"PRODUCT_USER_ID\":\"u123\",\"PRODUCT_SERVER_ID\":\"s1\"}"), Device.requests(nFrom, "POST /api/productuser "));
	}

	// J15 rules: no device id yet, a non-alphanumeric UID and a missing key each fail at once and reach no server.
	@Test
	public void setProductUserInfoRejectsBadInput() throws Exception
	{
		Device.startInitialized();
		int nFrom = VigorServer.getRequests().size();

		int nCb = Device.nextCallback();
		assertEquals(Arrays.asList("", sent(nCb, "{\"res\":false,\"ErrorCode\":\"10\",\"ErrorMessage\":\"[Vigor - SetProductUserInfo] 帶入的 ProductUserID 為非英數混合。\"}"),
				released(nCb)), lua("setProductUserInfo", "{\"UID\":\"u_123\",\"serverID\":\"s1\"}", nCb));

		nCb = Device.nextCallback();
		assertEquals(Arrays.asList("", sent(nCb, "{\"res\":false,\"ErrorCode\":\"\",\"ErrorMessage\":\"setProductUserInfo:org.json.JSONException: No value for serverID\"}"),
				released(nCb)), lua("setProductUserInfo", "{\"UID\":\"u123\"}", nCb));

		String strDeviceID = General.g_strDeviceID;
		General.g_strDeviceID = "";
		try
		{
			nCb = Device.nextCallback();
			assertEquals(Arrays.asList("", sent(nCb, "{\"res\":false,\"ErrorCode\":\"10\",\"ErrorMessage\":\"[Vigor - SetProductUserInfo] 帶入的 DeviceID 為空。\"}"),
					released(nCb)), lua("setProductUserInfo", "{\"UID\":\"u123\",\"serverID\":\"s1\"}", nCb));
		}
		finally
		{
			General.g_strDeviceID = strDeviceID;
		}
		assertEquals(new ArrayList<String>(), Device.requests(nFrom, "POST /api/productuser "));
	}

	// J15 maintenance: once the SDK knows the device unit is down, it answers 12 without asking the server.
	@Test
	public void setProductUserInfoDuringMaintenanceFailsWithoutRequest() throws Exception
	{
		Device.startInitialized();
		VigorServer.setMaintain("VIGOR_DEVICE", true);
		try
		{
			// The first call learns of the maintenance from the server; the SDK tells its maintenance listener.
			Device.call("setProductUserInfo", "{\"UID\":\"u123\",\"serverID\":\"s1\"}");

			int nSecond = Device.nextCallback();
			int nFrom = VigorServer.getRequests().size();
			assertEquals(Arrays.asList("", sent(nSecond, "{\"res\":false,\"ErrorCode\":\"12\",\"ErrorMessage\":\"[Vigor - SetProductUserInfo] 目前 server 維護中\"}"),
					released(nSecond)), lua("setProductUserInfo", "{\"UID\":\"u123\",\"serverID\":\"s1\"}", nSecond));
			assertEquals(new ArrayList<String>(), Device.requests(nFrom, "POST /api/productuser "));
		}
		finally
		{
			VigorServer.setMaintain("VIGOR_DEVICE", false);
			Device.forgetMaintainStates();
		}
	}

	// J16: after VigorInit, the game's own login gives Lua the Facebook user id; without a user it is cancelled.
	@Test
	public void facebookLoginGivesUserIdOrCancel() throws Exception
	{
		Device.startInitialized();
		System.setProperty(FB_USER, "fb1001");
		try
		{
			int nCb = Device.nextCallback();
			assertEquals(Arrays.asList("", sent(nCb, "{\"res\":true,\"data\":\"fb1001\"}"), released(nCb)), lua("facebookLogin", "{}", nCb));
		}
		finally
		{
			System.clearProperty(FB_USER);
		}
		int nCb = Device.nextCallback();
		assertEquals(Arrays.asList("", sent(nCb, "{\"res\":false,\"ErrorCode\":\"cancel\",\"ErrorMessage\":\"cancel\"}"), released(nCb)),
				lua("facebookLogin", "{}", nCb));
		LoginManager.getInstance().logOut();
	}

	// J17: no signed-in user gives FAIL("","") and ""; after a login the token is both returned and sent.
	@Test
	public void getFacebookAccessTokenFollowsTheLogin() throws Exception
	{
		Device.startInitialized();
		LoginManager.getInstance().logOut();
		int nCb = Device.nextCallback();
		assertEquals(Arrays.asList("", sent(nCb, "{\"res\":false,\"ErrorCode\":\"\",\"ErrorMessage\":\"\"}"), released(nCb)),
				lua("getFacebookAccessToken", "{}", nCb));

		System.setProperty(FB_USER, "fb1002");
		try
		{
			Device.call("facebookLogin", "{}");
		}
		finally
		{
			System.clearProperty(FB_USER);
		}
		nCb = Device.nextCallback();
		List<String> listResult = lua("getFacebookAccessToken", "{}", nCb);
		String strToken = listResult.get(0);
		assertFalse(strToken.isEmpty());
		assertEquals(Arrays.asList(strToken, sent(nCb, "{\"res\":true,\"data\":\"" + strToken + "\"}"), released(nCb)), listResult);
		LoginManager.getInstance().logOut();
	}

	// J18: share results go to the kept fbShareLinkCallback (not released): success, then cancel without a user.
	@Test
	public void shareToFacebookReportsOnKeptHandle() throws Exception
	{
		Device.start();
		String strLink = "{\"contentUrl\":\"https://example.com/event\",\"quote\":\"Join me!\"}";
		System.setProperty(FB_USER, "fb1003");
		try
		{
			int nCb = Device.nextCallback();
			assertEquals(Arrays.asList("", sent(nCb, "{\"res\":true,\"data\":\"success\"}")), lua("shareToFacebook", strLink, nCb));
		}
		finally
		{
			System.clearProperty(FB_USER);
		}
		int nCb = Device.nextCallback();
		assertEquals(Arrays.asList("", sent(nCb, "{\"res\":false,\"ErrorCode\":\"cancel\",\"ErrorMessage\":\"cancel\"}")),
				lua("shareToFacebook", "{\"contentUrl\":\"\",\"quote\":\"\"}", nCb));
	}

	// J18 rule: both keys are required; a missing quote fails on the call's own handle and shows no dialog.
	@Test
	public void shareToFacebookWithoutQuoteFails() throws Exception
	{
		Device.start();
		System.setProperty(FB_USER, "fb1003");
		try
		{
			int nCb = Device.nextCallback();
			assertEquals(Arrays.asList("", sent(nCb, "{\"res\":false,\"ErrorCode\":\"shareToFacebook\",\"ErrorMessage\":\"get JSONObject failed!!\\norg.json.JSONException: No value for quote\"}"),
					released(nCb)), lua("shareToFacebook", "{\"contentUrl\":\"https://example.com/event\"}", nCb));
		}
		finally
		{
			System.clearProperty(FB_USER);
		}
	}

	// J19: clearing login data returns "" and sends Lua nothing.
	@Test
	public void cleanLoginDataAnswersNothing() throws Exception
	{
		Device.start();
		assertEquals(Arrays.asList(""), lua("cleanLoginData", "{}", Device.nextCallback()));
	}
}
