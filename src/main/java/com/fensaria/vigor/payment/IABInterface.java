/*
 * Wraps an IabHelper to run Google Play in-app billing. The constructor checks its inputs, builds
 * the helper and starts an asynchronous setup. m_bInitialized becomes true only when that setup
 * succeeds, and each billing operation checks it before acting. Failures are logged through
 * General and then reported either to the caller's listener or to General.ErrorCallback. Consume
 * and resend paths first call gethistory, which loads unconsumed purchases into the shared
 * cocsHistory field and then calls back so the caller can read that list. Google Play response
 * numbers are turned into SDK string codes by getErrorCode, and activity results are forwarded to
 * the helper by onActivityResult.
 */
package com.fensaria.vigor.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.fensaria.vigor.General;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.inappbilling.IabException;
import com.fensaria.vigor.inappbilling.IabHelper;
import com.fensaria.vigor.inappbilling.IabResult;
import com.fensaria.vigor.inappbilling.Purchase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * IAB 的建構子以及介面
 */
public class IABInterface
{
    /**
     * Prefix passed as the tag to every General.log call made by this class.
     */
    private String strTAG = "IABInterface ";
    private Context csContext = null;
    /**
     * Kept only for building the IabHelper in the constructor; nothing else in this class reads
     * it.
     */
    private String strBase64PublicKey = null;
    private IabHelper csIABHelper = null;
    /**
     * Shared result slot for gethistory. It is replaced with a fresh list on each call and then
     * with the list from the query callback. The consume and resend callbacks read it only after
     * gethistory reports success, so a later gethistory call replaces what an earlier caller is
     * iterating over.
     */
    private ArrayList<Purchase> cocsHistory = null;//購買歷史記錄
    JSONObject coPurchaseData = null;
    JSONArray  coPurchaseDataArray = null;

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = null;
    LoggerMessage csErrorMessage = null;

    /**
     *  將錯誤訊息通知給原始碼
     */
    public String IABErrorCodeErrorMessage = "";

    /**
     * Set to true only in the setup-success callback and never reset here. It stays false when
     * setup fails, when the constructor returns early, and when the purchase element is disabled.
     */
    boolean m_bInitialized = false;

    /**
     *  建構子
     * @param f_csContext Context
     * @param f_strBase64PublicKey 公鑰
     * @param f_csListener 初始化結果的監聽事件
     */
    public IABInterface(Context f_csContext, String f_strBase64PublicKey,final Payment.OnPaymentInitialListener f_csListener)
    {
        // The listener is checked first because it is the channel for the later Context and key
        // errors; without it, the failure can only go to General.ErrorCallback. Each early return
        // leaves csIABHelper null and m_bInitialized false.
        if ( f_csListener == null )
        {
            General.log(strTAG, "[IABInterface建構式] 傳入的監聽事件不可為 null", General.LOG_TYPE.WARN);
            General.checkLogger(new LoggerMessage("[IABInterface(建構式)] 傳入的監聽事件不可為 null", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[IABInterface(建構式)] 傳入的監聽事件不可為 null");
            return;
        }
        else if ( f_csContext == null )
        {
            General.log(strTAG, "[IABInterface(建構式)] 傳入的 Context 為 null", General.LOG_TYPE.WARN);
            General.checkLogger(new LoggerMessage("[IABInterface(建構式)] 傳入的 Context 為 null", null), General.LOGGER_TYPE.WARN, "10");
            f_csListener.onError( "10" , "[IABInterface(建構式)] 傳入的 Context 為 null" );
            return;
        }
        else if ( f_strBase64PublicKey == null )
        {
            General.log(strTAG, "[IABInterface(建構式)] 傳入的 Base64PublicKey 為 null", General.LOG_TYPE.WARN);
            General.checkLogger(new LoggerMessage("[IABInterface(建構式)] 傳入的 Base64PublicKey 為 null", null), General.LOGGER_TYPE.WARN, "10");
            f_csListener.onError( "10" , "[IABInterface(建構式)] 傳入的 Base64PublicKey 為 null" );
            return;
        }

        // The helper is built before the element check, so csIABHelper exists even when Google
        // Play purchasing is disabled.
        csContext = f_csContext;
        strBase64PublicKey = f_strBase64PublicKey;
        csIABHelper = new IabHelper( csContext , strBase64PublicKey );

        // 遇到此元件未被設定使用的狀況，直接回傳成功
        if (!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GOOGLE_PLAY_PURCHASE))
        {
            // Reports success without running setup, so m_bInitialized stays false and later
            // billing calls take their not-initialized branches.
            f_csListener.onSuccess();
            return;
        }

        // Setup runs asynchronously, so the constructor returns before the listener is told the
        // outcome; callers must wait for onSuccess before purchasing.
        csIABHelper.startSetup( new IabHelper.OnIabSetupFinishedListener()
        {
            @Override
            public void onIabSetupFinished(IabResult result)
            {
                General.log(strTAG, "IAB 初始化設定結束." , General.LOG_TYPE.INFO);

                if ( !result.isSuccess() )
                {
                    // Stored in the public field so that later not-initialized errors from
                    // ConsumeIAB, ReSendPurchase, gethistory and purchase can append it as extra
                    // information.
                    IABErrorCodeErrorMessage = "[IABInterface建構式] csIABHelper 啟動失敗 - Problem setting up in-app billing: "+ result;

                    General.log(strTAG, IABErrorCodeErrorMessage , General.LOG_TYPE.ERROR);
                    // The raw response is turned into the SDK code set; for example, a response of
                    // 3 becomes "302003" through getErrorCode.
                    General.checkLogger(new LoggerMessage(IABErrorCodeErrorMessage, null), General.LOGGER_TYPE.ERROR,getErrorCode(String.valueOf(result.getResponse())));
                    f_csListener.onError(getErrorCode(String.valueOf(result.getResponse())),result.getMessage());
                    return;
                }

                // The flag is set before onSuccess so that a listener which starts a purchase
                // immediately passes the initialization check.
                m_bInitialized = true;
                f_csListener.onSuccess();
            }
        } );
    }

    /**
     *  消耗商品
     * @param f_csItem
     * @param f_csFinishedListener
     */
    public void ConsumeIAB( Purchase f_csItem , IabHelper.OnConsumeFinishedListener f_csFinishedListener )
    {
        // GetAccount returning an empty list for the Google account prefix separates "not
        // initialized because no Google account is available" from a plain setup failure. Both
        // cases are tested before the arguments are checked.
        if( !m_bInitialized && (General.GetAccount(General.ACCOUNTTYPE.GOOGLE_ACCOUNT.getPrefix()).size() == 0) )
        {
            General.log(strTAG, "[ConsumeIAB] 元件未被初始化，原因為無法取得玩家 Google 帳號導致失敗。額外訊息:" + IABErrorCodeErrorMessage, General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[IABInterface - ConsumeIAB] 元件未被初始化，原因為無法取得玩家 Google 帳號導致失敗。額外訊息:" + IABErrorCodeErrorMessage, null), General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "30", "[IABInterface - ConsumeIAB] 元件未被初始化，原因為無法取得玩家 Google 帳號導致失敗。額外訊息:" + IABErrorCodeErrorMessage);
        }
        else if( !m_bInitialized )
        {
            General.log(strTAG, "[ConsumeIAB] 元件未被初始化。額外訊息:" + IABErrorCodeErrorMessage, General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[IABInterface - ConsumeIAB] 元件未被初始化。額外訊息:" + IABErrorCodeErrorMessage, null), General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "[IABInterface - ConsumeIAB] 元件未被初始化。額外訊息:" + IABErrorCodeErrorMessage);
        }
        else if( f_csItem == null )
        {
            // Failures here go to General.ErrorCallback rather than the finished listener, because
            // the listener itself may be the null being rejected.
            General.log(strTAG, "[ConsumeIAB] GooglePlay 交易訂單為 null", General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[IABInterface - ConsumeIAB] GooglePlay 交易訂單為 null", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[IABInterface - ConsumeIAB] GooglePlay 交易訂單為 null");
        }
        else if( f_csFinishedListener == null )
        {
            General.log(strTAG, "[ConsumeIAB] 監聽事件為空", General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[IABInterface - ConsumeIAB] 監聽事件為空", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[IABInterface - ConsumeIAB] 監聽事件為空");
        }
        else
        {
            // The helper delivers the consume result to the given listener asynchronously; this
            // method reports nothing itself on this path.
            csIABHelper.consumeAsync(f_csItem , f_csFinishedListener );
        }
    }

    /**
     * 強制消耗所有未消耗的訂單
     *
     * @param f_csFinishedListener
     */
    @Deprecated
    public void ForceConsumeIAB(final IabHelper.OnConsumeFinishedListener f_csFinishedListener )
    {
        // Uses General.ErrorCallback for its precondition failures, so the finished listener is
        // never called when the object is uninitialized or the listener is null.
        if ( !m_bInitialized )
        {
            General.checkLogger( new LoggerMessage( "IABInterface - ForceConsumeIAB 元件未被初始化" , null ) , General.LOGGER_TYPE.WARN , "15" );
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "IABInterface - ForceConsumeIAB 元件未被初始化");
            return;
        }
        else if ( f_csFinishedListener == null )
        {
            General.checkLogger( new LoggerMessage( "IABInterface - ForceConsumeIAB 監聽事件為空" , null ) , General.LOGGER_TYPE.WARN , "10" );
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "IABInterface - ForceConsumeIAB 監聽事件為空");
            return;
        }

        // gethistory refreshes cocsHistory before calling onSuccess, which is why the callback can
        // read the field directly.
        gethistory( new getPurchaseHistoryListener()
        {
            @Override
            public void onError(String code , String exceptionmessage )
            {
                // A history failure is only logged at debug level; the finished listener receives
                // nothing in this case.
                General.log("IABInterface", "強制消耗 - 沒有可消耗品項", General.LOG_TYPE.DEBUG);
            }

            @Override
            public void onSuccess()
            {
                General.log("IABInterface", "強制消耗 - 取得消耗品項", General.LOG_TYPE.DEBUG);

                // Each unconsumed purchase goes through ConsumeIAB separately, so the listener
                // fires once per purchase, in list order of the requests, not necessarily of the
                // replies.
                if ( cocsHistory.size() != 0 )
                {
                    for ( int i = 0 ; i < cocsHistory.size() ; ++i )
                    {
                        ConsumeIAB( cocsHistory.get( i ) , f_csFinishedListener );
                    }
                }
                else
                {
                    // 造假資料，讓呼叫端可以直接判定沒有可消耗的訂單
                    try
                    {
                        // With nothing to consume, a placeholder Purchase built from "{}" and an
                        // IabResult of 302018 is passed straight to the listener. The caller can
                        // then read the "no consumable order" code; getErrorCode maps 302018 to
                        // itself.
                        f_csFinishedListener.onConsumeFinished(new Purchase(null, "{}", ""), new IabResult( 302018 , "沒有可消耗的訂單" ));
                    }
                    catch ( NumberFormatException errNustr)
                    {
                        // Only the Purchase constructor can raise these here; a failure is printed
                        // and the listener is not called.
                        errNustr.printStackTrace();
                    }
                    catch ( JSONException errJson )
                    {
                        errJson.printStackTrace();
                    }
                }
            }
        } );
    }

    /**
     * 強制消耗。並依照序號，將指定序號消耗掉！
     *
     * @param f_eType
     * @param f_strOrderID
     * @param f_csFinishedListener
     */
    @Deprecated
    public void ForceConsumeIAB(final General.ORDER_ID_TYPE f_eType, final String f_strOrderID, final IabHelper.OnConsumeFinishedListener f_csFinishedListener)
    {
        // Same precondition order as the other overload, plus an empty-order-ID check; every
        // rejection goes to General.ErrorCallback.
        if (!m_bInitialized)
        {
            General.checkLogger(new LoggerMessage("IABInterface - ForceConsumeIAB(依照訂單編號進行強制消耗) 元件未被初始化", null), General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "IABInterface - ForceConsumeIAB(依照訂單編號進行強制消耗) 元件未被初始化");
            return;
        }
        else if (f_csFinishedListener == null)
        {
            General.checkLogger(new LoggerMessage("IABInterface - ForceConsumeIAB(依照訂單編號進行強制消耗) 監聽事件為空", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "IABInterface - ForceConsumeIAB(依照訂單編號進行強制消耗) 監聽事件為空");
            return;
        }
        else if (General.isNullOrEmpty(f_strOrderID))
        {
            General.checkLogger(new LoggerMessage("IABInterface - ForceConsumeIAB(依照訂單編號進行強制消耗) 訂單編號為空", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "IABInterface - ForceConsumeIAB(依照訂單編號進行強制消耗) 訂單編號為空");
            return;
        }

        gethistory(new getPurchaseHistoryListener()
        {
            @Override
            public void onError(String message, String exceptionmessage) {
                General.log("IABInterface", "ForceConsumeIAB(依照訂單編號進行強制消耗) - 沒有可消耗品項", General.LOG_TYPE.DEBUG);
            }

            @Override
            public void onSuccess() {
                General.log("IABInterface", "ForceConsumeIAB(依照訂單編號進行強制消耗) - 取得消耗品項成功", General.LOG_TYPE.DEBUG);

                // The matching and any placeholder callback run on the UI thread rather than on
                // the thread that delivered the history.
                General.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // bIsLog true means no consume was started, so a placeholder result with
                        // strError must be sent; it starts true and is cleared only by a match.
                        boolean bIsLog = true;
                        String strError = "";
                        String strErrorInfo = "";

                        //判斷是否有訂單可以消耗
                        if ( cocsHistory.size() == 0 )
                        {
                            // Empty history selects code 302018, which is parsed back to an int
                            // for the IabResult below.
                            bIsLog = true;
                            strError = "302018";
                            strErrorInfo = "沒有可消耗的訂單";
                        }
                        //檢查庫存訂單，比對是否有符合指定的交易編號
                        else
                        {
                            for ( int i = 0 ; i < cocsHistory.size() ; ++i )
                            {
                                // Only the VIGOR_ORDER type can match; it compares each purchase's
                                // developer payload to the given ID exactly. Every matching
                                // purchase is consumed. For example, with payloads "A" and "B" and
                                // an ID of "B", only the second is consumed and bIsLog becomes
                                // false. Any other type leaves bIsLog true and ends in 302019.
                                if (f_eType == General.ORDER_ID_TYPE.VIGOR_ORDER
                                        && !General.isNullOrEmpty( cocsHistory.get( i ).getDeveloperPayload() )
                                        && cocsHistory.get( i ).getDeveloperPayload().compareTo( f_strOrderID ) == 0 )
                                {
                                    ConsumeIAB( cocsHistory.get( i ) , f_csFinishedListener );
                                    bIsLog = false;
                                }
                            }

                            if ( bIsLog )
                            {
                                // Non-empty history with no payload match reports 302019 rather
                                // than 302018, so the caller can tell "nothing to consume" from
                                // "nothing matched".
                                strError = "302019";
                                strErrorInfo = "沒有匹配的訂單編號進行消耗";
                            }
                        }

                        if ( bIsLog )
                        {
                            try
                            {
                                // 造假資料，讓原始碼可以直接判定該訂單編號沒有被消耗的錯誤
                                f_csFinishedListener.onConsumeFinished(new Purchase(null, "{}", ""), new IabResult(Integer.parseInt(strError), strErrorInfo));
                            } catch (NumberFormatException errNustr) {
                                errNustr.printStackTrace();
                            } catch (JSONException errJson) {
                                errJson.printStackTrace();
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * 強制消耗。依照 Google 訂單編號，將指定訂單消耗掉！
     *
     * @param f_csFinishedListener
     * @param f_strOrderID
     */
    @Deprecated
    @Nullable
    public void ConsumeByOrderID(@Nullable final IabHelper.OnConsumeFinishedListener f_csFinishedListener , final String f_strOrderID)
    {
        // Only initialization is checked up front; the listener may be null here because a
        // placeholder is substituted inside the callback.
        if ( !m_bInitialized )
        {
            General.checkLogger( new LoggerMessage( "IABInterface - ForceConsumeIAB 元件未被初始化" , null ) , General.LOGGER_TYPE.WARN , "15" );
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "IABInterface - ForceConsumeIAB 元件未被初始化");
            return;
        }

        gethistory( new getPurchaseHistoryListener() {

            @Override
            public void onError(String code , String exceptionmessage )
            {
                // As in ForceConsumeIAB, a history failure is only logged and no listener is
                // called.
                General.log("IABInterface", "依帶入的 Google 訂單標號進行強制消耗 - 沒有可消耗品項", General.LOG_TYPE.DEBUG);
            }

            @Override
            public void onSuccess()
            {
                General.log("IABInterface", "依帶入的 Google 訂單標號進行強制消耗 - 取得消耗品項", General.LOG_TYPE.DEBUG);

                // ConsumeIAB rejects a null listener, so a do-nothing listener is substituted to
                // let the consume go ahead without the caller wanting a result.
                IabHelper.OnConsumeFinishedListener listener = f_csFinishedListener;

                // 未帶入監聽事件時，使用不做任何處理的監聽
                if ( listener == null )
                {
                    listener = new IabHelper.OnConsumeFinishedListener()
                    {
                        @Override
                        public void onConsumeFinished(Purchase purchase, IabResult result)
                        {
                        }
                    };
                }

                // Matches on the Google order ID instead of the developer payload. Purchases with
                // an empty order ID are skipped, and when nothing matches no callback is made.
                for ( int i = 0 ; i < cocsHistory.size() ; ++i )
                {
                    if ( !General.isNullOrEmpty( cocsHistory.get( i ).getOrderId() ) )
                    {
                        if ( cocsHistory.get( i ).getOrderId().compareTo( f_strOrderID ) == 0 )
                        {
                            ConsumeIAB( cocsHistory.get( i ) , listener );
                        }
                    }
                }
            }
        } );
    }

    /**
     *  重送購買項目
     * @param  f_csFinishedListener 監聽
     */
    protected void ReSendPurchase(final IabHelper.OnConsumeFinishedListener f_csFinishedListener)
    {
        // Same two-step not-initialized check as ConsumeIAB. The no-account case reports code "30"
        // to General.ErrorCallback, while the plain case reports "15".
        if (!m_bInitialized && (General.GetAccount(General.ACCOUNTTYPE.GOOGLE_ACCOUNT.getPrefix()).size() == 0))
        {
            General.log(strTAG, "[ReSendPurchase] 元件未被初始化，原因為無法取得玩家 Google 帳號導致失敗。額外訊息:" + IABErrorCodeErrorMessage, General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[IABInterface - ReSendPurchase] 元件未被初始化，原因為無法取得玩家 Google 帳號導致失敗。額外訊息:" + IABErrorCodeErrorMessage, null), General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "30", "[IABInterface - ReSendPurchase] 元件未被初始化，原因為無法取得玩家 Google 帳號導致失敗。額外訊息:" + IABErrorCodeErrorMessage);
        }
        else if( !m_bInitialized )
        {
            General.log(strTAG, "[ReSendPurchase] 元件未被初始化。額外訊息:" + IABErrorCodeErrorMessage, General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[IABInterface - ReSendPurchase] 元件未被初始化。額外訊息:" + IABErrorCodeErrorMessage, null), General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "15", "[IABInterface - ReSendPurchase] 元件未被初始化。額外訊息:" + IABErrorCodeErrorMessage);
        }
        else if (f_csFinishedListener == null)
        {
            General.log(strTAG, "[ReSendPurchase] 監聽事件為空", General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[IABInterface - ReSendPurchase] 監聽事件為空", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[IABInterface - ReSendPurchase] 監聽事件為空");
        }
        else
        {
            // All resend work happens in the gethistory callback, after cocsHistory has been
            // refreshed with the unconsumed purchases.
            gethistory(new getPurchaseHistoryListener()
            {
                @Override
                public void onError(String code , String exceptionmessage )
                {
                    // The code from gethistory is used both as the logger code and as the code
                    // passed to the payment listener.
                    String strErrorMessage = "[IABInterface - ReSendPurchase] 取得 GooglePaly 未消耗的歷史交易資料(cocsHistory)時發生失敗。錯誤代碼:"+ code + "錯誤訊息:" + exceptionmessage;
                    General.log(strTAG, strErrorMessage, General.LOG_TYPE.ERROR);
                    General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, code);
                    Payment.m_csPaymentListener.onError(f_strSDKOrderID, code, exceptionmessage);
                }

                @Override
                public void onSuccess()
                {
                    // Guards the case where the history slot is null even though gethistory
                    // reported success; this is only logged, and no listener is told.
                    if (cocsHistory == null)
                    {
                        String strErrorMessage = "[IABInterface - ReSendPurchase] 取得 GooglePaly 未消耗的歷史交易資料(cocsHistory)時，欄位為空";
                        General.log(strTAG, strErrorMessage , General.LOG_TYPE.ERROR);
                        General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, "10");
                        return;
                    }

                    // An empty history needs no resend and ends silently.
                    if ( cocsHistory.size() > 0 )
                    {
                        // A g_nDebugMode of 0 selects the real resend to the service; any other
                        // value shows a chooser that simulates the service's answer.
                        if (General.g_nDebugMode == 0)
                        {
                            //將帶有 SDK 訂單編號的交易重送給 Service
                            General.log(strTAG, "[ReSendPurchase] cocsHistory = " + cocsHistory , General.LOG_TYPE.INFO);
                            for ( int i = 0 ; i < cocsHistory.size() ; ++i )
                            {
                                // Only purchases carrying a developer payload are resent, and that
                                // payload is sent as the SDK order ID.
                                if (General.isNullOrEmpty(cocsHistory.get(i).getDeveloperPayload()) == false)
                                {
                                    // Both fields are overwritten on every matching iteration. The
                                    // final local csRecord captures this iteration's purchase so
                                    // the success callback consumes the right one, while onError
                                    // reads the fields as they stand when it runs.
                                    f_strSDKOrderID = cocsHistory.get(i).getDeveloperPayload();
                                    f_csRecord = cocsHistory.get(i);
                                    final Purchase csRecord = f_csRecord;
                                    // Each purchase is sent on its own, and it is consumed only
                                    // after the service accepts it; a rejection leaves the
                                    // purchase unconsumed, so a later resend sees it again.
                                    VigorInternal.getInstance().m_csSDK_Payment.SendPurchaseInfoToService(f_strSDKOrderID, cocsHistory.get(i), new Payment.OnSendPurchaseInfoCallback() {
                                        @Override
                                        public void onSuccess()
                                        {
                                            VigorInternal.getInstance().m_csSDK_Payment.Consume(csRecord);
                                        }

                                        @Override
                                        public void onError(String method, String errorCode, String errorMessage)
                                        {
                                            String strErrorMessage = "[IABInterface - ReSendPurchase] 傳送交易結果時發生異常\n訂單編號:" + f_strSDKOrderID + "\n錯誤代碼:" + errorCode + "\n錯誤訊息:" + errorMessage;
                                            // When the stored SDK order ID is empty, the record is
                                            // consumed anyway and code "10" is logged with the
                                            // record's details instead of the service's error.
                                            if (General.isNullOrEmpty(f_strSDKOrderID))
                                            {
                                                strErrorMessage = "[IABInterface - ReSendPurchase] 因為此訂單缺少 SDK 的訂單編號，因此重送失敗。 GooglePlay 交易資訊:" + f_csRecord.toString();
                                                errorCode = "10";

                                                VigorInternal.getInstance().m_csSDK_Payment.Consume(f_csRecord);
                                            }

                                            // A missing record overrides the message and code once
                                            // more; this check comes after the consume above.
                                            if(f_csRecord == null)
                                            {
                                                strErrorMessage = "[IABInterface - ReSendPurchase] 因為此訂單缺少 GooglePlay 交易資訊，因此重送失敗。SDKOrderID = " + f_strSDKOrderID;
                                                errorCode = "10";
                                            }

                                            General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, errorCode);
                                            // A resend at start-up may run before the game sets its listener.
                                            if (Payment.m_csPaymentListener != null)
                                                Payment.m_csPaymentListener.onError(method, errorCode, errorMessage);
                                        }
                                    });
                                }
                            }
                        }
                        else
                        {
                            //以選單模擬重送結果
                            String[] strs = new String[]{"重送交易成功", "重送交易失敗"};
                            // In debug mode the user's pick stands in for the service response.
                            // Index 0 consumes every purchase in the history, including those
                            // without a payload, and any other choice reports code "0".
                            General.ChooseAlert(General.getMainActivity(), "模擬把重送交易資訊傳送給 Service ", strs, new General.OnChooseAlertCallback()
                            {
                                @Override
                                public void YourChoose(int nChoose)
                                {
                                    //重送成功
                                    if(nChoose == 0)
                                    {
                                        //傳送成功後確認消耗訂單
                                        for ( int i = 0 ; i < cocsHistory.size() ; ++i )
                                        {
                                            // Consumes through the payment object rather than
                                            // ConsumeIAB, so this object's precondition checks and
                                            // listener are not used.
                                            VigorInternal.getInstance().m_csSDK_Payment.Consume(cocsHistory.get(i));
                                        }
                                    }
                                    else
                                    {
                                        //重送失敗後呼叫錯誤回呼
                                        String strErrorMessage = "消耗失敗\nReSendPurchase:" + Thread.currentThread().getStackTrace()[2].getLineNumber() + "\n";
                                        // Index 2 of the current stack trace is used for the line
                                        // number shown in the message.
                                        Payment.m_csPaymentListener.onError(f_strSDKOrderID, "0", strErrorMessage);
                                    }
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     *  取得歷史購買項目的監聽介面，結果存於 cocsHistory
     */
    public interface getPurchaseHistoryListener
    {
        /**
         * Called after cocsHistory holds the query result; implementations read the field rather
         * than receiving the list as an argument.
         */
        public void onSuccess();
        /**
         * Receives SDK codes such as "30", "15", "11", or a getErrorCode result, along with a
         * readable message.
         */
        public void onError(String code , String exceptionmessage);
    }

    /**
     * Loads the unconsumed purchases into cocsHistory and then calls the listener. Not-initialized
     * and exception failures go to the listener's onError, but a null listener can only be
     * reported through General.ErrorCallback.
     */
    private void gethistory(final getPurchaseHistoryListener f_csListener)
    {
        if (f_csListener == null)
        {
            General.log(strTAG, "[gethistory] 監聽事件為空", General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[IABInterface - gethistory] 監聽事件為空", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[IABInterface - gethistory] 監聽事件為空");
            return;
        }
        else if(!m_bInitialized && (General.GetAccount(General.ACCOUNTTYPE.GOOGLE_ACCOUNT.getPrefix()).size() == 0))
        {
            General.log(strTAG, "[gethistory] 元件未被初始化，原因為無法取得玩家 Google 帳號導致失敗。額外訊息:" + IABErrorCodeErrorMessage, General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[IABInterface - gethistory] 元件未被初始化，原因為無法取得玩家 Google 帳號導致失敗。額外訊息:" + IABErrorCodeErrorMessage, null), General.LOGGER_TYPE.WARN, "15");
            f_csListener.onError("30", "[IABInterface - gethistory] 元件未被初始化，原因為無法取得玩家 Google 帳號導致失敗。額外訊息:" + IABErrorCodeErrorMessage);
            return;
        }
        else if( !m_bInitialized )
        {
            General.log(strTAG, "[gethistory] 元件未被初始化。額外訊息:" + IABErrorCodeErrorMessage, General.LOG_TYPE.ERROR);
            f_csListener.onError("15", "[IABInterface.gethistory] 元件未被初始化。額外訊息:" + IABErrorCodeErrorMessage);
            return;
        }

        // A fresh list is assigned before the query, so stale results from an earlier call are not
        // seen while it runs; the callback then replaces it with the list the helper returns.
        cocsHistory  = new ArrayList<Purchase>();
        try
        {
            // Exceptions thrown synchronously by the query are turned into onError calls below;
            // once the query has started, only the success callback is wired here.
            csIABHelper.queryPurchases(cocsHistory, new IabHelper.OnIabGetPurchaseHistoryListener()
            {
                @Override
                public void onSuccess(ArrayList<Purchase> history)
                {
                    cocsHistory = history;
                    f_csListener.onSuccess();
                }
            });
        }
        catch (RemoteException e)
        {
            General.log(strTAG, "[IABInterface - gethistory] 發生 RemoteException " , General.LOG_TYPE.ERROR);
            // A RemoteException is reported as if the response were -1001, which getErrorCode
            // turns into "302010".
            General.checkLogger(new LoggerMessage("[IABInterface - gethistory] 發生 RemoteException ", e), General.LOGGER_TYPE.ERROR, getErrorCode(String.valueOf(-1001)));
            f_csListener.onError(getErrorCode(String.valueOf(-1001)), "[IABInterface - gethistory] 與 google play 請求發生異常，發生 RemoteException" );
            e.printStackTrace();
        }
        catch (JSONException e)
        {
            General.log(strTAG, "[IABInterface - gethistory] 發生 JSONException" , General.LOG_TYPE.ERROR);
            // JSON parse failures use the fixed SDK code "11" rather than a mapped Google Play
            // response.
            General.checkLogger(new LoggerMessage("[IABInterface - gethistory] 發生 JSONException", e), General.LOGGER_TYPE.ERROR, "11");
            f_csListener.onError("11", "[IABInterface - gethistory] JSONE 解析錯誤" );
            e.printStackTrace();
        }
        catch (IabException e)
        {
            General.log(strTAG, "[IABInterface - gethistory] 發生 IabException" , General.LOG_TYPE.ERROR);
            // The IabException carries an IabResult whose response number is mapped; for example,
            // a response of -1002 becomes "302011".
            General.checkLogger(new LoggerMessage("[IABInterface - gethistory] 發生 IabException", e), General.LOGGER_TYPE.ERROR, getErrorCode(String.valueOf(e.getResult().getResponse())));
            f_csListener.onError(getErrorCode(String.valueOf(e.getResult().getResponse())), "[IABInterface - gethistory] IabException 錯誤:" + e.getResult().getMessage() );
            e.printStackTrace();
        }
    }

    /**
     * Shared between ReSendPurchase iterations and their asynchronous callbacks; it holds the
     * purchase from the most recent matching iteration.
     */
    Purchase f_csRecord;
    /**
     * Last SDK order ID assigned during ReSendPurchase. Its error paths read it, and the
     * debug-mode failure branch and the history error path pass it to the payment listener.
     */
    String f_strSDKOrderID;

    /**
     *  購買方法，此監聽事件為物件
     * @param f_strProductID 商品 ID
     * @param f_strSDKOrderID SDK 訂單編號
     * @param f_strDeveloperpayload 開發者附帶資料
     * @param f_csListener 監聽事件承接物件
     */
    public void purchase(final String f_strProductID
            , final String f_strSDKOrderID
            , final String f_strDeveloperpayload
            , final Payment.OnIabPurchaseFinishListener f_csListener)
    {
        // The listener is checked first because every other failure in this method is reported
        // through it.
        if (f_csListener == null)
        {
            General.log(strTAG, "[IABInterface.purchase] 監聽事件為空", General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[IABInterface - purchase] 監聽事件為空", null), General.LOGGER_TYPE.WARN, "10");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[IABInterface - purchase] 監聽事件為空");
            return;
        }
        else if(!m_bInitialized && (General.GetAccount(General.ACCOUNTTYPE.GOOGLE_ACCOUNT.getPrefix()).size() == 0))
        {
            General.log(strTAG, "[IABInterface.purchase] 元件未被初始化，原因為無法取得玩家 Google 帳號導致失敗。額外訊息:" + IABErrorCodeErrorMessage, General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[IABInterface.purchase] 元件未被初始化，原因為無法取得玩家 Google 帳號導致失敗。額外訊息:" + IABErrorCodeErrorMessage, null), General.LOGGER_TYPE.WARN, "15");
            f_csListener.onError("30", "[IABInterface.purchase] 元件未被初始化，原因為無法取得玩家 Google 帳號導致失敗。額外訊息:" + IABErrorCodeErrorMessage);
            return;
        }
        else if( !m_bInitialized )
        {
            General.log(strTAG, "[IABInterface] 元件未初始化", General.LOG_TYPE.ERROR);
            f_csListener.onError("15", "[IABInterface.purchase] 元件未初始化");
            return;
        }
        else if( f_strProductID == null)
        {
            General.log(strTAG, "[IABInterface]GooglePlay 品項 ID 為 null", General.LOG_TYPE.ERROR);
            f_csListener.onError("10", "[IABInterface.purchase] GooglePlay 品項 ID 為 null");
            return;
        }
        else if( f_strSDKOrderID == null)
        {
            General.log(strTAG, "[IABInterface] SDK 訂單編號", General.LOG_TYPE.ERROR);
            f_csListener.onError("10", "[IABInterface.purchase] SDK 訂單編號");
            return;
        }

        // The purchase flow is launched from the UI thread, and it needs the constructor's Context
        // to be an Activity for the cast below.
        General.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Requests a one-off "inapp" item with a fixed request code, attaching the
                // developer payload to the purchase.
                csIABHelper.launchPurchaseFlow((Activity) csContext
                        , f_strProductID
                        , "inapp"
                        , 1030915796
                        , f_strDeveloperpayload
                        , new IabHelper.OnIabPurchaseListener()
                {
                    @Override
                    public void onSuccess(IabResult result, Purchase record)
                    {
                        // A success callback with a null record reaches neither the success nor
                        // the error path of the caller's listener.
                        if (record != null)
                        {
                            General.log(strTAG, "[purchase] GooglePlay 交易成功。以下為訂單資訊", General.LOG_TYPE.INFO);
                            General.log(strTAG, "[purchase] record = " + record, General.LOG_TYPE.INFO);
                            General.log(strTAG, "[purchase] getItemType = " + record.getItemType(), General.LOG_TYPE.INFO);//字串
                            General.log(strTAG, "[purchase] getOrderId = " + record.getOrderId(), General.LOG_TYPE.INFO);
                            General.log(strTAG, "[purchase] getPackageName = " + record.getPackageName(), General.LOG_TYPE.INFO);
                            General.log(strTAG, "[purchase] getItemType = " + record.getSku(), General.LOG_TYPE.INFO);
                            General.log(strTAG, "[purchase] getSku = " + record.getPurchaseTime(), General.LOG_TYPE.INFO);
                            General.log(strTAG, "[purchase] getPurchaseState = " + record.getPurchaseState(), General.LOG_TYPE.INFO);
                            General.log(strTAG, "[purchase] getDeveloperPayload = " + record.getDeveloperPayload(), General.LOG_TYPE.INFO);
                            General.log(strTAG, "[purchase] getToken = " + record.getToken(), General.LOG_TYPE.INFO);
                            General.log(strTAG, "[purchase] getOriginalJson = " + record.getOriginalJson(), General.LOG_TYPE.INFO);
                            General.log(strTAG, "[purchase] getSignature = " + record.getSignature(), General.LOG_TYPE.INFO);

                            //購買成功後呼叫回呼
                            f_csListener.onSuccess(f_strSDKOrderID, record);
                        }
                    }

                    @Override
                    public void onError(IabResult result, Purchase record)
                    {
                        General.log(strTAG, "[purchase] GooglePlay 交易失敗。以下為訂單資訊", General.LOG_TYPE.ERROR);
                        General.log(strTAG, "[purchase] GooglePlay 交易失敗。以下為訂單資訊", General.LOG_TYPE.ERROR);
                        General.log(strTAG, "[purchase] GooglePlay 交易失敗。以下為訂單資訊", General.LOG_TYPE.ERROR);

                        // The Google Play response is mapped before it is reported; for example,
                        // -1005 becomes "301003".
                        f_csListener.onError(getErrorCode(String.valueOf(result.getResponse())), result.getMessage());
                    }

                    @Override
                    public void onCancel(IabResult result, Purchase record)
                    {
                        General.log(strTAG, "[purchase] GooglePlay 交易取消。以下為訂單資訊", General.LOG_TYPE.INFO);
                        General.log(strTAG, "[purchase] result = " + result, General.LOG_TYPE.INFO);
                        General.log(strTAG, "[purchase] record = " + record, General.LOG_TYPE.INFO);

                        //通知交易取消
                        f_csListener.onCancel(f_strSDKOrderID);
                    }
                });
            }
        });
    }

    /**
     *  處理活動回傳結果
     * @param f_nRequestCode 啟動 request 碼
     * @param f_nResultCode 結果 code
     * @param f_csData 帶入資料
     */
    protected void onActivityResult(int f_nRequestCode, int f_nResultCode, Intent f_csData)
    {
        // When uninitialized, the result is not forwarded to the helper, and the failure is
        // reported with code "10" to General.ErrorCallback.
        if( !m_bInitialized )
        {
            General.checkLogger(new LoggerMessage( "IABInterface - onActivityResult 元件未初始化" , null ), General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "IABInterface - onActivityResult 元件未初始化");
            return;
        }
        // Hands the result to the helper, which completes a purchase flow started by purchase and
        // calls its listener.
        csIABHelper.handleActivityResult( f_nRequestCode, f_nResultCode , f_csData );
    }

    /**
     *  銷毀清理自己
     */
    protected void onDestroy()
    {
        // The helper is disposed only after a successful setup; otherwise this call just reports
        // the not-initialized error.
        if( !m_bInitialized )
        {
            General.checkLogger(new LoggerMessage( "IABInterface - onDestroy 元件未初始化" , null ), General.LOGGER_TYPE.WARN, "15");
            General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "IABInterface - onDestroy 元件未初始化");
            return;
        }
        csIABHelper.dispose();
    }

    /**
     *  將 google play 的 errorCode 換成 SDK 格式的 errorCode
     * @param  response google play 的錯誤代碼
     * @return 讓原始碼能判讀的錯誤代碼
     */
    public String getErrorCode(String response)
    {
        // Parses the response for each comparison and returns the first matching SDK code, or "0"
        // for any other number. For example, "-1005" gives "301003", while "302018" and "302019"
        // pass through unchanged so the placeholder results from ForceConsumeIAB keep their codes.
        // A non-numeric string makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(response) == 1     ? "302001" :
               Integer.valueOf(response) == 2     ? "302002" :
               Integer.valueOf(response) == 3     ? "302003" :
               Integer.valueOf(response) == 4     ? "302004" :
               Integer.valueOf(response) == 5     ? "302005" :
               Integer.valueOf(response) == 6     ? "302006" :
               Integer.valueOf(response) == 7     ? "302007" :
               Integer.valueOf(response) == 8     ? "302008" :
               Integer.valueOf(response) == -1000 ? "302009" :/*REQUEST_CODE_ERROR */
               Integer.valueOf(response) == -1001 ? "302010" : //REMOTR_EXCEPTION
               Integer.valueOf(response) == -1002 ? "302011" : //BAD_RESPONSE
               Integer.valueOf(response) == -1003 ? "302012" : //UNKNOWN_ERROR
               Integer.valueOf(response) == -1004 ? "302017" : //SEND_INTENT_FAILED
               Integer.valueOf(response) == -1005 ? "301003" : //USER_CANCELLED
               Integer.valueOf(response) == -1006 ? "302013" : //UNKNOWN_PURCHASE_RESPONSE
               Integer.valueOf(response) == -1007 ? "302014" : //MISSING_TOKEN
               Integer.valueOf(response) == -1009 ? "302015" : // SUBSCRIPTIONS_NOT_AVAILABLE
               Integer.valueOf(response) == -1010 ? "302016" : // INVALID_CONSUMPTION
               Integer.valueOf(response) == 302018 ? "302018" : // 無可消耗的訂單
               Integer.valueOf(response) == 302019 ? "302019" : // 指定訂單編號沒有對應到
               "0";
    }

    /**
     * Forwards directly to the helper with no initialization check, so it relies on the
     * constructor having built csIABHelper.
     */
    public void DebugMode(boolean f_bIsDebug)
    {
        csIABHelper.enableDebugLogging( f_bIsDebug );
    }
}
