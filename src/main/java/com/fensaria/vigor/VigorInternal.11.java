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
package com.fensaria.vigor;
import android.net.Uri;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares no fields, so each call builds its own result holders and connection and shares only
 * the globals in General and NetworkMonitor.
 */
public class VigorInternal {
    
    /**
     * 記錄裝置最後使用時間。
     * @param f_objCallback 為 null 時不執行。
     */
    public void DeviceLastUseTime(CommonResult<String> f_objCallback)
    {
        // Filled by the domain lookup below: on success tResult holds the server domain, and on
        // failure ErrorMessage says why.
        CommonResult objGetDomainResult = new CommonResult();

        // The checks run in this order and each one stops the method before any request is made: a
        // null callback, no network, an empty device ID, then a failed domain lookup.
        if(f_objCallback == null) {
            General.log("VigorInternal","[DeviceLastUseTime] 帶入的 CommonResult 為空", General.LOG_TYPE.DEBUG);
        } else if(NetworkMonitor.hasNetwork() == false) {
            General.log("VigorInternal","[DeviceLastUseTime] 沒有網路因此無法更新紀錄裝置最後使用時間", General.LOG_TYPE.WARN);
        } else if(General.isNullOrEmpty(General.g_strDeviceID) == true) {
            General.log("VigorInternal","[DeviceLastUseTime] 沒有 DeviceID 因此無法更新紀錄裝置最後使用時間", General.LOG_TYPE.WARN);
        } else if(General.getVigorServerDomainFromEnvironment(General.g_strEnvironment,objGetDomainResult) == false) {
            General.checkLogger(new LoggerMessage("[VigorInternal - DeviceLastUseTime] 取得 Vigor Domain 時發生異常。額外訊息:" + objGetDomainResult.ErrorMessage, null),General.LOGGER_TYPE.WARN,"10");
        } else {
            Map<String,String> objHeaders = new LinkedHashMap<>();
            // The whole ".{ServerDomain}" token, leading dot included, is replaced by the
            // looked-up domain. The raw CommonResult type is why tResult needs the CharSequence
            // cast.
            String strUrl = General.g_strDeviceLastUseTimeUrl.replace(".{ServerDomain}",(CharSequence) objGetDomainResult.tResult)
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
                                if(f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR,strResultCode).equalsIgnoreCase("1") == true){
                                    General.log("VigorInternal","[DeviceLastUseTime] 記錄裝置最後使用時間成功", General.LOG_TYPE.INFO);
                                } else {
                                    General.log("VigorInternal","[DeviceLastUseTime] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.WARN);
                                    General.log("VigorInternal","[DeviceLastUseTime] 回傳內容 = " + f_strResultData, General.LOG_TYPE.WARN);
                                    General.log("VigorInternal","[DeviceLastUseTime] 錯誤訊息 = " + f_strErrorMessage, General.LOG_TYPE.WARN);

                                    CommonResult<String> objExceptionCallback = new CommonResult();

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
                            if(General.isNullOrEmpty(f_strErrorMessage) == false) {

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
        CommonResult objResult = new CommonResult();

        // An empty AreaID is reported with code "10" to the callback when one is given. With no
        // callback it is only logged and sent through sendErrorMessage, and the request is never
        // made.
        if(General.isNullOrEmpty(f_strAreaID) == true) {
            if(f_objCallback != null){
                f_objCallback.onError("10","f_strAreaID 不可為空或 null");
            } else {
                General.log("VigorInternal","[getCustomizeMessage] 參數錯誤，getCustomizeMessage 裡 AreaID 不可為空或 null", General.LOG_TYPE.INFO);
                sendErrorMessage("[VigorInternal - getCustomizeMessage] 參數錯誤，f_strAreaID 不可為空或 null。",null,"10");
            }
        }

        else if(f_objCallback == null) {

            General.log("VigorInternal","[getCustomizeMessage] 帶入的 callback 為空", General.LOG_TYPE.DEBUG);

        } else if(General.isNullOrEmpty(f_strAreaID) == true) {

            f_objCallback.onError("10","[VigoeInternal.getCustomizeMessage] 帶入的區域(AreaID)為空。");
        } else if (NetworkMonitor.hasNetwork() == false) {

            // With no network the caller gets code "13" and no request is attempted.
            f_objCallback.onError("13","[VigorInternal - getCustomizeMessage] 取得自定義訊息時無網路狀態。");

        } else if (General.getVigorServerDomainFromEnvironment(General.g_strEnvironment,objResult) == false) {

            General.checkLogger(new LoggerMessage("[VigorInternal.getCustomizeMessage] 取得 Vigor Domain 時異常。\n額外訊息:" + objResult.ErrorMessage, null),General.LOGGER_TYPE.ERROR,objResult.ErrorCode);

            f_objCallback.onError(objResult.ErrorCode,"[VigorInternal.getCustomizeMessage]取得 Vigor Domain 時異常。\n額外訊息:" + objResult.ErrorMessage);
        } else {

            //去除 f_strAreaID 所有的空格。
            String strAreaID = f_strAreaID.replaceAll("\\s+","");

            Map<String,String> objHeaders = new LinkedHashMap<>();
            String strUrl;
            VigorHttpConnect objConnect;

            // Product ID and area ID are percent-encoded with Uri.encode after whitespace is
            // stripped. For example, " a /b " becomes "a/b" and then "a%2Fb" in the URL.
            strUrl = General.g_strCustomizeMessageUrl.replace(".{ServerDomain}",(CharSequence) objResult.tResult)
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
                                if(f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR,strResultCode).equalsIgnoreCase("1") == true){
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

                                    CommonResult<String> objExceptionCallback = new CommonResult();

                                    General.getConnectFailMessage("[VigorInternal - getCustomizeMessage]",General.g_strMaintain_Customize_Message,f_strResultData,f_nStatusCode,objExceptionCallback);

                                    General.checkLogger(new LoggerMessage(objExceptionCallback.ErrorMessage, null),General.LOGGER_TYPE.ERROR,objExceptionCallback.ErrorCode);

                                    // When the code built by getConnectFailMessage is "1009003",
                                    // the failure is only logged and the caller's callback is not
                                    // called.
                                    if(objExceptionCallback.ErrorCode.equalsIgnoreCase("1009003") == false) {

                                        f_objCallback.onError(objExceptionCallback.ErrorCode, objExceptionCallback.ErrorMessage);
                                    }
                                }
                            } else {

                                General.log("VigorInternal","getCustomizeMessage] StatusCode = " + f_nStatusCode,General.LOG_TYPE.ERROR);
                                General.log("VigorInternal","[getCustomizeMessage] 錯誤訊息 = " + f_strResultData,General.LOG_TYPE.ERROR);

                                String strException = "[VigorInternal - getCustomizeMessage] 回傳結果並非 json 格式 或 為空。";

                                // A reply that is empty or not JSON is reported with code "11".
                                General.checkLogger(new LoggerMessage(strException, null),General.LOGGER_TYPE.ERROR,"11");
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
                            if(General.isNullOrEmpty(f_strErrorMessage) == false){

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

}
