/*
 * Runs a web-based OAuth login and two related sign-in helpers, reporting each outcome through
 * callbacks rather than return values. Login validates its inputs, resolves two server domains,
 * checks feature flags, stores client ID, scope and callback in static fields, and opens an
 * authorize URL in a shared web view. A client installed on that view watches each page start for
 * the redirect carrying a code or an error. A code flows into getAccessToken, whose token flows
 * into getUserID, and that chain reports to the callback stored by the latest Login.
 * getUserLoginToken and GuestLogin are standalone requests with their own callbacks.
 */
package com.fensaria.gametowersdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.General;
import com.fensaria.vigor.HttpsURLConnect;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.NetworkMonitor;
import com.fensaria.vigor.VigorHttpConnect;
import com.fensaria.vigorwebview.VigorWebView;
import com.fensaria.vigorwebview.VigorWebViewClient;
import com.fensaria.vigorwebview.WebViewElement;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Every member is static, so the class is used without instances and all Login calls share the
 * fields below.
 */
public class GametowerSDK
{
    /**
     * Prefix for every log line and for the bracketed tags put in front of error messages.
     */
    private static String TAG = "GametowerSDK";

    /**
     * Holds the scope used in the authorize URL; each Login that passes validation overwrites it
     * with the caller's scope, so this initial value is only read if it is never replaced.
     */
    private static String m_strOauthScope = "user_id,user_login_token";
    /**
     * Holds the client ID sent as client_id; each Login that passes validation overwrites it, as
     * it does the scope above.
     */
    private static String m_strClientID = "IGS_OLDRD2_M";

    /**
     * One web view is shared by all Login calls: the first call builds it with its own Context,
     * and later calls reuse it. Because of this, cookies from an earlier login remain unless
     * ReLogin is "true".
     */
    private static VigorWebView m_csWebView = null;
    /**
     * Target of the whole Login chain. The web view client, the close button, getAccessToken and
     * getUserID all report here, so a new Login replaces the receiver even for a request still in
     * flight.
     */
    private static IGametowerSDKCallback m_csGametowerSDKCallback = null;

    /**
     * 1. 處理 gametower 的登入流程，登入後取得廠商 userID
     * @param f_csContext Activity
     * @param f_strClientID 廠商 ID
     * @param f_strRedirectUrl 未使用
     * @param f_strOauthScope 申請授權的項目
     * @param f_csOtherhash 額外選項（皆為字串型態）
     * "ShowOtherLoginMode"  指定的登入方式，帶入 third_party 參數；未設定時登入方法全開
     * "ReLogin"             是否重新登入，傳入 true 或 false；為 true 時清除 WebView 的 Cookie
     * @param f_csCallback 登入結果
     */
    public static void Login(final Context f_csContext
            , final String f_strClientID
            , final String f_strRedirectUrl
            , final String f_strOauthScope
            , Map<String, String> f_csOtherhash
            , GametowerSDK.IGametowerSDKCallback f_csCallback
    )
    {
        // Filled by getGTWServerDomainFromEnvironment; its tResult becomes the domain of the
        // authorize URL.
        CommonResult<String> r_csGetUrlResult = new CommonResult<>();
        // Filled by getVigorServerDomainFromEnvironment; its tResult becomes the domain of the
        // redirect URI.
        CommonResult<String> r_csGetVigorDomainResult = new CommonResult<>();
        String strUrl = "";
        // Stays false unless the ReLogin option is the text "true" in any letter case.
        boolean bReLogin = false;

        // Without a callback no result can be delivered, so this case is only logged. It is
        // checked first because every later failure is reported through the callback.
        if (f_csCallback == null)
        {
            General.log(TAG, "[Login] callback為空", General.LOG_TYPE.WARN);
            return;
        }

        // The remaining argument checks each report code "10" and return before any static state
        // is changed.
        if (f_csContext == null)
        {
            General.log(TAG, "[Login] Context為空", General.LOG_TYPE.WARN);
            f_csCallback.onError("10", "Context為空");
            return;
        }

        if (General.isNullOrEmpty(f_strClientID))
        {
            General.log(TAG, "[Login] 廠商ID為空", General.LOG_TYPE.WARN);
            f_csCallback.onError("10", "廠商ID為空");
            return;
        }

        if (General.isNullOrEmpty(f_strOauthScope))
        {
            General.log(TAG, "[Login] 申請授權項目為空", General.LOG_TYPE.WARN);
            f_csCallback.onError("10", "申請授權項目為空");
            return;
        }

        //取得 gametower domain
        if (!General.getGTWServerDomainFromEnvironment(General.g_strEnvironment, r_csGetUrlResult))
        {
            General.log(TAG, "[Login] 取得 gametower Domain 異常。額外訊息:" + r_csGetUrlResult.ErrorMessage, General.LOG_TYPE.ERROR);
            f_csCallback.onError(r_csGetUrlResult.ErrorCode, r_csGetUrlResult.ErrorMessage);
            return;
        }

        //取得 Vigor domain
        if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, r_csGetVigorDomainResult))
        {
            General.log(TAG, "[Login] 取得 Vigor Domain 異常。額外訊息:" + r_csGetVigorDomainResult.ErrorMessage, General.LOG_TYPE.ERROR);
            f_csCallback.onError(r_csGetVigorDomainResult.ErrorCode, r_csGetVigorDomainResult.ErrorMessage);
            return;
        }

        //決定是否使用 gametower 登入
        if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER))
        {
            String errorMessage = "若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1";
            General.log(TAG, "[Login] " + errorMessage, General.LOG_TYPE.WARN);
            f_csCallback.onError("14", "[" + TAG + ".Login]" + errorMessage);
            return;
        }

        // Written only after every check above has passed, so a rejected call leaves the previous
        // values in place. Later steps read these fields instead of the parameters.
        m_strClientID =  f_strClientID;
        m_strOauthScope = f_strOauthScope;
        m_csGametowerSDKCallback = f_csCallback;
        // A new random UUID on each call. The client below accepts a code only from a URL
        // containing this exact text, so a code redirect carrying another login's state is not
        // consumed.
        final String r_strState = UUID.randomUUID().toString();

        strUrl = General.g_strOauthUrl.replace(".{ServerDomain}", r_csGetUrlResult.tResult);
        String strRedirectUrl = General.g_strRedirectUri.replace(".{ServerDomain}", r_csGetVigorDomainResult.tResult);
        General.log(TAG, "[Login] strRedirectUrl = " + strRedirectUrl, General.LOG_TYPE.DEBUG);

        //處理 strOtherlogin
        String strOtherlogin = "";
        // The value is passed as third_party unchanged. When the map or key is missing, the empty
        // string is kept and the URL ends with "&third_party=" with nothing after it.
        if (f_csOtherhash != null && !f_csOtherhash.isEmpty() && f_csOtherhash.containsKey("ShowOtherLoginMode"))
        {
            strOtherlogin = f_csOtherhash.get("ShowOtherLoginMode");
        }
        else
        {
            General.log(TAG, "因為 ShowOtherLoginMode 設定為 null 或為空，因此登入方法全開", General.LOG_TYPE.INFO);
        }

        //處理 bReLogin
        if (f_csOtherhash != null && !f_csOtherhash.isEmpty() && f_csOtherhash.containsKey("ReLogin"))
        {
            // Only "true" or "false" in any case is accepted. For example, "TRUE" gives true,
            // while "yes" or "1" is logged and leaves bReLogin false.
            boolean bIsTF = (f_csOtherhash.get("ReLogin").equalsIgnoreCase("false")
                    || f_csOtherhash.get("ReLogin").equalsIgnoreCase("true"));
            if (bIsTF)
            {
                bReLogin = Boolean.valueOf(f_csOtherhash.get("ReLogin"));
            }
            else
            {
                General.log(TAG, "ReLogin 設定為  " + f_csOtherhash.get("ReLogin") + " 並非 false 或 true 因此不重新登入", General.LOG_TYPE.INFO);
            }
        }
        else
        {
            General.log(TAG, "因為 ReLogin 設定為 null 或為空，因此不重新登入", General.LOG_TYPE.INFO);
        }

        // This check runs after the static fields were written, so a failure here still leaves the
        // new client ID, scope and callback stored. It reports code "10" rather than the "14" used
        // for the other flag.
        if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW))
        {
            General.log(TAG, "[Login] 若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_WEBVIEW_ENABLE 改為 1", General.LOG_TYPE.ERROR);
            f_csCallback.onError("10"
                    , "[" + TAG + ".Login]" + "若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_WEBVIEW_ENABLE 改為 1");
            return;
        }

        // On the first call there is no earlier session, so cookie clearing happens only when an
        // existing view is reused and ReLogin is true.
        if (m_csWebView == null)
        {
            m_csWebView = new VigorWebView(f_csContext);
        }
        else
        {
            //重新登入清除 Cookie
            if (bReLogin)
            {
                General.log(TAG, "gt 登入清除 Cookie ", General.LOG_TYPE.DEBUG);
                m_csWebView.ClearAllCookie();
            }
        }

        // A new client is built on every Login and replaces the previous one on the shared view,
        // so bOauthComplete and r_strState always belong to the latest call.
        VigorWebViewClient m_csWebViewClient = new VigorWebViewClient(m_csWebView.csWeb)
        {
            // Set once either a code or an error has been handled, which stops the same code from
            // being exchanged twice if a matching URL starts loading again.
            boolean bOauthComplete = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                // Makes the view visible each time a navigation starts, including the first load
                // of the authorize page.
                view.setVisibility(View.VISIBLE);
                General.log(TAG, "onPageStarted", General.LOG_TYPE.VERBOSE);
                General.log(TAG, "url:" + url, General.LOG_TYPE.VERBOSE);

                // The check is on page start, before the redirect page loads. All three conditions
                // must hold: a "?code=" query, no earlier completion, and this call's state text
                // anywhere in the URL.
                if (url.contains("?code=") && !bOauthComplete && url.contains(r_strState))
                {
                    // The view is detached and pointed at about:blank before the code is used.
                    // That blank load fires onPageStarted again, but its URL has neither "?code="
                    // nor "error=", so it is ignored.
                    m_csWebView.removeView();
                    m_csWebView.timerStop();
                    m_csWebView.loadUrl("about:blank");
                    Uri uri = Uri.parse(url);

                    // Uri.getQueryParameter returns the decoded value of the first "code"
                    // parameter, or null if it has no value.
                    String strCode = uri.getQueryParameter("code");

                    General.log(TAG, "成功取得授權碼", General.LOG_TYPE.DEBUG);
                    // Set before the emptiness check, so even an empty code ends the flow; the
                    // callback then gets "801001" and no token request is made.
                    bOauthComplete = true;
                    if (General.isNullOrEmpty(strCode))
                    {
                        General.log(GametowerSDK.TAG, "請求授權碼成功，但授權碼為空\n回傳網址:" + url, General.LOG_TYPE.ERROR);
                        LoggerMessage csLoggerMessage = new LoggerMessage("[" + GametowerSDK.TAG + " - Login] 請求授權碼成功，但授權碼為空\n回傳網址:" + url, null);
                        General.checkLogger(csLoggerMessage, General.LOGGER_TYPE.ERROR, "801001");
                        m_csGametowerSDKCallback.onError("801001", "請求授權碼成功，但授權碼為空\n回傳網址:" + url);
                    }
                    else
                    {
                        // From here on the web view is no longer involved; the result reaches the
                        // stored callback through getAccessToken and getUserID.
                        getAccessToken(strCode);
                    }
                }
                else if (url.contains("error="))
                {
                    m_csWebView.removeView();
                    m_csWebView.timerStop();
                    Uri uri = Uri.parse(url);
                    String strErrorMessage = uri.getQueryParameter("error");
                    General.log(TAG, "GametowerSDK 登入失敗 : " + strErrorMessage, General.LOG_TYPE.ERROR);
                    bOauthComplete = true;
                    // Unlike the code branch, this branch does not load about:blank.
                    m_csGametowerSDKCallback.onError("801002", strErrorMessage);
                    // The caller always gets "801002"; the remote error log under "201001" is sent
                    // only while a network connection is reported.
                    if (NetworkMonitor.hasNetwork()) {
                        General.log(TAG, "[GametowerSDK.Login] 登入失敗，錯誤原因:" + strErrorMessage + "\n發生狀況的網址:" + url, General.LOG_TYPE.ERROR);
                        LoggerMessage csLoggerMessage = new LoggerMessage("[" + GametowerSDK.TAG + " - Login] 登入失敗，錯誤原因:" + strErrorMessage + "\n發生狀況的網址:" + url, null);
                        General.checkLogger(csLoggerMessage, General.LOGGER_TYPE.ERROR, "201001");
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                General.log(TAG, "onPageFinished", General.LOG_TYPE.VERBOSE);
                General.log(TAG, "url:" + url, General.LOG_TYPE.VERBOSE);
                // Every finished page stops the view's timer, whether or not it was the redirect.
                m_csWebView.timerStop();
            }

            // Left empty, so resource loads trigger no logging or extra work.
            @Override
            public void onLoadResource(WebView view, String url)
            {

            }

            // Returning false lets the WebView load every URL itself, so each navigation,
            // including the redirect, passes through onPageStarted where it is inspected.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                return false;
            }

            // Logs and stops the timer only; the callback is not told, so the flow stays open
            // until the user closes the view or another navigation matches.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                General.log(TAG, "onReceivedError", General.LOG_TYPE.ERROR);
                General.log(TAG, "errorCode" + errorCode, General.LOG_TYPE.ERROR);
                General.log(TAG, "description" + description, General.LOG_TYPE.ERROR);
                General.log(TAG, "failingUrl" + failingUrl, General.LOG_TYPE.ERROR);
                m_csWebView.timerStop();
            }


            // Both branches cancel the load. They differ only in log level and in whether the
            // remote logger receives code "201002", which happens only when g_nEnvironment equals
            // 4.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                if(General.g_nEnvironment == 4) {
                    General.log(TAG, "onReceivedSslError", General.LOG_TYPE.ERROR);
                    General.log(TAG, "onReceivedSslError - SslErrorHandler = " + handler.toString(), General.LOG_TYPE.ERROR);
                    General.log(TAG, "onReceivedSslError - SslError = " + error.toString(), General.LOG_TYPE.ERROR);
                    String strMessage = "[GametowerSDK - onReceivedSslError] 發生 SSL 錯誤 - SslError: " + error + "\nSslErrorHandler:" + "+" + handler + "\nWebViewElement.java 裡的 onReceivedSslError";
                    General.checkLogger(
                            new LoggerMessage(strMessage, null),
                            General.LOGGER_TYPE.ERROR, "201002");
                    handler.cancel();
                }
                else {
                    General.log(TAG, "onReceivedSslError", General.LOG_TYPE.WARN);
                    General.log(TAG, "onReceivedSslError - SslErrorHandler = " + handler.toString(), General.LOG_TYPE.WARN);
                    General.log(TAG, "onReceivedSslError - SslError = " + error.toString(), General.LOG_TYPE.WARN);

                    handler.cancel();
                }
            }
        };
        m_csWebView.setWebViewClient(m_csWebViewClient);
        // Closing the view is reported as onCancel to the stored callback, not as an error.
        m_csWebView.setWebViewButtonListener(new WebViewElement.IWebViewButtonListener() {
            @Override
            public void onButtonClick()
            {
                m_csGametowerSDKCallback.onCancel();
            }
        });

        // The full authorize URL, including the state, is written to the debug log.
        General.log(TAG, "[Login] 載入 WebView 的 strLoadUrl = " + strUrl + "?response_type=code&client_id=" + m_strClientID + "&redirect_uri=" + strRedirectUrl + "&scope=" + m_strOauthScope + "&state=" + r_strState + "&third_party=" + strOtherlogin, General.LOG_TYPE.DEBUG);
        // Returns right after starting the load; the result comes later through the client. With
        // client "ABC", scope "user_id", state "s1" and no third-party mode, the query is
        // "?response_type=code&client_id=ABC&redirect_uri=<redirect>&scope=user_id&state=s1&third_party=".
        m_csWebView.loadUrl(strUrl + "?response_type=code" +
                "&client_id=" + m_strClientID +
                "&redirect_uri=" + strRedirectUrl +
                "&scope=" + m_strOauthScope +
                "&state=" + r_strState +
                "&third_party=" + strOtherlogin);
    }

    /**
     * 2. 透過 Oauth Code 取得廠商的 AccessToken
     * @param f_strOauthCode 用來取得廠商 AccessToken 的 Oauth Code
     */
    private static void getAccessToken(String f_strOauthCode)
    {
        Map<String, String> csPostHashMap = new LinkedHashMap<>();
        CommonResult<String> r_csGetVigorDomainResult = new CommonResult<>();
        String strUrl = "";

        // The web view client calls this only with a non-empty code, and an empty one here is
        // logged without notifying the callback.
        if (General.isNullOrEmpty(f_strOauthCode))
        {
            General.log(TAG, "[getAccessToken] OauthCode 參數為空", General.LOG_TYPE.WARN);
            return;
        }
        // Code "13" means no connection; it is checked before any domain lookup or request.
        if (!NetworkMonitor.hasNetwork())
        {
            m_csGametowerSDKCallback.onError("13", "[GametowerSDK.getAccessToken] 無網路狀態");
            return;
        }
        //取得 Vigor domain
        if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, r_csGetVigorDomainResult))
        {
            General.log(TAG, "[getAccessToken] 取得連線的 Vigor Domain 異常", General.LOG_TYPE.ERROR);
            m_csGametowerSDKCallback.onError(r_csGetVigorDomainResult.ErrorCode, "["+TAG+".getAccessToken]取得連線的 Vigor Domain 異常。額外訊息:" + r_csGetVigorDomainResult.ErrorMessage);
            return;
        }

        //決定是否使用 gametower 登入
        if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER))
        {
            String errorMessage = "若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1";
            General.log(TAG, errorMessage, General.LOG_TYPE.WARN);
            m_csGametowerSDKCallback.onError("14", "[" + TAG + ".getAccessToken]" + errorMessage);
            return;
        }

        // Two replacements: first the domain token, then "{Code}" with the percent-encoded code.
        // For example, a code "a/b+c" is inserted as "a%2Fb%2Bc".
        strUrl = General.g_strTokenUrl.replace(".{ServerDomain}", r_csGetVigorDomainResult.tResult).replace("{Code}", Uri.encode(f_strOauthCode));

        VigorHttpConnect mVigorHttpConnect;
        // Configured timeouts are used only when both are positive. If either is zero or negative,
        // both fall back to 10000; for example, 5000 and 0 give 10000 and 10000.
        if(General.g_nConnectTimeout>0 && General.g_nReadTimeout>0)
        {
            mVigorHttpConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout
                    , TAG + " - getAccessToken");
        }
        else
        {
            mVigorHttpConnect = new VigorHttpConnect(10000, 10000
                    , TAG + " - getAccessToken");
        }
        mVigorHttpConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

        // Masks the encoded code with "***" in the log line. The replace matches every copy of
        // that text in the URL.
        General.log(TAG, "[getAccessToken] strUrl = " + strUrl.replace(Uri.encode(f_strOauthCode), "***"), General.LOG_TYPE.DEBUG);

        // A GET with no extra headers and no body, since the code travels in the URL. All outcomes
        // arrive in onComplete.
        mVigorHttpConnect.Connect(strUrl, false, General.CONNECT_METHOD.GET, null, null, General.ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback() {
            @Override
            public void onComplete(final General.CancelableResult f_nResult, final int f_nStatusCode, final String f_strResultData, final String f_strErrorMessage) {

                switch(f_nResult)
                {
                    case SUCCESS:
                    {
                        // stringToJson gives null for text it cannot parse; that case is handled
                        // in the else branch below.
                        JSONObject csJsonResultData = General.stringToJson(f_strResultData);
                        if(csJsonResultData != null)
                        {
                            // optString returns "" when ResultCode is absent, and that value then
                            // goes through getResultCodeForSDK.
                            String strResultCode = csJsonResultData.optString("ResultCode");
                            // Success needs both a 2xx status and a ResultCode that
                            // getResultCodeForSDK maps to "1". For example, status 200 with a
                            // mapped code "0" goes to the failure branch.
                            if (f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode).equalsIgnoreCase("1"))
                            {
                                General.log(GametowerSDK.TAG, "[getAccessToken]取得Gametower的AccessToken成功", General.LOG_TYPE.INFO);
                                JSONObject jsonObjectResult = csJsonResultData.optJSONObject("Result");

                                // The token is read from the nested Result object, not from the
                                // top level.
                                String strAccessToken = jsonObjectResult.optString("access_token");
                                if (General.isNullOrEmpty(strAccessToken))
                                {
                                    String strMessage = "[" + GametowerSDK.TAG + " - getAccessToken] 參數錯誤，請求AccessToken成功，但AccessToken為空，GameTowerSDK.java 裡的 getAccessToken\n回傳內容:" + f_strResultData;
                                    General.log(GametowerSDK.TAG, strMessage, General.LOG_TYPE.ERROR);
                                    General.checkLogger(
                                            new LoggerMessage(strMessage, null),
                                            General.LOGGER_TYPE.ERROR, "10");
                                    m_csGametowerSDKCallback.onError("10", strMessage);
                                    return;
                                }
                                // Stored globally through General before the user ID request
                                // starts, so it is kept even if that request fails.
                                General.setGametowerAccessToken(strAccessToken);
                                // Continues the chain; onSuccess is reached only inside getUserID.
                                getUserID(strAccessToken);
                            }
                            else
                            {
                                General.log(GametowerSDK.TAG, "[getAccessToken] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                General.log(GametowerSDK.TAG, "[getAccessToken] 回傳內容 = " + f_strResultData, General.LOG_TYPE.ERROR);
                                General.log(GametowerSDK.TAG, "[getAccessToken] 錯誤訊息 = " + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                CommonResult<String> r_csMaintainResult = new CommonResult<>();
                                // getConnectFailMessage builds the code and message from the
                                // response body and status.
                                General.getConnectFailMessage("[GametowerSDK - getAccessToken]", General.g_strMaintain_gametower_Member, f_strResultData, f_nStatusCode, r_csMaintainResult);
                                General.checkLogger(
                                        new LoggerMessage(r_csMaintainResult.ErrorMessage, null),
                                        General.LOGGER_TYPE.ERROR, r_csMaintainResult.ErrorCode);
                                // When the code is "1009003", the error is still sent to the
                                // remote logger but the callback is not called, so the caller
                                // hears nothing for that code.
                                if (!r_csMaintainResult.ErrorCode.equalsIgnoreCase("1009003"))
                                {
                                    //不是報停機的時候才執行
                                    m_csGametowerSDKCallback.onError(r_csMaintainResult.ErrorCode, r_csMaintainResult.ErrorMessage);
                                }
                            }
                        }
                        // API 回傳結果可能不是 json 格式
                        else
                        {
                            // Code "11" covers a successful transport whose body is not JSON or is
                            // empty.
                            General.log(TAG, "[getAccessToken] 回傳結果並非 json 格式 或 為空", General.LOG_TYPE.ERROR);
                            String strMessage = "[" + TAG + " - getAccessToken] 回傳結果並非 json 格式 或 為空\n\nResultData:" + f_strResultData;
                            General.checkLogger(
                                    new LoggerMessage(strMessage, null),
                                    General.LOGGER_TYPE.ERROR, "11");
                            m_csGametowerSDKCallback.onError("11", strMessage);
                            return;
                        }
                    }
                    break;

                    // Transport failures are sorted by message text: a message containing
                    // "SocketTimeoutException" gives "104004", and any other message or an empty
                    // one gives "104003".
                    case ERROR:
                    {
                        General.log(GametowerSDK.TAG, "[getAccessToken] 取得Gametower的AccessToken失敗", General.LOG_TYPE.VERBOSE);
                        String strErrorMessage;
                        String strErrorID;
                        if (!General.isNullOrEmpty(f_strErrorMessage))
                        {
                            General.log(GametowerSDK.TAG, "[getAccessToken] StatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                            General.log(GametowerSDK.TAG, "[getAccessToken] ResultData = " + f_strResultData, General.LOG_TYPE.ERROR);
                            if(f_strErrorMessage.contains(("SocketTimeoutException")))
                            {
                                General.log(GametowerSDK.TAG, "[getAccessToken] 取得Gametower的AccessToken時連線發生逾時", General.LOG_TYPE.ERROR);

                                strErrorMessage = "[" + TAG + " - getAccessToken]取得Gametower的AccessToken時連線發生逾時" + "\n" +
                                        "GameTowerSDK.java 裡的 getAccessToken" + "\n" +
                                        "額外訊息:" + f_strErrorMessage;
                                strErrorID = "104004";
                                m_csGametowerSDKCallback.onError(strErrorID, strErrorMessage);
                            }
                            else
                            {
                                General.log(GametowerSDK.TAG, "[getAccessToken]取得Gametower的AccessToken時發生連線問題", General.LOG_TYPE.ERROR);

                                strErrorMessage = "[" + TAG + " - getAccessToken]取得Gametower的AccessToken時發生連線問題" + "\n" +
                                        "GameTowerSDK.java 裡的 getAccessToken" + "\n" +
                                        "額外訊息:" + f_strErrorMessage;
                                strErrorID = "104003";
                                m_csGametowerSDKCallback.onError(strErrorID, strErrorMessage);
                            }
                        }
                        else
                        {
                            General.log(GametowerSDK.TAG, "[getAccessToken]取得Gametower的AccessToken時發生連線錯誤但錯誤訊息為空", General.LOG_TYPE.ERROR);

                            strErrorMessage = "[" + TAG + " - getAccessToken]取得Gametower的AccessToken" + "時發生連線錯誤但錯誤訊息為空" + "\n" +
                                    "GameTowerSDK.java 裡的 getAccessToken" + "\n" +
                                    "額外訊息:" + f_strErrorMessage;
                            strErrorID = "104003";
                            m_csGametowerSDKCallback.onError(strErrorID, strErrorMessage);
                        }
                        // Runs after the callback for every ERROR path, using the code and message
                        // chosen above.
                        General.checkLogger(
                                new LoggerMessage(strErrorMessage, null),
                                General.LOGGER_TYPE.ERROR, strErrorID);
                    }
                    break;

                    // No CANCEL case exists in this switch, so a cancelled request lands here and
                    // reports code "0" rather than onCancel.
                    default:
                    {
                        String strErrorMessage = "";
                        General.log(GametowerSDK.TAG, "[getAccessToken] 連線回傳非預期的回傳結果\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);

                        // The stack-frame line number is added to the message only, and this path
                        // sends nothing to the remote logger.
                        strErrorMessage = "[getAccessToken] 連線還傳非預期的回傳結果\n\nResultData:" + f_strResultData + "\n\n" + "[" + TAG + "]" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "\n錯誤訊息:" + f_strErrorMessage;
                        m_csGametowerSDKCallback.onError("0", strErrorMessage);
                    }
                }
            }
        });
    }

    /**
     * 3. 透過 AccessToken 取得 UserID
     * @param f_strAccessToken gametower 的 AccessToken
     */
    public static void getUserID(final String f_strAccessToken)
    {
        String strUrl = "";
        // Request header marking the body as a form; the JSON built next is passed as the body
        // with it.
        Map<String, String> map_request = new HashMap<>();
        String strUserDataUrl = General.g_strUserDataUrl;
        JSONObject jsonpostdata = new JSONObject();
        CommonResult<String> r_csGetVigorDomainResult = new CommonResult<>();

        map_request.put("Content-Type", "application/x-www-form-urlencoded");
        // The body is built before the null check below; it is used only if the token is
        // non-empty.
        jsonpostdata = General.valuePutJson(jsonpostdata, "access_token", f_strAccessToken);
        jsonpostdata = General.valuePutJson(jsonpostdata, "fields", "user_id");

        // An empty token is only logged, and the stored callback is not notified.
        if(General.isNullOrEmpty(f_strAccessToken))
        {
            General.log(TAG, "[getUserID] AccessToken 參數為空", General.LOG_TYPE.WARN);
            return;
        }
        if (!NetworkMonitor.hasNetwork())
        {
            m_csGametowerSDKCallback.onError("13", "[getUserID] 無網路狀態");
            return;
        }
        //取得 gametower domain
        if (!General.getGTWServerDomainFromEnvironment(General.g_strEnvironment, r_csGetVigorDomainResult))
        {
            General.log(TAG, "[getUserID] 取得連線的 gametower Domain 異常", General.LOG_TYPE.ERROR);
            m_csGametowerSDKCallback.onError(r_csGetVigorDomainResult.ErrorCode, "["+TAG+".getUserID]取得連線的 gametower Domain 異常。額外訊息:" + r_csGetVigorDomainResult.ErrorMessage);
            return;
        }

        //決定是否使用 gametower 登入
        if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER))
        {
            String errorMessage = "若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1";
            General.log(TAG, "[getUserID] " + errorMessage, General.LOG_TYPE.WARN);
            m_csGametowerSDKCallback.onError("14", "[" + TAG + ".getUserID]" + errorMessage);
            return;
        }

        VigorHttpConnect mVigorHttpConnect;
        if(General.g_nConnectTimeout>0 && General.g_nReadTimeout>0)
        {
            mVigorHttpConnect = new VigorHttpConnect(General.g_nConnectTimeout
                    , General.g_nReadTimeout
                    , TAG + " - getUserID");
        }
        else
        {
            mVigorHttpConnect = new VigorHttpConnect(10000, 10000
                    , TAG + " - getUserID");
        }
        // Uses the same ".{ServerDomain}" replacement as Login, but on the user data URL template.
        strUrl = strUserDataUrl.replace(".{ServerDomain}", r_csGetVigorDomainResult.tResult);

        mVigorHttpConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

        General.log(TAG, "[getUserID] strUrl:" + strUrl, General.LOG_TYPE.INFO);

        // POST_FORM with the Content-Type header above and the token plus fields=user_id as the
        // body.
        mVigorHttpConnect.Connect(strUrl, false, General.CONNECT_METHOD.POST_FORM, map_request, jsonpostdata, General.ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback() {
            @Override
            public void onComplete(General.CancelableResult f_nResult, int f_nStatusCode, String f_strResultData, String f_strErrorMessage) {
                JSONObject csJsonResultData;
                String strErrorMessage;

                switch(f_nResult)
                {
                    case SUCCESS:
                    {
                        csJsonResultData = General.stringToJson(f_strResultData);
                        if(csJsonResultData != null) {
                            // Only the HTTP status is checked here; unlike the token response,
                            // there is no ResultCode check.
                            if (f_nStatusCode >= 200 && f_nStatusCode < 300) {
                                General.log(GametowerSDK.TAG, "[getUserID] resultdata:" + csJsonResultData, General.LOG_TYPE.INFO);
                                // user_id is read from the top level of the response, not from a
                                // nested Result object.
                                String strUserID = csJsonResultData.optString("user_id");
                                // An empty user ID sends "801005" to the callback while the remote
                                // logger records "11".
                                if (General.isNullOrEmpty(strUserID)) {
                                    String strMessage = "[" + GametowerSDK.TAG + " - getUserID] 請求UserID成功，但UserID為空\n回傳內容:" + f_strResultData;
                                    General.log(GametowerSDK.TAG, strMessage, General.LOG_TYPE.ERROR);
                                    General.checkLogger(
                                            new LoggerMessage(strMessage, null),
                                            General.LOGGER_TYPE.ERROR, "11");
                                    m_csGametowerSDKCallback.onError("801005", strMessage);
                                    return;
                                }
                                // The one success exit of the whole Login chain: the stored
                                // callback receives the user ID.
                                m_csGametowerSDKCallback.onSuccess(strUserID);
                            }
                            else {
                                General.log(GametowerSDK.TAG, "[getUserID] StatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                General.log(GametowerSDK.TAG, "[getUserID] 錯誤訊息 = " + f_strResultData, General.LOG_TYPE.ERROR);
                                String strMessage = "[" + GametowerSDK.TAG + ".getUserID] 錯誤訊息:" + f_strResultData;
                                m_csGametowerSDKCallback.onError("801006", strMessage);
                                return;
                            }
                        }
                        // API 回傳結果可能不是 json 格式
                        else
                        {
                            General.log(TAG, "[getUserID] 回傳結果並非 json 格式 或 為空", General.LOG_TYPE.ERROR);
                            // The message carries the result enum, not the body that failed to
                            // parse.
                            String strMessage = "[" + TAG + ".getUserID] 回傳結果並非 json 格式 或 為空\nresult:" + f_nResult;
                            m_csGametowerSDKCallback.onError("801006", strMessage);
                            return;
                        }
                    }
                    break;

                    // Sorted the same way as in getAccessToken: "104004" for a timeout message,
                    // "104003" otherwise, then logged remotely after the callback.
                    case ERROR:
                    {
                        General.log(GametowerSDK.TAG, "[getUserID] 取得Gametower的AccessToken失敗", General.LOG_TYPE.VERBOSE);
                        String strErrorID = "";
                        if (!General.isNullOrEmpty(f_strErrorMessage))
                        {
                            General.log(GametowerSDK.TAG, "[getUserID] StatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                            General.log(GametowerSDK.TAG, "[getUserID] ResultData = " + f_strResultData, General.LOG_TYPE.ERROR);
                            if(f_strErrorMessage.contains(("SocketTimeoutException")))
                            {
                                General.log(GametowerSDK.TAG, "[getUserID] 連線發生逾時", General.LOG_TYPE.ERROR);

                                strErrorMessage = "[" + TAG + ".getUserID] 連線發生逾時" + "\n" +
                                        "GameTowerSDK.java 裡的 getUserID" + "\n" +
                                        "額外訊息:" + f_strErrorMessage;
                                strErrorID = "104004";
                                m_csGametowerSDKCallback.onError(strErrorID, strErrorMessage);
                            }
                            else
                            {
                                General.log(GametowerSDK.TAG, "[getUserID] 發生連線問題", General.LOG_TYPE.ERROR);

                                strErrorMessage = "[" + TAG + ".getUserID] 發生連線問題" + "\n" +
                                        "GameTowerSDK.java 裡的 getUserID" + "\n" +
                                        "額外訊息:" + f_strErrorMessage;
                                strErrorID = "104003";
                                m_csGametowerSDKCallback.onError(strErrorID, strErrorMessage);
                            }
                        }
                        else
                        {
                            General.log(GametowerSDK.TAG, "[getUserID] 發生連線錯誤但錯誤訊息為空", General.LOG_TYPE.ERROR);

                            // This message names getAccessToken and the AccessToken, though it is
                            // raised by the user ID request.
                            strErrorMessage = "[" + TAG + " - getUserID]" + "取得Gametower的AccessToken " + "時發生連線錯誤但錯誤訊息為空" + "\n" +
                                    "GameTowerSDK.java 裡的 getAccessToken" + "\n" +
                                    "額外訊息:" + f_strErrorMessage;
                            strErrorID = "104003";
                            m_csGametowerSDKCallback.onError(strErrorID, strErrorMessage);
                        }
                        General.checkLogger(
                                new LoggerMessage(strErrorMessage, null),
                                General.LOGGER_TYPE.ERROR, strErrorID);
                    }
                    break;

                    // A cancelled request is passed to the caller as onCancel, the same as the
                    // close button.
                    case CANCEL:
                    {
                        m_csGametowerSDKCallback.onCancel();
                    }
                    break;

                    // Any other result reports code "0" and returns without remote logging.
                    default:
                    {
                        String strMessage = "";
                        General.log(GametowerSDK.TAG, "[getUserID] 非預期的回傳結果\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);

                        strMessage = "[" + TAG + ".getUserID] 非預期的回傳結果。\n錯誤訊息:" + f_strErrorMessage;
                        m_csGametowerSDKCallback.onError("0", "getUserID 非預期的回傳結果\n錯誤訊息:" + strMessage);
                        return;
                    }
                }
            }
        });
    }

    /**
     * 4. 取得 gametower 的登入資料
     * @param f_strAccessToken gametower 的 AccessToken
     * @param f_csCallback 回傳結果
     */
    public static void getUserLoginToken(String f_strAccessToken, General.ILoginTokenCallback f_csCallback)
    {
        String strUrl = "";
        String strUserDataUrl = General.g_strUserDataUrl;
        JSONObject jsonpostdata = new JSONObject();
        CommonResult<String> r_csGetVigorDomainResult = new CommonResult<>();

        // Same request shape as getUserID, but asking for fields=user_login_token. The result goes
        // to the caller's own callback, not the stored one.
        jsonpostdata = General.valuePutJson(jsonpostdata, "access_token", f_strAccessToken);
        jsonpostdata = General.valuePutJson(jsonpostdata, "fields", "user_login_token");
        Map<String, String> map_request = new HashMap<>();
        map_request.put("Content-Type", "application/x-www-form-urlencoded");

        // An empty token reports "10". The remote log uses the domain holder's ErrorMessage and
        // ErrorCode, which no lookup has filled at this point.
        if(General.isNullOrEmpty(f_strAccessToken))
        {
            General.log(TAG, "[getUserLoginToken] AccessToken 參數為空", General.LOG_TYPE.WARN);
            General.checkLogger(
                    new LoggerMessage("[" + TAG + " - getUserLoginToken] AccessToken 參數為空。額外訊息:" + r_csGetVigorDomainResult.ErrorMessage, null),
                    General.LOGGER_TYPE.WARN, r_csGetVigorDomainResult.ErrorCode);
            f_csCallback.onError("10", "["+TAG+" - getUserLoginToken] AccessToken 參數為空");
            return;
        }

        //決定是否使用 gametower 登入
        if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER))
        {
            String errorMessage = "若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1";
            General.log(TAG, "[getUserLoginToken] " + errorMessage, General.LOG_TYPE.ERROR);
            General.checkLogger(
                    new LoggerMessage("[" + TAG + " - getUserLoginToken] " + errorMessage, null),
                    General.LOGGER_TYPE.WARN, r_csGetVigorDomainResult.ErrorCode);
            f_csCallback.onError("14", "["+TAG+" - getUserLoginToken]" + errorMessage);
            return;
        }

        if (!NetworkMonitor.hasNetwork())
        {
            f_csCallback.onError("13", "[" + TAG + ".getUserLoginToken] 無網路狀態");
            return;
        }
        //取得 gametower domain
        if (!General.getGTWServerDomainFromEnvironment(General.g_strEnvironment, r_csGetVigorDomainResult))
        {
            General.log(TAG, "[getUserLoginToken] 取得連線的 gametower Domain 異常", General.LOG_TYPE.ERROR);
            General.checkLogger(
                    new LoggerMessage("[" + TAG + " - getUserLoginToken] 取得連線的 gametower Domain 異常。額外訊息:" + r_csGetVigorDomainResult.ErrorMessage, null),
                    General.LOGGER_TYPE.ERROR, r_csGetVigorDomainResult.ErrorCode);
            f_csCallback.onError(r_csGetVigorDomainResult.ErrorCode, "[" + TAG + " - getUserLoginToken] 取得連線的 Domain 異常。額外訊息:" + r_csGetVigorDomainResult.ErrorMessage);
            return;
        }


        VigorHttpConnect mVigorHttpConnect;
        if(General.g_nConnectTimeout>0 && General.g_nReadTimeout>0)
        {
            mVigorHttpConnect = new VigorHttpConnect(General.g_nConnectTimeout
                    , General.g_nReadTimeout
                    , TAG + " - getUserLoginToken");
        }
        else
        {
            mVigorHttpConnect = new VigorHttpConnect(10000, 10000
                    , TAG + " - getUserLoginToken");
        }

        strUrl = strUserDataUrl.replace(".{ServerDomain}", r_csGetVigorDomainResult.tResult);

        mVigorHttpConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
        General.log(TAG, "[getUserLoginToken] strUrl:" + strUrl, General.LOG_TYPE.INFO);
        mVigorHttpConnect.Connect(strUrl, false, General.CONNECT_METHOD.POST_FORM, map_request, jsonpostdata, General.ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback()
        {
            @Override
            public void onComplete(General.CancelableResult f_nResult, int f_nStatusCode, String f_strResultData, String f_strErrorMessage)
            {
                JSONObject csJsonResultData;

                switch(f_nResult)
                {
                    case SUCCESS:
                    {
                        // The status is checked before parsing. Any non-2xx result reports "11"
                        // whatever the body contains.
                        if (f_nStatusCode >= 200 && f_nStatusCode < 300)
                        {
                            csJsonResultData = General.stringToJson(f_strResultData);
                            if(csJsonResultData != null)
                            {
                                // Read from the top level. An empty or missing value reports
                                // "801005" without the body, while the remote log includes it.
                                String strLoginCode = csJsonResultData.optString("user_login_token");
                                if (General.isNullOrEmpty(strLoginCode)) {
                                    String strMessage = "[" + GametowerSDK.TAG + " - getUserLoginToken] " + "請求UserLoginToken成功，但LoginToken為空\n回傳內容:" + f_strResultData;
                                    General.checkLogger(
                                            new LoggerMessage(strMessage, null),
                                            General.LOGGER_TYPE.ERROR, "801005");
                                    f_csCallback.onError("801005", "["+TAG+".getUserLoginToken] " + "請求UserLoginToken成功，但LoginToken為空");
                                    return;
                                } else {
                                    f_csCallback.onSuccess(strLoginCode);
                                }
                            }
                            // API 回傳結果可能不是 json 格式
                            else
                            {
                                General.log(TAG, "[getUserLoginToken] 回傳結果並非 json 格式 或 為空", General.LOG_TYPE.ERROR);
                                String strMessage = "[" + TAG + " - getUserLoginToken] 回傳結果並非 json 格式 或 為空\n\nResultData:" + f_strResultData;
                                General.checkLogger(
                                        new LoggerMessage(strMessage, null),
                                        General.LOGGER_TYPE.ERROR, "801006");
                                f_csCallback.onError("801006", strMessage);
                                return;
                            }
                        }
                        else
                        {
                            General.log(GametowerSDK.TAG, "[getUserLoginToken] StatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                            General.log(GametowerSDK.TAG, "[getUserLoginToken] 錯誤訊息 = " + f_strResultData, General.LOG_TYPE.ERROR);
                            String strMessage = "[" + TAG + " - getUserLoginToken] 錯誤訊息:" + f_strResultData;
                            General.checkLogger(
                                    new LoggerMessage(strMessage, null),
                                    General.LOGGER_TYPE.ERROR, "11");
                            f_csCallback.onError("11", strMessage);
                            return;
                        }
                    }
                    break;
                    // Every transport failure reports "801006"; unlike the other methods, timeouts
                    // get no separate code.
                    case ERROR:
                    {
                        if(!General.isNullOrEmpty(f_strErrorMessage))
                        {
                            General.log(TAG, "[getUserLoginToken] 錯誤訊息 = " + f_strErrorMessage, General.LOG_TYPE.ERROR);
                            String strMessage = "[" + TAG + " - getUserLoginToken] 錯誤訊息:" + f_strErrorMessage;
                            General.checkLogger(
                                    new LoggerMessage(strMessage, null),
                                    General.LOGGER_TYPE.ERROR, "801006");
                            f_csCallback.onError("801006", strMessage);
                        }
                        else
                        {
                            General.log(TAG, "[getUserLoginToken]" + "發生錯誤，但錯誤回傳為空", General.LOG_TYPE.ERROR);
                            General.checkLogger(
                                    new LoggerMessage("[" + TAG + " - getUserLoginToken] " + "發生錯誤，但錯誤回傳為空", null),
                                    General.LOGGER_TYPE.ERROR, "801006");
                            f_csCallback.onError("801006", "[" + TAG + " - getUserLoginToken] " + "發生錯誤，但錯誤回傳為空");
                        }
                    }
                    break;
                    // CANCEL has no case here either, so it reports code "0" through onError.
                    default:
                    {
                        General.log(TAG, "[getUserLoginToken] 非預期的回傳結果\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                        String strMessage = "[" + TAG + " - getUserLoginToken] " + "非預期的回傳結果\n錯誤訊息:" + f_strErrorMessage;
                        General.checkLogger(
                                new LoggerMessage(strMessage, null),
                                General.LOGGER_TYPE.ERROR, "0");
                        f_csCallback.onError("0", strMessage);
                    }
                }
            }
        });
    }

    /**
     * 以訪客登入註冊用戶之後，取得 loginCode
     * @param f_strDeviceID 用戶裝置ID，應為 UUID
     * @param f_csCallback 回傳結果
     */
    public static void GuestLogin(String f_strDeviceID, General.ILoginTokenCallback f_csCallback)
    {
        // Returns a login code for a device ID. The body contains the product ID and the device
        // ID, and the callback gets the server's loginCode.
        General.log(TAG, "[GametowerSDK - GuestLogin]", General.LOG_TYPE.INFO);
        String strUrl = "";
        Map<String, String> csPostHashMap = new LinkedHashMap<>();
        String strUserDataUrl = "";

        CommonResult<String> r_csGetVigorDomainResult = new CommonResult<>();
        strUserDataUrl = General.g_strGT_GuestLogin_Url;
        JSONObject csJsonPostData = new JSONObject();
        // A null callback means nothing can be reported, so the call is only logged.
        if (f_csCallback == null)
        {
            General.log(TAG, "[GuestLogin] callback 為空", General.LOG_TYPE.WARN);
            return;
        }
        // The network is checked before the device ID, so offline calls report "13" even for an
        // invalid ID.
        if (!NetworkMonitor.hasNetwork())
        {
            f_csCallback.onError("13", "[GametowerSDK - GuestLogin] 無網路狀態。");
            return;
        }
        if (General.isNullOrEmpty(f_strDeviceID))
        {
            General.log(TAG, "[GuestLogin] DeviceID 為空。", General.LOG_TYPE.WARN);
            f_csCallback.onError("10", "[GametowerSDK - GuestLogin] DeviceID 為空。");
            return;
        }
        // The ID must be non-empty and pass General.isUUID; both failures report "10".
        if (!General.isUUID(f_strDeviceID))
        {
            General.log(TAG, "[GuestLogin] DeviceID 非 UUID 格式。", General.LOG_TYPE.WARN);
            f_csCallback.onError("10", "[GametowerSDK - GuestLogin] DeviceID 非 UUID 格式。");
            return;
        }

        //取得 Vigor domain
        if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, r_csGetVigorDomainResult))
        {
            General.log(TAG, "[GuestLogin] 取得連線的 Vigor Domain 異常", General.LOG_TYPE.WARN);
            General.checkLogger(
                    new LoggerMessage("[" + TAG + " - GuestLogin] 取得連線的 Vigor Domain 異常。額外訊息:" + r_csGetVigorDomainResult.ErrorMessage, null),
                            General.LOGGER_TYPE.ERROR, r_csGetVigorDomainResult.ErrorCode);
            f_csCallback.onError(r_csGetVigorDomainResult.ErrorCode, "[" + TAG + " - GuestLogin] 取得連線的 Vigor Domain 異常\n額外訊息:" + r_csGetVigorDomainResult.ErrorMessage);
            return;
        }

        //決定是否使用 gametower 登入
        if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER))
        {
            String errorMessage = "若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1";
            General.log(TAG, "[GuestLogin] " + errorMessage, General.LOG_TYPE.ERROR);
            f_csCallback.onError("14", "["+TAG+" - GuestLogin]"+errorMessage);
            return;
        }

        // The template comes from g_strGT_GuestLogin_Url and follows the same ".{ServerDomain}"
        // rule as the other URLs.
        strUrl = strUserDataUrl.replace(".{ServerDomain}", r_csGetVigorDomainResult.tResult);

        VigorHttpConnect mVigorHttpConnect;
        if(General.g_nConnectTimeout>0 && General.g_nReadTimeout>0)
        {
            mVigorHttpConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout
                    , TAG + " - GuestLogin");
        }
        else
        {
            mVigorHttpConnect = new VigorHttpConnect(10000, 10000
                    , TAG + " - GuestLogin");
        }
        mVigorHttpConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

        // ProductID comes from the global g_strGameProductID, so it must be set before this call.
        csJsonPostData = General.valuePutJson(csJsonPostData, "ProductID", General.g_strGameProductID);
        csJsonPostData = General.valuePutJson(csJsonPostData, "DeviceID", f_strDeviceID);

        General.log(TAG, "[GuestLogin] strUrl = " + strUrl, General.LOG_TYPE.INFO);
        General.log(TAG, "[GuestLogin] costrPostData = " + csJsonPostData, General.LOG_TYPE.INFO);

        // POST_JSON with no extra headers. The body is the two-field JSON built above.
        mVigorHttpConnect.Connect(strUrl, false, General.CONNECT_METHOD.POST_JSON, null, csJsonPostData, General.ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback() {

            @Override
            public void onComplete(General.CancelableResult f_nResult, int f_nStatusCode, String f_strResultData, String f_strErrorMessage) {
                switch(f_nResult) {
                    case SUCCESS:
                    {
                        JSONObject csJsonObject = General.stringToJson(f_strResultData);
                        if(csJsonObject != null)
                        {
                            String strResultCode = csJsonObject.optString("ResultCode");
                            // Requires a 2xx status and a ResultCode mapped to "1", as in
                            // getAccessToken; loginCode is read from the nested Result object.
                            if (f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode).equalsIgnoreCase("1")) {
                                JSONObject jsonObjectResult = csJsonObject.optJSONObject("Result");
                                String strLoginCode = jsonObjectResult.optString("loginCode");
                                // An empty login code sends "10" to the callback while the remote
                                // logger records "801005" with the full body.
                                if (General.isNullOrEmpty(strLoginCode)) {
                                    General.log(TAG, "[GuestLogin] 取得的 LoginCode 為空", General.LOG_TYPE.ERROR);
                                    String strMessage = "[" + TAG + " - GuestLogin] 呼叫成功，但取得的 LoginCode 為空\n回傳內容:" + f_strResultData;
                                    General.checkLogger(
                                            new LoggerMessage(strMessage, null),
                                                    General.LOGGER_TYPE.ERROR, "801005");
                                    f_csCallback.onError("10", "[GametowerSDK.GuestLogin] 取得的 LoginCode 為空");
                                    return;
                                } else {
                                    f_csCallback.onSuccess(jsonObjectResult.optString("loginCode"));
                                }
                            } else {
                                General.log(TAG,"[GuestLogin] StatusCode = "+f_nStatusCode, General.LOG_TYPE.ERROR);
                                General.log(TAG,"[GuestLogin] 回傳內容 = "+f_strResultData, General.LOG_TYPE.ERROR);
                                General.log(TAG,"[GuestLogin] 錯誤訊息 = "+f_strErrorMessage, General.LOG_TYPE.ERROR);

                                CommonResult<String> r_csMaintainResult = new CommonResult<>();
                                General.getConnectFailMessage("[GametowerSDK - GuestLogin]", General.g_strMaintain_gametower_Member, f_strResultData, f_nStatusCode, r_csMaintainResult);
                                General.checkLogger(
                                        new LoggerMessage(r_csMaintainResult.ErrorMessage, null),
                                        General.LOGGER_TYPE.ERROR, r_csMaintainResult.ErrorCode);

                                // As in getAccessToken, code "1009003" is logged remotely but
                                // never reaches the callback.
                                if (!r_csMaintainResult.ErrorCode.equalsIgnoreCase("1009003"))
                                {
                                    f_csCallback.onError(r_csMaintainResult.ErrorCode, r_csMaintainResult.ErrorMessage);
                                }

                                return;
                            }
                        }
                        else
                        {
                            // API 回傳結果可能不是 json 格式
                            General.log(TAG, "[GuestLogin] 回傳結果並非 json 格式 或 為空", General.LOG_TYPE.ERROR);
                            // The message carries the result enum, not the body text.
                            String strMessage = "[GametowerSDK.GuestLogin] 回傳結果並非 json 格式 或 為空\nresult:" + f_nResult;
                            General.checkLogger(
                                    new LoggerMessage(strMessage, null),
                                            General.LOGGER_TYPE.ERROR, "11");
                            f_csCallback.onError("11", strMessage);
                            return;
                        }
                    }
                    break;

                    case ERROR:
                    {
                        General.log(GametowerSDK.TAG,"[GuestLogin] 連線異常", General.LOG_TYPE.ERROR);
                        General.log(GametowerSDK.TAG,"[GuestLogin] strResultData = "+f_strResultData, General.LOG_TYPE.ERROR);
                        General.log(GametowerSDK.TAG,"[GuestLogin] f_strErrorMessage = "+f_strErrorMessage, General.LOG_TYPE.ERROR);
                        String errorCode;
                        String strMessage;

                        // A message containing "SocketTimeoutException" gives "104004"; any other
                        // message or an empty one gives "104003".
                        if(!General.isNullOrEmpty(f_strErrorMessage)) {
                            if (f_strErrorMessage.contains("SocketTimeoutException")) {
                                strMessage = "[GametowerSDK - GuestLogin] 進行 Gametower GuestLogin 時發生連線逾時\n額外訊息:" + f_strErrorMessage;
                                errorCode = "104004";
                            } else {
                                strMessage = "[GametowerSDK - GuestLogin] 進行 Gametower GuestLogin 時發生連線問題\n額外訊息:" + f_strErrorMessage;
                                errorCode = "104003";
                            }
                        } else {
                            strMessage = "[GametowerSDK - GuestLogin] 進行 Gametower GuestLogin 時發生連線錯誤但訊息為空。\n額外訊息:" + f_strErrorMessage;
                            errorCode = "104003";
                        }
                        // Here the remote log is written before the callback, the reverse of the
                        // order in the two methods above.
                        General.checkLogger(
                                new LoggerMessage(strMessage, null),
                                        General.LOGGER_TYPE.ERROR, errorCode);
                        f_csCallback.onError(errorCode, strMessage);
                    }
                    break;

                    // Any other result, CANCEL included, reports code "0" with no remote logging.
                    default:
                    {
                        General.log(TAG, "[GuestLogin] 非預期的回傳結果\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                        String strMessage = "[GametowerSDK.GuestLogin] 非預期的回傳結果\n額外訊息:" + f_strErrorMessage;
                        f_csCallback.onError("0", strMessage);
                    }
                }
            }
        });
    }

    /**
     * Receiver for the Login chain. onSuccess gets the user ID from getUserID, onCancel comes from
     * the close button or a cancelled user ID request, and onError gets a code and message from
     * any step.
     */
    public interface IGametowerSDKCallback
    {
        void onSuccess(String f_strUserID);
        void onCancel();
        void onError(String f_strErrorCode, String f_strMessage);
    }
}
