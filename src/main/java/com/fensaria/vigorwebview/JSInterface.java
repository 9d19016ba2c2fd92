/*
 * Bridges a WebView page and the native payment SDK. The page calls the @JavascriptInterface
 * methods to read device details, report payment results and start a payment. Payment parses a
 * JSON order, checks its fields, reports the order ID to the game and then branches on
 * PAYMENT_PLATFORM_ID. The GOOGLE_PLAY branch goes through checkGooglePlayPurchase, where debug
 * mode can simulate the outcome, to GooglePlayPurchase, which buys through PurchaseEvent and posts
 * the receipt to the Vigor server. Results reach the game through the static listeners on Payment
 * and reach the page as javascript: URLs loaded on the UI thread.
 */
package com.fensaria.vigorwebview;

import android.Manifest;
import android.webkit.JavascriptInterface;

import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.General;
import com.fensaria.vigor.General.LOGGER_TYPE;
import com.fensaria.vigor.General.LOG_TYPE;
import com.fensaria.vigor.General.VENDER;
import com.fensaria.vigor.HttpsURLConnect;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.NetworkMonitor;
import com.fensaria.vigor.VigorHttpConnect;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.gtwpayment.GTW_Payment;
import com.fensaria.vigor.inappbilling.Purchase;
import com.fensaria.vigor.payment.Payment;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Vigor 與 Service 溝通的類別
 */
public class JSInterface {
	
	//類別名稱
	private static String strTAG = "JSInterface";
	
	/**
	 * One PurchaseEvent per bridge instance, shared by the SMS send in Payment and by
	 * GooglePlayPurchase.
	 */
	private PurchaseEvent csPurchaseEvent = new PurchaseEvent();
	/**
	 * Holds the ORDER_ID of the latest Payment call on this instance. The SMS callbacks read this
	 * field when they fire, not when they were created, so a later Payment call on the same
	 * instance changes the ID they report.
	 */
	protected String strSDKOrderID;
	
//region 溝通續
	/**
	 * vigor 與 service 溝通的：取得手機資訊
	 * */
	@JavascriptInterface public String DeviceInfo() {
		// Builds a flat JSON object with five keys from the General globals and the device ID,
		// reading each value at call time, and returns it as a string because the JavaScript
		// bridge passes strings.
		General.log(strTAG, "[DeviceInfo]", General.LOG_TYPE.INFO );

		JSONObject costrDeviceInfo = new JSONObject();
		General.valuePutJson( costrDeviceInfo, "PRODUCT_ID", General.g_strGameProductID ); //遊戲 ID
		General.valuePutJson( costrDeviceInfo, "PRODUCT_SERVER_ID", General.g_strGameServerID );  //遊戲伺服器 ID
		General.valuePutJson( costrDeviceInfo, "PRODUCT_USER_ID", General.g_strGameUserID );	//遊戲使用者 ID
		General.valuePutJson( costrDeviceInfo, "DEVICE_ID", VigorInternal.getInstance().getDeviceID() ); //裝置 ID
		General.valuePutJson( costrDeviceInfo, "LANG_ID", General.g_strVigorLanguage ); //語系
		
		General.log(strTAG, "[DeviceInfo] costrDeviceInfo = " + costrDeviceInfo.toString(), General.LOG_TYPE.INFO );
		return costrDeviceInfo.toString();
	}
	
	/**
	 * Service 通知金流結果
	 * */
	@JavascriptInterface public void PaymentComplete( String f_strPurchasePlateformCode, String f_strSDKOrderID, String f_strStatus, String f_strGTBankStateCode ) {
		
		// The purchase platform code is only logged; nothing below uses it to choose a branch.
		General.log(strTAG, "[PaymentComplete]", General.LOG_TYPE.INFO);
		General.log(strTAG, "[PaymentComplete] f_strPurchasePlateformCode = " + f_strPurchasePlateformCode, General.LOG_TYPE.INFO);
		General.log(strTAG, "[PaymentComplete] f_strSDKOrderID = " + f_strSDKOrderID, General.LOG_TYPE.INFO );
		General.log(strTAG, "[PaymentComplete] f_strStatus = " + f_strStatus, General.LOG_TYPE.INFO );
		General.log(strTAG, "[PaymentComplete] f_strGTBankStateCode = " + f_strGTBankStateCode, General.LOG_TYPE.INFO );
		
		// The three checks run in a fixed order: status, then order ID, then bank state code. The
		// first one that fails reports code "10" with an empty order ID and returns, so later
		// checks never run. For example, a status of "SUCCESS" with an order ID of "" gives
		// onError("", "10", ...) and the bank code is never checked.
		if( General.isNullOrEmpty(f_strStatus) ) {
			General.log(strTAG, "[JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strStatus 為 null 或空字串", General.LOG_TYPE.ERROR );
			General.checkLogger( new LoggerMessage( "[JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strStatus 為 null 或空字串", null ), LOGGER_TYPE.ERROR, "10" );

			if(Payment.m_csPaymentListener != null){
				Payment.m_csPaymentListener.onError("", "10", "[JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strStatus 為 null 或空字串" );
			}else{
				General.log(strTAG, "[PaymentComplete] 沒有註冊 PaymentListener 因此無法 Callback", General.LOG_TYPE.ERROR);
				General.log(strTAG, "[JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strStatus 為 null 或空字串", General.LOG_TYPE.ERROR);
			}
			
			return;
		}
		
		if( General.isNullOrEmpty(f_strSDKOrderID) ) {
			General.log(strTAG, "[JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strSDKOrderID 帶入為空字串或 null", General.LOG_TYPE.ERROR );
			General.checkLogger( new LoggerMessage( "[JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strSDKOrderID 帶入為空字串或 null", null ), LOGGER_TYPE.ERROR, "10" );

			if(Payment.m_csPaymentListener != null){
				Payment.m_csPaymentListener.onError("", "10", "[JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strSDKOrderID 帶入為空字串或 null" );
			}else{
				General.log(strTAG, "[PaymentComplete] 沒有註冊 PaymentListener 因此無法 Callback", General.LOG_TYPE.ERROR);
				General.log(strTAG, "[JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strSDKOrderID 帶入為空字串或 null", General.LOG_TYPE.ERROR);
			}

			return;
		}
		
		if( General.isNullOrEmpty(f_strGTBankStateCode) ) {
			General.log(strTAG, "[JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strGTBankStateCod 帶入為空字串或 null", General.LOG_TYPE.ERROR );
			General.checkLogger( new LoggerMessage( "[JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strGTBankStateCod 帶入為空字串或 null", null ), LOGGER_TYPE.ERROR, "10" );

			if(Payment.m_csPaymentListener != null){
				Payment.m_csPaymentListener.onError("", "10", "[JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strGTBankStateCod 帶入為空字串或 null" );
			}else{
				General.log(strTAG, "[PaymentComplete] 沒有註冊 PaymentListener 因此無法 Callback", General.LOG_TYPE.ERROR);
				General.log(strTAG, "[JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strGTBankStateCod 帶入為空字串或 null", General.LOG_TYPE.ERROR);
			}
			
			return;
		}

		// The comparison ignores case, so "success" or "Request_Success" both reach onSuccess,
		// which gets the status first and the order ID second. Any other non-empty status, such as
		// "FAIL", goes to onError with code "0" and a message ending in "(FAIL," followed by the
		// bank state code and ")".
		if( Payment.m_csPaymentListener == null ) {
			General.log(strTAG, "[PaymentComplete] 沒有註冊 PaymentListener 因此無法 Callback", General.LOG_TYPE.ERROR);
		} else if ( f_strStatus.equalsIgnoreCase("SUCCESS") || f_strStatus.equalsIgnoreCase("REQUEST_SUCCESS") ) {
			Payment.m_csPaymentListener.onSuccess( f_strStatus, f_strSDKOrderID );
		} else {
			Payment.m_csPaymentListener.onError( f_strSDKOrderID, "0", "發生錯誤，錯誤來自於 SDK 或 儲值中心(" + f_strStatus + "," + f_strGTBankStateCode + ")" );
		}
		
	}
	
	/**
	 * Service 呼叫購買的回調
	 * */
	@JavascriptInterface public void Payment( String f_strData ) {
		// Entry point for an item-first payment. It checks the raw string, parses it as JSON,
		// requires ORDER_ID, PAYMENT_PLATFORM_ID and PURCHASE_OPTION_ID in that order, tells the
		// listener the order ID, then dispatches on the platform.
		General.log(strTAG, "[Payment] f_strData = " + f_strData, General.LOG_TYPE.INFO );

		// An empty or null payload stops before parsing, with code "10" and an empty order ID.
		if( General.isNullOrEmpty(f_strData) ) {
			General.log(strTAG, "[JSInterface - Payment] 參數錯誤，先品項後管道從 Service 端收到的 strPaymentPlatformID 不得為空字串或 null。", General.LOG_TYPE.ERROR );
			General.checkLogger( new LoggerMessage( "[JSInterface - Payment] 參數錯誤，先品項後管道從 Service 端收到的 strPaymentPlatformID 不得為空字串或 null。", null ), LOGGER_TYPE.ERROR, "10" );

			if(Payment.m_csPaymentListener != null){
				Payment.m_csPaymentListener.onError("", "10", "[JSInterface - Payment] 參數錯誤，先品項後管道從 Service 端收到的 strPaymentPlatformID 不得為空字串或 null。" );
			}else{
				General.log(strTAG, "[Payment] 沒有註冊 PaymentListener 因此無法 Callback", General.LOG_TYPE.ERROR);
				General.log(strTAG, "[JSInterface - Payment] 參數錯誤，先品項後管道從 Service 端收到的 strPaymentPlatformID 不得為空字串或 null。", General.LOG_TYPE.ERROR);
			}
			
			return;
		}
		
		// General.stringToJson gives null when the text can't be parsed, and that case is reported
		// with code "11" plus the raw payload.
		JSONObject costrData = General.stringToJson(f_strData);
		if( costrData == null ) {
			String strMessage = "[JSInterface - Payment] 參數錯誤，先品項後管道從Service端收到的 f_strData 並非 JSON 格式。" + "\n" + "Service 傳入資料為:" + f_strData;
			Payment.m_csPaymentListener.onError("", "11", strMessage);
			return;
		}
		
		// org.json optString returns "" for a missing key, so an absent field is caught by the
		// isNullOrEmpty checks below. The field strSDKOrderID is assigned here, before any check,
		// so it keeps the new value even when a later check fails.
		String strPaymentPlatformID = costrData.optString("PAYMENT_PLATFORM_ID");
		String strPurchaseOptionID = costrData.optString("PURCHASE_OPTION_ID");
		strSDKOrderID = costrData.optString("ORDER_ID");
		
		// A missing order ID uses code "301004" and an empty order ID. The platform and option
		// checks below use "10" and pass the known order ID.
		if( General.isNullOrEmpty( strSDKOrderID ) ) {
			String strMessage = "[JSInterface - Payment] 參數錯誤，先品項後管道從Service端收到的 strSDKOrderID 不得為空字串或 null。傳入資料為:" + f_strData;
			General.log(strTAG, strMessage, General.LOG_TYPE.ERROR );
			General.checkLogger( new LoggerMessage( strMessage, null ), LOGGER_TYPE.ERROR, "10" );
			
			if(Payment.m_csPaymentListener != null){
				Payment.m_csPaymentListener.onError("", "301004", strMessage );
			}else{
				General.log(strTAG, "[Payment] 沒有註冊 PaymentListener 因此無法 Callback", General.LOG_TYPE.ERROR);
				General.log(strTAG, strMessage, General.LOG_TYPE.ERROR);
			}
			
			return;
		}

		if( General.isNullOrEmpty(strPaymentPlatformID) ) {
			String strMessage = "[JSInterface - Payment] 參數錯誤，先品項後管道從Service端收到的 strPaymentPlatformID 不得為空字串或 null 。傳入資料為:" + f_strData;
			General.log(strTAG, strMessage, General.LOG_TYPE.ERROR );
			General.checkLogger( new LoggerMessage( strMessage, null ), LOGGER_TYPE.ERROR, "10" );
			if(Payment.m_csPaymentListener != null){
				Payment.m_csPaymentListener.onError( strSDKOrderID, "10", strMessage );
			}else{
				General.log(strTAG, "[Payment] 沒有註冊 PaymentListener 因此無法 Callback", General.LOG_TYPE.ERROR);
				General.log(strTAG, strMessage, General.LOG_TYPE.ERROR);
			}
			return;
		}

		if( General.isNullOrEmpty(strPurchaseOptionID) ) {
			String strMessage = "[JSInterface - Payment] 參數錯誤，先品項後管道從Service端收到的 strPurchaseOptionID 不得為空字串或 null 。傳入資料為:" + f_strData;
			General.log(strTAG, strMessage, General.LOG_TYPE.ERROR );
			General.checkLogger( new LoggerMessage( strMessage, null ), LOGGER_TYPE.ERROR, "10" );
			if(Payment.m_csPaymentListener != null){
				Payment.m_csPaymentListener.onError( strSDKOrderID, "10", strMessage );
			}else{
				General.log(strTAG, "[Payment] 沒有註冊 PaymentListener 因此無法 Callback", General.LOG_TYPE.ERROR);
				General.log(strTAG, strMessage, General.LOG_TYPE.ERROR);
			}
			return;
		}
		
		// Runs only after all three fields are present, and before the platform switch. The game
		// therefore learns the order and option IDs even when the platform turns out to be
		// unsupported or unknown.
		Payment.m_csPaymentListener.SDKOrderID( strSDKOrderID, strPurchaseOptionID );
		
		// Any exception thrown during platform dispatch is logged and reported with code "0" and
		// an empty order ID.
		try{
			switch( strPaymentPlatformID ) {
				case "APPLE_APP_STORE" :
				{
					// APPLE_APP_STORE is treated as a parameter error here, reported with code
					// "10" and an empty order ID, although SDKOrderID has already been sent.
					String strMessage = "[JSInterface - Payment - APPLE_APP_STORE] 參數錯誤，先品項後管道從Service端收到的 strPaymentPlatformID 為 APPLE_APP_STORE 。傳入資料為:" + f_strData;
					General.log(strTAG, strMessage, General.LOG_TYPE.ERROR );
					General.checkLogger( new LoggerMessage( strMessage, null ), LOGGER_TYPE.ERROR, "10" );
					if(Payment.m_csPaymentListener != null){
						Payment.m_csPaymentListener.onError( "", "10", strMessage );
					}else{
						General.log(strTAG, "[Payment - APPLE_APP_STORE] 沒有註冊 PaymentListener 因此無法 Callback", General.LOG_TYPE.ERROR);
						General.log(strTAG, strMessage, General.LOG_TYPE.ERROR);
					}
					break;
				}
				case "GOOGLE_PLAY" :
				{
					// Only PRODUCT_ID is required and passed on; CURRENCY_ID and SELLING_PRICE are
					// read from the order but are not checked.
					String strProductID = costrData.optString("PRODUCT_ID");
					String strCurrencyID = costrData.optString("CURRENCY_ID");
					String strSellingPrice = costrData.optString("SELLING_PRICE");
					
					if( General.isNullOrEmpty(strProductID)) {
						String strMessage = "[JSInterface - Payment - GOOGLE_PLAY] 參數錯誤，先品項後管道從Service端收到的 PRODUCT_ID 不得為空字串或 null 。傳入資料為:" + f_strData;
						General.log(strTAG, strMessage, General.LOG_TYPE.ERROR );
						General.checkLogger( new LoggerMessage( strMessage, null ), LOGGER_TYPE.ERROR, "10" );
						if(Payment.m_csPaymentListener != null){
							Payment.m_csPaymentListener.onError( strSDKOrderID, "10", strMessage );
						}else{
							General.log(strTAG, "[Payment - GOOGLE_PLAY] 沒有註冊 PaymentListener 因此無法 Callback", General.LOG_TYPE.ERROR);
							General.log(strTAG, strMessage, General.LOG_TYPE.ERROR);
						}
						return;
					}

					General.log(strTAG, "[Payment - GOOGLE_PLAY] 先品項後管道的 GooglePlay strProductID = " + strProductID, General.LOG_TYPE.INFO);
					
					// 判斷是否使用 Android 原生儲值功能
					if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GOOGLE_PLAY_PURCHASE) == false){
						if(Payment.m_csPaymentListener != null){
							General.log(strTAG, "[JSInterface - Payment - GOOGLE_PLAY] 若要使用原生儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_SYSTEM_PAYMENT_ENABLE 設定改為 1", LOG_TYPE.ERROR);
							General.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseCancel()");
								}
							});

							Payment.m_csPaymentListener.onError( strSDKOrderID, "14", "[JSInterface - Payment - GOOGLE_PLAY] 若要使用原生儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_SYSTEM_PAYMENT_ENABLE 設定改為 1" );
							return;
						}else{
							General.log(strTAG, "[Payment - GOOGLE_PLAY] 沒有註冊 PaymentListener 因此無法 Callback", General.LOG_TYPE.ERROR);
							General.log(strTAG, "[Payment - GOOGLE_PLAY]若要使用原生儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_SYSTEM_PAYMENT_ENABLE 設定改為 1", General.LOG_TYPE.ERROR);
						}
						return;
					}
					
					// The SDK order ID is passed twice: once as the order ID and once as the
					// purchase payload.
					checkGooglePlayPurchase( strProductID, strSDKOrderID, strSDKOrderID); //strPayload 這裏帶入一個 strSDKOrderID
					break;
				}
				case "SMS" :
				{
					// Both SMS fields are required. Failures go to the SMS listener rather than
					// the payment listener, with code 305001 for the address and 305002 for the
					// message.
					String strSMSAddress = costrData.optString("SMS_ADDRESS");
					String strSMSMessage = costrData.optString("SMS_MESSAGE");
					if ( General.isNullOrEmpty( strSMSAddress ) ) {
						String strMessage = "[JSInterface - Payment - SMS] 參數錯誤，先品項後管道從Service端收到的 SMS_ADDRESS 不得為空字串或 null 。傳入資料為:" + f_strData;
						General.log(strTAG, strMessage, General.LOG_TYPE.ERROR );
						General.checkLogger( new LoggerMessage( strMessage, null ), LOGGER_TYPE.ERROR, "10" );
						if(Payment.m_csSMSPayListener != null){
							Payment.m_csSMSPayListener.onFail("", "305001", "[JSInterface - Payment - SMS] SMS_ADDRESS 參數錯誤，Service 傳來的參數為 :" + costrData);
						}else{
							General.log(strTAG, "[Payment - SMS]沒有註冊 SMSListener 因此無法 Callback", General.LOG_TYPE.ERROR);
							General.log(strTAG, strMessage, General.LOG_TYPE.ERROR);
						}
						return;
					}
					if ( General.isNullOrEmpty( strSMSMessage ) ) {
						String strMessage = "[JSInterface - Payment - SMS] 參數錯誤，先品項後管道從Service端收到的 SMS_MESSAGE 不得為空字串或 null 。傳入資料為:" + f_strData;
						General.log(strTAG, strMessage, General.LOG_TYPE.ERROR );
						General.checkLogger( new LoggerMessage( strMessage, null ), LOGGER_TYPE.ERROR, "10" );
						if(Payment.m_csSMSPayListener != null){
							Payment.m_csSMSPayListener.onFail("", "305002", "[JSInterface - Payment - SMS] SMS_MESSAGE 參數錯誤，Service 傳來的參數為 :" + costrData);
						}else{
							General.log(strTAG, "[Payment - SMS] 沒有註冊 SMSListener 因此無法 Callback", General.LOG_TYPE.ERROR);
							General.log(strTAG, strMessage, General.LOG_TYPE.ERROR);
						}
						return;
					}

					//判斷權限
					if(!VigorInternal.getInstance().checkPermissionAuthorize(Manifest.permission.SEND_SMS)){
						// 暫存簡訊儲值的訂單編號
						CommonResult< String > o_ShareDataRes = new CommonResult<>();
						if(!VigorInternal.getInstance().ShareData("SMS_SDKOrderID", strSDKOrderID, o_ShareDataRes)){
							//紀錄LOG
							String strLogContent = "[JSInterface - Payment - SMS] 儲存簡訊儲值的訂單編號時異常。" + "額外訊息:" + o_ShareDataRes.ErrorMessage;
							General.checkLogger( new LoggerMessage( strLogContent, null ), LOGGER_TYPE.ERROR, o_ShareDataRes.ErrorCode );
						}
					}
					
					// Each of the three outcomes updates the page only while a network is present,
					// then forwards to the SMS listener. Each uses the field strSDKOrderID rather
					// than the ID passed into the callback.
					csPurchaseEvent.sendSMS(strSMSAddress, strSMSMessage, strSDKOrderID, new Payment.OnSendSMSListener() {
						@Override
						public void onSuccess(String f_strSDKOrderID) {
							General.log(strTAG, "[JSInterface - Payment - SMS] 簡訊發送成功", General.LOG_TYPE.INFO);

							if( NetworkMonitor.hasNetwork() ) {
								VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseSuccess('SMS')");
							}
							Payment.m_csSMSPayListener.onSuccess(strSDKOrderID);
						}

						@Override
						public void onFail(String f_strSDKOrderID, String f_strErrorCode, String f_strErrorMessage) {
							General.log(strTAG, "[Payment - SMS] 簡訊發送失敗。錯誤代碼:" + f_strErrorCode + "\n" + "錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);

							if( NetworkMonitor.hasNetwork() ) {
								VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
							}
							Payment.m_csSMSPayListener.onFail(strSDKOrderID, f_strErrorCode, f_strErrorMessage);
						}

						@Override
						public void onCancel(String f_strSDKOrderID) {
							General.log(strTAG, "[Payment - SMS] 簡訊發送取消", General.LOG_TYPE.ERROR);

							if( NetworkMonitor.hasNetwork() ) {
								VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseCancel()");
							}
							Payment.m_csSMSPayListener.onCancel(strSDKOrderID);
						}
					});
					
					break;
				}
				// TH_MOL_PSMS always saves the order ID under "SMS_SDKOrderID", whatever the
				// permission state, and does nothing else in this method.
				case "TH_MOL_PSMS" :
					// 暫存簡訊儲值的訂單編號
					CommonResult< String > o_ShareDataRes = new CommonResult<>();
					if(!VigorInternal.getInstance().ShareData("SMS_SDKOrderID", strSDKOrderID, o_ShareDataRes)){
						//紀錄LOG
						String strLogContent = "[JSInterface - Payment - TH_MOL_PSMS] 儲存簡訊儲值的訂單編號時異常。" + "額外訊息:" + o_ShareDataRes.ErrorMessage;
						General.checkLogger( new LoggerMessage( strLogContent, null ), LOGGER_TYPE.ERROR, o_ShareDataRes.ErrorCode );
					}
				break;
				default:
					// An unknown platform is only logged as a warning; the game has already had
					// SDKOrderID and gets no further callback.
					General.log(strTAG, "[Payment] 未知的 strPaymentPlatformID ，值為 " + strPaymentPlatformID, General.LOG_TYPE.WARN);
			}
		}catch(Exception ee){
			String strErrorMessage = "[JSInterface - Payment] 發生例外。";
			General.log(strTAG, strErrorMessage + "額外訊息:" + ee, LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage(strErrorMessage, ee), LOGGER_TYPE.ERROR, "10");
			if(Payment.m_csPaymentListener != null){
				Payment.m_csPaymentListener.onError( "", "0", strErrorMessage );
			}else{
				General.log(strTAG, "[Payment] 沒有註冊 PaymentListener 因此無法 Callback", General.LOG_TYPE.ERROR);
				General.log(strTAG, strErrorMessage + "\n" + "額外訊息:" + ee, General.LOG_TYPE.ERROR);
			}
		}
	}
	
	/**
	 * Returns control to the game: on the UI thread it replaces the page with about:blank and then
	 * hides the WebView.
	 */
	@JavascriptInterface public void BackToGame() {
		
		General.log(strTAG, "BackToGame", General.LOG_TYPE.INFO);

		General.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VigorInternal.getInstance().getWebView().loadUrl("about:blank");
				VigorInternal.getInstance().getWebView().hideView();
			}
		});
	}

	@JavascriptInterface public void ReSendGooglePlayPurchase() {
		General.log(strTAG, "[ReSendGooglePlayPurchase]", General.LOG_TYPE.INFO);
		// All three conditions must hold: a network, the Google Play purchase element switched on,
		// and no payment initialization error. Otherwise the call does nothing and reports
		// nothing.
		if( NetworkMonitor.hasNetwork() && General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GOOGLE_PLAY_PURCHASE) && ! VigorInternal.getInstance().PaymentInitError ) {
			VigorInternal.getInstance().m_csSDK_Payment.ReSendGooglePlayPurchase();
		}
	}
	
	@JavascriptInterface public void WebTimerStop() {
		General.log(strTAG, "[WebTimerStop]", General.LOG_TYPE.INFO);
		// Stops the static timer held by VigorWebView.
		VigorWebView.csWebTimer.Stop();
	}
	
//endregion


//region 交易續
	public void checkGooglePlayPurchase(String strProductID, String strSDKOrderID, String strPayload ) {
		// The parameters are copied into final locals so the anonymous chooser callback below can
		// capture them.
		final String f_strProductID = strProductID;
		final String f_strSDKOrderID = strSDKOrderID;
		final String f_strPayload = strPayload;

		// Choice indexes match these labels: 0 is success, 1 is failure, 2 is cancel.
		String[] constrAlertItems = {"成功", "失敗", "取消"};
		
		// These checks only log and return; they don't notify any listener or the page.
		if( General.isNullOrEmpty(strProductID) ) {
			General.log(strTAG, "[checkGooglePlayPurchase] GooglePlay 的品項 ID 欄位為空或 null", General.LOG_TYPE.ERROR );
			General.checkLogger( new LoggerMessage( "[JSInterface - checkGooglePlayPurchase] GooglePlay 的品項 ID 欄位為空或 null", null ), LOGGER_TYPE.ERROR, "10" );
			return;
		} 
		if( General.isNullOrEmpty(strSDKOrderID) ) {
			General.log(strTAG, "[checkGooglePlayPurchase] SDK 訂單編號欄位為空或 null", General.LOG_TYPE.ERROR );
			General.checkLogger( new LoggerMessage( "[JSInterface - checkGooglePlayPurchase] SDK 訂單編號欄位為空或 null", null ), LOGGER_TYPE.ERROR, "10" );
			return;
		}
		
		// With a non-zero debug mode a chooser simulates the result. Choice 0 runs the real
		// purchase, choice 1 reports error code "0", and any other index is treated as cancel. The
		// page update is posted to the UI thread while the listener is called directly, so the two
		// may run in either order.
		if( General.g_nDebugMode != 0 ) {
			General.ChooseAlert(General.getMainActivity(), "模擬 google play 交易結果", constrAlertItems, new General.OnChooseAlertCallback() {
				@Override
				public void YourChoose(int which) {
					if ( which == 0 ) {
						GooglePlayPurchase( f_strProductID, f_strSDKOrderID, f_strPayload );
					} else if ( which == 1 ) {
						General.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (NetworkMonitor.hasNetwork()) {
									VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
								}
							}
						});
						Payment.m_csPaymentListener.onError( f_strSDKOrderID, "0", "測試錯誤" );
					} else {
						General.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (NetworkMonitor.hasNetwork()) {
									VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseCancel()");
								}
							}
						});
						Payment.m_csPaymentListener.onCancel( f_strSDKOrderID );
					}
				}
			});
		} else {
			GooglePlayPurchase( f_strProductID, f_strSDKOrderID, f_strPayload );
		}
	}
	
	public void GooglePlayPurchase( String f_strProductID, String f_strSDKOrderID, String f_strPayload ) {

		General.log(strTAG, "[GooglePlayPurchase]", General.LOG_TYPE.INFO );

		// This result is filled later, inside onSuccess, by the domain lookup used to build the
		// server URL.
		CommonResult < String > o_csGetDomain_Result = new CommonResult<>();
		if( ! NetworkMonitor.hasNetwork() ) {
			General.log(strTAG, "[GooglePlayPurchase] 無網路狀態", General.LOG_TYPE.WARN);
		} else if( General.isNullOrEmpty(f_strProductID) ) {
			General.log(strTAG, "[GooglePlayPurchase] GooglePlay 品項 ID 為空或 null", General.LOG_TYPE.ERROR );
			General.checkLogger( new LoggerMessage( "[JSInterface - GooglePlayPurchase] GooglePlay 品項 ID 為空或 null", null ), LOGGER_TYPE.ERROR, "10" );
		} else if( General.isNullOrEmpty(f_strSDKOrderID) ) {
			General.log(strTAG, "[GooglePlayPurchase] SDK 訂單編號欄位為空或 null", General.LOG_TYPE.ERROR );
			General.checkLogger( new LoggerMessage( "[JSInterface - GooglePlayPurchase] SDK 訂單編號欄位為空或 null", null ), LOGGER_TYPE.ERROR, "10" );
		}

		// PurchaseEvent runs the store purchase and answers through one of three callbacks. Only
		// onSuccess goes on to contact the server.
		csPurchaseEvent.GooglePlayPurchase( f_strProductID, f_strSDKOrderID, f_strPayload, new PurchaseEvent.OnJSResultCallback() {
			@Override
			public void onSuccess(final String f_strSDKOrderID, final Purchase f_csRecord) {
				General.log(strTAG, "[GooglePlayPurchase] 交易成功", General.LOG_TYPE.INFO);

				String strUrl = "";
				// This map is filled only on the non-2xx path, as input to
				// General.HandleServiceErrorCode.
				final Map< String, String > costrHandleServiceErrorData = new LinkedHashMap<>();

				//廠商訂單編號
				if( Payment.m_csPaymentListener != null ){
					Payment.m_csPaymentListener.VenderOrderID( "GOOGLE_PLAY", f_strSDKOrderID, f_csRecord.getOrderId() );
				}else{
					// 儲值事件回傳至遊戲端時，沒監聽儲值監聽事件
					General.log(strTAG, "[JSInterface - GooglePlayPurchase] VigorSDK 網頁儲值時回傳 Google Play 訂單邊號給遊戲端時，儲值監聽事件為空", General.LOG_TYPE.WARN);
					String strMessage = "[JSInterface - GooglePlayPurchase] VigorSDK 網頁儲值時回傳 Google Play 訂單邊號給遊戲端時，儲值監聽事件為空";
					General.checkLogger( new LoggerMessage( strMessage, null ), LOGGER_TYPE.WARN, "10" );
				}

				JSONObject coPostData;
				// valuePutJson returns the object it filled, so each assignment extends the same
				// body. The body holds the SDK order ID, the purchase's original JSON, its
				// signature and the store order ID.
				coPostData = General.valuePutJson( new JSONObject(), "ORDER_ID", f_strSDKOrderID);									//SDK 訂單編號
				coPostData = General.valuePutJson( coPostData, "TRANSACTION_INFO", f_csRecord.getOriginalJson());					//交易資訊
				coPostData = General.valuePutJson( coPostData, "TRANSACTION_SIGNATURE", f_csRecord.getSignature() );				//加密簽名
				coPostData = General.valuePutJson( coPostData, "PAYMENT_PROGRAM_ID", f_csRecord.getOrderId() );

				VigorHttpConnect csVigorHttpConnect;
				// The global timeouts are used only when both are positive; otherwise both fall
				// back to 15000 ms. For example, a connect timeout of 10000 with a read timeout of
				// 0 gives 15000 and 15000.
				if( General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0 )
				{
					csVigorHttpConnect = new VigorHttpConnect( General.g_nConnectTimeout, General.g_nReadTimeout, "JSInterface - GooglePlayPurchase" ); //連線逾時，資料傳輸逾時。單位:毫秒
				}
				else
				{
					csVigorHttpConnect = new VigorHttpConnect( 15000, 15000, "JSInterface - GooglePlayPurchase" ); //連線逾時，資料傳輸逾時。單位:毫秒
				}
				csVigorHttpConnect.setSSLSocketFactory( General.getWebAPIFakeSSLPath( VENDER.VIGOR ) );

				// The URL template contains the placeholder ".{ServerDomain}", and the whole
				// placeholder, leading dot included, is replaced with the domain for the current
				// environment. If the lookup fails, the game gets the lookup's error code and
				// nothing is posted.
				strUrl = General.g_strVigor_SendPurchaseInfoUrl;
				if( ! General.getVigorServerDomainFromEnvironment( General.g_strEnvironment, o_csGetDomain_Result ) ) {
					Payment.m_csPaymentListener.onError(f_strSDKOrderID, o_csGetDomain_Result.ErrorCode, "[JSInterface - GooglePlayPurchase] 取得 Vigor Domain 時異常。額外訊息:" + o_csGetDomain_Result.ErrorMessage);
					General.checkLogger( new LoggerMessage( "[JSInterface - GooglePlayPurchase] 取得 Vigor Domain 時異常。額外訊息:" + o_csGetDomain_Result.ErrorMessage, null ), LOGGER_TYPE.ERROR, o_csGetDomain_Result.ErrorCode );
					return;
				}
				strUrl = strUrl.replace(".{ServerDomain}", o_csGetDomain_Result.tResult);
				
				General.log(strTAG, "[GooglePlayPurchase] 準備傳送訂單資訊給 Service strUrl = " + strUrl, General.LOG_TYPE.INFO );
				General.log(strTAG, "[GooglePlayPurchase] 準備傳送訂單資訊給 Service coPostData = " + coPostData, General.LOG_TYPE.INFO );

				// The receipt is posted as JSON and signed with HMACSHA256. The outcome arrives
				// asynchronously in onComplete, sorted by the CancelableResult value.
				csVigorHttpConnect.Connect(strUrl, false, General.CONNECT_METHOD.POST_JSON, null, coPostData, General.ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback() {
					@Override
					public void onComplete(final General.CancelableResult result, final int f_nStatusCode, final String f_strResultData, final String f_strErrorMessage) {

						// The response is parsed before the switch; costrResultData stays null
						// when the body is not JSON.
						JSONObject costrResultData = General.stringToJson(f_strResultData);
						String strResultCode = "";

						switch (result) {
							case SUCCESS: {
								if (f_nStatusCode >= 200 && f_nStatusCode < 300) {
									if ( costrResultData != null) {
										strResultCode = costrResultData.optString("ResultCode");

										// For a 2xx reply, the server's ResultCode is mapped to an
										// SDK code. The success branch consumes the purchase on
										// the UI thread whether or not there is a network, and
										// tells the page only when there is one.
										String strTransactionResult = General.getResultCodeForSDK(VENDER.VIGOR, strResultCode);

										if (strTransactionResult == "1") {
											General.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if (NetworkMonitor.hasNetwork()) {
														VigorInternal.getInstance().m_csSDK_Payment.Consume( f_csRecord );
														VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseSuccess()");
													} else {
														VigorInternal.getInstance().m_csSDK_Payment.Consume(f_csRecord);
													}
												}
											});
										} else {
											General.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if (NetworkMonitor.hasNetwork()) {
														VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
													}
												}
											});
											General.log(strTAG, "[GooglePlayPurchase] 傳送訂單時成功但是 ResultCode 非 1 的狀況", General.LOG_TYPE.ERROR);
											General.log(strTAG, "[GooglePlayPurchase] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
											General.log(strTAG, "[GooglePlayPurchase] f_strResultData = " + f_strResultData, General.LOG_TYPE.ERROR);
											General.log(strTAG, "[GooglePlayPurchase] f_strErrorMessage = " + f_strErrorMessage, General.LOG_TYPE.ERROR);

											// getConnectFailMessage fills String_Result with a
											// code and message. The game hears about it unless
											// that code is "1009003", which is only logged.
											CommonResult<String> String_Result = new CommonResult<>();
											General.getConnectFailMessage("[JSInterface - GooglePlayPurchase]", General.g_strMaintain_In_App_Purchase, f_strResultData, f_nStatusCode, String_Result);
											General.checkLogger( new LoggerMessage( String_Result.ErrorMessage, null ), LOGGER_TYPE.ERROR, String_Result.ErrorCode);
											if(!String_Result.ErrorCode.equalsIgnoreCase("1009003")){
												Payment.m_csPaymentListener.onError( f_strSDKOrderID, String_Result.ErrorCode, String_Result.ErrorMessage );
											}
										}
									} else {
										// A 2xx reply that is empty or not JSON is only logged
										// with code "11"; neither the page nor the listener is
										// told.
										General.log(strTAG, "[GooglePlayPurchase] 傳送交易資訊給 Server 時回傳結果並非 json 格式 或 為空", General.LOG_TYPE.ERROR);
										General.log(strTAG, "[GooglePlayPurchase] StatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
										General.log(strTAG, "[GooglePlayPurchase]  錯誤訊息 = " + f_strResultData, General.LOG_TYPE.ERROR);
										String strMessage = "[JSInterface - GooglePlayPurchase]  傳送交易資訊給 Server 時回傳結果並非 json 格式 或 為空錯誤訊息:" + f_strResultData + "\n\n[" + strTAG + "]" + Thread.currentThread().getStackTrace()[2].getLineNumber();
										General.checkLogger(new LoggerMessage(strMessage, null), LOGGER_TYPE.ERROR, "11");
									}

								} else {
									// For a non-2xx status, ResultCode is read only if the body
									// parsed. The page is told the purchase failed whatever the
									// code.
									if( costrResultData != null ) {
										strResultCode = costrResultData.optString("ResultCode");
									}

									General.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if( NetworkMonitor.hasNetwork() ) {
												VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
											}
										}
									});

									General.log(strTAG, "[GooglePlayPurchase] 將購買資訊傳遞給 Service 時發生 StatusCode 非 200 狀況", General.LOG_TYPE.ERROR);
									General.log(strTAG, "[GooglePlayPurchase] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
									General.log(strTAG, "[GooglePlayPurchase] f_strResultData = " + f_strResultData, General.LOG_TYPE.ERROR);
									General.log(strTAG, "[GooglePlayPurchase] f_strErrorMessage = " + f_strErrorMessage, General.LOG_TYPE.ERROR);

									// The extra message comes from the body's Result or
									// ErrorMessage field depending on the mapped code. If that
									// text is empty, or the body was not JSON, the raw response
									// text is used instead.
									String strExtraMessage = "";
									String strTransactionResult = General.getResultCodeForSDK( VENDER.VIGOR, strResultCode );

									// 回傳內容非 JSON 時改用原始回傳資料
									if( costrResultData != null ) {
										if( strTransactionResult == "1009003" ) {
											strExtraMessage = costrResultData.optString("Result");
										} else {
											strExtraMessage = costrResultData.optString("ErrorMessage");
										}
									}
									
									if( General.isNullOrEmpty(strExtraMessage) ) {
										strExtraMessage = f_strResultData;
									}
									
									// LinkedHashMap keeps these keys in insertion order.
									// HandleServiceErrorCode returns a map whose SDKErrorCode and
									// ErrorMessage entries feed the log and the listener.
									costrHandleServiceErrorData.put( "ResultCode", strResultCode );
									costrHandleServiceErrorData.put( "ClassName", "JSInterface" );
									costrHandleServiceErrorData.put( "FunctionName", "GooglePlayPurchase" );
									costrHandleServiceErrorData.put( "LineNumber", String.valueOf( Thread.currentThread().getStackTrace()[2].getLineNumber() ) );
									costrHandleServiceErrorData.put( "ExtraMessage", strExtraMessage );
									costrHandleServiceErrorData.put( "MainTainAPI", General.g_strMaintain_In_App_Purchase );
									Map< String, String > costrHandleServiceError_Result = General.HandleServiceErrorCode(costrHandleServiceErrorData);

									General.log(strTAG, "經過 HandleServiceErrorCode 後回傳值為:" + costrHandleServiceError_Result, General.LOG_TYPE.DEBUG);
									General.checkLogger(new LoggerMessage(costrHandleServiceError_Result.get("ErrorMessage"), null), LOGGER_TYPE.ERROR, costrHandleServiceError_Result.get("SDKErrorCode"));
									// As on the 2xx path, SDK code "1009003" is logged but not
									// passed to the game.
									if(!costrHandleServiceError_Result.get("SDKErrorCode").equalsIgnoreCase("1009003")){
										General.log(strTAG, "[SendPurchaseInfoToService]  Service 回傳失敗。錯誤代碼:" + costrHandleServiceError_Result.get("SDKErrorCode") + "\n" + "錯誤訊息:" + costrHandleServiceError_Result.get("ErrorMessage"), General.LOG_TYPE.ERROR);
										Payment.m_csPaymentListener.onError( f_strSDKOrderID, costrHandleServiceError_Result.get("SDKErrorCode"), costrHandleServiceError_Result.get("ErrorMessage"));
										return;
									}
								}
								break;
							}
							case ERROR: {
								General.log(strTAG, "[GooglePlayPurchase] 將購買資訊傳遞給 Service 時發生錯誤", General.LOG_TYPE.ERROR);
								General.log(strTAG, "[GooglePlayPurchase] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
								General.log(strTAG, "[GooglePlayPurchase] f_strResultData = " + f_strResultData, General.LOG_TYPE.ERROR);
								General.log(strTAG, "[GooglePlayPurchase] f_strErrorMessage = " + f_strErrorMessage, General.LOG_TYPE.ERROR);

								// A timeout is recognized only by the text
								// "SocketTimeoutException" in the error message and gets code
								// 104004; every other connection error gets 104003. The page is
								// told after the listener.
								if( f_strErrorMessage.contains("SocketTimeoutException") ) {
									General.log(strTAG, "[JSInterface - GooglePlayPurchase] 傳送訂單時發生連線遇時。", General.LOG_TYPE.ERROR);
									General.checkLogger( new LoggerMessage( "[JSInterface - GooglePlayPurchase] 傳送訂單時發生連線遇時。", null ), LOGGER_TYPE.ERROR, "104004" );
									Payment.m_csPaymentListener.onError( f_strSDKOrderID, "104004" , "[JSInterface - GooglePlayPurchase] 傳送訂單時發生連線遇時。" );
								} else {
									String strMessage = "[JSInterface - GooglePlayPurchase] 傳送訂單時發生連線問題。\n額外訊息:" + f_strErrorMessage;
									General.log(strTAG, strMessage, General.LOG_TYPE.ERROR );
									General.checkLogger( new LoggerMessage( strMessage, null ), LOGGER_TYPE.ERROR, "104003" );
									Payment.m_csPaymentListener.onError( f_strSDKOrderID, "104003" , strMessage );
								}

								General.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if( NetworkMonitor.hasNetwork() ) {
											VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
										}
									}
								});
								break;
							}
							default:
								// Any other CancelableResult value is logged and reported with
								// code "0".
								General.log(strTAG, "[JSInterface - GooglePlayPurchase] 傳送訂單時發生非預期的回傳結果。", General.LOG_TYPE.ERROR);
								String strMessage = "[JSInterface - GooglePlayPurchase] 傳送訂單時發生非預期的回傳結果。";
								General.checkLogger(new LoggerMessage(strMessage, null), LOGGER_TYPE.ERROR, "0");
								Payment.m_csPaymentListener.onError( f_strSDKOrderID, "0", "傳送訂單時發生非預期的回傳結果" );
								break;
						}
					}
				});
			}

			@Override
			public void onError(String f_strSDKOrderID, String f_strErrorCode, String f_strErrorMessage) {

				// A purchase failure from PurchaseEvent is passed to the game with its code and
				// message unchanged, after the page failure update has been posted.
				General.log(strTAG, "[GooglePlayPurchase] 交易失敗", General.LOG_TYPE.ERROR);
				General.log(strTAG, "[GooglePlayPurchase] f_strSDKOrderID = " + f_strSDKOrderID, General.LOG_TYPE.ERROR);
				General.log(strTAG, "[GooglePlayPurchase] f_strErrorCode = " + f_strErrorCode, General.LOG_TYPE.ERROR);
				General.log(strTAG, "[GooglePlayPurchase] f_strErrorMessage = " + f_strErrorMessage, General.LOG_TYPE.ERROR);

				General.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if( NetworkMonitor.hasNetwork() ) {
							VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
						}
					}
				});
				Payment.m_csPaymentListener.onError( f_strSDKOrderID, f_strErrorCode, f_strErrorMessage );
			}

			@Override
			public void onCancel(final String f_strSDKOrderID) {

				// A cancelled purchase posts InAppPurchaseCancel to the page when a network is
				// present, then calls the listener's onCancel with the same order ID.
				General.log(strTAG, "[GooglePlayPurchase] 交易取消", General.LOG_TYPE.INFO);
				General.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if( NetworkMonitor.hasNetwork() ) {
							VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseCancel()");
						}
					}
				});
				Payment.m_csPaymentListener.onCancel( f_strSDKOrderID );
			}

		});
	}
//endregion
	
}
