/*
 * Connects a game client to Google Play billing and to the GTW and Vigor web services. The
 * constructor validates its inputs, builds a GTW_IABInterface and an HTTP client, then sets
 * m_bInitialized, which most other public methods test before acting. purchase starts a Google
 * Play buy, SendPurchaseInfoToService uploads the receipt, and the consume methods report through
 * one shared listener to the static m_csPaymentListener, so setPaymentListener must come first.
 * getItemList and openPayment build query URLs whose ".{ServerDomain}" token is replaced by the
 * environment's domain; debug mode short-circuits both.
 */
package com.fensaria.vigor.gtwpayment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.General;
import com.fensaria.vigor.HttpsURLConnect;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.NetworkMonitor;
import com.fensaria.vigor.VigorHttpConnect;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.inappbilling.IabHelper;
import com.fensaria.vigor.inappbilling.IabResult;
import com.fensaria.vigor.inappbilling.Purchase;
import com.fensaria.vigor.payment.Payment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 遊戲塔 GTW 支付元件
 * @see com.fensaria.vigor.payment.Payment
 */
public class GTW_Payment {
	/// GTW_IABInterface 實例
	GTW_IABInterface csIABInterface = null;
	
	/// [明文]API 傳送資料
	JSONObject costrPostData = null;
	
	/// [明文]API回應資料
	JSONObject costrResponseData = null;
	
	/// Log 與網頁錯誤資訊
	LoggerMessage csErrorMessage = null;
	
	/// GTW 訂單編號
	String strGTWOrderID;
	
	/// 交易的 Google Play 商品 ID
	String strProductID;
	
	/// 交易的官網選項 ID
	String strPurchaseOptionID;
	
	/// 交易失敗的錯誤訊息
	String strErrorMessage;
	
	/// 類別名稱
	private String strTAG = "GTW_Payment";
	
	/// 購買資料
	JSONObject coPurchaseData = null;
	
	/// 購買資料陣列
	JSONArray coPurchaseDataArray = null;
	
	/// 消費的回傳 Callback 物件
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = null;
    
	/// 目前是否完成初始化的 flag
	boolean m_bInitialized = false;
    
	/// 儲值結果的 Callback
	public static Payment.OnPaymentListener m_csPaymentListener = null;
    
	/// 簡訊支付的 Callback
	public static Payment.OnSMSPayListener m_csSMSPayListener = null;
	
	/// purchase 時，取得 google play 資訊時所需的 Callback
	public static Payment.OnIabPurchaseResultCallback m_csPurchaseResultCallback = null;
	
	/// Http 發送請求的 Object
	VigorHttpConnect requestService;
    
	/// GTW_Payment 的 instance
	private static GTW_Payment instance;
	
	/**
	 * GTW 元件的 Constructor
	 * @param context 接入元件的 Context
	 * @param strBase64PublicKey Google Play 後台的 Base64Public Key
	 * @param listener Payment 的 Listener
	 */
	public GTW_Payment(Context context, String strBase64PublicKey, Payment.OnPaymentInitialListener listener) {
		// The listener is checked first because the other failures are reported through it; with
		// no listener, the error goes to the global PAYMENT error callback instead. Any failed
		// check leaves m_bInitialized false, so later calls on this object are rejected with code
		// "15".
		if (listener == null) {
			General.log(strTAG, "[GTW_Payment] 的監聽事件為 null", General.LOG_TYPE.ERROR);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[GTW_Payment建構式] 的監聽事件為 null");
		} else if (context == null) {
			General.log(strTAG, "[GTW_Payment] 傳入的 Context 為 null", General.LOG_TYPE.ERROR);
			listener.onError("10", "[GTW_Payment建構式] 傳入的 Context 為 null");
		} else if (General.isNullOrEmpty(strBase64PublicKey)) {
			General.log(strTAG, "[GTW_Paymenyt] 傳入的 Base64PublicKey 為 null", General.LOG_TYPE.ERROR);
			listener.onError("10", "[GTW_Paymenyt建構式] 傳入的 Base64PublicKey 為 null");
		} else {
			// The static instance is assigned only after all three inputs passed, so a failed
			// construction leaves whatever instance was stored before.
			instance = this;
							
			costrPostData = new JSONObject();
			costrResponseData = new JSONObject();
						
			// 設定 Consume 之後的回傳 Callback
			setConsumeFinishedListener();
			
			// 設定連線的 timeout 時間
			if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
				// Both global timeouts must be positive to be used; if either is zero or negative,
				// both fall back to 15000 ms, e.g. connect 0 and read 30000 still gives 15000 and
				// 15000.
				requestService = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "GTW_Payment - Constructor");
			} else {
				// 欄位值錯誤時使用預設值
				requestService = new VigorHttpConnect(15000, 15000, "GTW_Payment - Constructor");
			}				
			// Installs on this shared client the socket factory that General returns for the VIGOR
			// vendor; getItemList sends its GET requests through this client.
			requestService.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
			
			// 物件建立
			csIABInterface = new GTW_IABInterface(context, strBase64PublicKey, listener);
					
			// 將除錯模式，丟至相對應的元件中
			if (General.g_nDebugMode != 0) {
				// Only turning debug mode on is pushed down here; a zero g_nDebugMode leaves the
				// IAB wrapper with whatever mode it was created with.
				DebugMode(true);				
			}
						
			// Set last, after csIABInterface and requestService exist, so a true flag means both
			// are non-null for the methods that test it.
			m_bInitialized = true;
		}
	}
	
	/**
	 *	取得商品資訊
	 * @param nGameServerGroupNo 遊戲伺服器群組編號
	 * @param nPlatformNo 登入平台編號
	 * @param nTransOptionNo 交易選項編號
	 * @param nVIPLevel VIP 等級
	 * @param strPrizeIDs 道具編號
	 * @param strAppVersion App 版本
	 * @param nMemberNo 帳號編號
	 * @param callback 回傳的 Callback
	 */
	public void getItemList(int nGameServerGroupNo, int nPlatformNo, 
			int nTransOptionNo, int nVIPLevel, 
			String strPrizeIDs, String strAppVersion, 
			int nMemberNo, final General.OnGetItemListCallback callback) {
		
		StringBuilder strUrl = new StringBuilder();
		// Receives the GTW domain in tResult; when the lookup fails, its ErrorCode and
		// ErrorMessage are forwarded unchanged to the logger and the callback.
		CommonResult<String> csEnvironmentDomain = new CommonResult<String>();
		
		// Checks run in order: callback, initialization, client IP, network, then domain lookup;
		// the first failing one reports and no request is sent. A null callback can only be
		// reported through the global error channel.
		if (callback == null) {
			General.log(strTAG, "[getItemList] 的監聽事件為 null", General.LOG_TYPE.ERROR);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[GTW_Payment.getItemList] 的監聽事件為 null");
		} else if (!m_bInitialized){ // 若元件尚未被初始化
			General.log(strTAG, "[getItemList] 元件未被初始化", General.LOG_TYPE.ERROR);
			callback.onFail("15", "[GTW_Payment.getItemList] 元件未被初始化");		
		} else if (General.isNullOrEmpty(General.g_strIP)) { // 若 IP 為空
			General.log(strTAG, "[getItemList] 的 IP 為空", General.LOG_TYPE.ERROR);
			callback.onFail("10", "[GTW_Payment.getItemList] 的 IP 為空");			
		} else if (!NetworkMonitor.hasNetwork()) {
			// 檢查現在有無網路	
			callback.onFail("13", "[GTW_Payment.getItemList] 無網路狀態");
		} else if (!General.getGTWServerDomainFromEnvironment(General.g_strEnvironment, csEnvironmentDomain)) {					
			General.log(strTAG, "[getItemList] 取得連線的 gametower Domain 異常", General.LOG_TYPE.ERROR);	
			General.checkLogger(new LoggerMessage("[GTW_Payment - getItemList] 取得連線的 gametower Domain 異常。額外訊息:" + csEnvironmentDomain.ErrorMessage, null),General.LOGGER_TYPE.ERROR, csEnvironmentDomain.ErrorCode);
			callback.onFail(csEnvironmentDomain.ErrorCode, "[GTW_Payment - getItemList] 取得連線的 gametower Domain 異常。\n額外訊息:" + csEnvironmentDomain.ErrorMessage);
		} else {
			// 組合請求網址
			strUrl.append(General.g_strGTW_GetItemListUrl).
					append("q_nGameServerGroupNo=" + nGameServerGroupNo).
					append("&q_nPlatformNo=" + nPlatformNo).
					append("&q_nTransOptionNo=" + nTransOptionNo).
					append("&q_strIP=" + General.g_strIP).
					append("&q_nVIPLevel=" + nVIPLevel).
					append("&q_strAppID=" + General.getMainActivity().getApplicationContext().getPackageName()).
					append("&q_strPrizeIDs=" + strPrizeIDs).
					append("&q_strGoogleVersion=").
					append("&q_strAppVersion=" + strAppVersion).
					append("&q_nMemberNo=" + nMemberNo);
			
			
			// 進行 ServerDomain 的置換
			String strNewUrl = strUrl.toString().replace(".{ServerDomain}", csEnvironmentDomain.tResult);
			
			// The whole ".{ServerDomain}" token, leading dot included, has just been replaced by
			// the resolved domain, and q_strGoogleVersion is sent with an empty value.
			General.log(strTAG, "getItemList - strUrl = " + strNewUrl, General.LOG_TYPE.INFO);			
			
			//---------------------------------------------------------------------
			// 如果是除錯模式的話，只要出現對話視窗就可以開始進行測試程式
			if (General.g_nDebugMode != 0) {
				// In debug mode no request is made; a two-choice dialog lets the tester pick the
				// outcome.
				String[] list = new String[] { "成功", "失敗" };			
				
				General.ChooseAlert(General.getMainActivity(), "模擬 google play 交易結果", list,new General.OnChooseAlertCallback(){
					@Override
					public void YourChoose(int which) {
						// Index 0 yields onSuccess with a fixed string; any other index yields
						// onFail with code "0".
						if (which == 0) {
							callback.onSuccess("模擬成功字串");
						} else {
							callback.onFail("0", "模擬失敗回傳訊息");
						}
					}
				});
			} else {
				// 使用 RequestSerivce 發出 get 請求				
				requestService.Connect(
						strNewUrl, 
						false, 
						General.CONNECT_METHOD.GET, 
						null, null, 
						General.ENCRYPTION_TYPE.HMACSHA256,
						new HttpsURLConnect.IHttpsUrlRequestCallback() {
							
							// Runs when the GET finishes; CancelableResult tells whether a
							// response arrived at all, and only then is the HTTP status examined.
							@Override
							public void onComplete(General.CancelableResult cancelableResult,int nStatusCode,String strResultData,String strError) {
								
								// 回傳成功請求，準備回傳取回的 Item List
								switch (cancelableResult) {
									case SUCCESS:
										
										// Only 2xx counts as success, e.g. 204 passes, while 302
										// or 500 go to the failure branch with code "306001" and
										// the body as extra message.
										if (nStatusCode >= 200 && nStatusCode < 300) {
											General.log(strTAG, "[getItemList] 取得品項列表成功，網頁組回傳結果 = " + strResultData, General.LOG_TYPE.INFO);
											// 透過 Callback 回傳網頁組 json 格式的結果
											callback.onSuccess(strResultData);
										} else {
											General.log(strTAG, "[getItemList] 取得品項列表失敗，StatusCode 為" + nStatusCode +"\n額外訊息:" + strResultData, General.LOG_TYPE.ERROR);
											General.checkLogger(new LoggerMessage("[GTW_Payment - getItemList] 取得品項列表失敗，StatusCode 為" + nStatusCode +"\n額外訊息:" + strResultData, null),General.LOGGER_TYPE.ERROR,"306001");
											callback.onFail("306001", "[getItemList] 取得品項列表失敗，StatusCode 不為 200~300 之間\n額外訊息:" + strResultData);
										}
										break;
										
									// ERROR means no usable response; status, body and error text
									// are logged before the error text is classified.
									case ERROR:
										General.log(strTAG, "[getItemList] 取得品項列表失敗 nStatusCode = " + nStatusCode, General.LOG_TYPE.ERROR);
										General.log(strTAG, "[getItemList] 取得品項列表失敗 strResultData = " + strResultData, General.LOG_TYPE.ERROR);
										General.log(strTAG, "[getItemList] 取得品項列表失敗 error = " + strError, General.LOG_TYPE.ERROR);
										// A timeout is recognised by the exception class name
										// appearing in the error text and gets code "104004"; any
										// other transport error reaches the callback as "104003".
										if (strError.contains("SocketTimeoutException")) {											
											General.log(strTAG, "[getItemList] 取得品項列表失敗，連線發生逾時", General.LOG_TYPE.ERROR);											
											String strErrorMsg = "[GTW_Payment - getItemList] 取得品項列表失敗，連線發生逾時\n額外訊息:" + strError;
											General.checkLogger(new LoggerMessage(strErrorMsg, null),
													General.LOGGER_TYPE.ERROR,"104004");
											callback.onFail("104004",
													strErrorMsg);
										} else {
											General.log(strTAG, "[getItemList] 取得品項列表失敗，連線發生異常", General.LOG_TYPE.ERROR);
											String strErrorMsg = "[GTW_Payment - getItemList] 取得品項列表失敗，連線發生異常\n額外訊息:" + strError;
											General.checkLogger(new LoggerMessage(strErrorMsg, null),General.LOGGER_TYPE.ERROR,"306001");
											callback.onFail("104003", strErrorMsg);	
										}
										break;
										
									// Any CancelableResult other than SUCCESS or ERROR ends here,
									// reported with code "0" and the error text.
									default:
										// 回傳非預期結果，永遠不應該會走到這段
										General.log(strTAG, "[getItemList] 取得品項列表發生非預期的回傳結果", General.LOG_TYPE.ERROR);
										String strErrorMsg = "[GTW_Payment - getItemList] 取得品項列表發生非預期的回傳結果\n錯誤訊息:" + strError;
										General.checkLogger(new LoggerMessage(strErrorMsg, null),General.LOGGER_TYPE.ERROR,"0");
										callback.onFail("0", strErrorMsg);
										break;
								
								}				
							}
						}
					);
			}
		}
	}
	
	/**
	 * 給予要重新發送 GooglePlay 儲值紀錄的方式
	 */
	public void ReSendGooglePlayPurchase() {
		// Resending uses the same consume listener as Consume, so its outcome also arrives at
		// m_csPaymentListener.
		if (!m_bInitialized) { // 若元件尚未被初始化
			General.log(strTAG, "[ReSendGooglePlayPurchase] 元件未被初始化", General.LOG_TYPE.WARN);
			General.checkLogger(new LoggerMessage("[GTW_Payment - ReSendGooglePlayPurchase] 元件未被初始化", null),General.LOGGER_TYPE.WARN,"15");			
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "[GTW_Payment - ReSendGooglePlayPurchase] 元件未被初始化");								
		} else {
			csIABInterface.ReSendPurchase(mConsumeFinishedListener);	
		}
	}
	
	/**
	 * 消費 Google Play 商品
	 * @param f_csRecord 儲值時的購買紀錄資料
	 */
	public void Consume(final Purchase f_csRecord) {		
		// When not initialized or when the purchase is null, nothing is consumed and the failure
		// goes only to the global PAYMENT error callback, with code "15" or "10" respectively.
		if (!m_bInitialized) { // 若元件尚未被初始化
			General.log(strTAG, "[GTW_Payment.Consume] 元件未被初始化", General.LOG_TYPE.WARN);
			General.checkLogger(new LoggerMessage("[GTW_Payment - Consume] 元件未被初始化", null),General.LOGGER_TYPE.WARN,"15");			
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "[GTW_Payment - Consume] 元件未被初始化");								
		} else if (f_csRecord ==null) { // 若儲值紀錄為 null
			General.log(strTAG, "[GTW_Payment.Consume] 元件未被初始化", General.LOG_TYPE.WARN);
			General.checkLogger(new LoggerMessage("[GTW_Payment - Consume] GooglePlay 交易訂單為 null", null),General.LOGGER_TYPE.WARN,"10");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[GTW_Payment - Consume] GooglePlay 交易訂單為 null");						
		} else {			
			// ConsumeIAB is posted to the UI thread, so this method returns at once and the result
			// comes later through mConsumeFinishedListener.
			General.runOnUiThread(new Runnable() {				
				@Override
				public void run() {					
					csIABInterface.ConsumeIAB(f_csRecord, mConsumeFinishedListener);												
				}
			});
		}
	}
	
	/**
	 * 強制消耗 GooglePlay 裡面的消耗品
	 */
	public void ForceConsume()
	{
		// Same guard as Consume; ForceConsumeIAB takes no purchase and reports through the shared
		// consume listener.
		if (!m_bInitialized) { // 若元件尚未被初始化
			General.checkLogger(new LoggerMessage("GTW_Payment - ForceConsume 元件未被初始化", null),General.LOGGER_TYPE.WARN,"15");			
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "GTW_Payment - ForceConsume 元件未被初始化");								
		} else {
			// 在 UI Thread 上進行消耗
			General.runOnUiThread(new Runnable() {				
				@Override
				public void run() {					
					csIABInterface.ForceConsumeIAB(mConsumeFinishedListener);					
				}
			});	
		}
	}	
	
	/**
	 * 開啟網頁組的儲值頁面
	 * @param strLoginCode 伺服器傳回的 LoginCode
	 * @param nGameServerGroupNo 遊戲伺服器群組編號
	 * @param nTransOptionNo 交易選項編號
	 * @param strGroupID 遊戲的 GroupID
	 * @param strPrizeIDs 道具編號
	 * @param strAppVersion App 版本
	 * @param strCurrencyID 幣值種類ID
	 * @param dAmount 你這次交易所付的金額
	 * @param nPoint 玩家交易的遊戲幣數
	 */
	public void openPayment(String strLoginCode, int nGameServerGroupNo, int nTransOptionNo, String strGroupID,
			String strPrizeIDs, String strAppVersion, String strCurrencyID, double dAmount, int nPoint)
	{
        // Every failure except a missing listener is reported through m_csPaymentListener with a
        // null order ID, so setPaymentListener must be called before this.
        CommonResult<String> csEnvironmentDomain = new CommonResult<String>();
		
		// Validation order: listener, initialization, LoginCode, PrizeIDs, CurrencyID, GTW domain,
		// then VigorWebView availability; strGroupID and strAppVersion are not checked.
		if (m_csPaymentListener == null) { // 若 Payment 監聽事件為空
			General.log(strTAG, "[openPayment] 儲值監聽事件為空。", General.LOG_TYPE.ERROR);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[GTW_Payment - openPayment]儲值監聽事件為空。");
		} else if (!m_bInitialized){ // 若元件尚未被初始化
			General.log(strTAG, "[openPayment] 元件未被初始化", General.LOG_TYPE.ERROR);
			m_csPaymentListener.onError(null, "15", "[GTW_Payment - openPayment] 元件未被初始化");
		} else if (General.isNullOrEmpty(strLoginCode)) { // 若 LoginCode 為空
			General.log(strTAG, "[openPayment] LoginCode 不得為空字串或 null", General.LOG_TYPE.ERROR);
			m_csPaymentListener.onError(null, "10", "[GTW_Payment - openPayment] LoginCode 不得為空字串或 null");
		} else if (General.isNullOrEmpty(strPrizeIDs)) { // 若 PrizeIDs 為空
			General.log(strTAG, "[openPayment] PrizeIDs 不得為空字串或 null", General.LOG_TYPE.ERROR);
			m_csPaymentListener.onError(null, "10", "[GTW_Payment - openPayment] PrizeIDs 不得為空字串或 null");
		} else if (General.isNullOrEmpty(strCurrencyID)) { // 若 strCurrencyID 為空
			General.log(strTAG, "[openPayment] CurrencyID 不得為空字串或 null", General.LOG_TYPE.ERROR);
			m_csPaymentListener.onError(null, "10", "[GTW_Payment - openPayment] CurrencyID 不得為空字串或 null");										
		} else if (!General.getGTWServerDomainFromEnvironment(General.g_strEnvironment, csEnvironmentDomain)) {					
			General.log(strTAG, "[openPayment] 取得連線的 gametower Domain 異常", General.LOG_TYPE.ERROR);	
			General.checkLogger(new LoggerMessage("[GTW_Payment - openPayment] 取得連線的 gametower Domain 異常。額外訊息:" + csEnvironmentDomain.ErrorMessage, null),General.LOGGER_TYPE.ERROR, csEnvironmentDomain.ErrorCode);
			m_csPaymentListener.onError(null, csEnvironmentDomain.ErrorCode, "[GTW_Payment - openPayment] 開啟網頁組先品項後管道的頁面時取得連線的 gametower Domain 異常。\n額外訊息:" + csEnvironmentDomain.ErrorMessage);
		} else if (!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW)) {
			// 需要可使用的 VigorWebView 才能開啟儲值頁面
			General.log(strTAG, "[openPayment] 要使用儲值系統前，請將 Vigor 後台裡面版本參數設定裡的 USE_WEBVIEW 改為 1", General.LOG_TYPE.ERROR);	
			m_csPaymentListener.onError(null, "10", "[GTW_Payment - openPayment] 開啟網頁組先品項後管道的頁面時取得連線的 gametower Domain 異常。\n額外訊息:" + csEnvironmentDomain.ErrorMessage);
		} else {
			// 將 strLoginCode 也放進 General 裡面，到時候要用的時候，再拿出來用就好
			General.g_strLoginCode = strLoginCode;
			
			// 組合 redirectUrl
			StringBuilder strRedirectUrl = new StringBuilder();

			// Text parameters go through Uri.encode, while the numbers and the fixed location=TW
			// are appended as they are; dAmount uses Java's double formatting, so 30 becomes
			// "q_dAmount=30.0".
			strRedirectUrl.append(General.g_strGTW_OpenPaymentUrl).
												append("q_nGameServerGroupNo=" + nGameServerGroupNo).
												append("&q_nTransOptionNo=" + nTransOptionNo).
												append("&q_strAppID=" + General.getMainActivity().getApplicationContext().getPackageName()).
												append("&q_strGroupID=" + Uri.encode(strGroupID)).
												append("&q_strPrizeIDs=" + Uri.encode(strPrizeIDs)).
												append("&q_strAppVersion=" + Uri.encode(strAppVersion)).
												append("&location=TW").
												append("&q_strCurrencyID=" + Uri.encode(strCurrencyID)).
												append("&q_dAmount=" + dAmount).
												append("&q_nPoint=" + nPoint);
			
			// 進行 ServerDomain 的置換
			String strNewRedirectUrl = strRedirectUrl.toString().replace(".{ServerDomain}", csEnvironmentDomain.tResult);
					
			General.log(strTAG, "[openPayment] 網頁組先品項後管道 redirectUrl = " + strNewRedirectUrl, General.LOG_TYPE.INFO);
				
			// The login URL gets the same domain replacement, and the login code is appended to it
			// directly below with no separator.
			String strLoginUrl = General.g_strGTW_LoginUrl.replace(".{ServerDomain}", csEnvironmentDomain.tResult);
			
			// 除錯模式時直接開啟略過登入的儲值頁面
			if (General.g_nDebugMode != 0) {
				// Debug mode loads the fixed bypass page and ignores the login code and redirect
				// URL built above.
				if (VigorInternal.getInstance().getWebView() != null) {
					VigorInternal.getInstance().getWebView().loadUrl(General.g_strBypassingGTW_OpenPaymentUrl);
				} else {
					General.log(strTAG, "[GTW_Payment.openPayment] VigorWebView 元件為空。", General.LOG_TYPE.ERROR);	
					m_csPaymentListener.onError(null, "10", "[GTW_Payment.openPayment] VigorWebView 元件為空。");
				}								
			} else {
				if (VigorInternal.getInstance().getWebView() != null) {
					// The finished redirect URL is encoded a second time as the "re" value, so its
					// own ? and & do not split the login URL's query: the page loaded is login URL
					// + LoginCode + "&re=" + encoded redirect.
					VigorInternal.getInstance().getWebView().loadUrl(strLoginUrl + strLoginCode + "&re=" + Uri.encode(strNewRedirectUrl));		
				} else {
					General.log(strTAG, "[GTW_Payment.openPayment] VigorWebView 元件為空。", General.LOG_TYPE.ERROR);	
					m_csPaymentListener.onError(null, "10", "[GTW_Payment.openPayment] VigorWebView 元件為空。");
				}
			}		
		}
	}

	/**
	 * 使用測試品項 android.test.purchased 快速進行購買
	 * @param strProductID 暫時無用
	 */
	public void QuicklyPurchase(String strProductID)
	{		
		// The product ID argument is ignored; the fixed test product is bought with GTW order ID
		// "0" and option ID "0".
		if (!m_bInitialized) { // 若元件尚未被初始化
			General.checkLogger(new LoggerMessage("GTW_Payment - QuicklyPurchase 元件未被初始化", null),General.LOGGER_TYPE.WARN,"15");			
			// Unlike the other guards, this reports through the static m_csPaymentListener, so it
			// needs setPaymentListener to have been called.
			m_csPaymentListener.onError("", "15", "GTW_Payment - QuicklyPurchase 元件未被初始化");								
		} else {
			// The callback bodies are empty, so this path gives the caller no result, and it
			// replaces the static m_csPurchaseResultCallback with this empty callback; errors are
			// still logged inside purchase.
			purchase("android.test.purchased", "0", "0", new Payment.OnIabPurchaseResultCallback() {
				
				@Override
				public void onSuccess(String strGTWOrderID, Purchase purchase) {
				}
				
				@Override
				public void onError(String strGTWOrderID, String errorCode, String errorMSG) {
				}

				@Override
				public void onCancel(String strGTWOrderID) {
				}
			});
		}
	}

	/**
	 * 使用 Google Play 進行儲值的方式
	 * @param strGooglePlayProductID  Google Play 商品 ID
	 * @param strGTWOrderID			 GTW 訂單編號
	 * @param strPurchaseOptionID	 商品選項 ID
	 * @param f_csResultCallback		 回傳的 Callback
	 */
	public void purchase(String strGooglePlayProductID, final String strGTWOrderID, String strPurchaseOptionID, final Payment.OnIabPurchaseResultCallback f_csResultCallback)
	{	
		// A null callback is reported through the global channel since there is nothing else to
		// call; the other failures reach the callback with an empty order ID.
		if (f_csResultCallback == null) {
			General.log(strTAG, "[purchase] Callback 為空", General.LOG_TYPE.WARN);
			General.checkLogger(new LoggerMessage("[GTW_Payment - purchase] Callback 為空", null),General.LOGGER_TYPE.WARN, "10");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "[GTW_Payment - purchase] Callback 為空");
		} else if (!m_bInitialized){ // 若元件尚未被初始化
			General.log(strTAG, "[purchase] 元件未被初始化", General.LOG_TYPE.WARN);
			f_csResultCallback.onError("", "15", "[GTW_Payment.purchase] 元件未被初始化");								
		} else if (General.isNullOrEmpty(strGooglePlayProductID)) {
			General.log(strTAG, "[purchase] GooglePlay 品項 ID 為空或 null", General.LOG_TYPE.WARN);
			f_csResultCallback.onError("", "10", "[GTW_Payment.purchase] GooglePlay 品項 ID 為空或 null");
		}else {
			// 保存購買結果的 Callback
			m_csPurchaseResultCallback = f_csResultCallback;
			
			// Success is delivered through the static m_csPurchaseResultCallback, while error and
			// cancel use the captured f_csResultCallback; if purchase is called again before the
			// first success arrives, that success goes to the newer callback.
			csIABInterface.purchase(strGooglePlayProductID, strGTWOrderID, strPurchaseOptionID, new Payment.OnIabPurchaseFinishListener() {				
				@Override
				public void onSuccess(String strGTWOrderID, Purchase purchase) {					
					// This strGTWOrderID is the one handed back by the IAB layer, shadowing the
					// method parameter.
					m_csPurchaseResultCallback.onSuccess(strGTWOrderID, purchase);
				}
				
				@Override
				public void onError(String errorCode, String errorMessage) {
					
					General.log(strTAG, "[purchase] 發生錯誤", General.LOG_TYPE.ERROR);
					General.log(strTAG, "[purchase] errorCode = " + errorCode, General.LOG_TYPE.ERROR);
					General.log(strTAG, "[purchase] ErrorMessage = " + errorMessage, General.LOG_TYPE.ERROR);
					String strErrorMsg = "[GTW_Payment - purchase] 發生錯誤:" + errorMessage;
					General.checkLogger(new LoggerMessage(strErrorMsg, null),General.LOGGER_TYPE.ERROR, errorCode);    
					// The IAB error carries no order ID, so the one passed into purchase is used.
					f_csResultCallback.onError(strGTWOrderID, errorCode, errorMessage);										
				}

				@Override
				public void onCancel(String strGTWOrderID) {
					f_csResultCallback.onCancel(strGTWOrderID);					
				}				
			});
		}
	}
		
	/**
	 * 設定 Consume 之後的回傳 Callback
	 */
	public void setConsumeFinishedListener() {
		// Built once in the constructor and shared by Consume, ForceConsume and
		// ReSendGooglePlayPurchase, so all their outcomes end at the static m_csPaymentListener.
		mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
			
			@Override
			public void onConsumeFinished(Purchase purchase, IabResult result) {
				General.log(strTAG, "Consumption finished. Purchase: " + purchase + ", result: " + result, General.LOG_TYPE.INFO);
				
				if (result.isSuccess()) {
					General.log(strTAG, "Google Play 儲值消耗成功", General.LOG_TYPE.INFO);																		
					
					// On success the first argument is the literal "SUCCESS" and the second the
					// purchase's developer payload.
					m_csPaymentListener.onSuccess("SUCCESS", purchase.getDeveloperPayload());
				} else {
					
					General.log(strTAG, "Google Play 儲值消耗失敗", General.LOG_TYPE.ERROR);
					String strMessage = "[GTW_Payment - setConsumeFinishedListener] 收到錯誤:" + result.getMessage();	
					// The numeric IabResult response is turned into a string and mapped by
					// csIABInterface.getErrorCode; the same code goes to the logger and to the
					// listener, where the developer payload takes the first argument.
					General.checkLogger(new LoggerMessage(strMessage, null),General.LOGGER_TYPE.ERROR, csIABInterface.getErrorCode(String.valueOf(result.getResponse())));

					m_csPaymentListener.onError(purchase.getDeveloperPayload(), csIABInterface.getErrorCode(String.valueOf(result.getResponse())), 
							"消耗失敗" + "\n額外資訊:" + result.getMessage());
				}
            }
        };
    }

	/**
	 * ActivityResult 時會觸發的方式
	 * @param requestCode 請求碼
	 * @param resultCode 執行結果碼
	 * @param data 資料
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Before initialization there is no IAB wrapper to receive the result, so only code "15"
		// is reported.
		if (!m_bInitialized){ // 若元件尚未被初始化
			General.checkLogger(new LoggerMessage("GTW_Payment - onActivityResult 元件未被初始化", null),General.LOGGER_TYPE.WARN,"15");			
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "GTW_Payment - onActivityResult 元件未被初始化");								
		} else {
			csIABInterface.onActivityResult(requestCode, resultCode, data);
		}		
	}
    
	/**
	 * 回收資源
	 */
	public void onDestroy() {
		// Releases resources through the wrapper only when initialized; otherwise it just reports
		// code "15".
		if (!m_bInitialized){ // 若元件尚未被初始化
			General.checkLogger(new LoggerMessage("GTW_Payment - onDestroy 元件未被初始化", null),General.LOGGER_TYPE.WARN,"15");			
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "GTW_Payment - onDestroy 元件未被初始化");								
		} else {
			csIABInterface.onDestroy();
		}		
	}
	
	/**
	 * 設定 GTW 儲值事件結構
	 * @param listener 儲值事件 Listener
	 */
	public void setPaymentListener(Payment.OnPaymentListener listener) {
		// The listener lands in a static field, so it is shared by every GTW_Payment object and
		// outlives this one; it can only be set after a successful construction.
		if (!m_bInitialized){ // 若元件尚未被初始化
			General.checkLogger(new LoggerMessage("GTW_Payment - setPaymentListener 元件未被初始化", null),General.LOGGER_TYPE.WARN,"15");			
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "GTW_Payment - setPaymentListener 元件未被初始化");								
		} else {
			m_csPaymentListener = listener;
		}
	}
	
	/**
	 * 設定透過簡訊支付事件
	 * @param listener 簡訊支付的 Callback
	 */
	public void setOnSMSPayListener(Payment.OnSMSPayListener listener) {
		// No initialization check here, unlike setPaymentListener; the listener is also kept
		// statically.
		m_csSMSPayListener = listener;
	}
		
	/**
	 * 將 PurchaseData 回傳至大平台
	 * @param coPurchase purchase 物件	
	 * @param f_csCallback 傳送 PurchaseData 的大平台回傳 Callback
	 */
	public void SendPurchaseInfoToService(Purchase coPurchase, final OnSendPurchaseInfoCallback f_csCallback) {		
		// postData, header and csReturnMsg are created before validation but only filled on the
		// request path.
		JSONObject postData = new JSONObject();		
		Map<String, String> header = new HashMap<String, String>();
		CommonResult<String> csReturnMsg = new CommonResult<String>();
			
		// Validation order: callback, initialization, network, purchase, then Vigor domain;
		// earlier failures go to f_csCallback with "0" as order ID, while a domain failure is
		// reported through the static m_csPaymentListener instead.
		if (f_csCallback == null) {
			General.log(strTAG, "[SendPurchaseInfoToService] Callback 為空", General.LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage("[GTW_Payment - SendPurchaseInfoToService] Callback 為空", null),General.LOGGER_TYPE.WARN, "10");
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "[GTW_Payment - SendPurchaseInfoToService] Callback 為空");
		} else if (!m_bInitialized){ // 若元件尚未被初始化
			General.log(strTAG, "[SendPurchaseInfoToService] 元件未被初始化", General.LOG_TYPE.ERROR);
			f_csCallback.onError("0", "15", "[GTW_Payment.SendPurchaseInfoToService] 元件未被初始化");								
		} else if (!NetworkMonitor.hasNetwork()){
			f_csCallback.onError("0", "13", "GTW_Payment - SendPurchaseInfoToService 無網路狀態");
		} else if (coPurchase == null) {
			General.log(strTAG, "[SendPurchaseInfoToService] GooglePlay 交易訂單為 null", General.LOG_TYPE.ERROR);
			f_csCallback.onError("0", "10", "[GTW_Payment.SendPurchaseInfoToService] GooglePlay 交易訂單為 null");
		} else if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, csReturnMsg)) {					
			General.log(strTAG, "[SendPurchaseInfoToService] 取得連線的 Vigor Domain 異常。額外訊息:" + csReturnMsg.ErrorMessage, General.LOG_TYPE.ERROR);	
			General.checkLogger(new LoggerMessage("[GTW_Payment - SendPurchaseInfoToService] 取得連線的 Vigor Domain 異常。額外訊息:" + csReturnMsg.ErrorMessage, null),General.LOGGER_TYPE.ERROR, csReturnMsg.ErrorCode);
			m_csPaymentListener.onError(null, csReturnMsg.ErrorCode, "[GTW_Payment - SendPurchaseInfoToService] 取得連線的 Vigor Domain 異常。額外訊息:" + csReturnMsg.ErrorMessage);
		} else {
			// The receipt's raw JSON and signature are sent with the order ID as f_strStartID and
			// the developer payload as f_strUserID; f_strPlatformData is empty and the platform is
			// fixed to GOOGLE_PLAY.
			postData = General.valuePutJson(postData, "f_strSignedData", coPurchase.getOriginalJson());
			postData = General.valuePutJson(postData, "f_strSignature", coPurchase.getSignature());
			postData = General.valuePutJson(postData, "f_strStartID", coPurchase.getOrderId());
			postData = General.valuePutJson(postData, "f_strUserID", coPurchase.getDeveloperPayload());
			postData = General.valuePutJson(postData, "f_strPlatformData", "");
			postData = General.valuePutJson(postData, "PAYMENT_PLATFORM_ID", "GOOGLE_PLAY");
			
			// The form content type matches the POST_FORM method used for the request below.
			header.put("Content-Type", "application/x-www-form-urlencoded");											
				
			// A new connection is made for each upload, with the same 15000 ms fallback as the
			// constructor, rather than using requestService.
			VigorHttpConnect connect;
			if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
				connect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "GTW_Payment - SendPurchaseInfoToService");
			} else {
				// 欄位值錯誤時使用預設值
				connect = new VigorHttpConnect(15000, 15000, "GTW_Payment - SendPurchaseInfoToService");
			}
			
			// 進行 StrUrl 的組合
			String strUrl = General.g_strGTW_SendPurchaseInfo_Background.replace(".{ServerDomain}", csReturnMsg.tResult);
			
			connect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));									
					
			final String strNewUrl = strUrl;
			connect.Connect(strNewUrl, false, General.CONNECT_METHOD.POST_FORM, header, postData, General.ENCRYPTION_TYPE.HMACSHA256,
				new HttpsURLConnect.IHttpsUrlRequestCallback() {
					
					@Override
					public void onComplete(General.CancelableResult cancelableResult, int nStatusCode, String strResultData, String strError) {
						Map<String, String> mapHandledError;
						LinkedHashMap<String, String> costrHandleServiceErrorData;
						JSONObject jsonResult;
						String strResultCode;
						String strExtraMessage;
						String strErrorMessage;
						
						// The outcomes are SUCCESS with a response, ERROR at transport level, and
						// any other value; SUCCESS is split again by whether the body parses as
						// JSON and by the HTTP status.
						switch (cancelableResult) {
						case SUCCESS:
							// A body that is empty or not JSON yields null here and is reported
							// with code "11" whatever the status code.
							jsonResult = General.stringToJson(strResultData);
							
							if(jsonResult != null){
								// With a 2xx status the service's ResultCode is mapped to an SDK
								// result for the VIGOR vendor, and only a mapped "1" counts as
								// success.
								if(nStatusCode>=200 && nStatusCode<300){
									// 取得回傳的 ResultCode
									strResultCode = jsonResult.optString("ResultCode");
									
									// 透過 ResultCode 轉換後結果
									String Result = General.getResultCodeForSDK(General.VENDER.VIGOR,strResultCode);
									
									
									if(Result.equalsIgnoreCase("1"))
									{
										f_csCallback.onSuccess();
								
									}else{
										General.log(strTAG, "[SendPurchaseInfoToService] 傳送訂單時成功但是 ResultCode 非 1 的狀況", General.LOG_TYPE.ERROR);
										General.log(strTAG, "[SendPurchaseInfoToService] nStatusCode = " + nStatusCode, General.LOG_TYPE.ERROR);
										General.log(strTAG, "[SendPurchaseInfoToService] strResultData = " + strResultData, General.LOG_TYPE.ERROR);
										General.log(strTAG, "[SendPurchaseInfoToService] error = " + strError, General.LOG_TYPE.ERROR);																				
										
										// 其它 ResultCode 則從原始結果取的 ErrorMessage											
										if(Result.equalsIgnoreCase("1009003"))
										{
											strErrorMessage = jsonResult.optString("Result");
										}else{
											strErrorMessage = jsonResult.optString("ErrorMessage");
										}
										strExtraMessage = !General.isNullOrEmpty(strError)?strError:strResultData;
										
										// 紀錄原本 Error 發生的所需變數，待 HandleServiceErrorCode 處理
										costrHandleServiceErrorData = new LinkedHashMap<String, String>();
										// The LinkedHashMap keeps these keys in insertion order
										// for HandleServiceErrorCode, which returns the
										// SDKErrorCode and ErrorMessage used below.
										costrHandleServiceErrorData.put("ResultCode", String.valueOf(strResultCode));
										costrHandleServiceErrorData.put("ClassName", "GTW_Payment");
										costrHandleServiceErrorData.put("FunctionName", "SendPurchaseInfoToService");
										costrHandleServiceErrorData.put("LineNumber", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));										
										costrHandleServiceErrorData.put("ExtraMessage", strExtraMessage);
										costrHandleServiceErrorData.put("MainTainAPI", General.g_strMaintain_In_App_Purchase);
										
										 // 統一處理傳進來的 ErrorCode
										mapHandledError = General.HandleServiceErrorCode(costrHandleServiceErrorData);
										General.log(strTAG, "經過 HandleServiceErrorCode 後回傳值為:" + mapHandledError, General.LOG_TYPE.DEBUG);																				
										
										General.checkLogger(new LoggerMessage(mapHandledError.get("ErrorMessage"), null),General.LOGGER_TYPE.ERROR,mapHandledError.get("SDKErrorCode"));
										// When the handled SDK code is "1009003", the failure is
										// only logged and f_csCallback is never called.
										if( !mapHandledError.get("SDKErrorCode").equalsIgnoreCase("1009003"))
											{
				        							f_csCallback.onError("測試的訂單邊號", mapHandledError.get("SDKErrorCode"), mapHandledError.get("ErrorMessage"));
											}
									}
								}else{
									// A non-2xx status with a JSON body goes through the same
									// ResultCode handling, but the callback message is prefixed
									// with the status, e.g. "statusCode 為 : 500".
									General.log(strTAG, "[SendPurchaseInfoToService] 傳送訂單時成功但是 statusCode 非 200 的狀況", General.LOG_TYPE.ERROR);
									General.log(strTAG, "[SendPurchaseInfoToService] nStatusCode = " + nStatusCode, General.LOG_TYPE.ERROR);
									General.log(strTAG, "[SendPurchaseInfoToService] strResultData = " + strResultData, General.LOG_TYPE.ERROR);
									General.log(strTAG, "[SendPurchaseInfoToService] error = " + strError, General.LOG_TYPE.ERROR);																				
										
									strResultCode = "";						
									if(jsonResult != null){
										strResultCode =	jsonResult.optString("ResultCode");
									}
									
									// 其它 ResultCode 則從原始結果取的 ErrorMessage											
									if(General.getResultCodeForSDK(General.VENDER.VIGOR,strResultCode).equalsIgnoreCase("1009003"))
									{
										strErrorMessage = jsonResult.optString("Result");
									}else{
										strErrorMessage = jsonResult.optString("ErrorMessage");
									}
									strExtraMessage = !General.isNullOrEmpty(strError)?strError:strResultData;
									
									// 紀錄原本 Error 發生的所需變數，待 HandleServiceErrorCode 處理
									costrHandleServiceErrorData = new LinkedHashMap<String, String>();
									costrHandleServiceErrorData.put("ResultCode", String.valueOf(strResultCode));
									costrHandleServiceErrorData.put("ClassName", "GTW_Payment");
									costrHandleServiceErrorData.put("FunctionName", "SendPurchaseInfoToService");
									costrHandleServiceErrorData.put("LineNumber", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber()));										
									costrHandleServiceErrorData.put("ExtraMessage", strExtraMessage);
									costrHandleServiceErrorData.put("MainTainAPI", General.g_strMaintain_In_App_Purchase);
									
									 // 統一處理傳進來的 ErrorCode
									mapHandledError = General.HandleServiceErrorCode(costrHandleServiceErrorData);
									General.log(strTAG, "經過 HandleServiceErrorCode 後回傳值為:" + mapHandledError, General.LOG_TYPE.DEBUG);																				
									
									General.checkLogger(new LoggerMessage(mapHandledError.get("ErrorMessage"), null),General.LOGGER_TYPE.ERROR,mapHandledError.get("SDKErrorCode"));
										// As in the 2xx branch, an SDK code of "1009003" is logged
										// without calling the callback.
										if( !mapHandledError.get("SDKErrorCode").equalsIgnoreCase("1009003"))
											{
				        							f_csCallback.onError("測試的訂單邊號0", mapHandledError.get("SDKErrorCode"), "statusCode 為 : " + nStatusCode + "\n" + mapHandledError.get("ErrorMessage"));
											}
									
								}
							}else{
								// Reached for any status when the body did not parse; the status
								// is logged but the callback code is always "11".
								General.log(strTAG, "[GTW - SendPurchaseInfoToService] 回傳結果並非 json 格式 或 為空", General.LOG_TYPE.ERROR);
								General.log(strTAG, "StatusCode = " + nStatusCode, General.LOG_TYPE.ERROR);	
								General.log(strTAG, "[GTW - SendPurchaseInfoToService] 錯誤訊息 = " + strResultData, General.LOG_TYPE.ERROR);									
								
								strErrorMessage = "[GTW - SendPurchaseInfoToService] 回傳結果並非 json 格式 或 為空錯誤訊息:" + strResultData + "\n\n[" + strTAG + "]" + Thread.currentThread().getStackTrace()[2].getLineNumber();								
								General.checkLogger(new LoggerMessage(strErrorMessage, null),General.LOGGER_TYPE.ERROR,"11");				
								f_csCallback.onError("測試的訂單邊號1", "11", strErrorMessage);
							}
							break;
						
						case ERROR:
							General.log(strTAG, "[SendPurchaseInfoToService] 傳送訂單時發生錯誤", General.LOG_TYPE.ERROR);
							General.log(strTAG, "[SendPurchaseInfoToService] nStatusCode = " + nStatusCode, General.LOG_TYPE.ERROR);	
							General.log(strTAG, "[SendPurchaseInfoToService] strResultData = " + strResultData, General.LOG_TYPE.ERROR);
							General.log(strTAG, "[SendPurchaseInfoToService] error = " + strError, General.LOG_TYPE.ERROR);
														
							// As in getItemList, a timeout is detected by the exception name in
							// the error text: "104004" for timeouts, "104003" for other connection
							// problems, both with an empty order ID.
							if (strError.contains("SocketTimeoutException")) {
								General.log(strTAG, "[SendPurchaseInfoToService] 傳送訂單時發生連線逾時。\n額外訊息:" + strError, General.LOG_TYPE.ERROR);															
								String strErrorMsg = "[GTW_Payment - SendPurchaseInfoToService] 傳送訂單時發生連線逾時。\n額外訊息:" + strError;
								General.checkLogger(new LoggerMessage(strErrorMsg, null),General.LOGGER_TYPE.ERROR,"104004");                                                    
								f_csCallback.onError("", "104004", strErrorMsg);	
							} else {
								General.log(strTAG, "[SendPurchaseInfoToService] 傳送訂單時發生連線問題。\n額外訊息:" + strError, General.LOG_TYPE.ERROR);	
								String strErrorMsg = "[GTW_Payment - SendPurchaseInfoToService] 傳送訂單時發生連線問題。\n額外訊息:" + strError;
								General.checkLogger(new LoggerMessage(strErrorMsg, null),General.LOGGER_TYPE.ERROR,"104003");                                                    
								f_csCallback.onError("", "104003", strErrorMsg);																							
							}
							break;			

						default:
							// 回傳非預期結果，永遠不應該會走到這段																		
							General.log(strTAG, "[SendPurchaseInfoToService] 傳送訂單時發生非預期的回傳結果。\n" +
														"錯誤訊息:" + strError, General.LOG_TYPE.ERROR);									
							
							strErrorMessage = "[GTW_Payment - SendPurchaseInfoToService] 傳送訂單時發生非預期的回傳結果\nGTW_Payment.java : " + Thread.currentThread().getStackTrace()[2].getLineNumber() + "\n額外訊息:" + strError;
							General.checkLogger(new LoggerMessage(strErrorMessage, null),General.LOGGER_TYPE.ERROR,"0");				
							// The callback gets code "0" with the raw response text, while the
							// logger gets the fuller message built above.
							f_csCallback.onError("", "0", strResultData);
							break;
						}
					}
				}
			);							
		}						
	}	
	
	/**
	 * 用於傳送訂單時的結果回傳 Callback 結構
	 */
	public interface OnSendPurchaseInfoCallback {
		/** 
		 * 傳送訂單成功
		 */
		void onSuccess();
		
		/**
		 * 傳送訂單失敗
		 * @param f_strStartID 訂單編號
		 * @param f_strSDKErrorCode 錯誤代碼
		 * @param f_strMessage 錯誤訊息
		 */
		void onError(String f_strStartID, String f_strSDKErrorCode, String f_strMessage);
	}
	
	/**
	 * 設定除錯模式
	 * @param f_bDebug true 或是 false
	 */
	public void DebugMode(boolean f_bDebug) {
		// There is no initialization check, so this needs a successfully constructed object whose
		// csIABInterface exists.
		csIABInterface.DebugMode(f_bDebug);
	}
}
