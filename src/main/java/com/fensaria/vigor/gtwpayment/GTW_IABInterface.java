/*
 * Wraps an IabHelper to give the SDK's payment layer Google Play in-app billing: setup, purchase,
 * consumption, re-sending of unconsumed purchases, and mapping of billing response codes to SDK
 * error strings. The constructor checks its arguments and starts asynchronous setup. The
 * m_bInitialized flag is set only when setup succeeds, and every public operation tests it before
 * touching the helper. gethistory fills the shared cocsHistory list, and its callback then drives
 * ForceConsumeIAB and ReSendPurchase. purchase launches a flow whose result arrives only after the
 * host forwards activity results through onActivityResult, and getErrorCode supplies the codes
 * used in the error callbacks.
 */
package com.fensaria.vigor.gtwpayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.fensaria.vigor.General;
import com.fensaria.vigor.General.LOG_TYPE;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.inappbilling.IabException;
import com.fensaria.vigor.inappbilling.IabHelper;
import com.fensaria.vigor.inappbilling.IabResult;
import com.fensaria.vigor.inappbilling.Purchase;
import com.fensaria.vigor.payment.Payment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GTW_IABInterface {

    //###########################################################
    //  Fields
    //###########################################################
    private String strTAG = "GTW_IABInterface ";

    /**
     * Stored only when the constructor accepts all three arguments; purchase casts it to Activity,
     * so it must be an Activity for a purchase flow to start.
     */
    private Context csContext = null;

    // IAB
    private String strBase64PublicKey = null;
    /**
     * Stays null whenever the constructor rejects an argument; getErrorCode tests this field
     * rather than m_bInitialized.
     */
    private IabHelper csIABHelper = null;
    /**
     * Replaced with a fresh list on each gethistory call, then swapped for the helper's result
     * list; the ForceConsumeIAB and ReSendPurchase callbacks read the field when they run, not a
     * copy.
     */
    private ArrayList<Purchase> cocsHistory = null;

    /**
     * Passed as the order ID in ReSendPurchase's error callbacks; no code in this class assigns
     * it.
     */
    String f_strSDKOrderID;
    /**
     * Set to each record in turn by the automatic resend loop, so after the loop it holds the last
     * purchase in the history.
     */
    Purchase f_csRecord;

    JSONObject        coPurchaseData      = null;
    JSONArray         coPurchaseDataArray = null;

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = null;

    //錯誤資訊
    LoggerMessage csErrorMessage = null;

    // GTW_IABInterface 元件是否被初始化
    boolean m_bInitialized = false;

    //###########################################################
    //  Construction
    //###########################################################
    public GTW_IABInterface(Context csContext, String strBase64PublicKey, final Payment.OnPaymentInitialListener f_csListener) {
        // 沒有監聽器事件
        if (f_csListener == null) {
            // With no listener there is nowhere to report the failure, so it goes to the global
            // payment ErrorCallback; no helper is built, so every later call is refused as
            // uninitialised.
            General.log(strTAG, "GTW_IABInterface 的監聽事件為 null", LOG_TYPE.WARN);
            General.checkLogger(
                    new LoggerMessage("[GTW_IABInterface(建構式)] 的監聽事件為 null", null),
                    General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT,
                    "10", "[GTW_IABInterface(建構式)] 的監聽事件為 null");
        }
        else if(csContext == null) {
            General.log(strTAG, "GTW_IABInterface 傳入的 Context 為 null", LOG_TYPE.WARN);
            General.checkLogger(
                    new LoggerMessage("[GTW_IABInterface(建構式)] 傳入的 Context 為 null", null),
                    General.LOGGER_TYPE.WARN, "10");
            // Context is checked before the key, so when both are null only the Context error
            // reaches the listener.
            f_csListener.onError("10", "[GTW_IABInterface(建構式)] 傳入的 Context 為 null");
        } else if (strBase64PublicKey == null) {
            General.log(strTAG, "GTW_IABInterface 傳入的 Base64PublicKey 為 null", LOG_TYPE.WARN);
            General.checkLogger(
                    new LoggerMessage("[GTW_IABInterface(建構式)] 傳入的 Base64PublicKey 為 null", null),
                    General.LOGGER_TYPE.WARN, "10");
            f_csListener.onError("10", "[GTW_IABInterface(建構式)] 傳入的 Base64PublicKey 為 null");
        } else {
            // 存起來
            this.csContext = csContext;
            this.strBase64PublicKey = strBase64PublicKey;

            // 建立 csIABHelper
            csIABHelper = new IabHelper(this.csContext, this.strBase64PublicKey);

            // 開啟設定
            csIABHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                // Setup finishes asynchronously, so the constructor returns before m_bInitialized
                // can be true; calls made in that window are refused with code 15.
                @Override
                public void onIabSetupFinished(IabResult result) {
                    General.log(strTAG, "IAB 初始化設定結束.", LOG_TYPE.INFO);

                    // 有錯誤
                    if (!result.isSuccess()) {
                        String strError = "[GTW_IABInterface(建構式)] csIABHelper 啟動失敗 - Problem setting up in-app billing: " + result;
                        General.checkLogger(
                                new LoggerMessage(strError, null),
                                General.LOGGER_TYPE.ERROR, getErrorCode(String.valueOf(result.getResponse())));
                        // The helper exists on this path, so the response is mapped; for example a
                        // response of 3 becomes "302003". m_bInitialized stays false, so the
                        // component stays unusable.
                        f_csListener.onError(getErrorCode(String.valueOf(result.getResponse())), result.getMessage());
                        return;
                    }

                    // 元件初始化成功
                    m_bInitialized = true;

                    // 初始化成功
                    f_csListener.onSuccess();
                }
            });
        }
    }

    //###########################################################
    //  Methods
    //###########################################################
    /**
     *  消耗 IAB 品項
     */
    public void ConsumeIAB(final Purchase thePurchase, IabHelper.OnConsumeFinishedListener f_csFinishedListener) {
        // 沒有被初始化
        if (!m_bInitialized) {
            // The checks run in order: initialisation (code 15), then listener, then purchase
            // (code 10). All go to the global ErrorCallback because the only listener here is for
            // the consume result.
            General.log(strTAG, "[ConsumeIAB] 元件未被初始化", LOG_TYPE.ERROR);
            General.checkLogger(
                    new LoggerMessage("[GTW_IABInterface - ConsumeIAB] 元件未被初始化", null),
                    General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT,
                    "15", "[GTW_IABInterface - ConsumeIAB] 元件未被初始化");
        } else if(f_csFinishedListener == null){
            General.log(strTAG, "[ConsumeIAB] 監聽事件為空", LOG_TYPE.ERROR);
            General.checkLogger(
                    new LoggerMessage("[GTW_IABInterface - ConsumeIAB] 監聽事件為空", null),
                    General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT,
                    "10", "[GTW_IABInterface - ConsumeIAB] 監聽事件為空");
        } else if (thePurchase == null){
            General.log(strTAG, "[ConsumeIAB] GooglePlay 交易訂單為 null", LOG_TYPE.ERROR);
            General.checkLogger(
                    new LoggerMessage("[GTW_IABInterface - ConsumeIAB] GooglePlay 交易訂單為 null", null),
                    General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT,
                    "10", "[GTW_IABInterface.ConsumeIAB] GooglePlay 交易訂單為 null");
        } else {
            // The call is asynchronous. The outcome reaches f_csFinishedListener, not the
            // caller of ConsumeIAB.
            csIABHelper.consumeAsync(thePurchase, f_csFinishedListener);
        }
    }

    /**
     * 強制消耗 IAB 品項。
     */
    @Deprecated
    public void ForceConsumeIAB(final IabHelper.OnConsumeFinishedListener f_csFinishedListener) {
        // 沒有被初始化
        if(!m_bInitialized) {
            General.checkLogger(
                    new LoggerMessage("GTW_IABInterface - ForceConsumeIAB 元件未被初始化", null),
                    General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT,
                    "15", "GTW_IABInterface - ForceConsumeIAB 元件未被初始化");
        }
        // 沒有監聽事件
        else if (f_csFinishedListener == null) {
            General.checkLogger(
                    new LoggerMessage("GTW_IABInterface - ForceConsumeIAB 監聽事件為空", null),
                    General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT,
                    "10", "GTW_IABInterface - ForceConsumeIAB 監聽事件為空");
        } else {
            // Environment value 4 blocks forced consumption entirely and shows an alert; no
            // history query is made.
            if (General.g_nEnvironment == 4) {
                General.showAlert("SDK錯誤", "不可使用強制消耗");
            } else {
                // The history query is asynchronous; consumption starts only inside onSuccess,
                // after gethistory has stored the result list in cocsHistory.
                gethistory(new getPurchaseHistoryListener() {
                    public void onSuccess() {
                        General.log("GTW_IABInterface", "強制消耗 - 取得消耗品項", LOG_TYPE.DEBUG);

                        // Each owned purchase gets its own ConsumeIAB call with the same listener,
                        // so that listener fires once per purchase; an empty history consumes
                        // nothing and calls it zero times.
                        for (int i = 0; i < cocsHistory.size(); i++) {
                            ConsumeIAB(cocsHistory.get(i), f_csFinishedListener);
                        }
                    }

                    // A failed history query is only logged; the caller's consume listener is
                    // never called in that case.
                    public void onError(String strErrorCode, String strErrorMEssage) {
                        General.log("GTW_IABInterface", "強制消耗 - 沒有可消耗品項", LOG_TYPE.DEBUG);
                    }
                });
            }
        }
    }

    /**
     * 重新發送交易資料給 Service
     */
    protected void ReSendPurchase(final IabHelper.OnConsumeFinishedListener f_csFinishedListener) {
        // 沒有被初始化
        if (!m_bInitialized) {
            // Same gate as ConsumeIAB: uninitialised gives code 15 and a null listener code 10,
            // both through the global ErrorCallback.
            General.log(strTAG, "[ReSendPurchase] 元件未被初始化", LOG_TYPE.ERROR);
            General.checkLogger(
                    new LoggerMessage("[GTW_IABInterface - ReSendPurchase] 元件未被初始化", null),
                    General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT,
                    "15", "[GTW_IABInterface - ReSendPurchase] 元件未被初始化");
        } else if(f_csFinishedListener == null){
            General.log(strTAG, "[ReSendPurchase] 監聽事件為空", LOG_TYPE.ERROR);
            General.checkLogger(
                    new LoggerMessage("[GTW_IABInterface - ReSendPurchase] 監聽事件為空", null),
                    General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT,
                    "10", "[GTW_IABInterface - ReSendPurchase] 監聽事件為空");
        } else {
            // 執行重送
            gethistory(new getPurchaseHistoryListener() {
                // Runs after gethistory has replaced cocsHistory with the helper's result list, so
                // the field read here is that list.
                public void onSuccess() {
                    // 取得 GooglePaly 未消耗的歷史交易資料(cocsHistory)時，欄位為空
                    if (cocsHistory == null) {
                        // Logged only; no payment listener is told, and nothing is resent.
                        General.log(strTAG, "[ReSendPurchase] 取得 GooglePaly 未消耗的歷史交易資料(cocsHistory)時，欄位為空", LOG_TYPE.ERROR);
                        General.checkLogger(
                                new LoggerMessage("[GTW_IABInterface - ReSendPurchase] 取得 GooglePaly 未消耗的歷史交易資料(cocsHistory)時，欄位為空", null),
                                General.LOGGER_TYPE.ERROR, "10");
                        return;
                    }

                    // 下列狀況不能重送
                    // 1.重送資料筆數為0
                    // 2.取得重送資料發生錯誤
                    if (cocsHistory.size() > 0) {
                        // 自動重送
                        if (General.g_nDebugMode == 0) {
                            // Debug mode 0 resends for real; any other value shows a simulation
                            // dialog instead. An empty history matches neither path, so nothing
                            // happens and no callback fires.
                            General.log(strTAG, "[ReSendPurchase] cocsHistory = " + cocsHistory, LOG_TYPE.INFO);

                            for (int i = 0; i < cocsHistory.size(); i++) {
                                // A final local copy is taken for each iteration because the
                                // anonymous callback below needs a fixed reference, while
                                // f_csRecord is overwritten on the next pass.
                                f_csRecord = cocsHistory.get(i);
                                // 每筆重送各自消耗自己的交易紀錄
                                final Purchase csRecord = cocsHistory.get(i);

                                // Each purchase is sent to the service separately; the sends are
                                // not chained, so callbacks may arrive in any order.
                                VigorInternal.getInstance().m_csGTW_Payment.SendPurchaseInfoToService(cocsHistory.get(i),
                                        new GTW_Payment.OnSendPurchaseInfoCallback() {
                                            // 重送成功
                                            public void onSuccess() {
                                                // A purchase is consumed only after the service
                                                // accepts it. A failed send leaves it unconsumed, so
                                                // it stays among the owned purchases that a later
                                                // history query returns and can be resent.
                                                VigorInternal.getInstance().m_csGTW_Payment.Consume(csRecord);
                                            }

                                            // 重送失敗
                                            public void onError(String strOrderID, String strErrorCode, String strErrorMessage) {
                                                General.log(strTAG, "[ReSendPurchase] 傳送訂單失敗\n錯誤代碼:" + strErrorCode + "\n錯誤訊息:" + strErrorMessage, LOG_TYPE.ERROR);

                                                String strError = "[GTW_IABInterface - ReSendPurchase] 傳送訂單失敗\n錯誤代碼:" + strErrorCode + "\n錯誤訊息:" + strErrorMessage;
                                                // 儲存紀錄檔
                                                General.checkLogger(
                                                        new LoggerMessage(strError, null),
                                                        General.LOGGER_TYPE.WARN, strErrorCode);

                                                // Failures go to the static payment listener on
                                                // GTW_Payment, not to the f_csFinishedListener
                                                // passed in.
                                                GTW_Payment.m_csPaymentListener.onError(strOrderID, strErrorCode, strError);
                                            }
                                        }
                                );
                            }
                        }
                        // 手動重送
                        else {
                            String[] strArrayItems = new String[]{"重送交易成功", "重送交易失敗"};
                            // Choice index 0 simulates a successful resend and consumes every
                            // purchase; any other index simulates a failure.
                            General.ChooseAlert(General.getMainActivity(), "模擬把重送交易傳送給 Service ", strArrayItems, new General.OnChooseAlertCallback() {
                                @Override
                                public void YourChoose(int index) {
                                    if (index == 0) {
                                        // The list is read when the choice is made, so it is
                                        // whatever gethistory last stored at that moment.
                                        for(int i=0; i < cocsHistory.size(); i++){
                                            VigorInternal.getInstance().m_csGTW_Payment.Consume(cocsHistory.get(i));
                                        }

                                    } else {
                                        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
                                        // Index 2 of the current thread's stack trace is read, and
                                        // its reported position is put into the error text.
                                        int currentLine = elements[2].getLineNumber();

                                        String strErrorMsg = "消耗失敗\nReSendPurchase:" + currentLine + "\n";

                                        // Callback
                                        GTW_Payment.m_csPaymentListener.onError(f_strSDKOrderID, "0", strErrorMsg);
                                    }
                                }
                            });
                        }// end if
                    }// end if
                }

                // A failed query reaches the static payment listener with the code gethistory
                // produced, for example "302010" for a RemoteException.
                public void onError(String strErrorCode, String strErrorMessage) {
                    String strError = "[GTW_IABInterface - ReSendPurchase] 取得 GooglePaly 未消耗的歷史交易資料(cocsHistory)時發生失敗。錯誤代碼:" + strErrorCode + "錯誤訊息:" + strErrorMessage;
                    General.log(strTAG, strError, LOG_TYPE.ERROR);
                    General.checkLogger(
                            new LoggerMessage(strError, null),
                            General.LOGGER_TYPE.WARN, strErrorCode);
                    GTW_Payment.m_csPaymentListener.onError(f_strSDKOrderID, strErrorCode, strError);
                }
            });// end gethistory
        }// end if
    }

    /**
     * interface getPurchaseHistoryListener
     */
    public interface getPurchaseHistoryListener {
        /**
         * Neither method carries data: on success the caller reads the history from the shared
         * cocsHistory field.
         */
        public void onSuccess();

        public void onError(String strErrorCode, String strErrorMessage);
    }

    /**
     * 取得交易歷史紀錄
     */
    private void gethistory(final getPurchaseHistoryListener f_csListener) {
        // 沒有監聽事件
        if (f_csListener == null) {
            // The null-listener check runs before the initialisation check, so it is reported
            // globally; an uninitialised state goes to the listener with code 15.
            General.log(strTAG, "[gethistory] 監聽事件為空", LOG_TYPE.ERROR);
            General.checkLogger(
                    new LoggerMessage("[GTW_IABInterface - gethistory] 監聽事件為空", null),
                    General.LOGGER_TYPE.ERROR, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT,
                    "10", "[GTW_IABInterface - gethistory] 監聽事件為空");
        }
        // 沒有被初始化
        else if (!m_bInitialized) {
            General.log(strTAG, "[gethistory] 元件未被初始化", LOG_TYPE.ERROR);
            f_csListener.onError("15", "[GTW_IABInterface.gethistory] 元件未被初始化");
        } else {
            // A new empty list is made for each query, so results from an earlier query are not
            // added onto.
            cocsHistory = new ArrayList<Purchase>();

            // 取得歷史紀錄
            try {
                // The callback's parameter shadows the field, hence the explicit
                // GTW_IABInterface.this when storing it; the helper's list replaces the one passed
                // in.
                csIABHelper.queryPurchases(cocsHistory, new IabHelper.OnIabGetPurchaseHistoryListener() {
                    @Override
                    public void onSuccess(final ArrayList<Purchase> cocsHistory) {
                        GTW_IABInterface.this.cocsHistory = cocsHistory;
                        f_csListener.onSuccess();
                    }
                });
            } catch (RemoteException csError) {
                // A RemoteException maps the helper code -1001 through getErrorCode, giving
                // "302010" to the listener.
                General.log(strTAG, "[GTW_IABInterface - gethistory] 發生錯誤 RemoteException", LOG_TYPE.ERROR);
                General.checkLogger(
                        new LoggerMessage("[GTW_IABInterface - gethistory] 發生錯誤 RemoteException", csError),
                        General.LOGGER_TYPE.ERROR, getErrorCode(String.valueOf(-1001)));
                csError.printStackTrace();
                f_csListener.onError(getErrorCode(String.valueOf(-1001)), "[GTW_IABInterface - gethistory] - 與 google play 請求異常，發生 RemoteException");
            } catch (JSONException csError) {
                General.log(strTAG, "[GTW_IABInterface - gethistory] 發生錯誤 JSONException", LOG_TYPE.ERROR);
                General.checkLogger(
                        new LoggerMessage("[GTW_IABInterface - gethistory] 發生錯誤 JSONException", csError),
                        General.LOGGER_TYPE.ERROR, "11");
                // JSON parse failures use the SDK code "11" directly, without going through
                // getErrorCode.
                f_csListener.onError("11", "[GTW_IABInterface - gethistory] 發生錯誤 JSONException");
                csError.printStackTrace();
            } catch (IabException csError) {
                General.log(strTAG, "[GTW_IABInterface - gethistory] 發生錯誤 IabException", LOG_TYPE.ERROR);
                General.checkLogger(
                        new LoggerMessage("[GTW_IABInterface - gethistory] 發生錯誤 IabException", csError),
                        General.LOGGER_TYPE.ERROR, getErrorCode(String.valueOf(csError.getResult().getResponse())));
                // The code comes from the exception's own IabResult; for example a response of
                // -1002 gives "302011".
                f_csListener.onError(getErrorCode(String.valueOf(csError.getResult().getResponse())), "[GTW_IABInterface - gethistory] - IabException 錯誤:" + csError.getResult().getMessage());
                csError.printStackTrace();
            }
        }
    }

    /**
     * 開啟購買流程
     */
    public void purchase(String strGooglePlayProdiuctID, final String strSDKOrderID, String strDeveloperPayload, final Payment.OnIabPurchaseFinishListener f_csListener) {
        // 沒有監聽事件
        if (f_csListener == null) {
            // The order of checks is listener, then initialisation (code 15), then product ID,
            // then SDK order ID (both code 10); only the first failure found is reported.
            General.log(strTAG, "[purchase] 監聽事件為空", LOG_TYPE.WARN);
            General.checkLogger(
                    new LoggerMessage("[GTW_IABInterface - purchase] 監聽事件為空", null),
                    General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT,
                    "10", "GTW_IABInterface - purchase 監聽事件為空");
        }
        // 沒有被初始化
        else if (!m_bInitialized) {
            General.log(strTAG, "[purchase] 元件未初始化", LOG_TYPE.WARN);
            f_csListener.onError("15", "[GTW_IABInterface.purchase] 元件未初始化");
        }
        // 沒有 GooglePlay 品項
        else if (strGooglePlayProdiuctID == null) {
            General.log(strTAG, "[purchase] GooglePlay 品項 ID 為 null", LOG_TYPE.WARN);
            f_csListener.onError("10", "[GTW_IABInterface.purchase] GooglePlay 品項 ID 為 null");
        }
        // 沒有訂單編號
        else if (strSDKOrderID == null) {
            General.log(strTAG, "[purchase] SDK 訂單編號", LOG_TYPE.WARN);
            f_csListener.onError("10", "[GTW_IABInterface.purchase] SDK 訂單編號");
        }
        // 資料齊全
        else {
            // Requires csContext to be an Activity, or the cast throws. The result comes back only
            // when the host passes its activity result to onActivityResult, which hands it to the
            // helper.
            csIABHelper.launchPurchaseFlow((Activity) csContext, strGooglePlayProdiuctID, "inapp", 1030915796, strDeveloperPayload, new IabHelper.OnIabPurchaseListener() {
                @Override
                public void onSuccess(IabResult result, Purchase purchase) {
                    // 交易成功
                    if (purchase != null) {
                        // The purchase details are logged in full before success is reported.
                        General.log(strTAG, "[purchase] GooglePlay 交易成功。以下為訂單資訊", LOG_TYPE.INFO);
                        General.log(strTAG, "[purchase] record = " + purchase, LOG_TYPE.INFO);
                        General.log(strTAG, "[purchase] getItemType = " + purchase.getItemType(), LOG_TYPE.INFO);
                        General.log(strTAG, "[purchase] getOrderId = " + purchase.getOrderId(), LOG_TYPE.INFO);
                        General.log(strTAG, "[purchase] getPackageName = " + purchase.getPackageName(), LOG_TYPE.INFO);
                        General.log(strTAG, "[purchase] getItemType = " + purchase.getSku(), LOG_TYPE.INFO);
                        General.log(strTAG, "[purchase] getSku = " + purchase.getPurchaseTime(), LOG_TYPE.INFO);
                        General.log(strTAG, "[purchase] getPurchaseState = " + purchase.getPurchaseState(), LOG_TYPE.INFO);
                        General.log(strTAG, "[purchase] getDeveloperPayload = " + purchase.getDeveloperPayload(), LOG_TYPE.INFO);
                        General.log(strTAG, "[purchase] getToken = " + purchase.getToken(), LOG_TYPE.INFO);
                        General.log(strTAG, "[purchase] getOriginalJson = " + purchase.getOriginalJson(), LOG_TYPE.INFO);
                        General.log(strTAG, "[purchase] getSignature = " + purchase.getSignature(), LOG_TYPE.INFO);

                        // The SDK order ID captured from the call is returned with the purchase;
                        // when purchase is null no listener method is called.
                        f_csListener.onSuccess(strSDKOrderID, purchase);
                    }
                }

                @Override
                public void onError(IabResult result, Purchase purchase) {
                    General.log(strTAG, "[purchase] GooglePlay 交易失敗。以下為訂單資訊", LOG_TYPE.ERROR);
                    General.log(strTAG, "[purchase] result = " + result, LOG_TYPE.ERROR);
                    General.log(strTAG, "[purchase] record = " + purchase, LOG_TYPE.ERROR);

                    // The helper's response is mapped to an SDK code, for example -1005 becomes
                    // "301003".
                    f_csListener.onError(getErrorCode(String.valueOf(result.getResponse())), "[purchase] 交易失敗。額外訊息:" + result.getMessage());
                }

                @Override
                public void onCancel(IabResult result, Purchase purchase) {
                    General.log(strTAG, "[purchase] GooglePlay 交易取消。以下為訂單資訊", LOG_TYPE.INFO);
                    General.log(strTAG, "[purchase] result = " + result, LOG_TYPE.INFO);
                    General.log(strTAG, "[purchase] record = " + purchase, LOG_TYPE.INFO);

                    // Cancellation reports only the SDK order ID, with no error code.
                    f_csListener.onCancel(strSDKOrderID);
                }
            });
        }
    }

    /**
     * 當購買流程與系統發生 Activity 互動時所呼叫 handleActivityResult
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 沒有被初始化
        if (!m_bInitialized) {
            // Results arriving before setup succeeds are not forwarded, so a pending purchase
            // listener would never hear from the helper.
            General.checkLogger(
                    new LoggerMessage("GTW_IABInterface - onActivityResult 元件未初始化", null),
                    General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT,
                    "10", "GTW_IABInterface - onActivityResult 元件未初始化");
        } else {
            // The helper matches requestCode against its own pending flow and completes the
            // listener passed to purchase.
            csIABHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 結束 IAB 要做的動作
     */
    protected void onDestroy() {
        // 沒有被初始化
        if (!m_bInitialized) {
            General.checkLogger(
                    new LoggerMessage("GTW_IABInterface - onDestroy 元件未初始化", null),
                    General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT,
                    "10", "GTW_IABInterface - onDestroy 元件未初始化");
        } else {
            // Releases the helper's connection to the billing service; m_bInitialized is left as
            // it is.
            csIABHelper.dispose();
        }
    }

    /**
     * 轉換 IAB Error Code 成為專屬 SDK 的錯誤代碼
     */
    public String getErrorCode(String strError) {
        // This stays empty when the constructor refused its arguments and built no helper, so in
        // that case the caller receives "" as the code. A failed setup is still mapped.
        String strErrorCode = "";

        // 建構式沒有建立 csIABHelper
        if (csIABHelper == null) {
            // Logged and reported globally; the method then falls through and returns the empty
            // string.
            General.checkLogger(
                    new LoggerMessage("GTW_IABInterface - getErrorCode 元件未初始化", null),
                    General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT,
                    "10", "GTW_IABInterface - getErrorCode 元件未初始化");
        } else {
            // 如果錯誤訊息為空或沒有
            if(General.isNullOrEmpty(strError)){
                strError = "0";
            }

            // Empty or null input was turned into "0" above, which lands in the final else and
            // yields "0"; input that is not a number makes Integer.valueOf throw
            // NumberFormatException.
            int nIABErrorCode = Integer.valueOf(strError);

            // 將 IAB 回應碼對應為 SDK 錯誤代碼
            if (nIABErrorCode == 1) {
                // Response codes 1 to 8 map to "302001" through "302008" in order.
                strErrorCode = "302001";
            } else if (nIABErrorCode == 2) {
                strErrorCode = "302002";
            } else if (nIABErrorCode == 3) {
                strErrorCode = "302003";
            } else if (nIABErrorCode == 4) {
                strErrorCode = "302004";
            } else if (nIABErrorCode == 5) {
                strErrorCode = "302005";
            } else if (nIABErrorCode == 6) {
                strErrorCode = "302006";
            } else if (nIABErrorCode == 7) {
                strErrorCode = "302007";
            } else if (nIABErrorCode == 8) {
                strErrorCode = "302008";
            } else if (nIABErrorCode == -1000) {
                strErrorCode = "302009";
            } else if (nIABErrorCode == -1001) {
                strErrorCode = "302010";
            } else if (nIABErrorCode == -1002) {
                strErrorCode = "302011";
            } else if (nIABErrorCode == -1003) {
                strErrorCode = "302012";
            } else if (nIABErrorCode == -1004) {
                strErrorCode = "302017";
            } else if (nIABErrorCode == -1005) {
                // -1005 is the only mapping outside the 302xxx range.
                strErrorCode = "301003";
            } else if (nIABErrorCode == -1006) {
                strErrorCode = "302013";
            } else if (nIABErrorCode == -1007) {
                strErrorCode = "302014";
            } else if (nIABErrorCode == -1009) {
                strErrorCode = "302015";
            } else if (nIABErrorCode == -1010) {
                strErrorCode = "302016";
            } else {
                // Any code without a mapping, including 0 and -1008, becomes "0".
                strErrorCode = "0";
            }
        }

        // The result is "" only when no helper exists; otherwise it is one of the mapped strings
        // or "0".
        return strErrorCode;
    }

    /**
     * 開啟除錯訊息
     */
    public void DebugMode(boolean blnEnable) {
        // Unlike the other operations this checks neither the flag nor the helper, so it needs a
        // constructor that accepted its arguments and built csIABHelper.
        csIABHelper.enableDebugLogging(blnEnable);
    }

    private void getPurchaseData(){
    }
}
