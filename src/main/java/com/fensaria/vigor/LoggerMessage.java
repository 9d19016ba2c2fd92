/*
 * Turns a chain of log records into one dashboard entry. Each LoggerMessage holds a text, an
 * optional exception and a link to an inner LoggerMessage. assembleMessage walks a chain from the
 * outermost record to the innermost, joining texts and filtered exception traces under "Inner"
 * banners, and packs them with device info into a Message map. getExceptionMessage keeps only
 * stack frames that pass General's filter. getAllMessage flattens a chain, looked up by ID in
 * General.g_cocsErrorManager, into one plain string.
 */
package com.fensaria.vigor;

import android.os.Build;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * @brief LoggerMessage後凖備份到EventDB
 * @details Each logger message will have optional Exception message if has it.
 * There maybe has many loggers sharing the same exception and show them one by one.
 */
public class LoggerMessage
{
    ///----------變數宣告開始-----------///
    public final static String TAG = "Vigor.LoggerMessage";
    /**
     * Set only by the two-argument constructor, so a record built with the link argument keeps
     * null here; assembleMessage takes the date from the innermost record of the chain.
     */
    private String m_strDate;                   ///log產生時間
    private String m_strMessage;                ///紀錄Logger
    /**
     * A null link ends the chain, so the record holding it is the innermost one.
     */
    private LoggerMessage m_csLoggerMessage;    ///若要紀錄多個Logger行成原始Logger鋪串。
    private Exception m_csException;            ///紀錄Exception
    public boolean m_bInitialize = false;       ///物件是否已經初始化
    //----------變數宣告結束-----------//


    ///----------物件初始化開始-----------//
    /**
     * 一般初始化物件
     *
     * @param f_strMessage 紀錄Logger
     * @param f_csException Exception
     */
    public LoggerMessage(String f_strMessage, Exception f_csException){
        m_strDate = General.getDateTime();
        m_strMessage = f_strMessage;
        m_csLoggerMessage = null;
        m_csException = f_csException;
        m_bInitialize = true;
    }

    /**
     * 初始化物件
     *
     * @param f_strMessage 紀錄Logger
     * @param f_csException Exception
     * @param f_csLoggerMessage 上層LoggerMessage
     */
    public LoggerMessage(String f_strMessage, Exception f_csException, LoggerMessage f_csLoggerMessage){
        m_strDate = null;
        m_strMessage = f_strMessage;
        m_csLoggerMessage = f_csLoggerMessage;
        m_csException = f_csException;
        m_bInitialize = true;
    }
    //----------物件初始化結束-----------//


    /**
     * 組裝Message到EventDB
     *
     * @param f_csLoggerMessage LoggerMessage物件
     * @param f_enType Logger類型
     * @return Message 物件
     */
    public Message assembleMessage(LoggerMessage f_csLoggerMessage, General.LOGGER_TYPE f_enType){
        // The flag is checked on this instance, while the chain walked is the argument's; the
        // argument must be non-null because the loop dereferences it at once.
        if (m_bInitialize){
            String strMessage = "";
            String strExtend = "";

            /** 從外到內看。 **/
            LoggerMessage csTmpLoggerMessage = f_csLoggerMessage;
            // Visits every record that still has an inner link and leaves the last record to the
            // code after the loop, so a one-record chain skips the loop. Example chain A→B→C: the
            // loop handles A and B and C is handled below, so Message is "A\n", then "\n-----Inner
            // Message-----\n\n\tB\n", then the same banner and "\tC" with no trailing newline.
            for (; csTmpLoggerMessage.m_csLoggerMessage != null; csTmpLoggerMessage = csTmpLoggerMessage.m_csLoggerMessage) {
                if (csTmpLoggerMessage.m_csException != null) {
                    // Whether strExtend is still empty decides the layout: the first block,
                    // exception or placeholder, has no banner, and each later block gets the Inner
                    // Exception banner and a tab before its frames.
                    if (General.isNullOrEmpty(strExtend)) {
                        Log.e(TAG, "Test-1 = " + csTmpLoggerMessage.m_csException.getMessage());
                        strExtend += csTmpLoggerMessage.m_csException.getMessage() + "\n";
                        strExtend += getExceptionMessage(csTmpLoggerMessage.m_csException.getStackTrace()) + "\n";
                        Log.e(TAG, "Test0 = " + getExceptionMessage(csTmpLoggerMessage.m_csException.getStackTrace()));
                    } else {
                        strExtend += "\n-----Inner Exception-----\n\n";
                        Log.e(TAG, "Test0.1 = " + csTmpLoggerMessage.m_csException.getMessage());
                        strExtend += csTmpLoggerMessage.m_csException.getMessage() + "\n";
                        strExtend += "\t" + getExceptionMessage(csTmpLoggerMessage.m_csException.getStackTrace()) + "\n";
                        Log.e(TAG, "Test1 = " + getExceptionMessage(csTmpLoggerMessage.m_csException.getStackTrace()));
                    }
                } else {
                    // A record without an exception still adds a fixed placeholder line, so each
                    // record owns one block in Extend, in the same order as the Inner Message
                    // sections.
                    if (General.isNullOrEmpty(strExtend)) {
                        strExtend += "沒有例外訊息\n";
                    } else {
                        strExtend += "\n-----Inner Exception-----\n\n";
                        strExtend += "\t沒有例外訊息\n";
                    }
                }

                if (General.isNullOrEmpty(strMessage)) {
                    Log.e(TAG, "Test2 = " + csTmpLoggerMessage.m_strMessage);
                    strMessage += csTmpLoggerMessage.m_strMessage + "\n";
                } else {
                    Log.e(TAG, "Test3 = " + csTmpLoggerMessage.m_strMessage);
                    strMessage += "\n-----Inner Message-----\n\n";
                    strMessage += "\t" + csTmpLoggerMessage.m_strMessage + "\n";
                }
            }

            /** 最內層的LoggerMessage **/
            if (csTmpLoggerMessage.m_csException != null) {
                if (General.isNullOrEmpty(strExtend)) {
                    strExtend += csTmpLoggerMessage.m_csException.getMessage() + "\n";
                    strExtend += getExceptionMessage(csTmpLoggerMessage.m_csException.getStackTrace()) + "\n";
                } else {
                    strExtend += "\n-----Inner Exception-----\n\n";
                    strExtend += csTmpLoggerMessage.m_csException.getMessage() + "\n";
                    strExtend += "\t" + getExceptionMessage(csTmpLoggerMessage.m_csException.getStackTrace()) + "\n";
                }
            } else {
                if (General.isNullOrEmpty(strExtend)) {
                    strExtend += "沒有例外訊息\n";
                } else {
                    strExtend += "\n-----Inner Exception-----\n\n";
                    strExtend += "\t沒有例外訊息\n";
                }
            }

            // A one-record chain arrives here with strMessage empty, so the result is just that
            // record's text, with no banner or newline.
            if (General.isNullOrEmpty(strMessage)){
                strMessage = csTmpLoggerMessage.m_strMessage;
            }else{
                strMessage += "\n-----Inner Message-----\n\n";
                strMessage += "\t" + csTmpLoggerMessage.m_strMessage;
            }
            String strOtherInfo = getOtherInfo();
            // The type is the enum constant's toString; the date is the innermost record's, which
            // is null if that record came from the three-argument constructor.
            return new Message(csTmpLoggerMessage.m_strDate, f_enType.toString(), strMessage, strOtherInfo, strExtend);
        }else{
            // Both constructors set the flag, and this branch returns null without building
            // anything.
            General.log(TAG, "呼叫 assembleMessage 物件尚未初始化", General.LOG_TYPE.WARN);
            return null;
        }
    }


    /**
     * 依過濾條件組出例外的stack。
     *
     * @param f_csExceptionStack 例外訊息的stack
     * @return String 例外Message
     */
    public String getExceptionMessage(StackTraceElement[] f_csExceptionStack) {
        // A frame is kept only when General.filterString, given the shared filter and the frame
        // text, returns a non-empty result; each kept frame is prefixed with a newline, a tab and
        // "at ", so an empty array or no matches give "".
        String strErrorString="";
        for (StackTraceElement csStackTraceElement : f_csExceptionStack) {
            if (!General.isNullOrEmpty(General.filterString(General.strExceptionFilter, csStackTraceElement.toString()))){
                strErrorString += "\n\tat " + csStackTraceElement.toString();
            }
        }
        return strErrorString;
    }


    /**
     * 自訂錯誤儀表板的OtherInfo
     *
     * @return String 各選填資訊
     *
     * 紀錄遊戲蒐集的產品ID
     * 紀錄裝置ID
     * 紀錄Vigor版本號
     * 紀錄手機品牌
     * 紀錄手機型號
     * 紀錄Android的版本
     * 紀錄Android的API
     */
    public String getOtherInfo() {
        // Builds one bracketed line from the Android release and API level, brand and model, a
        // fixed version tag, and the device and game product IDs held statically in General, read
        // at each call.
        return "[Android " + Build.VERSION.RELEASE + "(" + Build.VERSION.SDK_INT + ")][" + Build.BRAND + " - " + Build.MODEL + "][Vigor Version:1.0.11][DeviceID:" + General.g_strDeviceID + "][GameProductID:" + General.g_strGameProductID + "]";
    }

    private String getMessage(){
        return m_strMessage;
    }

    /**
     * 取得該錯誤所有訊息。
     *
     * @param strTempID LoggerMessage的編號
     * @return String 該錯誤所有訊息
     */
    public String getAllMessage(String strTempID){
        StringBuilder sbError = new StringBuilder();
        // An unknown ID yields null here, leaves the builder empty and leads to the fixed
        // placeholder returned below.
        LoggerMessage csLoggerMessage = General.g_cocsErrorManager.get(strTempID);
        if (csLoggerMessage != null){
            // Appends each record's text, then its exception's localized message and filtered
            // frames, outer to inner, with no separators between records.
            do {
                sbError.append(csLoggerMessage.getMessage());
                if (csLoggerMessage.m_csException != null) {
                    sbError.append(csLoggerMessage.m_csException.getLocalizedMessage());
                    sbError.append(getExceptionMessage(csLoggerMessage.m_csException.getStackTrace()));
                }
                csLoggerMessage = csLoggerMessage.m_csLoggerMessage;
            } while (csLoggerMessage != null);
        }

        if (General.isNullOrEmpty(sbError.toString())) {
            return "無";
        }else{
            return sbError.toString();
        }
    }


    /** 錯誤儀表版的物件架構 */
    public class Message extends HashMap<String, String> {
        private static final long serialVersionUID = 1L;

        /**
         * The six keys are fixed; IP is read from General.g_strIP when the map is built, so a
         * later change there does not reach an existing Message.
         */
        public Message(String f_strDate, String f_strType, String f_strMessage, String f_strOtherInfo, String f_strExtend){
            put("date", f_strDate);
            put("Type", f_strType);
            put("IP", General.g_strIP);
            put("Message", f_strMessage);
            put("OtherInfo", f_strOtherInfo);
            put("Extend", f_strExtend);
        }

        /**
         * Converts the map's entries into a JSONObject with the same keys.
         */
        public JSONObject toJsonObject(){
            return this != null ? new JSONObject(this) :  null;
        }
    }
}
