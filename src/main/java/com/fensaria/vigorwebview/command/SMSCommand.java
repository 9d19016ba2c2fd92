/*
 * Sends an SMS purchase request built from a URI and reports the outcome two ways. The page in the
 * web view is told when a network is available, and the SMS pay listener held in Payment is told
 * every time. The number and message come from the URI and the order id from shared data.
 * PurchaseEvent.sendSMS answers through one of three callbacks.
 */
package com.fensaria.vigorwebview.command;

import android.net.Uri;

import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.General;
import com.fensaria.vigor.NetworkMonitor;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorwebview.PurchaseEvent;

public class SMSCommand implements Command {
    private final String TAG = "SMSCommand";

    public SMSCommand() {

    }

    public void execute(Uri urlData) {

        PurchaseEvent purchase = new PurchaseEvent();

        // Splitting at ':' or '?' takes the part between scheme and query, e.g. sms:12345?body=hi
        // yields 12345.
        String number = urlData.toString().split("[:?]")[1];
        // Keeps only the text between the first and second '=' of the query, so body=hi yields hi.
        String msg = urlData.getQuery().split("=")[1];

        CommonResult SDKOrderID = new CommonResult();
        // Fills SDKOrderID.tResult with the value shared under this key.
        VigorInternal.getInstance().getShareData("SMS_SDKOrderID", SDKOrderID);

        purchase.sendSMS(number, msg, SDKOrderID.tResult.toString(), new Payment.OnSendSMSListener() {
            @Override
            public void onSuccess(String SDKOrderID) {
                General.log(TAG, "[execute] 簡訊發送成功", General.LOG_TYPE.INFO);
                // Page notification depends on connectivity, while the Payment listener below is
                // always called.
                if (NetworkMonitor.hasNetwork()) {
                    VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseSuccess('SMS')");
                }

                Payment.m_csSMSPayListener.onSuccess(SDKOrderID);
            }

            @Override
            public void onFail(String SDKOrderID, String errorCode, String errorMsg) {
                General.log(TAG, "[execute] 簡訊發送失敗。錯誤代碼:" + errorCode + "\n" + "錯誤訊息:" + errorMsg, General.LOG_TYPE.ERROR);
                // Same pattern as success: the page only learns of the failure when online.
                if (NetworkMonitor.hasNetwork()) {
                    VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseFail()");
                }

                Payment.m_csSMSPayListener.onFail(SDKOrderID, errorCode, errorMsg);
            }

            @Override
            public void onCancel(String SDKOrderID) {
                General.log(TAG, "[execute] 簡訊發送取消", General.LOG_TYPE.ERROR);
                if (NetworkMonitor.hasNetwork()) {
                    VigorInternal.getInstance().getWebView().loadUrl("javascript:InAppPurchaseCancel()");
                }

                Payment.m_csSMSPayListener.onCancel(SDKOrderID);
            }
        });
    }
}
