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
package com.fensaria.vigor;
import com.fensaria.vigor.General.CONNECT_METHOD;
import com.fensaria.vigor.General.CancelableResult;
import com.fensaria.vigor.General.ENCRYPTION_TYPE;
import com.fensaria.vigor.General.LOGGER_TYPE;
import com.fensaria.vigor.General.LOG_TYPE;
import com.fensaria.vigor.General.VENDER;
import com.fensaria.vigor.General.VIGOR_ELEMENT;
import com.fensaria.vigor.HttpsURLConnect.IHttpsUrlRequestCallback;
import com.fensaria.vigor.gcm.GCM;
import com.fensaria.vigor.gcm.GCM.OnGetPushNotificationIDListener;
import java.util.LinkedHashMap;
import org.json.JSONObject;

/**
 * Holds no fields; all the state it reads and writes lives in General statics and in the
 * shared-data store reached through getShareData and ShareData.
 */
public class VigorInternal
{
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
					LinkedHashMap<String, Object> coPostData = new LinkedHashMap<String, Object>();
					// Filled by getVigorServerDomainFromEnvironment: tResult holds the domain used
					// in both URLs, while ErrorMessage and ErrorCode describe a failure.
					CommonResult<String> cResultDomain = new CommonResult<String>();
					
					// Without network nothing is sent and nothing is stored, so the stored ID
					// stays as it was and the same comparison runs again the next time onSuccess
					// is called.
					if(NetworkMonitor.hasNetwork() == false)
					{
						General.log("VigorInternal", "[initialize(註冊推播 Token)] 無法傳送推播 Token 給 Service ，因為沒有網路", LOG_TYPE.WARN);
						General.checkLogger(new LoggerMessage("[VigorInternal - initialize(註冊推播 Token)] 無法傳送推播 Token 給 Service ，因為沒有網路", null), LOGGER_TYPE.INFO, "13");
					}
					else if(General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, cResultDomain) == false)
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
				                        			CommonResult<String> cBoolean = new CommonResult<String>();
				                        			// The ID is saved only after the server confirms it,
				                        			// so on any failure the stored value stays null and
				                        			// a later run with the same ID tries the POST again.
				                        			ShareData("PushNotificationID", General.g_strRegID,cBoolean);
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
				                        	        CommonResult<String> cBoolean = new CommonResult<String>();
				                        			// A successful update overwrites the stored value
				                        			// with the new ID, so the next run with the same ID
				                        			// takes the already-registered branch and sends
				                        			// nothing.
				                        			ShareData("PushNotificationID", General.g_strRegID,cBoolean);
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
 
    
}
