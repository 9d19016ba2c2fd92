// Stand-in for the SDK's servers (the Vigor and GTW web APIs and the pages the SDK WebView opens): one HTTPS server on 127.0.0.1, state kept in memory for the run.
package com.fensaria.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The SDK's back office on this machine. It listens on every port the bundled
 * src/main/assets/VigorSetting.json names in VIGOR_SERVER_DOMAIN and GTW_SERVER_DOMAIN (HTTPS, with the key pair
 * of vigor_server.p12, whose certificate ships as assets/vigor_server.cer), and over plain HTTP on the port of an
 * http:// TEST_SPEED_URL, which NetworkMonitor reads with the JVM's default trust. The settings of each product are
 * the data files config_&lt;ProductID&gt;.json beside this class. Every answer is computed from the request and the
 * state kept since the start; JSON answers are one line, {"ResultCode":"1","Result":...} on success.
 */
public class VigorServer implements HttpHandler
{
	/** 伺服器成功代碼 */
	private static final String SUCCESS = "1";
	/** 訂單狀態: 交易中止 / 交易進行中 / 交易完成 */
	private static final String ORDER_STOP_TRANSACTION = "1004010";
	private static final String ORDER_TRANS_PROCESSING = "1004011";
	private static final String ORDER_TRANS_COMPLETE = "1004012";
	private static final String DATA_FOLDER = "stubs/com/fensaria/stubserver";
	private static final String SETTING_FILE = "src/main/assets/VigorSetting.json";
	private static final char[] KEYSTORE_PASSWORD = "vigorserver".toCharArray();

	private static VigorServer g_csInstance;

	private final List<String> m_listRequest = Collections.synchronizedList(new ArrayList<String>());
	private final SecureRandom m_csRandom = new SecureRandom();
	private int m_nSequence;

	// 後台資料: ProductID -> config_<ProductID>.json
	private final Map<String, JSONObject> m_mapConfig = new LinkedHashMap<>();
	// 執行期間的狀態
	private final Map<String, String> m_mapMaintain = new LinkedHashMap<>();
	private final Map<String, JSONObject> m_mapDevice = new LinkedHashMap<>();
	private final Map<String, JSONObject> m_mapDeviceGroup = new LinkedHashMap<>();
	private final Map<String, JSONObject> m_mapPushToken = new LinkedHashMap<>();
	private final Map<String, JSONObject> m_mapOrder = new LinkedHashMap<>();
	private final Map<String, String> m_mapProductUser = new LinkedHashMap<>();
	private final Map<String, String> m_mapOneTimePassword = new LinkedHashMap<>();
	private final Map<String, JSONObject> m_mapMember = new LinkedHashMap<>();
	private final Map<String, String> m_mapLoginCode = new LinkedHashMap<>();
	private final Map<String, String> m_mapOauthCode = new LinkedHashMap<>();
	private final Map<String, String> m_mapAccessToken = new LinkedHashMap<>();
	private final List<JSONObject> m_listLoginID = new ArrayList<>();
	private final List<JSONObject> m_listLog = new ArrayList<>();
	private final List<JSONObject> m_listWebPaymentLogin = new ArrayList<>();
	private final List<JSONObject> m_listBugReport = new ArrayList<>();

	// 目前處理中的請求 (handle 為 synchronized)
	private HttpExchange m_csExchange;
	private String m_strMethod;
	private List<String> m_listPathValue;
	private Map<String, String> m_mapParam;
	private JSONObject m_costrBody;
	private boolean m_bReplied;

	/**
	 * Starts the server once and returns it; later calls return the running one.
	 */
	public static synchronized VigorServer start()
	{
		if (g_csInstance == null)
		{
			try
			{
				VigorServer csServer = new VigorServer();
				csServer.listen();
				g_csInstance = csServer;
			}
			catch (Exception e)
			{
				throw new IllegalStateException("VigorServer start failed: " + e, e);
			}
		}
		return g_csInstance;
	}

	/**
	 * Puts a maintenance unit (a MAINTAIN_* value of the SDK setting, e.g. "VIGOR_BANK") into or out of maintenance.
	 */
	public static void setMaintain(String f_strUnitID, boolean f_bMaintain)
	{
		VigorServer csServer = start();
		synchronized (csServer)
		{
			if (f_bMaintain)
				csServer.m_mapMaintain.put(f_strUnitID, f_strUnitID + " 維護中，請稍後再試。");
			else
				csServer.m_mapMaintain.remove(f_strUnitID);
		}
	}

	/**
	 * The requests received so far, one "METHOD path[?query] body" record each.
	 */
	public static List<String> getRequests()
	{
		VigorServer csServer = start();
		synchronized (csServer.m_listRequest)
		{
			return new ArrayList<>(csServer.m_listRequest);
		}
	}

	private VigorServer() throws IOException, JSONException
	{
		File[] rgcsFile = dataFile("").listFiles();
		if (rgcsFile != null)
		{
			for (File csFile : rgcsFile)
			{
				String strName = csFile.getName();
				if (strName.startsWith("config_") && strName.endsWith(".json"))
				{
					JSONObject costrConfig = new JSONObject(new String(Files.readAllBytes(csFile.toPath()), StandardCharsets.UTF_8));
					m_mapConfig.put(costrConfig.getString("ProductID"), costrConfig);
				}
			}
		}
	}

	private static File dataFile(String f_strName)
	{
		return new File(new File(System.getProperty("user.dir"), DATA_FOLDER), f_strName);
	}

	private void listen() throws Exception
	{
		JSONObject costrSetting = new JSONObject(new String(Files.readAllBytes(new File(System.getProperty("user.dir"), SETTING_FILE).toPath()),
				StandardCharsets.UTF_8));
		List<Integer> listPort = new ArrayList<>();
		for (String strKey : new String[] { "VIGOR_SERVER_DOMAIN", "GTW_SERVER_DOMAIN" })
		{
			JSONObject costrDomain = costrSetting.getJSONObject(strKey);
			for (Iterator<String> it = costrDomain.keys(); it.hasNext();)
			{
				// The SDK turns "https://127.0.0.1.{ServerDomain}/..." into "https://127.0.0.1:18443/..." for a domain ":18443".
				String strDomain = costrDomain.getString(it.next());
				int nPort = strDomain.startsWith(":") ? Integer.parseInt(strDomain.substring(1)) : 443;
				if (!listPort.contains(nPort))
					listPort.add(nPort);
			}
		}

		KeyStore csKeyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(dataFile("vigor_server.p12")))
		{
			csKeyStore.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory csKeyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		csKeyManagerFactory.init(csKeyStore, KEYSTORE_PASSWORD);
		SSLContext csSSLContext = SSLContext.getInstance("TLS");
		csSSLContext.init(csKeyManagerFactory.getKeyManagers(), null, null);

		for (int nPort : listPort)
		{
			HttpsServer csServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", nPort), 0);
			csServer.setHttpsConfigurator(new HttpsConfigurator(csSSLContext));
			addServer(csServer);
		}

		JSONObject costrSDK = m_mapConfig.get("VIGORSDK");
		String strSpeedUrl = costrSDK == null ? "" : costrSDK.getJSONObject("Parameters").optString("TEST_SPEED_URL");
		if (strSpeedUrl.startsWith("http://"))
			addServer(HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(strSpeedUrl).getPort()), 0));
	}

	private void addServer(HttpServer f_csServer)
	{
		f_csServer.createContext("/", this);
		f_csServer.setExecutor(Executors.newCachedThreadPool());
		f_csServer.start();
	}

	@Override
	public synchronized void handle(HttpExchange f_csExchange) throws IOException
	{
		m_csExchange = f_csExchange;
		m_strMethod = f_csExchange.getRequestMethod();
		m_bReplied = false;
		URI csUri = f_csExchange.getRequestURI();
		String strPath = csUri.getRawPath();
		String strBody = new String(readAll(f_csExchange.getRequestBody()), StandardCharsets.UTF_8);
		m_listRequest.add(m_strMethod + " " + strPath + (csUri.getRawQuery() == null ? "" : "?" + csUri.getRawQuery()) + " " + strBody);

		try
		{
			m_mapParam = parseForm(csUri.getRawQuery());
			m_costrBody = new JSONObject();
			String strContentType = f_csExchange.getRequestHeaders().getFirst("Content-Type");
			if (strContentType != null && strContentType.contains("json"))
				m_costrBody = new JSONObject(strBody);
			else
				m_mapParam.putAll(parseForm(strBody));
			dispatch(strPath);
		}
		catch (JSONException e)
		{
			if (!m_bReplied)
				fail("1001003", "資料格式錯誤:" + e.getMessage());
		}
		catch (Exception e)
		{
			if (!m_bReplied)
				error(500, "1009002", "伺服器系統異常:" + e);
		}
		finally
		{
			f_csExchange.close();
		}
	}

	private void dispatch(String f_strPath) throws Exception
	{
		if (route("GET", f_strPath, "/api/config/*/*", "MAINTAIN_VERSION_CONTROLL")) getConfig();
		else if (route("GET", f_strPath, "/api/ip", "MAINTAIN_DEVICE")) getIP();
		else if (route("GET", f_strPath, "/api/maintain", null)) checkWebUnitMaintain();
		else if (route("POST", f_strPath, "/api/device", "MAINTAIN_DEVICE")) createDeviceID();
		else if (route("GET", f_strPath, "/api/device/lost", "MAINTAIN_DEVICE")) lostDeviceID();
		else if (route("POST", f_strPath, "/api/device/*/info", "MAINTAIN_DEVICE")) addDeviceInfoRecord();
		else if (route("PUT", f_strPath, "/api/device/*/product/*/country", "MAINTAIN_DEVICE")) updateCountryCode();
		else if (route("POST", f_strPath, "/api/device/*/lastusetime", "MAINTAIN_DEVICE")) deviceLastUseTime();
		else if (route("POST", f_strPath, "/api/devicegroup", "MAINTAIN_DEVICE")) createDeviceGroup();
		else if (route("POST", f_strPath, "/api/devicegroup/*/member", "MAINTAIN_DEVICE")) createDeviceGroupMember();
		else if (route("POST", f_strPath, "/api/push", "MAINTAIN_PUSH_NOTIFICATION")) sendPushNotificationToken();
		else if (route("PUT", f_strPath, "/api/push/*/*", "MAINTAIN_PUSH_NOTIFICATION")) updatePushNotificationToken();
		else if (route("GET", f_strPath, "/api/message/*/*", "MAINTAIN_CUSTOMIZE_MESSAGE")) getCustomizeMessage();
		else if (route("POST", f_strPath, "/api/log", null)) sendLog();
		else if (route("POST", f_strPath, "/api/order/quick", "MAINTAIN_IN_APP_PURCHASE")) quicklyPurchase();
		else if (route("POST", f_strPath, "/api/order/purchase", "MAINTAIN_IN_APP_PURCHASE")) sendPurchaseInfo();
		else if (route("POST", f_strPath, "/api/order/state", "MAINTAIN_IN_APP_PURCHASE")) getOrderState();
		else if (route("POST", f_strPath, "/api/webpayment/login", "MAINTAIN_BANK")) webPaymentLogin();
		else if (route("POST", f_strPath, "/api/productuser", "MAINTAIN_DEVICE")) setProductUserInfo();
		else if (route("POST", f_strPath, "/api/otp", "MAINTAIN_DEVICE")) getOneTimePassword();
		else if (route("POST", f_strPath, "/api/loginid", "MAINTAIN_DEVICE")) recordLoginID();
		else if (route("POST", f_strPath, "/gt/member/facebook", "MAINTAIN_GT_MEMBER")) facebookMember();
		else if (route("POST", f_strPath, "/gt/member/guest", "MAINTAIN_GT_MEMBER")) guestLogin();
		else if (route("GET", f_strPath, "/gt/oauth/authorize", null)) oauthAuthorizePage();
		else if (route("GET", f_strPath, "/gt/oauth/grant", null)) oauthGrant();
		else if (route("GET", f_strPath, "/gt/oauth/callback", null)) oauthCallbackPage();
		else if (route("GET", f_strPath, "/gt/oauth/token", "MAINTAIN_GT_MEMBER")) oauthToken();
		else if (route("POST", f_strPath, "/gt/userdata", null)) userData();
		else if (route("GET", f_strPath, "/gtw/itemlist", "MAINTAIN_GT_BANK")) gtwItemList();
		else if (route("GET", f_strPath, "/gtw/login", null)) gtwLoginPage();
		else if (route("GET", f_strPath, "/gtw/store", null)) gtwStorePage();
		else if (route("POST", f_strPath, "/gtw/purchase", "MAINTAIN_GT_BANK")) gtwSendPurchaseInfo();
		else if (route("POST", f_strPath, "/gtw/purchase/page", null)) gtwPurchaseResultPage();
		else if (route("GET", f_strPath, "/web/store/*", null)) storePage();
		else if (route("POST", f_strPath, "/web/bugreport", null)) bugReportPage();
		else if (route("POST", f_strPath, "/web/bugreport/send", null)) bugReportSendPage();
		else if (route("GET", f_strPath, "/web/speedtest", null)) speedTest();
		else if (!m_bReplied)
			error(404, "1009001", "WebApi Is Not Exist:" + f_strPath);
	}

	/**
	 * True when the path matches the pattern ("*" = one segment, kept in m_listPathValue), the method is right and the
	 * maintenance unit named by the SDK setting key is not in maintenance; the two refusals are answered here.
	 */
	private boolean route(String f_strMethod, String f_strPath, String f_strPattern, String f_strMaintainKey) throws Exception
	{
		if (m_bReplied)
			return false;
		String[] rgstrPath = f_strPath.split("/", -1);
		String[] rgstrPattern = f_strPattern.split("/", -1);
		if (rgstrPath.length != rgstrPattern.length)
			return false;
		List<String> listValue = new ArrayList<>();
		for (int nIndex = 0; nIndex < rgstrPattern.length; nIndex++)
		{
			if (rgstrPattern[nIndex].equals("*"))
				listValue.add(decode(rgstrPath[nIndex]));
			else if (!rgstrPattern[nIndex].equals(rgstrPath[nIndex]))
				return false;
		}
		m_listPathValue = listValue;
		if (!f_strMethod.equalsIgnoreCase(m_strMethod))
		{
			error(405, "1009004", "HttpMethodNotAllowed:" + m_strMethod);
			return false;
		}
		String strUnitID = f_strMaintainKey == null ? null : sdkSetting(f_strMaintainKey);
		if (strUnitID != null && m_mapMaintain.containsKey(strUnitID))
		{
			sendJson(200, new JSONObject().put("ResultCode", "1009003").put("Result", m_mapMaintain.get(strUnitID)));
			return false;
		}
		return true;
	}

	// ---------------------------------------------------------------- 設定、IP、維護

	private void getConfig() throws Exception
	{
		JSONObject costrConfig = m_mapConfig.get(m_listPathValue.get(0));
		if (costrConfig == null)
		{
			fail("1003001", "Vigor 查無商品資料:" + m_listPathValue.get(0));
			return;
		}
		if (!costrConfig.getString("Version").equals(m_listPathValue.get(1)))
		{
			fail("1003002", "Vigor 查無商品版本資料:" + m_listPathValue.get(1));
			return;
		}
		JSONArray costrParameters = new JSONArray();
		JSONObject costrValues = costrConfig.getJSONObject("Parameters");
		for (Iterator<String> it = costrValues.keys(); it.hasNext();)
		{
			String strID = it.next();
			costrParameters.put(new JSONObject().put("ID", strID).put("Value", costrValues.getString(strID)));
		}
		success(new JSONObject().put("ProductID", costrConfig.getString("ProductID")).put("Version", costrConfig.getString("Version"))
				.put("Parameters", costrParameters));
	}

	private void getIP() throws Exception
	{
		success(new JSONObject().put("ipv4", m_csExchange.getRemoteAddress().getAddress().getHostAddress()));
	}

	private void checkWebUnitMaintain() throws Exception
	{
		String strUnitID = param("UnitID");
		if (strUnitID.isEmpty())
			fail("1001001", "必要資料遺失:UnitID");
		else if (m_mapMaintain.containsKey(strUnitID))
			sendJson(200, new JSONObject().put("ResultCode", "1009003").put("Result", m_mapMaintain.get(strUnitID)));
		else
			success(new JSONObject().put("UnitID", strUnitID));
	}

	// ---------------------------------------------------------------- 裝置識別碼

	private void createDeviceID() throws Exception
	{
		if (missing(m_costrBody, "DeviceStorageInstallationID", "AppStorageInstallationID", "ProductID") || unknownProduct(json("ProductID")))
			return;
		String strDeviceID = UUID.randomUUID().toString();
		JSONObject costrDevice = new JSONObject().put("deviceID", strDeviceID)
				.put("appStorageInstallationID", json("AppStorageInstallationID"))
				.put("deviceStorageInstallationID", json("DeviceStorageInstallationID"))
				.put("AdvertisingID", json("AdvertisingID")).put("ProductID", json("ProductID"))
				.put("performPlatformID", json("performPlatformID")).put("deviceInfo", m_costrBody.opt("deviceInfo"))
				.put("CreateTime", now());
		m_mapDevice.put(strDeviceID, costrDevice);
		success(deviceIDs(costrDevice));
	}

	private void lostDeviceID() throws Exception
	{
		// The device sends the IDs it still holds; any one of them finds its record.
		JSONObject costrFound = m_mapDevice.get(param("DeviceID"));
		for (JSONObject costrDevice : m_mapDevice.values())
		{
			if (costrFound == null && (sameID(costrDevice.optString("appStorageInstallationID"), param("AppStorageInstallationID"))
					|| sameID(costrDevice.optString("deviceStorageInstallationID"), param("DeviceStorageInstallationID"))))
				costrFound = costrDevice;
		}
		if (costrFound == null)
		{
			fail("1002004", "DeviceID 查無建立資料");
			return;
		}
		if (!param("ADID").isEmpty())
			costrFound.put("AdvertisingID", param("ADID"));
		success(deviceIDs(costrFound));
	}

	private void addDeviceInfoRecord() throws Exception
	{
		JSONObject costrDevice = knownDevice(m_listPathValue.get(0));
		if (costrDevice == null)
			return;
		costrDevice.put("deviceInfo", m_costrBody.opt("deviceInfo")).put("DeviceInfoRecordTime", now());
		success(new JSONObject().put("DeviceID", m_listPathValue.get(0)).put("DeviceInfoRecordTime", now()));
	}

	private void updateCountryCode() throws Exception
	{
		if (missing(m_costrBody, "CountryCode"))
			return;
		JSONObject costrDevice = knownDevice(m_listPathValue.get(0));
		if (costrDevice == null)
			return;
		costrDevice.put("CountryCode", json("CountryCode"));
		success(new JSONObject().put("DeviceID", m_listPathValue.get(0)).put("ProductID", m_listPathValue.get(1)).put("CountryCode", json("CountryCode")));
	}

	private void deviceLastUseTime() throws Exception
	{
		JSONObject costrDevice = knownDevice(m_listPathValue.get(0));
		if (costrDevice == null)
			return;
		costrDevice.put("LastUseTime", now());
		success(new JSONObject().put("DeviceID", m_listPathValue.get(0)).put("LastUseTime", costrDevice.getString("LastUseTime")));
	}

	private void createDeviceGroup() throws Exception
	{
		if (missing(m_costrBody, "ID", "Name"))
			return;
		JSONObject costrGroup = m_mapDeviceGroup.get(json("ID"));
		if (costrGroup == null)
		{
			costrGroup = new JSONObject().put("ID", json("ID")).put("Name", json("Name")).put("Members", new JSONArray());
			m_mapDeviceGroup.put(json("ID"), costrGroup);
		}
		success(new JSONObject().put("ID", costrGroup.getString("ID")).put("Name", costrGroup.getString("Name")));
	}

	private void createDeviceGroupMember() throws Exception
	{
		JSONObject costrGroup = m_mapDeviceGroup.get(m_listPathValue.get(0));
		if (costrGroup == null)
		{
			fail("1001002", "必要資料異常:群組 " + m_listPathValue.get(0) + " 不存在");
			return;
		}
		if (knownDevice(json("DeviceID")) == null)
			return;
		JSONArray costrMembers = costrGroup.getJSONArray("Members");
		if (!costrMembers.toString().contains(JSONObject.quote(json("DeviceID"))))
			costrMembers.put(json("DeviceID"));
		success(new JSONObject().put("GroupID", m_listPathValue.get(0)).put("DeviceID", json("DeviceID")));
	}

	// ---------------------------------------------------------------- 推播、自定義訊息、Log

	private void sendPushNotificationToken() throws Exception
	{
		if (missing(m_costrBody, "ProductID", "Platform", "Token", "DeviceID") || knownDevice(json("DeviceID")) == null)
			return;
		success(savePushToken(json("ProductID"), json("DeviceID")));
	}

	private void updatePushNotificationToken() throws Exception
	{
		if (missing(m_costrBody, "Platform", "Token") || knownDevice(m_listPathValue.get(1)) == null)
			return;
		success(savePushToken(m_listPathValue.get(0), m_listPathValue.get(1)));
	}

	private JSONObject savePushToken(String f_strProductID, String f_strDeviceID) throws JSONException
	{
		JSONObject costrToken = new JSONObject().put("ProductID", f_strProductID).put("DeviceID", f_strDeviceID)
				.put("Platform", json("Platform")).put("Token", json("Token")).put("UpdateTime", now());
		m_mapPushToken.put(f_strProductID + "|" + f_strDeviceID, costrToken);
		return costrToken;
	}

	private void getCustomizeMessage() throws Exception
	{
		if (unknownProduct(m_listPathValue.get(0)))
			return;
		JSONObject costrMessages = m_mapConfig.get(m_listPathValue.get(0)).optJSONObject("CustomizeMessages");
		JSONArray costrArea = costrMessages == null ? null : costrMessages.optJSONArray(m_listPathValue.get(1).toUpperCase());
		success(costrArea == null ? new JSONArray() : costrArea);
	}

	private void sendLog() throws Exception
	{
		if (missing(m_costrBody, "Kind", "Content"))
			return;
		JSONArray costrEntries = new JSONArray(json("Content"));
		m_listLog.add(new JSONObject().put("Kind", json("Kind")).put("Content", costrEntries).put("ReceiveTime", now()));
		success(new JSONObject().put("Kind", json("Kind")).put("Count", costrEntries.length()));
	}

	// ---------------------------------------------------------------- 儲值訂單

	private void quicklyPurchase() throws Exception
	{
		if (missing(m_costrBody, "DEVICE_ID", "PRODUCT_ID", "PRODUCT_SERVER_ID", "PRODUCT_USER_ID", "PURCHASE_OPTION_ID", "PAYMENT_PLATFORM_ID")
				|| knownDevice(json("DEVICE_ID")) == null || unknownProduct(json("PRODUCT_ID")))
			return;
		if (!json("PAYMENT_PLATFORM_ID").equals("GOOGLE_PLAY"))
		{
			fail("1004002", "Vigor 平台不支援:" + json("PAYMENT_PLATFORM_ID"));
			return;
		}
		JSONObject costrItem = m_mapConfig.get(json("PRODUCT_ID")).getJSONObject("Items").optJSONObject(json("PURCHASE_OPTION_ID"));
		if (costrItem == null)
		{
			fail("1004004", "BANK 中查無此商品:" + json("PURCHASE_OPTION_ID"));
			return;
		}
		JSONObject costrOrder = newOrder("SDK", json("PURCHASE_OPTION_ID"), costrItem);
		for (String strKey : new String[] { "DEVICE_ID", "PRODUCT_ID", "PRODUCT_SERVER_ID", "PRODUCT_USER_ID", "PAYMENT_PLATFORM_ID", "IP" })
			costrOrder.put(strKey, json(strKey));
		success(new JSONObject().put("ORDER_ID", costrOrder.getString("ORDER_ID")).put("PURCHASE_ITEM_CODE", costrOrder.getString("PURCHASE_ITEM_CODE"))
				.put("PURCHASE_OPTION_ID", costrOrder.getString("PURCHASE_OPTION_ID")));
	}

	private JSONObject newOrder(String f_strPrefix, String f_strPurchaseOptionID, JSONObject f_costrItem) throws JSONException
	{
		String strOrderID = f_strPrefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", ++m_nSequence);
		JSONObject costrOrder = new JSONObject().put("ORDER_ID", strOrderID).put("PURCHASE_OPTION_ID", f_strPurchaseOptionID)
				.put("PURCHASE_ITEM_CODE", f_costrItem.getString("ItemCode")).put("CURRENCY_ID", f_costrItem.getString("CurrencyID"))
				.put("SELLING_PRICE", f_costrItem.getString("SellingPrice")).put("STATE", ORDER_TRANS_PROCESSING).put("CreateTime", now());
		m_mapOrder.put(strOrderID, costrOrder);
		return costrOrder;
	}

	private void sendPurchaseInfo() throws Exception
	{
		if (missing(m_costrBody, "ORDER_ID", "TRANSACTION_INFO"))
			return;
		JSONObject costrOrder = m_mapOrder.get(json("ORDER_ID"));
		if (costrOrder == null)
		{
			fail("1004003", "Vigor 無此交易資料:" + json("ORDER_ID"));
			return;
		}
		JSONObject costrTransaction = new JSONObject(json("TRANSACTION_INFO"));
		String strState = costrOrder.getString("STATE");
		if (strState.equals(ORDER_TRANS_COMPLETE) && costrOrder.optString("PAYMENT_PROGRAM_ID").equals(json("PAYMENT_PROGRAM_ID")))
		{
			// The same receipt sent again (a resend after a failed consume) gets the same answer.
			success(new JSONObject().put("ORDER_ID", json("ORDER_ID")).put("RESULT_CODE", ORDER_TRANS_COMPLETE));
		}
		else if (!strState.equals(ORDER_TRANS_PROCESSING))
		{
			fail(strState, "訂單 " + json("ORDER_ID") + " 已不在交易進行中 (" + strState + ")");
		}
		else if (!costrTransaction.optString("productId").equals(costrOrder.getString("PURCHASE_ITEM_CODE"))
				|| !costrTransaction.optString("developerPayload").equals(json("ORDER_ID")))
		{
			// A receipt that does not belong to the order stops its transaction; the game may then force-consume it.
			costrOrder.put("STATE", ORDER_STOP_TRANSACTION).put("TRANSACTION_INFO", json("TRANSACTION_INFO"));
			fail(ORDER_STOP_TRANSACTION, "交易中止:收據的商品 " + costrTransaction.optString("productId") + " 或 payload 與訂單 " + json("ORDER_ID") + " 不符");
		}
		else
		{
			costrOrder.put("STATE", ORDER_TRANS_COMPLETE).put("TRANSACTION_INFO", json("TRANSACTION_INFO"))
					.put("TRANSACTION_SIGNATURE", json("TRANSACTION_SIGNATURE")).put("PAYMENT_PROGRAM_ID", json("PAYMENT_PROGRAM_ID"));
			success(new JSONObject().put("ORDER_ID", json("ORDER_ID")).put("RESULT_CODE", ORDER_TRANS_COMPLETE));
		}
	}

	private void getOrderState() throws Exception
	{
		if (missing(m_costrBody, "ORDER_ID"))
			return;
		JSONObject costrOrder = m_mapOrder.get(json("ORDER_ID"));
		if (costrOrder == null)
			fail("1004003", "Vigor 無此交易資料:" + json("ORDER_ID"));
		else
			success(new JSONObject().put("ORDER_ID", json("ORDER_ID")).put("RESULT_CODE", costrOrder.getString("STATE")));
	}

	private void webPaymentLogin() throws Exception
	{
		if (param("REQUEST_ID").isEmpty() || param("DEVICE_INFO").isEmpty())
		{
			fail("1001001", "必要資料遺失:REQUEST_ID, DEVICE_INFO");
			return;
		}
		JSONObject costrDeviceInfo = new JSONObject(param("DEVICE_INFO"));
		if (!m_mapProductUser.containsKey(productUserKey(costrDeviceInfo)))
		{
			fail("1001002", "必要資料異常:尚未設定此產品使用者");
			return;
		}
		m_listWebPaymentLogin.add(new JSONObject().put("REQUEST_ID", param("REQUEST_ID")).put("DEVICE_INFO", costrDeviceInfo).put("LoginTime", now()));
		success(new JSONObject().put("REQUEST_ID", param("REQUEST_ID")));
	}

	// ---------------------------------------------------------------- 產品使用者、一次性密碼、登入紀錄

	private void setProductUserInfo() throws Exception
	{
		if (missing(m_costrBody, "DEVICE_ID", "PRODUCT_ID", "PRODUCT_USER_ID", "PRODUCT_SERVER_ID") || knownDevice(json("DEVICE_ID")) == null)
			return;
		String strKey = productUserKey(m_costrBody);
		StringBuilder strCode = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-256").digest(strKey.getBytes(StandardCharsets.UTF_8)))
			strCode.append(String.format("%02x", b));
		m_mapProductUser.put(strKey, strCode.substring(0, 16));
		success(m_mapProductUser.get(strKey));
	}

	private void getOneTimePassword() throws Exception
	{
		if (missing(m_costrBody, "DEVICE_ID", "PRODUCT_ID", "PRODUCT_USER_ID", "PRODUCT_SERVER_ID"))
			return;
		String strKey = productUserKey(m_costrBody);
		if (!m_mapProductUser.containsKey(strKey))
		{
			fail("1001002", "必要資料異常:尚未設定此產品使用者");
			return;
		}
		m_mapOneTimePassword.put(strKey, String.format("%06d", m_csRandom.nextInt(1000000)));
		success(new JSONObject().put("OneTimePassword", m_mapOneTimePassword.get(strKey)));
	}

	private static String productUserKey(JSONObject f_costrData)
	{
		return f_costrData.optString("DEVICE_ID") + "|" + f_costrData.optString("PRODUCT_ID") + "|" + f_costrData.optString("PRODUCT_USER_ID") + "|"
				+ f_costrData.optString("PRODUCT_SERVER_ID");
	}

	private void recordLoginID() throws Exception
	{
		if (missing(m_costrBody, "LOGIN_TYPE", "DEVICE_ID", "PRODUCT_ID"))
			return;
		m_listLoginID.add(new JSONObject().put("LOGIN_TYPE", json("LOGIN_TYPE")).put("DEVICE_ID", json("DEVICE_ID")).put("PRODUCT_ID", json("PRODUCT_ID"))
				.put("RecordTime", now()));
		success(new JSONObject());
	}

	// ---------------------------------------------------------------- GT 會員

	private void facebookMember() throws Exception
	{
		if (missing(m_costrBody, "FB_USER_ID", "FB_APP_ID", "FB_TOKEN", "PRODUCT_ID"))
			return;
		success(new JSONObject().put("loginCode", newLoginCode(member("FACEBOOK:" + json("FB_USER_ID")))));
	}

	private void guestLogin() throws Exception
	{
		if (missing(m_costrBody, "ProductID", "DeviceID"))
			return;
		success(new JSONObject().put("loginCode", newLoginCode(member("GUEST:" + json("DeviceID")))));
	}

	/** 會員編號; an account seen for the first time becomes a new member */
	private String member(String f_strAccount) throws JSONException
	{
		for (Map.Entry<String, JSONObject> entry : m_mapMember.entrySet())
		{
			if (entry.getValue().getString("Account").equals(f_strAccount))
				return entry.getKey();
		}
		int nMemberNo = m_mapMember.size() + 1;
		String strMemberNo = String.valueOf(nMemberNo);
		m_mapMember.put(strMemberNo, new JSONObject().put("MemberNo", strMemberNo).put("UserID", String.format("GT%08d", nMemberNo)).put("Account", f_strAccount));
		return strMemberNo;
	}

	private String newLoginCode(String f_strMemberNo)
	{
		String strLoginCode = newToken();
		m_mapLoginCode.put(strLoginCode, f_strMemberNo);
		return strLoginCode;
	}

	private String newToken()
	{
		return UUID.randomUUID().toString().replace("-", "");
	}

	private void oauthAuthorizePage() throws Exception
	{
		if (param("redirect_uri").isEmpty() || param("state").isEmpty())
		{
			sendHtml(page("GT 登入", "<p>缺少 redirect_uri 或 state。</p>", null));
			return;
		}
		String strHidden = "<input type=\"hidden\" name=\"redirect_uri\" value=\"" + html(param("redirect_uri")) + "\">"
				+ "<input type=\"hidden\" name=\"state\" value=\"" + html(param("state")) + "\">";
		sendHtml(page("GT 登入", "<form action=\"/gt/oauth/grant\" method=\"get\">" + strHidden
				+ "<p>帳號 <input name=\"account\"></p><p><button type=\"submit\">登入</button></p></form>"
				+ "<p><a href=\"" + html(withQuery(param("redirect_uri"), "error=access_denied&state=" + encode(param("state")))) + "\">取消</a></p>", null));
	}

	private void oauthGrant() throws Exception
	{
		String strRedirect = param("redirect_uri");
		if (param("account").isEmpty())
		{
			redirect(withQuery(strRedirect, "error=invalid_request&state=" + encode(param("state"))));
			return;
		}
		String strCode = newToken();
		m_mapOauthCode.put(strCode, member("GT:" + param("account")));
		redirect(withQuery(strRedirect, "code=" + encode(strCode) + "&state=" + encode(param("state"))));
	}

	private void oauthCallbackPage() throws Exception
	{
		sendHtml(page("GT 登入", param("error").isEmpty() ? "<p>登入完成。</p>" : "<p>登入失敗:" + html(param("error")) + "</p>", null));
	}

	private void oauthToken() throws Exception
	{
		String strMemberNo = m_mapOauthCode.remove(param("code"));
		if (strMemberNo == null)
		{
			fail("1001002", "必要資料異常:無效的授權碼");
			return;
		}
		String strAccessToken = newToken();
		m_mapAccessToken.put(strAccessToken, strMemberNo);
		success(new JSONObject().put("access_token", strAccessToken).put("token_type", "bearer"));
	}

	private void userData() throws Exception
	{
		String strMemberNo = m_mapAccessToken.get(param("access_token"));
		if (strMemberNo == null)
		{
			sendJson(401, new JSONObject().put("error", "invalid_token").put("error_description", "access_token 無效"));
			return;
		}
		JSONObject costrUser = new JSONObject();
		for (String strField : param("fields").split(","))
		{
			if (strField.trim().equals("user_id"))
				costrUser.put("user_id", m_mapMember.get(strMemberNo).getString("UserID"));
			else if (strField.trim().equals("user_login_token"))
				costrUser.put("user_login_token", newLoginCode(strMemberNo));
		}
		sendJson(200, costrUser);
	}

	// ---------------------------------------------------------------- GTW 先品項後管道

	private void gtwItemList() throws Exception
	{
		JSONArray costrItems = new JSONArray();
		for (String strPrizeID : param("q_strPrizeIDs").split(","))
		{
			JSONObject costrItem = findItem(strPrizeID.trim());
			if (costrItem != null)
				costrItems.put(new JSONObject().put("PrizeID", strPrizeID.trim()).put("ItemCode", costrItem.getString("ItemCode"))
						.put("Name", costrItem.getString("Name")).put("CurrencyID", costrItem.getString("CurrencyID"))
						.put("SellingPrice", costrItem.getString("SellingPrice")).put("GameServerGroupNo", param("q_nGameServerGroupNo"))
						.put("TransOptionNo", param("q_nTransOptionNo")));
		}
		success(costrItems);
	}

	private void gtwLoginPage() throws Exception
	{
		if (!m_mapLoginCode.containsKey(param("LoginCode")))
			sendHtml(page("GT 儲值", "<p>登入失敗。</p>", "GTW_VigorWebView.GTLoginFailed(" + JSONObject.quote("LoginCode 無效") + ");"));
		else if (param("re").isEmpty())
			sendHtml(page("GT 儲值", "<p>缺少 re。</p><button onclick=\"GTW_VigorWebView.BackToGame()\">返回遊戲</button>", null));
		else
			redirect(withQuery(param("re"), "q_strLoginCode=" + encode(param("LoginCode"))));
	}

	private void gtwStorePage() throws Exception
	{
		String strMemberNo = m_mapLoginCode.get(param("q_strLoginCode"));
		if (strMemberNo == null)
		{
			sendHtml(page("GT 儲值", "<p>登入失敗。</p>", "GTW_VigorWebView.GTLoginFailed(" + JSONObject.quote("LoginCode 無效") + ");"));
			return;
		}
		StringBuilder strBody = new StringBuilder("<p id=\"status\"></p>");
		StringBuilder strScript = new StringBuilder();
		for (String strPrizeID : param("q_strPrizeIDs").split(","))
		{
			JSONObject costrItem = findItem(strPrizeID.trim());
			if (costrItem == null)
				continue;
			JSONObject costrOrder = newOrder("GTW", strPrizeID.trim(), costrItem).put("MemberNo", strMemberNo).put("LoginCode", param("q_strLoginCode"));
			String strOrderID = costrOrder.getString("ORDER_ID");
			JSONObject costrPay = new JSONObject().put("PAYMENT_PLATFORM_ID", "GOOGLE_PLAY").put("GTW_ORDER_ID", strOrderID)
					.put("PURCHASE_OPTION_ID", strPrizeID.trim()).put("PRODUCT_ID", costrItem.getString("ItemCode"))
					.put("CURRENCY_ID", costrItem.getString("CurrencyID")).put("SELLING_PRICE", costrItem.getString("SellingPrice"));
			String strSmsMessage = "BUY " + strPrizeID.trim() + " " + strOrderID;
			JSONObject costrSms = new JSONObject().put("PAYMENT_PLATFORM_ID", "SMS").put("GTW_ORDER_ID", strOrderID).put("PURCHASE_OPTION_ID", strPrizeID.trim())
					.put("SMS_ADDRESS", costrItem.getString("SmsAddress")).put("SMS_MESSAGE", strSmsMessage);
			strScript.append("function pay_").append(strOrderID).append("(){GTW_VigorWebView.Payment(").append(JSONObject.quote(costrPay.toString()))
					.append(");}\nfunction sms_").append(strOrderID).append("(){GTW_VigorWebView.Payment(").append(JSONObject.quote(costrSms.toString()))
					.append(");location.href=").append(JSONObject.quote("sms:" + costrItem.getString("SmsAddress") + "?body=" + encode(strSmsMessage)))
					.append(";}\n");
			strBody.append("<p>").append(html(costrItem.getString("Name"))).append(" ").append(html(costrItem.getString("CurrencyID"))).append(" ")
					.append(html(costrItem.getString("SellingPrice"))).append(" <button onclick=\"pay_").append(strOrderID)
					.append("()\">Google Play</button> <button onclick=\"sms_").append(strOrderID).append("()\">SMS</button></p>");
		}
		strBody.append("<button onclick=\"GTW_VigorWebView.BackToGame()\">返回遊戲</button>");
		sendHtml(page("GT 儲值", strBody.toString(), strScript + "GTW_VigorWebView.WebTimerStop();\n" + statusFunctions()));
	}

	private void gtwSendPurchaseInfo() throws Exception
	{
		Object objResult = completeGtwOrder();
		if (objResult instanceof JSONObject)
			success(new JSONObject().put("GTW_ORDER_ID", ((JSONObject) objResult).getString("ORDER_ID")).put("RESULT_CODE", ORDER_TRANS_COMPLETE));
		else
			fail((String) objResult, "GTW 交易失敗 (" + objResult + ")");
	}

	private void gtwPurchaseResultPage() throws Exception
	{
		Object objResult = completeGtwOrder();
		String strScript;
		if (objResult instanceof JSONObject)
			strScript = "GTW_VigorWebView.Consume();\nGTW_VigorWebView.PaymentComplete('success', " + JSONObject.quote(((JSONObject) objResult).getString("ORDER_ID"))
					+ ", " + JSONObject.quote(param("f_strStartID")) + ", '0');";
		else
			strScript = "GTW_VigorWebView.PaymentComplete('fail', " + JSONObject.quote(param("f_strStartID").isEmpty() ? "0" : param("f_strStartID"))
					+ ", " + JSONObject.quote(param("f_strStartID")) + ", " + JSONObject.quote((String) objResult) + ");";
		sendHtml(page("GT 儲值", "<p>" + (objResult instanceof JSONObject ? "儲值完成。" : "儲值失敗。") + "</p>"
				+ "<button onclick=\"GTW_VigorWebView.BackToGame()\">返回遊戲</button>", strScript));
	}

	/** The GTW order the receipt pays (the order or an error code): found by the member of f_strUserID (the login code) and the receipt's item. */
	private Object completeGtwOrder() throws JSONException
	{
		String strMemberNo = m_mapLoginCode.get(param("f_strUserID"));
		if (strMemberNo == null)
			return "1005001";
		JSONObject costrTransaction;
		try
		{
			costrTransaction = new JSONObject(param("f_strSignedData"));
		}
		catch (JSONException e)
		{
			return "1001003";
		}
		JSONObject costrFound = null;
		for (JSONObject costrOrder : m_mapOrder.values())
		{
			if (!strMemberNo.equals(costrOrder.optString("MemberNo")) || !costrOrder.getString("PURCHASE_ITEM_CODE").equals(costrTransaction.optString("productId")))
				continue;
			if (costrOrder.getString("STATE").equals(ORDER_TRANS_COMPLETE) && costrOrder.optString("PAYMENT_PROGRAM_ID").equals(param("f_strStartID")))
				return costrOrder;
			if (costrFound == null && costrOrder.getString("STATE").equals(ORDER_TRANS_PROCESSING))
				costrFound = costrOrder;
		}
		if (costrFound == null)
			return "1004003";
		costrFound.put("STATE", ORDER_TRANS_COMPLETE).put("TRANSACTION_INFO", param("f_strSignedData")).put("TRANSACTION_SIGNATURE", param("f_strSignature"))
				.put("PAYMENT_PROGRAM_ID", param("f_strStartID"));
		return costrFound;
	}

	// ---------------------------------------------------------------- Vigor 網頁 (儲值、客服回報、測速)

	private void storePage() throws Exception
	{
		String strOptionID = m_listPathValue.get(0);
		JSONObject costrItem = findItem(strOptionID);
		if (costrItem == null)
		{
			sendHtml(page("儲值", "<p>查無此商品:" + html(strOptionID) + "</p><button onclick=\"VigorWebView.BackToGame()\">返回遊戲</button>",
					"VigorWebView.WebTimerStop();"));
			return;
		}
		JSONObject costrOrder = newOrder("SDK", strOptionID, costrItem).put("GroupID", param("GroupID")).put("LANG_ID", param("LANG_ID"));
		String strOrderID = costrOrder.getString("ORDER_ID");
		JSONObject costrPay = new JSONObject().put("PAYMENT_PLATFORM_ID", "GOOGLE_PLAY").put("ORDER_ID", strOrderID).put("PURCHASE_OPTION_ID", strOptionID)
				.put("PRODUCT_ID", costrItem.getString("ItemCode")).put("CURRENCY_ID", costrItem.getString("CurrencyID"))
				.put("SELLING_PRICE", costrItem.getString("SellingPrice"));
		JSONObject costrSms = new JSONObject().put("PAYMENT_PLATFORM_ID", "SMS").put("ORDER_ID", strOrderID).put("PURCHASE_OPTION_ID", strOptionID)
				.put("SMS_ADDRESS", costrItem.getString("SmsAddress")).put("SMS_MESSAGE", "BUY " + strOptionID + " " + strOrderID);
		String strScript = "var player = JSON.parse(VigorWebView.DeviceInfo());\n"
				+ "document.getElementById('player').textContent = player.PRODUCT_USER_ID + ' @ ' + player.PRODUCT_SERVER_ID;\n"
				+ "VigorWebView.WebTimerStop();\n"
				+ "function pay(){VigorWebView.Payment(" + JSONObject.quote(costrPay.toString()) + ");}\n"
				+ "function sms(){VigorWebView.Payment(" + JSONObject.quote(costrSms.toString()) + ");}\n" + statusFunctions();
		sendHtml(page("儲值", "<p id=\"player\"></p><p>" + html(costrItem.getString("Name")) + " " + html(costrItem.getString("CurrencyID")) + " "
				+ html(costrItem.getString("SellingPrice")) + "</p><p id=\"status\"></p>"
				+ "<button onclick=\"pay()\">Google Play</button> <button onclick=\"sms()\">SMS</button> "
				+ "<button onclick=\"VigorWebView.BackToGame()\">返回遊戲</button>", strScript));
	}

	/** The functions the SDK calls in the store pages with loadUrl("javascript:..."). */
	private static String statusFunctions()
	{
		return "function status(t){document.getElementById('status').textContent = t;}\n"
				+ "function InAppPurchaseSuccess(kind){status(kind == 'SMS' ? 'SMS 已送出' : '儲值成功');}\n"
				+ "function InAppPurchaseFail(){status('儲值失敗');}\nfunction InAppPurchaseCancel(){status('已取消');}\n"
				+ "function SendSMSSucceeded(){status('SMS 已送出');}\nfunction SendSMSFailed(){status('SMS 傳送失敗');}\n";
	}

	private void bugReportPage() throws Exception
	{
		StringBuilder strHidden = new StringBuilder();
		StringBuilder strShown = new StringBuilder();
		for (String strKey : new String[] { "PRODUCT_ID", "PRODUCT_USER_ID", "LANG", "VIP", "OS", "EXTINFO" })
		{
			strHidden.append("<input type=\"hidden\" name=\"").append(strKey).append("\" value=\"").append(html(param(strKey))).append("\">");
			strShown.append(strKey).append(": ").append(html(param(strKey))).append("<br>");
		}
		sendHtml(page("客服回報", "<p>" + strShown + "</p><form action=\"/web/bugreport/send\" method=\"post\">" + strHidden
				+ "<p><textarea name=\"CONTENT\"></textarea></p><p><button type=\"submit\">送出</button></p></form>"
				+ "<button onclick=\"VigorWebView.BackToGame()\">返回遊戲</button>", "VigorWebView.WebTimerStop();"));
	}

	private void bugReportSendPage() throws Exception
	{
		JSONObject costrReport = new JSONObject(m_mapParam).put("ReportID", String.valueOf(m_listBugReport.size() + 1)).put("ReportTime", now());
		m_listBugReport.add(costrReport);
		sendHtml(page("客服回報", "<p>已收到回報 #" + costrReport.getString("ReportID") + "。</p><button onclick=\"VigorWebView.BackToGame()\">返回遊戲</button>",
				"VigorWebView.WebTimerStop();"));
	}

	private void speedTest() throws IOException
	{
		byte[] rgbyData = new byte[256 * 1024];
		m_csRandom.nextBytes(rgbyData);
		send(200, "application/octet-stream", rgbyData);
	}

	// ---------------------------------------------------------------- 共用

	private JSONObject findItem(String f_strID)
	{
		for (JSONObject costrConfig : m_mapConfig.values())
		{
			JSONObject costrItems = costrConfig.optJSONObject("Items");
			if (costrItems != null && costrItems.optJSONObject(f_strID) != null)
				return costrItems.optJSONObject(f_strID);
		}
		return null;
	}

	private String sdkSetting(String f_strKey)
	{
		JSONObject costrSDK = m_mapConfig.get("VIGORSDK");
		return costrSDK == null ? null : costrSDK.optJSONObject("Parameters").optString(f_strKey, null);
	}

	private boolean unknownProduct(String f_strProductID) throws Exception
	{
		if (m_mapConfig.containsKey(f_strProductID))
			return false;
		fail("1003001", "Vigor 查無商品資料:" + f_strProductID);
		return true;
	}

	private JSONObject knownDevice(String f_strDeviceID) throws Exception
	{
		JSONObject costrDevice = m_mapDevice.get(f_strDeviceID);
		if (costrDevice == null)
			fail("1002004", "DeviceID 查無建立資料:" + f_strDeviceID);
		return costrDevice;
	}

	private static JSONObject deviceIDs(JSONObject f_costrDevice) throws JSONException
	{
		return new JSONObject().put("deviceID", f_costrDevice.getString("deviceID"))
				.put("appStorageInstallationID", f_costrDevice.getString("appStorageInstallationID"))
				.put("deviceStorageInstallationID", f_costrDevice.getString("deviceStorageInstallationID"));
	}

	private static boolean sameID(String f_strStored, String f_strSent)
	{
		return !f_strSent.isEmpty() && f_strSent.equals(f_strStored);
	}

	private boolean missing(JSONObject f_costrData, String... f_rgstrKey) throws Exception
	{
		List<String> listMissing = new ArrayList<>();
		for (String strKey : f_rgstrKey)
		{
			if (f_costrData.optString(strKey).isEmpty())
				listMissing.add(strKey);
		}
		if (listMissing.isEmpty())
			return false;
		fail("1001001", "必要資料遺失:" + String.join(", ", listMissing));
		return true;
	}

	private String json(String f_strKey)
	{
		return m_costrBody.optString(f_strKey);
	}

	private String param(String f_strKey)
	{
		String strValue = m_mapParam.get(f_strKey);
		return strValue == null ? "" : strValue;
	}

	private static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private void success(Object f_objResult) throws Exception
	{
		sendJson(200, new JSONObject().put("ResultCode", SUCCESS).put("Result", f_objResult));
	}

	private void fail(String f_strResultCode, String f_strMessage) throws IOException
	{
		error(200, f_strResultCode, f_strMessage);
	}

	private void error(int f_nStatus, String f_strResultCode, String f_strMessage) throws IOException
	{
		try
		{
			sendJson(f_nStatus, new JSONObject().put("ResultCode", f_strResultCode).put("ErrorMessage", f_strMessage));
		}
		catch (JSONException e)
		{
			throw new IOException(e);
		}
	}

	private void sendJson(int f_nStatus, JSONObject f_costrBody) throws IOException
	{
		// org.json writes one line, which GET callers need: they read only the first line of the body.
		send(f_nStatus, "application/json; charset=UTF-8", f_costrBody.toString().getBytes(StandardCharsets.UTF_8));
	}

	private void sendHtml(String f_strHtml) throws IOException
	{
		send(200, "text/html; charset=UTF-8", f_strHtml.getBytes(StandardCharsets.UTF_8));
	}

	private void redirect(String f_strUrl) throws IOException
	{
		m_csExchange.getResponseHeaders().set("Location", f_strUrl);
		send(302, "text/html; charset=UTF-8", ("<a href=\"" + html(f_strUrl) + "\">" + html(f_strUrl) + "</a>").getBytes(StandardCharsets.UTF_8));
	}

	private void send(int f_nStatus, String f_strContentType, byte[] f_rgbyBody) throws IOException
	{
		m_bReplied = true;
		m_csExchange.getResponseHeaders().set("Content-Type", f_strContentType);
		m_csExchange.sendResponseHeaders(f_nStatus, f_rgbyBody.length);
		try (OutputStream out = m_csExchange.getResponseBody())
		{
			out.write(f_rgbyBody);
		}
	}

	private static String page(String f_strTitle, String f_strBody, String f_strScript)
	{
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + html(f_strTitle)
				+ "</title></head>\n<body>\n" + f_strBody + "\n" + (f_strScript == null ? "" : "<script>\n" + f_strScript + "\n</script>\n") + "</body></html>\n";
	}

	private static String html(String f_strText)
	{
		return f_strText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	private static String withQuery(String f_strUrl, String f_strQuery)
	{
		return f_strUrl + (f_strUrl.contains("?") ? "&" : "?") + f_strQuery;
	}

	private static String encode(String f_strText)
	{
		try
		{
			return URLEncoder.encode(f_strText, "UTF-8").replace("+", "%20");
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String f_strText)
	{
		// A raw "+" is kept: the SDK sends some form values (receipt JSON, Base64 signatures) without encoding them.
		try
		{
			return URLDecoder.decode(f_strText.replace("+", "%2B"), "UTF-8");
		}
		catch (IllegalArgumentException | IOException e)
		{
			return f_strText;
		}
	}

	private static Map<String, String> parseForm(String f_strForm)
	{
		Map<String, String> mapForm = new LinkedHashMap<>();
		if (f_strForm == null || f_strForm.isEmpty())
			return mapForm;
		for (String strPair : f_strForm.split("&"))
		{
			int nIndex = strPair.indexOf('=');
			if (nIndex > 0)
				mapForm.put(decode(strPair.substring(0, nIndex)), decode(strPair.substring(nIndex + 1)));
		}
		return mapForm;
	}

	private static byte[] readAll(InputStream f_csStream) throws IOException
	{
		ByteArrayOutputStream csOut = new ByteArrayOutputStream();
		byte[] rgbyBuffer = new byte[8192];
		for (int nRead; (nRead = f_csStream.read(rgbyBuffer)) != -1;)
			csOut.write(rgbyBuffer, 0, nRead);
		return csOut.toByteArray();
	}
}
