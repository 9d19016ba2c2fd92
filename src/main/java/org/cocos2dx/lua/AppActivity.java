/*
 * Bridges a Cocos2d-x Lua game to Android services: Lua calls the static functionCallFromLua
 * dispatcher with a function name, a JSON parameter string and a Lua function handle, and results
 * come back as JSON through luaCallback on the GL thread. onCreate must run first, because it sets
 * the static instance that every bridge method uses, registers the Vigor SDK, Facebook, AppsFlyer
 * and AdMob listeners, and builds the shared ad request. Long-lived handles such as
 * paymentCallback, vigorGeneralCallback and the ad callbacks are kept in static fields. Listeners
 * report through these fields, and luaCallback never releases them. The class also schedules local
 * notifications with AlarmManager and keeps named Firebase performance traces in a static map.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.fensaria.monstermarch.BuildConfig;
import com.fensaria.monstermarch.R;
import com.fensaria.vigor.General;
import com.fensaria.vigor.NetworkMonitor;
import com.fensaria.vigor.Vigor;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorwebview.WebViewElement;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;

import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JAVA - LUA 對應表<br>
 * number to cocos2dx.int<br>
 */

public class AppActivity extends Cocos2dxActivity implements RewardedVideoAdListener {
    //==================== android ====================
    public static String PACKAGE_NAME;
    /**
     * Static reference to the running activity, assigned in onCreate; every static bridge method
     * dereferences it to reach UI, GL thread or SDK calls, so none of them may run before
     * onCreate.
     */
    private static AppActivity instance;

    /**
     * Product identifier sent to the Vigor SDK on initialize, quick purchase, bug report and
     * user-info calls, so all of them report the same product.
     */
    static final String productName = "INFINITY";

    //==================== callback ====================
    static final String luaCallbackStateSuccess = "success";
    /**
     * Along with luaCallbackStateSuccess these are the fixed status words put in ErrorCode,
     * ErrorMessage, Step or data fields, which Lua compares against to tell success, error and
     * user cancel apart.
     */
    static final String luaCallbackStateError = "error";
    static final String luaCallbackStateCancel = "cancel";

    //==================== Payment ====================
    static int paymentCallback;

    //==================== vigor general ====================
    static int vigorGeneralCallback;

    //==================== facebook ====================
    CallbackManager fbShareCallback;
    /**
     * Static because the static facebookLogin registers its login callback on it; onActivityResult
     * forwards every result to it.
     */
    static CallbackManager fbLoginCallback;
    /**
     * Lua handle for the most recent share request; the share callback registered in onCreate
     * reports to it and luaCallback treats it as persistent, so it is never released after firing.
     */
    static int fbShareLinkCallback;

    //==================== setting webview ====================
    static int vigorWebviewCloseCallback;

    //==================== Google Analytics ====================
    static Tracker mTracker;

    //==================== Firebase Analytics ====================
    static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Single Remote Config instance shared by fetchRemoteConfig, which fetches and activates
     * values, and getFromRemoteConfig, which reads the activated values.
     */
    static final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    /**
     * Running performance traces keyed by name; a name stays here from startTraceWithName until
     * stopTrace removes it, so one name has at most one live trace.
     */
    static HashMap<String, Trace> traceMap = new HashMap<>();

    //==================== treasure admob ====================
    private static RewardedVideoAd treasureRewardedVideoAd;
    /**
     * Ad unit passed to every rewarded video loadAd call.
     */
    static final String treasure_unitid = "YOUR_ADMOB_REWARDED_UNIT_ID";
    /**
     * Built once at the end of onCreate with the Vungle network extras and reused for every
     * rewarded ad load.
     */
    private static AdRequest adRequest;
    static int loadTreasureAdcallback;
    static int showTreasureAdcallback;
    /**
     * Set to "treasure" just before a loaded ad is shown; onRewarded and onRewardedVideoAdClosed
     * only notify Lua when it holds that value.
     */
    static String adType = "";

    //==================== AppsFlyer ====================
    static int AppsFlyerCallback;
    /**
     * Empty until AppsFlyer delivers install conversion data; after that it holds the
     * "media_source" entry, or null when that map has no such key, and getMediaSource hands it to
     * Lua.
     */
    static String AppsFlyerMediaSource = "";

    //==================== admob ====================
    static final String admob_appid = "YOUR_ADMOB_APP_ID";

    //==================== cocos ====================
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Start-up timestamps are recorded before the super call so the Firebase app-start trace
        // measures the engine set-up done by Cocos2dxActivity.
        AppStartTrace.setLauncherActivityOnCreateTime("org.cocos2dx.lua.AppActivity");
        try {
            // Starts the "GameInit" trace before the engine starts; Lua ends it by calling
            // stopTrace with the same name, after which the name can be started again.
            startTraceWithName(new JSONObject("{\"name\":\"GameInit\"}"));
        }catch (JSONException e){
            e.printStackTrace();
        }

        super.onCreate(savedInstanceState);

        // Set after super.onCreate has created the window, because hideNavigation reaches the
        // decor view through instance.
        instance = this;
        PACKAGE_NAME = getApplicationContext().getPackageName();

        hideNavigation();

        //==================== facebook ====================
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Login and share results arrive via onActivityResult, which forwards to both managers, so
        // both must exist before any Facebook dialog is opened.
        fbLoginCallback = CallbackManager.Factory.create();
        fbShareCallback = CallbackManager.Factory.create();

        // The share outcome is turned into the common success or fail JSON for whatever handle
        // shareToFacebook last stored in fbShareLinkCallback.
        ShareDialog shareDialog=new ShareDialog(this);
        shareDialog.registerCallback(fbShareCallback, new FacebookCallback<Sharer.Result>(){
            @Override
            public void onSuccess(Sharer.Result result){
                Log.d(PACKAGE_NAME, "facebook share onSuccess:"+result.toString());
                // A success carries only the word "success" as data; the Sharer result itself is
                // only logged.
                luaCallbackSuccess(fbShareLinkCallback,luaCallbackStateSuccess);
            }

            @Override
            public void onCancel(){
                Log.d(PACKAGE_NAME, "facebook share onCancel");
                luaCallbackFail(fbShareLinkCallback,luaCallbackStateCancel,luaCallbackStateCancel);
            }

            @Override
            public void onError(FacebookException error){
                Log.e(PACKAGE_NAME, "facebook share onError:"+error.toString());
                luaCallbackFail(fbShareLinkCallback,luaCallbackStateError,error.toString());
            }
        });

        //==================== Google Analytics ====================
        if (mTracker == null) {
            // The tracker is static and can outlive this activity, so it is created only once;
            // sendGALikeEvent repeats the same lazy check.
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.ga_tracker);
            Log.d(PACKAGE_NAME, "GA 初始化");
        }

        //==================== Firebase Analytics ====================
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Log.d(PACKAGE_NAME, "Firebase 初始化");
        }

        //==================== AppsFlyer ====================
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()){
                    Log.d("AppsFlyer_4.8.11", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
                // Stores the attribution source for later reads through getMediaSource, then
                // notifies AppsFlyerCallback; if Lua has not yet called
                // setAfCustomerUserIDAndTrack the handle is still 0 and luaCallback drops the
                // notice.
                AppsFlyerMediaSource = conversionData.get("media_source");
                // AppsFlyerCallback is not among the persistent handles in luaCallback, so it is
                // released after this first delivery.
                luaCallbackSuccess(AppsFlyerCallback, "onInstallConversionDataLoaded");
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.8.11", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                Log.d("AppsFlyer_4.8.11", "DEEP LINK WORKING");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d("AppsFlyer_4.8.11", "error onAttributionFailure : " +  errorMessage);
            }
        };

        // Makes the AppsFlyer library hold back tracking until a customer user ID is supplied,
        // which happens only in setAfCustomerUserIDAndTrack.
        AppsFlyerLib.getInstance().waitForCustomerUserId(true);

        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, getApplicationContext());
        // IMEI and Android ID collection are both turned off before tracking starts.
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        AppsFlyerLib.getInstance().startTracking(this.getApplication());

        //==================== vigor ====================
        //設定網路監聽
        Vigor.setOnNetworkListener(new NetworkMonitor.IOnNetworkListener() {
            @Override
            public void onNoNetwork() {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Status", "onNoNetwork");
                } catch (Exception e) {
                    Log.e(PACKAGE_NAME, "put JSONObject failed!!" + e.toString());
                }
                // Network loss goes to the general handle as raw JSON {"Status":"onNoNetwork"},
                // without the res/data wrapper that luaCallbackSuccess adds.
                luaCallback(vigorGeneralCallback, jsonObject);
            }
        });

        //設定通用回調
        Vigor.setOnCallback(new General.IOnCallbackListener() {
            @Override
            public void onCallback(General.ONCALLBACK oncallback, String message) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Status", "setOnCallback");
                    jsonObject.put("ONCALLBACK", oncallback.toString());
                    jsonObject.put("param", message);
                } catch (Exception e) {
                    Log.e(PACKAGE_NAME, "put JSONObject failed!!" + e.toString());
                }
                // Generic SDK events reach Lua as
                // {"Status":"setOnCallback","ONCALLBACK":name,"param":message} on the same
                // persistent general handle.
                luaCallback(vigorGeneralCallback, jsonObject);
            }
        });

        //設定儲值回調
        Vigor.setPaymentListener(new Payment.OnPaymentListener() {
            @Override
            public void onSuccess(String status, String sdkOrderId) {
                Log.v(PACKAGE_NAME, "儲值成功");
                Log.d(PACKAGE_NAME, "Status : " + status);
                Log.d(PACKAGE_NAME, "SDKOrderID " + sdkOrderId);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Status", status);
                    jsonObject.put("SDKOrderID", sdkOrderId);
                    jsonObject.put("Step", luaCallbackStateSuccess);
                } catch (Exception e) {
                    Log.e(PACKAGE_NAME, "put JSONObject failed!!");
                }
                // The order details are serialized first and then put in "data" as a string, so
                // Lua must decode twice, for example
                // {"res":true,"data":"{\"Status\":\"...\",\"SDKOrderID\":\"...\",\"Step\":\"success\"}"}.
                luaCallbackSuccess(paymentCallback, jsonObject.toString());
            }

            @Override
            public void onError(String sdkOrderId, String errorCode, String errorMessage) {
                Log.v(PACKAGE_NAME, "儲值失敗");
                Log.d(PACKAGE_NAME, "SDKOrderID : " + sdkOrderId);
                Log.d(PACKAGE_NAME, "ErrorCode : " + errorCode);
                Log.d(PACKAGE_NAME, "ErrorMessage : " + errorMessage);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("SDKOrderID", sdkOrderId);
                    jsonObject.put("ErrorMessage", errorMessage);
                    jsonObject.put("Step", luaCallbackStateError);
                } catch (Exception e) {
                    Log.e(PACKAGE_NAME, "put JSONObject failed!!");
                }
                // The SDK error code goes to the top-level ErrorCode, while ErrorMessage holds the
                // JSON string with SDKOrderID, the message and Step "error".
                luaCallbackFail(paymentCallback, errorCode, jsonObject.toString());
            }

            @Override
            public void onCancel(String sdkOrderId) {
                Log.v(PACKAGE_NAME, "儲值取消");
                Log.d(PACKAGE_NAME, "SDKOrderID : " + sdkOrderId);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("SDKOrderID", sdkOrderId);
                    jsonObject.put("Step", luaCallbackStateCancel);
                } catch (Exception e) {
                    Log.e(PACKAGE_NAME, "put JSONObject failed!!");
                }
                luaCallbackFail(paymentCallback, luaCallbackStateCancel, jsonObject.toString());
            }

            // Fires when the SDK has created an order but payment has not finished; Step
            // "readyPay" lets Lua tell this interim success from the final "success".
            @Override
            public void SDKOrderID(String sdkOrderId, String PurchaseOptionID) {
                Log.d(PACKAGE_NAME, "SDKOrderID function");
                Log.d(PACKAGE_NAME, "SDKOrderID : " + sdkOrderId);
                Log.d(PACKAGE_NAME, "PurchaseOptionID : " + PurchaseOptionID);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("SDKOrderID", sdkOrderId);
                    jsonObject.put("PurchaseOptionID", PurchaseOptionID);
                    jsonObject.put("Step", "readyPay");
                } catch (Exception e) {
                    Log.v(PACKAGE_NAME, "put JSONObject failed!!");
                }

                luaCallbackSuccess(paymentCallback, jsonObject.toString());
            }

            // Step "alreadyPaid" reports the store's own order ID next to the SDK order ID, again
            // as a success on paymentCallback.
            @Override
            public void VenderOrderID(String vender, String sdkOrderId, String venderOrderId) {
                Log.d(PACKAGE_NAME, "VenderOrderID function");
                Log.d(PACKAGE_NAME, "Vender : " + vender);
                Log.d(PACKAGE_NAME, "SDKOrderID : " + sdkOrderId);
                Log.d(PACKAGE_NAME, "VenderOrderID : " + venderOrderId);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("SDKOrderID", sdkOrderId);
                    jsonObject.put("Vender", vender);
                    jsonObject.put("VenderOrderID", venderOrderId);
                    jsonObject.put("Step", "alreadyPaid");
                } catch (Exception e) {
                    Log.e(PACKAGE_NAME, "put JSONObject failed!!");
                }
                luaCallbackSuccess(paymentCallback, jsonObject.toString());
            }
        });
        Vigor.setErrorCallback(new General.IErrorCallbackListener() {

            @Override
            public void onCallback(General.VIGOR_ERROR_CALLBACK vigor_error_callback, String errorCode, String errorMessage) {
                Log.e(PACKAGE_NAME, "setErrorCallback");
                Log.d(PACKAGE_NAME, "ErrorCode : " + errorCode);
                Log.d(PACKAGE_NAME, "ErrorMessage : " + errorMessage);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("Status", vigor_error_callback.toString());
                    jsonObject.put("ErrorCode", errorCode);
                    jsonObject.put("ErrorMessage", errorMessage);
                } catch (Exception e) {
                    Log.e(PACKAGE_NAME, "put JSONObject failed!!");
                }
                // SDK errors share the general handle with network and generic events; the Status
                // field holds the error kind so Lua can tell them apart.
                luaCallback(vigorGeneralCallback, jsonObject);
            }
        });

        Vigor.setOnWebViewCloseListener(new WebViewElement.IWebViewButtonListener() {
            @Override
            public void onButtonClick() {
                Log.d(PACKAGE_NAME, "ViogrWebViewClose");
                // Called with empty data, which still puts "data":"" because only null is left out
                // by luaCallbackSuccess.
                luaCallbackSuccess(vigorWebviewCloseCallback, "");
            }
        });

        Vigor.setLoginCodeUpdator(new General.ILoginCodeUpdator() {
            @Override
            public void update(General.IUpdateLoginCodeCallback iUpdateLoginCodeCallback) {
                //此部分為設定開啟sdk後，自動更新自註login code
                //需請遊戲方在此部分複寫
                //複寫完後一定要呼叫onComplete並填入login code
                String updatedLoginCode = "testLoginCode";
                // The SDK gets a fixed literal login code; whatever string is passed to onComplete
                // becomes the updated code.
                iUpdateLoginCodeCallback.onComplete(updatedLoginCode);
            }
        });

        // Maintenance notices are only logged and are not forwarded to Lua.
        Vigor.setMaintainListener(new General.IOnMaintainListener() {
            @Override
            public void onMaintain(String strMaintainID, String strMessage) {
                Log.d(PACKAGE_NAME, "onMaintain");
                Log.d(PACKAGE_NAME, "strMaintainID : " + strMaintainID);
                Log.d(PACKAGE_NAME, "strMessage : " + strMessage);
            }
        });

        //==================== treasure admob ====================
        MobileAds.initialize(this, admob_appid);
        // One rewarded video instance is shared by every load and show; this activity is its
        // listener, so the onRewarded* overrides below receive its events.
        treasureRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        treasureRewardedVideoAd.setRewardedVideoAdListener(this);

        //==================== vungle ====================
        String[] placementIds = {"YOUR_VUNGLE_PLACEMENT_ID"};
        Bundle extras =  new VungleExtrasBuilder(placementIds).build();
        // The Vungle placement list travels as network extras inside the one AdRequest that
        // loadTreasureAd reuses.
        adRequest = new AdRequest.Builder().addNetworkExtrasBundle(VungleAdapter.class, extras).build();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //==========================vigor=========================
        Vigor.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each activity result is offered to the Vigor SDK and to both Facebook callback managers,
        // so payment, login and share flows all see their results whichever one started the
        // activity.
        Vigor.onActivityResult(requestCode, resultCode, data);
        fbShareCallback.onActivityResult(requestCode, resultCode, data);
        fbLoginCallback.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Vigor.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        // Like onCreate and onStart, the resume timestamp is set before the super call so the
        // start-up trace includes it.
        AppStartTrace.setLauncherActivityOnResumeTime("org.cocos2dx.lua.AppActivity");
        super.onResume();
        Vigor.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.v(PACKAGE_NAME, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Lua-side bridge accessor returning the activity as a plain Object; it is null before
     * onCreate.
     */
    public static Object GetActivityObj() {
        Log.d(PACKAGE_NAME, "GetActivityObj");
        return instance;
    }

    public static String GetPackageName() {
        return PACKAGE_NAME;
    }

    //==================== LocalNotification ====================
    public void cancelLocalNotifications(String strKey) {
        // Builds an Intent that matches the one built in addLocalNotificationsByUnix, with the
        // same receiver, category and request code 1, so the system finds the pending alarm for
        // this key and cancels it.
        Intent intent = new Intent(this, NotifyCationReceiver.class);
        intent.addCategory(strKey);
        PendingIntent sender = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
    }

    public void addLocalNotifications(String strTime, String strKey, String strMessage, boolean bRepeat) {
        // Expects "HH:mm:ss"; fewer than three parts throws ArrayIndexOutOfBoundsException, and a
        // non-numeric part throws NumberFormatException.
        String temp[] = strTime.split(":");

        int hour = Integer.parseInt(temp[0]);
        int min = Integer.parseInt(temp[1]);
        int sec = Integer.parseInt(temp[2]);

        Calendar calendar = Calendar.getInstance();
        // Only hour, minute and second are replaced, so the date stays today and the current
        // milliseconds are kept; they are dropped again by the division by 1000.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, sec);

        // For example, "21:30:00" called at 22:00 yields today 21:30 in Unix seconds; that time
        // has passed, so addLocalNotificationsByUnix moves it to tomorrow 21:30.
        addLocalNotificationsByUnix(calendar.getTimeInMillis() / 1000, strKey, strMessage, bRepeat);
    }

    /**
     * 觸發設定開始時間的推播
     *
     * @param nNotifyTime 推播時間（Unix 秒）
     */
    public void addLocalNotificationsByUnix(long nNotifyTime, String strKey, String strMessage, boolean bRepeat) {
        // Set Notify time
        Calendar notifyTime = Calendar.getInstance();
        // The argument is in Unix seconds while Calendar works in milliseconds.
        notifyTime.setTimeInMillis(nNotifyTime * 1000);

        // Get current time
        Calendar currentTime = Calendar.getInstance();

        // Next day
        if (notifyTime.getTimeInMillis() < currentTime.getTimeInMillis()) {
            // A past time is pushed forward by exactly one day, 86400 seconds; a time more than a
            // day in the past therefore still lands in the past.
            notifyTime.add(Calendar.SECOND, 86400);
        }

        Log.d(PACKAGE_NAME, "currentTime= " + String.valueOf(currentTime.getTimeInMillis() / 1000));
        Log.d(PACKAGE_NAME, "notifyTime= " + String.valueOf(notifyTime.getTimeInMillis() / 1000));

        Intent intent = new Intent(this, NotifyCationReceiver.class);
        intent.addCategory(strKey);
        Log.d(PACKAGE_NAME, "send Notify key is " + strKey);
        intent.putExtra("notify", PACKAGE_NAME);
        // notifyDate carries the caller's original seconds, not the time shifted by a day, so the
        // receiver sees the requested time.
        intent.putExtra("notifyDate", nNotifyTime);
        intent.putExtra("notifyKey", strKey);
        intent.putExtra("notifyMessage", strMessage);
        intent.putExtra("notifyRepeat", bRepeat);
        // Alarms with the same key produce equal PendingIntents, so FLAG_UPDATE_CURRENT refreshes
        // the extras and the set call below replaces any earlier alarm for that key.
        PendingIntent sender = PendingIntent.getBroadcast(this, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // A single wake-up alarm; bRepeat is only passed to the receiver as an extra and no
        // repeating alarm is registered here.
        am.set(AlarmManager.RTC_WAKEUP, notifyTime.getTimeInMillis(), sender);
        Log.d(PACKAGE_NAME, "Send notify!");
    }

    /**
     * Every result to Lua passes through here; a handle of 0 means Lua supplied no function, and
     * nothing is sent.
     */
    public static void luaCallback(final int callback, final JSONObject jsonObject) {
        if (callback != 0) {
            // The Lua engine runs on the GL thread, so the call is posted there and the JSON is
            // converted to a string only when the task runs.
            instance.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, jsonObject.toString());
                    // 常駐的 callback 不釋放，其餘用完即釋放
                    if (callback != paymentCallback && callback != fbShareLinkCallback && callback != vigorWebviewCloseCallback && callback != vigorGeneralCallback && callback != loadTreasureAdcallback && callback != showTreasureAdcallback)
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
                }
            });
        }
    }

    /**
     * Builds {"res":true,"data":data}; a null data leaves out the "data" key, for example
     * {"res":true}.
     */
    public static void luaCallbackSuccess(int callback, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("res", true);
            if (data != null) {
                jsonObject.put("data", data);
            }
        } catch (Exception e) {
            Log.e(PACKAGE_NAME, "put JSONObject failed!!");
        }
        luaCallback(callback, jsonObject);
    }

    /**
     * Builds {"res":false,"ErrorCode":...,"ErrorMessage":...}; each null argument leaves out its
     * key, so Lua must treat both fields as optional.
     */
    public static void luaCallbackFail(int callback, String errorcode, String errormsg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("res", false);
            if(errorcode != null) {
                jsonObject.put("ErrorCode", errorcode);
            } if (errormsg != null){
                jsonObject.put("ErrorMessage", errormsg);
            }
        } catch (Exception e) {
            Log.e(PACKAGE_NAME, "put JSONObject failed!!");
        }
        luaCallback(callback, jsonObject);
    }

    /**
     * @param jsonObject get sdk_env 從這來
     * @param callback   callback
     */
    static void VigorInit(JSONObject jsonObject, final int callback) {
        // Initializes the Vigor SDK with the environment Lua passes in "SDK_environment"; without
        // that key the callback fails at once and the SDK is not touched.
        String sdk_env = "";

        try {
            sdk_env = jsonObject.getString("SDK_environment");
        } catch (JSONException e) {
            Log.e(PACKAGE_NAME, "get JSONObject SDK_environment failed!!");
            // 傳LUA端 失敗字串
            luaCallbackFail(callback, luaCallbackStateError, e.toString());
            return;
        }

        if (sdk_env == null) {
            luaCallbackFail(callback, luaCallbackStateError, "get sdk_env failed!!");
        }

        // The version name comes from the build config, and the region "TW" and the listed keys
        // are passed unchanged to the SDK.
        Vigor.initialize(instance, productName, BuildConfig.VERSION_NAME, sdk_env, General.VENDER.VIGOR, "YOUR_VIGOR_PUBLIC_KEY", "TW", "YOUR_VIGOR_KEY", new Vigor.IInitializeCallback() {

            @Override
            public void onSuccess(String ResultData) {
                Log.i(PACKAGE_NAME, "Vigor.initialize success");
                Log.d(PACKAGE_NAME, "ResultData : " + ResultData);

                //設置OTP短碼手動輸入簡訊站
                Vigor.setSMSPayListener(new Payment.OnSMSPayListener() {
                    @Override
                    public void onSuccess(String sdkOrderId) {
                        Log.d(PACKAGE_NAME, "setSMSPayListener Success");
                        Log.d(PACKAGE_NAME, "SDKOrderID : \"" + sdkOrderId + "\"");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("SDKOrderID", sdkOrderId);
                        } catch (JSONException e) {
                            // A JSON failure reports an error on paymentCallback, and the line
                            // after it still reports success, so Lua can receive both.
                            luaCallbackFail(paymentCallback, luaCallbackStateError, e.toString());
                        }
                        luaCallbackSuccess(paymentCallback, jsonObject.toString());
                    }

                    @Override
                    public void onFail(String sdkOrderId, String errorCode, String errorMessage) {
                        Log.e(PACKAGE_NAME, "setSMSPayListener Fail");
                        Log.d(PACKAGE_NAME, "SDKOrderID : \"" + sdkOrderId + "\"");
                        Log.d(PACKAGE_NAME, "ErrorCode : \"" + errorCode + "\"");
                        Log.d(PACKAGE_NAME, "ErrorMessage : \"" + errorMessage + "\"");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("SDKOrderID", sdkOrderId);

                        } catch (JSONException e) {
                            luaCallbackFail(paymentCallback, luaCallbackStateError, e.toString());
                        }
                        // Unlike the main payment listener, SMS failures hand the SDK's error code
                        // and message straight to Lua; the order ID JSON built above is not sent.
                        luaCallbackFail(paymentCallback, errorCode, errorMessage);
                    }

                    @Override
                    public void onCancel(String sdkOrderId) {
                        Log.d(PACKAGE_NAME, "setSMSPayListener Cancel");
                        Log.d(PACKAGE_NAME, "SDKOrderID : \"" + sdkOrderId + "\"");
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("SDKOrderID", sdkOrderId);
                        } catch (JSONException e) {
                            luaCallbackFail(paymentCallback, luaCallbackStateError, e.toString());
                        }
                        // Cancel is reported with the word "cancel" as both code and message, the
                        // same shape as the other cancel paths.
                        luaCallbackFail(paymentCallback,luaCallbackStateCancel, luaCallbackStateCancel);
                    }
                });

                // The SMS pay listener is installed before Lua hears of success, so any SMS
                // payment started after init already has a listener.
                luaCallbackSuccess(callback, ResultData);
            }

            @Override
            public void onError(String ErrorCode, String ErrorMessage) {
                Log.e(PACKAGE_NAME, "Vigor.initialize error");
                Log.d(PACKAGE_NAME, "ErrorCode : \"" + ErrorCode + "\"");
                Log.d(PACKAGE_NAME, "ErrorMessage : \"" + ErrorMessage + "\"");

                // Initialization errors pass the SDK's code and message straight to Lua.
                luaCallbackFail(callback, ErrorCode, ErrorMessage);
            }

        });
    }

    /**
     * Without the manager created in onCreate there is nowhere to route the login result, so the
     * call fails at once.
     */
    static void facebookLogin(final int callback) {
        if (fbLoginCallback == null) {
            luaCallbackFail(callback, luaCallbackStateError, "no fbLoginCallback");
            return;
        }

        // The login callback is registered again on every call, so it always reports to the handle
        // from the latest request.
        LoginManager.getInstance().registerCallback(fbLoginCallback,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // After login, a Graph "me" request fetches the profile, and only its "id"
                        // is returned to Lua.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        try {
                                            // optString yields "" when the id is missing, so a
                                            // successful login can still report empty data.
                                            String ResultData = object.optString("id");
                                            Log.i(PACKAGE_NAME, "facebookLogin onSuccess!!");
                                            Log.d(PACKAGE_NAME, "ResultData is : " + ResultData);

                                            luaCallbackSuccess(callback, ResultData);

                                        } catch (Exception e) {
                                            Log.i(PACKAGE_NAME, "facebookLogin Fail!!");
                                            Log.d(PACKAGE_NAME, "Reason is : " + e.getMessage());

                                            luaCallbackFail(callback, "", e.getMessage());
                                        }

                                    }
                                });
                Bundle bundle = new Bundle();
                // Asks the Graph API only for the id and name fields.
                bundle.putString("fields", "id, name");
                request.setParameters(bundle);
                request.executeAsync();
            }

            @Override
            public void onError(FacebookException e) {
                Log.e(PACKAGE_NAME, "facebookLogin onError!! : ");
                Log.d(PACKAGE_NAME, "ErrorMessage is : " + e.toString());
                // An authorization error while a token already exists is handled by logging out
                // and calling facebookLogin again with the same handle; without a token it fails
                // like other errors.
                if (e instanceof FacebookAuthorizationException) {
                    // 已有登入狀態時先登出再重新登入
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                        facebookLogin(callback);
                    } else {
                        luaCallbackFail(callback, "", e.toString());
                    }
                } else {
                    luaCallbackFail(callback, "", e.toString());
                }
            }

            @Override
            public void onCancel() {
                Log.d(PACKAGE_NAME, "facebookLogin onCancel!! : ");
                luaCallbackFail(callback, luaCallbackStateCancel, luaCallbackStateCancel);
            }
        });

        // Opens the login dialog; the result comes back through onActivityResult to
        // fbLoginCallback.
        LoginManager.getInstance().logInWithReadPermissions(instance, Arrays.asList("public_profile", "email", "user_friends"));
    }

    /**
     * Answers twice: a success or fail callback, and the return value that functionCallFromLua
     * hands back, which is "" when nobody is logged in.
     */
    public static String getFacebookAccessToken(final int callback) {
        AccessToken fbaccesstoken;
        fbaccesstoken = AccessToken.getCurrentAccessToken();
        if (fbaccesstoken != null) {
            luaCallbackSuccess(callback, fbaccesstoken.getToken());
            return fbaccesstoken.getToken();
        } else {
            luaCallbackFail(callback, "", "");
        }
        return "";
    }


    /**
     * @param jsonObject jsonObject 注意格式
     * @param callback   callback
     */
    static public void openPayment(JSONObject jsonObject, final int callback) {
        // Required keys are PurchaseOptionID, UID, serverID and limit; any missing key fails the
        // callback before anything is sent to the SDK.
        String PurchaseOptionID = "";
        String ProductUserID = "";
        String ProductServerID = "";
        String GroupID = "";

        try {
            // 注意名字是大寫
            PurchaseOptionID = jsonObject.getString("PurchaseOptionID");
            ProductUserID = jsonObject.getString("UID");
            ProductServerID = jsonObject.getString("serverID");
            // The Lua key "limit" becomes the SDK field GroupID, and UID and serverID become
            // ProductUserID and ProductServerID.
            GroupID = jsonObject.getString("limit");
        } catch (JSONException e) {
            Log.e(PACKAGE_NAME, "get JSONObject openPayment failed!!");
            luaCallbackFail(callback, "", "openPayment JSONObject failed");
            return;
        }

        // Insertion order is kept, so the error text below lists fields in the order they were
        // put.
        Map Data = new LinkedHashMap();
        Data.put("PurchaseOptionID", PurchaseOptionID);
        Data.put("ProductUserID", ProductUserID);
        Data.put("ProductServerID", ProductServerID);
        Data.put("GroupID", GroupID);

        // The SDK purchase UI is opened on the UI thread, and paymentCallback is stored there just
        // before, so payment listener events reach this request's handle.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppActivity.paymentCallback = callback;

                if (!Vigor.openPayment(General.VENDER.VIGOR, Data)) {
                    luaCallbackFail(callback, "", "error openPayment parm:\n" + Data.toString());
                }
            }
        });
    }

    /**
     * @param jsonObject jsonObject 注意格式
     * @param paymentCallback   callback
     */
    static public void QuicklyPurchase(JSONObject jsonObject, final int paymentCallback) {
        // Differs from openPayment: it needs no "limit", adds ProductID and the device ID, and
        // calls the SDK directly on the calling thread.
        String PurchaseOptionID = "";
        String ProductUserID = "";
        String ProductServerID = "";

        try {
            // 注意名字是大寫
            PurchaseOptionID = jsonObject.getString("PurchaseOptionID");
            ProductUserID = jsonObject.getString("UID");
            ProductServerID = jsonObject.getString("serverID");
        } catch (JSONException e){
            Log.v(PACKAGE_NAME, "get JSONObject openPayment failed!!");
            luaCallbackFail(paymentCallback, "", "openPayment JSONObject failed");
            return;
        }

        Map Data = new LinkedHashMap();
        Data.put("ProductID", productName);
        Data.put("PurchaseOptionID", PurchaseOptionID);
        Data.put("ProductUserID", ProductUserID);
        Data.put("ProductServerID", ProductServerID);
        Data.put("DeviceID", Vigor.getDeviceID());

        // The parameter shares the field's name, so the field is reached through the class name;
        // payment listener events go to this handle from now on.
        AppActivity.paymentCallback = paymentCallback;
        if (!Vigor.QuicklyPurchase(General.VENDER.VIGOR, Data)) {
            luaCallbackFail(paymentCallback, "", "error openPayment parm:\n" + Data.toString());
        }
    }

    /**
     * @param jsonObject jsonObject 注意格式
     * @param paymentCallback   callback
     * note : ForceConsume請確認你的遊戲訂單狀態
     * 使用ForceConsume時請注意 : force_consume_type, 如果你不明白這個函式那你大概也不用使用到他
     */
    static public void ForceConsume(JSONObject jsonObject, final int paymentCallback) {
        // Only "OrderID" is read from the JSON; success goes to no direct reply, and any later
        // payment listener events go to this handle.
        String strOrderID = "";
        try {
            strOrderID = jsonObject.getString("OrderID");
        } catch (JSONException e){
            Log.v(PACKAGE_NAME, "get JSONObject openPayment failed!!");
            luaCallbackFail(paymentCallback, "", "ForceConsume JSONObject failed");
            return;
        }

        AppActivity.paymentCallback = paymentCallback;
        Map<String, String> mapReqParm = new HashMap<String, String>();
        mapReqParm.put("ORDER_ID", strOrderID);

        // Always uses the stop-transaction consume type with a Vigor order ID.
        Vigor.ForceConsume(General.FORCE_CONSUME_TYPE.ORDER_STOP_TRANSACTION, General.ORDER_ID_TYPE.VIGOR_ORDER, mapReqParm);

    }

    /**
     * Returns "true" or "false" as a string for functionCallFromLua to hand back; a missing UID,
     * Language, VIP or ExtraInfo key gives "false" without calling the SDK.
     */
    public static String openBugReport(JSONObject jsonObject) {
        String uid, language, vip, extraInfo;
        try {
            uid = jsonObject.getString("UID");
            language = jsonObject.getString("Language");
            vip = jsonObject.getString("VIP");
            extraInfo = jsonObject.getString("ExtraInfo");
        } catch (JSONException e) {
            Log.e(PACKAGE_NAME, "get JSONObject openPayment failed!!");
            return "false";
        }

        if (Vigor.openBugReport(productName, uid, language, vip, extraInfo)) {
            return "true";
        } else {
            return "false";
        }
    }

    /**
     * Sends device, product, user and server IDs to the SDK; success reports empty data, errors
     * pass through the SDK's code and message.
     */
    public static void setProductUserInfo(JSONObject jsonObject, final int callback) {
        String strProductUserID = "";
        String strProductServerID = "";
        try {
            strProductUserID = jsonObject.getString("UID");
            strProductServerID = jsonObject.getString("serverID");
        } catch (JSONException e) {
            Log.e(PACKAGE_NAME, "setProductUserInfo:" + e.toString());
            luaCallbackFail(callback, "", "setProductUserInfo:" + e.toString());
            return;
        }
        Map<String, String> reqParm = new LinkedHashMap<String, String>();
        reqParm.put("DeviceID", Vigor.getDeviceID());
        reqParm.put("ProductID", productName);
        reqParm.put("ProductUserID", strProductUserID);
        reqParm.put("ProductServerID", strProductServerID);

        Vigor.setProductUserInfo(reqParm, new General.OnSetProductUserInfoCallback() {
            @Override
            public void onSuccess(String s) {
                Log.d(PACKAGE_NAME, "setProductUserInfo onSuccess");
                luaCallbackSuccess(callback, "");
            }

            @Override
            public void onError(String ErrorCode, String ErrorMessage) {
                Log.e(PACKAGE_NAME, "setProductUserInfo onError");
                Log.d(PACKAGE_NAME, "setProductUserInfo:" + ErrorCode);
                Log.d(PACKAGE_NAME, "setProductUserInfo:" + ErrorMessage);
                luaCallbackFail(callback, ErrorCode, ErrorMessage);
            }
        });
    }

    /**
     * Both "contentUrl" and "quote" keys must be present, but either may be an empty string.
     */
    public static void shareToFacebook(JSONObject jsonObject, final int callback) {
        String contentUrl = "";
        String quote = "";
        try {
            contentUrl = jsonObject.getString("contentUrl");
            quote = jsonObject.getString("quote");
        } catch (JSONException e) {
            Log.e("shareToFacebook", "get JSONObject failed!!\n" + e.toString());
            luaCallbackFail(callback, "shareToFacebook", "get JSONObject failed!!\n" + e.toString());
            return;
        }
        ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
        // Empty values are left off the share content rather than set as blank fields.
        if (!contentUrl.equals("")) {
            builder.setContentUrl(Uri.parse(contentUrl));
        }
        if (!quote.equals("")) {
            builder.setQuote(quote);
        }

        // Stored before the dialog opens so the share callback from onCreate knows which Lua
        // handle to answer.
        fbShareLinkCallback = callback;

        ShareDialog shareDialog = new ShareDialog(instance);
        shareDialog.show(builder.build());
    }

    /**
     * Reports the default locale's country and language codes, for example
     * {"CountryCode":"TW","LanguageCode":"zh"}, through the callback and as the return value.
     */
    public static String getLocaleInfo(final int callback) {
        String CountryCode = Locale.getDefault().getCountry();
        String LanguageCode = Locale.getDefault().getLanguage();
        Log.v(PACKAGE_NAME, "Get CountryCode is " + CountryCode + " ,LanguageCode is " + LanguageCode);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("CountryCode", CountryCode);
            jsonObject.put("LanguageCode", LanguageCode);
        } catch (Exception e) {
            Log.e(PACKAGE_NAME, "put JSONObject failed!!" + e.toString());
            luaCallbackFail(callback, "", e.toString());
            return "";
        }
        luaCallbackSuccess(callback, jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Returns model and device names as a JSON string, or "{}" if building it fails; there is no
     * callback.
     */
    public static String getDeviceInfo(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("MODEL", android.os.Build.MODEL);
            jsonObject.put("DEVICE", android.os.Build.DEVICE);
        } catch (Exception e) {
            Log.e(PACKAGE_NAME, "put JSONObject failed!!" + e.toString());
            return "{}";
        }

        return jsonObject.toString();
    }

    /**
     * A missing "text" key only logs, and Lua gets no reply either way.
     */
    public static void copyToClipboard(JSONObject jsonObject) {
        final String Copy_text;

        try {
            Copy_text = jsonObject.getString("text");
            Log.d(PACKAGE_NAME, "copyToClipboard: " + Copy_text);

            // The clipboard is written on the UI thread.
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //取得剪貼簿管理器
                    ClipboardManager mClipboardManager = (ClipboardManager) Cocos2dxActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // 建立ClipData物件
                    ClipData mClipData = ClipData.newPlainText("Copied Text", Copy_text);
                    //將ClipData內容放到系統剪貼簿
                    mClipboardManager.setPrimaryClip(mClipData);
                }
            });
        } catch (Exception e) {
            Log.d(PACKAGE_NAME, "copyToClipboard error");
            return;
        }
    }

    /**
     * Expects the target package name in "name"; a missing key only logs.
     */
    public static void jumpToStore(JSONObject jsonObject){
        String PackageName;
        try{
            PackageName = jsonObject.getString("name");
        } catch (JSONException e) {
            Log.e(PACKAGE_NAME , e.toString());
            return;
        }

        try {
            // Tries the store app's market scheme first; if no activity handles it, the
            // ActivityNotFoundException leads to the web store page.
            instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageName)));
        } catch (ActivityNotFoundException anfe) {
            instance.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + PackageName)));
        }
    }

    public static void reSendPurchase() {
        Vigor.reSendPurchase();
    }

    //==================== Firebase ====================
    public static void fetchRemoteConfig(JSONObject jsonObject, final int callback){
        // The cache expiry is in seconds; without "expirationTime" it defaults to 60 * 60 = 3600,
        // one hour.
        int expirationDuration = 60 * 60;
        try {
            expirationDuration = jsonObject.getInt("expirationTime");
        } catch (JSONException e) {
            // 沒有指定時使用預設值
        }

        // The completion listener is tied to the activity, so it is dropped if the activity stops
        // before the fetch ends.
        Task<Void> task = mFirebaseRemoteConfig.fetch(expirationDuration);
        task.addOnCompleteListener(instance, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d(PACKAGE_NAME, "mFirebaseRemoteConfig.activateFetched");
                    // Fetched values only become readable by getFromRemoteConfig after activation,
                    // so this step comes before the success callback.
                    mFirebaseRemoteConfig.activateFetched();
                    luaCallbackSuccess(callback, luaCallbackStateSuccess);
                } else {
                    luaCallbackFail(callback, luaCallbackStateError, "Firebase Remote Config fetch failed");
                }
            }
        });
    }

    /**
     * Reads one value synchronously; for example {"Type":"bool","Key":"k"} returns
     * {"value":true,"res":"success"} when k is true.
     */
    public static String getFromRemoteConfig(JSONObject jsonObject) {
        try {
            String type = jsonObject.getString("Type");
            String key = jsonObject.getString("Key");
            JSONObject result = new JSONObject();

            switch (type) {
                case "string":
                    result.put("value", mFirebaseRemoteConfig.getString(key));
                    break;
                case "bool":
                    result.put("value", mFirebaseRemoteConfig.getBoolean(key));
                    break;
                case "long":
                    result.put("value", mFirebaseRemoteConfig.getLong(key));
                    break;
                case "double":
                    result.put("value", mFirebaseRemoteConfig.getDouble(key));
                    break;
                default:
                    // An unknown Type returns {"res":"error type"} with no value key.
                    result.put("res", "error type");
                    return result.toString();
            }
            result.put("res", "success");
            return result.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            // A missing Type or Key returns an empty string instead of JSON.
            return "";
        }
    }

    //==================== TreasureAdMob ====================
    public static void loadTreasureAd() {
        // Ad loads are posted to the UI thread; the result arrives in onRewardedVideoAdLoaded or
        // onRewardedVideoAdFailedToLoad, which only log.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e(PACKAGE_NAME, "admob loadTreasureAd");
                treasureRewardedVideoAd.loadAd(treasure_unitid, adRequest);
            }
        });
    }
    public static void showTreasureAd(){
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a loaded ad is shown, and adType is set first so the reward and close
                // events are reported to Lua.
                if (treasureRewardedVideoAd.isLoaded()) {
                    adType = "treasure";
                    treasureRewardedVideoAd.show();
                    Log.e(PACKAGE_NAME, "admob showTreasureAd success");
                } else {
                    loadTreasureAd();
                    // When no ad is ready a new load starts and Lua still hears success, with data
                    // "notLoaded" rather than a failure.
                    luaCallbackSuccess(showTreasureAdcallback, "notLoaded");//沒準備好播放也會進到LUA的callback
                    Log.e(PACKAGE_NAME, "admob showTreasureAd notLoaded");
                }
            }
        });
    }
    @Override
    public void onRewarded(RewardItem reward) {
        //用戶結束影片 -> 進勵勵計算 ＆ luaCallback ＆ 影片自動關閉 -> onRewardedVideoAdClosed
        Log.e(PACKAGE_NAME, "admob onRewarded! currency: " + reward.getType() + "  amount: " + reward.getAmount());
        // The reward reaches Lua as "finished"; the reward type and amount are only logged.
        if(adType.equals("treasure")){
            luaCallbackSuccess(showTreasureAdcallback, "finished");
        }
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        Log.e(PACKAGE_NAME, "admob onRewardedVideoAdLeftApplication");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        //用戶結束影片 -> 進勵勵計算 ＆ luaCallback ＆ 影片自動關閉 -> onRewardedVideoAdClosed
        Log.e(PACKAGE_NAME, "admob onRewardedVideoAdClosed" + adType);
        // On close Lua gets "close" and the next ad is loaded at once, so a later showTreasureAd
        // can find it ready.
        if(adType.equals("treasure")){
            luaCallbackSuccess(showTreasureAdcallback, "close");
            loadTreasureAd();
        }
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.e(PACKAGE_NAME, "admob onRewardedVideoAdFailedToLoad");

    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.e(PACKAGE_NAME, "admob onRewardedVideoAdLoaded");
    }

    @Override
    public void onRewardedVideoAdOpened() {
        Log.e(PACKAGE_NAME, "admob onRewardedVideoAdOpened");
    }

    @Override
    public void onRewardedVideoStarted() {
        Log.e(PACKAGE_NAME, "admob onRewardedVideoStarted");
    }


    //Lua呼叫應該都是走此函式
    public static String functionCallFromLua(String functionName, String parmString, int callback) {
        // Single entry point for Lua: parses parmString as JSON, then picks the handler by
        // functionName; the returned string is used only by synchronous getters, and asynchronous
        // handlers leave it as "".
        Log.d(PACKAGE_NAME, "functionCallFromLua!! : " + functionName);
        Log.d(PACKAGE_NAME, "parmString is : " + parmString);
        Log.d(PACKAGE_NAME, "callback is : " + callback);
        String result = "";

        // parse JSON parm
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(parmString);
        } catch (Exception e) {
            Log.e(PACKAGE_NAME, "parse json error!!" + e.getMessage());
            // Invalid JSON fails the callback with no ErrorCode, because null keys are left out,
            // and returns "".
            luaCallbackFail(callback, null, e.getMessage());
            return result;
        }

        // call function
        switch (functionName) {
            //==================== VigorInit ====================
            case "VigorInit":
                VigorInit(jsonObject, callback);
                break;

            //==================== Facebook ====================
            case "facebookLogin":
                facebookLogin(callback);
                break;

            //String getFacebookAccessToken();
            case "getFacebookAccessToken":
                result = getFacebookAccessToken(callback);
                break;

            //==================== Payment ====================
            case "openPayment":
                openPayment(jsonObject, callback);
                break;

            //==================== QuicklyPurchase ======================
            case "QuicklyPurchase":
                QuicklyPurchase(jsonObject, callback);
                break;

            //==================== ForceConsume ======================
            case "ForceConsume":
                ForceConsume(jsonObject, callback);
                break;

            //==================== BugReport ====================
            // String openBugReport(JSONObject parmJsonObject);
            case "openBugReport":
                result = openBugReport(jsonObject);
                break;

            // Called from the Lua thread, so the window change is posted to the UI thread.
            case "hideNavigation":
                instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideNavigation();
                    }
                });
                break;

            case "cleanLoginData":
                cleanLoginData();
                break;

            //只回成功 不給callbck
            //void setLanguage(JSONObject parmJsonObject);
            case "setLanguage":
                setLanguage(jsonObject);
                break;

            //String getVersionName();
            case "getVersionName":
                // Version name and build code are both returned and sent to the callback.
                result = BuildConfig.VERSION_NAME;
                luaCallbackSuccess(callback, result);
                break;

            //String getBuildCode();
            case "getBuildCode":
                result = Integer.toString(BuildConfig.VERSION_CODE);
                luaCallbackSuccess(callback, result);
                break;

            //==================== GA ====================
            case "sendGALikeEvent":
                sendGALikeEvent(jsonObject);
                break;

            //void setProductUserInfo(JSONObject parmJsonObject, int callback);
            case "setProductUserInfo":
                setProductUserInfo(jsonObject, callback);
                break;

            //==================  setVigorWebviewCloseCallback ====================
            case "setVigorWebviewCloseCallback":
                // Persistent handles are never released by luaCallback, so the previous one is
                // released here before it is replaced.
                if(vigorWebviewCloseCallback != 0) Cocos2dxLuaJavaBridge.releaseLuaFunction(vigorWebviewCloseCallback);
                vigorWebviewCloseCallback = callback;
                break;

            //==================== facebook
            case "shareToFacebook":
                shareToFacebook(jsonObject, callback);
                break;

            //==================== GetLocaleInfo ====================
            case "getLocaleInfo":
                result = getLocaleInfo(callback);
                break;

            //void setVigorGeneralCallback(int callback);
            case "setVigorGeneralCallback":
                // Kept as the persistent receiver for network, generic and error events registered
                // in onCreate.
                vigorGeneralCallback = callback;
                break;

            // 複製至剪貼簿
            case "copyToClipboard":
                copyToClipboard(jsonObject);
                break;

            // 商店評論
            case "jumpToStore":
                jumpToStore(jsonObject);
                break;

            //==================== AppsFlyer ====================
            case "getMediaSource":
                // Returns whatever AppsFlyer has delivered so far: "" before conversion data
                // arrives, and it can be null, in which case the callback has no data key.
                result = AppsFlyerMediaSource;
                luaCallbackSuccess(callback, result);
                break;

            //==================== reSendPurchase ====================
            case "reSendPurchase":
                reSendPurchase();
                break;

            //==================== TreasureAdMob ====================
            case "loadTreasureAd":
                // Storing the handle here makes luaCallback treat it as persistent.
                loadTreasureAdcallback = callback;
                loadTreasureAd();
                break;

            case "showTreasureAd":
                showTreasureAdcallback = callback;
                showTreasureAd();
                break;

            //======================GAlikeEvent======================
            case "sendFireBaseEvent":
                sendFireBaseEvent(jsonObject);
                break;

            case "getDeviceInfo":
                result = getDeviceInfo();
                break;

            //==================== FiebaseTrace ====================
            case "startTraceWithName":
                startTraceWithName(jsonObject);
                break;
            case "incrementCounterNamed":
                incrementCounterNamed(jsonObject);
                break;
            case "stopTrace":
                stopTrace(jsonObject);
                break;

            //==================== Firebase ====================
            case "fetchRemoteConfig":
                fetchRemoteConfig(jsonObject, callback);
                break;

            case "getFromRemoteConfig":
                result = getFromRemoteConfig(jsonObject);
                break;

            case "setAfCustomerUserIDAndTrack":
                setAfCustomerUserIDAndTrack(jsonObject, callback);
                break;

            case "traceAfEvent":
                traceAfEvent(jsonObject);
                break;

            default:
                // An unknown name fails with ErrorCode "no_such_function_name" and echoes the raw
                // parameters as the message.
                luaCallbackFail(callback, "no_such_function_name", parmString);
                break;
        }

        return result;
    }

    //==================== FiebaseTrace ====================
    public static void startTraceWithName(JSONObject jsonObject){
        try {
            // A name already in traceMap is ignored, so a second start with the same name neither
            // restarts nor replaces the running trace.
            String name = jsonObject.getString("name");
            Trace myTrace = traceMap.get(name);
            if(myTrace == null){
                myTrace = FirebasePerformance.getInstance().newTrace(name);
                myTrace.start();
                traceMap.put(name, myTrace);
                Log.d(PACKAGE_NAME, "startTraceWithName with name " + name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void incrementCounterNamed(JSONObject jsonObject){
        try {
            String name = jsonObject.getString("name");
            String countName = jsonObject.getString("countName");
            Trace myTrace = traceMap.get(name);
            // Counters on a name that is not running are silently dropped.
            if (myTrace != null) {
                myTrace.incrementCounter(countName);
                Log.d(PACKAGE_NAME, "incrementCounter with name " + name + " " + countName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void stopTrace(JSONObject jsonObject){
        try {
            String name = jsonObject.getString("name");
            Trace myTrace = traceMap.get(name);
            if (myTrace != null) {
                myTrace.stop();
                // Removing the stopped trace lets the same name start a fresh trace later.
                traceMap.remove(name);
                Log.d(PACKAGE_NAME, "stopTrace with name " + name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //==================== cleanLoginData ====================
    public static void cleanLoginData() {
        Log.d(PACKAGE_NAME, "clean login data completed!!");
    }


    //==================== VigorSDK -setLanguage ====================
    //設定語言的部分
    //設定vigor sdk內自帶的文字部分
    public static void setLanguage(JSONObject jsonObject){

        // A missing "language" key falls back to zh_tw; any code other than zh_cn or zh_tw selects
        // English.
        String code = "zh_tw";
        try {
            code = jsonObject.getString("language");
        } catch (JSONException e) {
            Log.e(PACKAGE_NAME, "setLanguage JSONObject error");
        }
        switch (code){
            case "zh_cn":
                Vigor.setLanguage(General.VIGOR_LANGUAGE.ZH_CN);
                break;
            case "zh_tw":
                Vigor.setLanguage(General.VIGOR_LANGUAGE.ZH_TW);
                break;
            default:
                Vigor.setLanguage(General.VIGOR_LANGUAGE.EN_US);
                break;
        }

        Log.d(PACKAGE_NAME, "setLanguage completed!!");
    }

    //==================== sendGALikeEvent ====================
    public static void sendGALikeEvent(JSONObject jsonObject) {
        String category;
        String action;
        String label;
        double value;

        try {
            category = jsonObject.getString("category");
            action = jsonObject.getString("action");
            label = jsonObject.getString("label");
            value = jsonObject.getDouble("value");

        } catch (JSONException e) {
            Log.e(PACKAGE_NAME, "get JSONObject params failed!! At sendGALikeEvent function.");
            return;
        }

        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(instance).newTracker(R.xml.ga_tracker);
        }

        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(instance);
        }

        if (mTracker != null) {
            Log.d(PACKAGE_NAME, "send event to GA.");
            // GA takes an integer value, so the double is cast and truncated, for example 4.99
            // becomes 4, while Firebase below gets the full double.
            mTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue((int) value).build());
        }
        if (mFirebaseAnalytics != null) {
            Log.d(PACKAGE_NAME, "send event to FA.");
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            bundle.putString("action", action);
            bundle.putString("label", label);
            bundle.putDouble("value", value);
            mFirebaseAnalytics.logEvent("galike_events", bundle);
        }

        // Only the "purchase" category is also sent to AppsFlyer, as af_purchase with currency
        // USD, the action as content type, the label as content id and the value as revenue.
        if (category.equals("purchase")) {
            Log.d("appsflyer", "send appsflyer tracker");
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("af_content_type", action);
            eventValue.put("af_content_id", label);
            eventValue.put("af_currency", "USD");
            eventValue.put("af_revenue", value);
            AppsFlyerLib.getInstance().trackEvent(instance, "af_purchase", eventValue);
        }

    }

    public static void sendFireBaseEvent(JSONObject jsonObject){
        String name;

        try {
            name = jsonObject.getString("name");
        } catch (JSONException e) {
            Log.e(PACKAGE_NAME, "get JSONObject params failed!! At sendFireBaseEvent function.");
            return;
        }

        // Unlike sendGALikeEvent this does not create the analytics instance, and it logs the
        // named event with no parameters.
        if (mFirebaseAnalytics != null) {
            Log.d(PACKAGE_NAME, "send event to FA.");
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent(name, bundle);
        }
    }

    public static void setAfCustomerUserIDAndTrack(JSONObject jsonObject, int callback){

        String id;

        try {
            id = jsonObject.getString("id");
        } catch (JSONException e) {
            Log.e(PACKAGE_NAME, "JSONException at setAfCustomerUserID function.");
            id = "";
        }

        // Stored before tracking starts so the conversion listener from onCreate can report to
        // this handle; a missing "id" sends an empty ID.
        AppsFlyerCallback = callback;
        AppsFlyerLib.getInstance().setCustomerIdAndTrack(id, instance);
    }

    public static void traceAfEvent(JSONObject jsonObject){
        String eventType;
        try {
            eventType = jsonObject.getString("eventType");
        } catch (JSONException e) {
            Log.e(PACKAGE_NAME, "JSONException at traceAfEvent function.");
            eventType = "";
        }

        Map eventValue = new HashMap();
        String eventName = "";
        // Only "login" maps to an event name, af_login; any other type leaves the name empty and
        // nothing is tracked.
        switch (eventType){
            case "login":{
                eventName = "af_login";
                break;
            }
        }

        if(!eventName.equals("")) AppsFlyerLib.getInstance().trackEvent(instance, eventName, eventValue);
    }


    //==================== NavigationControl ====================
    @SuppressLint("NewApi")
    private static void hideNavigation() {
        // API 19 and later get sticky immersive full screen; API 14 to 18 only dim the system bars
        // with low profile; older versions are left unchanged.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            instance.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
        {
            instance.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    @Override
    protected void onStart() {
        // Records the start time before the super call, matching the onCreate and onResume
        // start-up timestamps.
        AppStartTrace.setLauncherActivityOnStartTime("org.cocos2dx.lua.AppActivity");
        super.onStart();
    }

    public void registerLocalNotifications() {}
}
