/*
 * Validates and loads SDK configuration into static fields of General, driven by a product ID and
 * a caller-supplied CommonResult that receives an error code and message on failure. When the ID
 * equals General.g_strProductID, it first checks that every name listed under CHECK_VIGOR_SETTING
 * is present in General.g_costrBackgroundSetting, then copies a fixed set of counts and URLs from
 * that map. For any other ID it checks game-side switches, sizes, timeouts, a color and an
 * encrypted path one key at a time, and records pass or fail for most keys in
 * General.costrCheckConfig. A final pass over that map turns every failed key into a line of
 * readable text, and the method succeeds only when no line was produced. Both branches need
 * General.g_costrBackgroundSetting to be filled before the call; otherwise they return false at
 * once.
 */
package com.fensaria.vigor;
import java.util.ArrayList;
import java.util.List;

// Loads the SDK parameters from the Vigor background settings, checks each value, and reports any invalid ones.
public class VigorInternal
{
    /**
     * Returns true only when the chosen branch finishes without a recorded problem. Every path
     * that returns false writes ErrorCode "10" and a message into reg_strErrorMsg, except the
     * null-argument case, which can only log. The method writes many General globals as a side
     * effect, so calling it again overwrites earlier values for every key it accepts and leaves
     * rejected keys at whatever they held before.
     */
    public boolean initializeSDKParameters(String f_strProductID, CommonResult<String> reg_strErrorMsg)
    {
        // Starts as false so that the early returns below report failure without any further
        // assignment.
        boolean bAnswer = false;

        // The product ID is logged at verbose level before any check, so even rejected calls leave
        // a trace.
        General.log("VigorInternal", "initializeSDKParameters   f_strProductID : " + f_strProductID, General.LOG_TYPE.VERBOSE);

        // Collects one line per failed key in the non-matching branch. Its length decides the
        // result at the end, so a non-empty builder always means false.
        StringBuilder costrMessage = new StringBuilder();

        // Without a result object there is nowhere to put the error, so the problem is only logged
        // and false is returned.
        if (reg_strErrorMsg == null)
        {
            General.log("VigorInternal", "[initializeSDKParameters] 帶入的 CommonResult 為空", General.LOG_TYPE.ERROR);
            return bAnswer;
        }

        // A null or empty product ID fails before any global is read or written.
        if (General.isNullOrEmpty(f_strProductID))
        {
            reg_strErrorMsg.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 帶入的產品識別碼為空";
            reg_strErrorMsg.ErrorCode = "10";

            return bAnswer;
        }

        // Chooses between two separate jobs. A matching ID loads the SDK's own URL and counter
        // settings; any other ID checks the game-side options.
        if (f_strProductID.equals(General.g_strProductID))
        {
            // A missing background map here leaves every global below untouched and returns false.
            if (General.g_costrBackgroundSetting != null)
            {
                // Set optimistically. Only the missing-key case below resets it, so success in
                // this branch means all required names were found.
                bAnswer = true;

                // Receives the missing names from checkElementIsExist; its tResult is later placed
                // into the error message.
                CommonResult<String> tempResult = new CommonResult<String>();

                // The list of required names is read from the default settings, not from the
                // background settings it is checked against.
                String strSDKParam = General.g_costrDefaultVigorSetting.optString("CHECK_VIGOR_SETTING");

                // Strips line breaks and then every whitespace run so the list splits cleanly. For
                // example, "A, B,\nC" becomes "A,B,C" and then the three names A, B and C.
                strSDKParam = strSDKParam.replace("\n", "");

                strSDKParam = strSDKParam.replaceAll("\\s+", "");

				String[] costrSDKParam = strSDKParam.split(",");
                

                // This only fills the error fields. It neither clears bAnswer nor returns, so the
                // existence check below still runs.
                if(costrSDKParam.length == 0)
                {
                    reg_strErrorMsg.ErrorCode = "10";
                    reg_strErrorMsg.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 讀取 CHECK_VIGOR_SETTING(驗證 VigorSetting) 變數異常，矩陣為空。";
                }


                // Every name in costrSDKParam must exist before any global is assigned, so a
                // single missing name leaves all the fields below at their earlier values.
                if(General.checkElementIsExist(General.g_costrBackgroundSetting, costrSDKParam, tempResult))
                {
                    // The logger limits are read as text and turned into ints through
                    // General.stringToInt. The plain string fields below are copied as given, with
                    // no format check in this method.
                    General.g_nErrorLoggerCount = General.stringToInt(General.getBackgroundSetting("ERROR_LOGGER_COUNT"));

                    General.g_nInfoLoggerCount = General.stringToInt(General.getBackgroundSetting("INFO_LOGGER_COUNT"));

                    General.g_nWarnLoggerCount = General.stringToInt(General.getBackgroundSetting("WARN_LOGGER_COUNT"));

                    General.g_nErrorLoggerTime = General.stringToInt(General.getBackgroundSetting("ERROR_LOGGER_TIME"));

                    // Stored as returned by getBackgroundSetting; this method does not check that
                    // it is a usable address.
                    General.g_strGetIpUrl = General.getBackgroundSetting("GET_IP_URL");

                    // USE_CHECK_WEB_UNIT_MAINTAIN is stored as an int switch, while the matching
                    // API address on the next assignment stays a string.
                    General.g_nUseCheckWebApi = General.stringToInt(General.getBackgroundSetting("USE_CHECK_WEB_UNIT_MAINTAIN"));

                    General.g_strCheckWebUnitMaintainUrl = General.getBackgroundSetting("CHECK_WEB_UNIT_MAINTAIN_API");

                    // IS_FORCED_SEND_LOG is another int switch, converted the same way as the
                    // logger counts.
                    General.g_nIsForcedSendLog = General.stringToInt(General.getBackgroundSetting("IS_FORCED_SEND_LOG"));

                    // The GT_ entries hold member, guest and login addresses; each is stored
                    // exactly as the background setting returns it.
                    General.g_strGT_FacebookMember = General.getBackgroundSetting("GT_FACEBOOK_MEMBER");

                    General.g_strGT_GuestLogin_Url = General.getBackgroundSetting("GT_GUEST_URL");

                    General.g_strGT_LineLogin_Url = General.getBackgroundSetting("GT_LINE_LOGIN_URL");

                    General.g_strGT_LineRegister_Url = General.getBackgroundSetting("GT_LINE_REGISTER_URL");

                    // 維修設定
                    General.g_strMaintain_Device = General.getBackgroundSetting("MAINTAIN_DEVICE");

                    // The MAINTAIN_ entries are kept as raw strings; this method does not
                    // interpret them.
                    General.g_strMaintain_Version_Controll = General.getBackgroundSetting("MAINTAIN_VERSION_CONTROLL");

                    General.g_strMaintain_gametower_Member = General.getBackgroundSetting("MAINTAIN_GT_MEMBER");

                    General.g_strMaintain_Push_Notification = General.getBackgroundSetting("MAINTAIN_PUSH_NOTIFICATION");

                    General.g_strMaintain_Bug_Report = General.getBackgroundSetting("MAINTAIN_BUG_REPORT");

                    General.g_strMaintain_Bank = General.getBackgroundSetting("MAINTAIN_BANK");

                    General.g_strMaintain_In_App_Purchase = General.getBackgroundSetting("MAINTAIN_IN_APP_PURCHASE");

                    General.g_strMaintain_gametower_Bank = General.getBackgroundSetting("MAINTAIN_GT_BANK");

                    General.g_strMaintain_Customize_Message = General.getBackgroundSetting("MAINTAIN_CUSTOMIZE_MESSAGE");

                    // TEST_SPEED_URL lands in g_strDownloadUrl, so the key and the field name
                    // differ. Search by key when tracing where a setting ends up.
                    General.g_strDownloadUrl = General.getBackgroundSetting("TEST_SPEED_URL");

                    // The OAuth, token, redirect and user-data addresses for the GT_ login flow
                    // follow.
                    General.g_strOauthUrl = General.getBackgroundSetting("GT_OAUTH_URL");

                    General.g_strTokenUrl = General.getBackgroundSetting("GT_TOKEN_URL");

                    General.g_strRedirectUri = General.getBackgroundSetting("GT_REDIRECT_URI");

                    General.g_strUserDataUrl = General.getBackgroundSetting("GT_USERDATA_URL");

                    // Device-ID related endpoints follow: create, lost, group, group member, info
                    // record, country code and last-use time.
                    General.g_strCreateDeviceIDUrl = General.getBackgroundSetting("CREATE_DEVICEID_URL");

                    General.g_strLostDeviceIDUrl = General.getBackgroundSetting("LOST_DEVICEID_URL");

                    General.g_strCreateDeviceGroupUrl = General.getBackgroundSetting("CREATE_DEVICE_GROUP_URL");

                    General.g_strCreateDeviceGroupMembersUrl = General.getBackgroundSetting("CREATE_DEVICE_GROUP_MEMBER_URL");

                    General.g_strAddDeviceInfoRecordUrl = General.getBackgroundSetting("ADD_DEVICE_INFO_RECORD_URL");

                    General.g_strUpdateCountryCodeUrl = General.getBackgroundSetting("UPDATE_COUNTRY_CODE_URL");

                    General.g_strDeviceLastUseTimeUrl = General.getBackgroundSetting("DEVICE_LAST_USE_TIME_URL");

                    // Store and purchase endpoints follow. ITEM_LIST_URL and the GT_ keys feed
                    // g_strGTW_ fields, while OPENPAYMENT_URL, QUICKLY_PURCHASE and the
                    // SEND_PURCHASE_INFO pair feed g_strVigor_ fields.
                    General.g_strGTW_GetItemListUrl = General.getBackgroundSetting("ITEM_LIST_URL");

                    General.g_strGTW_OpenPaymentUrl = General.getBackgroundSetting("GT_OPENPAYMENT_URL");

                    General.g_strGTW_LoginUrl = General.getBackgroundSetting("GT_LOGIN_URL");

                    General.g_strGTW_SendPurchaseInfo_Background = General.getBackgroundSetting("GT_SEND_PURCHASE_INFO_BACKGROUND");

                    General.g_strGTW_SendPurchaseInfo_Foreground = General.getBackgroundSetting("GT_SEND_PURCHASE_INFO_FOREGROUND");

                    General.g_strVigor_OpenPaymentUrl = General.getBackgroundSetting("OPENPAYMENT_URL");

                    General.g_strVigor_QuicklyPurchaseUrl = General.getBackgroundSetting("QUICKLY_PURCHASE");

                    General.g_strVigor_SendPurchaseInfoUrl = General.getBackgroundSetting("SEND_PURCHASE_INFO");

                    General.g_strVigor_SendPurchaseInfoUrl_Muse = General.getBackgroundSetting("SEND_PURCHASE_INFO_MUSE");

                    // WEB_PAYMENT_LOGIN_URL through TRANSACTION_RECORD_URL cover the payment
                    // login, product user info, order state and transaction record addresses.
                    General.g_strWebPaymentLoginUrl = General.getBackgroundSetting("WEB_PAYMENT_LOGIN_URL");

                    General.g_strsetProductUserInfoUrl = General.getBackgroundSetting("SET_PRODUCT_USER_INFO_URL");

                    General.g_strGetOrderStateUrl = General.getBackgroundSetting("GET_ORDER_STATE_URL");

                    General.g_strSetupTransactionRecordUrl = General.getBackgroundSetting("TRANSACTION_RECORD_URL");

                    General.g_strOpenBugReportUrl = General.getBackgroundSetting("OPEN_BUG_REPORT_URL");

                    // The only int in this later group; every other value from here to the end of
                    // the block is a URL string.
                    General.g_nCheckDeviceUniqueIDDate = General.stringToInt(General.getBackgroundSetting("CHECK_DEVICEUNIQUEID_DATE"));

                    General.g_strCustomizeMessageUrl = General.getBackgroundSetting("SDK_CUSTOM_MESSAGE_URL");

                    General.g_strSendPushNotificationUrl = General.getBackgroundSetting("SEND_PUSHNOTIFICATION_URL");

                    General.g_strUpdatePushNotificationUrl = General.getBackgroundSetting("UPDATE_PUSHNOTIFICATION_URL");

                    General.g_strSendLogUrl = General.getBackgroundSetting("SEND_LOG_URL");

                    General.g_strVigor_Config_URL = General.getBackgroundSetting("VIGOR_CONFIG_URL");

                    General.g_strGetOneTimePasswordUrl = General.getBackgroundSetting("GET_OTP_URL");

                    General.g_strRecordLoginIDUrl = General.getBackgroundSetting("RECORD_LOGIN_ID_URL");
                }
                else
                {
                    // Any missing required name aborts with the names listed, leaving all globals
                    // above unassigned.
                    bAnswer = false;
                    reg_strErrorMsg.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 初始化參數時 Vigor_" + f_strProductID + " 時讀取異常缺少以下" + tempResult.tResult + "參數";
                    reg_strErrorMsg.ErrorCode = "10";
                    return bAnswer;
                }
            }else{
                // With no background map the globals keep whatever values they already hold, as
                // the warning states, but the caller still sees false.
                bAnswer = false;
                General.log("VigorInternal", "[initializeSDKParameters] 因為 g_costrBackgroundSetting 資料為空因此 Vigor 使用預設值", General.LOG_TYPE.WARN);
                reg_strErrorMsg.ErrorCode = "10";
                reg_strErrorMsg.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 初始化 SDK 參數時資料為空";
                return bAnswer;
            }
        }else{

            List<String> listErrorMsg = new ArrayList<String>();

            // In this branch a missing map is also a hard failure (see the final else), so no key
            // is checked at all.
            if (General.g_costrBackgroundSetting != null)
            {

                // Each enable flag goes through the same three checks: the key must exist, its
                // value must pass isInterger, and it must be exactly "0" or "1". Only then is the
                // global set and the key marked true. For example, "1" sets g_nUseFacebook to 1;
                // "2" passes the integer test but is marked false; "yes" fails the integer test; a
                // missing key is also marked false.
                if(General.getBackgroundSettingExist("SDK_FACEBOOK_ENABLE"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_FACEBOOK_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_FACEBOOK_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_FACEBOOK_ENABLE").equalsIgnoreCase("1"))
                        {
                            // A value that is an integer but neither "0" nor "1", such as "2", is
                            // recorded as a failure and the global keeps its earlier value.
                            General.costrCheckConfig.put("SDK_FACEBOOK_ENABLE", false);
                        }
                        else
                        {
                            // Integer.valueOf can only receive "0" or "1" here, so it yields 0 or
                            // 1 and cannot throw.
                            General.g_nUseFacebook = Integer.valueOf(General.getBackgroundSetting("SDK_FACEBOOK_ENABLE"));
                            General.costrCheckConfig.put("SDK_FACEBOOK_ENABLE", true);
                        }
                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_FACEBOOK_ENABLE", false);
                    }
                }
                else
                {
                    // A missing key counts as a failure for every 0/1 switch. An incomplete
                    // background configuration therefore returns false even when all present
                    // values are valid.
                    General.costrCheckConfig.put("SDK_FACEBOOK_ENABLE", false);
                }

                // Same pattern for SDK_LOGIN_ENABLE, feeding g_nUseLogin.
                if(General.getBackgroundSettingExist("SDK_LOGIN_ENABLE"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_LOGIN_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_LOGIN_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_LOGIN_ENABLE").equalsIgnoreCase("1"))
                        {
                            General.costrCheckConfig.put("SDK_LOGIN_ENABLE", false);
                        }
                        else
                        {
                            General.g_nUseLogin =  Integer.valueOf(General.getBackgroundSetting("SDK_LOGIN_ENABLE"));
                            General.costrCheckConfig.put("SDK_LOGIN_ENABLE", true);
                        }

                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_LOGIN_ENABLE", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_LOGIN_ENABLE", false);
                }

                // WebView switch with the same checks; a rejected value leaves g_nUseWebView
                // unchanged.
                if(General.getBackgroundSettingExist("SDK_WEBVIEW_ENABLE"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_WEBVIEW_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_WEBVIEW_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_WEBVIEW_ENABLE").equalsIgnoreCase("1"))
                        {
                            General.costrCheckConfig.put("SDK_WEBVIEW_ENABLE", false);
                        }
                        else
                        {
                            General.g_nUseWebView = Integer.valueOf(General.getBackgroundSetting("SDK_WEBVIEW_ENABLE"));
                            General.costrCheckConfig.put("SDK_WEBVIEW_ENABLE", true);
                        }
                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_WEBVIEW_ENABLE", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_WEBVIEW_ENABLE", false);
                }

                // The push switch feeds g_nUseGCM. Its raw value is read again further down to
                // decide whether SDK_ANDROID_SENDER_ID is checked.
                if(General.getBackgroundSettingExist("SDK_PUSH_NOTIFICATION_ENABLE"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE").equalsIgnoreCase("1"))
                        {
                            General.costrCheckConfig.put("SDK_PUSH_NOTIFICATION_ENABLE", false);
                        }
                        else
                        {
                            General.g_nUseGCM = Integer.valueOf(General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE"));
                            General.costrCheckConfig.put("SDK_PUSH_NOTIFICATION_ENABLE", true);
                        }
                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_PUSH_NOTIFICATION_ENABLE", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_PUSH_NOTIFICATION_ENABLE", false);
                }

                // Third-party payment switch with the same checks, feeding g_nUsePayment.
                if(General.getBackgroundSettingExist("SDK_THIRD_PARTY_PAYMENT_ENABLE"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE").equalsIgnoreCase("1"))
                        {
                            General.costrCheckConfig.put("SDK_THIRD_PARTY_PAYMENT_ENABLE", false);
                        }
                        else
                        {
                            General.g_nUsePayment = Integer.valueOf(General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE"));
                            General.costrCheckConfig.put("SDK_THIRD_PARTY_PAYMENT_ENABLE", true);
                        }
                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_THIRD_PARTY_PAYMENT_ENABLE", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_THIRD_PARTY_PAYMENT_ENABLE", false);
                }

                // 接收遊戲後台的設定，決定是否要使用Google Play內購
                if(General.getBackgroundSettingExist("SDK_SYSTEM_PAYMENT_ENABLE"))
                {
                    // Unlike the other switches, this one never writes to costrCheckConfig. A bad
                    // or missing value is only logged, g_nUseGooglePlayPurchase keeps its earlier
                    // value, and the final result is not affected.
                    if(General.isInterger(General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE").equalsIgnoreCase("1"))
                        {
                            General.log("VigorInternal", "遊戲後台有設定 USE_GOOGLE_PLAY_PURCHASE 參數，參數為:" +
                                    General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE") + "其值應為0(關閉)1(開啟)，因此預設為開", General.LOG_TYPE.WARN);
                        }
                        else
                        {
                            // Only an accepted "0" or "1" reaches this assignment.
                            General.g_nUseGooglePlayPurchase = Integer.valueOf(General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE"));
                        }
                    }
                    else
                    {
                        General.log("VigorInternal", "遊戲後台有設定 USE_GOOGLE_PLAY_PURCHASE 參數，參數為:" +
                                General.getBackgroundSetting("SDK_SYSTEM_PAYMENT_ENABLE")+ "其值不為整數，因此預設為開", General.LOG_TYPE.WARN);
                    }
                }
                else
                {
                    General.log("VigorInternal", "遊戲後台無設定 SYSTEM_PAYMENT_ENABLE 參數，因此預設為開", General.LOG_TYPE.WARN);
                }


                // The debug log switch is recorded in costrCheckConfig but has no dedicated
                // message in the loop below, so a failure is reported with the generic text.
                if(General.getBackgroundSettingExist("SDK_OPEN_DEBUG_LOG"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_OPEN_DEBUG_LOG")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_OPEN_DEBUG_LOG").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_OPEN_DEBUG_LOG").equalsIgnoreCase("1"))
                        {
                            General.costrCheckConfig.put("SDK_OPEN_DEBUG_LOG", false);
                        }
                        else
                        {
                            General.g_nDebugLog = Integer.valueOf(General.getBackgroundSetting("SDK_OPEN_DEBUG_LOG"));
                            General.costrCheckConfig.put("SDK_OPEN_DEBUG_LOG", true);
                        }
                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_OPEN_DEBUG_LOG", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_OPEN_DEBUG_LOG", false);
                }

                // SDK_GAMETOWER_ENABLE with the same checks, feeding g_nUseGametower.
                if(General.getBackgroundSettingExist("SDK_GAMETOWER_ENABLE"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_GAMETOWER_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_GAMETOWER_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_GAMETOWER_ENABLE").equalsIgnoreCase("1"))
                        {
                            General.costrCheckConfig.put("SDK_GAMETOWER_ENABLE", false);
                        }
                        else
                        {
                            General.g_nUseGametower = Integer.valueOf(General.getBackgroundSetting("SDK_GAMETOWER_ENABLE"));
                            General.costrCheckConfig.put("SDK_GAMETOWER_ENABLE", true);
                        }
                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_GAMETOWER_ENABLE", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_GAMETOWER_ENABLE", false);
                }

                // The environment uses a range check instead of 0/1. After passing isInterger, the
                // value must lie from 1 to 4 inclusive, so "3" is accepted while "0" or "5" are
                // marked false.
                if(General.getBackgroundSettingExist("SDK_VIGOR_ENVIRONMENT"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT")))
                    {
                        //進入遊戲後台之資料
                        if(General.stringToInt(General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT")) < 1 || General.stringToInt(General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT")) > 4)
                        {
                            General.costrCheckConfig.put("SDK_VIGOR_ENVIRONMENT", false);
                        }
                        else
                        {
                            // The value is already known to be 1 to 4, so the stored
                            // g_nEnvironment is always within that range.
                            General.g_nEnvironment = Integer.valueOf(General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT"));
                            General.costrCheckConfig.put("SDK_VIGOR_ENVIRONMENT", true);
                        }
                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_VIGOR_ENVIRONMENT", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_VIGOR_ENVIRONMENT", false);
                }

                // The sender ID is checked only when the push value is exactly "1". When push is
                // "0", invalid or missing, SDK_ANDROID_SENDER_ID gets no entry and can never be
                // reported.
                if(General.getBackgroundSettingExist("SDK_PUSH_NOTIFICATION_ENABLE"))
                {
                    if(General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE").equalsIgnoreCase("1"))
                    {
                        // The ID must pass isInterger and then be non-empty to be stored, as text,
                        // in g_strGCMSenderID; a non-integer ID is marked false.
                        if(General.isInterger(General.getBackgroundSetting("SDK_ANDROID_SENDER_ID")))
                        {
                            //進入遊戲後台之資料
                            if(General.isNullOrEmpty(General.getBackgroundSetting("SDK_ANDROID_SENDER_ID")))
                            {
                                General.costrCheckConfig.put("SDK_ANDROID_SENDER_ID", false);
                            }
                            else
                            {
                                // Stored as the original string rather than a parsed number, so
                                // any leading zeros are kept.
                                General.g_strGCMSenderID = General.getBackgroundSetting("SDK_ANDROID_SENDER_ID");
                                General.costrCheckConfig.put("SDK_ANDROID_SENDER_ID", true);
                            }
                        }
                        else
                        {
                            General.costrCheckConfig.put("SDK_ANDROID_SENDER_ID", false);
                        }
                    }
                }

                // There is no else branch here: a missing color key adds no entry and the global
                // keeps its earlier value.
                if(General.getBackgroundSettingExist("SDK_WEBVIEW_BACKGROUND_COLOR"))
                {
                    //進入遊戲後台之資料
                    String strWebBackGroundColor = General.getBackgroundSetting("SDK_WEBVIEW_BACKGROUND_COLOR");
                    // The checks run in order: no space, a leading '#', exactly six characters
                    // after it, all hex digits. "#1A2B3C" passes; "#FFF" leaves three characters
                    // and fails the length check; "1A2B3C" fails the '#' check.
                    if(!strWebBackGroundColor.contains(" "))
                    {
                        if(strWebBackGroundColor.charAt(0) == '#')
                        {
                            String strColorBit = strWebBackGroundColor.substring(1);
                            if(strColorBit.length() == 6)
                            {

                                if(General.isHexNumber(strColorBit))
                                {
                                    // The full string including '#' is stored, not just the six
                                    // digits that were checked.
                                    General.g_strWebViewBackGroundColor = General.getBackgroundSetting("SDK_WEBVIEW_BACKGROUND_COLOR");
                                    General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", true);
                                }
                                else
                                {
                                    // Each failure step logs its own reason at ERROR level before
                                    // marking the key false, so the log tells which of the four
                                    // checks rejected the value.
                                    General.log("VigorInternal", "SDK_WEBVIEW_BACKGROUND_COLOR 參數非16進位", General.LOG_TYPE.ERROR);
                                    General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", false);
                                }
                            }
                            else
                            {
                                General.log("VigorInternal", "SDK_WEBVIEW_BACKGROUND_COLOR 格式錯誤(RGB 格式不符)", General.LOG_TYPE.ERROR);
                                General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", false);
                            }
                        }
                        else
                        {
                            General.log("VigorInternal", "SDK_WEBVIEW_BACKGROUND_COLOR 格式錯誤(沒有'#'字號)", General.LOG_TYPE.ERROR);
                            General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", false);
                        }
                    }
                    else
                    {
                        General.log("VigorInternal", "SDK_WEBVIEW_BACKGROUND_COLOR 格式錯誤(有空白字元)", General.LOG_TYPE.ERROR);
                        General.costrCheckConfig.put("SDK_WEBVIEW_BACKGROUND_COLOR", false);
                    }
                }



                // The width is parsed and stored before its range is checked. A value such as
                // "1.2" therefore ends up in g_fWebWidthPercent even though the key is marked
                // false, while "0.75" lies within 0.5 to 1.0 inclusive and is marked true.
                if(General.getBackgroundSettingExist("SDK_WEBVIEW_WIDTH"))
                {
                    //進入遊戲後台之資料
                    if(General.isFloat(General.getBackgroundSetting("SDK_WEBVIEW_WIDTH")))
                    {
                        General.g_fWebWidthPercent = Float.parseFloat(General.getBackgroundSetting("SDK_WEBVIEW_WIDTH"));
                        if((General.g_fWebWidthPercent < (float)0.5) || (General.g_fWebWidthPercent > (float)1.0))
                        {
                            General.costrCheckConfig.put("SDK_WEBVIEW_WIDTH", false);
                        }
                        else
                        {
                            General.costrCheckConfig.put("SDK_WEBVIEW_WIDTH", true);
                        }

                    }else{
                        // A non-float value adds no entry, so it is only logged and not reported
                        // as an error; a missing key adds nothing either.
                        General.log("VigorInternal", "WebView 寬度使用預設值", General.LOG_TYPE.DEBUG);
                    }
                }

                // Height follows the width rules: stored first, then bounded to 0.5 to 1.0
                // inclusive, with no entry for a non-float or missing value.
                if(General.getBackgroundSettingExist("SDK_WEBVIEW_HEIGHT"))
                {
                    //進入遊戲後台之資料
                    if(General.isFloat(General.getBackgroundSetting("SDK_WEBVIEW_HEIGHT")))
                    {
                        General.g_fWebHeightPercent = Float.parseFloat(General.getBackgroundSetting("SDK_WEBVIEW_HEIGHT"));
                        if((General.g_fWebHeightPercent < (float)0.5) || (General.g_fWebHeightPercent > (float)1.0))
                        {
                            General.costrCheckConfig.put("SDK_WEBVIEW_HEIGHT", false);
                        }
                        else
                        {
                            General.costrCheckConfig.put("SDK_WEBVIEW_HEIGHT", true);
                        }

                    }else{
                        General.log("VigorInternal", "WebView 高度使用預設值", General.LOG_TYPE.DEBUG);
                    }
                }

                // Close-button width uses the same parse-then-range pattern; unlike the WebView
                // size keys, a missing key here is also logged.
                if(General.getBackgroundSettingExist("SDK_CLOSE_BUTTON_WIDTH"))
                {
                    //進入遊戲後台之資料
                    if(General.isFloat(General.getBackgroundSetting("SDK_CLOSE_BUTTON_WIDTH")))
                    {
                        General.g_fCloseBtnWidthPercent = Float.parseFloat(General.getBackgroundSetting("SDK_CLOSE_BUTTON_WIDTH"));
                        if((General.g_fCloseBtnWidthPercent < (float)0.5) || (General.g_fCloseBtnWidthPercent > (float)1.0))
                        {
                            General.costrCheckConfig.put("SDK_CLOSE_BUTTON_WIDTH", false);
                        }
                        else
                        {
                            General.costrCheckConfig.put("SDK_CLOSE_BUTTON_WIDTH", true);
                        }

                    }else{
                        General.log("VigorInternal", "WebView 上面關閉按鈕寬度使用預設值", General.LOG_TYPE.DEBUG);
                    }
                }else{
                    General.log("VigorInternal", "WebView 上面關閉按鈕寬度使用預設值", General.LOG_TYPE.DEBUG);
                }

                // Close-button height mirrors the width handling, including the logged fallback
                // when the key is absent.
                if(General.getBackgroundSettingExist("SDK_CLOSE_BUTTON_HEIGHT"))
                {
                    //進入遊戲後台之資料
                    if(General.isFloat(General.getBackgroundSetting("SDK_CLOSE_BUTTON_HEIGHT")))
                    {
                        General.g_fCloseBtnHeightPercent = Float.parseFloat(General.getBackgroundSetting("SDK_CLOSE_BUTTON_HEIGHT"));
                        if((General.g_fCloseBtnHeightPercent < (float)0.5) || (General.g_fCloseBtnHeightPercent > (float)1.0))
                        {
                            General.costrCheckConfig.put("SDK_CLOSE_BUTTON_HEIGHT", false);
                        }
                        else
                        {
                            General.costrCheckConfig.put("SDK_CLOSE_BUTTON_HEIGHT", true);
                        }

                    }else{
                        General.log("VigorInternal", "WebView 上面關閉按鈕高度使用預設值", General.LOG_TYPE.DEBUG);
                    }
                }else{
                    General.log("VigorInternal", "WebView 上面關閉按鈕寬度使用預設值", General.LOG_TYPE.DEBUG);
                }


                // Timeouts are never entered in costrCheckConfig, so a bad value only logs and
                // keeps g_nConnectTimeout. The accepted range is inclusive: 3000 and 30000 both
                // pass, while 2999 does not.
                if(General.getBackgroundSettingExist("SDK_CONNECT_TIMEOUT_TIME"))
                {
                    //進入遊戲後台之資料
                    if(General.isInterger(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME")))
                    {
                        if((Integer.valueOf(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME")) >= 3000) && (Integer.valueOf(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME")) <= 30000))
                        {
                            // The accepted value is logged at WARN level before it replaces the
                            // existing connect timeout.
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_CONNECT_TIMEOUT_TIME 進行設定(" + Integer.valueOf(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME")) + ")", General.LOG_TYPE.WARN);
                            General.g_nConnectTimeout = Integer.valueOf(General.getBackgroundSetting("SDK_CONNECT_TIMEOUT_TIME"));
                        }
                        else
                        {
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_CONNECT_TIMEOUT_TIME 不符合規定(要大於3000毫秒與小於30000毫秒) 因此一開始設定的秒數不變(" + General.g_nConnectTimeout + ")", General.LOG_TYPE.WARN);
                        }
                    }
                    else
                    {
                        General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_CONNECT_TIMEOUT_TIME 不是數字，因此一開始設定的秒數不變(" + General.g_nConnectTimeout + ")", General.LOG_TYPE.WARN);
                    }
                }
                else
                {
                    General.log("VigorInternal", "從 Vigor 後台找不到遊戲端設定的 SDK_CONNECT_TIMEOUT_TIME ，因此一開始設定的秒數不變(" + General.g_nConnectTimeout + ")", General.LOG_TYPE.WARN);
                }

                // The read timeout uses strict comparisons, so only 3001 to 29999 are accepted.
                // Exactly 3000 or 30000 leaves g_nReadTimeout as it was.
                if(General.getBackgroundSettingExist("SDK_READ_TIMEOUT_TIME"))
                {
                    //進入遊戲後台之資料
                    if(General.isInterger(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME")))
                    {
                        if((Integer.valueOf(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME")) > 3000) && (Integer.valueOf(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME")) < 30000))
                        {
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_READ_TIMEOUT_TIME 進行設定(" + Integer.valueOf(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME")) + ")", General.LOG_TYPE.WARN);
                            General.g_nReadTimeout = Integer.valueOf(General.getBackgroundSetting("SDK_READ_TIMEOUT_TIME"));
                        }
                        else
                        {
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_READ_TIMEOUT_TIME 不符合規定(要大於3000毫秒與小於30000毫秒) 因此一開始設定的秒數不變(" + General.g_nReadTimeout + ")", General.LOG_TYPE.WARN);
                        }
                    }
                    else
                    {
                        General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_READ_TIMEOUT_TIME 不是數字，因此一開始設定的秒數不變(" + General.g_nReadTimeout +")", General.LOG_TYPE.WARN);
                    }
                }
                else
                {
                    General.log("VigorInternal", "從 Vigor 後台找不到遊戲端設定的 SDK_READ_TIMEOUT_TIME ，因此一開始設定的秒數不變(" + General.g_nReadTimeout + ")", General.LOG_TYPE.WARN);
                }


                // Device-info switch with the same 0/1 checks, feeding g_nUseDeviceInfo.
                if(General.getBackgroundSettingExist("SDK_GET_DEVICE_INFO_ENABLE"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE").equalsIgnoreCase("1"))
                        {
                            General.costrCheckConfig.put("SDK_GET_DEVICE_INFO_ENABLE", false);
                        }
                        else
                        {
                            General.g_nUseDeviceInfo = Integer.valueOf(General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE"));
                            General.costrCheckConfig.put("SDK_GET_DEVICE_INFO_ENABLE", true);
                        }

                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_GET_DEVICE_INFO_ENABLE", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_GET_DEVICE_INFO_ENABLE", false);
                }


                // The stored value is decrypted before use. The path assigned to
                // g_strSaveDeviceStorageInstallationIDPath is the decrypted text in
                // finalAnswer.tResult, never the raw setting.
                if(General.getBackgroundSettingExist("SDK_SAVE_DEVICEID_PATH"))
                {
                    CommonResult<String> finalAnswer = new CommonResult<String>();

                    String strTempKey = General.getBackgroundSetting("SDK_SAVE_DEVICEID_PATH");
                    // An empty value or the literal "EMPTY" in any case is treated as unset.
                    // Unlike a missing key, it is marked false instead of falling back.
                    if(!General.isNullOrEmpty(strTempKey) && !strTempKey.equalsIgnoreCase("EMPTY"))
                    {
                        // getDecryptionCode is called with RSA_PRIVATEKEY, two fixed strings and
                        // the setting. Its boolean result decides whether the path is taken; the
                        // decrypted text comes back through finalAnswer.
                        if(DecryptionTool.getDecryptionCode(General.DECRYPTION_TYPE.RSA_PRIVATEKEY,
                                "ujEXy4MF2dJyeUuHncwjHXSxfvOWu9bKKqKaZCh49DlUmkFzN+luev5vpFCW3agDqoGGWTf+6vVFSAJm4Y7yxgK9hgUiD1YvgDu8C6y9naYsIXf78bPCCU4d3Hi/oF6VSoBWDA2/k0bCK3bzkMp8AVZf65+LdIAb2uoWiIZzxJU=",
                                "CEnHKrgFD/0zkKgGvBoqNgAhJpWRUCtE30D9vmz5dWWtQ8XwwGcTvps057ZEAPn0Wn1e4vnVzypmkHNgQQor+bEObA2/kWIkUk1rZ8C2fliHTuHHOIJo2dVgnpHm58p5hU5OXEaKMBckRcpjHM+aIafAfEPk/e2Lh4R+gfEUsgE=",
                                strTempKey, null, finalAnswer))
                        {
                            General.g_strSaveDeviceStorageInstallationIDPath = finalAnswer.tResult;
                            General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", true);
                        }
                        else
                        {
                            // A failed decryption leaves g_strSaveDeviceStorageInstallationIDPath
                            // at its earlier value.
                            General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_SAVE_DEVICEID_PATH 解密結果是 false", General.LOG_TYPE.ERROR);
                            General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", false);
                        }

                    }
                    else
                    {
                        General.log("VigorInternal", "從 Vigor 後台遊戲端設定的 SDK_SAVE_DEVICEID_PATH 是空或null", General.LOG_TYPE.ERROR);
                        General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", false);
                    }

                }
                else
                {
                    // A missing key is not an error here. The same call decrypts a built-in fixed
                    // string instead, and only a failure of that decryption marks the key false.
                    General.log("VigorInternal", "從 Vigor 後台找不到遊戲端設定的 SDK_SAVE_DEVICEID_PATH 因此使用預設值", General.LOG_TYPE.WARN);

                    CommonResult<String> finalAnswer = new CommonResult<String>();

                    if(DecryptionTool.getDecryptionCode(General.DECRYPTION_TYPE.RSA_PRIVATEKEY,
                            "ujEXy4MF2dJyeUuHncwjHXSxfvOWu9bKKqKaZCh49DlUmkFzN+luev5vpFCW3agDqoGGWTf+6vVFSAJm4Y7yxgK9hgUiD1YvgDu8C6y9naYsIXf78bPCCU4d3Hi/oF6VSoBWDA2/k0bCK3bzkMp8AVZf65+LdIAb2uoWiIZzxJU=",
                            "CEnHKrgFD/0zkKgGvBoqNgAhJpWRUCtE30D9vmz5dWWtQ8XwwGcTvps057ZEAPn0Wn1e4vnVzypmkHNgQQor+bEObA2/kWIkUk1rZ8C2fliHTuHHOIJo2dVgnpHm58p5hU5OXEaKMBckRcpjHM+aIafAfEPk/e2Lh4R+gfEUsgE=",
                            "FAAtwROeRBiYtKfDXWzrQYSgc0Fbn6uEZ1f17ObIYjKZVmeQlReUg3pdqSu+6WQpM6678spKMhfmaUrH13Xe68U0zWPehOSqt1YQ7JieYSTliZ/ArbERTGdgv+f32bYQ8wiuus1aOQQjVoKQwI8dzi1nzCmGz2zeBFptADwelC0=", null, finalAnswer))
                    {
                        General.g_strSaveDeviceStorageInstallationIDPath = finalAnswer.tResult;
                        // On success the fallback path is recorded as true, so a configuration
                        // without SDK_SAVE_DEVICEID_PATH can still complete.
                        General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", true);
                    }
                    else
                    {
                        General.log("VigorInternal", "使用預設值解密結果是 false", General.LOG_TYPE.ERROR);
                        General.costrCheckConfig.put("SDK_SAVE_DEVICEID_PATH", false);
                    }
                }

                // SDK_LINE_ENABLE with the same 0/1 checks, feeding g_nUseLINE.
                if(General.getBackgroundSettingExist("SDK_LINE_ENABLE"))
                {
                    if(General.isInterger(General.getBackgroundSetting("SDK_LINE_ENABLE")))
                    {
                        //進入遊戲後台之資料
                        if(!General.getBackgroundSetting("SDK_LINE_ENABLE").equalsIgnoreCase("0") && !General.getBackgroundSetting("SDK_LINE_ENABLE").equalsIgnoreCase("1"))
                        {
                            General.costrCheckConfig.put("SDK_LINE_ENABLE", false);
                        }
                        else
                        {
                            General.g_nUseLINE = Integer.valueOf(General.getBackgroundSetting("SDK_LINE_ENABLE"));
                            General.costrCheckConfig.put("SDK_LINE_ENABLE", true);
                        }

                    }
                    else
                    {
                        General.costrCheckConfig.put("SDK_LINE_ENABLE", false);
                    }
                }
                else
                {
                    General.costrCheckConfig.put("SDK_LINE_ENABLE", false);
                }


                // Walks every entry in costrCheckConfig. This method adds to the map but never
                // clears it, so entries left by earlier calls also take part. Messages appear in
                // the order the map's keySet returns them.
                for(String key : General.costrCheckConfig.keySet())
                {
                    // Each value is cast to Boolean; every entry written in this method is a
                    // Boolean.
                    if(!(Boolean) General.costrCheckConfig.get(key))
                    {
                        // Any failed key clears g_bConfigComplete; this method never sets it back
                        // to true.
                        General.g_bConfigComplete = false;
                        // Each known key gets a message showing the value read from the background
                        // settings and the expected form. The value is read again at this point,
                        // so for a missing key the message shows whatever getBackgroundSetting
                        // returns for an absent name.
                        if(key.equalsIgnoreCase("SDK_FACEBOOK_ENABLE"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_FACEBOOK_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_LOGIN_ENABLE"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_LOGIN_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_GAMETOWER_ENABLE"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_GAMETOWER_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_WEBVIEW_ENABLE"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_WEBVIEW_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_PUSH_NOTIFICATION_ENABLE"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_PUSH_NOTIFICATION_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_THIRD_PARTY_PAYMENT_ENABLE"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_THIRD_PARTY_PAYMENT_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        }
   						else if(key.equalsIgnoreCase("SDK_VIGOR_ENVIRONMENT"))
                        {
                            // The 1-to-4 wording matches the range test applied to
                            // SDK_VIGOR_ENVIRONMENT above.
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_VIGOR_ENVIRONMENT") + "，其值應為1(開發)、2(測試)、3(送審)或4(正式)\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_WEBVIEW_BACKGROUND_COLOR"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_WEBVIEW_BACKGROUND_COLOR") + "，其值應為 #FFFFFF 的格式\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_ANDROID_SENDER_ID"))
                        {
                            // Reached only when the push switch was "1" and the sender ID failed
                            // its checks, since no entry exists otherwise.
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_ANDROID_SENDER_ID") + "值應填入 Google API Console 的 Sender ID\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_WEBVIEW_WIDTH"))
                        {
                            // The four size keys share one message about the 0.5 to 1.0 bound.
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_WEBVIEW_WIDTH") + "，其值應為浮點數且間距不可小於 0.5 和大於 1.0 \n");
                        }
                        else if(key.equalsIgnoreCase("SDK_WEBVIEW_HEIGHT"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_WEBVIEW_HEIGHT") + "，其值應為浮點數且間距不可小於 0.5 和大於 1.0 \n");
                        }
                        else if(key.equalsIgnoreCase("SDK_CLOSE_BUTTON_WIDTH"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_CLOSE_BUTTON_WIDTH") + "，其值應為浮點數且間距不可小於 0.5 和大於 1.0 \n");
                        }
                        else if(key.equalsIgnoreCase("SDK_CLOSE_BUTTON_HEIGHT"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_CLOSE_BUTTON_HEIGHT") + "，其值應為浮點數且間距不可小於 0.5 和大於 1.0 \n");
                        }
                        else if(key.equalsIgnoreCase("SDK_GET_DEVICE_INFO_ENABLE"))
                        {
                            costrMessage.append(key + "您輸入的參數為:" + General.getBackgroundSetting("SDK_GET_DEVICE_INFO_ENABLE") + "，其值應為0(關閉)或1(開啟)\n");
                        }
                        else if(key.equalsIgnoreCase("SDK_SAVE_DEVICEID_PATH"))
                        {
                            // The message shows the encrypted setting as stored, not the decrypted
                            // result.
                            costrMessage.append(key + "取得的參數為:" + General.getBackgroundSetting("SDK_SAVE_DEVICEID_PATH") + "，其值應為一個能正常使用且能夠被正常解密的字串  \n");
                        }
                        else if(key.equalsIgnoreCase("SDK_LINE_ENABLE"))
                        {
                            costrMessage.append(key + "取得的參數為:" + General.getBackgroundSetting("SDK_LINE_ENABLE") + "，其值應為0(關閉)或1(開啟)  \n");
                        }
                        else
                        {
                            // Catches any other failed key, including SDK_OPEN_DEBUG_LOG, which
                            // has no branch of its own.
                            costrMessage.append(key + "未設定或格式錯誤\n");
                        }
                    }
                }

                // For example, a failed SDK_LOGIN_ENABLE and a failed SDK_VIGOR_ENVIRONMENT give
                // two lines joined into one message and a false result. With no failed keys the
                // builder stays empty and the method returns true.
                if(costrMessage.length() != 0)
                {
                    // The whole builder text becomes the error message, with no method prefix,
                    // unlike the other error paths.
                    reg_strErrorMsg.ErrorMessage = costrMessage.toString();
                    reg_strErrorMsg.ErrorCode = "10";
                    bAnswer = false;
                }
                else
                {
                    // Reached only when every entry in costrCheckConfig is true, including entries
                    // from earlier calls.
                    bAnswer = true;
                }

            }
            else
            {
                // Missing background settings fail outright here, in contrast to the individual
                // keys above, most of which fall back to existing values.
                reg_strErrorMsg.ErrorCode = "10";
                reg_strErrorMsg.ErrorMessage = "[VIgorInyernal - initializeSDKParameters] 初始化遊戲端對 SDK 設定的參數時資料為空";
                bAnswer = false;
                return bAnswer;
            }
        }


        // Reached with true after a full load in the matching branch, or with the outcome of the
        // message check in the other branch.
        return bAnswer;
    }
}
