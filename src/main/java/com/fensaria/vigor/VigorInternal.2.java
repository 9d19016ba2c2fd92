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
package com.fensaria.vigor;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.fensaria.deviceinfo.DeviceInfo;
import com.fensaria.vigor.facebookhelper.FacebookHelper;
import com.fensaria.vigor.gtwpayment.GTW_Payment;
import com.fensaria.vigor.login.LoginManager;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorwebview.VigorWebView;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class VigorInternal
{
	/**
	 * Labels an initialization step reported to checkInitialize; InitPaymentAndResendPurchase
	 * reports PAYMENT. Each constant carries a fixed number and display name set by its
	 * constructor.
	 */
	public enum VIGORINITIALIZE
	{
		/** 0:webView */
		WEBVIEW(0, "WebView"),
		/** 1:payment */
		PAYMENT(1, "Payment"),
		/** 2:device */
		DEVICEUNIQUE(2, "Device");

		public int getValue() {
	    	return this.nValue;
		}

		public String getName() {
			return this.strName;
		}

		/**
		 * Both fields are assigned once in the constructor and only read afterwards.
		 */
		private int 	nValue;
		private String  strName  = null;

		private VIGORINITIALIZE (int nValue, String strName) {
			this.nValue  = nValue;
			this.strName = strName;
		}
	}
	
	
	

	

	/**
	 * Created lazily by getFacebookHelper, and only while the Facebook element is enabled;
	 * otherwise it stays null.
	 */
	private FacebookHelper			 m_csFacebookHelper			= null;
	
	/**
	 * Replaced with a new VigorWebView on every initWebView call that has the WebView element
	 * enabled.
	 */
	public VigorWebView				 m_csVigorWebView			= null;
	
	/**
	 * initPayment assigns only one of these two fields, picked by General.g_ePurchasePlatForm; the
	 * other keeps whatever value it had.
	 */
	public Payment					 m_csSDK_Payment			= null;
	public GTW_Payment				 m_csGTW_Payment			= null;
	
	// Google 帳號未登入的支援
	public boolean			 IsErrorByNoGoogleAccount 	= false;
	/**
	 * Written only by the payment listener's onError; nothing here resets them to false or empty.
	 */
	public boolean			 PaymentInitError			= false;
	public String		 	 PaymentInitError_ErrorCode	= "";
	public String		 	 PaymentInitError_ErrorMessage	= "";
	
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
				if (NetworkMonitor.hasNetwork() == true)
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
							if (reSendPurchase(o_strReSendPurchaseResult) == false)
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
					if (checkPermissionAuthorize("android.permission.GET_ACCOUNTS") == true)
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
			else if (General.isNullOrEmpty(Base64PublicKey) == true)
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
	
}
