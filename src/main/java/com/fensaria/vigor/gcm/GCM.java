/*
 * Gets a push notification token for the device and returns it through a listener. All of the work
 * starts in the constructor, which checks the listener, checks that the push feature is enabled in
 * General, and checks that Google Play Services is usable. Only then does it fetch an instance ID
 * token on a background AsyncTask. Success and failure are posted back to the UI thread, and the
 * listener is the only place results go. token and msg are static, so every GCM instance shares
 * them.
 */
package com.fensaria.vigor.gcm;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.fensaria.vigor.ErrorCodeList;
import com.fensaria.vigor.General;
import com.fensaria.vigor.General.LOGGER_TYPE;
import com.fensaria.vigor.General.LOG_TYPE;
import com.fensaria.vigor.General.VIGOR_ELEMENT;
import com.fensaria.vigor.LoggerMessage;

import java.io.IOException;

public class GCM {
	
	/**
	 * 推播 ID 取得回呼介面
	 */
	public	interface OnGetPushNotificationIDListener{
		
		/**
		 * 執行成功連動
		 * @param id : 推播 ID
		 */
		public void onSuccess(String id);
		
		/**
		 * 執行失敗連動
		 * @param f_stErrCode : 錯誤碼
		 * @param f_stMsg : 顯示訊息
		 */
		public void onError(String f_stErrCode, String f_stMsg);
		
	}
	
	/**
	 * Request code given to the Play Services error dialog.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/**
	 * Written on the background thread and read by the UI runnable, so the value the listener gets
	 * is the token stored here.
	 */
	private static String token;
	private static String msg;
	
	private static String strTAG = "GCM";
	
	private GoogleCloudMessaging csGCM;
	
	private OnGetPushNotificationIDListener m_csListener;

	
	public GCM(OnGetPushNotificationIDListener f_csListener) {
		
		// With a null listener nothing else is done, since every outcome is reported through the
		// listener.
		if (f_csListener == null)
		{
			General.log(strTAG, "GCM Listener:參數為空", LOG_TYPE.ERROR);
		}
		else
		{
			m_csListener = f_csListener;
			
			// The push feature has to be switched on in General before Play Services is checked or
			// a token is requested.
			if (General.checkVigorElementUseable(VIGOR_ELEMENT.VIGOR_GCM))
			{
				// Check device for Play Services APK. If check succeeds, proceed with
		         //  GCM registration.
				if (checkPlayServices())
				{
					csGCM = GoogleCloudMessaging.getInstance(General.getMainActivity());
					
		            	registerInBackground();
				}
				else
				{
					General.log(strTAG, "無法使用推播功能", LOG_TYPE.INFO);
					m_csListener.onError(ErrorCodeList.PushNotification.NOT_SUPPORT_GCM, "該手機不支援 GCM 服務");
				}
			}
			else
			{
				General.log(strTAG, "推播功能未開啟", LOG_TYPE.INFO);
				m_csListener.onError(ErrorCodeList.PushNotification.NOT_SUPPORT_GCM, "[GCM]要使用推播功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_PUSH_NOTIFICATION_ENABLE 設定改為 1");
			}
		}

        
    } // End GCM(OnGetPushNotificationIDListener)

	/**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
	private boolean checkPlayServices()
	{
		try {
			// Any result other than SUCCESS means the device cannot register.
			int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(General.getMainActivity());
	        if (resultCode != ConnectionResult.SUCCESS) {
	            // For a user-resolvable error a dialog is shown, but false is still returned, so
	            // the constructor reports NOT_SUPPORT_GCM even if the user goes on to fix it.
	            if (GoogleApiAvailability.getInstance().isUserResolvableError(resultCode)) {
	            	GoogleApiAvailability.getInstance().getErrorDialog(General.getMainActivity(), resultCode,
	                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
	            }
	            
	            return false;
	        }
	        else
	        {
	        	return true;
	        }
		} catch (Exception e) {
			// Any exception during the check is logged and treated as Play Services being
			// unavailable.
			Log.e(strTAG, "[checkPlayServices] 發生例外:" + e);
			General.checkLogger(new LoggerMessage("[GCM - checkPlayServices] 確認 GooglePlayService 是否可用時發生異常。", e), LOGGER_TYPE.ERROR, ErrorCodeList.Common.ERROR);
			return false;
		}
    }
	
	private void registerInBackground()
	{
		    new AsyncTask<Void, Void, String>(){
	
	        @Override
	        protected String doInBackground(Void... params) {
	        	
	            try {
	                if (csGCM == null) {
	                    csGCM = GoogleCloudMessaging.getInstance(General.getMainActivity());
	                }
	                
	                // getToken blocks on the network, which is why it runs in doInBackground
	                // rather than on the UI thread.
	                token = InstanceID.getInstance(General.getContext()).getToken(General.g_strGCMSenderID, 
                            GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
	                
	                General.log(strTAG, "GCM doInBackground SenderID = " + General.g_strGCMSenderID, LOG_TYPE.INFO);
	                General.log(strTAG, "GCM doInBackground 推播 ID = " + token, LOG_TYPE.INFO);
	        		
		        		// Listener calls are posted to the UI thread, so the listener never runs
		        		// on the AsyncTask's worker thread.
		        		General.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								msg = "Device registered, registration ID=" + token; 
								m_csListener.onSuccess(token);
								
							}
						});
	            } catch (final IOException ex)
	            {
	        		// Only an IOException from getToken is reported to the listener as
	        		// PUSHNOTIFICATION_INIT_FAILED.
	        		msg = "Error :" + ex.getMessage();
	        		
	        		General.log(strTAG, "doInBackground IOException = " + msg, LOG_TYPE.INFO);
	        		
	        		General.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							m_csListener.onError(ErrorCodeList.PushNotification.PUSHNOTIFICATION_INIT_FAILED, "[GCM - registerInBackground] 發生 IOException 異常。\n" + 
	        		"額外資訊:" + ex.getMessage());			
						}
					});
	            }
	            // The returned string is used only for the log line in onPostExecute.
	            return msg;
	        }
	        
	        @Override
	        protected void onPostExecute(String f_strMsg)
	        {
	        	General.log(strTAG, "onPostExecute = " + f_strMsg, LOG_TYPE.INFO);
	        }
	        
	    }.execute(null,null,null);
    }
 
    
}
