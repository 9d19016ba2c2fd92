package com.fensaria.vigor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

import com.fensaria.stubserver.VigorServer;
import com.fensaria.vigorqrcode.QRCodeHelper;
import com.google.zxing.integration.android.IntentIntegrator;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Device;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static com.fensaria.vigor.Answer.map;
import static org.cocos2dx.lua.Device.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's other public API as an outside caller uses it (J61–J71, J77), and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class VigorApiTest
{
	/** What the SDK remembers of the web bank's maintenance is shared by all tests; each starts from none. */
	@Before
	public void forgetBankMaintenance() throws Exception
	{
		Device.forgetMaintainStates();
	}

	/** The player an outside caller names: this device, the game product, a user and a server. */
	private static Map<String, String> player(String f_strUserID)
	{
		return map("DeviceID", Vigor.getDeviceID(), "ProductID", General.g_strGameProductID, "ProductUserID", f_strUserID,
				"ProductServerID", "s1", "Language", "zh-tw");
	}

	/** Registers a Lua handle for the SDK's general channel, as Lua's setVigorGeneralCallback does; returns it. */
	private static int generalChannel()
	{
		int nHandle = Device.nextCallback();
		AppActivity.functionCallFromLua("setVigorGeneralCallback", "{}", nHandle);
		return nHandle;
	}

	// J61: the item list is refused when the vendor differs from the one the SDK was initialized with (VIGOR here)
	@Test
	public void itemListRefusesOtherVendor() throws Exception
	{
		Device.startInitialized();
		Answer csAnswer = new Answer();
		Vigor.getItemList(General.VENDER.GAMETOWER, map("GameServerGroupNO", "3", "PlatformNo", "1", "TransOptionNo", "5", "MemberNo", "42",
				"PrizeIDs", "100", "AppVersion", "1.1.0"), csAnswer);
		String strHeard = csAnswer.one();
		assertTrue(strHeard, strHeard.startsWith("error:10:[Vigor - getItemList]發生異常，初始化時帶入的廠商與取得品項帶入的廠商不同"));
	}

	// J62: GT web payment with a malformed Amount is refused on the PAYMENT error channel
	@Test
	public void gametowerPaymentRefusesMalformedAmount() throws Exception
	{
		Device.startInitialized();
		int nHandle = generalChannel();
		int nFrom = org.cocos2dx.lib.Cocos2dxLuaJavaBridge.g_listLines.size();
		assertFalse(Vigor.openPayment(General.VENDER.GAMETOWER, map("LoginCode", "LC1", "GameServerGroupNo", "3", "TransOptionNo", "5",
				"PrizeIDs", "100", "CurrencyID", "TWD", "Amount", "abc", "Point", "1500")));
		Device.settle();
		List<String> listLines = Device.linesFrom(nFrom);
		assertEquals(listLines.toString(), 1, listLines.size());
		String strLine = listLines.get(0);
		assertTrue(strLine, strLine.startsWith("callLuaFunctionWithString " + nHandle + " {\"Status\":\"PAYMENT\",\"ErrorCode\":\"10\""));
		assertTrue(strLine, strLine.contains("\"ErrorMessage\":\"[Vigor - openPayment(gametower)] 帶入的 Amount 格式錯誤\""));

		// Initialized for VIGOR, the SDK holds no GTW payment component (none left by a GTW test either): the GTW request is refused with 10.
		VigorInternal.getInstance().m_csGTW_Payment = null;
		CommonResult<String> csError = new CommonResult<String>();
		assertFalse(VigorInternal.getInstance().openPayment_GTW("LC1", 3, 5, "G1", "100", "TWD", 30, 100, csError));
		assertEquals("10", csError.ErrorCode);
	}

	// J63: the area's messages come from the server as the array's elements; an empty area is refused
	@Test
	public void customizeMessageOfArea() throws Exception
	{
		Device.startInitialized();
		Answer csAnswer = new Answer();
		Vigor.getCustomizeMessage("tw", csAnswer);
		String strHeard = csAnswer.one();
		assertTrue(strHeard, strHeard.startsWith("success:{") && strHeard.endsWith("}"));
		assertTrue(strHeard, strHeard.contains("\"MessageID\":\"1\"") && strHeard.contains("},{\"MessageID\":\"2\""));
		assertFalse(strHeard, strHeard.contains("\"MessageID\":\"3\""));
		Answer csEmpty = new Answer();
		Vigor.getCustomizeMessage("", csEmpty);
		assertEquals("error:10:f_strAreaID 不得為空", csEmpty.one());

		// A reply that is not JSON (here a web page) still answers the caller, with code 11.
		String strUrl = General.g_strCustomizeMessageUrl;
		General.g_strCustomizeMessageUrl = strUrl.replace("/api/message/{ProductID}/", "/web/store/");
		try
		{
			Answer csPage = new Answer();
			Vigor.getCustomizeMessage("tw", csPage);
			String strPage = csPage.one();
			assertTrue(strPage, strPage.startsWith("error:11:"));
		}
		finally
		{
			General.g_strCustomizeMessageUrl = strUrl;
		}
	}

	// J64: the back-office setting of a version is fetched anew and becomes the SDK's setting; an empty version is refused
	@Test
	public void vigorGameSettingFetch() throws Exception
	{
		Device.startInitialized();
		int nFrom = VigorServer.getRequests().size();
		Answer csAnswer = new Answer();
		Vigor.getVigorGameSetting("INFINITY", "1.1.0", csAnswer);
		String strHeard = csAnswer.one();
		assertEquals("success:" + General.g_costrBackgroundSetting, strHeard);
		assertTrue(strHeard, strHeard.contains("\"SDK_LOGIN_ENABLE\":\"1\""));
		assertEquals(1, requests(nFrom, "GET /api/config/INFINITY/1.1.0").size());
		Answer csEmpty = new Answer();
		Vigor.getVigorGameSetting("INFINITY", "", csEmpty);
		assertEquals("error:10:[Vigor.getVigorGameSetting] 呼叫 getVigorGameSetting 帶入的 Version 為空", csEmpty.one());
	}

	// J65: the scanner starts; its result comes back through the activity as the scanned text, or as a cancel
	@Test
	public void qrCodeScan() throws Exception
	{
		AppActivity csActivity = Device.startInitialized();
		Answer csAnswer = new Answer();
		assertTrue(Vigor.OpenQRCodeScanner(csActivity, "掃描付款碼", csAnswer));
		ShadowActivity.IntentForResult csScan = shadowOf(csActivity).getNextStartedActivityForResult();
		assertEquals(1030915795, csScan.requestCode);
		assertEquals("掃描付款碼", csScan.intent.getStringExtra("PROMPT_MESSAGE"));
		shadowOf(csActivity).receiveResult(csScan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "REQ123"));
		assertEquals("success:REQ123", csAnswer.one());

		Answer csCancel = new Answer();
		assertTrue(Vigor.OpenQRCodeScanner(csActivity, null, csCancel));
		shadowOf(csActivity).receiveResult(shadowOf(csActivity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertEquals("cancel", csCancel.one());
	}

	// J66: the web-payment login reaches the server with the scanned request id; a user id with other characters is refused
	@Test
	public void webPaymentLogin() throws Exception
	{
		Device.startInitialized();
		int nFrom = VigorServer.getRequests().size();
		Answer csAnswer = new Answer();
		Vigor.WebPaymentLogin("REQ7", player("player7"), csAnswer);
		assertEquals("success", csAnswer.one());
		assertTrue(requests(nFrom, "POST /api/webpayment/login ").get(0).contains("REQUEST_ID=REQ7"));
		Answer csBad = new Answer();
		Vigor.WebPaymentLogin("REQ8", player("u-1"), csBad);
		assertEquals("error:10:[Vigor - WebPaymentScanLogin] 帶入的 ProductUserID 為非英數混合。", csBad.one());
	}

	// J67: a one-time password comes back once the product user is recorded
	@Test
	public void oneTimePassword() throws Exception
	{
		Device.startInitialized();
		int nFrom = VigorServer.getRequests().size();
		Answer csAnswer = new Answer();
		Vigor.getOneTimePassword(player("player8"), csAnswer);
		String strHeard = csAnswer.one();
		assertTrue(strHeard, strHeard.matches("success:\\d{6}"));
		assertEquals(1, requests(nFrom, "POST /api/productuser ").size());
		assertEquals(1, requests(nFrom, "POST /api/otp ").size());
	}

	// J67: while the device unit is in maintenance, as found now and as remembered, the password answers 12 and sends nothing
	@Test
	public void oneTimePasswordDuringDeviceMaintenance() throws Exception
	{
		Device.startInitialized();
		Device.forgetMaintainStates();
		VigorServer.setMaintain(General.g_strMaintain_Device, true);
		try
		{
			int nFrom = VigorServer.getRequests().size();
			for (int i = 0; i < 2; i++)
			{
				Answer csAnswer = new Answer();
				Vigor.getOneTimePassword(player("player11"), csAnswer);
				assertEquals("error:12:[Vigor - getOneTimePassword] 目前 server 維護中", csAnswer.one());
			}
			assertTrue(requests(nFrom, "POST /api/productuser ").isEmpty());
		}
		finally
		{
			VigorServer.setMaintain(General.g_strMaintain_Device, false);
			Device.forgetMaintainStates();
		}
	}

	// J68: the speed test downloads the test file and reports the speed it also keeps
	@Test
	public void networkSpeedTest() throws Exception
	{
		Device.startInitialized();
		Answer csAnswer = new Answer();
		Vigor.testNetworkSpeed(csAnswer);
		float fSpeed = Float.parseFloat(csAnswer.one().substring("complete:".length()));
		assertTrue(fSpeed > 0);
		assertEquals(fSpeed, General.g_fNetworkSpeed, 0f);
	}

	// J69: a new main activity gets its own WebView and payment component; null is ignored
	@Test
	public void setMainActivity() throws Exception
	{
		AppActivity csActivity = Device.startInitialized();
		Activity csOther = Robolectric.buildActivity(Activity.class).setup().get();
		Object csPayment = VigorInternal.getInstance().m_csSDK_Payment;
		Object csWebView = VigorInternal.getInstance().getWebView();
		try
		{
			Vigor.setMainActivity(csOther);
			Device.settle();
			assertSame(csOther, General.getMainActivity());
			assertNotSame(csWebView, VigorInternal.getInstance().getWebView());
			assertNotSame(csPayment, VigorInternal.getInstance().m_csSDK_Payment);
			Vigor.setMainActivity(null);
			assertSame(csOther, General.getMainActivity());
		}
		finally
		{
			Vigor.setMainActivity(csActivity);
			Device.settle();
		}
	}

	// J70: the getters
	@Test
	public void getters() throws Exception
	{
		Device.startInitialized();
		assertEquals("1.0.11", Vigor.getVigorSDKVersion());
		assertFalse(General.isNullOrEmpty(Vigor.getFacebookSDKVersion()));
		String strDeviceID = Vigor.getDeviceID();
		assertTrue(strDeviceID, General.isUUID(strDeviceID));
		assertTrue("the SDK enrolled the device the server created", requests(0, "POST /api/devicegroup/").toString().contains(strDeviceID));
		assertNotNull(Vigor.getFacebookHelper());
		assertSame(Vigor.getFacebookHelper(), Vigor.getFacebookHelper());
		assertNotNull(Vigor.getLineHelper());
	}

	// J71: the TLS probe tells the player it failed when its host cannot be reached (kept on this machine: the proxy refuses)
	@Test
	public void tlsProbeReportsFailure() throws Exception
	{
		Device.startInitialized();
		ServerSocket csClosed = new ServerSocket(0);
		int nPort = csClosed.getLocalPort();
		csClosed.close();
		String[] rgstrKey = { "https.proxyHost", "https.proxyPort" };
		String[] rgstrSaved = { System.getProperty(rgstrKey[0]), System.getProperty(rgstrKey[1]) };
		System.setProperty(rgstrKey[0], "127.0.0.1");
		System.setProperty(rgstrKey[1], String.valueOf(nPort));
		try
		{
			Vigor.TestTLS();
			Device.settle();
		}
		finally
		{
			for (int i = 0; i < rgstrKey.length; i++)
			{
				if (rgstrSaved[i] == null)
					System.clearProperty(rgstrKey[i]);
				else
					System.setProperty(rgstrKey[i], rgstrSaved[i]);
			}
		}
		AlertDialog csDialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("TLS", shadowOf(csDialog).getTitle().toString());
		assertEquals("失敗", shadowOf(csDialog).getMessage().toString());
	}

	/** A page of the SDK's server, found from the settings as the SDK finds it: over the pinned https, or over plain http. */
	private static String serverPage(boolean f_bSecure)
	{
		CommonResult<String> csDomain = new CommonResult<>();
		General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, csDomain);
		return f_bSecure ? General.g_strOauthUrl.replace(".{ServerDomain}", csDomain.tResult).replace("/authorize", "/callback")
				: General.g_strDownloadUrl.replace("/web/speedtest", "/gt/oauth/callback");
	}

	// The SDK's connections (X1's transport): a GET hands over the whole page, over https and plain http; a timeout is told once and leaves no error behind
	@Test
	public void connectionAnswersEachRequestWithItsOwnResult() throws Exception
	{
		Device.startInitialized();
		List<String> listHeard = new ArrayList<>();
		HttpsURLConnect csSecure = new HttpsURLConnect(5000, 500);
		csSecure.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
		csSecure.setConnectSynchronize(true);
		HttpsURLConnect.IHttpsUrlRequestCallback csHear = (eResult, nStatus, strData, strError) -> listHeard.add(eResult + " " + nStatus + " " + (strData != null ? strData : strError));
		csSecure.Get(serverPage(true), null, csHear);
		csSecure.Get(serverPage(false), null, csHear);
		HttpURLConnect csPlain = new HttpURLConnect(5000, 5000);
		csPlain.setIsThreadJoin(true);
		csPlain.Get(serverPage(false), null, (eResult, nStatus, strData, strError) -> listHeard.add(eResult + " " + nStatus + " " + strData));
		for (String strHeard : listHeard)
			assertTrue(strHeard, strHeard.startsWith("SUCCESS 200 <!DOCTYPE html><html>") && strHeard.endsWith("</body></html>"));
		listHeard.clear();
		String strHost = "https://" + InetAddress.getLoopbackAddress().getHostAddress() + ":";
		try (ServerSocket csSilent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			csSecure.Get(strHost + csSilent.getLocalPort() + "/", null, csHear);
		}
		ServerSocket csClosed = new ServerSocket(0);
		csClosed.close();
		csSecure.Get(strHost + csClosed.getLocalPort() + "/", null, csHear);
		assertEquals(listHeard.toString(), 2, listHeard.size());
		assertTrue(listHeard.get(0), listHeard.get(0).startsWith("ERROR 0 發生 SocketTimeoutException"));
		assertTrue(listHeard.get(1), listHeard.get(1).startsWith("ERROR 0 發生 IOException :java.net.ConnectException"));
	}

	// The SDK's connections run one request at a time: a second request before the first has finished (here from its callback) is refused to its own caller
	@Test
	public void connectionRefusesASecondRequestWhileTheFirstRuns() throws Exception
	{
		Device.startInitialized();
		List<String> listHeard = new ArrayList<>();
		HttpsURLConnect csSecure = new HttpsURLConnect(5000, 5000);
		csSecure.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
		csSecure.setConnectSynchronize(true);
		csSecure.Get(serverPage(true), null, (eResult, nStatus, strData, strError) -> csSecure.PostForm(serverPage(true), null, "a=1",
				(eSecond, nSecond, strSecond, strSecondError) -> listHeard.add(eSecond + " " + strSecondError)));
		HttpURLConnect csPlain = new HttpURLConnect(5000, 5000);
		csPlain.setIsThreadJoin(true);
		csPlain.Get(serverPage(false), null, (eResult, nStatus, strData, strError) -> csPlain.PostForm(serverPage(false), "", null, new HashMap<>(),
				(eSecond, nSecond, strSecond, strSecondError) -> listHeard.add(eSecond + " " + strSecondError)));
		assertEquals(Collections.nCopies(2, "ERROR 元件正在運行中，請等待上個結果後再使用"), listHeard);
	}

	// J77: QRCodeHelper starts the scanner with the caller's request code and the default prompt; a null activity is refused; no main activity, no context
	@Test
	public void qrCodeHelperDirect() throws Exception
	{
		AppActivity csActivity = Device.startInitialized();
		int nSavedCode = IntentIntegrator.REQUEST_CODE;
		try
		{
			Answer csAnswer = new Answer();
			assertTrue(QRCodeHelper.OpenQRCodeSCanner(csActivity, "", 4242, csAnswer));
			ShadowActivity.IntentForResult csScan = shadowOf(csActivity).getNextStartedActivityForResult();
			assertEquals(4242, csScan.requestCode);
			assertEquals("請將 QRCode 中心點對準紅線", csScan.intent.getStringExtra("PROMPT_MESSAGE"));
			assertFalse(QRCodeHelper.OpenQRCodeSCanner(null, "", 4242, csAnswer));
			assertEquals("error:10:[QRCodeHelper.OpenQRCodeSCanner] 帶入的 Activity 為空", csAnswer.one());
			General.g_csMainActivity = null;
			assertNull(QRCodeHelper.getContext());
		}
		finally
		{
			General.g_csMainActivity = csActivity;
			IntentIntegrator.REQUEST_CODE = nSavedCode;
		}
	}

	// General's server requests: offline they fail with 13 before sending; a server refusal passes the server's code on
	@Test
	public void serverRequestErrorCodes() throws Exception
	{
		AppActivity csActivity = Device.startInitialized();
		ConnectivityManager csConnectivity = (ConnectivityManager) csActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo csNetwork = csConnectivity.getActiveNetworkInfo();
		int nFrom = VigorServer.getRequests().size();
		Answer csOffline = new Answer();
		shadowOf(csConnectivity).setActiveNetworkInfo(null);
		try
		{
			Vigor.getOneTimePassword(player("player9"), csOffline);
			Device.settle();
		}
		finally
		{
			shadowOf(csConnectivity).setActiveNetworkInfo(csNetwork);
		}
		assertEquals("error:13:[Vigor - getOneTimePassword] - [General - SetProductUserInfo] 無網路狀態。", csOffline.one());
		assertTrue(requests(nFrom, "POST /api/productuser ").isEmpty());

		Map<String, String> mapStranger = player("player9");
		mapStranger.put("DeviceID", UUID.randomUUID().toString());
		Answer csRefused = new Answer();
		Vigor.getOneTimePassword(mapStranger, csRefused);
		String strHeard = csRefused.one();
		assertTrue(strHeard, strHeard.startsWith("error:1002004:[Vigor - getOneTimePassword] - [General - SetProductUserInfo]"));
		assertTrue(requests(nFrom, "POST /api/otp ").isEmpty());
	}

	// The maintenance gate: while the web bank is in maintenance, web-payment login answers 12 and sends nothing
	@Test
	public void webPaymentLoginDuringMaintenance() throws Exception
	{
		Device.startInitialized();
		Device.forgetMaintainStates();
		VigorServer.setMaintain(General.g_strMaintain_Bank, true);
		try
		{
			int nFrom = VigorServer.getRequests().size();
			Answer csAnswer = new Answer();
			Vigor.WebPaymentLogin("REQ9", player("player10"), csAnswer);
			assertEquals("error:12:[Vigor - WebPaymentScanLogin] 網頁版儲值維修中", csAnswer.one());
			assertTrue(requests(nFrom, "POST /api/webpayment/login").isEmpty());
		}
		finally
		{
			VigorServer.setMaintain(General.g_strMaintain_Bank, false);
			Device.forgetMaintainStates();
		}
	}

	// The crypto helpers: bad input fails with a parameter error, SHA256 needs no key, and a failed decryption names no key or data
	@Test
	public void cryptoHelpersRefuseBadInput() throws Exception
	{
		CommonResult<String> csResult = new CommonResult<>();
		assertFalse(EncryptionTool.getEncryptionCode(General.ENCRYPTION_TYPE.HMACSHA256, "", "GET\n/api/config", csResult));
		assertEquals(ErrorCodeList.Common.PARAMETER_ERROR, csResult.ErrorCode);
		assertFalse(EncryptionTool.getEncryptionCode(General.ENCRYPTION_TYPE.HMACSHA256, "key", "GET\n/api/config", null));
		csResult = new CommonResult<>();
		assertTrue(EncryptionTool.getEncryptionCode(General.ENCRYPTION_TYPE.SHA256, null, "abc", csResult));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", csResult.tResult);
		assertNull(csResult.ErrorCode);

		csResult = new CommonResult<>();
		assertFalse(DecryptionTool.getDecryptionCode(General.DECRYPTION_TYPE.RSA_PRIVATEKEY, "cHVibGlj", "cHJpdmF0ZQ==", "not base64!", null, csResult));
		assertFalse(csResult.ErrorMessage, csResult.ErrorMessage.contains("cHJpdmF0ZQ==") || csResult.ErrorMessage.contains("not base64!"));
	}

	// NetworkMonitor: Wi-Fi is the active network, not a radio that is on; on Wi-Fi a log past its limit with no server domain is kept
	@Test
	public void wifiMeansTheActiveNetwork() throws Exception
	{
		AppActivity csActivity = Device.startInitialized();
		ConnectivityManager csConnectivity = (ConnectivityManager) csActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo csNetwork = csConnectivity.getActiveNetworkInfo();
		assertEquals(ConnectivityManager.TYPE_MOBILE, csNetwork.getType());
		assertTrue(((WifiManager) csActivity.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled());
		assertFalse(NetworkMonitor.isConnectWifi());

		String strEnvironment = General.g_strEnvironment;
		shadowOf(csConnectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		try
		{
			assertTrue(NetworkMonitor.isConnectWifi());
			General.g_strEnvironment = "NOWHERE";
			for (int i = 0; i <= General.g_nWarnLoggerCount; i++)
				LoggerManager.inputLogger(new LoggerMessage("warning " + i, null), General.LOGGER_TYPE.WARN, "10");
			assertTrue(LoggerManager.readLogger(General.LOGGER_TYPE.WARN).toString().contains("warning " + General.g_nWarnLoggerCount));
		}
		finally
		{
			General.g_strEnvironment = strEnvironment;
			shadowOf(csConnectivity).setActiveNetworkInfo(csNetwork);
		}
	}

	// NetworkMonitor.pingURL asks the https address it is given (here a host that never answers: a timeout)
	@Test
	public void pingReachesTheHttpsHost() throws Exception
	{
		Device.startInitialized();
		try (ServerSocket csHost = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
		{
			csHost.setSoTimeout(2000);
			assertEquals(106003, NetworkMonitor.pingURL("https://127.0.0.1:" + csHost.getLocalPort() + "/", 1));
			csHost.accept().close();
		}
	}
}
