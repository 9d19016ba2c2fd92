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
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import com.fensaria.deviceinfo.DeviceInfo;
import com.fensaria.vigor.General.CONNECT_METHOD;
import com.fensaria.vigor.General.CancelableResult;
import com.fensaria.vigor.General.ENCRYPTION_TYPE;
import com.fensaria.vigor.General.ILoginCodeUpdator;
import com.fensaria.vigor.General.IQRCodeScannerCallback;
import com.fensaria.vigor.General.LOGGER_TYPE;
import com.fensaria.vigor.General.LOG_TYPE;
import com.fensaria.vigor.General.OnSetProductUserInfoCallback;
import com.fensaria.vigor.General.VENDER;
import com.fensaria.vigor.General.VIGOR_ELEMENT;
import com.fensaria.vigor.General.VIGOR_ERROR_CALLBACK;
import com.fensaria.vigor.HttpsURLConnect.IHttpsUrlRequestCallback;
import com.fensaria.vigor.facebookhelper.FacebookHelper;
import com.fensaria.vigor.gcm.GCM;
import com.fensaria.vigor.gcm.GCM.OnGetPushNotificationIDListener;
import com.fensaria.vigor.gtwpayment.GTW_Payment;
import com.fensaria.vigor.linehelper.LineHelper;
import com.fensaria.vigor.login.LoginManager;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigor.payment.Payment.OnPaymentListener;
import com.fensaria.vigor.payment.Payment.OnSMSPayListener;
import com.fensaria.vigor.payment.Payment.OnWebPaymentLogin;
import com.fensaria.vigorqrcode.QRCodeHelper;
import com.fensaria.vigorwebview.PurchaseEvent;
import com.fensaria.vigorwebview.VigorWebView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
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
		// Cleared on every call; checkInitialize sets it back to true once every item reports success.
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
			return;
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
		
		// API 版本低於 18 時不取得 memory 相關資訊
		String strTotalMem = "";
		String strAvialMem = "";
		String strTotalInternal = "";
		String strAvialInternal = "";
		// Below API 18 all four size strings stay empty, because the Long StatFs getters used here
		// need API 18.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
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
		String strModel = Build.MODEL;
		String strIMEI = getImei();
		String strMAC = getWifiMacAddress();
		
		// Taken as-is from General; this method does not look it up.
		String strADID = General.g_strAdvertisingID;
		String strOS = "Android";
		// Combines the release name with the API level, for example "9(28)".
		String strOSVersion = Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")";
		String strSDKVersion = "1.0.11";
		String strAPPVersion = g_strAPPVersion;
		String strIP = g_strIP;
		String strLocale = getSystemLanguage();

		// valuePutJson returns the JSON object, so each call reassigns jsonDeviceInfo to keep the
		// chain intact.
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "Brand", strBrand);
		jsonDeviceInfo = valuePutJson(jsonDeviceInfo, "Model", strModel);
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

/*
 * Gives one entry point for the SDK's features: reading the IMEI, handing out a Facebook helper,
 * looking up the advertising ID on a background thread, routing login and logout to LoginManager,
 * and building the web view and payment components. Every feature is gated by
 * General.checkVigorElementUseable, and failures go back through callbacks as a code and message
 * pair rather than as exceptions. The payment path starts in InitPaymentAndResendPurchase, which
 * calls initPayment with a listener. On success the listener reports the PAYMENT step to
 * checkInitialize and may resend purchases; on error it records the PaymentInitError fields. State
 * is shared through this object's component fields and through General globals such as
 * g_strAdvertisingID, g_ePurchasePlatForm and g_csMainActivity.
 */
	// 取出IMEI
	public String getImei()
	{
		// A null permission list returns "" before the device-info flag is consulted.
		ArrayList<String> strList = General.getAndroidManifestPermission();
		
		// 根據 SDK_GET_DEVICE_INFO_ENABLE 的參數決定是否要 call DeviceInfo 的 imei 取出方式，並且判斷 AndroidManifest.xml 中是否有相關權限物件，有才取出 Imei
		if (strList == null)
		{
			return "";
		}
		else if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_DEVICEINFO) && strList.contains("android.permission.READ_PHONE_STATE"))
		{				
			General.log("VigorInternal", "getImei() SDK_GET_DEVICE_INFO_ENABLE 得到的參數為 1 且在 AndroidManifest.xml 有設定 android.permission.READ_PHONE_STATE，進行取得裝置資訊", General.LOG_TYPE.WARN);
			
			// The class is looked up by name first, so DeviceInfo.getImei is reached only when
			// that class is present.
			if (General.IsClassExist("com.fensaria.deviceinfo.DeviceInfo"))
			{
				General.log("VigorInternal", "DeviceInfo 的 Class 存在，進行取得", General.LOG_TYPE.WARN);
				return DeviceInfo.getImei();
			}
			else
			{
				General.log("VigorInternal", "DeviceInfo 的 Class 不存在，回傳為空", General.LOG_TYPE.WARN);
				return "";
			}
		}
		else
		{
			General.log("VigorInternal", "getImei() SDK_GET_DEVICE_INFO_ENABLE 得到的參數為 0 或在 AndroidManifest.xml 沒有設定 android.permission.READ_PHONE_STATE，不進行取得裝置資訊", General.LOG_TYPE.WARN);
		}
		// Every path that does not call DeviceInfo.getImei ends with an empty string.
		return "";
	}
	
	// 暴露FB Helper
	public FacebookHelper getFacebookHelper()
	{
		// Returns null while the Facebook element is disabled and no helper exists yet. Once
		// created, the same helper is returned on later calls.
		if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_FACEBOOK))
		{
			if (m_csFacebookHelper == null)
			{
				m_csFacebookHelper = new FacebookHelper();
			}
		}
		return m_csFacebookHelper;
	}
	
	// 查找 ADID
	public void getAdvertisingIdentifier()
	{
		// AdvertisingIdClient.getAdvertisingIdInfo blocks and may not run on the main thread, so
		// the lookup runs on a new thread. This method returns at once, and the result appears in
		// General.g_strAdvertisingID some time later.
		new Thread()
		{
		    @Override
		    public void run()
		    {
				// Stays null when any of the three exceptions below is caught.
				AdvertisingIdClient.Info info = null;
		        try 
		        {
					info = AdvertisingIdClient.getAdvertisingIdInfo(General.getMainActivity());
				} 
				catch (GooglePlayServicesNotAvailableException e)
				{
					e.printStackTrace();
					// The two Play-services failures are logged as WARN with tag "0"; an
					// IOException uses tag "101011".
					General.checkLogger(new LoggerMessage("[VigorInternal - getAdvertisingIdentifier] 發生 GooglePlayServicesNotAvailableException", e), General.LOGGER_TYPE.WARN, "0");
				}
		        catch (GooglePlayServicesRepairableException e) 
		        {
					e.printStackTrace();
					General.checkLogger(new LoggerMessage("[VigorInternal - getAdvertisingIdentifier] 發生 GooglePlayServicesRepairableException", e), General.LOGGER_TYPE.WARN, "0");
				}
		        catch (IOException e) 
		        {
					e.printStackTrace();
					// Logger Tag = "101011"
					General.checkLogger(new LoggerMessage("[VigorInternal - getAdvertisingIdentifier] 發生 IOException", e), General.LOGGER_TYPE.WARN, "101011");
				}
		        
	            // If the lookup failed, info is null and getId throws a NullPointerException. That
	            // is caught and logged as ERROR with tag "102001", and g_strAdvertisingID keeps
	            // its previous value.
	            try
				{
	        		General.g_strAdvertisingID = info.getId();
	        		
	        		General.log("VigorInternal", "取得ADID : " + General.g_strAdvertisingID, General.LOG_TYPE.VERBOSE);
		        } 
				catch (NullPointerException e)
		        {
		        	e.printStackTrace();
		        	// Logger Tag = "102001"
					General.checkLogger(new LoggerMessage("[VigorInternal - getAdvertisingIdentifier] 發生 NullPointerException", e), General.LOGGER_TYPE.ERROR, "102001");
		        }
		    }
		}.start();
	}
	
	// 登入
	public void Login(final General.LOGIN_TYPE eLoginType, final Map<String, String> i_csData, final LoginManager.ILoginManagerCallback i_csCallback)
	{
		// With no callback there is no way to report back, so the call is only logged.
		if (i_csCallback == null)
		{
			General.log("VigorInternal", "[Login] 帶入的 Callback 為空", General.LOG_TYPE.ERROR);
			return;
		}
		else
		{
			// Checks run in order: the login element, then network, then the per-type rules. Only
			// the first failing check reports, always through onError.
			if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LOGIN))
			{
				// 判斷網路狀態
				if (NetworkMonitor.hasNetwork())
				{
					switch (eLoginType)
					{
						// VIGOR is forwarded without any data checks, so i_csData may be null
						// here.
						case VIGOR:
						{
							LoginManager.Login(eLoginType, i_csData, i_csCallback);
							break;
						}
						case GAMETOWER:
						{
							// GAMETOWER login needs both the GAMETOWER and WEBVIEW elements
							// enabled.
							if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER))
							{
								if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW))
								{
									LoginManager.Login(eLoginType, i_csData, i_csCallback);
								}
								else
								{
									i_csCallback.onError("10", "[VigorInternal - Login - GAMETOWER] 若要使用 WEBVIEW 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_WEBVIEW_ENABLE 設定改為 1");
								}
							}
							else
							{
								i_csCallback.onError("10", "[VigorInternal - Login - GAMETOWER] 若要使用 GAMETOWER 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_ENABLE 設定改為 1");
							}
							break;
						}
						case LINE:
						{
							// LINE needs the GAMETOWER and then the LINE element, a non-null map,
							// and a "ChannelID" key. Only the key's presence is checked, not its
							// value.
							if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER))
							{
								if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LINE))
								{
									if (i_csData != null)
									{
										if (i_csData.containsKey("ChannelID"))
										{
											LoginManager.Login(eLoginType, i_csData, i_csCallback);
										}
										else
										{
											i_csCallback.onError("10", "[VigorInternal - Login - LINE] 傳入的 Data 沒有 ChannelID 欄位");
										}
									}
									else
									{
										i_csCallback.onError("10", "[VigorInternal - Login - LINE] 傳入的 Data 不可為 null");
									}
								}
								else
								{
									i_csCallback.onError("10", "[VigorInternal - Login - LINE] 若要使用 LINE 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LINE_ENABLE 設定改為 1");
								}
							}
							else
							{
								i_csCallback.onError("10", "[VigorInternal - Login - LINE] 若要使用 GAMETOWER 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_ENABLE 設定改為 1");
							}
							break;
						}
						case GAMETOWER_GUEST:
						{
							if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER))
							{
								if (i_csData != null)
								{
									if (i_csData.containsKey("DeviceID"))
									{
										// The DeviceID value must pass General.isUUID. For
										// example, a map with no DeviceID key fails one step
										// earlier with code "10" and the missing-field message.
										if (General.isUUID(i_csData.get("DeviceID")))
										{
											LoginManager.Login(eLoginType, i_csData, i_csCallback);
										}
										else
										{
											i_csCallback.onError("10", "[VigorInternal - Login - GAMETOWER_GUEST] 傳入的 Data 裡 DeviceID 的值不是 UUID");
										}
									}
									else
									{
										i_csCallback.onError("10", "[VigorInternal - Login - GAMETOWER_GUEST] 傳入的 Data 沒有 DeviceID 欄位");
									}
								}
								else
								{
									i_csCallback.onError("10", "[VigorInternal - Login - GAMETOWER_GUEST] 傳入的 Data 不可為 null");
								}
							}
							else
							{
								i_csCallback.onError("10", "[VigorInternal - Login - GAMETOWER_GUEST] 若要使用 GAMETOWER 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_ENABLE 設定改為 1");
							}
							break;
						}
						// Any other login type is rejected with code "10".
						default:
						{
							i_csCallback.onError("10", "[VigorInternal - Login] 無對應:" + eLoginType.toString() + "的登入方法");
							break;
						}
					}
				}
				else
				{
					// When there is no network, the call is logged and reported with code "13"
					// instead of "10".
					General.log("VigorInternal", "[VigorInternal - Login] 登入時，無網路狀態", General.LOG_TYPE.WARN);
					i_csCallback.onError("13", "[VigorInternal - Login] 登入時，無網路狀態");
				}
			}
			else
			{
				i_csCallback.onError("10", "[VigorInternal - Login] 若要使用登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1");
			}
		}
	}
	
	// 登出
	public void Logout(General.LOGIN_TYPE eLoginType, Map<String, String> i_csData, final LoginManager.ILoginManagerCallback i_csCallback)
	{
		if (i_csCallback == null)
		{
			General.log("VigorInternal", "[Logout] 帶入的 Callback 為空", General.LOG_TYPE.ERROR);
			return;
		}
		else
		{
			if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LOGIN))
			{
				// Logout skips the network check and forwards only VIGOR and LINE; every other
				// type gets code "10".
				switch (eLoginType)
				{
					case VIGOR:
					case LINE:
					{
						LoginManager.Logout(eLoginType, i_csData, i_csCallback);
						break;
					}
					default:
					{
						i_csCallback.onError("10", "[VigorInternal - Logout] 無對應:" + eLoginType.toString() + "的登出方法");
						break;
					}
				}
			}
			else
			{
				i_csCallback.onError("10", "[VigorInternal - Logout] 若要使用登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1");
			}
		}
	}
	
	
	
	// 初始化 WebView
	public boolean initWebView(Activity activity, CommonResult<String> o_strInitializeResult)
	{
		// The result object is written only on failure paths; a true return leaves it untouched.
		if (activity == null)
		{
			General.log("VigorInternal", "[initWebView] 帶入的 Activity 為空", General.LOG_TYPE.ERROR);
			o_strInitializeResult.ErrorCode = "10";
			o_strInitializeResult.ErrorMessage = "[VigorInternal - initWebView] 帶入的 Activity 為空";
			return false;
		}
		else
		{
			// When the WebView element is disabled, no view is built, m_csVigorWebView is
			// unchanged and the method still returns true.
			if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW))
			{
				m_csVigorWebView = new VigorWebView(activity);
				if (m_csVigorWebView != null)
				{
					// Every new view is wired to the shared Vigor.csWebViewButtonListener.
					m_csVigorWebView.setWebViewButtonListener(Vigor.csWebViewButtonListener);					
				}
				else
				{
					General.log("VigorInternal", "[initWebView] VigorWebView 初始化後元件仍然為 null", General.LOG_TYPE.ERROR);
					o_strInitializeResult.ErrorCode = "16";
					o_strInitializeResult.ErrorMessage = "[VigorInternal - initWebView] VigorWebView 初始化後元件仍然為 null";
					return false;
				}
			}
		}
		return true;
	}

	// 初始化加上重送支援
	public void InitPaymentAndResendPurchase()
	{
		// Captured by the anonymous listener below, where reSendPurchase fills it in; its fields
		// are read only after reSendPurchase returns false.
		CommonResult<String> o_strReSendPurchaseResult = new CommonResult<String>();
		
		// 判斷是否需要初始化 Payment 如果是才實作
		if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
		{
			// Relies on General.g_csMainActivity and General.g_strBase64PublicKey being set
			// already. If either is null, or the key is empty, initPayment reports code "10"
			// through onError.
			initPayment(General.g_csMainActivity, General.g_strBase64PublicKey, new Payment.OnPaymentInitialListener()
			{
				public void onSuccess()
				{
					// PAYMENT is reported as done before any resend starts, so initialization does
					// not wait for the resend.
					General.log("VigorInternal", "[initialize] 儲值元件初始化成功", General.LOG_TYPE.VERBOSE);
					// 成功，進行callback
					checkInitialize(VIGORINITIALIZE.PAYMENT, true, "");
					
					// 當儲值元件初始化成功，且 GooglePlay 交易旗標開啟並有網路，進行重送動作
					if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GOOGLE_PLAY_PURCHASE))
					{
						if (NetworkMonitor.hasNetwork())
						{
							// A false result is passed to the listener of the active platform,
							// with "0" as the first argument. A true result is only logged.
							if (!reSendPurchase(o_strReSendPurchaseResult))
							{
								switch (General.g_ePurchasePlatForm)
								{
								case VIGOR:
									Payment.m_csPaymentListener.onError("0", o_strReSendPurchaseResult.ErrorCode, o_strReSendPurchaseResult.ErrorMessage);
									break;
								case GAMETOWER:
									GTW_Payment.m_csPaymentListener.onError("0", o_strReSendPurchaseResult.ErrorCode, o_strReSendPurchaseResult.ErrorMessage);
									break;
								default:
									General.log("VigorInternal", "[initPayment] 時發生填入非預期廠商的狀態", General.LOG_TYPE.WARN);
									break;
								}
							}
							else
							{
								General.log("VigorInternal", "初始化呼叫重送流程結束", General.LOG_TYPE.INFO);
							}
						}
						else
						{
							General.log("VigorInternal", "[initialize]無法執行重送，因為沒有網路", General.LOG_TYPE.WARN);
							// Without network the resend is skipped and recorded through
							// checkLogger at INFO with tag "13".
							General.checkLogger(new LoggerMessage("[VigorInternal - initialize]無法執行重送，因為沒有網路", null), General.LOGGER_TYPE.INFO, "13");
						}
					}
					else
					{
						General.log("VigorInternal", "[initialize] 無法執行重送，因為 GooglePlay 交易旗標未開啟", General.LOG_TYPE.WARN);
					}					
				}
				
				public void onError(String i_strErrorCode, String i_strErrorMessage)
				{
					// Combines message and code. For example, code "7" and message "x" give the
					// prefix followed by "x(7)".
					String TempStr = "[VigorInternal - initialize] 儲值元件初始化失敗:" + i_strErrorMessage + "(" + i_strErrorCode + ")";
					
					General.log("VigorInternal", TempStr, General.LOG_TYPE.WARN);
					
					// Google 帳號未登入的支援
					PaymentInitError = true;
					// Stored before the account check, so the fields are set even on the path that
					// requests a permission.
					PaymentInitError_ErrorCode = i_strErrorCode;
					PaymentInitError_ErrorMessage = TempStr;
					//主要透過檢查是否有 Google 帳號來判斷是不是因為沒有 Google 帳號而造成初始化失敗
					if (checkPermissionAuthorize("android.permission.GET_ACCOUNTS"))
					{
						// With GET_ACCOUNTS granted and no Google account found,
						// IsErrorByNoGoogleAccount is set and the stored message gets a prefix.
						// Either way, PAYMENT is then reported to checkInitialize as true, and
						// callers read the PaymentInitError fields to learn of the failure.
						if (General.GetAccount(General.ACCOUNTTYPE.GOOGLE_ACCOUNT.getPrefix()).size() == 0)
						{
							IsErrorByNoGoogleAccount = true;
							PaymentInitError_ErrorMessage = "玩家未登入 google 帳號。額外訊息:" + "錯誤代碼:"+ PaymentInitError_ErrorCode+ "錯誤訊息:" + PaymentInitError_ErrorMessage;
						}
						
						checkInitialize(VIGORINITIALIZE.PAYMENT, true, "");
					}
					else
					{
						// Without the permission, this path requests it and does not call
						// checkInitialize itself.
						requestPermission("android.permission.GET_ACCOUNTS", 1030915795);
					}
				}
			});
		}
		else
		{
			// 不需要初始化呼叫callback
			checkInitialize(VIGORINITIALIZE.PAYMENT, true, "");
		}
	}
	
	
	// 初始化儲值元件
	public void initPayment(Activity activity, String Base64PublicKey, Payment.OnPaymentInitialListener listener)
	{
		// Holds the code and message for the precondition failures that are reported to the
		// listener.
		String StrRet = "";
		String StrMsg = "";
		
		// 判定是否有給 listener
		if (listener == null)
		{
			// With no listener, the failure is only logged and no payment object is built.
			General.log("VigorInternal", "[initPaymeny] 傳入的 listener 為空", General.LOG_TYPE.ERROR);
		}
		else
		{
			if (activity == null)
			{
				// A null activity is checked before the key, so it reports first when both are
				// missing; both failures use code "10".
				StrRet = "10";
				StrMsg = "[VigorInternal - initPaymeny] 傳入的 activity 為空";
				
				listener.onError(StrRet, StrMsg);
			}
			else if (General.isNullOrEmpty(Base64PublicKey))
			{
				StrRet = "10";
				StrMsg = "[VigorInternal - initPaymeny] 傳入的 Base64PublicKey 為空";
				
				listener.onError(StrRet, StrMsg);
			}
			else 
			{
				// 判斷是否需要初始化 Payment 如果是才實作
				if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
				{
					// The platform decides which class is built; both receive the same activity,
					// key and listener.
					switch (General.g_ePurchasePlatForm)
					{
						case VIGOR:
							{
								m_csSDK_Payment = new Payment(activity, Base64PublicKey, listener);
								if (m_csSDK_Payment != null)
								{
									// After construction, the shared Vigor.csOnPaymentListener is
									// installed through setPaymentListener.
									setPaymentListener(Vigor.csOnPaymentListener);
								}
								else
								{
									listener.onError("16", "[VigorInternal - initPaymeny] SDK_Payment 初始化後仍為空");
								}
								break;
							}
						case GAMETOWER:
							{
								m_csGTW_Payment = new GTW_Payment(activity, Base64PublicKey, listener);
								if (m_csGTW_Payment != null)
								{
									setPaymentListener(Vigor.csOnPaymentListener);
								}
								else
								{
									listener.onError("16", "[VigorInternal - initPaymeny] GTW_Payment 初始化後仍為空");
								}
								break;
							}
						default:
							// For an unrecognized platform only a warning is logged; neither
							// listener method is called on this path.
							General.log("VigorInternal", "[initPayment] 時發生填入非預期廠商的狀態", General.LOG_TYPE.WARN);
							break;
					}
				}
				else
				{
					// With payment disabled, onSuccess is called at once and no payment object is
					// built.
					listener.onSuccess();
				}
			}
		}	
	}

/*
 * Registers the device's push notification ID with the Vigor server once the push component hands
 * one back, and keeps a shared copy so the server is contacted only when the ID is new or has
 * changed. initGCM first checks that the push element is enabled, then builds a GCM with a
 * listener. Its onSuccess stores the ID in General.g_strRegID, resolves the server domain for
 * General.g_strEnvironment, and compares the ID with the stored "PushNotificationID" value. A
 * missing stored value leads to a JSON POST and a different one to a JSON PUT. Either request
 * writes the new ID back as the stored value when the server answers 2xx with a result code
 * mapping to "1". Failures are written to both General.log and General.checkLogger, and onError
 * and the disabled case also report through General.ErrorCallback.
 */
    /* ----GCM related------------------------------------------------------------------- */  
    public void initGCM()
    {
    	// When the element check fails, no GCM object is created and the caller hears of it only
    	// through the 501003 error callback at the end of the method.
    	if(General.checkVigorElementUseable(VIGOR_ELEMENT.VIGOR_GCM))
		{
	    	// The rest of the flow happens inside this listener; initGCM itself returns after
	    	// constructing GCM, and every later step depends on whether GCM invokes onSuccess or
	    	// onError.
	    	new GCM(new OnGetPushNotificationIDListener() {
				
				@Override
				public void onSuccess(String strRegID) {
					// The global is set before any check, so other code reading General.g_strRegID
					// sees the new ID even when the send is later skipped for lack of network or
					// domain.
					General.g_strRegID = strRegID;
					// Filled by getVigorServerDomainFromEnvironment: tResult holds the domain used
					// in both URLs, while ErrorMessage and ErrorCode describe a failure.
					CommonResult<String> cResultDomain = new CommonResult<String>();
					
					// Without network nothing is sent and nothing is stored, so the stored ID
					// stays as it was and the same comparison runs again the next time onSuccess
					// is called.
					if(!NetworkMonitor.hasNetwork())
					{
						General.log("VigorInternal", "[initialize(註冊推播 Token)] 無法傳送推播 Token 給 Service ，因為沒有網路", LOG_TYPE.WARN);
						General.checkLogger(new LoggerMessage("[VigorInternal - initialize(註冊推播 Token)] 無法傳送推播 Token 給 Service ，因為沒有網路", null), LOGGER_TYPE.INFO, "13");
					}
					else if(!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, cResultDomain))
					{
						// Here the domain lookup's own ErrorCode is forwarded to checkLogger,
						// unlike the other early exits, which pass fixed codes.
						General.log("VigorInternal", "[initialize(註冊推播ID)] 取得連線的 Vigor Domain 異常。額外訊息:" + cResultDomain.ErrorMessage,LOG_TYPE.ERROR);
						General.checkLogger(new LoggerMessage("[VigorInternal - initialize(註冊推播 Token)] 取得連線的 Vigor Domain 異常。額外訊息:" + cResultDomain.ErrorMessage, null), LOGGER_TYPE.ERROR, cResultDomain.ErrorCode);
					}
					else if(General.isNullOrEmpty(General.g_strRegID))
					{
						// The empty check comes after the network and domain checks, so a null or
						// empty ID with no network is reported only as a network problem.
						General.log("VigorInternal", "[initialize(註冊推播 Token)] 與 Google 取回的推播 ID 為空", LOG_TYPE.ERROR);
                        General.checkLogger(new LoggerMessage("[VigorInternal - initialize(註冊推播 Token)] 與 Google 取回的推播 Token 為空", null), LOGGER_TYPE.ERROR, "10");
					}
					else
					{
						CommonResult<Object> cExistedRegID = new CommonResult<Object>();
						// Reads the stored "PushNotificationID" into tResult; below, a null
						// tResult means the ID was never registered and any other non-matching
						// value means it changed.
						getShareData("PushNotificationID",cExistedRegID);
						// Because equals is called on the new, non-empty ID, a null stored value
						// returns false here rather than throwing, and falls through to the null
						// branch.
						if(General.g_strRegID.equals(cExistedRegID.tResult))
		                {
							General.log("VigorInternal", "[initialize(註冊推播 Token)] 已經跟 Server 註冊過推播 ID (推播 ID 並未變更)，因此不傳送", LOG_TYPE.INFO);
		                }
						else if(cExistedRegID.tResult == null)
						{
							General.log("VigorInternal", "[initialize(註冊推播 Token)] 推播 ID 未跟 Server 註冊，因此進行傳送", LOG_TYPE.INFO);
							// The register and update paths build the connection the same way: the
							// timeouts come from General only when both are positive, otherwise
							// both become 15000. For example, connect 5000 with read 0 gives 15000
							// and 15000.
							VigorHttpConnect vigorHttpConnect;
							if(General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
							{
								vigorHttpConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout,"VigorInternal - GCM");
							}
							else
							{
								vigorHttpConnect = new VigorHttpConnect(15000, 15000, "VigorInternal - GCM");
							}
							vigorHttpConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
							// The pattern includes the leading dot, so that dot is removed along
							// with the placeholder. A template a.{ServerDomain}/b with a domain
							// result of .x becomes a.x/b, so the domain value must carry any
							// separator itself.
							String strUrl = General.g_strSendPushNotificationUrl.replace(".{ServerDomain}", cResultDomain.tResult);
							// The register body carries ProductID, Platform, Token and DeviceID.
							// The device ID here comes from Vigor.getDeviceID(), while the update
							// path puts General.g_strDeviceID into its URL instead.
							JSONObject jsonPostData = new JSONObject();
							jsonPostData = General.valuePutJson(jsonPostData, "ProductID", General.g_strGameProductID);
				 			jsonPostData = General.valuePutJson(jsonPostData, "Platform", "ANDROID");
				 			jsonPostData = General.valuePutJson(jsonPostData, "Token", strRegID);
				 			jsonPostData = General.valuePutJson(jsonPostData, "DeviceID", Vigor.getDeviceID());
							General.log("VigorInternal", "[initialize(註冊推播 Token)] strUrl= " + strUrl, LOG_TYPE.INFO);
							General.log("VigorInternal", "[initialize(註冊推播 Token)] coPostData = " + jsonPostData,  LOG_TYPE.INFO);
				            // Sent as a JSON POST with HMACSHA256 as the encryption type. The
				            // callback receives the outcome enum, HTTP status, raw body and error
				            // text, and only decides what to log and whether to store the ID.
				            vigorHttpConnect.Connect(strUrl, false,CONNECT_METHOD.POST_JSON, null, jsonPostData, ENCRYPTION_TYPE.HMACSHA256, new IHttpsUrlRequestCallback(){
				
				                @Override
				                public void onComplete(CancelableResult enumResult, int nStatusCode, String strResultData, String strErrorMessage) 
				                {
				                    switch (enumResult)
				                    {
				                        case SUCCESS:
				                        	// A null from stringToJson is treated as a non-JSON
				                        	// body and logged with the fixed code 11, without
				                        	// checking for a result code.
				                        	JSONObject jsonObject = General.stringToJson(strResultData);
				                        	if(jsonObject != null)
				                        	{
				                        		// optString returns an empty string when ResultCode
				                        		// is absent, so a JSON body without that key is
				                        		// passed on as empty and judged by
				                        		// getResultCodeForSDK.
				                        		String strResultCode = jsonObject.optString("ResultCode");
				                        		
				                        		// Both conditions must hold. Status 200 with a
				                        		// mapped result of "1" stores the ID; status 200
				                        		// with any other mapped result, or status 500 with
				                        		// "1", goes to the failure branch and leaves the
				                        		// stored value unchanged.
				                        		if(nStatusCode >= 200 && nStatusCode < 300 && General.getResultCodeForSDK(VENDER.VIGOR,strResultCode).equalsIgnoreCase("1"))
				                        		{
				                        			General.log("VigorInternal", "傳送推播 Token 成功",  LOG_TYPE.INFO);
				                        			CommonResult<String> cShareResult = new CommonResult<String>();
				                        			// The ID is saved only after the server confirms it,
				                        			// so on any failure the stored value stays null and
				                        			// a later run with the same ID tries the POST again.
				                        			ShareData("PushNotificationID", General.g_strRegID,cShareResult);
				                        		}
				                        		else
				                        		{
				                        			General.log("VigorInternal", "傳送推播 Token 送失敗", LOG_TYPE.WARN);
				                        			General.log("VigorInternal", "[GCM - registerInBackground] f_nStatusCode = " + nStatusCode,
				                        					LOG_TYPE.WARN);
				                        			General.log("VigorInternal", "[GCM - registerInBackground] 回傳內容 = " + strResultData,
				                        					LOG_TYPE.WARN);
				                        			General.log("VigorInternal", "[GCM - registerInBackground] 錯誤訊息 = " + strErrorMessage,
				                        					LOG_TYPE.WARN);
				                        			// getConnectFailMessage turns the status and body
				                        			// into the message and code handed to checkLogger,
				                        			// with General.g_strMaintain_Push_Notification as
				                        			// one of its inputs.
				                        			CommonResult<String> cMessage = new CommonResult<String>();
				                            		General.getConnectFailMessage("[VigorInternal - GCM - registerInBackground]", 
				                            				General.g_strMaintain_Push_Notification, strResultData, nStatusCode, cMessage);
				                            		General.checkLogger(new LoggerMessage(cMessage.ErrorMessage, null), LOGGER_TYPE.WARN, cMessage.ErrorCode);
				                        		}
				                        	}
				                        	else
				                        	{
				                                General.log("VigorInternal", "[initialize(註冊推播 Token)] Service 回傳的資訊非 JSON 格式。", LOG_TYPE.ERROR);
				                                General.log("VigorInternal", "[initialize(註冊推播 Token)] StatusCode = " + nStatusCode, LOG_TYPE.ERROR);
				                                General.log("VigorInternal", "[initialize(註冊推播 Token)] 回傳訊息 = " + strResultData, LOG_TYPE.ERROR);
				                                String strLogMessage = "[VigorInternal - initialize(註冊推播 Token)]  Service 回傳的資訊非 JSON 格式。回傳資訊:" + strResultData;
				                                General.checkLogger(new LoggerMessage(strLogMessage, null), LOGGER_TYPE.ERROR, "11");
				                        	}
				                            break;
				                            
				                        // Timeouts are told apart from other connection problems
				                        // only by finding the text SocketTimeoutException inside
				                        // the error message; they are logged with code 104004,
				                        // everything else with 104003.
				                        case ERROR:
				                        	General.log("VigorInternal", "傳送推播 Token 失敗",LOG_TYPE.VERBOSE);
				                            if (!General.isNullOrEmpty(strErrorMessage))
				                            {
				                                General.log("VigorInternal", "[initialize(註冊推播 Token)] 連線發生異常:" + strErrorMessage, LOG_TYPE.ERROR);
				                                General.log("VigorInternal", "[initialize(註冊推播 Token)] StatusCode = " + nStatusCode, LOG_TYPE.ERROR);
				                                General.log("VigorInternal", "[initialize(註冊推播 Token)] ResultData = " + strResultData, LOG_TYPE.ERROR);
				                             
				                                if(strErrorMessage.contains("SocketTimeoutException"))
				                                {
				                                    String strLogMessage = "[VigorInternal - initialize(註冊推播 Token)] 傳送推播 Token 失敗發生逾時。\n額外訊息:" + strErrorMessage;
				                                    General.checkLogger(new LoggerMessage(strLogMessage, null), LOGGER_TYPE.ERROR, "104004");
				                                }
				                                else
				                                {
				                                    String strLogMessage = "[VigorInternal - initialize(註冊推播 Token)] 傳送推播 Token 失敗發生連線問題。\n額外訊息:" + strErrorMessage;
				                                    General.checkLogger(new LoggerMessage(strLogMessage, null), LOGGER_TYPE.ERROR, "104003");
				                                }
				                            }
				                            else
				                            {
				                                // An empty or null error message is still logged,
				                                // with 104003, the same code as a non-timeout
				                                // connection failure.
				                                String strLogMessage = "[VigorInternal - initialize(註冊推播 Token)] 傳送推播 Token 發生連線錯誤但訊息為空。\n額外訊息:" + strErrorMessage;
				                                General.checkLogger(new LoggerMessage(strLogMessage, null), LOGGER_TYPE.ERROR, "104003");
				                            }
				                            break;
				
				                        // Any other CancelableResult value lands here and is
				                        // logged with code 0, and the ID is not stored.
				                        default:
				                            General.log("VigorInternal", "[initialize(註冊推播 Token)] 傳送推播 Token 發生非預期的回傳結果\n錯誤訊息:" + strErrorMessage, LOG_TYPE.ERROR);
				                            String strLogMessage = "[VigorInternal - initialize(註冊推播 Token)] 傳送推播 Token 發生非預期的回傳結果。\n額外訊息:" + strErrorMessage;
				                            General.checkLogger(new LoggerMessage(strLogMessage, null), LOGGER_TYPE.ERROR, "0");
				                            break;
				                    }
				                }
				            });
						}
						else	//已儲存的推播 Token 與新取得的不同，進行更新
						{
							// Reached when a stored ID exists and differs from the new one;
							// instead of registering again, the existing server entry is updated
							// with a PUT.
							General.log("VigorInternal", "[initialize(更新推播 Token)] 儲存的推播 Token 與取得的推播 Token 不同，因此進行更新", LOG_TYPE.INFO);
							VigorHttpConnect vigorHttpConnect;
							if(General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
							{
								vigorHttpConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout,"VigorInternal - GCM");
							}
							else
							{
								vigorHttpConnect = new VigorHttpConnect(15000, 15000, "VigorInternal - GCM");
							}
							vigorHttpConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
							// Besides the domain, the update URL fills {DeviceID} and {ProductID}
							// from General, so those values travel in the path and the body
							// carries only Platform and Token.
							String strUrl = General.g_strUpdatePushNotificationUrl.replace(".{ServerDomain}", cResultDomain.tResult).
									replace("{DeviceID}", General.g_strDeviceID).replace("{ProductID}", General.g_strGameProductID);
							JSONObject jsonPostData = new JSONObject();
							jsonPostData = General.valuePutJson(jsonPostData, "Platform", "ANDROID");
							jsonPostData = General.valuePutJson(jsonPostData, "Token", strRegID);
							General.log("VigorInternal", "[initialize(更新推播 Token)] strUrl= " + strUrl, LOG_TYPE.INFO);
							General.log("VigorInternal", "[initialize(更新推播 Token)] coPostData = " + jsonPostData,  LOG_TYPE.INFO);
				            // Handled like the POST callback, with the same 2xx and result code
				            // test and the same non-JSON, timeout and default branches, but with
				            // update wording in the messages.
				            vigorHttpConnect.Connect(strUrl, false,CONNECT_METHOD.PUT_JSON, null, jsonPostData, ENCRYPTION_TYPE.HMACSHA256, new IHttpsUrlRequestCallback(){
				
				                @Override
				                public void onComplete(CancelableResult enumResult, int nStatusCode, String strResultData, String strErrorMessage) 
				                {
				                    switch (enumResult)
				                    {
				                        case SUCCESS:
				                        	JSONObject jsonObject = General.stringToJson(strResultData);
				                        	if(jsonObject != null)
				                        	{
				                        		String strResultCode = jsonObject.optString("ResultCode");
				                        		if(nStatusCode >= 200 && nStatusCode < 300 && General.getResultCodeForSDK(VENDER.VIGOR,strResultCode).equalsIgnoreCase("1"))
				                        		{
				                        			General.log("VigorInternal", "更新推播 Token 成功",  LOG_TYPE.INFO);
				                        	        CommonResult<String> cShareResult = new CommonResult<String>();
				                        			// A successful update overwrites the stored value
				                        			// with the new ID, so the next run with the same ID
				                        			// takes the already-registered branch and sends
				                        			// nothing.
				                        			ShareData("PushNotificationID", General.g_strRegID,cShareResult);
				                        		}
				                        		else
				                        		{
				                        			General.log("VigorInternal", "更新推播 Token 送失敗", LOG_TYPE.WARN);
				                        			General.log("VigorInternal", "[GCM - registerInBackground] f_nStatusCode = " + nStatusCode,
				                        					LOG_TYPE.WARN);
				                        			General.log("VigorInternal", "[GCM - registerInBackground] 回傳內容 = " + strResultData,
				                        					LOG_TYPE.WARN);
				                        			General.log("VigorInternal", "[GCM - registerInBackground] 錯誤訊息 = " + strErrorMessage,
				                        					LOG_TYPE.WARN);
				                        			CommonResult<String> cMessage = new CommonResult<String>();
				                            		General.getConnectFailMessage("[VigorInternal - GCM - registerInBackground]", 
				                            				General.g_strMaintain_Push_Notification, strResultData, nStatusCode, cMessage);
				                            		General.checkLogger(new LoggerMessage(cMessage.ErrorMessage, null), LOGGER_TYPE.WARN, cMessage.ErrorCode);
				                        		}
				                        	}
				                        	else
				                        	{
				                                General.log("VigorInternal", "[initialize(更新推播 Token)] Service 回傳的資訊非 JSON 格式。", LOG_TYPE.ERROR);
				                                General.log("VigorInternal", "[initialize(更新推播 Token)] StatusCode = " + nStatusCode, LOG_TYPE.ERROR);
				                                General.log("VigorInternal", "[initialize(更新推播 Token)] 回傳訊息 = " + strResultData, LOG_TYPE.ERROR);
				                                String strLogMessage = "[VigorInternal - initialize(更新推播 Token)]  Service 回傳的資訊非 JSON 格式。回傳資訊:" + strResultData;
				                                General.checkLogger(new LoggerMessage(strLogMessage, null), LOGGER_TYPE.ERROR, "11");
				                        	}
				                            break;
				                            
				                        case ERROR:
				                        	General.log("VigorInternal", "更新推播 Token 失敗",LOG_TYPE.VERBOSE);
				                            if (!General.isNullOrEmpty(strErrorMessage))
				                            {
				                                General.log("VigorInternal", "[initialize(更新推播 Token)] 連線發生異常:" + strErrorMessage, LOG_TYPE.ERROR);
				                                General.log("VigorInternal", "[initialize(更新推播 Token)] StatusCode = " + nStatusCode, LOG_TYPE.ERROR);
				                                General.log("VigorInternal", "[initialize(更新推播 Token)] ResultData = " + strResultData, LOG_TYPE.ERROR);
				                             
				                                if(strErrorMessage.contains("SocketTimeoutException"))
				                                {
				                                    String strLogMessage = "[VigorInternal - initialize(更新推播 Token)] 更新推播 Token 失敗發生逾時。\n額外訊息:" + strErrorMessage;
				                                    General.checkLogger(new LoggerMessage(strLogMessage, null), LOGGER_TYPE.ERROR, "104004");
				                                }
				                                else
				                                {
				                                    String strLogMessage = "[VigorInternal - initialize(更新推播 Token)] 更新推播 Token 失敗發生連線問題。\n額外訊息:" + strErrorMessage;
				                                    General.checkLogger(new LoggerMessage(strLogMessage, null), LOGGER_TYPE.ERROR, "104003");
				                                }
				                            }
				                            else
				                            {
				                                String strLogMessage = "[VigorInternal - initialize(更新推播ID)] 更新推播 Token 發生連線錯誤但訊息為空。\n額外訊息:" + strErrorMessage;
				                                General.checkLogger(new LoggerMessage(strLogMessage, null), LOGGER_TYPE.ERROR, "104003");
				                            }
				                            break;
				
				                        default:
				                            General.log("VigorInternal", "[initialize(更新推播 Token)] 更新推播 Token 發生非預期的回傳結果\n錯誤訊息:" + strErrorMessage, LOG_TYPE.ERROR);
				                            String strLogMessage = "[VigorInternal - initialize(更新推播 Token)] 更新推播 Token 發生非預期的回傳結果。\n額外訊息:" + strErrorMessage;
				                            General.checkLogger(new LoggerMessage(strLogMessage, null), LOGGER_TYPE.ERROR, "0");
				                            break;
				                    }
				                }
				            });
						}
					}
					// Runs on every path through onSuccess, including no network, domain failure,
					// empty ID and unchanged ID, and passes strRegID itself rather than any server
					// outcome.
					General.onCallback(General.ONCALLBACK.VIGOR_GCM_REGID,strRegID);
				}
				
				@Override
				public void onError(String errorCode, String errorMessage) {
					// The errorCode from GCM is reused as the checkLogger code, while the error
					// callback always uses 501002 with the message appended.
					General.log("VigorInternal", "[initialize(註冊推播ID)] 註冊推播失敗(" + errorCode + "):" + errorMessage, LOG_TYPE.WARN);
					String strLogMessage = "[VigorInternal - initialize(註冊推播ID)] 註冊推播失敗(" + errorCode + "):" + errorMessage;
					General.checkLogger(new LoggerMessage(strLogMessage, null), LOGGER_TYPE.WARN, errorCode);
					General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PUSHNOTIFICATION,"501002", "推播初始化失敗\n額外訊息:" + errorMessage);
				}
			});
		}
		else
		{
			// When the element is disabled, only this warning and the 501003 error callback are
			// produced; neither onSuccess nor onError can run, and the stored ID is left
			// untouched.
			General.log("VigorInternal", "[initialize(註冊推播ID)] 要使用推播功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_PUSH_NOTIFICATION_ENABLE " +
					"設定改為 1",
            		LOG_TYPE.WARN);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PUSHNOTIFICATION,"501003", "若要使用推播功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 " +
					"SDK_PUSH_NOTIFICATION_ENABLE 設定改為 1");
		}
    }

/*
 * Collects the SDK's payment entry points: resending pending purchases, opening a store purchase,
 * opening a GTW purchase and listing GTW items. Each method runs a fixed chain of checks before
 * handing the request to the Payment or GTW_Payment component. The checks cover arguments,
 * network, the payment init flag, the element switch in General and the bank API maintenance
 * state. The first check that fails fills ErrorCode and ErrorMessage on the caller's CommonResult
 * and returns false; getItemList reports through onFail instead. The init flags in
 * m_rgbInitialized, PaymentInitError and the two payment components are public state that must be
 * set before these methods run; the maintenance checks share General.g_strMaintain_Bank with
 * General's maintenance helpers.
 */
	/**
	 * Fb註冊
	 */
	public void initFacebook()
	{
		// A helper is built only when General reports the Facebook element enabled; otherwise only
		// a warning is logged and the field keeps its previous value, null unless an earlier call
		// set it.
		if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_FACEBOOK))
		{
			// Each enabled call replaces any earlier helper, and initialize is called straight
			// after construction, before the field can be used elsewhere.
			this.m_csFacebookHelper = new FacebookHelper();
			this.m_csFacebookHelper.initialize();
		}
		else
		{
			General.log("VigorInternal","要使用臉書功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_FACEBOOK_ENABLE 設定改為 1", LOG_TYPE.WARN);
		}
	}
	/**
	 * 重新發送購買訂單
	 * @param o_csResult 用來回傳錯誤代碼與錯誤訊息
	 * @return 呼叫付費SDK若成功則回傳 true，若失敗則回傳 false
	 */
	public boolean reSendPurchase(CommonResult<String> o_csResult)
	{
    	// cs is a scratch result that only the maintenance helpers fill; when they report
    	// maintenance, its tResult becomes the caller's message.
    	CommonResult<String> cs = new CommonResult<String>();
    	// The loop never repeats: every path ends in break or return, so it works as one block
    	// that any failed check can leave early, falling through to return false.
    	while(true)
    	{
    		//檢查傳入參數
        	if(o_csResult == null)
        	{
        		//CommonResult 為 null 代表呼叫端邏輯錯誤
        		General.log("VigorInternal", "[reSendPurchase] CommonResult 帶入為空", LOG_TYPE.ERROR);
        		// With no result holder there is nowhere to write a code, so this failure shows
        		// only in the log and the method returns false.
        		break;
        	}

    		//檢查網路狀態
         	if(!NetworkMonitor.hasNetwork())
         	{
         		General.log("VigorInternal", "[reSendPurchase] 處於無網路狀態", LOG_TYPE.DEBUG);
         		// Network is checked before any init or element flag, so an offline device always
         		// gets 13, even if payment was never set up.
         		o_csResult.ErrorCode = "13";
         		o_csResult.ErrorMessage = "[VigorInternal - reSendPurchase] 處於無網路狀態";
         		break;
         	}

     		//檢查是否初始化付費
           	if(!this.m_rgbInitialized[VIGORINITIALIZE.PAYMENT.ordinal()])
           	{
           		// m_rgbInitialized must already hold a non-null Boolean at the PAYMENT ordinal
           		// (index 1), because negating it unboxes it.
           		General.log("VigorInternal", "[reSendPurchase] Payment 初始化失敗", LOG_TYPE.DEBUG);
           		o_csResult.ErrorCode = "16";
           		o_csResult.ErrorMessage = "[VigorInternal - reSendPurchase] 處於無網路狀態";
           		break;
           	}

           	//檢查是否開啟重送支援
           	if (!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GOOGLE_PLAY_PURCHASE))
           	{
           		// Resending is gated by the VIGOR_GOOGLE_PLAY_PURCHASE element, not the
           		// VIGOR_PAYMENT element that openPayment uses; a disabled element gives 15.
           		General.log("VigorInternal", "[resendPurchase] 若要使用重送功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_SYSTEM_PAYMENT_ENABLE 設定改為 1", LOG_TYPE.DEBUG);
       	     	o_csResult.ErrorCode = "15";
       	     	o_csResult.ErrorMessage = "[VigorInternal - resendPurchase] 若要使用重送功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_SYSTEM_PAYMENT_ENABLE 設定改為 1";
       	     	break;
           	}


           	// PaymentInitError is checked after the element switch, so a disabled element reports
           	// 15 even when init also failed; the stored init message is passed on unchanged.
           	if (this.PaymentInitError)
           	{
            	General.log("VigorInternal", "[resendPurchase] Payment 初始化失敗，額外訊息:" + this.PaymentInitError_ErrorMessage, LOG_TYPE.DEBUG);
      	     	o_csResult.ErrorCode = "16";
      	     	o_csResult.ErrorMessage = this.PaymentInitError_ErrorMessage;
           	    break;
           	}

           	//檢查付費API是否處於維護
           	if (General.checkAPIUpdateTime(General.g_strMaintain_Bank))
           	{
           		// When checkAPIUpdateTime says the bank unit is due for a fresh check,
           		// checkWebUnitMaintain asks again, and on maintenance it leaves its text in
           		// cs.tResult.
           		General.log("VigorInternal", "[reSendPurchase] 需要重新確認API狀態時間", LOG_TYPE.DEBUG);
        	    if (General.checkWebUnitMaintain(General.g_strMaintain_Bank, cs))
        	    {
        	     	General.log("VigorInternal", "[reSendPurchase] 處於維修狀態", LOG_TYPE.DEBUG);
        	     	// Both maintenance branches report 1009003 with the helper's text, so the
        	     	// caller cannot tell a fresh result from a recorded one.
        	     	o_csResult.ErrorCode = "1009003";
        	     	o_csResult.ErrorMessage = cs.tResult;
        	     	break;
        	    }
           	}
           	else
           	{
           		//尚未到重新確認時間，使用先前記錄的維護狀態
           		General.log("VigorInternal", "[reSendPurchase] 確認時間還沒到", LOG_TYPE.DEBUG);
        	    if (General.isMaintain(General.g_strMaintain_Bank, cs))
        	    {
        	     	General.log("VigorInternal", "[reSendPurchase] 處於維修狀態", LOG_TYPE.DEBUG);
        	     	o_csResult.ErrorCode = "1009003";
        	     	o_csResult.ErrorMessage = cs.tResult;
        	     	break;
        	    }
           	}


    		//依付費平台重送
    		switch (General.g_ePurchasePlatForm)
    		{
    			// The switch selects on g_ePurchasePlatForm: VIGOR leads to the Payment component,
    			// GAMETOWER to GTW_Payment, and any other platform to the default branch.
    			case VIGOR:
    				//SDK 付費元件
    				if((this.m_csSDK_Payment != null))
            		{
    					// ForceConsumeByOrderID runs before the resend in both branches, and true
    					// is returned at once without writing anything into o_csResult.
    					this.ForceConsumeByOrderID();
                		this.m_csSDK_Payment.ReSendGooglePlayPurchase();
                		return true;    //成功的要跳出
            		}
            		else
            		{
                		//付費元件為空白
            			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", " [VigorInternal - resendPurchase] SDK_Payment 元件為空");
      		    		// A missing component is reported twice, through General.ErrorCallback and
      		    		// in o_csResult. The switch's break and then the loop's break lead to return
      		    		// false.
      		    		o_csResult.ErrorCode = "10";
      		    		o_csResult.ErrorMessage = "[VigorInternal - resendPurchase] SDK_Payment 元件為空";
            		}
            		break;
    			case GAMETOWER:
            		//GTW 付費元件
                	if((this.m_csGTW_Payment != null))
                	{
                		// Same order as the Payment branch. Which component runs depends only on
                		// g_ePurchasePlatForm, not on which component is non-null.
                		this.ForceConsumeByOrderID();
                		this.m_csGTW_Payment.ReSendGooglePlayPurchase();
                		return true;
                	}
                	else
                	{
                		//付費元件為空
                		General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", " [VigorInternal - resendPurchase] GTW_Payment 元件為 null");
     		    		o_csResult.ErrorCode = "10";
     		    		o_csResult.ErrorMessage = "[VigorInternal - resendPurchase] GTW_Payment 元件為空";
                	}
                	break;
    			default:
            		//填入非預期廠商問題
            		General.log("VigorInternal", "[reSendPurchase] 發生填入非預期廠商的問題。帶入為:" + General.g_ePurchasePlatForm.toString(), LOG_TYPE.WARN);
            		// The platform's toString text is appended to the log, the caller's message
            		// and the error callback alike, so all three show the same value.
            		o_csResult.ErrorCode = "10";
            		o_csResult.ErrorMessage = "[VigorInternal - resendPurchase] 發生填入非預期廠商的問題。帶入為:" + General.g_ePurchasePlatForm.toString();
            		General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10" ,"[VigorInternal - reSendPurchase] 發生填入非預期廠商的問題。帶入為:" + General.g_ePurchasePlatForm.toString());
            		break;
    		}
    		// Reached after any switch case that did not return; it ends the single pass so
    		// control reaches return false.
    		break;

    	}  //while end



		// false covers every failure, including a null o_csResult where nothing was written; only the
		// two dispatch branches return true.
		return false;
	}
	/**
	 * 開啟一個商店付費頁面
	 * @param ProductID		品項識別代碼
	 * @param SummonerID	玩家識別代碼
	 * @param ServerID		伺服器代碼
	 * @param devPayload   	遊戲開發端傳遞進來的自訂字串
	 * @return 如果沒有遇到內部錯誤則回傳true並等待callback給遊戲開發端，若內部發生錯誤則回傳false，原因則透過ErrorMessage回傳
	 */
	public boolean openPayment(String ProductID, String SummonerID, String ServerID, String devPayload, CommonResult<String> ErrorMessage)
	{
		General.log("VigorInternal", "[openPayment]", LOG_TYPE.INFO);
    	CommonResult<String> cs = new CommonResult<String>();
    	// bResult becomes true only after the request reaches m_csSDK_Payment, so every early
    	// break returns false.
    	boolean bResult = false;

    	while(true)
    	{
    		//檢查傳入參數
        	if(ErrorMessage == null)
        	{
        		//CommonResult 為 null 代表呼叫端邏輯錯誤
        		General.log("VigorInternal", "[openPayment] 帶入的 CommonResult 為空", LOG_TYPE.ERROR);
        		break;
        	}
    		// The argument checks come first and all use code 10. devPayload is not checked and
    		// goes to the payment component as given, null included.
    		if(General.isNullOrEmpty(ProductID))
    		{
    			General.log("VigorInternal", "[openPayment] 帶入的品項識別代碼為空", LOG_TYPE.DEBUG);
      		    ErrorMessage.ErrorCode = "10";
      		    ErrorMessage.ErrorMessage = "[VigorInternal - openPayment] 帶入的品項識別代碼為空";
      		    break;
    		}

    		if(General.isNullOrEmpty(SummonerID))
    		{
    			General.log("VigorInternal", "[openPayment] 帶入的玩家識別代碼為空", LOG_TYPE.DEBUG);
      		    ErrorMessage.ErrorCode = "10";
      		    ErrorMessage.ErrorMessage = "[VigorInternal - openPayment] 帶入的玩家識別代碼為空";
      		    break;
    		}

    		if(General.isNullOrEmpty(ServerID))
    		{
    			General.log("VigorInternal", "[openPayment] 帶入的伺服器代碼為空", LOG_TYPE.DEBUG);
      		    ErrorMessage.ErrorCode = "10";
      		    ErrorMessage.ErrorMessage = "[VigorInternal - openPayment] 帶入的伺服器代碼為空";
      		    break;
    		}


    		//檢查網路狀態
         	if(!NetworkMonitor.hasNetwork())
         	{
         		General.log("VigorInternal", "[openPayment] 處於無網路狀態", LOG_TYPE.DEBUG);
         		ErrorMessage.ErrorCode = "13";
         		ErrorMessage.ErrorMessage = "[VigorInternal - openPayment] 處於無網路狀態";
         		break;
         	}

     		//檢查是否初始化付費
           	if(!this.m_rgbInitialized[VIGORINITIALIZE.PAYMENT.ordinal()])
           	{
           		General.log("VigorInternal", "[openPayment] Payment 初始化失敗", LOG_TYPE.DEBUG);
           		// Here an unset payment flag gives 301001, while reSendPurchase reports 16 for the
           		// same condition.
           		ErrorMessage.ErrorCode = "301001";
           		ErrorMessage.ErrorMessage = "[VigorInternal - openPayment] Payment 初始化失敗";
           		break;
           	}

           	//檢查是否開啟儲值支援
           	if (!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
           	{
           		General.log("VigorInternal", "[openPayment] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1", LOG_TYPE.DEBUG);
       	     	// Store purchases are gated by the VIGOR_PAYMENT element; a disabled element gives
       	     	// 14.
       	     	ErrorMessage.ErrorCode = "14";
       	     	ErrorMessage.ErrorMessage = "[VigorInternal - openPayment] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1";
       	     	break;
           	}

           	// The component is checked before the maintenance check, so a missing component is
           	// reported as 10 even during maintenance.
           	if(m_csSDK_Payment == null)
           	{
           		General.log("VigorInternal", "[openPayment] SDK_Payment 元件為 null", LOG_TYPE.DEBUG);
           		ErrorMessage.ErrorCode = "10";
           		ErrorMessage.ErrorMessage = "[VigorInternal - openPayment] SDK_Payment 元件為 null";
          		break;
           	}

           	if (this.PaymentInitError)
           	{
            	General.log("VigorInternal", "[openPayment] Payment 初始化失敗，額外訊息:" + this.PaymentInitError_ErrorMessage, LOG_TYPE.DEBUG);
      	     	ErrorMessage.ErrorCode = "16";
      	     	ErrorMessage.ErrorMessage = this.PaymentInitError_ErrorMessage;
           		break;
           	}

           	//檢查付費API是否處於維護
           	if (General.checkAPIUpdateTime(General.g_strMaintain_Bank))
           	{
           		General.log("VigorInternal", "[openPayment] (SDK儲值)需要重新確認API狀態時間", LOG_TYPE.DEBUG);
        	    if (General.checkWebUnitMaintain(General.g_strMaintain_Bank, cs))
        	    {
        	     	General.log("VigorInternal", "[openPayment] 處於維修狀態", LOG_TYPE.DEBUG);
        	     	ErrorMessage.ErrorCode = "1009003";
        	     	ErrorMessage.ErrorMessage = cs.tResult;
        	     	break;
        	    }
           	}
           	else
           	{
           		//尚未到重新確認時間，使用先前記錄的維護狀態
           		General.log("VigorInternal", "[openPayment] (SDK儲值)確認時間還沒到", LOG_TYPE.DEBUG);
        	    if (General.isMaintain(General.g_strMaintain_Bank, cs))
        	    {
        	     	General.log("VigorInternal", "[openPayment] 處於維修狀態", LOG_TYPE.DEBUG);
        	     	ErrorMessage.ErrorCode = "1009003";
        	     	ErrorMessage.ErrorMessage = cs.tResult;
        	     	break;
        	    }
           	}

           	// true means every check passed and the request was handed on, not that a purchase
           	// finished.
           	this.m_csSDK_Payment.openPayment(ProductID, SummonerID, ServerID, devPayload);
           	bResult = true;
    		break;
    	}  //while end



		return bResult;
	}
	/**
	 * 取得商品資料，結果透過監聽事件回傳。
	 * @param PageIndex			分頁編號
	 * @param PageSize			分頁大小
	 * @param OrderBy			排序方法
	 * @param OrderStatus	    商品狀態過濾器
	 * @param ProductID	        道具 ID (PrizeIDs)
	 * @param AppVersion	    App 版本
	 * @param ServerID	        伺服器編號
	 * @param onClickCallback	查詢結果的監聽事件
	 */
	public void getItemList(int PageIndex,
							    int PageSize,
							    int OrderBy,
							    int OrderStatus,
							    String ProductID,
							    String AppVersion,
							    int ServerID,
							    final General.OnGetItemListCallback onClickCallback){


		//檢查傳入參數
        if(onClickCallback == null)
        {
        	//監聽事件為 null 代表呼叫端邏輯錯誤
        	General.log("VigorInternal", "[getItemList] 傳入的 callback 為空", LOG_TYPE.ERROR);
        	// With no callback there is no channel for the error, so the method only logs.
        	// getItemList returns nothing, and every other failure goes through onFail.
        	return;
        }
        	else
         {
             	// Only ProductID and AppVersion are checked for null or empty. The int arguments,
             	// such as PageIndex, PageSize and ServerID, pass through unchecked.
             	if (General.isNullOrEmpty(ProductID))
             	{
             		
             		onClickCallback.onFail("10", "[VigorInternal - getItemList] 帶入的 PrizeIDs 為空");
             		return;	
             	}
             	if (General.isNullOrEmpty(AppVersion))
             	{
             		
             		onClickCallback.onFail("10", "[VigorInternal - getItemList] 帶入的 AppVersion 為空");
             		return;	
             	}	
         
             
             	//檢查網路狀態
                if(!NetworkMonitor.hasNetwork())
               {
                	// 13 is the same offline code the other methods put in ErrorCode.
                	onClickCallback.onFail("13", "[VigorInternal - getItemList] 偵測到網路異常");
               		return;     		
               	}

              	// Unlike the purchase methods, this request goes straight to m_csGTW_Payment with
              	// no init flag, element or maintenance check, and the same callback receives the
              	// result. m_csGTW_Payment must already be set, because it is dereferenced without
              	// a null test.
              	this.m_csGTW_Payment.getItemList(PageIndex, PageSize, OrderBy, OrderStatus, ProductID, AppVersion, ServerID, onClickCallback);
     	}//if callback end
	}

	/**
	 * 開啟一個商店付費頁面 [GTW]
	 * @param LoginCode         登入代碼
	 * @param ServerID          伺服器編號
	 * @param ChannelID         渠道 id
	 * @param SummonerID        角色編號
	 * @param PrizeIDs		    商品代碼
	 * @param CurrencyID		幣別
	 * @param UnitPrice			單價金額
	 * @param Quantity			數量
	 * @param ErrorMessage      若內部發生錯誤，原因透過此物件回傳
	 * @return 如果沒有遇到內部錯誤則回傳true，若內部發生錯誤則回傳false
	 */
	public boolean openPayment_GTW(String LoginCode,
			                       int ServerID,
			                       int ChannelID,
			                       String SummonerID,
			                       String PrizeIDs,
			                       String CurrencyID,
			                       double UnitPrice,
			                       int Quantity,CommonResult<String> ErrorMessage)
	{
		General.log("VigorInternal", "[openPayment_GTW]", LOG_TYPE.INFO);
		CommonResult<String> cs = new CommonResult<String>();
    	// As in openPayment, bResult turns true only after the GTW request is handed on, so every
    	// early break returns false.
    	boolean bResult = false;

    	while(true)
    	{
    		//檢查傳入參數
        	if(ErrorMessage == null)
        	{
        		//CommonResult 為 null 代表呼叫端邏輯錯誤
        		General.log("VigorInternal", "[openPayment_GTW] 帶入的 CommonResult 為空", LOG_TYPE.ERROR);
        		break;
        	}
    		// Only LoginCode, PrizeIDs and CurrencyID are text-checked; ServerID, ChannelID,
    		// UnitPrice and Quantity reach the GTW request unchecked, so zero or negative values
    		// pass through.
    		if(General.isNullOrEmpty(LoginCode))
    		{
    			General.log("VigorInternal", "[openPayment_GTW] LoginCode 為空", LOG_TYPE.DEBUG);
           		ErrorMessage.ErrorCode = "10";
           		ErrorMessage.ErrorMessage = "[VigorInternal - openPayment_GTW] LoginCode 為空";
           		break;
    		}

    		if(General.isNullOrEmpty(PrizeIDs))
    		{
    			General.log("VigorInternal", "[openPayment_GTW] LoginCode 為空", LOG_TYPE.DEBUG);
            	ErrorMessage.ErrorCode = "10";
            	ErrorMessage.ErrorMessage = "[VigorInternal - openPayment_GTW] PrizeIDs 為空";
            	break;

    		}

    		if(General.isNullOrEmpty(CurrencyID))
    		{
    			General.log("VigorInternal", "[openPayment_GTW] LoginCode 為空", LOG_TYPE.DEBUG);
            	ErrorMessage.ErrorCode = "10";
            	ErrorMessage.ErrorMessage = "[VigorInternal - openPayment_GTW] CurrencyID 為空";
            	break;
    		}

    		//檢查網路狀態
         	if(!NetworkMonitor.hasNetwork())
         	{
         		General.log("VigorInternal", "[openPayment_GTW] 處於無網路狀態", LOG_TYPE.DEBUG);
         		// Network is checked after the text arguments, so a request with an empty
         		// LoginCode reports 10 even when the device is offline.
         		ErrorMessage.ErrorCode = "13";
         		ErrorMessage.ErrorMessage = "[VigorInternal - openPayment_GTW] 處於無網路狀態";
         		break;
         	}

     		//檢查是否初始化付費
           	if(!this.m_rgbInitialized[VIGORINITIALIZE.PAYMENT.ordinal()])
           	{
           		General.log("VigorInternal", "[openPayment_GTW] Payment 初始化失敗", LOG_TYPE.DEBUG);
           		// An unset PAYMENT entry gives 301001, the same code openPayment uses for this
           		// check.
           		ErrorMessage.ErrorCode = "301001";
           		ErrorMessage.ErrorMessage = "[VigorInternal - openPayment_GTW] Payment 初始化失敗";
           		break;
           	}

           	//檢查是否開啟儲值支援
           	if (!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
           	{
           		General.log("VigorInternal", "[openPayment_GTW] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1", LOG_TYPE.DEBUG);
       	     	ErrorMessage.ErrorCode = "14";
       	     	ErrorMessage.ErrorMessage = "[VigorInternal - openPayment_GTW] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1";
       	     	break;
           	}

           	if(m_csGTW_Payment == null)
           	{
           		General.log("VigorInternal", "[openPayment_GTW] GTW_Payment 元件為 null", LOG_TYPE.DEBUG);
           		ErrorMessage.ErrorCode = "10";
           		ErrorMessage.ErrorMessage = "[VigorInternal - openPayment_GTW] GTW_Payment 元件為 null";
          		break;
           	}

           	//檢查付費API是否處於維護
           	if (General.checkAPIUpdateTime(General.g_strMaintain_Bank))
           	{
           		General.log("VigorInternal", "[openPayment_GTW] 需要重新確認API狀態時間", LOG_TYPE.DEBUG);
        	    if (General.checkWebUnitMaintain(General.g_strMaintain_Bank, cs))
        	    {
        	     	General.log("VigorInternal", "[openPayment_GTW] 處於維修狀態", LOG_TYPE.DEBUG);
        	     	// The maintenance check mirrors openPayment's: both the fresh and the recorded
        	     	// branch report 1009003 with the text from cs.tResult.
        	     	ErrorMessage.ErrorCode = "1009003";
        	     	ErrorMessage.ErrorMessage = cs.tResult;
        	     	break;
        	    }
           	}
           	else
           	{
           		//尚未到重新確認時間，使用先前記錄的維護狀態
           		General.log("VigorInternal", "[openPayment_GTW] 確認時間還沒到", LOG_TYPE.DEBUG);
        	    if (General.isMaintain(General.g_strMaintain_Bank, cs))
        	    {
        	     	General.log("VigorInternal", "[openPayment_GTW] 處於維修狀態", LOG_TYPE.DEBUG);
        	     	ErrorMessage.ErrorCode = "1009003";
        	     	ErrorMessage.ErrorMessage = cs.tResult;
        	     	break;
        	    }
           	}

           	// The app version sent comes from General.g_strAPPVersion, not from the caller. A true
           	// result means only that the request was handed to m_csGTW_Payment.
           	this.m_csGTW_Payment.openPayment(LoginCode, ServerID, ChannelID, SummonerID, PrizeIDs, General.g_strAPPVersion, CurrencyID,UnitPrice,Quantity);
           	bResult = true;
    		break;
    	}  //while end

		return bResult;
	}

/*
 * Guards and routes calls into the payment and web-view components held by one instance.
 * QuicklyPurchase runs a fixed chain of checks: arguments, network, the PAYMENT slot of
 * m_rgbInitialized, element availability, a non-null m_csSDK_Payment, the PaymentInitError flag,
 * then maintenance status. Only when every check passes does it hand the request to
 * m_csSDK_Payment. getWebView builds one VigorWebView on first use and caches it. The two listener
 * setters send a callback to the SDK or GTW payment object, picked by General.g_ePurchasePlatForm.
 * Other code must fill the public fields before these methods are called, m_rgbInitialized in
 * particular.
 */
	// ======================================
	// Member
	// ===================================
	
	/**
	 * <b>函數名稱</b>：<br>
	 * <p>
	 * <ul>
	 * <li>Quickly Purchase</li>
	 * </ul>
	 * </p>
	 * <b>參數說明</b>：<br>
	 * <p><b>CommonResult<String></b>儲存結果的地方</p>
	 * @return boolean
     * <br>
	 */
	public boolean QuicklyPurchase(String strDeviceID, String strProductKey, String strServerID, String strPlayerID, String strItemID, CommonResult<String> csResult)
	{
		// Returns true only when all checks pass and the request has been passed to
		// m_csSDK_Payment. On any failure it returns false with csResult.ErrorCode and
		// ErrorMessage set. A null csResult also returns false, but only logs, since there is
		// nowhere to write the error.
		General.log("VigorInternal", "[QuicklyPurchase]", LOG_TYPE.INFO);
		
		boolean bResult = false;
		
		CommonResult<String> csMaintain_Result = new CommonResult<String>();
		
		boolean bRGS = false;
		String strErrorCode;
		
		// The do-while(false) lets each failed check break straight to the end with bResult still
		// false. The first failure in order wins: an empty DeviceID with no network reports "10",
		// not "13".
		do{			
			
			if(csResult == null){
				General.log("VigorInternal", "[QuicklyPurchase] \u5e36\u5165\u7684 CommonResult \u70ba\u7a7a", LOG_TYPE.ERROR);
				break;
			}
			// All five id arguments fail with the same code "10"; only the message tells them
			// apart.
			if(General.isNullOrEmpty(strDeviceID)){
				General.log("VigorInternal", "[QuicklyPurchase] \u5e36\u5165\u7684 DeviceID \u70ba\u7a7a", LOG_TYPE.DEBUG);
				strErrorCode = "10";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] \u5e36\u5165\u7684 DeviceID \u70ba\u7a7a";
				break;
			}
			if(General.isNullOrEmpty(strProductKey)){
				General.log("VigorInternal", "[QuicklyPurchase] \u5e36\u5165\u7684\u7522\u54c1\u8b58\u5225\u4ee3\u78bc\u70ba\u7a7a", LOG_TYPE.DEBUG);
				strErrorCode = "10";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] \u5e36\u5165\u7684\u7522\u54c1\u8b58\u5225\u4ee3\u78bc\u70ba\u7a7a";
				break;
			}
			if(General.isNullOrEmpty(strServerID)){
				General.log("VigorInternal", "[QuicklyPurchase] \u5e36\u5165\u7684\u4f3a\u670d\u5668\u4ee3\u78bc\u70ba\u7a7a", LOG_TYPE.DEBUG);
				strErrorCode = "10";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] \u5e36\u5165\u7684\u4f3a\u670d\u5668\u4ee3\u78bc\u70ba\u7a7a";
				break;
			}
			if(General.isNullOrEmpty(strPlayerID)){
				General.log("VigorInternal", "[QuicklyPurchase] \u5e36\u5165\u7684\u73a9\u5bb6\u8b58\u5225\u4ee3\u78bc\u70ba\u7a7a", LOG_TYPE.DEBUG);
				strErrorCode = "10";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] \u5e36\u5165\u7684\u73a9\u5bb6\u8b58\u5225\u4ee3\u78bc\u70ba\u7a7a";
				break;
			}
			if(General.isNullOrEmpty(strItemID)){
				General.log("VigorInternal", "[QuicklyPurchase] \u5e36\u5165\u7684\u54c1\u9805\u8b58\u5225\u4ee3\u78bc\u70ba\u7a7a\u70ba\u7a7a", LOG_TYPE.DEBUG);
				strErrorCode = "10";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] \u5e36\u5165\u7684\u54c1\u9805\u8b58\u5225\u4ee3\u78bc\u70ba\u7a7a\u70ba\u7a7a";
				break;
			}
			
			// 確認網路狀態
			if(!NetworkMonitor.hasNetwork()){
				
				General.log("VigorInternal", "[QuicklyPurchase] \u8655\u65bc\u7121\u7db2\u8def\u72c0\u614b", LOG_TYPE.DEBUG);
				
				strErrorCode = "13";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] \u8655\u65bc\u7121\u7db2\u8def\u72c0\u614b";
				break;
			}
			
			// The initialization flag and the element-usable check below are separate conditions,
			// and both must hold.
			if(!m_rgbInitialized[VIGORINITIALIZE.PAYMENT.ordinal()]){
				
				General.log("VigorInternal", "[QuicklyPurchase] Payment \u521d\u59cb\u5316\u5931\u6557", LOG_TYPE.DEBUG);
				
				strErrorCode = "301001";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] Payment \u521d\u59cb\u5316\u5931\u6557";
				break;
			}
			
			if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT)){
				
				General.log("VigorInternal", "[QuicklyPurchase] \u82e5\u8981\u4f7f\u7528\u5132\u503c\u529f\u80fd\uff0c\u8acb\u5c07 Vigor \u958b\u767c\u8005\u5de5\u5177 -> \u7248\u672c\u53c3\u6578\u7ba1\u7406 -> \u7248\u672c\u53c3\u6578\u7dad\u8b77\u88e1\u9762\u7684 SDK_THIRD_PARTY_PAYMENT_ENABLE \u8a2d\u5b9a\u6539\u70ba 1", LOG_TYPE.DEBUG);
				strErrorCode = "14";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] \u82e5\u8981\u4f7f\u7528\u5132\u503c\u529f\u80fd\uff0c\u8acb\u5c07 Vigor \u958b\u767c\u8005\u5de5\u5177 -> \u7248\u672c\u53c3\u6578\u7ba1\u7406 -> \u7248\u672c\u53c3\u6578\u7dad\u8b77\u88e1\u9762\u7684 SDK_THIRD_PARTY_PAYMENT_ENABLE \u8a2d\u5b9a\u6539\u70ba 1";
				break;
			}
			
			// Returns "10" like the argument checks, but only after network and initialization
			// have passed.
			if(m_csSDK_Payment == null){
				
				General.log("VigorInternal", "[QuicklyPurchase] SDK_Payment \u5143\u4ef6\u70ba null", LOG_TYPE.DEBUG);
				strErrorCode = "10";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] SDK_Payment \u5143\u4ef6\u70ba null";break;
			}
				
			// 額外錯誤訊息
			if(PaymentInitError){
				
				General.log("VigorInternal", "[QuicklyPurchase] Payment \u521d\u59cb\u5316\u5931\u6557\uff0c\u984d\u5916\u8a0a\u606f:" + PaymentInitError_ErrorMessage, LOG_TYPE.DEBUG);
				
				strErrorCode= "16";
				
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = PaymentInitError_ErrorMessage;
				break;
			}
			
			
			
			// 確認 API 狀態
			// 時間是否到了
			bRGS = General.checkAPIUpdateTime(General.g_strMaintain_Bank);
			// If the recheck time has arrived, checkWebUnitMaintain queries the status again;
			// otherwise isMaintain uses the stored status. Either way a maintenance hit sets code
			// "1009003" and takes the message from csMaintain_Result.tResult.
			if(bRGS){
				General.log("VigorInternal", "[QuicklyPurchase] (SDK\u5132\u503c)\u9700\u8981\u91cd\u65b0\u78ba\u8a8dAPI\u72c0\u614b\u6642\u9593", LOG_TYPE.DEBUG);
				// 到了 - 重新確認維修狀態
				bRGS = General.checkWebUnitMaintain(General.g_strMaintain_Bank, csMaintain_Result);
				if(bRGS){
					General.log("VigorInternal", "[QuicklyPurchase] \u8655\u65bc\u7dad\u4fee\u72c0\u614b", LOG_TYPE.DEBUG);
					strErrorCode = "1009003";
					csResult.ErrorCode = strErrorCode;
					csResult.ErrorMessage = csMaintain_Result.tResult;
	                break;
				}
			}
			else{
				// 沒到 - 直接走內部流程
				General.log("VigorInternal", "[QuicklyPurchase] (SDK\u5132\u503c)\u78ba\u8a8d\u6642\u9593\u9084\u6c92\u5230", LOG_TYPE.DEBUG);
				bRGS = General.isMaintain(General.g_strMaintain_Bank, csMaintain_Result);
				if(bRGS){
					General.log("VigorInternal", "[QuicklyPurchase] \u8655\u65bc\u7dad\u4fee\u72c0\u614b", LOG_TYPE.DEBUG);
					strErrorCode = "1009003";
					csResult.ErrorCode = strErrorCode;
					csResult.ErrorMessage = csMaintain_Result.tResult;
	                break;
				}
			}
			
			
			// Reached only when no check above has broken out of the loop.
			bResult = true;
		}while(false);
		
		// 儲值
		if(bResult){
			// The purchase runs after the loop and its outcome does not change the return value,
			// so true means only that the request was forwarded.
			m_csSDK_Payment.QuicklyPurchase(strDeviceID, strProductKey, strServerID, strPlayerID, strItemID);
		}
		
		return bResult;
	}
	
	
	/**
	 * <b>函數名稱</b>：<br>
	 * <p>
	 * <ul>
	 * <li>取得 WebView Component</li>
	 * </ul>
	 * </p>
	 * <b>參數說明</b>：<br>
	 * <p>--</p>
	 * @return VigorWebView
     * <br>
	 */
	public VigorWebView getWebView(){
		
		// Returns null when the web-view element is not usable. Otherwise it creates the view with
		// General.getContext() on the first call and returns that same instance after.
		VigorWebView csResult = null;
		
		do{
			if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW)){
				break;
			}
			
			if(m_csVigorWebView == null){
				m_csVigorWebView = new VigorWebView(General.getContext());
			}
			csResult = m_csVigorWebView;
			
		} while(false);
				
		return csResult;
	}
	
	
	/**
	 * <b>函數名稱</b>：<br>
	 * <p>
	 * <ul>
	 * <li>setPaymentListener
	 * 	<ol>
	 * 	<li>設置儲值事件回呼</li>
	 * 	</ol>
	 * </li>
	 * </ul>
	 * </p>
	 * <b>參數說明</b>：<br>
	 * <p><b>OnPaymentListener - 事件監聽(回呼)</b></p>
     * <br>
	 */
	public void setPaymentListener(OnPaymentListener paymentListener)
	{
		// A null listener or an unusable payment element returns silently, without logging.
		if(paymentListener == null){
			return;
		}
		if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT)){
			return;
		}
		
		// The selected payment object is dereferenced with no null check, so it must be assigned
		// before a listener is set for that platform.
		switch (General.g_ePurchasePlatForm) {
			case VIGOR:
				m_csSDK_Payment.setPaymentListener(paymentListener);
				break;

			case GAMETOWER:
				m_csGTW_Payment.setPaymentListener(paymentListener);
				break;
				
			// Any other platform value only logs a warning, and the listener is not registered
			// anywhere.
			default:
				General.log("VigorInternal", "[setPaymentListener] \u767c\u751f\u586b\u5165\u975e\u9810\u671f\u5ee0\u5546\u7684\u554f\u984c", LOG_TYPE.WARN);
				break;
		}
		
	}
	
	public void setSMSPayListener(OnSMSPayListener smPayListener)
	{
		// Uses the same guards and platform routing as setPaymentListener, but registers the
		// SMS-pay callback.
		if(smPayListener == null){
			return;
		}
		if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT)){
			return;
		}
		
		switch (General.g_ePurchasePlatForm) {
			case VIGOR:
				m_csSDK_Payment.setOnSMSPayListener(smPayListener);
				break;
				
			case GAMETOWER:
				m_csGTW_Payment.setOnSMSPayListener(smPayListener);
				break;
				
			default:
				General.log("VigorInternal", "[setPaymentListener] \u767c\u751f\u586b\u5165\u975e\u9810\u671f\u5ee0\u5546\u7684\u554f\u984c", LOG_TYPE.WARN);
				break;
		}
	}

/*
 * Fetches a product's backend version settings from the Vigor config service and publishes them in
 * the shared General.g_costrBackgroundSetting. When the network is down, the server is in
 * maintenance, or the connection fails, it falls back to a stored or bundled setting.
 * initializeBackgroundSetting validates its inputs and the environment domain, builds the config
 * URL, runs a maintenance check, then issues a GET whose callback parses the response, flattens it
 * into one JSONObject and persists it through updateSetting. Errors go to the caller's
 * CommonResult, while the boolean result depends only on whether the shared setting ends up
 * non-empty. General must already hold g_costrDefaultVigorSetting and the environment before the
 * call.
 */
    /**
     * 取得後台設定
     *
     * @param f_strProductID 要取得後台設定的產品
     * @param f_strVersion   產品版本
     * @param o_csResult     回傳錯誤訊息
     * @param f_cobFlag      執行設定用旗標<br>
     *                       NoNetworkandMatainToGetSetting：當斷網或是伺服器發生維修時，是否讀取上次完成初始化的版本參數<br>
     *                       ConnectServiceErrorToGetSetting：當連接服務失敗時，是否讀取上次完成初始化的版本參數<br>
     * @return true : 成功；false : 失敗
     */
    public boolean initializeBackgroundSetting(
            String f_strProductID,
            String f_strVersion,
            CommonResult<String> o_csResult,
            Map<String, Boolean> f_cobFlag) {
        boolean booResult = false;
        // Mirrors the caller's NoNetworkandMatainToGetSetting flag, and a missing key counts as
        // false. It is consulted only when there is no network or the server reports maintenance,
        // and it decides between loading a stored setting and failing.
        boolean booHasLastSetting = false;
        // Set by the maintenance check below. Together with the network state, it chooses between
        // the live fetch and the offline fallback branch.
        boolean booMaintained = false;

        //參數預設值判斷
        booHasLastSetting = f_cobFlag.containsKey("NoNetworkandMatainToGetSetting") ? f_cobFlag.get("NoNetworkandMatainToGetSetting").booleanValue() : false;

        VigorHttpConnect o_cHttpConnect = null;
        // Both General timeouts must be positive to be used. If either is zero or negative, both
        // fall back to 15000, so connect 5000 with read 0 gives 15000 and 15000.
        if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
            o_cHttpConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "VigorInternal - initializeBackgroundSetting");
        else
            o_cHttpConnect = new VigorHttpConnect(15000, 15000, "VigorInternal - initializeBackgroundSetting");
        o_cHttpConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

        // Declared final because the anonymous callback writes the parsed response body into it.
        final FormateConversion<JSONObject> o_csFormateConversionResult = new FormateConversion<JSONObject>();
        // Filled by whichever maintenance check runs. Its error text aborts the fetch, and it also
        // appears in the maintenance error message.
        CommonResult<String> o_csMaintainMessage_API = new CommonResult<String>();
        CommonResult<String> o_csResult_WebServerDomain = new CommonResult<String>();
        // Shared by updateSetting and initializeSDKParameters, so whichever of them runs last
        // leaves its error here for copying into o_csResult.
        CommonResult<String> o_csUpdateSetting_Result = new CommonResult<String>();
        // Receives the last successfully initialized setting in both fallback paths.
        CommonResult<JSONObject> o_csLastSetting = new CommonResult<JSONObject>();

        General.log("VigorInternal", "[initializeBackgroundSetting] 取得後台設定 - ProductID : " + f_strProductID + ", Version:" + f_strVersion, General.LOG_TYPE.VERBOSE);
        //OUT參數判斷
        if (o_csResult == null) {
            // With a null o_csResult nothing else runs, and neither does any validation failure
            // below. These paths skip the clearing of the shared setting further down, so the
            // return value reflects whatever g_costrBackgroundSetting already held.
            General.log("VigorInternal", "[initializeBackgroundSetting] 帶入的 CommonResult 為空", General.LOG_TYPE.ERROR);
        } else if (General.g_costrDefaultVigorSetting == null) {
            o_csResult.ErrorMessage = "[initializeBackgroundSetting] g_costrDefaultVigorSetting 參數為空。";
            // Code "10" is used throughout this method for missing inputs, empty settings and
            // empty responses.
            o_csResult.ErrorCode = "10";
        } else if (General.isNullOrEmpty(f_strProductID)) {
            o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 傳入的 ProductID 為空。";
            o_csResult.ErrorCode = "10";
        } else if (General.isNullOrEmpty(f_strVersion)) {
            o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 傳入的 Version 為空。";
            o_csResult.ErrorCode = "10";
        } else if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, o_csResult_WebServerDomain)) {
            o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 取得 Vigor Domain 異常。額外訊息:" + o_csResult_WebServerDomain.ErrorMessage;
            o_csResult.ErrorCode = o_csResult_WebServerDomain.ErrorCode;
        } else {
            // optString returns an empty string for a missing key, so an absent VIGOR_CONFIG_URL
            // is caught by the emptiness check rather than by a null.
            String strConfigUrl = General.g_costrDefaultVigorSetting.optString("VIGOR_CONFIG_URL");
            if (General.isNullOrEmpty(strConfigUrl)) {
                o_csResult.ErrorMessage = "[initializeBackgroundSetting]取得 Vigor 後台版本參數的 URL 為空。";
                o_csResult.ErrorCode = "10";
            } else {
                // The placeholder is replaced together with its leading dot, so the domain value
                // supplies its own separator. Product ID and version are URL-encoded, so a product
                // ID "my game" becomes "my%20game" while "1.0.2" is unchanged.
                strConfigUrl = strConfigUrl.replace(".{ServerDomain}", o_csResult_WebServerDomain.tResult);
                strConfigUrl = strConfigUrl.replace("{ProductID}", Uri.encode(f_strProductID));
                strConfigUrl = strConfigUrl.replace("{Version}", Uri.encode(f_strVersion));

                // Cleared before any check so that every path below must set it again for this
                // call to return true. A setting left from an earlier call or product cannot count
                // as success here.
                General.g_costrBackgroundSetting = null;
                General.log("VigorInternal", "initializeBackgroundSetting - Url = " + strConfigUrl, General.LOG_TYPE.INFO);
                //檢查後台是否維修中
                if (General.checkAPIUpdateTime(General.g_strMaintain_Version_Controll)) {
                    booMaintained = General.checkWebUnitMaintain(General.g_strMaintain_Version_Controll, o_csMaintainMessage_API);
                } else {
                    booMaintained = General.isMaintain(General.g_strMaintain_Version_Controll, o_csMaintainMessage_API);
                }

                // A live fetch needs both a network and no maintenance. Otherwise the else branch
                // decides between a stored setting and error 13 or 1009003.
                if (NetworkMonitor.hasNetwork() && !booMaintained) {
                    // A failed maintenance check aborts the fetch even when it did not report
                    // maintenance. Its code and message are logged as a warning and copied, and
                    // the shared setting stays null, so the method returns false.
                    if (!General.isNullOrEmpty(o_csMaintainMessage_API.ErrorMessage)) {
                        General.checkLogger(new LoggerMessage("[VigorInternal - initializeBackgroundSetting] 訪問" + General.g_strMaintain_Version_Controll + "時發生異常。\n" + "錯誤訊息:" + o_csMaintainMessage_API.ErrorMessage, null), General.LOGGER_TYPE.WARN, o_csMaintainMessage_API.ErrorCode);
                        o_csResult.ErrorCode = o_csMaintainMessage_API.ErrorCode;
                        o_csResult.ErrorMessage = o_csMaintainMessage_API.ErrorMessage;
                    } else {
                        General.log("VigorInternal", "[initializeBackgroundSetting] Url = " + strConfigUrl, General.LOG_TYPE.INFO);
                        // Sends a GET with HMACSHA256 as the encryption type and null for the two
                        // optional arguments. Every result is handled inside the callback, and the
                        // method's return value is later read from the shared setting that the
                        // callback fills.
                        o_cHttpConnect.Connect(strConfigUrl, true, General.CONNECT_METHOD.GET, null, null, General.ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback() {
                            @Override
                            public void onComplete(General.CancelableResult f_eCancelableResult, int f_nStatusCode, String f_strResponse, String f_strErrorMessage) {
                                General.log("VigorInternal", "[initializeBackgroundSetting] 連線回傳資訊:" + f_strResponse, General.LOG_TYPE.INFO);
                                // Stays empty when the body is not JSON, and the result-code check
                                // below then sees an empty code.
                                String strResultCode = "";
                                switch (f_eCancelableResult) {
                                    case SUCCESS:
                                        // The parsed envelope is published in
                                        // g_costrBackgroundSettingResult for other readers. It is
                                        // reset to null when parsing fails, so an earlier envelope
                                        // cannot linger.
                                        if (General.stringToJson(f_strResponse, o_csFormateConversionResult)) {
                                            General.g_costrBackgroundSettingResult = o_csFormateConversionResult.tResult;
                                            strResultCode = General.g_costrBackgroundSettingResult.optString("ResultCode");
                                        } else {
                                            General.g_costrBackgroundSettingResult = null;
                                        }

                                        // Needs both a 2xx HTTP status and a backend ResultCode
                                        // that getResultCodeForSDK maps to "1". A status of 200
                                        // with any other mapped code, or a status of 503, goes to
                                        // the connect-fail branch below.
                                        if (f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode).equalsIgnoreCase("1")) {
                                            if (General.g_costrBackgroundSettingResult != null) {
                                                if (General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode).equalsIgnoreCase("1")) {
                                                    // Result carries a JSON document encoded as a
                                                    // string, so it is parsed a second time. A missing
                                                    // or non-JSON Result yields null and error "10".
                                                    JSONObject costrSetting = General.stringToJson(General.g_costrBackgroundSettingResult.optString("Result"));
                                                    General.log("VigorInternal", "[initializeBackgroundSetting] 取得的設定參數：\n" + costrSetting, General.LOG_TYPE.INFO);
                                                    if (costrSetting == null) {
                                                        General.log("VigorInternal", f_strProductID + " 後台參數回傳為空", General.LOG_TYPE.ERROR);
                                                        o_csResult.ErrorCode = "10";
                                                        o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 連接後台取得 " + f_strProductID + " 的參數時發生 response 資料為空的異常。";
                                                    } else {
                                                        try {
                                                            // Parameters is also a string-encoded array. When it
                                                            // is missing, optString gives an empty string and
                                                            // the JSONArray constructor throws a JSONException,
                                                            // which reports code "11".
                                                            JSONArray costrParameters = new JSONArray(costrSetting.optString("Parameters"));
                                                            if (General.g_costrBackgroundSetting == null)
                                                                General.g_costrBackgroundSetting = new JSONObject();


                                                            // Copies every top-level field except Parameters,
                                                            // matched ignoring case, so "parameters" is skipped
                                                            // as well.
                                                            Iterator<?> itKey = costrSetting.keys();
                                                            while (itKey.hasNext()) {
                                                                String strKeyValue = itKey.next().toString();
                                                                if (strKeyValue.equalsIgnoreCase("Parameters")) continue;
                                                                General.g_costrBackgroundSetting.put(strKeyValue, costrSetting.getString(strKeyValue));
                                                            }

                                                            // Parameters entries become ID-to-Value pairs after
                                                            // the top-level fields, so a matching ID overwrites.
                                                            // Top-level "Mode":"a" plus
                                                            // {"ID":"Mode","Value":"b"} leaves "b". A missing ID
                                                            // or Value becomes an empty string.
                                                            for (int nIndex = 0; nIndex < costrParameters.length(); nIndex++) {
                                                                JSONObject costrValueItem = costrParameters.getJSONObject(nIndex);
                                                                General.g_costrBackgroundSetting.put(costrValueItem.optString("ID"), costrValueItem.optString("Value"));
                                                            }

                                                            //寫入設定
                                                            if (!updateSetting(f_strProductID, o_csUpdateSetting_Result)) {
                                                                General.g_costrBackgroundSetting = null;
                                                                o_csResult.ErrorCode = o_csUpdateSetting_Result.ErrorCode;
                                                                o_csResult.ErrorMessage = o_csUpdateSetting_Result.ErrorMessage;
                                                            }
                                                        } catch (JSONException e) {
                                                            o_csResult.ErrorCode = "11";
                                                            o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 連接後台取得 " + f_strProductID + " 的參數時發生格式轉換的異常。";
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                } else {
                                                    General.log("VigorInternal", "[initializeBackgroundSetting] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                                    General.log("VigorInternal", "[initializeBackgroundSetting] 回傳內容 = " + f_strResponse, General.LOG_TYPE.ERROR);
                                                    General.log("VigorInternal", "[initializeBackgroundSetting] 錯誤訊息 = " + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                                    CommonResult<String> getResult = new CommonResult<String>();
                                                    // getConnectFailMessage derives the code and message
                                                    // from the status and body. The result is logged at
                                                    // ERROR through checkLogger and copied to the
                                                    // caller.
                                                    General.getConnectFailMessage("[VigorInternal - initializeBackgroundSetting]", General.g_strMaintain_Device, f_strResponse, f_nStatusCode, getResult);
                                                    General.checkLogger(new LoggerMessage(getResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, getResult.ErrorCode);

                                                    o_csResult.ErrorCode = getResult.ErrorCode;
                                                    o_csResult.ErrorMessage = getResult.ErrorMessage;
                                                }
                                            } else {
                                                // Reached only when the body was not JSON yet the
                                                // empty result code still mapped to "1".
                                                o_csResult.ErrorCode = "10";
                                                o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 連接後台取得 " + f_strProductID + " 的參數時資料為空的異常。";
                                            }

                                        } else {
                                            // Covers a non-2xx status and a backend code other
                                            // than success. The shared setting stays null, so the
                                            // method returns false.
                                            General.log("VigorInternal", "[initializeBackgroundSetting] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                            General.log("VigorInternal", "[initializeBackgroundSetting] 回傳內容 = " + f_strResponse, General.LOG_TYPE.ERROR);
                                            General.log("VigorInternal", "[initializeBackgroundSetting] 錯誤訊息 = " + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                            CommonResult<String> getResult = new CommonResult<String>();
                                            General.getConnectFailMessage("[VigorInternal - initializeBackgroundSetting]", General.g_strMaintain_Device, f_strResponse, f_nStatusCode, getResult);
                                            General.checkLogger(new LoggerMessage(getResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, getResult.ErrorCode);

                                            o_csResult.ErrorCode = getResult.ErrorCode;
                                            o_csResult.ErrorMessage = getResult.ErrorMessage;
                                        }

                                        break;
                                    case ERROR:
                                        // The caller's ConnectServiceErrorToGetSetting flag
                                        // decides whether a connection error falls back to a
                                        // stored setting. A missing key means no fallback.
                                        boolean booConnectErrorFlag = f_cobFlag.containsKey("ConnectServiceErrorToGetSetting") ? f_cobFlag.get("ConnectServiceErrorToGetSetting").booleanValue() : false;
                                        if (booConnectErrorFlag) {
                                            // Messages containing SocketTimeoutException are
                                            // labelled a timeout and any other text a connection
                                            // problem. An empty message gets no label.
                                            General.log("VigorInternal", "[initializeBackgroundSetting] 發生" + (!General.isNullOrEmpty(f_strErrorMessage) ? f_strErrorMessage.contains("SocketTimeoutException") ? "逾時" : "連線問題" : "") + "，錯誤訊息：" + f_strErrorMessage, General.LOG_TYPE.INFO);
                                            General.log("VigorInternal", "[initializeBackgroundSetting] 因此讀取上一次初始化完成的版本參數", General.LOG_TYPE.INFO);
                                            // Tries the last successfully initialized setting for
                                            // this product first. Next comes a bundled default:
                                            // VigorSetting when the product matches
                                            // General.g_strProductID, compared ignoring case, and
                                            // GameSetting for any other product. The shared field
                                            // then refers to that default object itself.
                                            if (General.getLastSetting(f_strProductID, o_csLastSetting))
                                                General.g_costrBackgroundSetting = o_csLastSetting.tResult;
                                            else {
                                                General.log("VigorInternal", "[initializeBackgroundSetting] 時無法取得上一次初始化完成的版本參數，因此使用本機的參數", General.LOG_TYPE.WARN);
                                                if (f_strProductID.equalsIgnoreCase(General.g_strProductID)) {
                                                    if (General.g_costrDefaultVigorSetting != null)
                                                        General.g_costrBackgroundSetting = General.g_costrDefaultVigorSetting;
                                                    else {
                                                        // A null message is turned into an empty string
                                                        // first, so the prefix is joined to existing text
                                                        // rather than to "null".
                                                        if (o_csResult.ErrorMessage == null)
                                                            o_csResult.ErrorMessage = "";
                                                        o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 將 VigorSetting.json 設定為預設值時參數為空。" + o_csResult.ErrorMessage;
                                                        o_csResult.ErrorCode = "10";
                                                    }
                                                } else {
                                                    if (General.g_costrDefaultGameSetting != null)
                                                        General.g_costrBackgroundSetting = General.g_costrDefaultGameSetting;
                                                    else {
                                                        if (o_csResult.ErrorMessage == null)
                                                            o_csResult.ErrorMessage = "";
                                                        o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 將 GameSetting.json 設定為預設值時參數為空。" + o_csResult.ErrorMessage;
                                                        o_csResult.ErrorCode = "10";
                                                    }

                                                }
                                            }
                                            // initializeSDKParameters runs on whatever fallback
                                            // setting was loaded. Its failure is reported only
                                            // when there is no network. The error code comes from
                                            // o_csUpdateSetting_Result, and the message joins its
                                            // text with any earlier error.
                                            if (!initializeSDKParameters(f_strProductID, o_csUpdateSetting_Result) && !NetworkMonitor.hasNetwork()) {
                                                if (o_csResult.ErrorMessage == null)
                                                    o_csResult.ErrorMessage = "";
                                                if (o_csUpdateSetting_Result.ErrorMessage == null)
                                                    o_csUpdateSetting_Result.ErrorMessage = "";
                                                o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 初始化 Vigor_" + f_strProductID + " 時發生異常。" + o_csUpdateSetting_Result.ErrorMessage + o_csResult.ErrorMessage;
                                                o_csResult.ErrorCode = o_csUpdateSetting_Result.ErrorCode;
                                            }
                                        } else {
                                            if (!General.isNullOrEmpty(f_strErrorMessage)) {
                                                // Without the fallback, the error text decides the
                                                // code: a SocketTimeoutException gives 104004, and
                                                // any other or empty text gives 104003. The shared
                                                // setting stays null.
                                                if (f_strErrorMessage.contains("SocketTimeoutException")) {
                                                    //逾時
                                                    String o_strMsg = "[VigorInternal - initializeBackgroundSetting] 取得 Vigor開發者工具 " + f_strProductID + "的版本參數值發生連線逾時。";
                                                    o_csResult.ErrorCode = "104004";
                                                    o_csResult.ErrorMessage = o_strMsg;
                                                } else {
                                                    //錯誤連線
                                                    String o_strMsg = "[VigorInternal - initializeBackgroundSetting] 取得 Vigor開發者工具 " + f_strProductID + "的版本參數值發生連線錯誤。";
                                                    o_csResult.ErrorCode = "104003";
                                                    o_csResult.ErrorMessage = o_strMsg;
                                                }
                                            } else {
                                                String o_strMsg = "[VigorInternal - initializeBackgroundSetting] 取得 Vigor開發者工具 " + f_strProductID + "的版本參數值發生連線錯誤但訊息為空。";
                                                o_csResult.ErrorCode = "104003";
                                                o_csResult.ErrorMessage = o_strMsg;
                                            }
                                        }

                                        break;
                                    default:
                                        General.log("VigorInternal", "[initializeBackgroundSetting] 連接後台取得參數時發生非預期的回傳結果\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                        // Any CancelableResult other than SUCCESS or ERROR reports
                                        // code "0" and leaves the setting null.
                                        o_csResult.ErrorCode = "0";
                                        o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 連接後台取得 " + f_strProductID + " 的參數時發生非預期的回傳結果。";
                                        break;
                                }

                            }
                        });
                    }
                } else {
                    // Offline or maintenance path. With the flag set, it uses the same fallback
                    // chain as the connection-error branch.
                    if (booHasLastSetting) {
                        // The network is checked again only to choose the wording; with a network
                        // present, the reason must be maintenance.
                        General.log("VigorInternal", "[initializeBackgroundSetting] 因" + (!NetworkMonitor.hasNetwork() ? "無網路" : "伺服器維修") + "，所以讀取上次初始化成功的版本參數", General.LOG_TYPE.INFO);
                        if (General.getLastSetting(f_strProductID, o_csLastSetting))
                            General.g_costrBackgroundSetting = o_csLastSetting.tResult;
                        else {
                            General.log("VigorInternal", "[initializeBackgroundSetting] 無法取得上一次初始化完成的版本參數，因此使用本機的參數", General.LOG_TYPE.WARN);
                            if (f_strProductID.equalsIgnoreCase(General.g_strProductID)) {
                                if (General.g_costrDefaultVigorSetting != null)
                                    General.g_costrBackgroundSetting = General.g_costrDefaultVigorSetting;
                                else {
                                    if (o_csResult.ErrorMessage == null)
                                        o_csResult.ErrorMessage = "";
                                    o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 將 VigorSetting.json 設定為預設值時參數為空。" + o_csResult.ErrorMessage;
                                    o_csResult.ErrorCode = "10";
                                }
                            } else {
                                if (General.g_costrDefaultGameSetting != null)
                                    General.g_costrBackgroundSetting = General.g_costrDefaultGameSetting;
                                else {
                                    if (o_csResult.ErrorMessage == null)
                                        o_csResult.ErrorMessage = "";
                                    o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 將 GameSetting.json 設定為預設值時參數為空。" + o_csResult.ErrorMessage;
                                    o_csResult.ErrorCode = "10";
                                }

                            }
                        }
                        // As in the connection-error fallback, a failing initializeSDKParameters
                        // is reported only when there is no network. With a network, its failure
                        // does not reach o_csResult.
                        if (!initializeSDKParameters(f_strProductID, o_csUpdateSetting_Result) && !NetworkMonitor.hasNetwork()) {
                            if (o_csResult.ErrorMessage == null)
                                o_csResult.ErrorMessage = "";
                            if (o_csUpdateSetting_Result.ErrorMessage == null)
                                o_csUpdateSetting_Result.ErrorMessage = "";
                            o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 初始化 Vigor_" + f_strProductID + " 時發生異常。" + o_csUpdateSetting_Result.ErrorMessage + o_csResult.ErrorMessage;
                            o_csResult.ErrorCode = o_csUpdateSetting_Result.ErrorCode;
                        }
                    } else {
                        // Without the flag, no network gives code "13" and maintenance gives
                        // "1009003". The setting stays null, so the method returns false.
                        if (!NetworkMonitor.hasNetwork()) {
                            o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 取得 Vigor開發者工具的版本參數時無網路";
                            o_csResult.ErrorCode = "13";
                        } else {
                            o_csResult.ErrorMessage = "[VigorInternal - initializeBackgroundSetting] 取得 Vigor開發者工具的版本參數時伺服器維修中。額外訊息:" + o_csMaintainMessage_API;
                            o_csResult.ErrorCode = "1009003";
                        }
                    }
                }
            }
        }
        // Success means the shared setting exists and has at least one key. A Result of {} with an
        // empty Parameters array therefore returns false. A loaded fallback returns true even when
        // o_csResult carries an error from initializeSDKParameters.
        if (General.g_costrBackgroundSetting != null && General.g_costrBackgroundSetting.length() != 0)
            booResult = true;
        else
            booResult = false;
        return booResult;

    }

/*
 * Keeps the per-product local file named "Vigor_" plus the product code in step with the
 * background settings held in General, then initializes the SDK parameters. When in-memory
 * settings exist they are written to that file; otherwise the file is read and its text is parsed
 * as JSON. Any failure fills the caller's CommonResult with a code and message.
 */
    /**
     * 更新本機已儲存的設定，並初始化 SDK 的所有設定參數。
     *
     * @param strProductCode 此次更新的產品識別碼。
     * @param result         要執行的結果。
     * @return 是否更新成功。
     */
    public boolean updateSetting(String strProductCode, CommonResult<String> result) {
        General.log("VigorInternal", "updateSetting: " + strProductCode, General.LOG_TYPE.VERBOSE);
        boolean bResult = true;
        FormateConversion<JSONObject> formatConversion = new FormateConversion<JSONObject>();
        ReadFileResult fileResult = new ReadFileResult();

        // With a null result no file is touched and bResult stays true, so the initialization
        // below still runs.
        if (result == null) {
            General.log("VigorInternal", "[updateSetting] 帶入的 CommonResult 為空", General.LOG_TYPE.ERROR);
        } else {
            // The do-while(false) runs once, so each failure can break straight to the
            // initialization check below.
            do {
                //帶入的產品識別碼為空字串時只記錄錯誤，不讀寫本機檔案
                if (General.isNullOrEmpty(strProductCode)) {
                    // bResult is left true here, so the SDK parameters are still initialized after
                    // this break.
                    result.ErrorMessage = "[VigorInternal - updateSetting] 帶入的產品識別碼為空";
                    result.ErrorCode = "10";
                    break;
                }

                if (General.g_costrBackgroundSetting == null) {
                    //沒有後台設定資料 ---> 讀取本機已儲存的 Vigor_ProductCode 資料
                    if (General.readFile("Vigor_" + strProductCode, null, fileResult)) {
                        //讀取完本機檔案後，再將檔案內容轉成 JSON 物件。
                        if (!General.stringToJson(fileResult.strResult, formatConversion)) {
                            result.ErrorMessage = "[VigorInternal - updateSetting] 取得本機已儲存的 Vigor_" + strProductCode + " 的參數時 StringtoJSON 發生異常。"
                                    + "額外訊息:" + formatConversion.ErrorMessage;
                            result.ErrorCode = "11";
                            bResult = false;
                            break;
                        }
                    } else {
                        // The error code comes from readFile's result; the message gets this
                        // method's prefix and is also logged.
                        result.ErrorCode = fileResult.ErrorCode;
                        result.ErrorMessage = "[VigorInternal - updateSetting] 讀取檔案時發生異常。" + fileResult.ErrorMessage;
                        bResult = false;
                        General.log("VigorInternal", "[updateSetting] 讀取檔案時發生異常。錯誤代碼:" + fileResult.ErrorCode + "\n錯誤訊息:" + fileResult.ErrorMessage, General.LOG_TYPE.ERROR);
                        break;
                    }
                } else {
                    //還有後台設定資料。將資料寫回到 Vigor_ProductCode 裡。
                    if (!General.writeFile("Vigor_" + strProductCode, General.g_costrBackgroundSetting.toString(), null, result)) {
                        // writeFile was given result itself, so its message is already there and
                        // only gets a prefix; its error code is kept.
                        result.ErrorMessage = "[VigorInternal - updateSetting] 寫入本機的 Vigor_" + strProductCode + " 時寫入發生異常。額外訊息:" + result.ErrorMessage;
                        result.ErrorCode = result.ErrorCode;
                        bResult = false;
                        break;
                    }
                }
            } while (false);
        }

        // Initialization runs only when no step set bResult to false, and its outcome becomes the
        // return value.
        if (bResult) {
            /** 初始化 SDK 的所有設定參數 */
            bResult = initializeSDKParameters(strProductCode, result);
        }
        return bResult;
    }

/*
 * Validates and loads SDK configuration into static fields of General, driven by a product ID and
 * a caller-supplied CommonResult that receives an error code and message on failure. When the ID
 * equals General.g_strProductID, it first checks that every name listed under CHECK_VIGOR_SETTING
 * is present in General.g_costrBackgroundSetting, then copies a fixed set of counts and URLs from
 * that map. For any other ID it checks game-side switches, sizes, timeouts, a color and an
 * encrypted path one key at a time, and records pass or fail for most keys in
 * General.costrCheckConfig. A final pass over that map turns every failed key into a line of
 * readable text, and the method succeeds only when no line was produced. Both branches need
 * General.g_costrBackgroundSetting to be filled before the call; otherwise they return false at
 * once.
 */
    /**
     * Returns true only when the chosen branch finishes without a recorded problem. Every path
     * that returns false writes ErrorCode "10" and a message into reg_strErrorMsg, except the
     * null-argument case, which can only log. The method writes many General globals as a side
     * effect, so calling it again overwrites earlier values for every key it accepts and leaves
     * rejected keys at whatever they held before.
     */
    public boolean initializeSDKParameters(String f_strProductID, CommonResult<String> reg_strErrorMsg)
    {
        // Starts as false so that the early returns below report failure without any further
        // assignment.
        boolean bAnswer = false;

        // The product ID is logged at verbose level before any check, so even rejected calls leave
        // a trace.
        General.log("VigorInternal", "initializeSDKParameters   f_strProductID : " + f_strProductID, General.LOG_TYPE.VERBOSE);

        // Collects one line per failed key in the non-matching branch. Its length decides the
        // result at the end, so a non-empty builder always means false.
        StringBuilder costrMessage = new StringBuilder();

        // Without a result object there is nowhere to put the error, so the problem is only logged
        // and false is returned.
        if (reg_strErrorMsg == null)
        {
            General.log("VigorInternal", "[initializeSDKParameters] 帶入的 CommonResult 為空", General.LOG_TYPE.ERROR);
            return bAnswer;
        }

        // A null or empty product ID fails before any global is read or written.
        if (General.isNullOrEmpty(f_strProductID))
        {
            reg_strErrorMsg.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 帶入的產品識別碼為空";
            reg_strErrorMsg.ErrorCode = "10";

            return bAnswer;
        }

        // Chooses between two separate jobs. A matching ID loads the SDK's own URL and counter
        // settings; any other ID checks the game-side options.
        if (f_strProductID.equals(General.g_strProductID))
        {
            // A missing background map here leaves every global below untouched and returns false.
            if (General.g_costrBackgroundSetting != null)
            {
                // Set optimistically. Only the missing-key case below resets it, so success in
                // this branch means all required names were found.
                bAnswer = true;

                // Receives the missing names from checkElementIsExist; its tResult is later placed
                // into the error message.
                CommonResult<String> tempResult = new CommonResult<String>();

                // The list of required names is read from the default settings, not from the
                // background settings it is checked against.
                String strSDKParam = General.g_costrDefaultVigorSetting.optString("CHECK_VIGOR_SETTING");

                // Strips line breaks and then every whitespace run so the list splits cleanly. For
                // example, "A, B,\nC" becomes "A,B,C" and then the three names A, B and C.
                strSDKParam = strSDKParam.replace("\n", "");

                strSDKParam = strSDKParam.replaceAll("\\s+", "");

				String[] costrSDKParam = strSDKParam.split(",");
                

                // This only fills the error fields. It neither clears bAnswer nor returns, so the
                // existence check below still runs.
                if(costrSDKParam.length == 0)
                {
                    reg_strErrorMsg.ErrorCode = "10";
                    reg_strErrorMsg.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 讀取 CHECK_VIGOR_SETTING(驗證 VigorSetting) 變數異常，矩陣為空。";
                }


                // Every name in costrSDKParam must exist before any global is assigned, so a
                // single missing name leaves all the fields below at their earlier values.
                if(General.checkElementIsExist(General.g_costrBackgroundSetting, costrSDKParam, tempResult))
                {
                    // The logger limits are read as text and turned into ints through
                    // General.stringToInt. The plain string fields below are copied as given, with
                    // no format check in this method.
                    General.g_nErrorLoggerCount = General.stringToInt(General.getBackgroundSetting("ERROR_LOGGER_COUNT"));

                    General.g_nInfoLoggerCount = General.stringToInt(General.getBackgroundSetting("INFO_LOGGER_COUNT"));

                    General.g_nWarnLoggerCount = General.stringToInt(General.getBackgroundSetting("WARN_LOGGER_COUNT"));

                    General.g_nErrorLoggerTime = General.stringToInt(General.getBackgroundSetting("ERROR_LOGGER_TIME"));

                    // Stored as returned by getBackgroundSetting; this method does not check that
                    // it is a usable address.
                    General.g_strGetIpUrl = General.getBackgroundSetting("GET_IP_URL");

                    // USE_CHECK_WEB_UNIT_MAINTAIN is stored as an int switch, while the matching
                    // API address on the next assignment stays a string.
                    General.g_nUseCheckWebApi = General.stringToInt(General.getBackgroundSetting("USE_CHECK_WEB_UNIT_MAINTAIN"));

                    General.g_strCheckWebUnitMaintainUrl = General.getBackgroundSetting("CHECK_WEB_UNIT_MAINTAIN_API");

                    // IS_FORCED_SEND_LOG is another int switch, converted the same way as the
                    // logger counts.
                    General.g_nIsForcedSendLog = General.stringToInt(General.getBackgroundSetting("IS_FORCED_SEND_LOG"));

                    // The GT_ entries hold member, guest and login addresses; each is stored
                    // exactly as the background setting returns it.
                    General.g_strGT_FacebookMember = General.getBackgroundSetting("GT_FACEBOOK_MEMBER");

                    General.g_strGT_GuestLogin_Url = General.getBackgroundSetting("GT_GUEST_URL");

                    General.g_strGT_LineLogin_Url = General.getBackgroundSetting("GT_LINE_LOGIN_URL");

                    General.g_strGT_LineRegister_Url = General.getBackgroundSetting("GT_LINE_REGISTER_URL");

                    // 維修設定
                    General.g_strMaintain_Device = General.getBackgroundSetting("MAINTAIN_DEVICE");

                    // The MAINTAIN_ entries are kept as raw strings; this method does not
                    // interpret them.
                    General.g_strMaintain_Version_Controll = General.getBackgroundSetting("MAINTAIN_VERSION_CONTROLL");

                    General.g_strMaintain_gametower_Member = General.getBackgroundSetting("MAINTAIN_GT_MEMBER");

                    General.g_strMaintain_Push_Notification = General.getBackgroundSetting("MAINTAIN_PUSH_NOTIFICATION");

                    General.g_strMaintain_Bug_Report = General.getBackgroundSetting("MAINTAIN_BUG_REPORT");

                    General.g_strMaintain_Bank = General.getBackgroundSetting("MAINTAIN_BANK");

                    General.g_strMaintain_In_App_Purchase = General.getBackgroundSetting("MAINTAIN_IN_APP_PURCHASE");

                    General.g_strMaintain_gametower_Bank = General.getBackgroundSetting("MAINTAIN_GT_BANK");

                    General.g_strMaintain_Customize_Message = General.getBackgroundSetting("MAINTAIN_CUSTOMIZE_MESSAGE");

                    // TEST_SPEED_URL lands in g_strDownloadUrl, so the key and the field name
                    // differ. Search by key when tracing where a setting ends up.
                    General.g_strDownloadUrl = General.getBackgroundSetting("TEST_SPEED_URL");

                    // The OAuth, token, redirect and user-data addresses for the GT_ login flow
                    // follow.
                    General.g_strOauthUrl = General.getBackgroundSetting("GT_OAUTH_URL");

                    General.g_strTokenUrl = General.getBackgroundSetting("GT_TOKEN_URL");

                    General.g_strRedirectUri = General.getBackgroundSetting("GT_REDIRECT_URI");

                    General.g_strUserDataUrl = General.getBackgroundSetting("GT_USERDATA_URL");

                    // Device-ID related endpoints follow: create, lost, group, group member, info
                    // record, country code and last-use time.
                    General.g_strCreateDeviceIDUrl = General.getBackgroundSetting("CREATE_DEVICEID_URL");

                    General.g_strLostDeviceIDUrl = General.getBackgroundSetting("LOST_DEVICEID_URL");

                    General.g_strCreateDeviceGroupUrl = General.getBackgroundSetting("CREATE_DEVICE_GROUP_URL");

                    General.g_strCreateDeviceGroupMembersUrl = General.getBackgroundSetting("CREATE_DEVICE_GROUP_MEMBER_URL");

                    General.g_strAddDeviceInfoRecordUrl = General.getBackgroundSetting("ADD_DEVICE_INFO_RECORD_URL");

                    General.g_strUpdateCountryCodeUrl = General.getBackgroundSetting("UPDATE_COUNTRY_CODE_URL");

                    General.g_strDeviceLastUseTimeUrl = General.getBackgroundSetting("DEVICE_LAST_USE_TIME_URL");

                    // Store and purchase endpoints follow. ITEM_LIST_URL and the GT_ keys feed
                    // g_strGTW_ fields, while OPENPAYMENT_URL, QUICKLY_PURCHASE and the
                    // SEND_PURCHASE_INFO pair feed g_strVigor_ fields.
                    General.g_strGTW_GetItemListUrl = General.getBackgroundSetting("ITEM_LIST_URL");

                    General.g_strGTW_OpenPaymentUrl = General.getBackgroundSetting("GT_OPENPAYMENT_URL");

                    General.g_strGTW_LoginUrl = General.getBackgroundSetting("GT_LOGIN_URL");

                    General.g_strGTW_SendPurchaseInfo_Background = General.getBackgroundSetting("GT_SEND_PURCHASE_INFO_BACKGROUND");

                    General.g_strGTW_SendPurchaseInfo_Foreground = General.getBackgroundSetting("GT_SEND_PURCHASE_INFO_FOREGROUND");

                    General.g_strVigor_OpenPaymentUrl = General.getBackgroundSetting("OPENPAYMENT_URL");

                    General.g_strVigor_QuicklyPurchaseUrl = General.getBackgroundSetting("QUICKLY_PURCHASE");

                    General.g_strVigor_SendPurchaseInfoUrl = General.getBackgroundSetting("SEND_PURCHASE_INFO");

                    General.g_strVigor_SendPurchaseInfoUrl_Muse = General.getBackgroundSetting("SEND_PURCHASE_INFO_MUSE");

                    // WEB_PAYMENT_LOGIN_URL through TRANSACTION_RECORD_URL cover the payment
                    // login, product user info, order state and transaction record addresses.
                    General.g_strWebPaymentLoginUrl = General.getBackgroundSetting("WEB_PAYMENT_LOGIN_URL");

                    General.g_strsetProductUserInfoUrl = General.getBackgroundSetting("SET_PRODUCT_USER_INFO_URL");

                    General.g_strGetOrderStateUrl = General.getBackgroundSetting("GET_ORDER_STATE_URL");

                    General.g_strSetupTransactionRecordUrl = General.getBackgroundSetting("TRANSACTION_RECORD_URL");

                    General.g_strOpenBugReportUrl = General.getBackgroundSetting("OPEN_BUG_REPORT_URL");

                    // The only int in this later group; every other value from here to the end of
                    // the block is a URL string.
                    General.g_nCheckDeviceUniqueIDDate = General.stringToInt(General.getBackgroundSetting("CHECK_DEVICEUNIQUEID_DATE"));

                    General.g_strCustomizeMessageUrl = General.getBackgroundSetting("SDK_CUSTOM_MESSAGE_URL");

                    General.g_strSendPushNotificationUrl = General.getBackgroundSetting("SEND_PUSHNOTIFICATION_URL");

                    General.g_strUpdatePushNotificationUrl = General.getBackgroundSetting("UPDATE_PUSHNOTIFICATION_URL");

                    General.g_strSendLogUrl = General.getBackgroundSetting("SEND_LOG_URL");

                    General.g_strVigor_Config_URL = General.getBackgroundSetting("VIGOR_CONFIG_URL");

                    General.g_strGetOneTimePasswordUrl = General.getBackgroundSetting("GET_OTP_URL");

                    General.g_strRecordLoginIDUrl = General.getBackgroundSetting("RECORD_LOGIN_ID_URL");
                }
                else
                {
                    // Any missing required name aborts with the names listed, leaving all globals
                    // above unassigned.
                    bAnswer = false;
                    reg_strErrorMsg.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 初始化參數時 Vigor_" + f_strProductID + " 時讀取異常缺少以下" + tempResult.tResult + "參數";
                    reg_strErrorMsg.ErrorCode = "10";
                    return bAnswer;
                }
            }else{
                // With no background map the globals keep whatever values they already hold, as
                // the warning states, but the caller still sees false.
                bAnswer = false;
                General.log("VigorInternal", "[initializeSDKParameters] 因為 g_costrBackgroundSetting 資料為空因此 Vigor 使用預設值", General.LOG_TYPE.WARN);
                reg_strErrorMsg.ErrorCode = "10";
                reg_strErrorMsg.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 初始化 SDK 參數時資料為空";
                return bAnswer;
            }
        }else{

            List<String> listErrorMsg = new ArrayList<String>();

            // In this branch a missing map is also a hard failure (see the final else), so no key
            // is checked at all.
            if (General.g_costrBackgroundSetting != null)
            {

                // Each enable flag goes through the same three checks: the key must exist, its
                // value must pass isInterger, and it must be exactly "0" or "1". Only then is the
                // global set and the key marked true. For example, "1" sets g_nUseFacebook to 1;
                // "2" passes the integer test but is marked false; "yes" fails the integer test; a
                // missing key is also marked false.
                if(General.getBackgroundSettingExist("SDK_FACEBOOK_ENABLE"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_FACEBOOK_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_FACEBOOK_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_FACEBOOK_ENABLE").equalsIgnoreCase("1"))
                        {
                            // A value that is an integer but neither "0" nor "1", such as "2", is
                            // recorded as a failure and the global keeps its earlier value.
                            General.costrCheckConfig.put("SDK_FACEBOOK_ENABLE", false);
                        }
                        else
                        {
                            // Integer.valueOf can only receive "0" or "1" here, so it yields 0 or
                            // 1 and cannot throw.
                            General.g_nUseFacebook = Integer.valueOf(General.getBackgroundSetting("SDK_FACEBOOK_ENABLE"));
                            General.costrCheckConfig.put("SDK_FACEBOOK_ENABLE", true);
                        }
                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_FACEBOOK_ENABLE", false);
                    }
                }
                else
                {
                    // A missing key counts as a failure for every 0/1 switch. An incomplete
                    // background configuration therefore returns false even when all present
                    // values are valid.
                    General.costrCheckConfig.put("SDK_FACEBOOK_ENABLE", false);
                }

                // Same pattern for SDK_LOGIN_ENABLE, feeding g_nUseLogin.
                if(General.getBackgroundSettingExist("SDK_LOGIN_ENABLE"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_LOGIN_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_LOGIN_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_LOGIN_ENABLE").equalsIgnoreCase("1"))
                        {
                            General.costrCheckConfig.put("SDK_LOGIN_ENABLE", false);
                        }
                        else
                        {
                            General.g_nUseLogin =  Integer.valueOf(General.getBackgroundSetting("SDK_LOGIN_ENABLE"));
                            General.costrCheckConfig.put("SDK_LOGIN_ENABLE", true);
                        }

                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_LOGIN_ENABLE", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_LOGIN_ENABLE", false);
                }

                // WebView switch with the same checks; a rejected value leaves g_nUseWebView
                // unchanged.
                if(General.getBackgroundSettingExist("SDK_WEBVIEW_ENABLE"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_WEBVIEW_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_WEBVIEW_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_WEBVIEW_ENABLE").equalsIgnoreCase("1"))
                        {
                            General.costrCheckConfig.put("SDK_WEBVIEW_ENABLE", false);
                        }
                        else
                        {
                            General.g_nUseWebView = Integer.valueOf(General.getBackgroundSetting("SDK_WEBVIEW_ENABLE"));
                            General.costrCheckConfig.put("SDK_WEBVIEW_ENABLE", true);
                        }
                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_WEBVIEW_ENABLE", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_WEBVIEW_ENABLE", false);
                }

                // The push switch feeds g_nUseGCM. Its raw value is read again further down to
                // decide whether SDK_ANDROID_SENDER_ID is checked.
                if(General.getBackgroundSettingExist("SDK_PUSH_NOTIFICATION_ENABLE"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE").equalsIgnoreCase("1"))
                        {
                            General.costrCheckConfig.put("SDK_PUSH_NOTIFICATION_ENABLE", false);
                        }
                        else
                        {
                            General.g_nUseGCM = Integer.valueOf(General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE"));
                            General.costrCheckConfig.put("SDK_PUSH_NOTIFICATION_ENABLE", true);
                        }
                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_PUSH_NOTIFICATION_ENABLE", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_PUSH_NOTIFICATION_ENABLE", false);
                }

                // Third-party payment switch with the same checks, feeding g_nUsePayment.
                if(General.getBackgroundSettingExist("SDK_THIRD_PARTY_PAYMENT_ENABLE"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE").equalsIgnoreCase("1"))
                        {
                            General.costrCheckConfig.put("SDK_THIRD_PARTY_PAYMENT_ENABLE", false);
                        }
                        else
                        {
                            General.g_nUsePayment = Integer.valueOf(General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE"));
                            General.costrCheckConfig.put("SDK_THIRD_PARTY_PAYMENT_ENABLE", true);
                        }
                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_THIRD_PARTY_PAYMENT_ENABLE", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_THIRD_PARTY_PAYMENT_ENABLE", false);
                }

                // 接收遊戲後台的設定，決定是否要使用Google Play內購
                if(General.getBackgroundSettingExist("SDK_SYSTEM_PAYMENT_ENABLE"))
                {
                    // Unlike the other switches, this one never writes to costrCheckConfig. A bad
                    // or missing value is only logged, g_nUseGooglePlayPurchase keeps its earlier
                    // value, and the final result is not affected.
                    if(General.isInterger(General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE").equalsIgnoreCase("1"))
                        {
                            General.log("VigorInternal", "遊戲後台有設定 USE_GOOGLE_PLAY_PURCHASE 參數，參數為:" +
                                    General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE") + "其值應為0(關閉)1(開啟)，因此預設為開", General.LOG_TYPE.WARN);
                        }
                        else
                        {
                            // Only an accepted "0" or "1" reaches this assignment.
                            General.g_nUseGooglePlayPurchase = Integer.valueOf(General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE"));
                        }
                    }
                    else
                    {
                        General.log("VigorInternal", "遊戲後台有設定 USE_GOOGLE_PLAY_PURCHASE 參數，參數為:" +
                                General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE")+ "其值不為整數，因此預設為開", General.LOG_TYPE.WARN);
                    }
                }
                else
                {
                    General.log("VigorInternal", "遊戲後台無設定 SYSTEM_PAYMENT_ENABLE 參數，因此預設為開", General.LOG_TYPE.WARN);
                }


                // The debug log switch is recorded in costrCheckConfig but has no dedicated
                // message in the loop below, so a failure is reported with the generic text.
                if(General.getBackgroundSettingExist("SDK_OPEN_DEBUG_LOG"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_OPEN_DEBUG_LOG")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_OPEN_DEBUG_LOG").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_OPEN_DEBUG_LOG").equalsIgnoreCase("1"))
                        {
                            General.costrCheckConfig.put("SDK_OPEN_DEBUG_LOG", false);
                        }
                        else
                        {
                            General.g_nDebugLog = Integer.valueOf(General.getBackgroundSetting("SDK_OPEN_DEBUG_LOG"));
                            General.costrCheckConfig.put("SDK_OPEN_DEBUG_LOG", true);
                        }
                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_OPEN_DEBUG_LOG", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_OPEN_DEBUG_LOG", false);
                }

                // SDK_GAMETOWER_ENABLE with the same checks, feeding g_nUseGametower.
                if(General.getBackgroundSettingExist("SDK_GAMETOWER_ENABLE"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_GAMETOWER_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_GAMETOWER_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_GAMETOWER_ENABLE").equalsIgnoreCase("1"))
                        {
                            General.costrCheckConfig.put("SDK_GAMETOWER_ENABLE", false);
                        }
                        else
                        {
                            General.g_nUseGametower = Integer.valueOf(General.getBackgroundSetting("SDK_GAMETOWER_ENABLE"));
                            General.costrCheckConfig.put("SDK_GAMETOWER_ENABLE", true);
                        }
                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_GAMETOWER_ENABLE", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_GAMETOWER_ENABLE", false);
                }

                // The environment uses a range check instead of 0/1. After passing isInterger, the
                // value must lie from 1 to 4 inclusive, so "3" is accepted while "0" or "5" are
                // marked false.
                if(General.getBackgroundSettingExist("SDK_VIGOR_ENVIRONMENT"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT")))
                    {
                        //進入遊戲後台之資料
                        if(General.stringToInt(General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT")) < 1 || General.stringToInt(General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT")) > 4)
                        {
                            General.costrCheckConfig.put("SDK_VIGOR_ENVIRONMENT", false);
                        }
                        else
                        {
                            // The value is already known to be 1 to 4, so the stored
                            // g_nEnvironment is always within that range.
                            General.g_nEnvironment = Integer.valueOf(General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT"));
                            General.costrCheckConfig.put("SDK_VIGOR_ENVIRONMENT", true);
                        }
                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_VIGOR_ENVIRONMENT", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_VIGOR_ENVIRONMENT", false);
                }

                // The sender ID is checked only when the push value is exactly "1". When push is
                // "0", invalid or missing, SDK_ANDROID_SENDER_ID gets no entry and can never be
                // reported.
                if(General.getBackgroundSettingExist("SDK_PUSH_NOTIFICATION_ENABLE"))
                {
                    if(General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE").equalsIgnoreCase("1"))
                    {
                        // The ID must pass isInterger and then be non-empty to be stored, as text,
                        // in g_strGCMSenderID; a non-integer ID is marked false.
                        if(General.isInterger(General.getBackgroundSetting("SDK_ANDROID_SENDER_ID")))
                        {
                            //進入遊戲後台之資料
                            if(General.isNullOrEmpty(General.getBackgroundSetting("SDK_ANDROID_SENDER_ID")))
                            {
                                General.costrCheckConfig.put("SDK_ANDROID_SENDER_ID", false);
                            }
                            else
                            {
                                // Stored as the original string rather than a parsed number, so
                                // any leading zeros are kept.
                                General.g_strGCMSenderID = General.getBackgroundSetting("SDK_ANDROID_SENDER_ID");
                                General.costrCheckConfig.put("SDK_ANDROID_SENDER_ID", true);
                            }
                        }
                        else
                        {
                            General.costrCheckConfig.put("SDK_ANDROID_SENDER_ID", false);
                        }
                    }
                }

                // There is no else branch here: a missing color key adds no entry and the global
                // keeps its earlier value.
                if(General.getBackgroundSettingExist("SDK_WEBVIEW_BACKGROUND_COLOR"))
                {
                    //進入遊戲後台之資料
                    String strWebBackGroundColor = General.getBackgroundSetting("SDK_WEBVIEW_BACKGROUND_COLOR");
                    // The checks run in order: no space, a leading '#', exactly six characters
                    // after it, all hex digits. "#1A2B3C" passes; "#FFF" leaves three characters
                    // and fails the length check; "1A2B3C" fails the '#' check.
                    if(!strWebBackGroundColor.contains(" "))
                    {
                        if(strWebBackGroundColor.startsWith("#"))
                        {
                            String strColorBit = strWebBackGroundColor.substring(1);
                            if(strColorBit.length() == 6)
                            {

                                if(General.isHexNumber(strColorBit))
                                {
                                    // The full string including '#' is stored, not just the six
                                    // digits that were checked.
                                    General.g_strWebViewBackGroundColor = General.getBackgroundSetting("SDK_WEBVIEW_BACKGROUND_COLOR");
                                    General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", true);
                                }
                                else
                                {
                                    // Each failure step logs its own reason at ERROR level before
                                    // marking the key false, so the log tells which of the four
                                    // checks rejected the value.
                                    General.log("VigorInternal", "SDK_WEBVIEW_BACKGROUND_COLOR 參數非16進位", General.LOG_TYPE.ERROR);
                                    General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", false);
                                }
                            }
                            else
                            {
                                General.log("VigorInternal", "SDK_WEBVIEW_BACKGROUND_COLOR 格式錯誤(RGB 格式不符)", General.LOG_TYPE.ERROR);
                                General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", false);
                            }
                        }
                        else
                        {
                            General.log("VigorInternal", "SDK_WEBVIEW_BACKGROUND_COLOR 格式錯誤(沒有'#'字號)", General.LOG_TYPE.ERROR);
                            General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", false);
                        }
                    }
                    else
                    {
                        General.log("VigorInternal", "SDK_WEBVIEW_BACKGROUND_COLOR 格式錯誤(有空白字元)", General.LOG_TYPE.ERROR);
                        General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", false);
                    }
                }



                // The width is stored only when it lies within 0.5 to 1.0 inclusive. A value such
                // as "1.2" is marked false and g_fWebWidthPercent keeps its earlier value, while
                // "0.75" is stored and marked true.
                if(General.getBackgroundSettingExist("SDK_WEBVIEW_WIDTH"))
                {
                    //進入遊戲後台之資料
                    if(General.isFloat(General.getBackgroundSetting("SDK_WEBVIEW_WIDTH")))
                    {
                        float fValue = Float.parseFloat(General.getBackgroundSetting("SDK_WEBVIEW_WIDTH"));
                        if((fValue < (float)0.5) || (fValue > (float)1.0))
                        {
                            General.costrCheckConfig.put("SDK_WEBVIEW_WIDTH", false);
                        }
                        else
                        {
                            General.g_fWebWidthPercent = fValue;
                            General.costrCheckConfig.put("SDK_WEBVIEW_WIDTH", true);
                        }

                    }else{
                        // A non-float value adds no entry, so it is only logged and not reported
                        // as an error; a missing key adds nothing either.
                        General.log("VigorInternal", "WebView 寬度使用預設值", General.LOG_TYPE.DEBUG);
                    }
                }

                // Height follows the width rules: stored only within 0.5 to 1.0 inclusive, with
                // no entry for a non-float or missing value.
                if(General.getBackgroundSettingExist("SDK_WEBVIEW_HEIGHT"))
                {
                    //進入遊戲後台之資料
                    if(General.isFloat(General.getBackgroundSetting("SDK_WEBVIEW_HEIGHT")))
                    {
                        float fValue = Float.parseFloat(General.getBackgroundSetting("SDK_WEBVIEW_HEIGHT"));
                        if((fValue < (float)0.5) || (fValue > (float)1.0))
                        {
                            General.costrCheckConfig.put("SDK_WEBVIEW_HEIGHT", false);
                        }
                        else
                        {
                            General.g_fWebHeightPercent = fValue;
                            General.costrCheckConfig.put("SDK_WEBVIEW_HEIGHT", true);
                        }

                    }else{
                        General.log("VigorInternal", "WebView 高度使用預設值", General.LOG_TYPE.DEBUG);
                    }
                }

                // Close-button width uses the same range rule; unlike the WebView
                // size keys, a missing key here is also logged.
                if(General.getBackgroundSettingExist("SDK_CLOSE_BUTTON_WIDTH"))
                {
                    //進入遊戲後台之資料
                    if(General.isFloat(General.getBackgroundSetting("SDK_CLOSE_BUTTON_WIDTH")))
                    {
                        float fValue = Float.parseFloat(General.getBackgroundSetting("SDK_CLOSE_BUTTON_WIDTH"));
                        if((fValue < (float)0.5) || (fValue > (float)1.0))
                        {
                            General.costrCheckConfig.put("SDK_CLOSE_BUTTON_WIDTH", false);
                        }
                        else
                        {
                            General.g_fCloseBtnWidthPercent = fValue;
                            General.costrCheckConfig.put("SDK_CLOSE_BUTTON_WIDTH", true);
                        }

                    }else{
                        General.log("VigorInternal", "WebView 上面關閉按鈕寬度使用預設值", General.LOG_TYPE.DEBUG);
                    }
                }else{
                    General.log("VigorInternal", "WebView 上面關閉按鈕寬度使用預設值", General.LOG_TYPE.DEBUG);
                }

                // Close-button height mirrors the width handling, including the logged fallback
                // when the key is absent.
                if(General.getBackgroundSettingExist("SDK_CLOSE_BUTTON_HEIGHT"))
                {
                    //進入遊戲後台之資料
                    if(General.isFloat(General.getBackgroundSetting("SDK_CLOSE_BUTTON_HEIGHT")))
                    {
                        float fValue = Float.parseFloat(General.getBackgroundSetting("SDK_CLOSE_BUTTON_HEIGHT"));
                        if((fValue < (float)0.5) || (fValue > (float)1.0))
                        {
                            General.costrCheckConfig.put("SDK_CLOSE_BUTTON_HEIGHT", false);
                        }
                        else
                        {
                            General.g_fCloseBtnHeightPercent = fValue;
                            General.costrCheckConfig.put("SDK_CLOSE_BUTTON_HEIGHT", true);
                        }

                    }else{
                        General.log("VigorInternal", "WebView 上面關閉按鈕高度使用預設值", General.LOG_TYPE.DEBUG);
                    }
                }else{
                    General.log("VigorInternal", "WebView 上面關閉按鈕寬度使用預設值", General.LOG_TYPE.DEBUG);
                }


                // Timeouts are never entered in costrCheckConfig, so a bad value only logs and
                // keeps g_nConnectTimeout. The accepted range is inclusive: 3000 and 30000 both
                // pass, while 2999 does not.
                if(General.getBackgroundSettingExist("SDK_CONNECT_TIMEOUT_TIME"))
                {
                    //進入遊戲後台之資料
                    if(General.isInterger(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME")))
                    {
                        if((Integer.valueOf(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME")) >= 3000) && (Integer.valueOf(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME")) <= 30000))
                        {
                            // The accepted value is logged at WARN level before it replaces the
                            // existing connect timeout.
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_CONNECT_TIMEOUT_TIME 進行設定(" + Integer.valueOf(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME")) + ")", General.LOG_TYPE.WARN);
                            General.g_nConnectTimeout = Integer.valueOf(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME"));
                        }
                        else
                        {
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_CONNECT_TIMEOUT_TIME 不符合規定(要大於3000毫秒與小於30000毫秒) 因此一開始設定的秒數不變(" + General.g_nConnectTimeout + ")", General.LOG_TYPE.WARN);
                        }
                    }
                    else
                    {
                        General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_CONNECT_TIMEOUT_TIME 不是數字，因此一開始設定的秒數不變(" + General.g_nConnectTimeout + ")", General.LOG_TYPE.WARN);
                    }
                }
                else
                {
                    General.log("VigorInternal", "從 Vigor 後台找不到遊戲端設定的 SDK_CONNECT_TIMEOUT_TIME ，因此一開始設定的秒數不變(" + General.g_nConnectTimeout + ")", General.LOG_TYPE.WARN);
                }

                // The read timeout uses strict comparisons, so only 3001 to 29999 are accepted.
                // Exactly 3000 or 30000 leaves g_nReadTimeout as it was.
                if(General.getBackgroundSettingExist("SDK_READ_TIMEOUT_TIME"))
                {
                    //進入遊戲後台之資料
                    if(General.isInterger(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME")))
                    {
                        if((Integer.valueOf(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME")) > 3000) && (Integer.valueOf(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME")) < 30000))
                        {
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_READ_TIMEOUT_TIME 進行設定(" + Integer.valueOf(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME")) + ")", General.LOG_TYPE.WARN);
                            General.g_nReadTimeout = Integer.valueOf(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME"));
                        }
                        else
                        {
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_READ_TIMEOUT_TIME 不符合規定(要大於3000毫秒與小於30000毫秒) 因此一開始設定的秒數不變(" + General.g_nReadTimeout + ")", General.LOG_TYPE.WARN);
                        }
                    }
                    else
                    {
                        General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_READ_TIMEOUT_TIME 不是數字，因此一開始設定的秒數不變(" + General.g_nReadTimeout +")", General.LOG_TYPE.WARN);
                    }
                }
                else
                {
                    General.log("VigorInternal", "從 Vigor 後台找不到遊戲端設定的 SDK_READ_TIMEOUT_TIME ，因此一開始設定的秒數不變(" + General.g_nReadTimeout + ")", General.LOG_TYPE.WARN);
                }


                // Device-info switch with the same 0/1 checks, feeding g_nUseDeviceInfo.
                if(General.getBackgroundSettingExist("SDK_GET_DEVICE_INFO_ENABLE"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE").equalsIgnoreCase("1"))
                        {
                            General.costrCheckConfig.put("SDK_GET_DEVICE_INFO_ENABLE", false);
                        }
                        else
                        {
                            General.g_nUseDeviceInfo = Integer.valueOf(General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE"));
                            General.costrCheckConfig.put("SDK_GET_DEVICE_INFO_ENABLE", true);
                        }

                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_GET_DEVICE_INFO_ENABLE", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_GET_DEVICE_INFO_ENABLE", false);
                }


                // The stored value is decrypted before use. The path assigned to
                // g_strSaveDeviceStorageInstallationIDPath is the decrypted text in
                // finalAnswer.tResult, never the raw setting.
                if(General.getBackgroundSettingExist("SDK_SAVE_DEVICEID_PATH"))
                {
                    CommonResult<String> finalAnswer = new CommonResult<String>();

                    String strTempKey = General.getBackgroundSetting("SDK_SAVE_DEVICEID_PATH");
                    // An empty value or the literal "EMPTY" in any case is treated as unset.
                    // Unlike a missing key, it is marked false instead of falling back.
                    if(!General.isNullOrEmpty(strTempKey) && !strTempKey.equalsIgnoreCase("EMPTY"))
                    {
                        // getDecryptionCode is called with RSA_PRIVATEKEY, two fixed strings and
                        // the setting. Its boolean result decides whether the path is taken; the
                        // decrypted text comes back through finalAnswer.
                        if(DecryptionTool.getDecryptionCode(General.DECRYPTION_TYPE.RSA_PRIVATEKEY,
                                "ujEXy4MF2dJyeUuHncwjHXSxfvOWu9bKKqKaZCh49DlUmkFzN+luev5vpFCW3agDqoGGWTf+6vVFSAJm4Y7yxgK9hgUiD1YvgDu8C6y9naYsIXf78bPCCU4d3Hi/oF6VSoBWDA2/k0bCK3bzkMp8AVZf65+LdIAb2uoWiIZzxJU=",
                                "CEnHKrgFD/0zkKgGvBoqNgAhJpWRUCtE30D9vmz5dWWtQ8XwwGcTvps057ZEAPn0Wn1e4vnVzypmkHNgQQor+bEObA2/kWIkUk1rZ8C2fliHTuHHOIJo2dVgnpHm58p5hU5OXEaKMBckRcpjHM+aIafAfEPk/e2Lh4R+gfEUsgE=",
                                strTempKey, null, finalAnswer))
                        {
                            General.g_strSaveDeviceStorageInstallationIDPath = finalAnswer.tResult;
                            General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", true);
                        }
                        else
                        {
                            // A failed decryption leaves g_strSaveDeviceStorageInstallationIDPath
                            // at its earlier value.
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_SAVE_DEVICEID_PATH 解密結果是 false", General.LOG_TYPE.ERROR);
                            General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", false);
                        }

                    }
                    else
                    {
                        General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_SAVE_DEVICEID_PATH 是空或null", General.LOG_TYPE.ERROR);
                        General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", false);
                    }

                }
                else
                {
                    // A missing key is not an error here. The same call decrypts a built-in fixed
                    // string instead, and only a failure of that decryption marks the key false.
                    General.log("VigorInternal", "從 Vigor 後台找不到遊戲端設定的 SDK_SAVE_DEVICEID_PATH 因此使用預設值", General.LOG_TYPE.WARN);

                    CommonResult<String> finalAnswer = new CommonResult<String>();

                    if(DecryptionTool.getDecryptionCode(General.DECRYPTION_TYPE.RSA_PRIVATEKEY,
                            "ujEXy4MF2dJyeUuHncwjHXSxfvOWu9bKKqKaZCh49DlUmkFzN+luev5vpFCW3agDqoGGWTf+6vVFSAJm4Y7yxgK9hgUiD1YvgDu8C6y9naYsIXf78bPCCU4d3Hi/oF6VSoBWDA2/k0bCK3bzkMp8AVZf65+LdIAb2uoWiIZzxJU=",
                            "CEnHKrgFD/0zkKgGvBoqNgAhJpWRUCtE30D9vmz5dWWtQ8XwwGcTvps057ZEAPn0Wn1e4vnVzypmkHNgQQor+bEObA2/kWIkUk1rZ8C2fliHTuHHOIJo2dVgnpHm58p5hU5OXEaKMBckRcpjHM+aIafAfEPk/e2Lh4R+gfEUsgE=",
                            "FAAtwROeRBiYtKfDXWzrQYSgc0Fbn6uEZ1f17ObIYjKZVmeQlReUg3pdqSu+6WQpM6678spKMhfmaUrH13Xe68U0zWPehOSqt1YQ7JieYSTliZ/ArbERTGdgv+f32bYQ8wiuus1aOQQjVoKQwI8dzi1nzCmGz2zeBFptADwelC0=", null, finalAnswer))
                    {
                        General.g_strSaveDeviceStorageInstallationIDPath = finalAnswer.tResult;
                        // On success the fallback path is recorded as true, so a configuration
                        // without SDK_SAVE_DEVICEID_PATH can still complete.
                        General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", true);
                    }
                    else
                    {
                        General.log("VigorInternal", "使用預設值解密結果是 false", General.LOG_TYPE.ERROR);
                        General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", false);
                    }
                }

                // SDK_LINE_ENABLE with the same 0/1 checks, feeding g_nUseLINE.
                if(General.getBackgroundSettingExist("SDK_LINE_ENABLE"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_LINE_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_LINE_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_LINE_ENABLE").equalsIgnoreCase("1"))
                        {
                            General.costrCheckConfig.put("SDK_LINE_ENABLE", false);
                        }
                        else
                        {
                            General.g_nUseLINE = Integer.valueOf(General.getBackgroundSetting("SDK_LINE_ENABLE"));
                            General.costrCheckConfig.put("SDK_LINE_ENABLE", true);
                        }

                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_LINE_ENABLE", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_LINE_ENABLE", false);
                }


                // Walks every entry in costrCheckConfig. This method adds to the map but never
                // clears it, so entries left by earlier calls also take part. Messages appear in
                // the order the map's keySet returns them.
                for(String key : General.costrCheckConfig.keySet())
                {
                    if(!General.costrCheckConfig.get(key))
                    {
                        // Any failed key clears g_bConfigComplete; this method never sets it back
                        // to true.
                        General.g_bConfigComplete = false;
                        // Each known key gets a message showing the value read from the background
                        // settings and the expected form. The value is read again at this point,
                        // so for a missing key the message shows whatever getBackgroundSetting
                        // returns for an absent name.
                        if(key.equalsIgnoreCase("SDK_FACEBOOK_ENABLE"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_FACEBOOK_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_LOGIN_ENABLE"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_LOGIN_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_GAMETOWER_ENABLE"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_GAMETOWER_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_WEBVIEW_ENABLE"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_WEBVIEW_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_PUSH_NOTIFICATION_ENABLE"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_THIRD_PARTY_PAYMENT_ENABLE"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        }
   						else if(key.equalsIgnoreCase("SDK_VIGOR_ENVIRONMENT"))
                        {
                            // The 1-to-4 wording matches the range test applied to
                            // SDK_VIGOR_ENVIRONMENT above.
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT") + "，其值應為1(開發)、2(測試)、3(送審)或4(正式)\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_WEBVIEW_BACKGROUND_COLOR"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_WEBVIEW_BACKGROUND_COLOR") + "，其值應為 #FFFFFF 的格式\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_ANDROID_SENDER_ID"))
                        {
                            // Reached only when the push switch was "1" and the sender ID failed
                            // its checks, since no entry exists otherwise.
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_ANDROID_SENDER_ID") + "值應填入 Google API Console 的 Sender ID\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_WEBVIEW_WIDTH"))
                        {
                            // The four size keys share one message about the 0.5 to 1.0 bound.
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_WEBVIEW_WIDTH") + "，其值應為浮點數且間距不可小於 0.5 和大於 1.0 \n");
                        }
                        else if(key.equalsIgnoreCase("SDK_WEBVIEW_HEIGHT"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_WEBVIEW_HEIGHT") + "，其值應為浮點數且間距不可小於 0.5 和大於 1.0 \n");
                        }
                        else if(key.equalsIgnoreCase("SDK_CLOSE_BUTTON_WIDTH"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_CLOSE_BUTTON_WIDTH") + "，其值應為浮點數且間距不可小於 0.5 和大於 1.0 \n");
                        }
                        else if(key.equalsIgnoreCase("SDK_CLOSE_BUTTON_HEIGHT"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_CLOSE_BUTTON_HEIGHT") + "，其值應為浮點數且間距不可小於 0.5 和大於 1.0 \n");
                        }
                        else if(key.equalsIgnoreCase("SDK_GET_DEVICE_INFO_ENABLE"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_SAVE_DEVICEID_PATH"))
                        {
                            // The message shows the encrypted setting as stored, not the decrypted
                            // result.
                            costrMessage.append(key + "取得的參數為:" + General.getBackgroundSetting("SDK_SAVE_DEVICEID_PATH") + "，其值應為一個能正常使用且能夠被正常解密的字串  \n");
                        }
                        else if(key.equalsIgnoreCase("SDK_LINE_ENABLE"))
                        {
                            costrMessage.append(key + "取得的參數為:" + General.getBackgroundSetting("SDK_LINE_ENABLE") + "，其值應為0(關閉)或1(開啟)  \n");
                        }
                        else
                        {
                            // Catches any other failed key, including SDK_OPEN_DEBUG_LOG, which
                            // has no branch of its own.
                            costrMessage.append(key + "未設定或格式錯誤\n");
                        }
                    }
                }

                // For example, a failed SDK_LOGIN_ENABLE and a failed SDK_VIGOR_ENVIRONMENT give
                // two lines joined into one message and a false result. With no failed keys the
                // builder stays empty and the method returns true.
                if(costrMessage.length() != 0)
                {
                    // The whole builder text becomes the error message, with no method prefix,
                    // unlike the other error paths.
                    reg_strErrorMsg.ErrorMessage = costrMessage.toString();
                    reg_strErrorMsg.ErrorCode = "10";
                    bAnswer = false;
                }
                else
                {
                    // Reached only when every entry in costrCheckConfig is true, including entries
                    // from earlier calls.
                    bAnswer = true;
                }

            }
            else
            {
                // Missing background settings fail outright here, in contrast to the individual
                // keys above, most of which fall back to existing values.
                reg_strErrorMsg.ErrorCode = "10";
                reg_strErrorMsg.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 初始化遊戲端對 SDK 設定的參數時資料為空";
                bAnswer = false;
                return bAnswer;
            }
        }


        // Reached with true after a full load in the matching branch, or with the outcome of the
        // message check in the other branch.
        return bAnswer;
    }

/*
 * Collects one success or failure report from each SDK component (WebView, Payment, device ID) and
 * calls Vigor.initializeCallback once, when the number of reports equals the number of components.
 * It also saves and reads single values in the private SharedPreferences file "ShareData", and
 * checks or requests runtime permissions, treating every permission as granted below API 23.
 * checkInitialize needs m_rgbInitialized to be allocated first, with one slot per VIGORINITIALIZE
 * value. The counter and the status array are shared by all reports of a round.
 */
	/**
	 * 檢查初始化是否成功
	 * 
	 * @param f_eType			檢查的元件
	 * @param f_bIsInitail		是否初始化成功
	 * @param f_strExtraInfo	額外訊息
	 */
	public void checkInitialize(VIGORINITIALIZE f_eType, boolean f_bIsInitail, String f_strExtraInfo)
	{
		// Throws if m_rgbInitialized is null or shorter than the number of constants, since the
		// ordinal is used directly as the index.
		m_rgbInitialized[f_eType.ordinal()] = f_bIsInitail;
		
		
		General.log("VigorInternal", "[checkInitialize] 檢查的元件 f_eType = " + f_eType, General.LOG_TYPE.DEBUG);
		General.log("VigorInternal", "[checkInitialize] 是否初始化成功 f_bIsInitail = " + f_bIsInitail, General.LOG_TYPE.DEBUG);
		General.log("VigorInternal", "[checkInitialize] 額外訊息 f_strExtraInfo = " + f_strExtraInfo, General.LOG_TYPE.DEBUG);

		
		if(!f_bIsInitail)
		{
			// 存初始化失敗的訊息
			m_costrInitializedFailMessage.put(f_eType.getName(), f_strExtraInfo);
		}
		

		
		// Every call counts, even a repeat from the same component: WEBVIEW twice plus PAYMENT
		// once gives 3 and ends the round while the DEVICEUNIQUE slot is still null.
		if (this.csInitialCounter == null)
		{
			this.csInitialCounter = new Counter();
			this.csInitialCounter.count();
		}
		else
		{
			this.csInitialCounter.count();
		}
		
		// The round ends on an exact match with the number of components (3 now); until then the
		// call only records the status.
		if(this.csInitialCounter.getCount() == VIGORINITIALIZE.values().length)
		{
			// 是否初始化成功
			boolean bIsAllInitailSuccess = true;
			
			for (int i = 0; i < this.m_rgbInitialized.length; i++)
			{
				// Slots are boxed Booleans that start as null, so a component that never reported
				// is checked for null before unboxing and counts as failed.
				if(this.m_rgbInitialized[i] == null || !this.m_rgbInitialized[i])
				{
					General.log("VigorInternal", "[checkInitialize] Vigor初始化失敗", General.LOG_TYPE.VERBOSE);
					bIsAllInitailSuccess = false;
					break;
				}
			}
			
			if(bIsAllInitailSuccess)
			{
				m_bInitialized = true;
				General.log("VigorInternal", "[checkInitialize] Vigor初始化完成", General.LOG_TYPE.VERBOSE);
				// 將初始化完成用的 Counter 清空
				
				this.csInitialCounter = null;
				// 回呼初始化成功訊息
				Vigor.initializeCallback(General.CancelableResult.SUCCESS, "1", null);
			}
			else
			{
				// Builds "name額外訊息:info " for each component that reported failure in this
				// round, using the names from getName.
				this.strInitialFailName.setLength(0);
				for (String name : m_costrInitializedFailMessage.keySet())
				{
					 this.strInitialFailName.append(name + "額外訊息:" + m_costrInitializedFailMessage.get(name) + " ");
				}

                final StringBuilder stringBuilder = new StringBuilder();
                for(int i = 0; i < m_rgbInitialized.length; ++i) {
                    String name = VIGORINITIALIZE.values()[i].name();
                    stringBuilder.append(name + " 初始化狀況 "+ m_rgbInitialized[i] + "   ");
                }

				General.log("VigorInternal", "[checkInitialize] Vigor初始化失敗 - VigorSDK 以下元件初始化失敗。"  + this.strInitialFailName.toString() + "  各元件初始化狀況:" + stringBuilder.toString(), General.LOG_TYPE.VERBOSE);
				// Cleared before the error callback, just as on success, so a new set of reports
				// starts a fresh count and a fresh list of failures.
				this.csInitialCounter = null;
				m_costrInitializedFailMessage.clear();
				// 回呼初始化失敗訊息
				Vigor.initializeCallback(General.CancelableResult.ERROR, "16", "VigorSDK 以下元件初始化失敗。"  + this.strInitialFailName.toString() + "  各元件初始化狀況:" + stringBuilder.toString());
			}
		}
		else
		{
			return;
		}
	}
	
	

	/**
	 * 檢查與註冊裝置唯一碼。
	 *
	 * @param f_objCallback  App 從此 Callback 取得執行過後的資訊。
	 */
	public void CheckDeviceID(General.ISimpleCallback f_objCallback)
	{
	        // With no callback the request is only logged; no device ID object is created.
	        if (f_objCallback == null)
			{
				General.log("VigorInternal", "[CheckDeviceID] 帶入的 callback 為空", General.LOG_TYPE.WARN);
				
			}
			else
			{
				// 檢查裝置 ID是否被註冊
	            if (m_csDeviceUniqueID==null)
	            {
	            // Created once and reused by later calls, so repeated checks share one
	            // DeviceUniqueID.
	            m_csDeviceUniqueID = new DeviceUniqueID(true);
	            }
				
				// DeviceUniqueID 物件是否建立失敗
				if (m_csDeviceUniqueID == null)
				{
					f_objCallback.onError("15", "[VigorInternal - CheckDeviceID] DeviceUniqueID 物件初始化失敗。");					
				}
				else
				{															
					// 註冊裝置唯一碼
					m_csDeviceUniqueID.CheckDeviceUniqueID(f_objCallback);
				}
			}
	}

	
	/**
	 * Returns true only when the result holder is given, key is non-empty and data is non-null;
	 * the two input errors both use code "10". The preferences are opened even when the holder is
	 * null.
	 */
	public boolean ShareData(String key, Object data, CommonResult<String> m_csCommonResult) 
	{
		Context context = General.getContext();
		objShareData = context.getSharedPreferences("ShareData", Context.MODE_PRIVATE);
		objEditorShareData = objShareData.edit();
		boolean isSuccess = false;

		if (m_csCommonResult == null) 
		{
			General.log("VigorInternal", "[ShareData] 帶入的 CommonResult 為空", General.LOG_TYPE.ERROR);
		} 
		else 
		{
			if (General.isNullOrEmpty(key)) 
			{
				// key 為空
				m_csCommonResult.ErrorCode = "10";
				m_csCommonResult.ErrorMessage = "[VigorInternal - ShareData] 帶入的 key 為空";
			} 
			else // key有東西
			{
				if (null == data) {
					m_csCommonResult.ErrorCode = "10";
					m_csCommonResult.ErrorMessage = "[VigorInternal - ShareData] 帶入的 Data 為空";

				} else {
					// Integer, Float, Boolean and Long keep their type; anything else is stored as
					// toString(), so a Double 1.5 is saved as the string "1.5" and read back as a
					// String.
					if (data instanceof Integer) 
					{
						objEditorShareData.putInt(key, (Integer) data);
					}
					else if (data instanceof Float) 
					{
						objEditorShareData.putFloat(key, (Float) data);
					}
					else if (data instanceof Boolean) 
					{
						objEditorShareData.putBoolean(key, (Boolean) data);
					}
					else if (data instanceof Long) 
					{
						objEditorShareData.putLong(key, (Long) data);
					}
					else 
					{
						objEditorShareData.putString(key, data.toString());
					}
					// commit() writes synchronously before returning, so a getShareData call right
					// after sees the value.
					objEditorShareData.commit(); // 存資料
					isSuccess = true;
				}
			}
		}
		
		return isSuccess;
	}
    /**
     * Shared by the permission methods so that each can branch on the API level.
     */
    public static int getAndroid_SDK_Version() { return Build.VERSION.SDK_INT; }

	/**
	 * 將共用資料取出
	 * 
	 * @param key
	 *            key值
	 * @param m_csCommonResult
	 */
	public boolean getShareData(String key, CommonResult<Object> m_csCommonResult) 
	{
		Context context = General.getContext();
		objShareData = context.getSharedPreferences("ShareData", Context.MODE_PRIVATE);
		// All entries are loaded because the key is matched ignoring case, which the typed getters
		// cannot do directly.
		Map<String, ?> all = objShareData.getAll();
		boolean isSuccess = false;
		if(m_csCommonResult == null)
		{
			General.log("VigorInternal", "[getShareData] 帶入的 CommonResult 為空", General.LOG_TYPE.DEBUG);
		}
		else
		{
			if(all.isEmpty())
			{
				General.log("VigorInternal", "[getShareData] ShareData 裡面資料為空", General.LOG_TYPE.INFO);
				m_csCommonResult.ErrorCode = "10";
				m_csCommonResult.ErrorMessage = "[VigorInternal - getShareData] ShareData 裡面資料為空";
			}
			else 
			{ // shareData有資料
				if (!General.isNullOrEmpty(key)) 
				{
					General.log("VigorInternal", "ShareData 裡面資料為 " + all.entrySet(), General.LOG_TYPE.INFO);
					General.log("VigorInternal", "要找尋的 key 為 " + key, General.LOG_TYPE.INFO);
					
					for (Map.Entry<String, ?> entry : all.entrySet()) 
					{
						// Every entry is examined without stopping; if two stored keys differ only
						// by case, the one iterated last sets tResult.
						if(entry.getKey().equalsIgnoreCase(key))
						{
							
							if (entry.getValue() instanceof Integer)
							{
								// The stored key's own case is used, and the Map value's type
								// selects the matching getter, so the default is never returned
								// for this entry.
								m_csCommonResult.tResult=objShareData.getInt(entry.getKey(), 0);
								General.log("VigorInternal", "[VigorInternal - getShareData] Integer Value = " + m_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
							} 
							else if (entry.getValue() instanceof Float)
							{
								m_csCommonResult.tResult=objShareData.getFloat(entry.getKey(), 0.0F);
								General.log("VigorInternal", "[VigorInternal - getShareData] Float Value = " + m_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
							}
							else if (entry.getValue() instanceof Boolean)
							{
								m_csCommonResult.tResult=objShareData.getBoolean(entry.getKey(), false);
								General.log("VigorInternal", "[VigorInternal - getShareData] Boolean Value = " + m_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
							}
							else if (entry.getValue() instanceof Long)
							{
								m_csCommonResult.tResult=objShareData.getLong(entry.getKey(), 0L);
								General.log("VigorInternal", "[VigorInternal - getShareData] Long Value = " + m_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
							}
							else 
							{
								m_csCommonResult.tResult=objShareData.getString(entry.getKey(), null);
								General.log("VigorInternal", "[VigorInternal - getShareData] String Value = " + m_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
							}
							 							 
							 isSuccess = true;	
						}
						else
						{
							// Runs for each non-matching entry seen while tResult is still null,
							// so ErrorCode may already hold 26 when a later entry matches and the
							// method returns true; the boolean marks success.
							if(m_csCommonResult.tResult == null)
							{
								General.log("VigorInternal", "[getShareData]找不到相符合的 Key", General.LOG_TYPE.DEBUG);
								m_csCommonResult.ErrorCode = "26";
								m_csCommonResult.ErrorMessage = "[VigorInternal - getShareData] 找不到相符合的 Key";
							}
						}

					}
				} 
				else
				{
					General.log("VigorInternal", "[getShareData] 帶入的 Key 為空", General.LOG_TYPE.ERROR);
					m_csCommonResult.ErrorCode = "10";
					m_csCommonResult.ErrorMessage = "[VigorInternal - getShareData] 帶入的 Key 為空";
				}
			}
		}
	return isSuccess;	
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void requestPermission(String permission, int type)
    {
		General.log("VigorInternal", "requestPermission", General.LOG_TYPE.VERBOSE);
        if (General.isNullOrEmpty(permission))
        {
			General.log("VigorInternal", "[requestPermission] 帶入的權限為空", General.LOG_TYPE.ERROR);
        }
        else
        {
            // Below API 23 no request is sent.
            if (getAndroid_SDK_Version() < Build.VERSION_CODES.M)
            {
                // 以前API版本只要安裝該權限就直接生效，沒有動態申請
            }
            else
            {
				// type is passed as the request code, which the activity receives again in
				// onRequestPermissionsResult; getMainActivity must not be null.
				General.getMainActivity().requestPermissions(new String[] { permission }, type);
            }
        }
    }

	@TargetApi(Build.VERSION_CODES.M)
	public boolean checkPermissionAuthorize(String str) {
		// An empty name returns false, the same as a denied permission.
		if (General.isNullOrEmpty(str)) {
			General.log("VigorInternal", "[checkPermissionAuthorize] 帶入的權限為空", General.LOG_TYPE.ERROR);
			return false;
		} else {
			// 小於API 23
			if (getAndroid_SDK_Version() < Build.VERSION_CODES.M) {
				// 以前API版本只要安裝該權限就直接生效，沒有動態申請
				return true;
			} else {
				// 取得目前授予的權限
				Context context = General.getContext();
				int result = context.checkSelfPermission(str);
                // 0表示已授權、-1表示取消授權
                if (result == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
			}
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.M)
	public String[] checkPermissionAuthorize(String[] str)
    {
		// Returns "true"/"false" strings in the same order as the input; a null array throws at
		// str.length and an empty array gives an empty result.
		String[] boolResult = null;
		Context context = General.getContext();
        // 小於API 23
        if (getAndroid_SDK_Version() < Build.VERSION_CODES.M)
        {			
			boolResult = new String[str.length];
			for (int i= 0; i<str.length;i++)
			{
				// Below API 23 every entry is reported as granted without asking the system.
				boolResult[i] = "true";
			}

			return boolResult;
        }
        else
        {
			boolResult = new String[str.length];
			for (int i= 0; i<str.length;i++)
			{
				if (context.checkSelfPermission(str[i]) == PackageManager.PERMISSION_GRANTED)
				{
					// 0表示已授權
					boolResult[i] = "true";					
                }
                else
                {
					// 未授權
					boolResult[i] = "false";
                }				
			}
			return boolResult;
        }
    }

/*
 * Routes Android permission results and activity results back into the SDK. Each permission result
 * resumes the step that was waiting on it (initialization, an SMS purchase, the device-ID check,
 * the QR scanner, or the payment account check), or reports the refusal through
 * General.onCallback. Activity results are forwarded by request code to the Facebook, QR scanner,
 * payment, WebView or Line handler. The fields hold the component instances, the payment-init
 * error details and the QR scanner request saved before camera permission was asked, so it can be
 * replayed. Initialization progress is reported per VIGORINITIALIZE stage through checkInitialize,
 * and onResume refreshes background settings only once m_bInitialized is true.
 */
    /**
     * Dispatches by request code and checks only grantResults[0]; an empty array, as from a
     * cancelled request, is treated the same as a denial.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        General.log("VigorInternal", "onRequestPermissionsResult", General.LOG_TYPE.VERBOSE);
        switch (requestCode)
        {
            case 1030915790:
                General.log("VigorInternal", "PERMISSION_READ_PHONE_STATE", General.LOG_TYPE.VERBOSE);

                // Both outcomes run initialize with the stored activity, vendor and key, so
                // initialization continues either way; g_bPhoneInfoPermission is set before that
                // call, and a denial additionally raises VIGOR_NO_READ_PHONE_STATE_PERMISSION.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    General.g_bPhoneInfoPermission = true;
                    getInstance().initialize(General.g_csMainActivity, General.g_ePurchasePlatForm, General.g_strBase64PublicKey);
                }
                else
                {
                    General.g_bPhoneInfoPermission = false;
                    getInstance().initialize(General.g_csMainActivity, General.g_ePurchasePlatForm, General.g_strBase64PublicKey);
                    General.onCallback(General.ONCALLBACK.VIGOR_NO_READ_PHONE_STATE_PERMISSION, "玩家未授予讀取手機狀態(PERMISSION_READ_PHONE_STATE)的權限，造成部分 Android 硬體裝置將無法被 SDK 存取。");
                }
                break;
            case 1030915791:
                General.log("VigorInternal", "PERMISSION_SEND_SMS", General.LOG_TYPE.VERBOSE);
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // 允許
                    //從 share data 開始讀取簡訊內容。
                    PurchaseEvent event = new PurchaseEvent();

                    String message = "";
                    String address = "";
                    String SMSuniqId = "";

                    CommonResult<Object> obResult = new CommonResult<Object>();

                    // All three stored SMS values are checked before any is read. A missing order
                    // ID fails with 301004 only for the VIGOR vendor; other vendors fall through
                    // to the address check.
                    if (!getShareData("SMS_SDKOrderID", obResult))
                    {
                        if (General.g_ePurchasePlatForm == General.VENDER.VIGOR)
                        {
                            Payment.m_csSMSPayListener.onFail("", "301004", "玩家授予(PERMISSION_SEND_SMS)權限後，讀取 ShareDta 裡面的 SMS_SDKOrderID 為空");
                            return;
                        }
                    }

                    // A missing address fails with 305001. For VIGOR, the order ID is re-read into
                    // a fresh result so the failure can carry it; other vendors report an empty ID
                    // to the GTW listener.
                    if (!getShareData("SMS_Address", obResult))
                    {
                        if (General.g_ePurchasePlatForm == General.VENDER.VIGOR)
                        {
                            CommonResult<Object> objCommon = new CommonResult<Object>();
                            getShareData("SMS_SDKOrderID", objCommon);
                            Payment.m_csSMSPayListener.onFail(objCommon.tResult.toString(), "305001", "玩家授予(PERMISSION_SEND_SMS)權限後，讀取 ShareDta 裡面的 SMS_Address 為空");
                            return;
                        }
                        else
                        {
                            GTW_Payment.m_csSMSPayListener.onFail("", "305001", "玩家授予(PERMISSION_SEND_SMS)權限後，讀取 ShareDta 裡面的 SMS_Address 為空");
                            return;
                        }
                    }

                    // The message body is checked the same way, failing with code 305002.
                    if (!getShareData("SMS_Message", obResult))
                    {
                        if (General.g_ePurchasePlatForm == General.VENDER.VIGOR)
                        {
                            CommonResult<Object> objCommon = new CommonResult<Object>();
                            getShareData("SMS_SDKOrderID", objCommon);
                            Payment.m_csSMSPayListener.onFail(objCommon.tResult.toString(), "305002", "玩家授予(PERMISSION_SEND_SMS)權限後，讀取 ShareDta 裡面的 SMS_Message 為空");
                            return;
                        }
                        else
                        {
                            GTW_Payment.m_csSMSPayListener.onFail("", "305002", "玩家授予(PERMISSION_SEND_SMS)權限後，讀取 ShareDta 裡面的 SMS_Message 為空");
                            return;
                        }
                    }

                    // Each key is read into a new CommonResult, so every tResult comes only from
                    // its own read.
                    obResult = new CommonResult<Object>();
                    getShareData("SMS_Address", obResult);
                    address = obResult.tResult.toString();

                    obResult = new CommonResult<Object>();
                    getShareData("SMS_Message", obResult);
                    message = obResult.tResult.toString();

                    obResult = new CommonResult<Object>();
                    getShareData("SMS_SDKOrderID", obResult);
                    SMSuniqId = obResult.tResult.toString();

                    // Sends the SMS with the stored order ID, address and message. The listener
                    // tells the page through JavaScript and tells the vendor's SMS listener; all
                    // three callbacks do nothing when NetworkMonitor reports no network.
                    event.sendSMS(address, message, SMSuniqId, new Payment.OnSendSMSListener()
                    {
                        //發送簡訊成功時呼叫
                        @Override
                        public void onSuccess(String uniqId)
                        {
                            if (NetworkMonitor.hasNetwork())
                            {
                                // VIGOR calls InAppPurchaseSuccess('SMS') and passes the SMS
                                // unique ID on; other vendors call SendSMSSucceeded() and report
                                // an empty ID.
                                if (General.g_ePurchasePlatForm == General.VENDER.VIGOR)
                                {
                                    getInstance().getWebView().loadUrl("javascript:InAppPurchaseSuccess('SMS')");
                                    Payment.m_csSMSPayListener.onSuccess(uniqId);
                                }
                                else
                                {
                                    getInstance().getWebView().loadUrl("javascript:SendSMSSucceeded()");
                                    GTW_Payment.m_csSMSPayListener.onSuccess("");
                                }
                            }
                        }

                        //發送簡訊失敗時呼叫
                        @Override
                        public void onFail(String uniqId, String errorCode, String reason)
                        {
                            if (NetworkMonitor.hasNetwork())
                            {
                                // The failure reason is prefixed with a note that the permission
                                // had been granted. VIGOR keeps the unique ID, while other vendors
                                // pass an empty one and call SendSMSFailed() instead of
                                // InAppPurchaseFail().
                                if (General.g_ePurchasePlatForm == General.VENDER.VIGOR)
                                {
                                    getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
                                    Payment.m_csSMSPayListener.onFail(uniqId, errorCode, "玩家授予(PERMISSION_SEND_SMS)權限後，發生異常。" + reason);
                                }
                                else
                                {
                                    getInstance().getWebView().loadUrl("javascript:SendSMSFailed()");
                                    GTW_Payment.m_csSMSPayListener.onFail("", errorCode, "玩家授予(PERMISSION_SEND_SMS)權限後，發送簡訊發生異常。" + reason);
                                }
                            }
                        }

                        //使用者拒絕購買時呼叫
                        @Override
                        public void onCancel(String uniqId)
                        {
                            if (NetworkMonitor.hasNetwork())
                            {
                                // Only the VIGOR path calls InAppPurchaseFail() on the page; other
                                // vendors just send onCancel with an empty ID to the GTW listener.
                                if (General.g_ePurchasePlatForm == General.VENDER.VIGOR)
                                {
                                    CommonResult<Object> obResult = new CommonResult<Object>();
                                    getShareData("SMS_SDKOrderID", obResult);
                                    String result = obResult.tResult.toString();
                                    getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
                                    Payment.m_csSMSPayListener.onCancel(uniqId);
                                }
                                else
                                {
                                    GTW_Payment.m_csSMSPayListener.onCancel("");
                                }
                            }
                        }
                    });
                }
                else
                {
                    // 拒絕
                    CommonResult<Object> obResult = new CommonResult<Object>();

                    // Only VIGOR stops here with 301004 when the order ID is missing. Other vendors
                    // call SendSMSFailed() and fail with code 24 to the GTW listener, with an empty
                    // ID as in the granted path. For VIGOR the order ID is read, the page's
                    // InAppPurchaseFail() runs, and the purchase is failed with code 24.
                    if (!getShareData("SMS_SDKOrderID", obResult))
                    {
                        if (General.g_ePurchasePlatForm == General.VENDER.VIGOR)
                        {
                            Payment.m_csSMSPayListener.onFail("", "301004", "玩家未授予(PERMISSION_SEND_SMS)權限，讀取 ShareDta 裡面的 SMS_SDKOrderID 為空");
                            return;
                        }
                    }

                    if (General.g_ePurchasePlatForm != General.VENDER.VIGOR)
                    {
                        getWebView().loadUrl("javascript:SendSMSFailed()");
                        GTW_Payment.m_csSMSPayListener.onFail("", "24", "玩家未授予(PERMISSION_SEND_SMS)權限，因此交易取消");
                        return;
                    }

                    getShareData("SMS_SDKOrderID", obResult);
                    String result = obResult.tResult.toString();

                    getWebView().loadUrl("javascript:InAppPurchaseFail()");
                    Payment.m_csSMSPayListener.onFail(result, "24", "玩家未授予(PERMISSION_SEND_SMS)權限，因此交易取消");
                }
                break;
            case 1030915793:
                General.log("VigorInternal", "PERMISSION_WRITE_EXTERNAL_STORAGE", General.LOG_TYPE.VERBOSE);

                // Granted or not, a DeviceUniqueID is created with the grant flag, and
                // CheckDeviceID reports the DEVICEUNIQUE stage to checkInitialize as success or
                // failure. An error is also logged and sent to checkLogger with its code.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    m_csDeviceUniqueID = new DeviceUniqueID(true);
                    CheckDeviceID(new General.ISimpleCallback()
                    {
                        @Override
                        public void onSuccess()
                        {
                            // 取得 UUID 成功，開始完成初始化程序并開始進行相關資料更新
                            checkInitialize(VIGORINITIALIZE.DEVICEUNIQUE, true, "");
                        }

                        @Override
                        public void onError(String errorCode, String errorReason)
                        {
                            String log = "玩家同意授權使用外部儲存空間並在進行確認裝置識別碼時\n錯誤訊息:" + errorReason;
                            General.log("VigorInternal", log, General.LOG_TYPE.ERROR);
                            General.checkLogger(new LoggerMessage(log, null), General.LOGGER_TYPE.ERROR, errorCode);
                            checkInitialize(VIGORINITIALIZE.DEVICEUNIQUE, false, log);
                        }
                    });
                }
                else
                {
                    // 未授予使用外部儲存空間的權限
                    m_csDeviceUniqueID = new DeviceUniqueID(false);
                    CheckDeviceID(new General.ISimpleCallback()
                    {
                        @Override
                        public void onSuccess()
                        {
                            // 取得 UUID 成功，開始完成初始化程序并開始進行相關資料更新
                            checkInitialize(VIGORINITIALIZE.DEVICEUNIQUE, true, "");
                        }

                        @Override
                        public void onError(String errorCode, String errorReason)
                        {
                            // 取得 UUID 失敗
                            String log = "玩家未同意授權進行確認裝置識別碼時。確認識別碼時發生異常。\n額外訊息:" + errorReason;
                            General.log("VigorInternal", log, General.LOG_TYPE.ERROR);
                            General.checkLogger(new LoggerMessage(log, null), General.LOGGER_TYPE.ERROR, errorCode);
                            checkInitialize(VIGORINITIALIZE.DEVICEUNIQUE, false, log);
                        }
                    });

                    // Raised after CheckDeviceID is called and does not depend on its outcome.
                    General.onCallback(General.ONCALLBACK.VIGOR_NO_EXTERNAL_STORAGE_PERMISSION, "未授予使用外部儲存空間(PERMISSION_WRITE_EXTERNAL_STORAGE)的權限，將無法儲存裝置識別碼資訊。");
                }
                // These run after either branch, so GCM, payment with purchase resend, and
                // Facebook start whether or not storage was granted, always after CheckDeviceID
                // has been called.
                initGCM();
                InitPaymentAndResendPurchase();
                initFacebook();
                break;
            case 1030915794:
                // A grant replays the saved scanner request; a denial only raises
                // VIGOR_NO_CAMERA_PERMISSION, and the scanner callback is never called on this
                // path.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    OpenQRCodeScanner(objQRCodeSannerActivity, strQRCodeSannerMessage, 1030915795, objQRCodeSannerResult);
                }
                else
                {
                    General.onCallback(General.ONCALLBACK.VIGOR_NO_CAMERA_PERMISSION, "未授予使用相機(PERMISSION_CAMERA)的權限，將無法使用相機相關功能。");
                }
                break;
            case 1030915795:
                // Both branches report the PAYMENT stage as successful. A grant lets the Google
                // account lookup run, and an empty account list sets IsErrorByNoGoogleAccount; a
                // denial only prefixes the error message, because the account state cannot be
                // checked.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    if (General.GetAccount(General.ACCOUNTTYPE.GOOGLE_ACCOUNT.getPrefix()).size() == 0)
                    {
                        // 判斷玩家未登入 google 帳號
                        IsErrorByNoGoogleAccount = true;
                        PaymentInitError_ErrorMessage = "玩家未登入 google 帳號。額外訊息:錯誤代碼:" + PaymentInitError_ErrorCode + "錯誤訊息:" + PaymentInitError_ErrorMessage;
                    }

                    checkInitialize(VIGORINITIALIZE.PAYMENT, true, "");
                }
                else
                {
                    PaymentInitError_ErrorMessage = "玩家未授權取得帳號功能，無法識別是否因為帳號未登入導致的錯誤。額外訊息:錯誤代碼:" + PaymentInitError_ErrorCode + "錯誤訊息:" + PaymentInitError_ErrorMessage;
                    checkInitialize(VIGORINITIALIZE.PAYMENT, true, "");
                }
                break;
            default:
                // Request codes this class never asked for are only logged as errors.
                General.log("VigorInternal", "Vigor SDK 未要求的權限", General.LOG_TYPE.ERROR);
                break;
        }
    }

    /**
     * Forwards the result to one handler chosen by request code. The Facebook, payment and Line
     * handlers run only when their element is usable and their instance is non-null; unknown codes
     * are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        General.log("VigorInternal", "onActivityResult", General.LOG_TYPE.DEBUG);
        General.log("VigorInternal", "requestCode : " + requestCode, General.LOG_TYPE.DEBUG);
        General.log("VigorInternal", "resultCode : " + resultCode, General.LOG_TYPE.DEBUG);
        General.log("VigorInternal", "data : " + data, General.LOG_TYPE.DEBUG);

        switch (requestCode)
        {
            case 64206: // Facebook
                if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_FACEBOOK) && m_csFacebookHelper != null)
                {
                    m_csFacebookHelper.callbackManager.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case 1030915795: // QRCode 掃描
            {
                // ZXing parses the result. Null contents mean the user cancelled, otherwise the
                // scanned text goes to onSuccess; if the parsed result or the saved callback is
                // null, only a warning is logged.
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (scanResult != null && objQRCodeSannerResult != null)
                {
                    if (scanResult.getContents() == null)
                    {
                        //user cancel
                        General.log("VigorInternal", "[onActivityResult] QRCode 掃描取消", General.LOG_TYPE.VERBOSE);
                        objQRCodeSannerResult.onCancel();
                    }
                    else
                    {
                        //Result
                        General.log("VigorInternal", "[onActivityResult] QRCode 掃描結果為:" + scanResult.getContents(), General.LOG_TYPE.VERBOSE);
                        objQRCodeSannerResult.onSuccess(scanResult.getContents());
                    }
                }
                else
                {
                    General.log("VigorInternal", "[VigorInternal.onActivityResult.QRCODE_SCANNER_REQUEST_CODE] 回傳 QRCode 資訊時 callback 為空", General.LOG_TYPE.WARN);
                }
                break;
            }
            case 1030915796: // Payment 專用的 RequestCode
                if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
                {
                    // The vendor picks the payment object: VIGOR goes to m_csSDK_Payment,
                    // GAMETOWER to m_csGTW_Payment, and any other value only logs a warning.
                    switch (General.g_ePurchasePlatForm)
                    {
                        case VIGOR:
                            if (m_csSDK_Payment != null)
                            {
                                m_csSDK_Payment.onActivityResult(requestCode, resultCode, data);
                            }
                            break;
                        case GAMETOWER:
                            if (m_csGTW_Payment != null)
                            {
                                m_csGTW_Payment.onActivityResult(requestCode, resultCode, data);
                            }
                            break;
                        default:
                            General.log("VigorInternal", "[onActivityResult] 發生填入非預期廠商的問題", General.LOG_TYPE.WARN);
                            break;
                    }
                }
                break;
            case 1030915797: // WebView
                m_csVigorWebView.onActivityResult(requestCode, resultCode, data);
                break;
            case 1030915798: // Line
            {
                if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LINE))
                {
                    if (m_csLineHelper != null)
                    {
                        m_csLineHelper.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Stops the Facebook token tracker, then destroys the payment object chosen by the same
     * vendor rule, then removes the WebView. Each step runs only when its element is usable and
     * its instance exists.
     */
    public void onDestroy()
    {
        if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_FACEBOOK))
        {
            if (m_csFacebookHelper != null)
            {
                m_csFacebookHelper.m_cAccessTokenTracker.stopTracking();
            }
        }
        if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
        {
            switch (General.g_ePurchasePlatForm)
            {
                case VIGOR:
                    if (m_csSDK_Payment != null)
                    {
                        m_csSDK_Payment.onDestroy();
                    }
                    break;
                case GAMETOWER:
                    if (m_csGTW_Payment != null)
                    {
                        m_csGTW_Payment.onDestroy();
                    }
                    break;
                default:
                    General.log("VigorInternal", "[onDestroy] 發生填入非預期廠商的問題", General.LOG_TYPE.WARN);
                    break;
            }
        }
        if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW))
        {
            if (m_csVigorWebView != null)
            {
                m_csVigorWebView.removeView();
            }
        }
    }

    /**
     * Runs only after initialization and with a network present: updates the device last-use time,
     * then re-fetches background settings for g_strProductID with "1.0.11" and both flags set to
     * false.
     */
    public void onResume()
    {
        if (m_bInitialized && NetworkMonitor.hasNetwork())
        {
            CommonResult<String> csSettingResult = new CommonResult<String>();
            // The result object passed here is not kept, so this call's outcome is never checked.
            DeviceLastUseTime(new CommonResult<String>());

            Map<String, Boolean> cobFlag = new HashMap<String, Boolean>();
            cobFlag.put("NoNetworkandMatainToGetSetting", false);
            cobFlag.put("ConnectServiceErrorToGetSetting", false);
            // csSettingResult carries any failure out of initializeBackgroundSetting; its ErrorMessage
            // and ErrorCode are what is sent to checkLogger.
            if (!initializeBackgroundSetting(General.g_strProductID, "1.0.11", csSettingResult, cobFlag))
            {
                General.checkLogger(new LoggerMessage("喚醒時，確認 Vigor 後台參數時發生異常。錯誤訊息:" + csSettingResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, csSettingResult.ErrorCode);
            }
        }
    }

/*
 * Sends two requests to the Vigor server: a POST that records the device's last-use time, and a
 * GET that fetches the customize messages for one area. Both methods follow the same path. They
 * run guard checks on arguments, network state and globals, look up the domain through
 * General.getVigorServerDomainFromEnvironment, and fill URL templates from General. They then open
 * a VigorHttpConnect with global or fallback timeouts and handle the reply in
 * IHttpsUrlRequestCallback.onComplete. Failures go to General.log, General.checkLogger and
 * sendErrorMessage, and getCustomizeMessage also hands its error code and text to the caller's
 * callback.
 */
    /**
     * 記錄裝置最後使用時間。
     * @param f_objCallback 為 null 時不執行。
     */
    public void DeviceLastUseTime(CommonResult<String> f_objCallback)
    {
        // Filled by the domain lookup below: on success tResult holds the server domain, and on
        // failure ErrorMessage says why.
        CommonResult<String> objGetDomainResult = new CommonResult<String>();

        // The checks run in this order and each one stops the method before any request is made: a
        // null callback, no network, an empty device ID, then a failed domain lookup.
        if(f_objCallback == null) {
            General.log("VigorInternal","[DeviceLastUseTime] 帶入的 CommonResult 為空", General.LOG_TYPE.DEBUG);
        } else if(!NetworkMonitor.hasNetwork()) {
            General.log("VigorInternal","[DeviceLastUseTime] 沒有網路因此無法更新紀錄裝置最後使用時間", General.LOG_TYPE.WARN);
        } else if(General.isNullOrEmpty(General.g_strDeviceID)) {
            General.log("VigorInternal","[DeviceLastUseTime] 沒有 DeviceID 因此無法更新紀錄裝置最後使用時間", General.LOG_TYPE.WARN);
        } else if(!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment,objGetDomainResult)) {
            General.checkLogger(new LoggerMessage("[VigorInternal - DeviceLastUseTime] 取得 Vigor Domain 時發生異常。額外訊息:" + objGetDomainResult.ErrorMessage, null),General.LOGGER_TYPE.WARN,"10");
        } else {
            // The whole ".{ServerDomain}" token, leading dot included, is replaced by the
            // looked-up domain.
            String strUrl = General.g_strDeviceLastUseTimeUrl.replace(".{ServerDomain}",objGetDomainResult.tResult)
                                                             .replace("{DeviceID}",General.g_strDeviceID);
            VigorHttpConnect objConnect;

            // Both global timeouts must be positive to be used. For example, a connect timeout of
            // 5000 with a read timeout of 0 falls back to 15000 for both.
            if(General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0){
                objConnect = new VigorHttpConnect(General.g_nConnectTimeout,General.g_nReadTimeout,"VigorInternal - DeviceLastUseTime");
            } else {
                objConnect = new VigorHttpConnect(15000,15000,"VigorInternal - DeviceLastUseTime");
            }

            objConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

            JSONObject objPostData = new JSONObject();

            // Sends an empty JSON object as the body, signed with HMACSHA256. The outcome is
            // handled only in onComplete, which switches on the CancelableResult.
            objConnect.Connect(strUrl,true,General.CONNECT_METHOD.POST_JSON,null,objPostData,General.ENCRYPTION_TYPE.HMACSHA256,new HttpsURLConnect.IHttpsUrlRequestCallback() {

                @Override
                public void onComplete(General.CancelableResult f_result,int f_nStatusCode,String f_strResultData,String f_strErrorMessage) {

                    JSONObject objResultData;

                    // A null result sends the SUCCESS case to the branch that treats the body as
                    // empty or not JSON.
                    objResultData = General.stringToJson(f_strResultData);

                    switch(f_result){

                        case SUCCESS:
                            if(objResultData != null){

                                String strResultCode = objResultData.optString("ResultCode");

                                // Success needs both an HTTP 2xx status and a ResultCode that
                                // getResultCodeForSDK maps to "1" (case ignored). For example,
                                // status 200 with a code that maps to "0" takes the failure
                                // branch.
                                if(f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR,strResultCode).equalsIgnoreCase("1")){
                                    General.log("VigorInternal","[DeviceLastUseTime] 記錄裝置最後使用時間成功", General.LOG_TYPE.INFO);
                                } else {
                                    General.log("VigorInternal","[DeviceLastUseTime] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.WARN);
                                    General.log("VigorInternal","[DeviceLastUseTime] 回傳內容 = " + f_strResultData, General.LOG_TYPE.WARN);
                                    General.log("VigorInternal","[DeviceLastUseTime] 錯誤訊息 = " + f_strErrorMessage, General.LOG_TYPE.WARN);

                                    CommonResult<String> objExceptionCallback = new CommonResult<String>();

                                    // getConnectFailMessage fills objExceptionCallback with an
                                    // ErrorCode and ErrorMessage built from the status and body.
                                    // These are then logged at WARN level under that code.
                                    General.getConnectFailMessage("[VigorInternal - DeviceLastUseTime]",General.g_strMaintain_Device,f_strResultData,f_nStatusCode,objExceptionCallback);

                                    General.checkLogger(new LoggerMessage(objExceptionCallback.ErrorMessage, null),General.LOGGER_TYPE.WARN, objExceptionCallback.ErrorCode);
                                }
                            } else {

                                General.log("VigorInternal","[DeviceLastUseTime] StatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                General.log("VigorInternal","[DeviceLastUseTime] 錯誤訊息 = " + f_strResultData, General.LOG_TYPE.ERROR);

                                String strException = "[DeviceLastUseTime] 回傳結果並非 json 格式 或 為空錯誤訊息:" + f_strResultData;

                                // The reply arrived but could not be read, so it is reported with
                                // code "11" at ERROR level.
                                General.checkLogger(new LoggerMessage(strException, null),General.LOGGER_TYPE.ERROR,"11");
                            }
                            break;
                        case ERROR:
                            if(!General.isNullOrEmpty(f_strErrorMessage)) {

                                General.log("VigorInternal","[DeviceLastUseTime] ERROR",General.LOG_TYPE.ERROR);
                                General.log("VigorInternal","[DeviceLastUseTime] StatusCode = " + f_nStatusCode,General.LOG_TYPE.ERROR);
                                General.log("VigorInternal","[DeviceLastUseTime] ResultData = " + f_strResultData,General.LOG_TYPE.ERROR);

                                // A timeout is recognised only by the exception name in the
                                // message text. It gets code "104004", and any other non-empty
                                // message gets "104003".
                                if (f_strErrorMessage.contains("SocketTimeoutException")) {

                                    String strException = "[VigorInternal - DeviceLastUseTime] 記錄裝置最後使用時間時連線時發生逾時。\n額外訊息:" + f_strErrorMessage;

                                    VigorInternal.this.sendErrorMessage(strException, null, "104004");
                                } else {

                                    String strException = "[VigorInternal - DeviceLastUseTime] 記錄裝置最後使用時間時發生連線問題。\n額外訊息:" + f_strErrorMessage;

                                    VigorInternal.this.sendErrorMessage(strException, null, "104003");
                                }
                            } else {
                                // An ERROR result with an empty message is still reported, using
                                // the general connection code "104003".
                                String strException = "[VigorInternal - DeviceLastUseTime] 記錄裝置最後使用時間時發生連線錯誤但訊息為空。\n額外訊息:" + f_strErrorMessage;

                                VigorInternal.this.sendErrorMessage(strException, null, "104003");
                            }
                            break;
                        // Covers every CancelableResult other than SUCCESS and ERROR, and reports
                        // it with code "0".
                        default:

                            General.log("VigorInternal","[DeviceLastUseTime] 記錄裝置最後使用時間時發生非預期的回傳結果\n錯誤訊息:" + f_strErrorMessage,General.LOG_TYPE.ERROR);

                            String strException = "[VigorInternal - DeviceLastUseTime] 記錄裝置最後使用時間時發生非預期的回傳結果。\n額外訊息:" + f_strErrorMessage;

                            VigorInternal.this.sendErrorMessage(strException,null,"0");
                            break;
                    }

                }
            });
        }
    }

    /**
     * 取得自定義訊息
     * @param f_strAreaID 自定義訊息區域
     * @param f_objCallback 取得該區域的自定義訊息。
     */
    public void getCustomizeMessage(String f_strAreaID,General.IGetCustomizeMessageCallback f_objCallback) {

        // Receives the domain lookup result. Its ErrorCode is passed straight to the callback when
        // the lookup fails.
        CommonResult<String> objResult = new CommonResult<String>();

        // An empty AreaID is reported with code "10" to the callback when one is given. With no
        // callback it is only logged and sent through sendErrorMessage, and the request is never
        // made.
        if(General.isNullOrEmpty(f_strAreaID)) {
            if(f_objCallback != null){
                f_objCallback.onError("10","f_strAreaID 不可為空或 null");
            } else {
                General.log("VigorInternal","[getCustomizeMessage] 參數錯誤，getCustomizeMessage 裡 AreaID 不可為空或 null", General.LOG_TYPE.INFO);
                sendErrorMessage("[VigorInternal - getCustomizeMessage] 參數錯誤，f_strAreaID 不可為空或 null。",null,"10");
            }
        }

        else if(f_objCallback == null) {

            General.log("VigorInternal","[getCustomizeMessage] 帶入的 callback 為空", General.LOG_TYPE.DEBUG);

        } else if(General.isNullOrEmpty(f_strAreaID)) {

            f_objCallback.onError("10","[VigoeInternal.getCustomizeMessage] 帶入的區域(AreaID)為空。");
        } else if (!NetworkMonitor.hasNetwork()) {

            // With no network the caller gets code "13" and no request is attempted.
            f_objCallback.onError("13","[VigorInternal - getCustomizeMessage] 取得自定義訊息時無網路狀態。");

        } else if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment,objResult)) {

            General.checkLogger(new LoggerMessage("[VigorInternal.getCustomizeMessage] 取得 Vigor Domain 時異常。\n額外訊息:" + objResult.ErrorMessage, null),General.LOGGER_TYPE.ERROR,objResult.ErrorCode);

            f_objCallback.onError(objResult.ErrorCode,"[VigorInternal.getCustomizeMessage]取得 Vigor Domain 時異常。\n額外訊息:" + objResult.ErrorMessage);
        } else {

            //去除 f_strAreaID 所有的空格。
            String strAreaID = f_strAreaID.replaceAll("\\s+","");

            String strUrl;
            VigorHttpConnect objConnect;

            // Product ID and area ID are percent-encoded with Uri.encode after whitespace is
            // stripped. For example, " a /b " becomes "a/b" and then "a%2Fb" in the URL.
            strUrl = General.g_strCustomizeMessageUrl.replace(".{ServerDomain}",objResult.tResult)
                                                     .replace("{ProductID}", Uri.encode(General.g_strGameProductID))
                                                     .replace("{AreaID}", Uri.encode(strAreaID));

            // Both global timeouts must be positive to be used; otherwise this request falls back
            // to 10000 for both.
            if(General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0){
                objConnect = new VigorHttpConnect(General.g_nConnectTimeout,General.g_nReadTimeout,"VigorInternal - getCustomizeMessage");
            } else {
                objConnect = new VigorHttpConnect(10000,10000,"VigorInternal - getCustomizeMessage");
            }

            objConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

            // A GET with no body, signed with HMACSHA256.
            objConnect.Connect(strUrl,false, General.CONNECT_METHOD.GET, null, null, General.ENCRYPTION_TYPE.HMACSHA256,new HttpsURLConnect.IHttpsUrlRequestCallback() {
                @Override
                public void onComplete(General.CancelableResult f_result, int f_nStatusCode, String f_strResultData, String f_strErrorMessage) {

                    JSONObject objResultData;

                    objResultData = General.stringToJson(f_strResultData);

                    switch (f_result) {
                        case SUCCESS:

                            if (objResultData != null) {

                                General.log("VigorInternal","[getCustomizeMessage] 取得到的自定義訊息", General.LOG_TYPE.INFO);
                                General.log("VigorInternal","[VigorInternal - getCustomizeMessage] 取得的自定義訊息：\n" + objResultData, General.LOG_TYPE.INFO);

                                String strResultCode = objResultData.optString("ResultCode");

                                // The same success rule as DeviceLastUseTime: HTTP 2xx plus a
                                // ResultCode that maps to "1".
                                if(f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR,strResultCode).equalsIgnoreCase("1")){
                                    try {
                                        // Result is read as a string and parsed as a JSON array. A
                                        // missing Result gives "", and a non-array value also
                                        // makes the constructor throw JSONException, which sends
                                        // both to the catch below.
                                        JSONArray objArray =  new JSONArray(objResultData.optString("Result"));

                                        String strJsonArrayString = objArray.toString();

                                        // Drops the outer brackets so the caller gets the elements
                                        // as a comma-joined string. For example, [{"a":1},{"b":2}]
                                        // becomes {"a":1},{"b":2}, and an empty array becomes "".
                                        strJsonArrayString = strJsonArrayString.substring(1,strJsonArrayString.length() - 1);

                                        f_objCallback.onSuccess(strJsonArrayString);

                                    } catch (JSONException objException) {
                                        objException.printStackTrace();

                                        String strException = "[VigorInternal - getCustomizeMessage] 解析 JSON 發生例外。\n額外訊息:" + f_strErrorMessage;

                                        VigorInternal.this.sendErrorMessage(strException,objException,"11");

                                        // The parse failure is both reported and passed to the
                                        // caller with code "11".
                                        f_objCallback.onError("11",strException);
                                    }
                                } else {

                                    CommonResult<String> objExceptionCallback = new CommonResult<String>();

                                    General.getConnectFailMessage("[VigorInternal - getCustomizeMessage]",General.g_strMaintain_Customize_Message,f_strResultData,f_nStatusCode,objExceptionCallback);

                                    General.checkLogger(new LoggerMessage(objExceptionCallback.ErrorMessage, null),General.LOGGER_TYPE.ERROR,objExceptionCallback.ErrorCode);

                                    // When the code built by getConnectFailMessage is "1009003",
                                    // the failure is only logged and the caller's callback is not
                                    // called.
                                    if(!objExceptionCallback.ErrorCode.equalsIgnoreCase("1009003")) {

                                        f_objCallback.onError(objExceptionCallback.ErrorCode, objExceptionCallback.ErrorMessage);
                                    }
                                }
                            } else {

                                General.log("VigorInternal","getCustomizeMessage] StatusCode = " + f_nStatusCode,General.LOG_TYPE.ERROR);
                                General.log("VigorInternal","[getCustomizeMessage] 錯誤訊息 = " + f_strResultData,General.LOG_TYPE.ERROR);

                                String strException = "[VigorInternal - getCustomizeMessage] 回傳結果並非 json 格式 或 為空。";

                                // A reply that is empty or not JSON is reported, and passed to the
                                // caller, with code "11".
                                General.checkLogger(new LoggerMessage(strException, null),General.LOGGER_TYPE.ERROR,"11");

                                f_objCallback.onError("11",strException);
                            }

                            break;
                        case ERROR:

                            General.log("VigorInternal","[getCustomizeMessage] 取得自定義訊息連線異常",General.LOG_TYPE.ERROR);
                            General.log("VigorInternal","[getCustomizeMessage] 取得自定義訊息 strResultData = " + f_strResultData,General.LOG_TYPE.ERROR);
                            General.log("VigorInternal","[getCustomizeMessage] 取得自定義訊息 strerrorMessage = " + f_strErrorMessage,General.LOG_TYPE.ERROR);

                            String strErrorCode;
                            String strException;

                            // The code is chosen as in DeviceLastUseTime. A message containing
                            // "SocketTimeoutException" gives "104004", and any other message, or
                            // an empty one, gives "104003".
                            if(!General.isNullOrEmpty(f_strErrorMessage)){

                                if (f_strErrorMessage.contains("SocketTimeoutException")) {

                                    strErrorCode = "104004";

                                    strException = "[VigorInternal - getCustomizeMessage] 取得自定義訊息時發生連線逾時。\n額外訊息:" + f_strErrorMessage;

                                    VigorInternal.this.sendErrorMessage(strException,null,strErrorCode);
                                } else {

                                    strErrorCode = "104003";

                                    strException = "[VigorInternal - getCustomizeMessage] 取得自定義訊息時發生連線問題。\n額外訊息:" + f_strErrorMessage;

                                    VigorInternal.this.sendErrorMessage(strException,null,strErrorCode);
                                }
                            } else {

                                strErrorCode = "104003";
                                strException = "[VigorInternal - getCustomizeMessage] 取得自定義訊息時發生連線錯誤但訊息為空。";

                                VigorInternal.this.sendErrorMessage(strException,null,strErrorCode);
                            }

                            // Every branch above sets both strErrorCode and strException, so the
                            // caller gets exactly the code and text that were reported.
                            f_objCallback.onError(strErrorCode,strException);
                            break;
                        default:

                            General.log("VigorInternal",  "[getCustomizeMessage] 取得自定義訊息時發生非預期的回傳結果\n錯誤訊息:" + f_strErrorMessage,General.LOG_TYPE.ERROR);

                            // strException is the variable declared in the ERROR case. Java switch
                            // cases share one scope, so it is assigned here before use.
                            strException = "[VigorInternal - getCustomizeMessage] 取得自定義訊息時發生非預期的回傳結果\nVigorInternal.java 裡的 getCustomizeMessage\n額外訊息:" + f_strErrorMessage;

                            VigorInternal.this.sendErrorMessage(strException,null,"0");

                            // Unexpected results reach the caller with code "0" after being
                            // reported.
                            f_objCallback.onError("0",strException);
                            break;
                    }
                }
            });
        }
    }

/*
 * Bundles several SDK entry points: posting a bug-report form into a web view, fetching game
 * settings, opening the QR scanner with camera-permission deferral, web payment login, lazy access
 * to the Line helper, and a TLS connectivity probe. Validation failures report error code "10",
 * either through General.ErrorCallback or through the caller's callback. Payment work is handed on
 * to m_csSDK_Payment and the bug-report page to m_csVigorWebView, so both must be assigned before
 * those methods run. The three QR fields keep the arguments of a scan that was deferred while
 * camera permission is requested.
 */
	///////////////////////////////////
	// Public - api
	///////////////////////////////////

	/**
	 * 开启 BUG 回报页面 public openBugReport()
	 * 
	 * @param strProductID   要开启客服的产品 ID
	 * @param strProductUser 要开启客服的产品 用户别名称
	 * @param strLanguageNo  要开启客服的语系
	 * @param strVip         要开启客服的 VIP 等级
	 * @param strExtInfo     要开启客服的额外讯息
	 * @return 是否开启成功
	 */
	public boolean openBugReport(String strProductID, String strProductUser, String strLanguageNo, String strVip,
			String strExtInfo) {
		// Filled by the domain lookup below; its tResult becomes part of the URL and its error
		// fields feed the log when the lookup fails.
		CommonResult<String> o_csResult = new CommonResult<String>();
		String strUrl = General.g_strOpenBugReportUrl;
		StringBuilder strBody = new StringBuilder();

		// Parameters are checked in this order and the first empty one wins; every one, including
		// strExtInfo, is required, and a failure returns false before any URL or body is built.
		if (General.isNullOrEmpty(strProductID)) {
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.BUGREPORT, "10",
					"[VigorInternal - openBugReport] 打開客服回報系統時帶入的產品是別代碼為空。");
			return false;
		} else if (General.isNullOrEmpty(strProductUser)) {
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.BUGREPORT, "10",
					"[VigorInternal - openBugReport] 打開客服回報系統時帶入的產品使用者是別名稱為空。");
			return false;
		} else if (General.isNullOrEmpty(strLanguageNo)) {
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.BUGREPORT, "10",
					"[VigorInternal - openBugReport] 打開客服回報系統時帶入的語系為空。");
			return false;
		} else if (General.isNullOrEmpty(strVip)) {
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.BUGREPORT, "10",
					"[VigorInternal - openBugReport] 打開客服回報系統時帶入的 VIP 等級為空。");
			return false;
		} else if (General.isNullOrEmpty(strExtInfo)) {
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.BUGREPORT, "10",
					"[VigorInternal - openBugReport] 打開客服回報系統時帶入的額外訊息為空。");
			return false;
		}

		// 取得 Domain
		if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, o_csResult)) {
			// Unlike the parameter checks, a domain failure goes only to the logger with the
			// lookup's own error code; the BUGREPORT error callback is not called.
			General.checkLogger(
					new LoggerMessage(
							"[VigorInternal - openBugReport] 取得連線的 Domain 為空。額外訊息:" + o_csResult.ErrorMessage,
							null),
					LOGGER_TYPE.ERROR, o_csResult.ErrorCode);
			return false;
		}

		// The leading dot is part of the replaced text, so the looked-up domain takes the dot's
		// place as well as the placeholder's.
		strUrl = strUrl.replace(".{ServerDomain}", o_csResult.tResult);

		// The body is form-encoded, and each value passes through Uri.encode so separators inside
		// a value cannot split fields; for example a VIP value of "1&2" is sent as "1%262".
		strBody.append("PRODUCT_ID=" + Uri.encode(strProductID));
		strBody.append("&PRODUCT_USER_ID=" + Uri.encode(strProductUser));
		strBody.append("&LANG=" + Uri.encode(strLanguageNo));
		strBody.append("&VIP=" + Uri.encode(strVip));
		strBody.append("&OS=" + Uri.encode("Android(" + Build.VERSION.RELEASE + ")"));
		strBody.append("&EXTINFO=" + Uri.encode(strExtInfo));

		General.log("VigorInternal", "openBugReport - Url = " + strUrl, LOG_TYPE.DEBUG);
		General.log("VigorInternal", "openBugReport - strBody = " + strBody.toString(), LOG_TYPE.DEBUG);

		// True means the POST was handed to the web view, not that the page loaded.
		m_csVigorWebView.postUrl(strUrl, strBody.toString());
		return true;
	}

	/**
	 * 取回 GameSetting public getVigorGameSetting()
	 * 
	 * @param strProductID
	 * @param strProductUserID
	 * @param strID
	 * @param o_csResult
	 * @return 是否取回成功
	 */
	public boolean getVigorGameSetting(String strProductID, String strProductUserID, String strID,
			CommonResult<String> o_csResult) {
		// Stays false on every validation failure; only initializeBackgroundSetting can make it
		// true, and a null o_csResult is merely logged because there is nowhere to write the
		// error.
		boolean bResult = false;
		// 检查参数是否都有带入
		if (o_csResult == null) {
			General.log("VigorInternal", "[getVigorGameSetting] 帶入的 o_csResult 為空", LOG_TYPE.ERROR);
		} else if (General.isNullOrEmpty(strProductID)) {
			o_csResult.ErrorCode = "10";
			o_csResult.ErrorMessage = "[VigorInternal - getVigorGameSetting]帶入的 ProductID 為空";
		} else if (General.isNullOrEmpty(strProductUserID)) {
			o_csResult.ErrorCode = "10";
			o_csResult.ErrorMessage = "[VigorInternal - getVigorGameSetting]帶入的 ProductID 為空";
		} else if (General.isNullOrEmpty(strID)) {
			o_csResult.ErrorCode = "10";
			o_csResult.ErrorMessage = "[VigorInternal - getVigorGameSetting]帶入的 strID 為空";
		} else {
			// Both options are explicitly false before the settings fetch; its outcome and error
			// details come back through the caller's o_csResult.
			Map<String, Boolean> coOptions = new HashMap<String, Boolean>();
			coOptions.put("NoNetworkandMatainToGetSetting", false);
			coOptions.put("ConnectServiceErrorToGetSetting", false);
			bResult = initializeBackgroundSetting(strProductID, strProductUserID, o_csResult, coOptions);
		}
		return bResult;
	}

	/**
	 * 设定 Login 方式后实做 Updator public setLoginCodeUpdator()
	 * 
	 * @param f_csUpdator
	 */
	public void setLoginCodeUpdator(ILoginCodeUpdator f_csUpdator) {
		// Only stores the updator in General; nothing here calls it.
		General.setLoginCodeUpdator(f_csUpdator);
	}

	/**
	 * 开启 QRCode 读码器 public OpenQRCodeScanner()
	 * 未取得相机权限时，先暂存参数并请求权限
	 *
	 * @param f_pActivity      呼叫读码流程的 Activity
	 * @param f_strPromptTitle 读码流程标题
	 * @param f_nScanMode      读码模式
	 * @param f_objCallBack    回调内容
	 * @return 是否已开启读码器
	 */
	public boolean OpenQRCodeScanner(Activity f_pActivity, String f_strPromptTitle, int f_nScanMode,
			IQRCodeScannerCallback f_objCallBack) {
		// Checked first because the later failures report through this callback; without one, the
		// error goes to the global QRCODE error callback instead.
		if (f_objCallBack == null) {
			General.log("VigorInternal", "[OpenQRCodeScanner] 帶入的 Callback 為空", LOG_TYPE.WARN);
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.QRCODE, "10",
					"[VigorInternal - OpenQRCodeScanner] 帶入的 Callback 為空");
			return false;
		}

		if (f_pActivity == null) {
			General.log("VigorInternal", "[OpenQRCodeScanner] 帶入的 Activity 為空", LOG_TYPE.WARN);
			f_objCallBack.onError("10", "[VigorInternal - OpenQRCodeScanner] 帶入的 Activity 為空");
			return false;
		}

		// Without camera permission the arguments are parked in the fields and a permission
		// request is made with request code 1030915794; the false return means the scanner is not
		// open yet, not that the request failed.
		if (!checkPermissionAuthorize(Manifest.permission.CAMERA)) {
			this.objQRCodeSannerActivity = f_pActivity;
			this.strQRCodeSannerMessage = f_strPromptTitle;
			this.objQRCodeSannerResult = f_objCallBack;
			requestPermission(Manifest.permission.CAMERA, 1030915794);
			return false;
		}

		// With permission already granted the callback is still stored, and the result of
		// QRCodeHelper is returned as is.
		this.objQRCodeSannerResult = f_objCallBack;
		return QRCodeHelper.OpenQRCodeSCanner(f_pActivity, f_strPromptTitle, f_nScanMode, f_objCallBack);
	}

	/**
	 * 网页版储值登入 public WebPaymentLogin()
	 * 检查参数与维修状态后记录产品用户资讯，再交由 Payment 执行登入
	 * 
	 * @param f_strRequestID
	 * @param f_coData
	 * @param f_objCallBack
	 */
	public void WebPaymentLogin(final String f_strRequestID, final Map<String, String> f_coData,
			final OnWebPaymentLogin f_objCallBack) {
		// Values are read by fixed keys; "Language" is required below but is not put into the
		// user-info record.
		final String strDeviceID = f_coData.get("DeviceID");
		final String strProductID = f_coData.get("ProductID");
		final String strProductUserID = f_coData.get("ProductUserID");
		final String strProductServerID = f_coData.get("ProductServerID");
		final String strLanguageNo = f_coData.get("Language");

		CommonResult<String> o_csResult = new CommonResult<String>();
		// 检查参数
		if (f_objCallBack == null) {
			General.log("VigorInternal", "[WebPaymentLogin] 帶入的 Callback 為空", LOG_TYPE.WARN);
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.QRCODE, "10",
					"[VigorInternal - WebPaymentLogin] 帶入的 Callback 為空");
			return;
		} else if (General.isNullOrEmpty(strDeviceID)) {
			General.log("VigorInternal", "[WebPaymentScanLogin] 裝置識別碼為空", LOG_TYPE.WARN);
			f_objCallBack.onError("10", "[VigorInternal - WebPaymentScanLogin] 裝置識別碼為空");
			return;
		} else if (General.isNullOrEmpty(strProductID)) {
			General.log("VigorInternal", "[WebPaymentScanLogin] 產品 ID 為空", LOG_TYPE.WARN);
			f_objCallBack.onError("10", "[VigorInternal - WebPaymentScanLogin] 產品 ID 為空");
			return;
		} else if (General.isNullOrEmpty(strProductUserID)) {
			General.log("VigorInternal", "[WebPaymentScanLogin] 遊戲玩家識別碼為空", LOG_TYPE.WARN);
			f_objCallBack.onError("10", "[VigorInternal - WebPaymentScanLogin] 遊戲玩家識別碼為空");
			return;
		} else if (!General.isEnglishAndNumbersOnly(strProductUserID)) {
			General.log("VigorInternal", "[WebPaymentScanLogin] 帶入的 ProductUserID 為非英數混合。",
					LOG_TYPE.ERROR);
			f_objCallBack.onError("10",
					"[VigorInternal - WebPaymentScanLogin] 帶入的 ProductUserID 為非英數混合。");
			return;
		} else if (General.isNullOrEmpty(strProductServerID)) {
			General.log("VigorInternal", "[WebPaymentScanLogin] 玩家所在伺服器為空", LOG_TYPE.WARN);
			f_objCallBack.onError("10", "[VigorInternal - WebPaymentScanLogin] 玩家所在伺服器為空");
			return;
		} else if (General.isNullOrEmpty(strLanguageNo)) {
			General.log("VigorInternal", "[WebPaymentScanLogin] 語系代碼為空", LOG_TYPE.WARN);
			f_objCallBack.onError("10", "[VigorInternal - WebPaymentScanLogin] 語系代碼為空");
			return;
		}

		// 检查储值有在版本参数中开启
		if (!General.checkVigorElementUseable(VIGOR_ELEMENT.VIGOR_PAYMENT)) {
			General.log("VigorInternal",
					"[WebPaymentScanLogin] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 "
							+ "SDK_THIRD_PARTY_PAYMENT_ENABLE"
							+ " 設定改為 " + "1",
					LOG_TYPE.WARN);
			f_objCallBack.onError("10",
					"[VigorInternal - WebPaymentScanLogin] 若要使用儲值功能，請將"
							+ " Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 "
							+ "SDK_THIRD_PARTY_PAYMENT_ENABLE"
							+ " 設定改為 "
							+ "1");
			return;
		}

		// 检查网页版储值是否维修中
		boolean bIsMaintain = false;
		// When the recheck interval has passed the maintenance state is queried afresh; otherwise
		// the stored state is read. Either path fills o_csResult, whose tResult is passed to
		// General.onMaintain below.
		if (General.checkAPIUpdateTime(General.g_strMaintain_Bank)) {
			General.log("VigorInternal", "[WebPaymentScanLogin] 需要重新確認API狀態時間", LOG_TYPE.DEBUG);
			if (General.checkWebUnitMaintain(General.g_strMaintain_Bank, o_csResult)) {
				General.log("VigorInternal", "[WebPaymentScanLogin] 處於維修狀態", LOG_TYPE.DEBUG);
				bIsMaintain = true;
			} else {
				bIsMaintain = false;
			}
		} else {
			// 确认时间未到，使用保存的维修状态
			General.log("VigorInternal", "[WebPaymentScanLogin] 確認時間還沒到", LOG_TYPE.DEBUG);
			if (General.isMaintain(General.g_strMaintain_Bank, o_csResult)) {
				General.log("VigorInternal", "[WebPaymentScanLogin] 處於維修狀態", LOG_TYPE.DEBUG);
				bIsMaintain = true;
			} else {
				bIsMaintain = false;
			}
		}

		// Maintenance reports code "12" to the caller and also notifies General.onMaintain; no
		// user info is recorded and Payment is never called.
		if (bIsMaintain) {
			// 维修中则回传错误并通知维修
			f_objCallBack.onError("12", "[VigorInternal - WebPaymentScanLogin] 網頁版儲值維修中");
			General.onMaintain(General.g_strMaintain_Bank, o_csResult.tResult);
			return;
		}

		// 记录用户资讯
		Map<String, String> coUserInfo = new HashMap<String, String>();
		coUserInfo.put("DeviceID", strDeviceID);
		coUserInfo.put("ProductID", strProductID);
		coUserInfo.put("ProductUserID", strProductUserID);
		coUserInfo.put("ProductServerID", strProductServerID);
		// Payment login starts only after the record succeeds, so the call chain is asynchronous;
		// a record failure keeps its error code and prefixes the message before reaching the
		// caller.
		General.SetProductUserInfo(coUserInfo, new OnSetProductUserInfoCallback() {

			@Override
			public void onSuccess(String f_strMessage) {
				General.log("VigorInternal", "[WebPaymentLogin] 記錄產品用戶資訊成功", LOG_TYPE.INFO);
				m_csSDK_Payment.WebPaymentLogin(f_strRequestID, f_coData, f_objCallBack);
			}

			@Override
			public void onError(String f_strErrorCode, String f_strErrorMessage) {
				f_objCallBack.onError(f_strErrorCode, "[VigorInternal - WebPaymentScanLogin] - " + f_strErrorMessage);
			}
		});
	}

	/**
	 * 當需要使用 Exception 時統一的告警方式 Send Exception e 參數可為空
	 * 
	 * @param strMsg
	 * @param e
	 * @param strErrorCode
	 * @return void
	 */
	private void sendErrorMessage(String strMsg, Exception e, String strErrorCode) {
		// Wraps the message and optional exception into a LoggerMessage logged at ERROR level with
		// the given code.
		General.checkLogger(new LoggerMessage(strMsg, e), LOGGER_TYPE.ERROR, strErrorCode);
	}

	/**
	 * ForceConsume<br>
	 * <br>
	 * 儲值平台為 VIGOR 時，交由 Payment 執行強制補單
	 */
	@Deprecated
	public void ForceConsume(final General.FORCE_CONSUME_TYPE f_eForceConsumeType,
			final General.ORDER_ID_TYPE f_eOrderIDType, final Map<String, String> f_coData) {
		// Only the VIGOR purchase platform forwards to Payment; for any other platform the call
		// does nothing and reports nothing.
		if (General.g_ePurchasePlatForm == General.VENDER.VIGOR) {
			this.m_csSDK_Payment.ForceConsume(f_eForceConsumeType, f_eOrderIDType, f_coData);
		}
	}

	private void ForceConsumeByOrderID() {
		return;
	}

	/**
	 * 取得 LineHelper public getLineHelper() <br>
	 * <br>
	 * 
	 * 若未启用 Line 且未曾建立则返回 Null，请自行进行 Null 判断。
	 * 
	 * @return LineHelper 实体
	 */
	public LineHelper getLineHelper() {
		// Created lazily, only while the Line element is enabled; once created it is returned even
		// if the element is later disabled, and it stays null when disabled and never created.
		if (General.checkVigorElementUseable(VIGOR_ELEMENT.VIGOR_LINE) && m_csLineHelper == null) {
			m_csLineHelper = new LineHelper();
		}
		return m_csLineHelper;
	}

	/**
	 * 验证 TLS protocol public TestTLS()
	 */
	public void TestTLS() {

		VigorHttpConnect o_csHttpsPost;
		// The global timeouts are used only when both are positive; with connect 10000 and read 0,
		// both fall back to 15000 ms.
		if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
			o_csHttpsPost = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "VigorInternal - TestTLS");

		} else {
			o_csHttpsPost = new VigorHttpConnect(15000, 15000, "VigorInternal - TestTLS");
		}
		// The TLS socket factory is set before Connect so the probe uses it for this request.
		o_csHttpsPost.TLS_SSLSocketFactory();

		o_csHttpsPost.Connect("https://tls1test.salesforce.com/s/", true, General.CONNECT_METHOD.GET, null, null,
				General.ENCRYPTION_TYPE.HMACSHA256, new IHttpsUrlRequestCallback() {

					@Override
					public void onComplete(CancelableResult f_eResult, int f_nStatusCode, String f_strResultData,
							String f_strErrMsg) {
						// SUCCESS shows the success alert only with non-null data and a 200–299
						// status; other statuses are just logged. ERROR always shows the failure
						// alert, then tells a timeout apart by searching the message for
						// "SocketTimeoutException". Any other result is ignored.
						switch (f_eResult) {
						case SUCCESS:
							if (f_strResultData != null) {
								if (f_nStatusCode >= 200 && f_nStatusCode <= 299) {
									General.log("VigorInternal", "[TestTLS] 成功", LOG_TYPE.INFO);
									General.showAlert("TLS", "成功");
								} else {
									General.log("VigorInternal", "[TestTLS] 失敗 f_nStatusCode = " + f_nStatusCode,
											LOG_TYPE.WARN);
									General.log("VigorInternal", "[TestTLS] 回傳內容 = " + f_strResultData, LOG_TYPE.WARN);
									General.log("VigorInternal", "[TestTLS] 錯誤訊息 = " + f_strErrMsg, LOG_TYPE.WARN);
								}
							} else {
								General.log("VigorInternal", "[TestTLS] StatusCode = " + f_nStatusCode, LOG_TYPE.WARN);
							}
							break;
						case ERROR:
							General.showAlert("TLS", "失敗");
							if (!General.isNullOrEmpty(f_strErrMsg)) {
								General.log("VigorInternal", "[TestTLS] ERROR", LOG_TYPE.WARN);
								General.log("VigorInternal", "[TestTLS] StatusCode = " + f_nStatusCode, LOG_TYPE.WARN);
								General.log("VigorInternal", "[TestTLS] ResultData = " + f_strResultData, LOG_TYPE.WARN);
								if (f_strErrMsg.contains("SocketTimeoutException")) {
									General.log("VigorInternal", "[TestTLS] 取得 ip 時發生逾時", LOG_TYPE.ERROR);
								} else {
									General.log("VigorInternal", "[TestTLS] 取得 ip 時發生連線問題", LOG_TYPE.ERROR);
								}
							} else {
								General.log("VigorInternal", "[TestTLS]取得 ip 時發生連線錯誤但訊息為空", LOG_TYPE.ERROR);
							}
							break;
						default:
							break;
						}
					}

				});
	}
}
