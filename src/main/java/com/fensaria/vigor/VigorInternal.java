/*
 * A singleton holding the SDK's shared runtime state: initialization flags, helper and payment
 * objects, error-logging and QR-scanner state, and shared preferences. initialize() checks its
 * arguments, stores the main activity in General and gives each VIGORINITIALIZE item a false flag.
 * It then starts the device-ID check, GCM, payment and Facebook when storage permission is
 * granted, and always runs WebView setup; each item reports through checkInitialize.
 * getIPAddress() sends a GET request whose callback fills the caller's CommonResult and the global
 * g_strIP. getDeviceInfo() later copies g_strIP into a JSON device report with hardware, OS,
 * memory and storage details.
 */
package com.fensaria.vigor;

import static com.fensaria.vigor.General.*;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import com.fensaria.deviceinfo.DeviceInfo;
import com.fensaria.vigor.facebookhelper.FacebookHelper;
import com.fensaria.vigor.gtwpayment.GTW_Payment;
import com.fensaria.vigor.linehelper.LineHelper;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorwebview.VigorWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;

// 供SDK內部使用的工具程式
public class VigorInternal
{
	public static final String TAG = "VigorInternal";
	/**
	 * Created lazily by getInstance() and reused for every later call.
	 */
	private static VigorInternal m_csInstance;
	
	public enum VIGORINITIALIZE
	{
		/**
		 * The values run 0 to 2 in declaration order, and initialize() sizes m_rgbInitialized from
		 * values().length, so a new item added here gets its own flag slot automatically.
		 */
		WEBVIEW(0, "WebView"), PAYMENT(1, "Payment"), DEVICEUNIQUE(2, "Device");
	
	    private int nValue;
	    private String strName;
	    private VIGORINITIALIZE(int nValue, String strName)
	    {
	        this.nValue = nValue;
	        this.strName = strName;
	    }
	
	    public int getValue() {
	        return nValue;
	    }
	
	    public String getName() {
	        return strName;
	    }

	}
	
	// 是否已完成初始化
	boolean m_bInitialized;
	
	// ===== log 相關 =====
	// 設定 Logger 暫存物件
	public LoggerMessage m_csErrorLogger = null;
	
	
	// ===== 裝置識別碼相關 =====
	private DeviceUniqueID m_csDeviceUniqueID = null;
	
	// ===== FB相關 =====
	private FacebookHelper m_csFacebookHelper = null;

	// ===== Line相關 =====
	private LineHelper m_csLineHelper = null;
			
	// ===== WebView 相關 =====
	public VigorWebView m_csVigorWebView = null;
	
	// ===== MidPlatfrom SDK Payment 相關 =====
	public Payment m_csSDK_Payment = null;
	
	// ===== GTW SDK Payment 相關 =====
	public GTW_Payment m_csGTW_Payment = null;
    // ===== Flag for "No Google account exists on the android device." error occurrs.	
	public boolean IsErrorByNoGoogleAccount = false;
	
	// ===== PaymentInit 相關 =====
	// PaymentInit 的 Flag
	public boolean PaymentInitError = false;
	/**
	 * Default to empty strings rather than null, so they can be concatenated or compared before
	 * any payment error is recorded.
	 */
	public String PaymentInitError_ErrorCode = "";
	public String PaymentInitError_ErrorMessage = "";
	
	// ===== Initialize 相關 =====
	public Boolean[] m_rgbInitialized = null;					// 標記相關初始化有無成功的物件
	public HashMap<String, String> m_costrInitializedFailMessage = new HashMap<String, String>();	// 記錄各別初始化失敗的訊息
	/**
	 * Reset to null at the start of every initialize() call.
	 */
	public Counter csInitialCounter = null;												// 等待初始化內容的計數器
	public StringBuilder strInitialFailName = new StringBuilder();		// 初始化失敗的項目

	// ===== QRCodeScanner 相關 =====
	public Activity objQRCodeSannerActivity = null;
	public String strQRCodeSannerMessage = null;
	public IQRCodeScannerCallback objQRCodeSannerResult = null;

	// ===== ShareData 相關 =====	
	private SharedPreferences objShareData = null;
	/**
	 * Paired with objShareData.
	 */
	private SharedPreferences.Editor objEditorShareData = null;

	// 初始化進入點函式
	public void initialize(Activity g_csMainActivity, VENDER vender, String strBase64PublicKey)
	{
		String strFunction = "[initialize]";
		boolean bResult = false;
		// Cleared on every call; nothing shown in this class sets it back to true.
		m_bInitialized = false;

		// 簡單判斷資料
		if (g_csMainActivity == null)
		{
			// Each invalid argument reports code 101001 through Vigor.initializeCallback, and none
			// of the initialization steps below run.
			Vigor.initializeCallback(CancelableResult.ERROR, "101001", "[VigorInternal - initialize] mainActivity為空");
		}
		else if (vender == null)
		{
			Vigor.initializeCallback(CancelableResult.ERROR, "101001", "[VigorInternal - initialize] Vender為空");
		}
		else if (General.isNullOrEmpty(strBase64PublicKey))
		{
			Vigor.initializeCallback(CancelableResult.ERROR, "101001", "[VigorInternal - initialize] Base64PublicKey 為空");
		}
		else
		{
			// Stored before any step runs, because later steps such as getDeviceInfo() and
			// getSystemLanguage() read the main activity through General.
			General.g_csMainActivity = g_csMainActivity;
			
			// 進入多項初始化的標記
			VIGORINITIALIZE[] rgcsVigorInitialize = VIGORINITIALIZE.values();

			// 全部設定為 false
			m_rgbInitialized = new Boolean[rgcsVigorInitialize.length];
			// A new Boolean[] holds nulls, not false, so without this fill, unboxing an unset flag
			// would throw a NullPointerException.
			Arrays.fill(m_rgbInitialized, false);

			// 初始化計數器
			csInitialCounter = null;

			// 暫存物件
			CommonResult<String> o_strInitialResult = new CommonResult<String>();
			
			// 若要取得 裝置識別碼，要設定寫入或讀取權限
			if (checkPermissionAuthorize(Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				// 開啟寫入裝置識別碼
				m_csDeviceUniqueID = new DeviceUniqueID(true);
				
				// 得到權限後就去核對裝置識別碼
				CheckDeviceID(new ISimpleCallback()
				{
					@Override
					public void onSuccess()
					{
						String strFunction = "[initialize] ";
						log(TAG, strFunction + "確認裝置識別碼成功", LOG_TYPE.DEBUG);

						// 設定初始完成旗標
						checkInitialize(VIGORINITIALIZE.DEVICEUNIQUE, true, "");
					}

					@Override
					public void onError(String strErrorCode, String strErrorMsg)
					{
						String strFunction = "[initialize] ";
						String strError = strFunction + "確認裝置識別碼失敗。\n" + "額外訊息:" + strErrorMsg;
						log(TAG, strError, LOG_TYPE.ERROR);
						checkLogger(new LoggerMessage(strError, null), LOGGER_TYPE.ERROR, strErrorCode);
						
						// 設定初始失敗旗標
						checkInitialize(VIGORINITIALIZE.DEVICEUNIQUE, false, strError);
					}
				});
				
				// 初始化 GCM註冊
				initGCM();
				
				// 初始化 SDK 金流及補發
				InitPaymentAndResendPurchase();
			    
				// 初始化Facebook
				initFacebook();
			}
			else
			{
				// Without the permission, the device-ID check, GCM, payment and Facebook setup are
				// not started here and their flags stay false; only a permission request is
				// issued, and WebView setup below still runs.
				requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 1030915793);
			}
			
			// 初始化 WebView
			bResult = initWebView(g_csMainActivity, o_strInitialResult);
			// WebView failure is logged only as WARN, but it is still passed to checkInitialize as
			// a failed item, with the caller-facing message prefixed by the class and method name.
			if (!bResult)
			{
				String strError = "初始化 WebView 失敗。額外訊息:" + o_strInitialResult.ErrorMessage;
				log(TAG, strFunction + " " + strError, LOG_TYPE.WARN);
				checkLogger(new LoggerMessage(strFunction + " " + strError, null), LOGGER_TYPE.WARN, o_strInitialResult.ErrorCode);

				checkInitialize(VIGORINITIALIZE.WEBVIEW, false, "[VigorInternal - initialize] " + strError);
			}
			else
			{
				checkInitialize(VIGORINITIALIZE.WEBVIEW, true, "");
			}
		}
	}

	public static VigorInternal getInstance()
	{
		// The first call creates the instance; every later call returns the same object.
		if(m_csInstance == null)
		{
			m_csInstance = new VigorInternal();
			if(m_csInstance == null)
			{
				String strException = "[VigorInternal - getInstance] 取得自定義訊息時發生連線錯誤但訊息為空。額外訊息:";
				String strError = strException + "";
				LoggerMessage csLoggerMessage = new LoggerMessage(strError, null);
				
				checkLogger(csLoggerMessage, LOGGER_TYPE.ERROR, "15");
			}
		}
		return m_csInstance;
	}
	
	// 取得 IP
	public void getIPAddress(final CommonResult<String> o_strReult)
	{
		String strClassName = "VigorInternal";
		String strFunction = "[getIPAddress]";
		log(strClassName, strFunction, LOG_TYPE.DEBUG);
		
		Map<String, String> maParams = new LinkedHashMap<String, String>();
		
		// 檢查資料
		if(o_strReult == null)
		{
			log(strClassName, strFunction + " 帶入的 CommonResult 為空", LOG_TYPE.ERROR);
			return;
		}
		else if(!NetworkMonitor.hasNetwork())
		{
			// 無網路狀態
			o_strReult.ErrorCode = "13";
			o_strReult.ErrorMessage = "[VigorInternal - getIPAddress] 無網路狀態。";
		}
		
		CommonResult<String> o_strResultDomain = new CommonResult<String>();
		// Resolves the server domain for General.g_strEnvironment; if none is found, the error
		// code is "10" and no request is sent.
		boolean bGetUrlDomain = General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, o_strResultDomain);
		if(!bGetUrlDomain)
		{
			o_strReult.ErrorCode = "10";
			o_strReult.ErrorMessage = "[VigorInternal - getIPAddress] 取得連線的 Domain 為空。";

		}
		else
		{
			VigorHttpConnect csVigorHttpConnect = null;
			// A non-positive timeout becomes null here. If either timeout is null, both fall back
			// to 15000 ms; for example, connect 5000 and read 0 gives 15000 for both.
			String strConnectTimeout = General.g_nConnectTimeout > 0 ? General.g_nConnectTimeout + "" : null;
			String strReadTimeout = General.g_nReadTimeout > 0 ? General.g_nReadTimeout + "" : null;
			
			if(!General.isNullOrEmpty(strConnectTimeout) && !General.isNullOrEmpty(strReadTimeout))
			{
				csVigorHttpConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "VigorInternal - getIPAddress");
			}
			else
			{
				csVigorHttpConnect = new VigorHttpConnect(15000, 15000, "VigorInternal - getIPAddress");
			}
			
			// 連線路徑
			String strUrl = General.g_strGetIpUrl.replace(".{ServerDomain}", o_strResultDomain.tResult);
			
			// 設定url連線物件
			csVigorHttpConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(VENDER.VIGOR));
			// The ".{ServerDomain}" placeholder in g_strGetIpUrl, including its leading dot, was
			// replaced by the resolved domain. Results reach o_strReult only inside onComplete, so
			// the caller must read them after this callback has run.
			csVigorHttpConnect.Connect(strUrl,
					true,
					CONNECT_METHOD.GET,
					null,
					null,
					ENCRYPTION_TYPE.HMACSHA256,
			new HttpsURLConnect.IHttpsUrlRequestCallback()
			{
				@Override
				public void onComplete(CancelableResult csResult, int nStatusCode, String strResultData, String strErrMessage)
				{
					String strClassName = "VigorInternal";
					String strFunction = "[getIPAddress]";
					// The body is parsed before the switch, so jsonError is also available for the
					// log lines in the null-body branch.
					JSONObject jsonError = stringToJson(strResultData);
					switch(csResult)
					{
					case SUCCESS:
						if(strResultData != null)
						{
							String strResultCode = jsonError.optString("ResultCode");
							String strResult = jsonError.optString("Result");
							JSONObject jsonResult = new JSONObject();
							// A missing "Result" or the literal string "null" leaves jsonResult as
							// an empty object, so optString("ipv4") then yields an empty string
							// instead of throwing.
							if (!General.isNullOrEmpty(strResult) && !"null".equalsIgnoreCase(strResult))
							{
								jsonResult = General.stringToJson(strResult);
							}
							
							// Success needs both a 2xx HTTP status and a ResultCode that
							// getResultCodeForSDK maps to "1"; a 200 response with any other
							// mapped code goes to the failure branch.
							if(nStatusCode >= 200 && nStatusCode < 300
									&& getResultCodeForSDK(VENDER.VIGOR, strResultCode).equalsIgnoreCase("1"))	// 回傳成功
							{
							   log(strClassName, strFunction + " 取得 ip 成功", LOG_TYPE.INFO);
							   // g_strIP is global, and getDeviceInfo() puts it in its "IP" field,
							   // so device reports built before this succeeds carry whatever
							   // g_strIP held earlier.
							   g_strIP = jsonResult.optString("ipv4");
							   o_strReult.tResult = jsonResult.optString("ipv4");
							   log(strClassName, strFunction + " 取得IP位置:" + g_strIP, LOG_TYPE.INFO);
							}
							else	// 回傳失敗內容
							{
								// 偵測回傳失敗的返回碼及 Message
								// 顯示錯誤訊息
								log(strClassName, strFunction + " f_nStatusCode = " + nStatusCode, LOG_TYPE.WARN);
								log(strClassName, strFunction + " 回傳內容 = " + strResultData, LOG_TYPE.WARN);
								log(strClassName, strFunction + " 錯誤訊息 = " + strErrMessage, LOG_TYPE.WARN);
								
								CommonResult<String> o_getConnectFailResult = new CommonResult<String>();
								// getConnectFailMessage derives the error code and message from
								// the body, the HTTP status and the maintenance setting, and the
								// result is both logged and copied to the caller.
								getConnectFailMessage("[VigorInternal - getIPAddress]",
										General.g_strMaintain_Device,
										strResultData,
										nStatusCode,
										o_getConnectFailResult);
								
								checkLogger(new LoggerMessage(o_getConnectFailResult.ErrorMessage, null), LOGGER_TYPE.ERROR, o_getConnectFailResult.ErrorCode);
								o_strReult.ErrorCode = o_getConnectFailResult.ErrorCode;
								o_strReult.ErrorMessage = o_getConnectFailResult.ErrorMessage;
							}
						}
						else
						{
							// 顯示錯誤訊息
							log(strClassName, strFunction + " StatusCode = " + nStatusCode, LOG_TYPE.WARN);
							log(strClassName, strFunction + " 錯誤訊息 = " + jsonError, LOG_TYPE.WARN);
							String strException = "[getIPAddress] 回傳結果並非 json 格式 或 為空。額外訊息:";
							String strError = strException + jsonError;
							// A SUCCESS result with a null body is reported as code "11".
							o_strReult.ErrorCode = "11";
							o_strReult.ErrorMessage = strError;
						}
						break;
						
					case ERROR:
						// 顯示錯誤訊息
						if(!General.isNullOrEmpty(strErrMessage))
						{
							log(strClassName, strFunction + " ERROR", LOG_TYPE.WARN);
							log(strClassName, strFunction + " StatusCode = " + nStatusCode, LOG_TYPE.WARN);
							log(strClassName, strFunction + " ResultData = " + strResultData, LOG_TYPE.WARN);
							// Timeouts are told apart only by the text of the error message: one
							// containing "SocketTimeoutException" gives 104004, and any other
							// message gives 104003.
							if(strErrMessage.contains("SocketTimeoutException"))
							{
								log(strClassName, strFunction + " 取得 ip 時發生逾時", LOG_TYPE.ERROR);
								String strException = "[getIPAddress] 取得 ip 時發生逾時。\n額外訊息:";
								String strError = strException + "";
								o_strReult.ErrorCode = "104004";
								o_strReult.ErrorMessage = strError;
							}
							else
							{
								log(strClassName, strFunction + " 取得 ip 時發生連線問題", LOG_TYPE.ERROR);
								String strException = "[getIPAddress] 取得 ip 時發生連線問題。\n額外訊息:";
								String strError = strException + "";
								o_strReult.ErrorCode = "104003";
								o_strReult.ErrorMessage = strError;
							}
						}
						else
						{
							// 回傳異常訊息
							log(strClassName, strFunction + "取得 ip 時發生連線錯誤但訊息為空", LOG_TYPE.ERROR);
							String strException = "[VigorInternal - getIPAddress] 取得 ip 時發生連線錯誤但訊息為空。\n額外訊息:";
							String strError = strException + "";
							
							// An ERROR result with no message also maps to 104003, the same code
							// as a non-timeout connection failure.
							o_strReult.ErrorCode = "104003";
							o_strReult.ErrorMessage = strError;
						}
						break;
						
					default:
						// 回傳異常訊息
						log(strClassName, strFunction + " 取得 ip 時發生非預期的回傳結果\n錯誤訊息:" + "", LOG_TYPE.ERROR);
						String strException = "[VigorInternal - getIPAddress] 取得 ip 時間時發生非預期的回傳結果。\n額外訊息:";
						String strError = strException + "";
						// Any CancelableResult other than SUCCESS or ERROR ends with ErrorCode
						// "0".
						o_strReult.ErrorCode = "0";
						o_strReult.ErrorMessage = strError;
						break;
					}
					
				}});
		}
	}

	
	// ====================
	// ===== 取得裝置資訊 =====
	// ====================
	@SuppressLint("NewApi")
	public JSONObject getDeviceInfo()
	{
		JSONObject jsonDeviceInfo = new JSONObject();
		long lTotalMem = 0;
		long lAvailMem = 0;
		long lTotalInternalStroage = 0;
		long lAvalibleInternalStroage = 0;
		
		// 取得手機 memory 相關資訊
		// 取得程式記憶體相關資訊
		ActivityManager csActivityManager = (ActivityManager) General.getMainActivity().getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo csMem = new MemoryInfo();
		// getMemoryInfo fills csMem in place; the values are read only inside the API 18 branch
		// below.
		csActivityManager.getMemoryInfo(csMem);
		
		// 取得用戶儲存空間資訊
		File csFile = Environment.getDataDirectory();
		// Statistics come from the data directory, that is, internal user storage, not external
		// storage.
		StatFs statFs = new StatFs(csFile.getPath());
		
		String strVersionName = g_strAPPVersion;
		
		// API 版本低於 18 時不取得 memory 相關資訊
		String strTotalMem = "";
		String strAvialMem = "";
		String strTotalInternal = "";
		String strAvialInternal = "";
		// Below API 18 all four size strings stay empty, because the Long StatFs getters used here
		// need API 18.
		if(Build.VERSION.SDK_INT >= 18)	// JELLY_BEAN_MR2
		{
			lTotalMem = csMem.totalMem;
			lAvailMem = csMem.availMem;
			
			long nBlockSize = statFs.getBlockSizeLong();
			long nBlockCount = statFs.getBlockCountLong();
			long nAvailCount = statFs.getAvailableBlocksLong();
			// The products are taken in long to avoid int overflow; for example, 4096-byte blocks
			// times 1,000,000 blocks is 4,096,000,000 bytes.
			lTotalInternalStroage = nBlockSize * nBlockCount;
			lAvalibleInternalStroage = nBlockSize * nAvailCount;
			
			// Integer division truncates to whole MB; for example, 3,221,225,472 bytes gives
			// 3072MB.
			strTotalMem = String.valueOf((lTotalMem / 1024 / 1024)) + "MB";
			strAvialMem = String.valueOf((lAvailMem / 1024 / 1024)) + "MB";
			strTotalInternal = String.valueOf(lTotalInternalStroage / 1024 / 1024) + "MB";
			strAvialInternal = String.valueOf(lAvalibleInternalStroage / 1024 / 1024) + "MB";
		}
		
		// 是否為 root
		boolean isRooted = CheckRoot.isDeviceRooted();
		
		// 設定 jsonDeviceInfo
		String strBrand = Build.BRAND;
		String me = Build.MODEL;
		String strIMEI = getImei();
		String strMAC = getWifiMacAddress();
		
		// Taken as-is from General; this method does not look it up.
		String strADID = General.g_strAdvertisingID;
		String strOS = "Android";
		// Combines the release name with the API level, for example "9(28)".
		String strOSVersion = Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
		String strSDKVersion = "1.0.11";
		String strAPPVersion = strVersionName;
		String strIP = g_strIP;
		String strLocale = getSystemLanguage();

		// valuePutJson returns the JSON object, so each call reassigns jsonDeviceInfo to keep the
		// chain intact.
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "Brand", strBrand);
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "Model", me);
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "IMEI", strIMEI);
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "MAC", strMAC);
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "ADID", strADID);
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "OS", strOS);
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "OSVersion", strOSVersion);
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "SDKVersion", strSDKVersion);
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "APPVersion", strAPPVersion);
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "IP", strIP);
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "Locale", strLocale);
		
		// root 內容
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "Root", Boolean.valueOf(isRooted));

		// memory 內容
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "DeviceMemory", strTotalMem);
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "AvailableDeviceMemory", strAvialMem);
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "InternalStorage", strTotalInternal);
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "AvaiableInternalStorage", strAvialInternal);

		// Logged before CountryCode is added, so the logged JSON never contains that key.
		log(TAG, "Device Info : \n" + jsonDeviceInfo, LOG_TYPE.DEBUG);

		// 增加國碼電話(General.g_strCountryCode)
		if(!General.isNullOrEmpty(General.g_strCountryCode))
		{
			// The key is added only when a country code is set; otherwise it is left out entirely.
			jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "CountryCode", General.g_strCountryCode);
		}

		return jsonDeviceInfo;
	}

	/**
	 * Returns the UI locale in lowercase with hyphens, or "" when there is no main activity or no
	 * locale.
	 */
	public String getSystemLanguage()
	{
		String strLocale = "";

		Activity mainActivity = General.getMainActivity();
		if (mainActivity == null)
		{
			return strLocale;
		}
		
		// 沒有 locale 時回傳空字串
		if(mainActivity.getResources().getConfiguration().locale == null)
		{
			return strLocale;
		}

		strLocale = mainActivity.getResources().getConfiguration().locale.toString();
		// For example, "zh_TW" becomes "zh-tw". Locale.US keeps lowercasing independent of the
		// device language.
		strLocale = strLocale.toLowerCase(Locale.US).replaceAll("_", "-");

		return strLocale;
	}
	/**
	 * 取得目前裝置的識別碼 , 若無法取得將回傳空字串
	 */
	
	public String getDeviceID()
	{
		String strDeviceID = "";
		
		// A null or empty global ID is turned into "", so callers never receive null.
		strDeviceID = g_strDeviceID;
		if (!isNullOrEmpty(strDeviceID))
		{
			return strDeviceID;
		}
		
		return "";
	}
	/**
	 * 取得目前裝置的 Wifi的 MAC  , 若無法取得將回傳空字串
	 */
	public String getWifiMacAddress()
	{
		String strMac = "";
		
		// A null manifest permission list ends the lookup at once with "".
		ArrayList<String> lisPermissions = getAndroidManifestPermission();
		if(lisPermissions == null)
		{
			return strMac;
		}
		
		// 唯有系統有設定要取得裝置資訊，且在 AndroidManifest 有設定相關權限才會取得
		if(checkVigorElementUseable(VIGOR_ELEMENT.VIGOR_DEVICEINFO) && lisPermissions.contains(Manifest.permission.READ_PHONE_STATE))
		{
			// The MAC is read only when the VIGOR_DEVICEINFO element is enabled and the manifest
			// declares READ_PHONE_STATE.
			String strFunction = "getWifiMacAddress()";
			log(TAG, strFunction + " SDK_GET_DEVICE_INFO_ENABLE 得到的參數為1 且在 AndroidManifest.xml 有設定 android.permission.READ_PHONE_STATE，進行取得裝置資訊", LOG_TYPE.WARN);
			// The class is looked up by name before the call; when it is missing, the method
			// returns "" instead of calling DeviceInfo.
			if(IsClassExist("com.fensaria.deviceinfo.DeviceInfo"))
			{
				log(TAG, "DeviceInfo 的 Class 存在，進行取得", LOG_TYPE.WARN);
				strMac = DeviceInfo.getWifiMacAddress();
			}
			else
			{
				log(TAG, "DeviceInfo 的 Class 不存在，回傳為空", LOG_TYPE.WARN);
			}
		}
		else
		{
			String strFunction = "getWifiMacAddress()";
			log(TAG, strFunction + " SDK_GET_DEVICE_INFO_ENABLE 得到的參數為 0 或在 AndroidManifest.xml 沒有設定 android.permission.READ_PHONE_STATE，不進行取得裝置資訊", LOG_TYPE.WARN);
		}
		
		// Every path that does not reach DeviceInfo returns the initial empty string.
		return strMac;
	}
}
