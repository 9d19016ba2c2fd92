/*
 * Routes a Google Play item purchase or an SMS payment to the SDK's payment objects and reports
 * each outcome through callbacks keyed by the caller's order ID. GooglePlayPurchase checks the
 * network, the callback and the item ID. It then hands the purchase to m_csSDK_Payment when that
 * is set, otherwise to m_csGTW_Payment, and relays the result. sendSMS checks address and body.
 * With SEND_SMS granted, it registers a SmsResultReceiver and sends the text with a PendingIntent
 * that broadcasts "SMS_SENT". Without the permission, it stores address and message as shared data
 * and requests it. The receiver matches its own broadcast by send time and a random token,
 * unregisters itself, and maps the send result code to onSuccess, onFail or onCancel.
 */
package com.fensaria.vigorwebview;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.telephony.SmsManager;

import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.General;
import com.fensaria.vigor.General.LOG_TYPE;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.NetworkMonitor;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.inappbilling.Purchase;
import com.fensaria.vigor.payment.Payment.OnIabPurchaseResultCallback;
import com.fensaria.vigor.payment.Payment.OnSendSMSListener;

import java.security.SecureRandom;
import java.util.Date;

public class PurchaseEvent
{
	/**
	 * Results of GooglePlayPurchase; every method gets the order ID the caller passed in, not the
	 * one reported by the payment layer.
	 */
	public interface OnJSResultCallback
	{
		public void onSuccess(String f_strSDKOrderID, Purchase f_info);
		public void onError(String f_strSDKOrderID, String f_strErrorCode, String f_strErrorMessage);
		public void onCancel(String f_strSDKOrderID);
	}
	
	/**
	 * Tag for every log line of this class, including those written by SmsResultReceiver.
	 */
	private static String strTAG = "PuechaseEvent";
	
	/**
	 * One shared instance supplies the token each SmsResultReceiver uses to recognise its own
	 * broadcast.
	 */
	private static final SecureRandom csRandom = new SecureRandom();
	
	/**
	 * google play 付款
	 * @param f_strItemID Google Play 所提供的商品 id
	 * @param f_strSDKOrderID 遊戲訂單編號
	 * @param f_strPayload 交易附帶資料
	 * @param f_csCallback 交易結果的回呼
	 */
	public void GooglePlayPurchase (String f_strItemID, final String f_strSDKOrderID, String f_strPayload, final OnJSResultCallback f_csCallback)
	{
		// With no network the method returns without calling any callback method, so the caller
		// receives no result for this order.
		if ( !NetworkMonitor.hasNetwork() )
		{
			General.log(strTAG, "[GooglePlayPurchase] 無網路狀態。", LOG_TYPE.WARN);
			return;
		}
		
		// Checked before the item ID so that the item-ID error below has a callback to report to.
		if ( f_csCallback == null )
		{
			General.log(strTAG, "[GooglePlayPurchase] 帶入的 callback 為空。", LOG_TYPE.ERROR);
			return;
		}
		
		if ( General.isNullOrEmpty(f_strItemID) )
		{
			General.log(strTAG, "[GooglePlayPurchase] 帶入的 Google Play 交易品項 ID 為空。", LOG_TYPE.ERROR);
			// The same code "10" goes to the logger and to onError.
			General.checkLogger(new LoggerMessage("[PuechaseEvent - GooglePlayPurchase] 帶入的 Google Play 交易品項 ID 為空。", null), General.LOGGER_TYPE.ERROR, "10");
			f_csCallback.onError(f_strSDKOrderID, "10", "[PuechaseEvent - GooglePlayPurchase] 帶入的 Google Play 交易品項 ID 為空。");
			return;
		}
		
		
		// m_csSDK_Payment takes priority; m_csGTW_Payment is used only when it is null.
		if ( VigorInternal.getInstance().m_csSDK_Payment != null )
		{
			VigorInternal.getInstance().m_csSDK_Payment.purchase(f_strItemID, f_strSDKOrderID, f_strPayload, new OnIabPurchaseResultCallback() {
				@Override
				public void onSuccess(String f_strOrderID, Purchase f_info) {
					General.log(strTAG, "[GooglePlayPurchase(SDK)] 與 GooglePlay 交易成功", LOG_TYPE.INFO);
					
					f_csCallback.onSuccess(f_strSDKOrderID, f_info);
				}
				
				@Override
				public void onError(String f_strDeclareOrder, String f_strErrorCode,
						String f_strErrorMessage) {
					General.log(strTAG, "[GooglePlayPurchase(SDK)] 與 GooglePlay 交易失敗", LOG_TYPE.INFO);
					
					f_csCallback.onError(f_strSDKOrderID, f_strErrorCode, f_strErrorMessage);
				}
				
				@Override
				public void onCancel(String f_strDeclareOrder) {
					General.log(strTAG, "[GooglePlayPurchase(SDK)]與 GooglePlay 交易取消", LOG_TYPE.INFO);
					
					f_csCallback.onCancel(f_strSDKOrderID);
				}
			});
		}
		else
		{
			// Same relaying as the branch above, only with different log text.
			VigorInternal.getInstance().m_csGTW_Payment.purchase(f_strItemID, f_strSDKOrderID, f_strPayload,new OnIabPurchaseResultCallback() {
				
				@Override
				public void onSuccess(String f_strOrderID, Purchase f_info) {
					General.log(strTAG, "[GooglePlayPurchase(gametower)] 與 GooglePlay 交易成功", LOG_TYPE.INFO);
					
					f_csCallback.onSuccess(f_strSDKOrderID, f_info);
				}
				
				@Override
				public void onError(String f_strDeclareOrder, String f_strErrorCode,
						String f_strErrorMessage) {
					General.log(strTAG, "[GooglePlayPurchase(gametower)] 與 GooglePlay 交易失敗", LOG_TYPE.INFO);
					
					f_csCallback.onError(f_strSDKOrderID, f_strErrorCode, f_strErrorMessage);
				}
				
				@Override
				public void onCancel( String f_strDeclareOrder) {
					General.log(strTAG, "[GooglePlayPurchase(gametower)]與 GooglePlay 交易取消", LOG_TYPE.INFO);
					
					f_csCallback.onCancel(f_strSDKOrderID);
				}
			});
		}
		

	}
	

	/**
	 * 透過簡訊進行交易
	 */
	public void sendSMS (String f_strAddress, String f_strMessage, String f_strOrderID, OnSendSMSListener f_csCallback)
	{
		General.log(strTAG, "[sendSMS]", LOG_TYPE.INFO);
		
		// An empty or null address fails with 305003 and an empty body with 305004, both before
		// permission is checked.
		if ( General.isNullOrEmpty(f_strAddress) )
		{
			General.log(strTAG, "[sendSMS] 傳入的 address 不得為空字串或 null", LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage("[PuechaseEvent - sendSMS] 傳入的 address 不得為空字串或 null", null), General.LOGGER_TYPE.ERROR, "305003");
			f_csCallback.onFail(f_strOrderID, "305003", "[PuechaseEvent.sendSMS] 傳入的 address 不得為空字串或 null");
			return;
		}
		
		if ( General.isNullOrEmpty(f_strMessage) )
		{
			General.log(strTAG, "[sendSMS] 傳入的 body 不得為空字串或 null", LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage("[PuechaseEvent - sendSMS] 傳入的 body 不得為空字串或 null", null), General.LOGGER_TYPE.ERROR, "305004");
			f_csCallback.onFail(f_strOrderID, "305004", "[PuechaseEvent.sendSMS] 傳入的 body 不得為空字串或 null");
			return;
		}
		
		// permission 未取得時，先存資料，再要求 permission
		boolean blnIsOK = VigorInternal.getInstance().checkPermissionAuthorize( Manifest.permission.SEND_SMS );
		
		// The receiver is registered before sendTextMessage, so it is already listening when the
		// system broadcasts the send result.
		if ( blnIsOK )
		{
			// The send time is kept in the receiver and also put in the intent's "time" extra.
			// onReceive acts only when both match, along with the token. For example, sends at
			// 1000 ms and 1005 ms each register a receiver, and each receiver ignores the other's
			// intent.
			long lngSendTime = new Date().getTime() ;
			SmsResultReceiver csReceiver = new SmsResultReceiver(lngSendTime, f_csCallback);

			General.getContext().registerReceiver(csReceiver, new IntentFilter("SMS_SENT"));
			Intent intent = new Intent("SMS_SENT");
			intent.putExtra("address", f_strAddress);
			intent.putExtra("body", f_strMessage);
			intent.putExtra("time", lngSendTime);
			intent.putExtra("identify", f_strOrderID);
			intent.putExtra("token", csReceiver.token);

			// The PendingIntent is sent by the system once the send finishes, with the send result
			// as the broadcast's result code, which onReceive reads.
			PendingIntent csPI = PendingIntent.getBroadcast(General.getContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
			// Only a sent intent is given; the null delivery intent means no delivery report is
			// requested.
			SmsManager.getDefault().sendTextMessage(f_strAddress, null, f_strMessage, csPI, null);
		}
		else
		{

			//存入共享資料
			CommonResult<String> csAddressResult = new CommonResult<String>();
			// Both values are saved even if the first save fails, so two failures produce two
			// onFail calls for the same order.
			CommonResult<String> csMessageResult = new CommonResult<String>();

			boolean blnIsAddressSaved = true;
			boolean blnIsMessageSaved = true;


			if ( !VigorInternal.getInstance().ShareData("SMS_Address", f_strAddress, csAddressResult) )
			{
				f_csCallback.onFail(f_strOrderID, csAddressResult.ErrorCode, "[PuechaseEvent - sendSMS] 存入到共享資料時發生異常。額外訊息:" + csAddressResult.ErrorMessage);
				blnIsAddressSaved = false;
			}


			if ( !VigorInternal.getInstance().ShareData("SMS_Message", f_strMessage, csMessageResult) )
			{
				f_csCallback.onFail(f_strOrderID, csMessageResult.ErrorCode, "[PuechaseEvent - sendSMS] 存入到共享資料時發生異常。額外訊息:" + csMessageResult.ErrorMessage);
				blnIsMessageSaved = false;
			}

			// Permission is requested only when both values were stored; no callback method is
			// called on this path when both saves succeed.
			if ( blnIsAddressSaved &&  blnIsMessageSaved)
				VigorInternal.getInstance().requestPermission(Manifest.permission.SEND_SMS, 1030915791);
		}
		
		
		
	}
	
	/** 處理使用 sendSMS 之後對簡訊送出的結果 **/
	private class SmsResultReceiver extends BroadcastReceiver
	{

		/**
		 * Send time captured at registration, compared with the intent's "time" extra.
		 */
		private long time;
		private OnSendSMSListener callback;
		/**
		 * Two random longs in hex, up to 32 characters because leading zeros are dropped; fixed
		 * for the receiver's lifetime and copied into the intent's "token" extra.
		 */
		private final String token = Long.toHexString(csRandom.nextLong()) + Long.toHexString(csRandom.nextLong());
		
		SmsResultReceiver(long t, OnSendSMSListener c)
		{
			time = t;
			callback = c;
		}
		
	    @Override
	    public void onReceive(Context context, Intent intent)
	    {
	        // Defaults to -1 when the extra is missing, so such an intent does not match a real
	        // send time.
	        long recvTime = intent.getLongExtra("time", -1);
	        String strOrder = intent.getStringExtra("identify");
	        General.log(strTAG, "[SmsResultReceiver] SmsResultReceiver time : " + time, LOG_TYPE.INFO);
	        General.log(strTAG, "[SmsResultReceiver] intent time : " + recvTime, LOG_TYPE.INFO);
	        General.log(strTAG, "[SmsResultReceiver] intent identify : " + strOrder, LOG_TYPE.INFO);
	        
	        // Broadcasts meant for other concurrent sends leave this receiver registered and
	        // untouched.
	        if ( recvTime != time || !token.equals(intent.getStringExtra("token")) )
	        {
	        	//收到不是此 receiver 註冊的廣播訊息。
	        	return;
	        }
	        
			// Unregistered as soon as its own broadcast arrives, before the result is handled, so
			// it handles at most one result.
			General.getContext().unregisterReceiver(this);
	        
	        int result = getResultCode();
	        switch (result)
	        {
	            case Activity.RESULT_OK:
	            {
	                ContentValues values = new ContentValues();
	                
	                // Checks again the extras that travelled with the intent. The logger receives
	                // 305003 or 305004 here while the callback receives "0".
	                if ( General.isNullOrEmpty(intent.getStringExtra("address")) )
	                {
	                	General.log(strTAG, "[PurchaseEvent - SmsResultReceiver] 參數錯誤， 傳送簡訊傳送時 address 不得為空字串或 null。", LOG_TYPE.ERROR);
	                	General.checkLogger(new LoggerMessage("[PurchaseEvent - SmsResultReceiver] 參數錯誤， 傳送簡訊傳送時 address 不得為空字串或 null。", null), General.LOGGER_TYPE.ERROR, "305003");
	                	callback.onFail(strOrder, "0", "[PurchaseEvent - SmsResultReceiver] 參數錯誤， 傳送簡訊傳送時 address 不得為空字串或 null。");
	                	break;
	                }
	                
	                if ( General.isNullOrEmpty(intent.getStringExtra("body")) )
	                {
	                	General.log(strTAG, "[PurchaseEvent - SmsResultReceiver] 參數錯誤， 傳送簡訊傳送時 body 不得為空字串或 null。", LOG_TYPE.ERROR);
	                	General.checkLogger(new LoggerMessage("[PurchaseEvent - SmsResultReceiver] 參數錯誤， 傳送簡訊傳送時 body 不得為空字串或 null。", null), General.LOGGER_TYPE.ERROR, "305004");
	                	callback.onFail(strOrder, "0", "[PurchaseEvent - SmsResultReceiver] 參數錯誤， 傳送簡訊傳送時 body 不得為空字串或 null。");
	                	break;
	                }
	                
	                values.put("address", intent.getStringExtra("address"));
	                values.put("body", intent.getStringExtra("body"));
	                
	                // On success the message is written to the device's sent SMS provider with its
	                // address and body, then onSuccess reports the order ID taken from the intent.
	                context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
	                callback.onSuccess(strOrder);
	                break;
	            }
	    
	            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
	            {
					CommonResult<String> errorCode = new CommonResult<String>();
	            	General.log(strTAG, "[PurchaseEvent - SmsResultReceiver] SMS sent failed, generic failure", LOG_TYPE.ERROR);
	            	// With a SIM present the failure is reported as 305005. Without one, the
	            	// callback gets the code and message that hasSIMCard put into errorCode.
	            	if ( General.hasSIMCard(errorCode) )
	            	{
	            		callback.onFail(strOrder, "305005", "[PurchaseEvent - SmsResultReceiver] 簡訊發送錯誤");
	            	}
	            	else
	            	{
	            		General.checkLogger(new LoggerMessage(errorCode.ErrorMessage, null), General.LOGGER_TYPE.WARN, errorCode.ErrorCode);
	            		callback.onFail(strOrder, errorCode.ErrorCode, "[PurchaseEvent - SmsResultReceiver] " + errorCode.ErrorMessage);
	            	}
	                break;
	            }
	    
	            // Radio off maps to 305008, null PDU to 305007 and no service to 305006; each is
	            // logged as a warning and sent to onFail.
	            case SmsManager.RESULT_ERROR_RADIO_OFF:
	            {
	            	General.log(strTAG, "[PurchaseEvent - SmsResultReceiver] SMS sent failed, radio off", LOG_TYPE.WARN);
	            	
	            	General.checkLogger(new LoggerMessage("[PurchaseEvent - SmsResultReceiver] SMS 傳送時發生無線廣播被明確地關閉錯誤", null), General.LOGGER_TYPE.WARN, "305008");
	            	callback.onFail(strOrder, "305008", "[PurchaseEvent - SmsResultReceiver] SMS 傳送時發生無線廣播被明確地關閉錯誤");
	                break;
	            }
	    
	            case SmsManager.RESULT_ERROR_NULL_PDU:
	            {
	            	General.log(strTAG, "[PurchaseEvent - SmsResultReceiver] SMS sent failed, null PDU", LOG_TYPE.WARN);
	            	General.checkLogger(new LoggerMessage("[PurchaseEvent - SmsResultReceiver] SMS 傳送時發生沒有提供 PDU", null), General.LOGGER_TYPE.WARN, "305007");
	            	callback.onFail(strOrder, "305007", "[PurchaseEvent - SmsResultReceiver] SMS 傳送時發生沒有提供 PDU");
	                break;
	            }
	    
	            case SmsManager.RESULT_ERROR_NO_SERVICE:
	            {
	            	General.log(strTAG, "[PurchaseEvent - SmsResultReceiver] SMS sent failed, no service", LOG_TYPE.WARN);
	            	General.checkLogger(new LoggerMessage("[PurchaseEvent - SmsResultReceiver] SMS 傳送時發生服務當前不可用錯誤", null), General.LOGGER_TYPE.WARN, "305006");
	            	callback.onFail(strOrder, "305006", "[PurchaseEvent - SmsResultReceiver] SMS 傳送時發生服務當前不可用錯誤");
	                break;
	            }
	
				// Result code 5 is treated as a user cancel, per its log line, and goes to
				// onCancel without a logger entry.
				case 5:
				{
					General.log(strTAG, "[PurchaseEvent - SmsResultReceiver] SMS sent failed, user cancel", LOG_TYPE.INFO);
					callback.onCancel(strOrder);
					break;
				}
	
	            // Any other result code is logged with its value and reported to the callback as
	            // "0".
	            default:
	            {
	            	General.log(strTAG, "[PurchaseEvent - SmsResultReceiver] SMS sent failed, UNKNOWN_ERROR getResultCode() = " + getResultCode(), LOG_TYPE.WARN);
	            	General.checkLogger(new LoggerMessage("[PurchaseEvent - SmsResultReceiver] SMS 傳送時發生未知錯誤", null), General.LOGGER_TYPE.WARN, "0");
	            	callback.onFail(strOrder, "0", "[PurchaseEvent - SmsResultReceiver] SMS 傳送時發生未知錯誤");
	                break;
	            }
	        }
	    }
	}
	
	
}
