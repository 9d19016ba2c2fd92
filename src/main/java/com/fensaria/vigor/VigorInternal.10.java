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
package com.fensaria.vigor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.fensaria.vigor.facebookhelper.FacebookHelper;
import com.fensaria.vigor.gtwpayment.GTW_Payment;
import com.fensaria.vigor.linehelper.LineHelper;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorwebview.PurchaseEvent;
import com.fensaria.vigorwebview.VigorWebView;
import java.util.HashMap;
import java.util.Map;

public class VigorInternal
{
    /**
     * Gate for onResume: while false, resuming does no device last-use update and no
     * background-setting refresh.
     */
    boolean m_bInitialized;
    /**
     * Rebuilt in the storage-permission branch with true or false according to the grant, before
     * CheckDeviceID runs.
     */
    private DeviceUniqueID m_csDeviceUniqueID = null;
    /**
     * May still be null; onActivityResult and onDestroy check it along with whether the Facebook
     * element is usable.
     */
    private FacebookHelper m_csFacebookHelper = null;
    private LineHelper m_csLineHelper = null;
    /**
     * Of the two payment objects, onActivityResult and onDestroy call only the one that matches
     * the vendor ordinal.
     */
    public VigorWebView m_csVigorWebView = null;
    public Payment m_csSDK_Payment = null;
    public GTW_Payment m_csGTW_Payment = null;
    /**
     * Set when the account-permission branch finds no Google account; that branch leaves the
     * payment stage marked successful and records the problem only here.
     */
    public boolean IsErrorByNoGoogleAccount = false;
    /**
     * The account-permission branch rewrites the message to put an explanation first, embedding
     * the earlier code and message, so the code itself is never changed there.
     */
    public String PaymentInitError_ErrorCode = "";
    public String PaymentInitError_ErrorMessage = "";
    /**
     * Saved scanner request (activity, prompt, callback) that the camera-permission grant passes
     * back to OpenQRCodeScanner unchanged; onActivityResult also reports the scan result to
     * objQRCodeSannerResult.
     */
    public Activity objQRCodeSannerActivity = null;
    public String strQRCodeSannerMessage = null;
    public General.IQRCodeScannerCallback objQRCodeSannerResult = null;

    /**
     * Initialization stages that are reported to checkInitialize; each pairs a numeric value with
     * a display name, and the values 0 to 2 follow declaration order.
     */
    public enum VIGORINITIALIZE
    {
        WEBVIEW(0, "WebView"),
        PAYMENT(1, "Payment"),
        DEVICEUNIQUE(2, "Device");

        private int nValue;
        private String strName;

        private VIGORINITIALIZE(int value, String name)
        {
            nValue = value;
            strName = name;
        }

        public int getValue()
        {
            return nValue;
        }

        public String getName()
        {
            return strName;
        }
    }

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
                    event.sendSMS(SMSuniqId, address, message, new Payment.OnSendSMSListener()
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
                                    CommonResult<Object> obResult = new CommonResult<Object>();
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

                    // Only VIGOR stops here with 301004 when the order ID is missing. Otherwise
                    // the order ID is read, the page's InAppPurchaseFail() runs, and the purchase
                    // is failed with code 24.
                    if (!getShareData("SMS_SDKOrderID", obResult))
                    {
                        if (General.g_ePurchasePlatForm == General.VENDER.VIGOR)
                        {
                            Payment.m_csSMSPayListener.onFail("", "301004", "玩家未授予(PERMISSION_SEND_SMS)權限，讀取 ShareDta 裡面的 SMS_SDKOrderID 為空");
                            return;
                        }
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
                    // The vendor's ordinal picks the payment object: 0 goes to m_csSDK_Payment, 1
                    // to m_csGTW_Payment, and any other value only logs a warning. Reordering
                    // VENDER's constants therefore changes the routing here and in onDestroy.
                    switch (General.g_ePurchasePlatForm.ordinal())
                    {
                        case 0: // first VENDER constant: SDK payment
                            if (m_csSDK_Payment != null)
                            {
                                m_csSDK_Payment.onActivityResult(requestCode, resultCode, data);
                            }
                            break;
                        case 1: // second VENDER constant: GTW payment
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
     * ordinal rule, then removes the WebView. Each step runs only when its element is usable and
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
            switch (General.g_ePurchasePlatForm.ordinal())
            {
                case 0: // first VENDER constant: SDK payment
                    if (m_csSDK_Payment != null)
                    {
                        m_csSDK_Payment.onDestroy();
                    }
                    break;
                case 1: // second VENDER constant: GTW payment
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
            CommonResult<String> loginTime = new CommonResult<String>();
            // The result object passed here is not kept, so this call's outcome is never checked.
            DeviceLastUseTime(new CommonResult<String>());

            Map<String, Boolean> m_cobFlag = new HashMap<String, Boolean>();
            m_cobFlag.put("NoNetworkandMatainToGetSetting", false);
            m_cobFlag.put("ConnectServiceErrorToGetSetting", false);
            // loginTime carries any failure out of initializeBackgroundSetting; its ErrorMessage
            // and ErrorCode are what is sent to checkLogger.
            if (!initializeBackgroundSetting(General.g_strProductID, "1.0.11", loginTime, m_cobFlag))
            {
                General.checkLogger(new LoggerMessage("喚醒時，確認 Vigor 後台參數時發生異常。錯誤訊息:" + loginTime.ErrorMessage, null), General.LOGGER_TYPE.ERROR, loginTime.ErrorCode);
            }
        }
    }

}
