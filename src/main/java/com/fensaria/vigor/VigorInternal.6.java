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
package com.fensaria.vigor;
import android.net.Uri;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 與 Vigor 相關的背景處理 function collection
 *
 */
public class VigorInternal {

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
        Map<String, Boolean> o_cobFlag = new LinkedHashMap<String, Boolean>();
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
                strConfigUrl = strConfigUrl.replace(".{ServerDomain}", (String) o_csResult_WebServerDomain.tResult);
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
                                                            if (updateSetting(f_strProductID, o_csUpdateSetting_Result) == false) {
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
}
