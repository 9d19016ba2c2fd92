/*
 * Queues log entries in one JSON array file per LOGGER_TYPE and uploads a type's file to the Vigor
 * log server once enough entries build up. inputLogger turns a LoggerMessage into JSON, drops
 * ERROR entries whose key was seen recently, and hands the rest to writeLogger. writeLogger reads
 * the file, appends the entry, may call sendLogMessage, and then rewrites the whole file.
 * sendLogMessage posts the array and handles the result in a callback: a 2xx status deletes the
 * file, and any failure sets the shared static flag bIsReportError, which makes the next
 * writeLogger skip one send. checkErrorLogger and checkInfoLogger run the same size check without
 * adding an entry.
 */
package com.fensaria.vigor;

import com.fensaria.vigor.General.CONNECT_METHOD;
import com.fensaria.vigor.General.LOGGER_TYPE;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>Logger管理</h1>
 * 管理統一的Logger
 */
public class LoggerManager
{
    /**
     * Tag passed as the first argument of every General.log call in this class.
     */
    public static final String TAG = "Vigor.LoggerManager";

    //region 公用變數
    /**
     * 錯誤訊息集合，同一個錯誤訊息在限定時間內不再進行重複紀錄
     */
    private static MemoryCacheMap<String, Long> colErrorList = new MemoryCacheMap<String, Long>(
            General.g_nErrorLoggerTime - 1,
            General.g_nErrorLoggerTime,
            10);

    /**
     * 在回傳資訊給Server時可能發生錯誤
     * 這邊路用來儲存是錯誤或是正常
     */
    private static boolean bIsReportError = false;
    //endregion

    //region 公用方法
    /**
     * 對外輸出Logger的方法
     * 請注意一點，這邊雖然是 output 不過真正是需要開啟幾個檢查，來判斷是否需要進行 output 的動作
     *
     * @param message     訊息內容
     * @param loggerType  訊息種類
     * @param f_loggerkey 錯誤代碼的key，提供給LoggerManager判斷多久的時間內不重複列置錯誤訊息
     */
    public static void inputLogger(LoggerMessage message, LOGGER_TYPE loggerType, String f_loggerkey)
    {
        // Logged before any check, so even a null message leaves a VERBOSE trace of the call.
        General.log(TAG, "觸發Logger訊息 : " + loggerType.toString(), General.LOG_TYPE.VERBOSE);

        //檢查傳入訊息是否為空的
        if (message == null)
        {
            General.log(TAG, "LoggerMessage 為空", General.LOG_TYPE.WARN);
            // A null message returns at once, so nothing is written to the file or sent to the
            // server.
            return;
        }

        //生成訊息內容
        JSONObject jsonLoggerMessage = message.assembleMessage(message, loggerType).toJsonObject();

        //檢查訊息內容是否為空的
        if (jsonLoggerMessage == null)
        {
            General.log(TAG, "LoggerMessage 組合訊息回傳為空", General.LOG_TYPE.ERROR);
            // Stops here so writeLogger never appends a null entry to the stored array.
            return;
        }

        //到這邊判斷Logger Type，因為有可能會有不同種 Logger 要記錄
        switch (loggerType)
        {
            // INFO and WARN are never filtered: each call appends one entry. A JSONException from
            // reading or parsing the file is logged and swallowed here, so callers never see it.
            case INFO:
            case WARN:
                try
                {
                    writeLogger(jsonLoggerMessage, loggerType);
                }
                catch (JSONException e)
                {
                    General.log(TAG, "寫入資訊Logger發生JSONException", General.LOG_TYPE.DEBUG);
                    e.printStackTrace();
                }
                break;
            // Only ERROR entries are filtered by key. checkErrorList returns true only for a key
            // not already cached, so the same key is written once within the time window that the
            // message below reports as General.g_nErrorLoggerTime seconds.
            case ERROR:
                //判斷錯誤訊息是否需要進行記錄
                if (checkErrorList(f_loggerkey))
                {
                    try
                    {
                        writeLogger(jsonLoggerMessage, LOGGER_TYPE.ERROR);
                    }
                    catch (JSONException e)
                    {
                        General.log(TAG, "[writeLogger] 發生JSONException", General.LOG_TYPE.DEBUG);
                        e.printStackTrace();
                    }
                }
                else
                {
                    General.log(TAG, "[writeLogger] 識別碼 " + f_loggerkey + " 在限定時間" + General.g_nErrorLoggerTime + "秒內不進行重複紀錄", General.LOG_TYPE.DEBUG);
                }
                break;
            // Any other LOGGER_TYPE value is dropped after an error log.
            default:
                General.log(TAG, "[inputLogger] 發生未知的 LOGGER_TYPE", General.LOG_TYPE.ERROR);
                break;
        }
    }

    /**
     * 寫入Logger內容到File當中
     *
     * @param message    要寫入的訊息
     * @param loggerType 紀錄的種類
     */
    public static void writeLogger(JSONObject message, LOGGER_TYPE loggerType) throws JSONException
    {
        // Every call rereads the whole file, appends one entry and rewrites the full array. The
        // work therefore grows with the file's length until a successful upload deletes the file.
        General.log(TAG, "寫入Logger訊息", General.LOG_TYPE.VERBOSE);

        // Filled by General.writeFile only to report its error code and message if the final write
        // fails.
        CommonResult<String> crLoggerData = new CommonResult<String>();

        //讀取之前的logger的資料內容
        JSONArray jsonFileFlieContent = readLogger(loggerType);

        // 如果原本的 jsonFileFlieContent 沒東西
        if (jsonFileFlieContent == null)
        {
            // 直接將 jsonFileFlieContent 定義成 JSONArray
            jsonFileFlieContent = new JSONArray();
        }

        //判斷之前的資料內容存在時，直接將新 message 放到原始內容裡面
        jsonFileFlieContent.put(message);

        //各類別達到傳送條件的紀錄數量
        int nSendLoggerCount = 3;

        //判斷使用的類別
        switch (loggerType)
        {
            // Thresholds come from General. The default of 3 is used only for a type that none of
            // these cases matches.
            case INFO:
                nSendLoggerCount = General.g_nInfoLoggerCount;
                break;
            case WARN:
                nSendLoggerCount = General.g_nWarnLoggerCount;
                break;
            case ERROR:
                nSendLoggerCount = General.g_nErrorLoggerCount;
                break;
        }

        // 若上一次將 log 回傳給 Vigor Server 時發生錯誤，這次先不回傳，只將錯誤狀態回復
        if (bIsReportError)
        {
            // The entry is still saved below. The next write that meets the condition therefore
            // sends everything stored so far. For example, a failed upload sets the flag, the next
            // write only clears it, and the write after that sends.
            General.log(TAG, "[writeLogger] 因 sendLogMessage 發生異常因此訊息會在下次重新回傳", General.LOG_TYPE.WARN);
            // 將錯誤狀態回復
            bIsReportError = false;
        }
        // 強制傳送或紀錄數量已達上限，才進行回傳 Vigor Server
        else if (General.g_nIsForcedSendLog != 0 || jsonFileFlieContent.length() > nSendLoggerCount)
        {
            // Reached when forced sending is on, or when the array, counting the new entry, holds
            // strictly more than nSendLoggerCount entries. With a threshold of 3, the fourth
            // stored entry triggers a send.
            General.log(TAG, "錯誤Logger已達傳送條件", General.LOG_TYPE.DEBUG);

            // 當前判斷是否為 wifi 環境，如果是，則進行傳送
            if (NetworkMonitor.isConnectWifi())
            {
                General.log(TAG, "wifi環境", General.LOG_TYPE.DEBUG);
                // The array sent already includes the new message. The file is still written
                // below, so the entries stay on disk until the success callback deletes the file.
                sendLogMessage(jsonFileFlieContent, loggerType);
            }
            else
            {
                // Off Wi-Fi nothing is sent. Entries keep building up, and the next qualifying
                // write on Wi-Fi sends them all together.
                General.log(TAG, "非 wifi 環境，因此先不傳送", General.LOG_TYPE.DEBUG);
            }
        }
        else
        {
            General.log(TAG, "未達傳送 log 的限制，因此先不傳送", General.LOG_TYPE.DEBUG);
        }

        //寫回檔案
        General.log(TAG, "準備寫入的 Log 到檔案", General.LOG_TYPE.DEBUG);
        // The file is written after the send has been started, whatever the send's outcome. A
        // failed write is only logged.
        if (!General.writeFile(getFileName(loggerType), jsonFileFlieContent.toString(), null, crLoggerData))
        {
            General.log(TAG, "[writeLogger] 寫入異常。錯誤代碼:" + crLoggerData.ErrorCode + "\n錯誤訊息:" + crLoggerData.ErrorMessage, General.LOG_TYPE.ERROR);
        }
    }

    /**
     * 對外開放讀取訊息
     * 請注意，讀取回來的資料並不會有任何動作
     * 純粹只有做 read file
     */
    public static JSONArray readLogger(LOGGER_TYPE loggerType) throws JSONException
    {
        General.log(TAG, "讀取Logger訊息", General.LOG_TYPE.VERBOSE);

        // Stays null when the read fails or the file is empty, so callers get null rather than an
        // empty array and must check for it.
        JSONArray jsonLoggerFileResult = null;
        String strLoggerFileContent = "";
        ReadFileResult ReadFileResult = new ReadFileResult();

        //取得對應的檔案名稱
        String strFileName = getFileName(loggerType);
        //開始進行讀取檔案動作
        boolean bIsReadSuccess = General.readFile(strFileName, null, ReadFileResult);
        //如果有讀取成功則進行資料轉換
        if(bIsReadSuccess)
        {
            strLoggerFileContent = ReadFileResult.strResult;
        }
        else
        {
            // A failed read is only a warning. The content stays empty and the method returns
            // null.
            General.log(TAG, "[readLogger] 讀取檔案時發生異常。錯誤代碼:" + ReadFileResult.ErrorCode + "\n錯誤訊息:" + ReadFileResult.ErrorMessage, General.LOG_TYPE.WARN);
        }

        if (!General.isNullOrEmpty(strLoggerFileContent))
        {
            // Content that is not a valid JSON array makes this constructor throw JSONException.
            // It propagates: inputLogger catches it, and the check methods declare it.
            jsonLoggerFileResult = new JSONArray(strLoggerFileContent);
        }

        return jsonLoggerFileResult;
    }

    /**
     * 對外開放方法，手動觸發錯誤Logger是否需要將內容送出的檢查
     */
    public static void checkErrorLogger() throws JSONException
    {
        // Uses the same strictly-greater count and Wi-Fi test as writeLogger, but ignores forced
        // mode and bIsReportError, and appends or rewrites nothing.
        General.log(TAG, "檢查錯誤Logger", General.LOG_TYPE.VERBOSE);

        //讀取現在的執行結果
        JSONArray jsonFileFlieContent = readLogger(LOGGER_TYPE.ERROR);

        //在這邊加上判斷檔案的存在，不能直接使用
        if (jsonFileFlieContent != null
                && jsonFileFlieContent.length() > General.g_nErrorLoggerCount
                && NetworkMonitor.isConnectWifi())
        {
            General.log(TAG, "錯誤Logger已達傳送條件", General.LOG_TYPE.DEBUG);
            sendLogMessage(jsonFileFlieContent, LOGGER_TYPE.ERROR);
        }
    }

    /**
     * 對外開放方法，手動觸發資訊Logger是否需要將內容送出的檢查
     */
    public static void checkInfoLogger() throws JSONException
    {
        // Same check as checkErrorLogger, applied to the INFO file with g_nInfoLoggerCount.
        General.log(TAG, "檢查資訊Logger", General.LOG_TYPE.VERBOSE);

        //讀取現在的執行結果
        JSONArray jsonFileFlieContent = readLogger(LOGGER_TYPE.INFO);

        //在這邊加上判斷檔案的存在，不能直接使用
        if (jsonFileFlieContent != null
                && jsonFileFlieContent.length() > General.g_nInfoLoggerCount
                && NetworkMonitor.isConnectWifi())
        {
            General.log(TAG, "資訊Logger已達傳送條件", General.LOG_TYPE.DEBUG);
            sendLogMessage(jsonFileFlieContent, LOGGER_TYPE.INFO);
        }
    }

    /**
     * 取得完整訊息及紀錄至 Vigor Server
     *
     * @param jArrLogText 訊息內容
     * @throws JSONException
     */
    public static void sendLogMessage(JSONArray jArrLogText, final LOGGER_TYPE f_eLoggerType) throws JSONException
    {
        General.log(TAG, "回傳Logger訊息", General.LOG_TYPE.VERBOSE);

        JSONObject jsonPostData = new JSONObject();
        // The URL template's ".{ServerDomain}" placeholder is replaced below by the domain
        // resolved for General.g_strEnvironment.
        String strUrl = General.g_strSendLogUrl;

        // 將 DomainName 帶入到 strUrl 當中
        CommonResult<String> particularResult = new CommonResult<>();
        CommonResult<String> vigorServerdomainName = new CommonResult<>();
        // If the domain can't be resolved, no request is made and the failure is recorded as a
        // WARN entry instead.
        if(!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, vigorServerdomainName))
        {
			String logTempString = "[LoggerManager - sendLogMessage] 取得 DomainName 異常。錯誤代碼:" + vigorServerdomainName.ErrorCode + "\n錯誤訊息:" + vigorServerdomainName.ErrorMessage;
            General.log(TAG, logTempString, General.LOG_TYPE.ERROR);
			// Set before the WARN write too, so that write does not send and land here again.
			bIsReportError = true;
			// This nested write goes through writeLogger. There the already-set flag makes it skip
			// sending and clears the flag.
			inputLogger(new LoggerMessage(logTempString, null), LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);
			// Set again because the nested writeLogger call cleared it, so the next write still
			// skips sending once.
			bIsReportError = true;
        }
        else{
            strUrl = strUrl.replace(".{ServerDomain}", vigorServerdomainName.tResult);

            VigorHttpConnect vigorHttpConnect = null;
            // The configured timeouts are used only when both are positive. Otherwise connect and
            // read each default to 15000 ms.
            if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
            {
                vigorHttpConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "LoggerManager - sendLogMessage");
            }
            else
            {
                vigorHttpConnect = new VigorHttpConnect(15 * 1000, 15 * 1000, "LoggerManager - sendLogMessage");
            }

            //設定連線使用的 SSL 驗證
            vigorHttpConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

            //判斷當前 Log 的種類
            switch (f_eLoggerType)
            {
                // "Kind" tells the server which log this is. Unknown types are sent as trace logs.
                case INFO:
                    jsonPostData.put("Kind", "SDK_TRACE_LOG");
                    break;
                case WARN:
                    jsonPostData.put("Kind", "SDK_WARN");
                    break;
                case ERROR:
                    jsonPostData.put("Kind", "SDK_ERROR");
                    break;
                default:
                    jsonPostData.put("Kind", "SDK_TRACE_LOG");
                    break;
            }

            // The whole array is serialized into one string field rather than nested as a JSON
            // array.
            jsonPostData.put("Content", jArrLogText.toString());

            // https 連線方式
            vigorHttpConnect.Connect(strUrl, false, CONNECT_METHOD.POST_JSON, null, jsonPostData, General.ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback()
            {
                @Override
                public void onComplete(General.CancelableResult eConnectStatus, int nHttpStatusCode, String strContent, String strErrorInfo)
                {
                    // 判斷作業的結果
                    switch (eConnectStatus)
                    {
                        // SUCCESS means only that the request completed. A status outside 200–299
                        // still counts as a failure, and only a 2xx status deletes this type's
                        // file, which empties its queue.
                        case SUCCESS:
                            // 當 Server 回傳成功之後，判斷當前回傳的訊息是否處於成功的顯示碼
                            if (nHttpStatusCode < 200 || nHttpStatusCode >= 300)
                            {
                                // 組合連線失敗訊息並記錄
                                CommonResult<String> crModifyMessage = new CommonResult<String>();
                                General.getConnectFailMessage("[LoggerManager - sendLogMessage]", General.g_strMaintain_Device, strContent, nHttpStatusCode, crModifyMessage);
                                // The failure is logged under the same type, and for ERROR it is
                                // deduplicated by the returned ErrorCode. This write happens
                                // before the flag is set below, so if its own count and Wi-Fi
                                // conditions hold, it may start another send.
                                inputLogger(new LoggerMessage(crModifyMessage.ErrorMessage, null), f_eLoggerType, crModifyMessage.ErrorCode);
                                General.log(TAG, "Log訊息回傳失敗：" + strContent, General.LOG_TYPE.ERROR);
                                bIsReportError = true;
                            }
                            else
                            {
                                //當回傳成功碼的時候，清空所有的紀錄內容
                                General.deleteFile(getFileName(f_eLoggerType), null);
                            }
                            break;
                        case ERROR:
                            String strFormateErrorMessage = "";
                            if (!General.isNullOrEmpty(strErrorInfo))
                            {
                                // A timeout is told apart from other connection problems only by
                                // this substring in the error text.
                                if(strErrorInfo.contains("SocketTimeoutException"))
                                    strFormateErrorMessage =  "將訊息傳送回Server時發生連線逾時\n" +
                                            "LoggerManager.java 裡的 sendLogMessage\n" +
                                            "額外訊息:" + strErrorInfo;

                                else
                                    strFormateErrorMessage = "將訊息傳送回Server時發生連線問題\n" +
                                            "LoggerManager.java 裡的 sendLogMessage\n" +
                                            "額外訊息:" + strErrorInfo;
                            }
                            else
                            {
                                strFormateErrorMessage = "將訊息傳送回Server時發生連線錯誤但訊息為空\n" +
                                        "LoggerManager.java 裡的 sendLogMessage\n" +
                                        "額外訊息:" + strErrorInfo;
                            }

                            // Every non-success outcome sets the flag, so the next writeLogger
                            // call skips sending once instead of retrying at once.
                            bIsReportError = true;
                            General.log(TAG, "Log訊息回傳失敗：" + strFormateErrorMessage, General.LOG_TYPE.ERROR);
                            break;
                        default:
                            General.log(TAG, "Log訊息回傳發生非預期的回傳結果\n" +
                                    "錯誤訊息:" + strErrorInfo, General.LOG_TYPE.ERROR);
                            bIsReportError = true;
                            break;
                    }
                }
            });
        }
    }


    /**
     * 透過 LOGGER_TYPE 取得對應的檔案名稱
     *
     * @param loggerType 紀錄的種類
     * @return 檔名
     */
    public static String getFileName(LOGGER_TYPE loggerType)
    {
        // An unmatched type returns an empty string, and the read, write and delete calls then use
        // that as the file name.
        String strFileName = "";

        switch (loggerType)
        {
            case INFO:
                strFileName = "VigorInfo.txt";
                break;
            case WARN:
                strFileName = "VigorWarn.txt";
                break;
            case ERROR:
                strFileName = "VigorError.txt";
                break;
            default:
                General.log(TAG, "[getFileName] 發生無法對應 LOGGER_TYPE", General.LOG_TYPE.ERROR);
                break;
        }

        return strFileName;
    }

    /**
     * 檢查錯誤伺服器是否需要列置
     *
     * @param strLoggerKey 需要檢查的錯誤Key
     * @return TRUE為需要紀錄否則為否
     */
    public static boolean checkErrorList(String strLoggerKey)
    {
        //判斷 key 在錯誤清單當中存在
        //如果存再直接 return false, 反之則 return true
        if (colErrorList.containsKey(strLoggerKey))
        {
            // The key is already cached, so this occurrence is suppressed and not written.
            return false;
        }
        else
        {
            //put 到 集合裡面
            colErrorList.put(strLoggerKey, System.currentTimeMillis());
            // Stores the current time under the key. The first occurrence of a key is always
            // written.
            return true;
        }
    }
    //endregion
}
