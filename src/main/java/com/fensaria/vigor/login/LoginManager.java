/*
 * Routes login and logout requests to the Facebook, Gametower (account and guest) and LINE
 * providers, and reports every outcome through one ILoginManagerCallback. Each request first
 * checks that the callback is non-null and that a network is present. It then checks per-feature
 * switches with General.checkVigorElementUseable, and validates its map arguments, before handing
 * off to the provider helper. After a successful Facebook or Gametower login it records a login
 * ID, but the caller's onSuccess does not wait for that recording. The static csCounter is shared
 * by every Facebook login attempt and bounds the automatic retries after error 401001.
 */
package com.fensaria.vigor.login;

import com.fensaria.gametowersdk.GametowerSDK;
import com.fensaria.vigor.Counter;
import com.fensaria.vigor.General;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.NetworkMonitor;
import com.fensaria.vigor.Vigor;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.facebookhelper.FacebookHelper;
import com.fensaria.vigor.linehelper.LineHelper;

import java.util.Map;

public class LoginManager {
    private static final String TAG = "LoginManager";

    /**
     * listen to event of login
     */
    public interface ILoginManagerCallback {
        /**
         * login callback
         * @param data
         */
        void onSuccess(String data);

        /**
         * @param code error code
         * @param msg error message
         */
        void onError(String code, String msg);

        /**
         * Raised when the user aborts. Logout also raises it for login types that have no logout
         * branch.
         */
        void onCancel();
    }

    // Counts Facebook login retries after error code 401001; cleared when a login ends
    static Counter csCounter = new Counter();

    /**
     * Vigor SDK login
     *
     * @param f_eType login type
     * @param f_strArgs login arguments
     *
     *    <table>
     *     <thead>
     *     <tr>
     *     <th>Login Type</th>
     *     <th>Arguments</th>
     *     </tr>
     *     </thead>
     *     <tbody>
     *     <tr>
     *     <td>Guest</td>
     *     <td>f_Data["DeviceID"]: String --> device id</td>
     *     </tr>
     *     <tr>
     *     <td>Facebook</td>
     *     <td>N/A</td>
     *     </tr>
     *     <tr>
     *     <td>Line</td>
     *     <td>f_Data["ChannelID"]: String --> Channel ID</td>
     *     </tr>
     *     </tbody>
     *     </table>
     *
     * @param f_csCallback reference to callback abstract class
     */
    public static void Login(General.LOGIN_TYPE f_eType, Map<String, String> f_strArgs, final ILoginManagerCallback f_csCallback) {
        // With no callback there is nowhere to report a result, so the call ends after a warning
        // log and no provider is touched.
        if (f_csCallback == null) {
            General.log(TAG, "[Login] 登入時，callback為空",  General.LOG_TYPE.WARN);
            return;
        }
        // A missing network is reported as code "13" before the type is even looked at.
        if (!NetworkMonitor.hasNetwork()) {
            General.log(TAG, "[Login] 登入時，無網路狀態", General.LOG_TYPE.WARN);
            f_csCallback.onError("13", "[LoginManager.Login] 登入時，無網路狀態");
            return;
        }

        // f_eType must not be null, because switching on a null enum throws NullPointerException
        // before any callback runs.
        switch (f_eType) {
            case FACEBOOK:
                // Facebook needs two switches, checked in order. A disabled Facebook feature
                // reports code "14"; a disabled login feature reports code "10".
                if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_FACEBOOK))
                {
                    if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LOGIN))
                    {
                        // initialize() runs before every Facebook login, including each automatic
                        // retry made from onError below.
                        Vigor.getFacebookHelper().initialize();

                        Vigor.getFacebookHelper().Login(new FacebookHelper.IFacebookHelperCallback() {
                            @Override
                            public void onSuccess(String data) {
                                // Resetting here gives the next login a full budget of three
                                // retries, because csCounter is static and outlives this call.
                                csCounter.clearCounter();
                                // 記錄 Login ID
                                General.RecordLoginID(General.LOGIN_TYPE.FACEBOOK, VigorInternal.getInstance().getDeviceID(), General.g_strGameProductID, new General.ISimpleCallback() {
                                    @Override
                                    public void onSuccess() {
                                        General.log(TAG, "[FACEBOOK] 紀錄登入時取得的識別值成功",  General.LOG_TYPE.INFO);
                                    }

                                    @Override
                                    public void onError(String f_strErrorCode, String f_strMessage) {
                                        General.log(TAG, "[FACEBOOK] 紀錄登入時取得的識別值失敗。錯誤代碼:" + f_strErrorCode + " 錯誤訊息:" + f_strMessage,  General.LOG_TYPE.WARN);

                                        General.checkLogger(new LoggerMessage("[LoginManager.Login.FACEBOOK] 紀錄登入時取得的識別值失敗。錯誤訊息:" + f_strMessage, null), General.LOGGER_TYPE.WARN, f_strErrorCode);
                                    }
                                });

                                // The caller is notified right after RecordLoginID returns rather
                                // than from its callbacks, so a recording failure is only logged
                                // and never reaches the caller.
                                f_csCallback.onSuccess(data);
                            }

                            @Override
                            public void onError(String code, String msg) {

                                // Only code 401001 is retried. Worked trace: the count starts at
                                // 0, and the first three 401001 errors raise it to 1, 2 and 3,
                                // each re-entering Login. A fourth 401001 sees a count of 3, which
                                // fails the < 3 test, so it clears the counter and reports. The
                                // caller therefore gets one onError after at most four attempts.
                                if ("401001".equals(code) && csCounter.getCount() < 3) {
                                    csCounter.count();
                                    // The retry passes null arguments, which is harmless because
                                    // the Facebook branch never reads f_strArgs. It re-runs the
                                    // callback and network checks and both switch checks.
                                    LoginManager.Login(f_eType, null, f_csCallback);
                                } else {
                                    // Any other code, or an exhausted retry budget, resets the
                                    // counter so the next user-initiated login starts from zero,
                                    // then forwards the provider's code and message unchanged.
                                    csCounter.clearCounter();
                                    General.log(TAG, "[Login.FACEBOOK] 登入異常。錯誤代碼:" + code + "\n錯誤訊息:" + msg,  General.LOG_TYPE.WARN);
                                    f_csCallback.onError(code, msg);
                                }
                            }

                            @Override
                            public void onCancel() {
                                // A cancel also resets the counter, so retries counted before the
                                // cancel do not carry over.
                                csCounter.clearCounter();
                                f_csCallback.onCancel();
                            }
                        });
                    }
                    else
                    {
                        General.log(TAG, "[Login.FACEBOOK] 要使用登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
                        f_csCallback.onError("10", "[LoginManager.Login.FACEBOOK]要使用登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1");
                    }
                }
                else
                {
                    General.log(TAG, "[Login.FACEBOOK] 若要使用 facebook 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_FACEBOOK_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
                    f_csCallback.onError("14", "[LoginManager.Login.FACEBOOK]若要使用 facebook 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_FACEBOOK_ENABLE 設定改為 1");
                }

                break;
            // Gametower account login needs three switches, checked in this order: Gametower (code
            // "14"), login (code "10"), then WebView (code "10").
            case GAMETOWER: {
                if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER)) {
                    if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LOGIN))
                    {
                        if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW))
                        {
                            // Client ID, client secret and OAuth scope come from General's static
                            // fields. f_strArgs is forwarded as given, without the null or content
                            // checks that the guest and LINE branches make.
                            GametowerSDK.Login(General.getMainActivity(), General.g_strClientID, General.g_strClientSecret, General.g_strOauthScope, f_strArgs, new GametowerSDK.IGametowerSDKCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    // 記錄 Login ID
                                    General.RecordLoginID(General.LOGIN_TYPE.GAMETOWER, VigorInternal.getInstance().getDeviceID(), General.g_strGameProductID, new General.ISimpleCallback() {
                                        @Override
                                        public void onSuccess() {
                                            General.log(TAG, "[GAMETOWER] 紀錄登入時取得的識別值成功",  General.LOG_TYPE.INFO);
                                        }

                                        @Override
                                        public void onError(String f_strErrorCode, String f_strMessage) {
                                            General.log(TAG, "[GAMETOWER] 紀錄登入時取得的識別值失敗。錯誤代碼:" + f_strErrorCode + " 錯誤訊息:" + f_strMessage,  General.LOG_TYPE.WARN);

                                            General.checkLogger(new LoggerMessage("[LoginManager.Login.GAMETOWER] 紀錄登入時取得的識別值失敗。錯誤訊息:" + f_strMessage, null), General.LOGGER_TYPE.WARN, f_strErrorCode);
                                        }
                                    });

                                    // As with Facebook, success reaches the caller without waiting
                                    // on the login-ID recording above.
                                    f_csCallback.onSuccess(data);
                                }

                                @Override
                                public void onError(String code, String msg) {
                                    General.log(TAG, "[Login.GAMETOWER] 登入異常。錯誤代碼:" + code + "\n錯誤訊息:" + msg,  General.LOG_TYPE.WARN);
                                    // Gametower login failures go to both the local log and
                                    // checkLogger at ERROR level, and they are never retried.
                                    General.checkLogger(new LoggerMessage("[LoginManager.Login.GAMETOWER] 登入異常。錯誤代碼:" + code + "\n錯誤訊息:" + msg, null), General.LOGGER_TYPE.ERROR, code);

                                    f_csCallback.onError(code, msg);
                                }

                                @Override
                                public void onCancel() {
                                    f_csCallback.onCancel();
                                }
                            });
                        }
                        else
                        {
                            General.log(TAG, "[Login.GAMETOWER] 若要使用 WebView 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_WEBVIEW_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
                            f_csCallback.onError("10", "[LoginManager.Login.GAMETOWER]若要使用 WebView 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_WEBVIEW_ENABLE 設定改為 1");
                        }
                    }
                    else
                    {
                        General.log(TAG, "[Login.GAMETOWER] 若要使用登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
                        f_csCallback.onError("10", "[LoginManager.Login.GAMETOWER]若要使用登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1");
                    }
                } else {
                    General.log(TAG, "[Login.GAMETOWER] 若要使用 gametower登入 功能，請把Web後台 SDK_GAMETOWER_FEATURES 設定改為 1", General.LOG_TYPE.WARN);
                    f_csCallback.onError("14", "若要使用 gametower登入 功能，請把Web後台 SDK_GAMETOWER_FEATURES 設定改為 1");
                }
                break;
            }
            // Guest input is validated before the feature switch: a null map, an empty DeviceID
            // and a non-UUID DeviceID each report code "10". Bad input therefore gets "10" even
            // when Gametower is disabled.
            case GAMETOWER_GUEST: {
                if (f_strArgs == null) {
                    f_csCallback.onError("10", "[LoginManager.Login.GAMETOWER_GUEST] Data 不可為 null");
                } else {
                    if (General.isNullOrEmpty(f_strArgs.get("DeviceID"))) {
                        f_csCallback.onError("10", "[LoginManager.Login.GAMETOWER_GUEST] DeviceID 為空");
                    } else if (!General.isUUID(f_strArgs.get("DeviceID"))) {
                        f_csCallback.onError("10", "[LoginManager.Login.GAMETOWER_GUEST] 非 UUID 格式");
                    } else {
                        // Guest login checks only the Gametower switch. The login and WebView
                        // switches required by the account path are not consulted here.
                        if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GAMETOWER)) {
                            // The guest callback overrides only onSuccess and onError, so this
                            // path never calls the caller's onCancel.
                            GametowerSDK.GuestLogin(f_strArgs.get("DeviceID"), new General.ILoginTokenCallback() {
                                @Override
                                public void onSuccess(String data) {
                                    // 記錄 Login ID
                                    General.RecordLoginID(General.LOGIN_TYPE.GAMETOWER_GUEST, VigorInternal.getInstance().getDeviceID(), General.g_strGameProductID, new General.ISimpleCallback() {
                                        @Override
                                        public void onSuccess() {
                                            General.log(TAG, "[GAMETOWER_GUEST] 紀錄登入時取得的識別值成功",  General.LOG_TYPE.INFO);
                                        }

                                        @Override
                                        public void onError(String f_strErrorCode, String f_strMessage) {
                                            General.log(TAG, "[GAMETOWER_GUEST] 紀錄登入時取得的識別值失敗。錯誤代碼:" + f_strErrorCode + " 錯誤訊息:" + f_strMessage,  General.LOG_TYPE.WARN);

                                            General.checkLogger(new LoggerMessage("[LoginManager.Login.GAMETOWER_GUEST] 紀錄登入時取得的識別值失敗。錯誤訊息:" + f_strMessage, null), General.LOGGER_TYPE.WARN, f_strErrorCode);
                                        }
                                    });

                                    f_csCallback.onSuccess(data);
                                }

                                @Override
                                public void onError(String f_strErrorCode, String f_strMessage) {
                                    General.log(TAG, "[Login.GAMETOWER_GUEST] 登入異常。錯誤代碼:" + f_strErrorCode + "\n錯誤訊息:" + f_strMessage,  General.LOG_TYPE.WARN);
                                    // Like the account path, guest failures go to checkLogger at
                                    // ERROR level before the caller sees the provider's code and
                                    // message.
                                    General.checkLogger(new LoggerMessage("[LoginManager.Login.GAMETOWER_GUEST] 登入異常。錯誤代碼:" + f_strErrorCode + "\n錯誤訊息:" + f_strMessage, null), General.LOGGER_TYPE.ERROR, f_strErrorCode);

                                    f_csCallback.onError(f_strErrorCode, f_strMessage);
                                }
                            });
                        } else {
                            f_csCallback.onError("14", "[LoginManager.Login.GAMETOWER_GUEST] 若要使用 gametower 登入功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_GAMETOWER_FEATURES 設定改為 1");
                        }
                    }
                }
                break;
            }
            // LINE validates its map first (null map or empty ChannelID gives code "10") and then
            // checks only the LINE switch. Unlike LINE logout, it does not check the login switch.
            case LINE: {
                if (f_strArgs == null) {
                    f_csCallback.onError("10", "[LoginManager.Login.LINE] Data 不可為 null");
                } else if (General.isNullOrEmpty(f_strArgs.get("ChannelID"))) {
                    f_csCallback.onError("10", "[LoginManager.Login.LINE] ChannelID 為空");
                } else {
                    if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LINE)) {
                        // LINE login has two steps. The helper's Login yields an access token that
                        // is not passed on, and the caller instead receives the user ID fetched by
                        // getProfile below.
                        Vigor.getLineHelper().Login(General.getMainActivity(), f_strArgs.get("ChannelID"), new LineHelper.ILineCallback() {
                            @Override
                            public void onSuccess(String f_strAccessToken) {
                                General.log(TAG, "[Login.LINE] 登入成功", General.LOG_TYPE.DEBUG);

                                // ChannelID is read from the caller's map again when the profile
                                // request starts, so the map must not be cleared before login
                                // completes. No login ID is recorded on the LINE path.
                                Vigor.getLineHelper().getProfile(General.GET_PROFILE_TYPE.USER_ID, f_strArgs.get("ChannelID"), new LineHelper.ILineCallback() {
                                    @Override
                                    public void onSuccess(String data) {
                                        // An empty user ID is not treated as success: it is turned
                                        // into code "10" so the caller never receives an empty
                                        // identifier.
                                        if (General.isNullOrEmpty(data)) {
                                            f_csCallback.onError("10", "[Login.LINE] 取得 LINE 的 USERID 時為空");
                                        } else {
                                            f_csCallback.onSuccess(data);
                                        }
                                    }

                                    @Override
                                    public void onError(String code, String msg) {
                                        // The profile error keeps its original code, but the
                                        // message is prefixed to show that the failure happened
                                        // after login succeeded.
                                        f_csCallback.onError(code, "[Login.LINE] 取得 LINE 的 USERID 時發生錯誤，額外訊息:" + msg);
                                    }

                                    @Override
                                    public void onCancel() {
                                        f_csCallback.onCancel();
                                    }
                                });

                            }

                            @Override
                            public void onError(String f_strErrorCode, String f_strMessage) {
                                General.log(TAG, "[Login.LINE] 登入失敗，錯誤代碼 = " + f_strErrorCode + " 錯誤訊息 = " + f_strMessage, General.LOG_TYPE.ERROR);
                                // A failed LINE login is logged at ERROR level and forwarded
                                // without checkLogger, unlike the Gametower paths.
                                f_csCallback.onError(f_strErrorCode, f_strMessage);
                            }

                            @Override
                            public void onCancel() {
                                General.log(TAG, "[Login.LINE] 登入取消", General.LOG_TYPE.DEBUG);
                                f_csCallback.onCancel();
                            }
                        });
                    } else {
                        General.log(TAG, "[Login.LINE] 若要使用 LINE 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LINE_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
                        f_csCallback.onError("14", "[LoginManager.Login.LINE]若要使用 LINE 功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LINE_ENABLE 設定改為 1");
                    }
                }
                break;
            }
            default: {
                // Reached by any LOGIN_TYPE constant without a case above; it reports code "10"
                // and includes the enum name in the message.
                General.log(TAG, "[Login] LOGIN_TYPE 無法識別。f_eType = " + f_eType.toString(), General.LOG_TYPE.ERROR);
                f_csCallback.onError("10", "[LoginManager.Login] LOGIN_TYPE 無法識別。f_eType = " + f_eType.toString());
                break;
            }
        }//end switch
    }

    /**
     * Vigor SDK logout
     *
     * @param f_eType login type
     * @param f_strData logout arguments
     *
     *    <table>
     *     <thead>
     *     <tr>
     *     <th>Login Type</th>
     *     <th>Arguments</th>
     *     </tr>
     *     </thead>
     *     <tbody>
     *     <tr>
     *     <td>Facebook</td>
     *     <td>N/A</td>
     *     </tr>
     *     <tr>
     *     <td>Line</td>
     *     <td>f_strData["ChannelID"]: String --> Channel ID</td>
     *     </tr>
     *     </tbody>
     *     </table>
     *
     * @param f_csCallback reference to callback abstract class
     */
    public static void Logout(General.LOGIN_TYPE f_eType, Map<String, String> f_strData, final ILoginManagerCallback f_csCallback) {
        // Logout repeats Login's preconditions with the same log text and codes: a null callback
        // returns silently, and no network reports "13".
        if (f_csCallback == null) {
            General.log(TAG, "[Login] 登入時，callback為空", General.LOG_TYPE.WARN);
            return;
        }
        if (!NetworkMonitor.hasNetwork()) {
            General.log(TAG, "[Login] 登入時，無網路狀態", General.LOG_TYPE.WARN);
            f_csCallback.onError("13", "[LoginManager.Login] 登入時，無網路狀態");
            return;
        }

        switch (f_eType) {
            // Facebook logout applies the same two switches and codes as login, but it skips
            // initialize() and neither reads nor changes csCounter.
            case FACEBOOK:
                if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_FACEBOOK))
                {
                    if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LOGIN))
                    {
                        Vigor.getFacebookHelper().Logout(new FacebookHelper.IFacebookHelperCallback() {
                            @Override
                            public void onSuccess(String data) {
                                f_csCallback.onSuccess(data);
                            }

                            @Override
                            public void onError(String code, String msg) {
                                General.log(TAG, "[Logout.FACEBOOK] 發生錯誤，錯誤代碼 :" + code + "\n錯誤訊息:" + msg, General.LOG_TYPE.ERROR);
                                f_csCallback.onError(code, msg);
                            }

                            @Override
                            public void onCancel() {
                                General.log(TAG, "[Logout.FACEBOOK] 取消", General.LOG_TYPE.WARN);
                                f_csCallback.onCancel();
                            }
                        });
                    }
                    else
                    {
                        General.log(TAG, "[Logout.FACEBOOK] 要使用登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
                        f_csCallback.onError("10", "[LoginManager.Logout.FACEBOOK]要使用登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1");
                    }
                }
                else
                {
                    General.log(TAG, "[Logout.FACEBOOK] 若要使用 facebook 登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_FACEBOOK_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
                    f_csCallback.onError("14", "[LoginManager.Logout.FACEBOOK]若要使用 facebook 登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_FACEBOOK_ENABLE 設定改為 1");
                }
                break;
            case LINE:
            {
                // In LINE logout the switches are checked before the arguments, so a disabled
                // feature is reported even when the map is also missing. LINE login applies the
                // opposite order.
                if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LINE))
                {
                    if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_LOGIN))
                    {
                        if(f_strData == null)
                        {
                            f_csCallback.onError("10", "[LoginManager.Logout.LINE] f_strData 不可為 null");
                        }
                        else
                        {
                            if(General.isNullOrEmpty(f_strData.get("ChannelID")))
                            {
                                f_csCallback.onError("10", "[LoginManager.Logout.LINE] f_strData 裡面的 ChannelID 不可為 null或空字串");
                            }
                            else
                            {
                                // The helper's Logout takes no callback, so success is reported at
                                // once with an empty string as soon as that call returns.
                                Vigor.getLineHelper().Logout(f_strData.get("ChannelID"));
                                f_csCallback.onSuccess("");
                            }
                        }
                    }
                    else
                    {
                        General.log(TAG, "[Logout.LINE] 要使用登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
                        f_csCallback.onError("10", "[LoginManager.Logout.LINE]要使用登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LOGIN_ENABLE 設定改為 1");
                    }
                }
                else
                {
                    General.log(TAG, "[Logout.LINE] 若要使用 LINE 登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LINE_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
                    f_csCallback.onError("14", "[LoginManager.Logout.LINE]若要使用 LINE 登出功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_LINE_ENABLE 設定改為 1");
                }
                break;
            }
            // Types with no logout branch, including both Gametower types, end in onCancel rather
            // than onError, so callers cannot tell this case from a user cancel by the callback
            // alone.
            default:
                General.log(TAG, "目前不支援 " + f_eType.toString() + " 的登出方式",  General.LOG_TYPE.WARN);
                f_csCallback.onCancel();
                break;
        }


    }

}
