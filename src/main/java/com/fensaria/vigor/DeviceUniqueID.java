/*
 * Keeps a device identity made of three IDs and keeps it in step with the server: a server-issued
 * device ID, an ID kept in the app's own files, and an ID kept on external storage. The
 * constructor loads the saved IDs from the app-internal JSON file and, when external storage is
 * mounted and allowed, from the external JSON file, and copies them into General's shared globals.
 * CheckDeviceUniqueID then decides whether to create new IDs, ask the server to restore lost ones,
 * or report success at once. It bases this on which IDs exist, the server maintenance state, a
 * stored check date and a SHA-256 of the IDs. Creation and restore both end in saveUniqueID, which
 * rewrites the files and the check date. They then start the fire-and-forget calls that record
 * device info, update the country code and register the device group and its membership.
 */
package com.fensaria.vigor;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.UUID;

import org.json.JSONObject;

/*
 * DeviceID : 裝置唯一識別碼
 * AppStorageInstallationID : 唯一識別碼，會存放在 app 內
 * DeviceStorageInstallationID : 唯一識別碼，會存放在 External Storage
 * Verification : 為上面的欄位組成字串再進行 SHA256 運算
 * */

public class DeviceUniqueID {

    private static final String TAG = "DeviceUniqueID";
    /**
     * Folder on external storage that holds the file containing only deviceStorageInstallationID.
     * It is built once at construction from the external storage root plus
     * General.g_strSaveDeviceStorageInstallationIDPath, so a later change to that setting does not
     * move it for this instance.
     */
    private final String m_strFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + General.g_strSaveDeviceStorageInstallationIDPath;

    /**
     * Older external folder, read only as a fallback in getDeviceStorageInstallationID, when the
     * configured folder name matches the one compared there and the current folder gave no
     * readable file.
     */
    private final String m_strFilePath_Original = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".igs.vigor/";

    /**
     * Server-issued device ID, where "" counts as missing. It is filled from the app-internal
     * file, then replaced by the response values in createDeviceID and RequestLostDeviceUniqueID.
     */
    private String m_strDeviceID = "";
    /**
     * ID stored in the app-internal file next to the device ID. createDeviceID first sets it to a
     * local random UUID, then overwrites it with the server's value.
     */
    private String m_strAppStorageInstallationID = "";
    /**
     * ID kept in the external-storage file. It stays "" when external storage is off, because
     * getDeviceStorageInstallationID then reads nothing.
     */
    private String m_strDeviceStorageInstallationID = "";
    /**
     * The verification value read from the app-internal file, which is set only in
     * getInAppStorageID. CheckDeviceUniqueID compares it with a fresh SHA-256 of the current IDs,
     * and an empty value never matches a computed hash.
     */
    private String m_strSHA256ID = "";
    /**
     * True only when the caller allows external storage and the storage is mounted. It picks the
     * three-ID or two-ID path in CheckDeviceUniqueID, and in saveUniqueID it decides which files
     * are written and which string is hashed.
     */
    private boolean m_bDeviceStorage = true;
    /**
     * Timeout retry counter shared by createDeviceID, RequestLostDeviceUniqueID and
     * DeviceInfoToService. A SocketTimeoutException with the counter below 2 increments it and
     * repeats the request, and a SUCCESS result resets it. So a run of timeouts goes 0→1 retry,
     * 1→2 retry, then at 2 reports the timeout and resets to 0: three tries in a row at most.
     */
    private int nCount = 0;
    /**
     * Last error text from the fire-and-forget requests, which have no callback. Each failure
     * writes it here and passes it to General.checkLogger.
     */
    private String strErrorMessage;

    private IDeviceUniqueIDCallback m_csCallback = null;

    /**
     * Caller's callback, saved by CheckDeviceUniqueID. The anonymous callbacks handed to
     * createDeviceID and RequestLostDeviceUniqueID read this field when they fire, so a second
     * CheckDeviceUniqueID call made before the first finishes also receives the first one's
     * result.
     */
    private General.ISimpleCallback m_csSimpleCallback = null;

    /**
     * Result channel with a success call and an error call that carries an error code plus a
     * message.
     */
    public interface IDeviceUniqueIDCallback {
        void onSuccess();

        void onError(String f_strErrorCode, String f_strErrorMessage);

    }

    /**
     * Loads the saved IDs right away, so the instance is ready for CheckDeviceUniqueID once built.
     * The mount check has to run before the two reads: getDeviceStorageInstallationID reads the
     * external file only while m_bDeviceStorage is still true, and an unmounted storage turns the
     * caller's true into false.
     */
    public DeviceUniqueID(boolean f_bDeviceStorage) {
        m_bDeviceStorage = f_bDeviceStorage;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Log.w(TAG, "無法取得DeviceStroage");
            m_bDeviceStorage = false;
        }
        // App-internal file first. When its JSON parses, this also publishes
        // General.g_strDeviceID.
        getInAppStorageID();
        // External file second. With external storage off it only logs a warning.
        getDeviceStorageInstallationID();
    }

    /**
     * Reads the environment-prefixed DeviceUniqueID.json from app-internal storage (null folder
     * argument) and fills the device ID, the app storage ID and the stored verification. A failed
     * read is logged and sent to checkLogger but does not stop anything: the empty text then fails
     * JSON parsing, the IDs become "", and CheckDeviceUniqueID treats them as missing.
     */
    private void getInAppStorageID() {
        String m_strReadText = "";

        ReadFileResult m_csReadFileResult = new ReadFileResult();
        // getFileName adds the environment prefix, e.g. environment 1 reads
        // Develop_DeviceUniqueID.json, so each environment keeps its own saved IDs.
        if (General.readFile(getFileName() + "DeviceUniqueID.json", null, m_csReadFileResult)) {
            m_strReadText = m_csReadFileResult.strResult;
        } else {
            General.log(TAG, "取得儲存app內資訊失敗", General.LOG_TYPE.WARN);
            General.checkLogger(new LoggerMessage("[DevieceUniqueID - getInAppStorageID] 取得儲存app內資訊失敗。額外訊息:" + m_csReadFileResult.ErrorMessage , null), General.LOGGER_TYPE.WARN, m_csReadFileResult.ErrorCode);
        }

        General.log(TAG, "取得儲存app內資訊:" + m_strReadText, General.LOG_TYPE.VERBOSE);



        // Text that is not JSON (a corrupt or partly written file) counts as no file.
        JSONObject m_csJSONObject = General.stringToJson(m_strReadText);
        if (m_csJSONObject != null) {
            // optString returns "" for an absent key, so a file lacking one field yields an empty
            // ID rather than null, and the emptiness checks later treat it as missing.
            m_strDeviceID = m_csJSONObject.optString("deviceID");
            // Published globally as soon as it is read, so other code sees the stored device ID
            // before CheckDeviceUniqueID contacts the server.
            General.g_strDeviceID = m_strDeviceID;
            m_strAppStorageInstallationID = m_csJSONObject.optString("appStorageInstallationID");
            m_strSHA256ID = m_csJSONObject.optString("verification");
        } else {
            // m_strSHA256ID keeps its initial "" on this path, so any later hash comparison fails
            // and forces a server check.
            m_strDeviceID = "";
            m_strAppStorageInstallationID = "";
        }
        General.log(TAG, "取得DeviceID:" + m_strDeviceID, General.LOG_TYPE.DEBUG);
        General.log(TAG, "取得AppStorageInstallationID:" + m_strAppStorageInstallationID, General.LOG_TYPE.DEBUG);
    }

    /**
     * Reads the external copy, which holds only deviceStorageInstallationID, with one migration
     * step. When the current folder has no readable file and the configured folder name matches,
     * it reads the older folder, writes a file with just that ID into the current folder, and uses
     * the older text for this run. The copy's write result is not inspected; the value read from
     * the older folder is used either way.
     */
    private void getDeviceStorageInstallationID() {
        String m_strReadText = "";

        // With external storage off, m_strDeviceStorageInstallationID stays at its initial "" and
        // the global is left as it was.
        if(!m_bDeviceStorage){
            General.log(TAG, "無法使用手機儲存空間或沒有授權使用", General.LOG_TYPE.WARN);
        }else {
            ReadFileResult m_csReadFileResult = new ReadFileResult();
            // Same file name as the internal file, but the folder argument puts it under
            // m_strFilePath on external storage.
            if (General.readFile(getFileName() + "DeviceUniqueID.json", m_strFilePath, m_csReadFileResult)) {
                General.log(TAG, "DeviceID 取得位置:" + m_strFilePath + " 取得內容:" + m_csReadFileResult.strResult, General.LOG_TYPE.INFO);
                m_strReadText = m_csReadFileResult.strResult;
            } else {
                // The comparison uses equalsIgnoreCase, so a configured path that differs only in
                // letter case also takes the migration branch; any other configured path gets no
                // fallback.
                if (General.g_strSaveDeviceStorageInstallationIDPath.equalsIgnoreCase(".igs.vigor.tw")) {
                    General.log(TAG, "DeviceID 取得位置為 .igs.vigor.tw 因此嘗試取得就的 .igs.vigor/ 位置", General.LOG_TYPE.INFO);

                    ReadFileResult m_csReadFileResult_Original = new ReadFileResult();
                    if (General.readFile(getFileName() + "DeviceUniqueID.json", m_strFilePath_Original, m_csReadFileResult_Original)) {

                        JSONObject f_csDeviceStorageInstallationIDJson = new JSONObject();
                        CommonResult<String> f_csDeviceStorageInstallationIDResult = new CommonResult<>();

                        // The older file's text is kept for the parse below, so this run uses the
                        // older ID even if the copy fails.
                        m_strReadText = m_csReadFileResult_Original.strResult;

                        JSONObject f_csOriginalJson = General.stringToJson(m_strReadText);
                        // A non-JSON older file copies "" as the ID, and the parse below then also
                        // yields "" from the same text.
                        f_csDeviceStorageInstallationIDJson = General.valuePutJson(f_csDeviceStorageInstallationIDJson, "deviceStorageInstallationID", f_csOriginalJson == null ? "" : f_csOriginalJson.optString("deviceStorageInstallationID"));

                        // Writing into m_strFilePath lets the next start find the file in the
                        // current folder and skip this branch.
                        General.writeFile(getFileName() + "DeviceUniqueID.json", f_csDeviceStorageInstallationIDJson.toString(), m_strFilePath, f_csDeviceStorageInstallationIDResult);

                    }
                    else {
                        // Both folders failed, so m_strReadText stays "" and the parse below
                        // yields no ID.
                        General.log(TAG, "取得儲存app內資訊失敗", General.LOG_TYPE.ERROR);
                        General.checkLogger(new LoggerMessage("[DeviceUniqueID - getDeviceStorageInstallationID] 取得儲存app內資訊失敗(有透過原始位置搜尋)。額外訊息:" + m_csReadFileResult_Original.ErrorMessage , null), General.LOGGER_TYPE.WARN, m_csReadFileResult_Original.ErrorCode);
                    }
                } else {
                    // The configured folder has no older counterpart, so a failed read leaves the
                    // ID empty.
                    General.log(TAG, "取得儲存app內資訊失敗", General.LOG_TYPE.ERROR);
                    General.checkLogger(new LoggerMessage("[DeviceUniqueID - getDeviceStorageInstallationID] 取得儲存app內資訊失敗(沒有透過原始位置搜尋)。額外訊息:" + m_csReadFileResult.ErrorMessage , null), General.LOGGER_TYPE.WARN, m_csReadFileResult.ErrorCode);
                }
            }

            // If no source gave readable JSON, the ID stays "", which counts as missing in
            // CheckDeviceUniqueID.
            JSONObject m_csJsonObject = General.stringToJson(m_strReadText);
            if (m_csJsonObject != null) {
                General.log(TAG, "取得儲存phone內資訊:" + m_strReadText, General.LOG_TYPE.VERBOSE);
                m_strDeviceStorageInstallationID = m_csJsonObject.optString("deviceStorageInstallationID");
                // Set only when parsing succeeds; on failure the global keeps whatever it held
                // before.
                General.g_strDeviceStorageInstallationID = m_strDeviceStorageInstallationID;
            } else {
                m_strDeviceStorageInstallationID = "";
            }

            General.log(TAG, "取得DeviceStorageInstallationID:" + m_strDeviceStorageInstallationID, General.LOG_TYPE.DEBUG);
        }
    }

    /**
     * Entry point that brings the IDs in line with the server and reports through
     * f_csSimpleResult, often later from a network callback. A null callback makes it log and
     * return with no other effect, and having no network reports success straight away. Otherwise,
     * with no IDs it creates them unless the server is under maintenance or the maintenance check
     * failed. With some IDs it restores them from the server when a check is due, and if not due
     * it starts the background updates and reports success.
     */
    public void CheckDeviceUniqueID(General.ISimpleCallback f_csSimpleResult) {
        // Filled by checkWebUnitMaintain. tResult carries the maintenance details for onMaintain,
        // and a non-empty ErrorMessage marks a failed check as opposed to a plain "not under
        // maintenance".
        CommonResult<String> l_strResult = new CommonResult<>();

        // callback 空值處理
        if (f_csSimpleResult == null) {
            General.log(TAG, "CheckDeviceUniqueID callback為空", General.LOG_TYPE.ERROR);
            return;
        } else {
            m_csSimpleCallback = f_csSimpleResult;
        }

        // 沒網路
        if (!NetworkMonitor.hasNetwork()) {
            m_csSimpleCallback.onSuccess();
            return;
        }

        // Three-ID mode. The two-ID branch below never reads m_strDeviceStorageInstallationID,
        // which is not loaded without external storage.
        if (m_bDeviceStorage) {
            // 可以進 external storage
            if (General.isNullOrEmpty(m_strDeviceID) && General.isNullOrEmpty(m_strAppStorageInstallationID) && General.isNullOrEmpty(m_strDeviceStorageInstallationID)){
                // 三組都不存在
                if (General.checkWebUnitMaintain(General.g_strMaintain_Device, l_strResult)) {
                    // 目前server維護中，無法取得DeviceID

                    General.log(TAG, "[CheckDeviceUniqueID] 可以存取 external storage。三組識別碼都不存在。目前server維護中，無法取得裝置識別碼", General.LOG_TYPE.WARN);
                    // Maintenance with no IDs at all leaves nothing to create, so the caller gets
                    // WEB_MAINTAIN.
                    m_csSimpleCallback.onError(ErrorCodeList.Common.WEB_MAINTAIN, "[DeviceUniqueID - CheckDeviceUniqueID] 可以存取 external storage。三組識別碼都不存在。目前server維護中，無法取得裝置識別碼。");

                    // Called after the caller's callback, with the maintenance data that
                    // checkWebUnitMaintain returned.
                    General.onMaintain(General.g_strMaintain_Device, l_strResult.tResult);

                } else if (General.isNullOrEmpty(l_strResult.ErrorMessage)) {
                    // 三組都不存在直接進行創建
                    createDeviceID(new General.ISimpleCallback() {
                        public void onSuccess() {
                            m_csSimpleCallback.onSuccess();
                        }

                        // createDeviceID's error code is passed through unchanged; only the
                        // message gets this path's description added.
                        public void onError(String f_strErrorCode, String f_strErrorMessage) {
                            General.log(TAG, "[CheckDeviceUniqueID] 可以存取 external storage。三組識別碼都不存在。建立裝置識別碼時出現異常。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.WARN);
                            m_csSimpleCallback.onError(f_strErrorCode, "[DeviceUniqueID - CheckDeviceUniqueID] 可以存取 external storage。三組識別碼都不存在。建立裝置識別碼時出現異常。額外訊息:" + f_strErrorMessage);
                        }
                    });

                } else {
                    // Web API 元件出現異常
                    General.log(TAG, "[CheckDeviceUniqueID] 可以存取 external storage。三組識別碼都存在。確認 Web API 元件異常。額外訊息:" + l_strResult.ErrorMessage, General.LOG_TYPE.WARN);
                    // checkWebUnitMaintain returned false but left an error message, which means
                    // the check itself failed. Its error code goes to the caller and no IDs are
                    // created.
                    m_csSimpleCallback.onError(l_strResult.ErrorCode, "[DeviceUniqueID - CheckDeviceUniqueID] 可以存取 external storage。三組識別碼都存在。確認 Web API 元件異常。額外訊息:" + l_strResult.ErrorMessage);
                }

            } else {
                // At least one ID exists. During maintenance the device can still run if an
                // external-storage ID reached the global; otherwise the caller gets WEB_MAINTAIN
                // and onMaintain is called.
                if (General.checkWebUnitMaintain(General.g_strMaintain_Device, l_strResult)) {
                    // 目前server維護中，無法取得DeviceID

                    if(!General.isNullOrEmpty(General.g_strDeviceStorageInstallationID)){
                        m_csSimpleCallback.onSuccess();
                    }else {
                        General.log(TAG, "[CheckDeviceUniqueID] 可以存取 external storage。至少有一組識別碼存在。目前server維護中，無法取得裝置識別碼。", General.LOG_TYPE.WARN);
                        m_csSimpleCallback.onError(ErrorCodeList.Common.WEB_MAINTAIN, "[DeviceUniqueID - CheckDeviceUniqueID] 可以存取 external storage。至少有一組識別碼存在。目前server維護中，無法取得裝置識別碼。");

                        General.onMaintain(General.g_strMaintain_Device, l_strResult.tResult);
                    }
                } else if (General.isNullOrEmpty(l_strResult.ErrorMessage)) {
                    // Sets nCompareResult: -1 or 0 sends the IDs to RequestLostDeviceUniqueID, and
                    // any other value means no check is due. Three cases lead to -1: no saved
                    // check date, a hash that differs from the stored verification, or a missing
                    // ID.
                    String m_strLogMessage = "";
                    // Starts at 0, but every branch below assigns it before the test.
                    int nCompareResult = 0;

                    CommonResult<Object> l_strShareDataResult = new CommonResult<>();

                    // checkDeviceUniqueIDDate is written by saveUniqueID. Without it, the IDs have
                    // never been saved through that method, so the check runs at once.
                    if (!VigorInternal.getInstance().getShareData("checkDeviceUniqueIDDate", l_strShareDataResult)) {
                        // checkDeviceUniqueIDDate 沒有抓到資料，直接進行檢查
                        m_strLogMessage = "[CheckDeviceUniqueID] 沒有 checkDeviceUniqueIDDate 的資料因此直接進行檢查";
                        nCompareResult = -1;

                    } else if (!General.isNullOrEmpty(m_strDeviceID) && !General.isNullOrEmpty(m_strAppStorageInstallationID) && !General.isNullOrEmpty(m_strDeviceStorageInstallationID)) {
                        // 如果 DeviceID、AppStorageInstallationID、DeviceStorageInstallationID 三組識別碼都不為空
                        // 產生三組識別碼的 Hash
                        CommonResult<String> l_strHashResult = new CommonResult<>();
                        String strHash = "";
                        // Same layout that saveUniqueID hashes in three-ID mode: prefix, storage
                        // ID, '+', device ID, '+', app ID. For example, IDs s, d and a give the
                        // prefix followed by "s+d+a". A change here must be matched in
                        // saveUniqueID, or every start will see a mismatch and call the server.
                        String strTotalModelID= "Vigor" + m_strDeviceStorageInstallationID + "+" + m_strDeviceID + "+" + m_strAppStorageInstallationID;
                        // If hashing fails, strHash stays "" and the error is only recorded on the
                        // share-data result, so the comparison below is made against "".
                        if (EncryptionTool.getEncryptionCode(General.ENCRYPTION_TYPE.SHA256, null, strTotalModelID, l_strHashResult)) {
                            strHash = l_strHashResult.tResult;
                        } else {
                            l_strShareDataResult.ErrorCode = l_strHashResult.ErrorCode;
                            l_strShareDataResult.ErrorMessage = "[DeviceUniqueID - saveUniqueID] 進行 SHA256 運算時發生異常。額外訊息:" + l_strHashResult.ErrorMessage;
                        }

                        // A matching hash means the three IDs equal the set last saved. Only then
                        // does the stored date decide whether a check is due.
                        if (m_strSHA256ID.equals(strHash)) {
                            //當三組識別碼比較相同就納入判斷
                            General.log(TAG, "三組識別碼都在的情況下，驗證碼相同", General.LOG_TYPE.INFO);
                            // Compares the saved check date with today's date, passing
                            // General.g_nCheckDeviceUniqueIDDate with the ADD compare type. A
                            // result of -1 or 0 triggers the server check below; any other value
                            // skips it.
                            nCompareResult = VigorDate.Compare(l_strShareDataResult.tResult.toString(), VigorDate.getDate(), General.VIGORDATE_COMPARE_TYPE.ADD, General.g_nCheckDeviceUniqueIDDate);
                            m_strLogMessage = "[CheckDeviceUniqueID] 已到 DeviceID ，進行三組 DeviceID 完整性確認動作";
                        } else {
                            //當三組識別碼比較不同就直接叫起來比對
                            General.log(TAG, "三組識別碼都在的情況下，驗證碼不同", General.LOG_TYPE.WARN);
                            m_strLogMessage = "[CheckDeviceUniqueID] 比對 SHA256 結果時並不相同，因此進行三組 DeviceID 完整性確認動作";
                            // Any mismatch forces the server check, including an empty stored
                            // verification, which never equals a computed hash.
                            nCompareResult = -1;
                        }

                    } else {
                        // 三組識別碼有缺少其中一組直接進行確認
                        m_strLogMessage = "[CheckDeviceUniqueID] 三組識別碼缺少一組，進行三組DeviceID 完整性確認動作";
                        // With one or two IDs missing, no hash can match, so the server check runs
                        // without hashing.
                        nCompareResult = -1;
                    }

                    // A check is due. RequestLostDeviceUniqueID sends the current IDs, with empty
                    // ones as empty values; on success it saves what the server returns and
                    // refreshes the check date.
                    if (nCompareResult == -1 || nCompareResult == 0) {
                        General.log(TAG, m_strLogMessage, General.LOG_TYPE.WARN);
                        RequestLostDeviceUniqueID(new General.ISimpleCallback() {
                            public void onSuccess() {
                                m_csSimpleCallback.onSuccess();
                            }

                            // The inner error code is kept; it may come from the restore or from
                            // the createDeviceID fallback inside it. Only the message is
                            // rewrapped.
                            public void onError(String f_strErrorCode, String f_strErrorMessage) {
                                General.log(TAG, "[CheckDeviceUniqueID] 可以存取 external storage 。已超出後台設定的檢查時間，將進行三組DeviceID 完整性確認動作時發生異常。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.WARN);
                                m_csSimpleCallback.onError(f_strErrorCode, "[DeviceUniqueID - CheckDeviceUniqueID] 可以存取 external storage 。已超出後台設定的檢查時間，將進行三組DeviceID 完整性確認動作時發生異常。額外訊息:" + f_strErrorMessage);
                            }
                        });
                    } else {
                        // 未到檢查時間，直接回報成功
                        General.log(TAG, "[CheckDeviceUniqueID] 未達到後台設定的檢查時間，不用確認 DeviceID 狀態", General.LOG_TYPE.DEBUG);
                        // Not due. The three background requests are started and the caller gets
                        // success at once, without waiting for their responses, whose failures are
                        // only logged.
                        DeviceInfoToService();
                        createDeviceGroup();
                        updateCountryCode();
                        m_csSimpleCallback.onSuccess();
                    }
                } else {
                    // Web API 元件出現異常
                    General.log(TAG, "[CheckDeviceUniqueID]  可以存取 external storage。至少有一組識別碼存在。確認 Web API 元件異常。額外訊息:" + l_strResult.ErrorMessage, General.LOG_TYPE.WARN);
                    m_csSimpleCallback.onError(l_strResult.ErrorCode, "[DeviceUniqueID - CheckDeviceUniqueID] 可以存取 external storage。至少有一組識別碼存在。確認 Web API 元件異常。額外訊息:" + l_strResult.ErrorMessage);
                }
            }

        } else {
            // 不可以進 external storage
            if (General.isNullOrEmpty(m_strDeviceID) && General.isNullOrEmpty(m_strAppStorageInstallationID)){
                // Two-ID mode with both app-internal IDs empty. The outcomes mirror the three-ID
                // case: maintenance error, creation, or the maintenance check's own error.
                if (General.checkWebUnitMaintain(General.g_strMaintain_Device, l_strResult)) {
                    // 目前server維護中，無法取得DeviceID
                    General.log(TAG, "[CheckDeviceUniqueID] 無法存取 external storage。App 內識別碼為空。目前server維護中，無法取得裝置識別碼", General.LOG_TYPE.WARN);
                    m_csSimpleCallback.onError(ErrorCodeList.Common.WEB_MAINTAIN, "[DeviceUniqueID - CheckDeviceUniqueID] 無法存取 external storage。App 內識別碼為空。目前server維護中，無法取得裝置識別碼");

                    // Receives the maintenance details after the caller's error callback, as in
                    // three-ID mode.
                    General.onMaintain(General.g_strMaintain_Device, l_strResult.tResult);

                } else if (General.isNullOrEmpty(l_strResult.ErrorMessage)) {
                    // 兩組都不存在直接進行創建

                    createDeviceID(new General.ISimpleCallback() {
                        public void onSuccess() {
                            m_csSimpleCallback.onSuccess();
                        }

                        // Keeps createDeviceID's error code and adds this path's description to
                        // the message.
                        public void onError(String f_strErrorCode, String f_strErrorMessage) {
                            General.log(TAG, "[CheckDeviceUniqueID] 無法存取 external storage。App 內識別碼為空。建立識別碼時發生異常。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.WARN);
                            m_csSimpleCallback.onError(f_strErrorCode, "[DeviceUniqueID - CheckDeviceUniqueID] 無法存取 external storage。App 內識別碼為空。建立識別碼時發生異常。額外訊息:" + f_strErrorMessage);
                        }
                    });

                } else {
                    // Web API 元件出現異常
                    General.log(TAG, "[CheckDeviceUniqueID] 無法存取 external storage。App 內兩組識別碼都不存在。確認 Web API 元件異常。額外訊息:" + l_strResult.ErrorMessage, General.LOG_TYPE.WARN);
                    m_csSimpleCallback.onError(l_strResult.ErrorCode, "[DeviceUniqueID - CheckDeviceUniqueID] 無法存取 external storage。App 內兩組識別碼都不存在。確認 Web API 元件異常。額外訊息:" + l_strResult.ErrorMessage);
                }

            } else {
                // Unlike three-ID mode, maintenance with any app ID present reports success
                // without looking at the global storage ID.
                if (General.checkWebUnitMaintain(General.g_strMaintain_Device, l_strResult)) {
                    // 目前server維護中，無法取得DeviceID
                    m_csSimpleCallback.onSuccess();


                } else if (General.isNullOrEmpty(l_strResult.ErrorMessage)) {
                    // Same due-date logic as the three-ID branch, but hashing only the two
                    // app-internal IDs.
                    String m_strLogMessage = "";
                    int nCompareResult = 0;
                    CommonResult<Object> l_strShareDataResult = new CommonResult<>();

                    // No stored check date means nothing was ever saved through saveUniqueID, so
                    // the server check runs at once.
                    if (!VigorInternal.getInstance().getShareData("checkDeviceUniqueIDDate", l_strShareDataResult)) {
                        // checkDeviceUniqueIDDate 沒有抓到資料，直接進行檢查
                        m_strLogMessage = "[CheckDeviceUniqueID] 沒有 checkDeviceUniqueIDDate 的資料因此直接進行檢查(未授權儲存外部空間)";
                        nCompareResult = -1;

                    } else if (!General.isNullOrEmpty(m_strDeviceID) && !General.isNullOrEmpty(m_strAppStorageInstallationID)) {
                        // 如果 DeviceID、AppStorageInstallationID 兩組識別碼都不為空

                        // 產生兩組識別碼的 Hash
                        CommonResult<String> l_strHashResult = new CommonResult<>();
                        String strHash = "";
                        // Two-ID layout: prefix, '+', device ID, '+', app ID, so IDs d and a give
                        // the prefix followed by "+d+a". It must match the non-storage string in
                        // saveUniqueID. It differs from the three-ID string, so switching storage
                        // mode between runs causes a mismatch and a server check.
                        String strTotalModelID = "Vigor" + "+" + m_strDeviceID + "+" + m_strAppStorageInstallationID;
                        if (EncryptionTool.getEncryptionCode(General.ENCRYPTION_TYPE.SHA256, null, strTotalModelID, l_strHashResult)) {
                            strHash = l_strHashResult.tResult;
                        } else {
                            l_strShareDataResult.ErrorCode = l_strHashResult.ErrorCode;
                            l_strShareDataResult.ErrorMessage = "[DeviceUniqueID - saveUniqueID] 進行 SHA256 運算時發生異常(未授權儲存外部空間)。額外訊息:" + l_strHashResult.ErrorMessage;
                        }

                        // A match hands the decision to the stored date; a mismatch forces the
                        // server check.
                        if (m_strSHA256ID.equals(strHash)) {
                            //當兩組識別碼比較相同就納入判斷
                            General.log(TAG, "兩組識別碼都在的情況下，驗證碼相同", General.LOG_TYPE.INFO);
                            // Same date comparison as in three-ID mode: -1 or 0 sends the IDs to
                            // the server.
                            nCompareResult = VigorDate.Compare(l_strShareDataResult.tResult.toString(), VigorDate.getDate(), General.VIGORDATE_COMPARE_TYPE.ADD, General.g_nCheckDeviceUniqueIDDate);
                            m_strLogMessage = "[CheckDeviceUniqueID] 已到進行兩組 DeviceID 完整性確認動作(未授權儲存外部空間)。";
                        } else {
                            //當兩組識別碼比較不同就直接叫起來比對
                            General.log(TAG, "兩組識別碼都在的情況下，驗證碼不同", General.LOG_TYPE.WARN);
                            m_strLogMessage = "[CheckDeviceUniqueID] 比對 SHA256 結果時並不相同，因此進行兩組 DeviceID 完整性確認動作(未授權儲存外部空間)。";
                            // Any mismatch, including an empty stored verification, asks the
                            // server to resolve the IDs.
                            nCompareResult = -1;
                        }

                    } else {
                        // 兩組識別碼有缺少其中一組直接進行確認
                        m_strLogMessage = "[CheckDeviceUniqueID] 兩組識別碼缺少一組，進行三組DeviceID 完整性確認動作(未授權儲存外部空間)";
                        // One of the two IDs is empty, so the server check runs without hashing.
                        nCompareResult = -1;
                    }

                    // A check is due. The server receives the device ID, the app ID and the
                    // storage ID, which is "" in this mode.
                    if (nCompareResult == -1 || nCompareResult == 0) {
                        General.log(TAG, m_strLogMessage, General.LOG_TYPE.WARN);
                        RequestLostDeviceUniqueID(new General.ISimpleCallback() {
                            public void onSuccess() {
                                m_csSimpleCallback.onSuccess();
                            }

                            // The inner error code is kept; the message gets this path's
                            // description.
                            public void onError(String f_strErrorCode, String f_strErrorMessage) {
                                General.log(TAG, "[CheckDeviceUniqueID] 可以存取 external storage 。已超出後台設定的檢查時間，將進行兩組DeviceID 完整性確認動作時發生異常(未授權儲存外部空間)。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.WARN);
                                m_csSimpleCallback.onError(f_strErrorCode, "[DeviceUniqueID - CheckDeviceUniqueID] 可以存取 external storage 。已超出後台設定的檢查時間，將進行兩組DeviceID 完整性確認動作時發生異常(未授權儲存外部空間)。額外訊息:" + f_strErrorMessage);
                            }
                        });

                    } else {
                        // 未到檢查時間，直接回報成功
                        General.log(TAG, "[CheckDeviceUniqueID] 未達到後台設定的檢查時間，不用確認 DeviceID 狀態(未授權儲存外部空間)。", General.LOG_TYPE.DEBUG);
                        // Not due. The background requests start, and success is reported without
                        // waiting for them.
                        DeviceInfoToService();
                        createDeviceGroup();
                        updateCountryCode();
                        m_csSimpleCallback.onSuccess();
                    }
                } else {
                    // The maintenance check itself failed, so its error code goes to the caller.
                    General.log(TAG, "[CheckDeviceUniqueID] 至少有一組識別碼存在。確認 Web API 元件異常(未授權儲存外部空間)。額外訊息:" + l_strResult.ErrorMessage, General.LOG_TYPE.WARN);
                    m_csSimpleCallback.onError(l_strResult.ErrorCode, "[DeviceUniqueID - CheckDeviceUniqueID] 可以存取 external storage。至少有一組識別碼存在。確認 Web API 元件異常(未授權儲存外部空間)。額外訊息:" + l_strResult.ErrorMessage);
                }
            }
        }
    }

    /**
     * Asks the server to register a new device. It posts two fresh random UUIDs as the storage and
     * app IDs, plus advertising ID, product ID, platform name and device info. It then replaces
     * all three IDs with the response values, publishes them, saves them and reports through
     * f_csCallback. Guard failures (no product ID, no network, no domain) call onError
     * synchronously; otherwise the result comes from the HTTP callback.
     */
    private void createDeviceID(General.ISimpleCallback f_csCallback) {
        CommonResult<String> m_csWebDomainResult = new CommonResult<>();
        CommonResult<String> m_csShareDataResult = new CommonResult<>();
        CommonResult<String> m_csSaveUniqueID_Result = new CommonResult<>();

        JSONObject m_csJSONObject = new JSONObject();

        // URL template whose ".{ServerDomain}" placeholder, dot included, is replaced by the
        // domain found for General.g_strEnvironment.
        String m_strUrl = General.g_strCreateDeviceIDUrl;

        if (General.isNullOrEmpty(General.g_strGameProductID)) {
            General.log(TAG, "[createDeviceID] ProductID 為空", General.LOG_TYPE.ERROR);
            f_csCallback.onError(ErrorCodeList.Common.PARAMETER_ERROR, "[DeviceUniqueID - createDeviceID] ProductID 為空。");

        } else if (!NetworkMonitor.hasNetwork()) {
            f_csCallback.onError(ErrorCodeList.Common.NO_NETWORK, "[DeviceUniqueID - createDeviceID] 無網路狀態。");

        } else if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, m_csWebDomainResult)) {
            General.log(TAG, "[createDeviceID] 取得 Vigor Domain 異常。額外訊息:" + m_csWebDomainResult.ErrorMessage, General.LOG_TYPE.ERROR);
            f_csCallback.onError(m_csWebDomainResult.ErrorCode, "[DeviceUniqueID - createDeviceID] 取得 Vigor Domain 異常。額外訊息:" + m_csWebDomainResult.ErrorMessage);

        } else {
            m_strUrl = m_strUrl.replace(".{ServerDomain}", m_csWebDomainResult.tResult);

            VigorHttpConnect m_csWebConnect;

            // The configured timeouts are used only when both are positive; otherwise both are set
            // to 15000.
            if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
                m_csWebConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "DeviceUniqueID - createDeviceID");
            } else {
                m_csWebConnect = new VigorHttpConnect(15000, 15000, "DeviceUniqueID - createDeviceID");
            }
            m_csWebConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

            // Fresh UUIDs overwrite the fields before the request, so after a failed request these
            // unsaved values remain in memory. m_strDeviceID is left alone until a response
            // arrives.
            m_strDeviceStorageInstallationID = UUID.randomUUID().toString();
            m_strAppStorageInstallationID = UUID.randomUUID().toString();

            // Only the two local IDs go out; the device ID is assigned by the server.
            m_csJSONObject = General.valuePutJson(m_csJSONObject, "DeviceStorageInstallationID", m_strDeviceStorageInstallationID);
            m_csJSONObject = General.valuePutJson(m_csJSONObject, "AppStorageInstallationID", m_strAppStorageInstallationID);
            m_csJSONObject = General.valuePutJson(m_csJSONObject, "AdvertisingID", General.g_strAdvertisingID);
            m_csJSONObject = General.valuePutJson(m_csJSONObject, "ProductID", General.g_strGameProductID);
            m_csJSONObject = General.valuePutJson(m_csJSONObject, "performPlatformID", "GOOGLE_ANDROID");
            m_csJSONObject = General.valuePutJson(m_csJSONObject, "deviceInfo", VigorInternal.getInstance().getDeviceInfo());

            General.log(TAG, "[createDeviceID] strUrl = " + m_strUrl, General.LOG_TYPE.VERBOSE);
            General.log(TAG, "[createDeviceID] Post 的資料 = " + m_csJSONObject, General.LOG_TYPE.VERBOSE);

            // POST with a JSON body. Every request in this class uses the same argument pattern;
            // only URL, method and body differ.
            m_csWebConnect.Connect(m_strUrl, false, General.CONNECT_METHOD.POST_JSON, null, m_csJSONObject, General.ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback() {
                @Override
                public void onComplete(General.CancelableResult f_csCancelableResult, int f_nStatusCode, String f_strResultData, String f_strErrorMessage) {
                    General.log(TAG, "[createDeviceID] request 的結果:" + f_strResultData, General.LOG_TYPE.INFO);
                    General.log(TAG, "[createDeviceID] errorMessage 的結果:" + f_strErrorMessage, General.LOG_TYPE.INFO);

                    // SUCCESS means a response arrived, and its status and ResultCode are checked
                    // inside. ERROR carries the transport failure text, and any other value is
                    // reported as unexpected.
                    switch (f_csCancelableResult) {
                        case SUCCESS:
                            // Any completed response clears the shared timeout counter, including
                            // one left over from another request type.
                            nCount = 0;
                            String strResultCode = null;
                            JSONObject m_csJSONObject = null;
                            General.log(TAG, "[createDeviceID] 回傳結果 : " + f_strResultData, General.LOG_TYPE.INFO);
                            m_csJSONObject = General.stringToJson(f_strResultData);
                            if (m_csJSONObject != null) {
                                strResultCode = m_csJSONObject.optString("ResultCode");

                                // Success needs both a 2xx status and a ResultCode that
                                // getResultCodeForSDK maps to SUCCESS. For example, status 200
                                // with a failing ResultCode goes to the error branch.
                                if (f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode).equalsIgnoreCase(ErrorCodeList.Common.SUCCESS)) {
                                    // status code 正確

                                    JSONObject m_csJsonObject = m_csJSONObject.optJSONObject("Result");

                                    // Response values replace the UUIDs that were posted, so the
                                    // IDs that get saved are the ones the server returned.
                                    m_strDeviceStorageInstallationID = m_csJsonObject.optString("deviceStorageInstallationID");
                                    m_strAppStorageInstallationID = m_csJsonObject.optString("appStorageInstallationID");
                                    m_strDeviceID = m_csJsonObject.optString("deviceID");

                                    // Checked in the order storage, app, device, and the first
                                    // empty one is reported. Nothing is saved or published then,
                                    // though the fields already hold the response values.
                                    if (General.isNullOrEmpty(m_strDeviceStorageInstallationID)) {
                                        General.log(TAG, "[createDeviceID] 參數錯誤，建立 DeviceID 時從Service端收到的 deviceStorageInstallationID 不得為空字串或 null" + "\nDeviceUniqueID.java 裡的 createDeviceID", General.LOG_TYPE.ERROR);
                                        f_csCallback.onError(ErrorCodeList.VigorSDK.MISSING_DEVICEC_STORAGE_INSTALLATIONID, "[DeviceUniqueID - createDeviceID] 時從 Service 端收到的 deviceStorageInstallationID 不得為空字串或 null" + "\n額外訊息:" + f_strResultData);
                                        return;
                                    } else if (General.isNullOrEmpty(m_strAppStorageInstallationID)) {
                                        General.log(TAG, "[createDeviceID] 參數錯誤，建立 DeviceID 時從Service端收到的 appStorageInstallationID 不得為空字串或 null" + "\nDeviceUniqueID.java 裡的 createDeviceID", General.LOG_TYPE.ERROR);
                                        f_csCallback.onError(ErrorCodeList.VigorSDK.MISSING_APP_STORAGE_INSTALLATIONID, "[DeviceUniqueID - createDeviceID] 時從 Service 端收到的 appStorageInstallationID 不得為空字串或 null" + "\n額外訊息:" + f_strResultData);
                                        return;
                                    } else if (General.isNullOrEmpty(m_strDeviceID)) {
                                        General.log(TAG, "[createDeviceID] 參數錯誤，建立 DeviceID 時從Service端收到的 deviceID 不得為空字串或 null" + "\nDeviceUniqueID.java 裡的 createDeviceID", General.LOG_TYPE.ERROR);
                                        f_csCallback.onError(ErrorCodeList.VigorSDK.MISSING_DEVICEID, "[DeviceUniqueID - createDeviceID] 時從 Service 端收到的 deviceID 不得為空字串或 null" + "\n額外訊息:" + f_strResultData);
                                        return;
                                    }

                                    General.log(TAG, "[createDeviceID] DeviceID : " + m_strDeviceID, General.LOG_TYPE.DEBUG);
                                    General.log(TAG, "[createDeviceID] AppStorageInstallationID : " + m_strAppStorageInstallationID, General.LOG_TYPE.DEBUG);
                                    General.log(TAG, "[createDeviceID] DeviceStorageInstallationID : " + m_strDeviceStorageInstallationID, General.LOG_TYPE.DEBUG);
                                    // Globals are set before the save, so they hold the server IDs
                                    // even if the save below fails.
                                    General.g_strDeviceID = m_strDeviceID;
                                    General.g_strDeviceStorageInstallationID = m_strDeviceStorageInstallationID;

                                    // Records the current country code as already sent, so a later
                                    // updateCountryCode call with the same code takes its
                                    // no-change branch.
                                    VigorInternal.getInstance().ShareData("UserCountry", General.g_strCountryCode, m_csShareDataResult);

                                    // saveUniqueID also stamps checkDeviceUniqueIDDate, so the
                                    // next CheckDeviceUniqueID compares against today's date.
                                    if (!saveUniqueID(m_csSaveUniqueID_Result)) {
                                        General.log(TAG, "[createDeviceID] 建立 DeviceID 要儲存時發生異常。額外訊息:" + m_csSaveUniqueID_Result.ErrorMessage, General.LOG_TYPE.WARN);
                                        General.checkLogger(new LoggerMessage("[DeviceUniqueID - createDeviceID] 建立 DeviceID 要儲存時發生異常。額外訊息:" + m_csSaveUniqueID_Result.ErrorMessage, null), General.LOGGER_TYPE.WARN, m_csSaveUniqueID_Result.ErrorCode);
                                        f_csCallback.onError(m_csSaveUniqueID_Result.ErrorCode, "[DeviceUniqueID - createDeviceID] 建立 DeviceID 要儲存時發生異常。額外訊息:" + m_csSaveUniqueID_Result.ErrorMessage);
                                    } else {
                                        f_csCallback.onSuccess();
                                    }

                                    // Runs after the callback, whether or not the save succeeded.
                                    createDeviceGroup();

                                } else {

                                    General.log(TAG, "[createDeviceID] 結果異常", General.LOG_TYPE.INFO);
                                    General.log(TAG, "[createDeviceID] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                    General.log(TAG, "[createDeviceID] 回傳內容 = " + f_strResultData, General.LOG_TYPE.ERROR);
                                    General.log(TAG, "[createDeviceID] 錯誤訊息 = " + f_strErrorMessage, General.LOG_TYPE.ERROR);

                                    CommonResult<String> m_csErrorMessageResult = new CommonResult<>();
                                    General.getConnectFailMessage("[DeviceUniqueID - createDeviceID]", General.g_strMaintain_Device, f_strResultData, f_nStatusCode, m_csErrorMessageResult);
                                    General.checkLogger(new LoggerMessage(m_csErrorMessageResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, m_csErrorMessageResult.ErrorCode);

                                    // A SERVICE_MAINTAIN code ends here without calling
                                    // f_csCallback; any other code goes to the caller.
                                    if (!m_csErrorMessageResult.ErrorCode.equalsIgnoreCase(ErrorCodeList.VigorService.SERVICE_MAINTAIN)) {
                                        f_csCallback.onError(m_csErrorMessageResult.ErrorCode, m_csErrorMessageResult.ErrorMessage);
                                    }
                                }
                            } else {
                                General.log(TAG, "[createDeviceID] 回傳結果並非 json 格式 或 為空", General.LOG_TYPE.ERROR);
                                General.log(TAG, "[createDeviceID] StatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                General.log(TAG, "[createDeviceID] 錯誤訊息 = " + f_strResultData, General.LOG_TYPE.ERROR);

                                // A response that is not JSON, or is empty, is reported as
                                // JSON_RESOLVE_ERROR whatever its status code.
                                f_csCallback.onError(ErrorCodeList.Common.JSON_RESOLVE_ERROR, "[DeviceUniqueID - createDeviceID] 回傳結果並非 json 格式 或 為空" + "\n額外訊息:" + f_strResultData);
                            }
                            break;
                        case ERROR:
                            if (!General.isNullOrEmpty(f_strErrorMessage)) {
                                // Timeouts are recognised by the exception name inside the message
                                // text. Retries reuse the same callback, so the caller hears only
                                // the final result.
                                if (f_strErrorMessage.contains("SocketTimeoutException")) {
                                    General.log(TAG, "createDeviceID_SocketTimeoutException", General.LOG_TYPE.ERROR);
                                    if ( nCount < 2){
                                        nCount ++;
                                        // Starts a whole new request, which also generates two new
                                        // UUIDs.
                                        createDeviceID(f_csCallback);
                                    }else {
                                        nCount = 0;
                                        General.log(TAG, "[createDeviceID] 發生連線逾時", General.LOG_TYPE.ERROR);
                                        // Third timeout in a row: the counter is reset so the next
                                        // request starts fresh, and the caller gets
                                        // CONNECT_TIMEOUT.
                                        f_csCallback.onError(ErrorCodeList.VigorSDK.CONNECT_TIMEOUT, "[DeviceUniqueID - createDeviceID] 發生連線逾時" + "\n額外訊息:" + f_strErrorMessage);
                                    }
                                } else {
                                    General.log(TAG, "[createDeviceID] 發生連線異常。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                    f_csCallback.onError(ErrorCodeList.VigorSDK.CONNECT_ERROR, "[DeviceUniqueID - createDeviceID] 發生連線異常" + "\n額外訊息:" + f_strErrorMessage);
                                }
                            } else {
                                General.log(TAG, "[createDeviceID]發生連線錯誤，但錯誤回傳為空", General.LOG_TYPE.ERROR);
                                f_csCallback.onError(ErrorCodeList.VigorSDK.CONNECT_ERROR, "[DeviceUniqueID - createDeviceID]發生連線錯誤，但錯誤回傳為空");
                            }
                            break;
                        default:
                            General.log(TAG, "[createDeviceID]發生非預期的回傳結果" + "\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                            f_csCallback.onError(ErrorCodeList.Common.UNKNOWN_ERROR, "[DeviceUniqueID - createDeviceID]發生非預期的回傳結果");
                    }
                }
            });
        }
    }

    /**
     * Sends the IDs the device holds to the server with a GET, then saves the full set the server
     * returns and reports through f_csCallback. If the server answers that no device matches, it
     * falls back to createDeviceID with the same callback, so the caller sees the creation result
     * instead. Unlike createDeviceID, it builds the connection before the network check and does
     * not check the product ID.
     */
    private void RequestLostDeviceUniqueID(General.ISimpleCallback f_csCallback) {
        CommonResult<String> m_csWebDomainResult = new CommonResult<>();
        CommonResult<String> m_csSaveUniqueID_Result = new CommonResult<>();

        VigorHttpConnect m_csWebConnect;
        if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
            m_csWebConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "DeviceUniqueID - RequestLostDeviceUniqueID");
        } else {
            m_csWebConnect = new VigorHttpConnect(15000, 15000, "DeviceUniqueID - RequestLostDeviceUniqueID");
        }
        m_csWebConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

        if (!NetworkMonitor.hasNetwork()) {
            f_csCallback.onError(ErrorCodeList.Common.NO_NETWORK, "[DeviceUniqueID - RequestLostDeviceUniqueID] 無網路狀態。");
        } else if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, m_csWebDomainResult)) {
            General.log(TAG, "[RequestLostDeviceUniqueID] 取得 Vigor Domain 異常。額外訊息:" + m_csWebDomainResult.ErrorMessage, General.LOG_TYPE.ERROR);
            f_csCallback.onError(m_csWebDomainResult.ErrorCode, "[DeviceUniqueID - RequestLostDeviceUniqueID] 取得 Vigor Domain 異常。額外訊息:" + m_csWebDomainResult.ErrorMessage);
        } else {
            // Each ID is percent-encoded with Uri.encode before it goes into the template, so
            // characters such as '+' or '/' do not break the URL, and an empty ID is sent as an
            // empty value. The domain placeholder is replaced together with its leading dot.
            String f_strUrl = General.g_strLostDeviceIDUrl.replace(".{ServerDomain}", m_csWebDomainResult.tResult)
                    .replace("{DeviceID}", Uri.encode(m_strDeviceID))
                    .replace("{AppStorageInstallationID}", Uri.encode(m_strAppStorageInstallationID))
                    .replace("{DeviceStorageInstallationID}", Uri.encode(m_strDeviceStorageInstallationID))
                    .replace("{ADID}", Uri.encode(General.g_strAdvertisingID));

            General.log(TAG, "[RequestLostDeviceUniqueID] 連接:" + f_strUrl, General.LOG_TYPE.VERBOSE);

            // GET with no body; the IDs travel only in the URL.
            m_csWebConnect.Connect(f_strUrl, false, General.CONNECT_METHOD.GET, null, null, General.ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback() {
                @Override
                public void onComplete(General.CancelableResult f_csCancelableResult, int f_nStatusCode, String f_strResultData, String f_strErrorMessage) {
                    switch (f_csCancelableResult) {
                        case SUCCESS:
                            // A completed response clears the shared timeout counter.
                            nCount = 0;
                            String strResultCode = null;
                            JSONObject m_csJSONObject = null;
                            General.log(TAG, "[RequestLostDeviceUniqueID] 回傳結果 : " + f_strResultData, General.LOG_TYPE.INFO);
                            m_csJSONObject = General.stringToJson(f_strResultData);
                            if (m_csJSONObject != null) {
                                strResultCode = m_csJSONObject.optString("ResultCode");

                                if (f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode).equalsIgnoreCase(ErrorCodeList.Common.SUCCESS)) {
                                    // status code 正確

                                    JSONObject m_csJsonObject = m_csJSONObject.optJSONObject("Result");

                                    // All three IDs are taken from the response and replace
                                    // whatever was sent.
                                    m_strDeviceID = m_csJsonObject.optString("deviceID");
                                    m_strAppStorageInstallationID = m_csJsonObject.optString("appStorageInstallationID");
                                    m_strDeviceStorageInstallationID = m_csJsonObject.optString("deviceStorageInstallationID");

                                    // Same emptiness order as createDeviceID. The first empty ID
                                    // stops processing before anything is saved or published.
                                    if (General.isNullOrEmpty(m_strDeviceStorageInstallationID)) {
                                        General.log(TAG, "[RequestLostDeviceUniqueID] 參數錯誤，從Service端收到的 deviceStorageInstallationID 不得為空字串或 null" + "\nDeviceUniqueID.java 裡的 RequestLostDeviceUniqueID", General.LOG_TYPE.ERROR);
                                        f_csCallback.onError(ErrorCodeList.VigorSDK.MISSING_DEVICEC_STORAGE_INSTALLATIONID, "[DeviceUniqueID - RequestLostDeviceUniqueID] 從Service端收到的 deviceStorageInstallationID 不得為空字串或 null" + "\n額外訊息:" + f_strResultData);
                                        return;
                                    } else if (General.isNullOrEmpty(m_strAppStorageInstallationID)) {
                                        General.log(TAG, "[RequestLostDeviceUniqueID] 參數錯誤，從Service端收到的 appStorageInstallationID 不得為空字串或 null" + "\nDeviceUniqueID.java 裡的 RequestLostDeviceUniqueID", General.LOG_TYPE.ERROR);
                                        f_csCallback.onError(ErrorCodeList.VigorSDK.MISSING_APP_STORAGE_INSTALLATIONID, "[DeviceUniqueID - RequestLostDeviceUniqueID] 從Service端收到的 appStorageInstallationID 不得為空字串或 null" + "\n額外訊息:" + f_strResultData);
                                        return;
                                    } else if (General.isNullOrEmpty(m_strDeviceID)) {
                                        General.log(TAG, "[RequestLostDeviceUniqueID] 參數錯誤，從Service端收到的 deviceID 不得為空字串或 null" + "\nDeviceUniqueID.java 裡的 RequestLostDeviceUniqueID", General.LOG_TYPE.ERROR);
                                        f_csCallback.onError(ErrorCodeList.VigorSDK.MISSING_DEVICEID, "[DeviceUniqueID - RequestLostDeviceUniqueID] 從Service端收到的 deviceID 不得為空字串或 null" + "\n額外訊息:" + f_strResultData);
                                        return;
                                    }

                                    General.log(TAG, "[RequestLostDeviceUniqueID] DeviceID : " + m_strDeviceID, General.LOG_TYPE.DEBUG);
                                    General.log(TAG, "[RequestLostDeviceUniqueID] AppStorageInstallationID : " + m_strAppStorageInstallationID, General.LOG_TYPE.DEBUG);
                                    General.log(TAG, "[RequestLostDeviceUniqueID] DeviceStorageInstallationID : " + m_strDeviceStorageInstallationID, General.LOG_TYPE.DEBUG);

                                    // Globals are published only after a successful save here,
                                    // whereas createDeviceID sets them before saving.
                                    if (!saveUniqueID(m_csSaveUniqueID_Result)) {
                                        General.log(TAG, "[RequestLostDeviceUniqueID] 取回遺失的 DeviceID 要儲存時發生異常。額外訊息:" + m_csSaveUniqueID_Result.ErrorMessage, General.LOG_TYPE.ERROR);
                                        f_csCallback.onError(m_csSaveUniqueID_Result.ErrorCode, "[DeviceUniqueID - RequestLostDeviceUniqueID] 取回遺失的 DeviceID 要儲存時發生異常。額外訊息:" + m_csSaveUniqueID_Result.ErrorMessage);
                                    } else {
                                        General.g_strDeviceID = m_strDeviceID;
                                        General.g_strDeviceStorageInstallationID = m_strDeviceStorageInstallationID;
                                        f_csCallback.onSuccess();
                                    }

                                    // Started after the callback, whatever the save result.
                                    DeviceInfoToService();
                                    createDeviceGroup();
                                    updateCountryCode();

                                } else {
                                    General.log(TAG, "[RequestLostDeviceUniqueID] 結果異常", General.LOG_TYPE.INFO);
                                    General.log(TAG, "[RequestLostDeviceUniqueID] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                    General.log(TAG, "[RequestLostDeviceUniqueID] 回傳內容 = " + f_strResultData, General.LOG_TYPE.ERROR);
                                    General.log(TAG, "[RequestLostDeviceUniqueID] 錯誤訊息 = " + f_strErrorMessage, General.LOG_TYPE.ERROR);

                                    CommonResult<String> m_csErrorMessageResult = new CommonResult<>();
                                    General.getConnectFailMessage("[DeviceUniqueID - RequestLostDeviceUniqueID]", General.g_strMaintain_Device, f_strResultData, f_nStatusCode, m_csErrorMessageResult);
                                    General.checkLogger(new LoggerMessage(m_csErrorMessageResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, m_csErrorMessageResult.ErrorCode);

                                    // SERVICE_MAINTAIN ends without a callback.
                                    // DEVICEID_NO_COMFORM_DEVICEID switches to creating a fresh
                                    // device, and any other code goes to the caller.
                                    if (!m_csErrorMessageResult.ErrorCode.equalsIgnoreCase(ErrorCodeList.VigorService.SERVICE_MAINTAIN)){
                                        if (m_csErrorMessageResult.ErrorCode.equalsIgnoreCase(ErrorCodeList.VigorService.DEVICEID_NO_COMFORM_DEVICEID)) {
                                            General.log(TAG, "[RequestLostDeviceUniqueID] 發生無對應識別碼，原識別碼為 DeviceID:" + m_strDeviceID + "\nAppStorageInstallationID:" + m_strAppStorageInstallationID + "\nDeviceStorageInstallationID:" + m_strDeviceStorageInstallationID + "\nADID:+g_strAdvertisingID", General.LOG_TYPE.ERROR);
                                            General.checkLogger(new LoggerMessage("[DeviceUniqueID - RequestLostDeviceUniqueID] 發生無對應識別碼，原識別碼為 DeviceID:" + m_strDeviceID + "\nAppStorageInstallationID:" + m_strAppStorageInstallationID + "\nDeviceStorageInstallationID:" + m_strDeviceStorageInstallationID + "\nADID:+g_strAdvertisingID", null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorService.DEVICEID_NO_COMFORM_DEVICEID);

                                            // Creation generates new UUIDs and overwrites the IDs
                                            // the server did not recognise; f_csCallback then
                                            // receives the creation outcome.
                                            createDeviceID(f_csCallback);
                                        } else {
                                            f_csCallback.onError(m_csErrorMessageResult.ErrorCode, m_csErrorMessageResult.ErrorMessage);
                                        }
                                    }
                                }
                            } else {
                                General.log(TAG, "[RequestLostDeviceUniqueID] 回傳結果並非 json 格式 或 為空", General.LOG_TYPE.ERROR);
                                General.log(TAG, "[RequestLostDeviceUniqueID] StatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                General.log(TAG, "[RequestLostDeviceUniqueID] 錯誤訊息 = " + f_strResultData, General.LOG_TYPE.ERROR);

                                f_csCallback.onError(ErrorCodeList.Common.JSON_RESOLVE_ERROR, "[DeviceUniqueID - RequestLostDeviceUniqueID] 回傳結果並非 json 格式 或 為空。取得的 StatusCode 為" + f_nStatusCode + "\n額外訊息:收到的 response data 為 " + f_strResultData);
                            }
                            break;
                        case ERROR:
                            if (!General.isNullOrEmpty(f_strErrorMessage)) {
                                if (f_strErrorMessage.contains("SocketTimeoutException")) {
                                    General.log(TAG, "RequestLostDeviceUniqueID - SocketTimeoutException", General.LOG_TYPE.ERROR);
                                    if ( nCount < 2){
                                        nCount ++;
                                        // Repeats the same GET with the current IDs. The shared
                                        // counter limits this to three tries in a row.
                                        RequestLostDeviceUniqueID(f_csCallback);
                                    }else {
                                        nCount = 0;
                                        General.log(TAG, "[RequestLostDeviceUniqueID] 發生連線逾時", General.LOG_TYPE.ERROR);

                                        // The final timeout resets the counter and reports
                                        // CONNECT_TIMEOUT.
                                        f_csCallback.onError(ErrorCodeList.VigorSDK.CONNECT_TIMEOUT, "[DeviceUniqueID - RequestLostDeviceUniqueID] 發生連線逾時");
                                    }
                                } else {
                                    General.log(TAG, "[RequestLostDeviceUniqueID] 發生連線異常。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                    f_csCallback.onError(ErrorCodeList.VigorSDK.CONNECT_ERROR, "[DeviceUniqueID - RequestLostDeviceUniqueID] 發生連線異常");
                                }
                            } else {
                                General.log(TAG, "[RequestLostDeviceUniqueID]發生連線錯誤，但錯誤回傳為空", General.LOG_TYPE.ERROR);
                                f_csCallback.onError(ErrorCodeList.VigorSDK.CONNECT_ERROR, "[DeviceUniqueID - RequestLostDeviceUniqueID] 發生連線錯誤，但錯誤回傳為空");
                            }
                            break;
                        default:
                            General.log(TAG, "[RequestLostDeviceUniqueID] 連線發生非預期的回傳結果" + "\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                            f_csCallback.onError(ErrorCodeList.VigorSDK.CONNECT_ERROR, "[DeviceUniqueID - RequestLostDeviceUniqueID] 連線發生非預期的回傳結果");
                    }
                }
            });
        }
    }

    /**
     * Posts a usage record of device ID, product ID and device info for this device. It has no
     * callback, so every outcome is only logged and copied to strErrorMessage. The guard checks
     * the global General.g_strDeviceID, while the URL and body use the m_strDeviceID field; the
     * success paths of createDeviceID and RequestLostDeviceUniqueID set both to the same value.
     */
    public void DeviceInfoToService() {
        JSONObject m_csPostData = new JSONObject();
        CommonResult<String> m_csWebDomainResult = new CommonResult<>();

        String m_strUrl;

        if (General.isNullOrEmpty(General.g_strDeviceID)) {
            General.log(TAG, "[DeviceInfoToService] 新增裝置使用記錄時 DeviceID 為空", General.LOG_TYPE.WARN);
            this.strErrorMessage = "[DeviceUniqueID - DeviceInfoToService] 參數錯誤，DeviceID 為空。";
            General.checkLogger(new LoggerMessage(this.strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);

        } else if (General.isNullOrEmpty(General.g_strGameProductID)) {
            General.log(TAG, "[DeviceInfoToService] 新增裝置使用記錄時 g_strGameProductID 為空", General.LOG_TYPE.WARN);
            this.strErrorMessage = "[DeviceUniqueID - DeviceInfoToService] 參數錯誤，GameProductID 為空。";
            General.checkLogger(new LoggerMessage(this.strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);

        } else if (!NetworkMonitor.hasNetwork()) {
            General.log(TAG, "[DeviceInfoToService] 新增裝置使用記錄時無網路狀態", General.LOG_TYPE.WARN);
            // Having no network is logged locally but not sent to checkLogger, unlike the other
            // guards.
            this.strErrorMessage = "[DeviceUniqueID - DeviceInfoToService] 時無網路狀態 ";
        } else if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, m_csWebDomainResult)) {
            General.log(TAG, "[DeviceInfoToService] 取得連線的 Domain 異常。額外訊息:" + m_csWebDomainResult.ErrorMessage, General.LOG_TYPE.WARN);
            this.strErrorMessage = "[DeviceUniqueID - DeviceInfoToService] 參數錯誤，取得連線的 Domain 異常。額外訊息:" + m_csWebDomainResult.ErrorMessage;
            General.checkLogger(new LoggerMessage(this.strErrorMessage, null), General.LOGGER_TYPE.ERROR, m_csWebDomainResult.ErrorCode);
        } else {
            m_strUrl = General.g_strAddDeviceInfoRecordUrl.replace(".{ServerDomain}", m_csWebDomainResult.tResult);
            // The device ID goes into the path as it is, after the domain placeholder has been
            // filled.
            m_strUrl = m_strUrl.replace("{DeviceID}", m_strDeviceID);

            VigorHttpConnect m_csWebConnect;
            if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
                m_csWebConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "DeviceUniqueID - DeviceInfoToService");
            } else {
                m_csWebConnect = new VigorHttpConnect(15000, 15000, "DeviceUniqueID - DeviceInfoToService");
            }
            m_csWebConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

            m_csPostData = General.valuePutJson(m_csPostData, "DeviceID", m_strDeviceID);
            m_csPostData = General.valuePutJson(m_csPostData, "ProductID", General.g_strGameProductID);
            m_csPostData = General.valuePutJson(m_csPostData, "deviceInfo", VigorInternal.getInstance().getDeviceInfo());

            General.log(TAG, "[DeviceUniqueID - DeviceInfoToService] strUrl = " + m_strUrl, General.LOG_TYPE.VERBOSE);
            General.log(TAG, "[DeviceUniqueID - DeviceInfoToService] Post 資料 = " + m_csPostData, General.LOG_TYPE.VERBOSE);

            m_csWebConnect.Connect(m_strUrl, false, General.CONNECT_METHOD.POST_JSON, null, m_csPostData, General.ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback() {
                @Override
                public void onComplete(General.CancelableResult f_csCancelableResult, int f_nStatusCode, String f_strResultData, String f_strErrorMessage) {

                    switch (f_csCancelableResult) {
                        case SUCCESS:
                            // A completed response clears the counter shared with the other
                            // retried requests.
                            nCount = 0;
                            String strResultCode = null;
                            JSONObject m_csJSONObject = null;
                            m_csJSONObject = General.stringToJson(f_strResultData);
                            if (m_csJSONObject != null) {
                                strResultCode = m_csJSONObject.optString("ResultCode");
                                // Same success rule as elsewhere: a 2xx status plus a ResultCode
                                // mapped to SUCCESS. Success is only logged.
                                if (f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode).equalsIgnoreCase(ErrorCodeList.Common.SUCCESS)) {
                                    General.log(TAG, "[DeviceInfoToService] 新增裝置使用記錄成功", General.LOG_TYPE.INFO);
                                } else {
                                    General.log(TAG, "[DeviceInfoToService] 結果異常", General.LOG_TYPE.INFO);
                                    General.log(TAG, "[DeviceInfoToService] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                    General.log(TAG, "[DeviceInfoToService] 回傳內容 = " + f_strResultData, General.LOG_TYPE.ERROR);
                                    General.log(TAG, "[DeviceInfoToService] 錯誤訊息 = " + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                    CommonResult<String> m_csErrorMessageResult = new CommonResult<>();
                                    General.getConnectFailMessage("[DeviceUniqueID - DeviceInfoToService]", General.g_strMaintain_Device, f_strResultData, f_nStatusCode, m_csErrorMessageResult);

                                    General.checkLogger(new LoggerMessage(m_csErrorMessageResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, m_csErrorMessageResult.ErrorCode);
                                }
                            } else {
                                General.log(TAG, "[DeviceInfoToService] 回傳結果並非 json 格式 或 為空", General.LOG_TYPE.ERROR);
                                General.log(TAG, "[DeviceInfoToService] StatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                General.log(TAG, "[DeviceInfoToService] 錯誤訊息 = " + f_strResultData, General.LOG_TYPE.ERROR);
                                // The logged text gets a line number taken from the current
                                // thread's stack.
                                strErrorMessage = "[DeviceUniqueID - DeviceInfoToService] 回傳結果並非 json 格式 或 為空\n額外訊息:" + f_strResultData + "\n\n[DeviceUniqueID]" + Thread.currentThread().getStackTrace()[2].getLineNumber();
                                General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.JSON_RESOLVE_ERROR);
                            }
                            break;
                        case ERROR:
                            if (!General.isNullOrEmpty(f_strErrorMessage)) {
                                if (f_strErrorMessage.contains("SocketTimeoutException")) {
                                    General.log(TAG, "[DeviceInfoToService] SocketTimeoutException", General.LOG_TYPE.ERROR);
                                    if ( nCount < 2){
                                        nCount ++;
                                        // Retries the whole record with the same data, sharing
                                        // nCount with the other requests; after three timeouts in
                                        // a row it logs CONNECT_TIMEOUT and stops.
                                        DeviceInfoToService();
                                    }else {
                                        nCount = 0;
                                        General.log(TAG, "[DeviceInfoToService] 連線逾時，錯誤訊息 = " + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                        strErrorMessage = "[DeviceUniqueID - DeviceInfoToService] 連線發生逾時。額外訊息:" + f_strErrorMessage;
                                        General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_TIMEOUT);
                                    }
                                } else {
                                    General.log(TAG, "[DeviceInfoToService] 連線異常。額外訊息 = " + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                    strErrorMessage = "[DeviceUniqueID - DeviceInfoToService] 發生連線異常。額外訊息:" + f_strErrorMessage;
                                    General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_ERROR);
                                }
                            } else {
                                strErrorMessage = "[DeviceUniqueID - DeviceInfoToService] 發生連線問題。額外訊息:" + f_strErrorMessage;
                                General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, ErrorCodeList.VigorSDK.CONNECT_ERROR);
                            }
                            break;
                        default:
                            General.log(TAG, "[DeviceInfoToService] 發生非預期的回傳結果" + "\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                            strErrorMessage = "[DeviceUniqueID - DeviceInfoToService] 發生非預期的回傳結果。額外訊息:" + f_strErrorMessage;
                            General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, ErrorCodeList.Common.UNKNOWN_ERROR);
                    }
                }
            });
        }
    }

    /**
     * Sends General.g_strCountryCode for this device and product with a PUT, but only when it
     * differs from the code last stored under the UserCountry share key. The comparison ignores
     * case, so stored "TW" and current "tw" skip the request. On success the new code is stored,
     * so repeated calls with the same code send nothing. Failures are only logged, with no retry.
     */
    public void updateCountryCode() {
        JSONObject m_csPostData = new JSONObject();
        CommonResult<String> m_csWebDomainResult = new CommonResult<>();
        CommonResult<Object> m_csShareResult = new CommonResult<>();

        String m_strUrl;
        String m_strDeviceCountry = "";

        // A missing or empty UserCountry entry leaves m_strDeviceCountry as "", so any non-empty
        // current code is sent.
        if (VigorInternal.getInstance().getShareData("UserCountry", m_csShareResult)) {
            if (!General.isNullOrEmpty(m_csShareResult.tResult.toString())) {
                m_strDeviceCountry = m_csShareResult.tResult.toString();
            }
        }

        // Here the domain is checked before the network; any guard that fails ends the call with
        // only a log entry.
        if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, m_csWebDomainResult)) {
            General.log(TAG, "[updateCountryCode] 取得連線的 Domain 異常。額外訊息:" + m_csWebDomainResult.ErrorMessage, General.LOG_TYPE.WARN);
            this.strErrorMessage = "[DeviceUniqueID - updateCountryCode]參 數錯誤，取得連線的 Domain 異常。額外訊息:" + m_csWebDomainResult.ErrorMessage;
            General.checkLogger(new LoggerMessage(this.strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);

        } else if (!NetworkMonitor.hasNetwork()) {
            General.log(TAG, "[updateCountryCode] 無網路狀態。", General.LOG_TYPE.WARN);
        } else if (General.isNullOrEmpty(General.g_strCountryCode) || m_strDeviceCountry.equalsIgnoreCase(General.g_strCountryCode)) {
            // 國別為空或國別沒有變化

            General.log(TAG, "[updateCountryCode] 已經呼叫過因此不用再次呼叫", General.LOG_TYPE.DEBUG);
        } else if (General.isNullOrEmpty(General.g_strDeviceID)) {
            // The DeviceID and ProductID checks come after the change test, so an unchanged code
            // never logs these parameter errors.
            General.log(TAG, "[updateCountryCode] 新增或更新裝置產品國別時 DeviceID 為空", General.LOG_TYPE.WARN);
            strErrorMessage = "[DeviceUniqueID - updateCountryCode] 參數錯誤， DeviceID 為空";
            General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);
        } else if (General.isNullOrEmpty(General.g_strGameProductID)) {
            General.log(TAG, "[updateCountryCode] 新增或更新裝置產品國別時 g_strGameProductID 為空", General.LOG_TYPE.WARN);
            strErrorMessage = "[DeviceUniqueID - updateCountryCode] 參數錯誤，GameProductID 為空。";
            General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);
        } else {
            // Domain placeholder, dot included, filled first; the device and product placeholders
            // follow below.
            m_strUrl = General.g_strUpdateCountryCodeUrl.replace(".{ServerDomain}", m_csWebDomainResult.tResult);

            VigorHttpConnect m_csWebConnect;
            if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
                m_csWebConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "DeviceUniqueID - updateCountryCode");
            } else {
                m_csWebConnect = new VigorHttpConnect(15000, 15000, "DeviceUniqueID - updateCountryCode");
            }
            m_csWebConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

            m_csPostData = General.valuePutJson(m_csPostData, "DeviceID", m_strDeviceID);
            m_csPostData = General.valuePutJson(m_csPostData, "ProductID", General.g_strGameProductID);
            m_csPostData = General.valuePutJson(m_csPostData, "CountryCode", General.g_strCountryCode);

            // The same IDs as in the body also fill the URL placeholders, unencoded.
            m_strUrl = m_strUrl.replace("{DeviceID}", m_strDeviceID);
            m_strUrl = m_strUrl.replace("{ProductID}", General.g_strGameProductID);

            General.log(TAG, "[DeviceUniqueID - updateCountryCode] strUrl = " + m_strUrl, General.LOG_TYPE.DEBUG);
            General.log(TAG, "[DeviceUniqueID - updateCountryCode] Post 資料 = " + m_csPostData, General.LOG_TYPE.DEBUG);

            // PUT with a JSON body, with the same argument pattern as the other requests.
            m_csWebConnect.Connect(m_strUrl, false, General.CONNECT_METHOD.PUT_JSON, null, m_csPostData, General.ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback() {
                @Override
                public void onComplete(General.CancelableResult f_csCancelableResult, int f_nStatusCode, String f_strResultData, String f_strErrorMessage) {
                    switch (f_csCancelableResult) {
                        case SUCCESS:
                            String strResultCode = null;
                            JSONObject m_csJSONObject = null;
                            m_csJSONObject = General.stringToJson(f_strResultData);
                            if (m_csJSONObject != null) {
                                strResultCode = m_csJSONObject.optString("ResultCode");
                                if (f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode).equalsIgnoreCase(ErrorCodeList.Common.SUCCESS)) {
                                    General.log(TAG, "[updateCountryCode] 新增或更新裝置產品國別成功", General.LOG_TYPE.INFO);

                                    CommonResult<String> m_csShareResult = new CommonResult<>();

                                    // Stored only after server success, so a failed request is
                                    // tried again on the next call with the same code.
                                    if (!VigorInternal.getInstance().ShareData("UserCountry", General.g_strCountryCode, m_csShareResult)) {
                                        General.log(TAG, "[updateCountryCode] 將國別放入共享資料時失敗。額外資訊:" + m_csShareResult.ErrorMessage, General.LOG_TYPE.WARN);
                                        General.checkLogger(new LoggerMessage("[DeviceUniqueID - updateCountryCode] 將國別放入共享資料時失敗。額外資訊:" + m_csShareResult.ErrorMessage, null), General.LOGGER_TYPE.WARN, m_csShareResult.ErrorCode);
                                    }
                                } else {
                                    General.log(TAG, "[updateCountryCode] 結果異常", General.LOG_TYPE.INFO);
                                    General.log(TAG, "[updateCountryCode] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                    General.log(TAG, "[updateCountryCode] 回傳內容 = " + f_strResultData, General.LOG_TYPE.ERROR);
                                    General.log(TAG, "[updateCountryCode] 錯誤訊息 = " + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                    CommonResult<String> m_csErrorMessageResult = new CommonResult<>();
                                    General.getConnectFailMessage("[DeviceUniqueID - updateCountryCode]", General.g_strMaintain_Device, f_strResultData, f_nStatusCode, m_csErrorMessageResult);

                                    General.checkLogger(new LoggerMessage(m_csErrorMessageResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, m_csErrorMessageResult.ErrorCode);
                                }
                            } else {
                                General.log(TAG, "[updateCountryCode] 回傳結果並非 json 格式 或 為空", General.LOG_TYPE.WARN);
                                General.log(TAG, "StatusCode = " + f_nStatusCode, General.LOG_TYPE.WARN);
                                General.log(TAG, "[updateCountryCode] 錯誤訊息 = " + f_strResultData, General.LOG_TYPE.WARN);
                                strErrorMessage = "[DeviceUniqueID - updateCountryCode] 回傳結果並非 json 格式 或 為空錯誤訊息:" + f_strResultData + "\n\n[DeviceUniqueID]" + Thread.currentThread().getStackTrace()[2].getLineNumber();
                                General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.JSON_RESOLVE_ERROR);
                            }
                            break;
                        case ERROR:
                            if (!General.isNullOrEmpty(f_strErrorMessage)) {
                                General.log(TAG, "[updateCountryCode] ERROR", General.LOG_TYPE.WARN);
                                General.log(TAG, "[updateCountryCode] StatusCode = " + f_nStatusCode, General.LOG_TYPE.WARN);
                                General.log(TAG, "[updateCountryCode] ResultData = " + f_strResultData, General.LOG_TYPE.WARN);
                                // Unlike the retried requests, a timeout here is only logged; the
                                // next call tries again because UserCountry was not updated.
                                if (f_strErrorMessage.contains("SocketTimeoutException")) {
                                    General.log(TAG, "[updateCountryCode] 新增或更新裝置產品國別時連線發生逾時", General.LOG_TYPE.WARN);
                                    strErrorMessage = "[DeviceUniqueID - updateCountryCode] 新增或更新裝置產品國別時連線發生逾時" + "\nDeviceUniqueID.java 裡的 updateCountryCode" + "\n額外訊息:" + f_strErrorMessage;
                                    General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_TIMEOUT);
                                } else {
                                    General.log(TAG, "[updateCountryCode] 新增或更新裝置產品國別時發生連線問題。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.WARN);
                                    strErrorMessage = "[DeviceUniqueID - updateCountryCode]" + "新增或更新裝置產品國別時發生連線問題" + "\nDeviceUniqueID.java 裡的 updateCountryCode" + "\n額外訊息:" + f_strErrorMessage;
                                    General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_ERROR);
                                }
                            } else {
                                General.log(TAG, "[updateCountryCode] 新增或更新裝置產品國別時發生連線錯誤但訊息為空", General.LOG_TYPE.WARN);
                                strErrorMessage = "[DeviceUniqueID - updateCountryCode]" + "新增或更新裝置產品國別時發生連線錯誤但訊息為空" + "\nDeviceUniqueID.java 裡的 updateCountryCode" + "\n額外訊息:" + f_strErrorMessage;
                                General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_ERROR);
                            }
                            break;
                        default:
                            General.log(TAG, "[updateCountryCode] 新增或更新裝置產品國別時發生非預期的回傳結果" + "\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                            strErrorMessage = "[DeviceUniqueID - uupdateCountryCode]" + "新增或更新裝置產品國別時發生非預期的回傳結果" + "\nDeviceUniqueID.java 裡的 updateCountryCode" + "\n額外訊息:" + f_strErrorMessage;
                            General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.UNKNOWN_ERROR);
                            break;
                    }
                }
            });
        }
    }


    /**
     * Registers the product's device group, then adds this device as a member. A "1" stored under
     * the createDeviceGroup share key marks the group as done; in that case only a missing or
     * unfinished membership is retried, and no group request is sent. The group ID is the product
     * ID plus "_PLAYER", e.g. product ABC gives ABC_PLAYER, and createDeviceGroupMember builds the
     * same ID.
     */
    public void createDeviceGroup() {
        JSONObject m_csPostData = new JSONObject();

        CommonResult<String> m_csWebDomainResult = new CommonResult<>();
        CommonResult<Object> m_csShareDataResultFlag = new CommonResult<>();

        if (VigorInternal.getInstance().getShareData("createDeviceGroup", m_csShareDataResultFlag)) {
            // Compared with "1" ignoring case; any other stored value falls through and posts the
            // group again.
            if(m_csShareDataResultFlag.tResult.toString().equalsIgnoreCase("1")){
                General.log(TAG, "createDeviceGroup 已經呼叫過因此不用再次呼叫", General.LOG_TYPE.DEBUG);

                CommonResult<Object> m_csShareDataDeviceGroupMemberResult = new CommonResult<>();

                if(!VigorInternal.getInstance().getShareData("createDeviceGroupMember", m_csShareDataDeviceGroupMemberResult)){
                    General.log(TAG, "createDeviceGroupMember 還未建立", General.LOG_TYPE.DEBUG);
                    // Membership never recorded yet, so it is requested now.
                    createDeviceGroupMember();

                }else if (!m_csShareDataDeviceGroupMemberResult.tResult.toString().equalsIgnoreCase("1")){
                    General.log(TAG, "createDeviceGroupMember 已建立，旗標不為1", General.LOG_TYPE.DEBUG);
                    createDeviceGroupMember();
                }
                // Returns only when the group flag is "1"; other values continue to a new group
                // request.
                return;
            }
        }

        // Guards run only when the group is not yet marked done; each failure returns with no
        // request.
        if (General.isNullOrEmpty(General.g_strGameProductID)) {
            General.log(TAG, "[createDeviceGroup] 新增裝置群組時 g_strGameProductID 為空", General.LOG_TYPE.WARN);
            General.checkLogger(new LoggerMessage("[DeviceUniqueID - createDeviceGroup] 參數錯誤，createDeviceGroup 時 DeviceID 為空", null), General.LOGGER_TYPE.ERROR, ErrorCodeList.Common.PARAMETER_ERROR);
            return;
        } else if (!NetworkMonitor.hasNetwork()) {
            General.log(TAG, "[createDeviceGroup] 新增裝置群組時無網路狀態", General.LOG_TYPE.WARN);
            return;
        } else if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, m_csWebDomainResult)) {
            General.log(TAG, "[createDeviceGroup] 取得連線的 Domain 異常。額外訊息:" + m_csWebDomainResult.ErrorMessage, General.LOG_TYPE.WARN);
            strErrorMessage = "[DeviceUniqueID - createDeviceGroup] 參數錯誤，createDeviceGroup 時取得連線的 Domain 為空。額外訊息:" + m_csWebDomainResult.ErrorMessage;
            General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);
            return;
        }

        String m_strUrl = General.g_strCreateDeviceGroupUrl.replace(".{ServerDomain}", m_csWebDomainResult.tResult);

        VigorHttpConnect m_csWebConnect;
        if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
            m_csWebConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "DeviceUniqueID - createDeviceGroup");
        } else {
            m_csWebConnect = new VigorHttpConnect(15000, 15000, "DeviceUniqueID - createDeviceGroup");
        }
        m_csWebConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

        // Group ID and display name both come from the product ID; the name is a fixed Chinese
        // phrase around it.
        m_csPostData = General.valuePutJson(m_csPostData, "ID", General.g_strGameProductID + "_PLAYER");
        m_csPostData = General.valuePutJson(m_csPostData, "Name", "玩過 " + General.g_strGameProductID + " APP 的裝置");

        General.log(TAG, "[createDeviceGroup] strUrl = " + m_strUrl, General.LOG_TYPE.VERBOSE);
        General.log(TAG, "[createDeviceGroup] Post 資料 = " + m_csPostData, General.LOG_TYPE.VERBOSE);

        m_csWebConnect.Connect(m_strUrl, false, General.CONNECT_METHOD.POST_JSON, null, m_csPostData, General.ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback() {
            @Override
            public void onComplete(General.CancelableResult f_csCancelableResult, int f_nStatusCode, String f_strResultData, String f_strErrorMessage) {
                String strResultCode = null;
                JSONObject m_csJSONObject = null;
                m_csJSONObject = General.stringToJson(f_strResultData);
                switch (f_csCancelableResult) {
                    case SUCCESS:
                        if (m_csJSONObject != null) {
                            strResultCode = m_csJSONObject.optString("ResultCode");
                            if (f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode).equalsIgnoreCase(ErrorCodeList.Common.SUCCESS)) {
                                General.log(TAG, "[createDeviceGroup] 新增群組 成功", General.LOG_TYPE.INFO);

                                CommonResult<String> m_csShareResult = new CommonResult<>();

                                // The flag is written only after server success. If writing it
                                // fails, the member request is skipped and the next call posts the
                                // group again.
                                if (!VigorInternal.getInstance().ShareData("createDeviceGroup", "1", m_csShareResult)) {
                                    General.log(TAG, "[createDeviceGroup] 將已建立裝置群組的 Flag 放入共享資料時失敗。額外資訊:" + m_csShareResult.ErrorMessage, General.LOG_TYPE.WARN);
                                    General.checkLogger(new LoggerMessage("[DeviceUniqueID - createDeviceGroup] 將已建立裝置群組的 Flag 放入共享資料時失敗。額外資訊:" + m_csShareResult.ErrorMessage, null), General.LOGGER_TYPE.WARN, m_csShareResult.ErrorCode);

                                    return;
                                }
                                // Membership follows the group on the same success path, so a
                                // first run makes both requests one after the other.
                                createDeviceGroupMember();
                            } else {
                                General.log(TAG, "[createDeviceGroup] 結果異常", General.LOG_TYPE.INFO);
                                General.log(TAG, "[createDeviceGroup] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                General.log(TAG, "[createDeviceGroup] 回傳內容 = " + f_strResultData, General.LOG_TYPE.ERROR);
                                General.log(TAG, "[createDeviceGroup] 錯誤訊息 = " + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                CommonResult<String> m_csErrorMessageResult = new CommonResult<>();
                                General.getConnectFailMessage("[DeviceUniqueID - createDeviceGroup]", General.g_strMaintain_Device, f_strResultData, f_nStatusCode, m_csErrorMessageResult);

                                General.checkLogger(new LoggerMessage(m_csErrorMessageResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, m_csErrorMessageResult.ErrorCode);
                            }
                        } else {
                            General.log(TAG, "[createDeviceGroup] 回傳結果並非 json 格式 或 為空", General.LOG_TYPE.WARN);
                            General.log(TAG, "StatusCode = " + f_nStatusCode, General.LOG_TYPE.WARN);
                            General.log(TAG, "[createDeviceGroup] 錯誤訊息 = " + f_strResultData, General.LOG_TYPE.WARN);
                            strErrorMessage = "[DeviceUniqueID - createDeviceGroup] 回傳結果並非 json 格式 或 為空錯誤訊息:" + f_strResultData + "\n\n[DeviceUniqueID]" + Thread.currentThread().getStackTrace()[2].getLineNumber();
                            General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.JSON_RESOLVE_ERROR);
                        }
                        break;
                    case ERROR:
                        if (!General.isNullOrEmpty(f_strErrorMessage)) {
                            General.log(TAG, "[createDeviceGroup] 發生連線問題", General.LOG_TYPE.WARN);
                            General.log(TAG, "[createDeviceGroup] StatusCode = " + f_nStatusCode, General.LOG_TYPE.WARN);
                            General.log(TAG, "[createDeviceGroup] ResultData = " + f_strResultData, General.LOG_TYPE.WARN);
                            if (f_strErrorMessage.contains("SocketTimeoutException")) {
                                General.log(TAG, "[createDeviceGroup] 新增裝置群組連線時發生逾時", General.LOG_TYPE.WARN);
                                strErrorMessage = "[DeviceUniqueID - createDeviceGroup]" + "新增裝置群組連線時發生逾時" + "\nDeviceUniqueID.java 裡的 createDeviceGroup" + "\n額外訊息:" + f_strErrorMessage;
                                General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_TIMEOUT);
                            } else {
                                General.log(TAG, "[createDeviceGroup] 新增裝置群組時發生連線問題。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.WARN);
                                strErrorMessage = "[DeviceUniqueID - createDeviceGroup]" + "新增裝置群組時發生連線問題。" + "額外訊息:" + f_strErrorMessage;
                                General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_ERROR);
                            }
                        } else {
                            General.log(TAG, "[createDeviceGroup] 新增裝置群組時發生連線錯誤但訊息為空", General.LOG_TYPE.WARN);
                            strErrorMessage = "[DeviceUniqueID - createDeviceGroup]" + "新增裝置群組時發生連線錯誤但訊息為空。" + "\n額外訊息:" + f_strErrorMessage;
                            General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_ERROR);
                        }
                        break;
                    default:
                        General.log(TAG, "[createDeviceGroup]" + "新增裝置群組時發生非預期的回傳結果" + "\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
                        strErrorMessage = "[DeviceUniqueID - createDeviceGroup]" + "新增裝置群組時發生非預期的回傳結果。" + "\n額外訊息:" + f_strErrorMessage;
                        General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.UNKNOWN_ERROR);
                        break;
                }
            }
        });
    }

    /**
     * Adds General.g_strDeviceID to the product's device group, guarded by two flags: it goes
     * ahead only when the group flag is "1" and the member flag is not "1". On server success the
     * member flag becomes "1", so later calls return early. Failures are only logged, and the next
     * createDeviceGroup call tries again because the member flag is still unset.
     */
    public void createDeviceGroupMember() {
        JSONObject m_csPostData = new JSONObject();

        CommonResult<String> m_csWebDomainResult = new CommonResult<>();
        CommonResult<Object> m_csShareDataResultFlag = new CommonResult<>();
        CommonResult<Object> m_csShareDataResult = new CommonResult<>();

        VigorInternal.getInstance().getShareData("createDeviceGroup", m_csShareDataResult);

        // Any group flag value other than "1" stops here, so membership is never posted before a
        // group request has succeeded.
        if(!m_csShareDataResult.tResult.toString().equalsIgnoreCase("1")){
            return;
        }

        if (VigorInternal.getInstance().getShareData("createDeviceGroupMember", m_csShareDataResultFlag)) {
            if(m_csShareDataResultFlag.tResult.toString().equalsIgnoreCase("1")){
                // Member already recorded, so nothing is sent.
                return;
            }
        }

        // Uses the global device ID, so it needs one of the success paths or the constructor to
        // have published it.
        if (General.isNullOrEmpty(General.g_strDeviceID)) {
            General.log(TAG, "[createDeviceGroupMember] 新增裝置群組成員時 DeviceID 為空", General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[DeviceUniqueID - createDeviceGroupMember] 參數錯誤， DeviceID 為空。", null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);
            return;
        } else if (General.isNullOrEmpty(General.g_strGameProductID)) {
            General.log(TAG, "[createDeviceGroupMember] 新增裝置群組成員時 g_strGameProductID 為空", General.LOG_TYPE.ERROR);
            General.checkLogger(new LoggerMessage("[DeviceUniqueID - createDeviceGroupMember] 參數錯誤， GameProductID 為空。", null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);
            return;
        } else if (!NetworkMonitor.hasNetwork()) {
            General.log(TAG, "[createDeviceGroupMember] 新增裝置群組成員時無網路狀態", General.LOG_TYPE.ERROR);
            return;
        } else if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, m_csWebDomainResult)) {
            General.log(TAG, "[createDeviceGroupMember] 取得連線的 Domain 異常。額外訊息:" + m_csWebDomainResult.ErrorMessage, General.LOG_TYPE.ERROR);
            String m_strErrorMessage = "[DeviceUniqueID - createDeviceGroupMember] 參數錯誤，取得連線的 Domain 異常" + "額外訊息:" + m_csWebDomainResult.ErrorMessage;
            General.checkLogger(new LoggerMessage(m_strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.PARAMETER_ERROR);
            return;
        }

        String m_strUrl = General.g_strCreateDeviceGroupMembersUrl.replace(".{ServerDomain}", m_csWebDomainResult.tResult);

        // {GroupID} gets the same productID_PLAYER value that createDeviceGroup posted.
        m_strUrl = m_strUrl.replace("{GroupID}", General.g_strGameProductID + "_PLAYER");

        VigorHttpConnect m_csWebConnect;
        if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
            m_csWebConnect = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "DeviceUniqueID - createDeviceGroupMember");
        } else {
            m_csWebConnect = new VigorHttpConnect(15000, 15000, "DeviceUniqueID - createDeviceGroupMember");
        }
        m_csWebConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

        m_csPostData = General.valuePutJson(m_csPostData, "DeviceID", General.g_strDeviceID);
        m_csPostData = General.valuePutJson(m_csPostData, "GroupID", General.g_strGameProductID + "_PLAYER");

        General.log(TAG, "[DeviceUniqueID.createDeviceGroupMember] strUrl = " + m_strUrl, General.LOG_TYPE.VERBOSE);
        General.log(TAG, "[DeviceUniqueID.createDeviceGroupMember] Post 資料 = " + m_csPostData, General.LOG_TYPE.VERBOSE);

        m_csWebConnect.Connect(m_strUrl, false, General.CONNECT_METHOD.POST_JSON, null, m_csPostData, General.ENCRYPTION_TYPE.HMACSHA256, new HttpsURLConnect.IHttpsUrlRequestCallback() {
            @Override
            public void onComplete(General.CancelableResult f_csCancelableResult, int f_nStatusCode, String f_strResultData, String f_strErrorMessage) {
                String strResultCode = null;
                JSONObject m_csJSONObject = null;
                m_csJSONObject = General.stringToJson(f_strResultData);
                switch (f_csCancelableResult) {
                    case SUCCESS:
                        if (m_csJSONObject != null) {
                            strResultCode = m_csJSONObject.optString("ResultCode");
                            if (f_nStatusCode >= 200 && f_nStatusCode < 300 && General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode).equalsIgnoreCase(ErrorCodeList.Common.SUCCESS)) {
                                General.log(TAG, "[createDeviceGroupMember] 新增裝置群組成員 成功", General.LOG_TYPE.INFO);

                                CommonResult<String> m_csShareResult = new CommonResult<>();

                                // The member flag is set only after server success; a failed write
                                // leaves it unset, and the member request repeats on the next
                                // createDeviceGroup call.
                                if (!VigorInternal.getInstance().ShareData("createDeviceGroupMember", "1", m_csShareResult)) {
                                    General.log(TAG, "[createDeviceGroupMember] 將已建立裝置群組的 Flag 放入共享資料時失敗。額外資訊:" + m_csShareResult.ErrorMessage, General.LOG_TYPE.WARN);
                                    General.checkLogger(new LoggerMessage("[DeviceUniqueID - createDeviceGroup] 將已建立裝置群組的 Flag 放入共享資料時失敗。額外資訊:" + m_csShareResult.ErrorMessage, null), General.LOGGER_TYPE.WARN, m_csShareResult.ErrorCode);
                                    return;
                                }

                            } else {
                                General.log(TAG, "[createDeviceGroupMember] 結果異常", General.LOG_TYPE.INFO);
                                General.log(TAG, "[createDeviceGroupMember] f_nStatusCode = " + f_nStatusCode, General.LOG_TYPE.ERROR);
                                General.log(TAG, "[createDeviceGroupMember] 回傳內容 = " + f_strResultData, General.LOG_TYPE.ERROR);
                                General.log(TAG, "[createDeviceGroupMember] 錯誤訊息 = " + f_strErrorMessage, General.LOG_TYPE.ERROR);
                                CommonResult<String> m_csErrorMessageResult = new CommonResult<>();
                                General.getConnectFailMessage("[DeviceUniqueID - createDeviceGroupMember]", General.g_strMaintain_Device, f_strResultData, f_nStatusCode, m_csErrorMessageResult);

                                General.checkLogger(new LoggerMessage(m_csErrorMessageResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR, m_csErrorMessageResult.ErrorCode);
                            }
                        } else {
                            General.log(TAG, "[createDeviceGroupMember] 回傳結果並非 json 格式 或 為空", General.LOG_TYPE.WARN);
                            General.log(TAG, "[createDeviceGroupMember] StatusCode = " + f_nStatusCode, General.LOG_TYPE.WARN);
                            General.log(TAG, "[createDeviceGroupMember] 錯誤訊息 = " + f_strResultData, General.LOG_TYPE.WARN);
                            strErrorMessage = "[DeviceUniqueID - createDeviceGroupMember] 回傳結果並非 json 格式 或 為空錯誤訊息:" + f_strResultData + "\n\n[DeviceUniqueID]" + Thread.currentThread().getStackTrace()[2].getLineNumber();
                            General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.ERROR, ErrorCodeList.Common.JSON_RESOLVE_ERROR);
                        }
                        break;
                    case ERROR:
                        if (!General.isNullOrEmpty(f_strErrorMessage)) {
                            General.log(TAG, "[createDeviceGroupMember] StatusCode = " + f_nStatusCode, General.LOG_TYPE.WARN);
                            General.log(TAG, "[createDeviceGroupMember] ResultData = " + f_strResultData, General.LOG_TYPE.WARN);
                            if (f_strErrorMessage.contains("SocketTimeoutException")) {
                                General.log(TAG, "[createDeviceGroupMember] 連線逾時", General.LOG_TYPE.WARN);
                                strErrorMessage = "[DeviceUniqueID - createDeviceGroupMember]新增裝置群組成員連線時發生逾時。" + "\n額外訊息:" + f_strErrorMessage;
                                General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_TIMEOUT);
                            } else {
                                General.log(TAG, "[createDeviceGroupMember] 連線異常。額外訊息:" + f_strErrorMessage, General.LOG_TYPE.WARN);
                                strErrorMessage = "[DeviceUniqueID - createDeviceGroupMember]新增裝置群組成員時發生連線問題。" + "\n額外訊息:" + f_strErrorMessage;
                                General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_ERROR);
                            }
                        } else {
                            General.log(TAG, "[createDeviceGroupMember] 連線異常，但錯誤訊息為空。", General.LOG_TYPE.WARN);
                            strErrorMessage = "[DeviceUniqueID - createDeviceGroupMember]新增裝置群組成員時發生連線錯誤但訊息為空。" + "\n額外訊息:" + f_strErrorMessage;
                            General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.VigorSDK.CONNECT_ERROR);
                        }
                        break;
                    default:
                        General.log(TAG, "[createDeviceGroupMember]" + "新增裝置群組成員時發生非預期的回傳結果" + "\n錯誤訊息:" + f_strErrorMessage, General.LOG_TYPE.WARN);
                        strErrorMessage = "[DeviceUniqueID - createDeviceGroupMember]" + "新增裝置群組成員時發生非預期的回傳結果。" + "\n額外訊息:" + f_strErrorMessage;
                        General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, ErrorCodeList.Common.UNKNOWN_ERROR);
                        break;
                }

            }
        });
    }

    /**
     * Writes the current IDs to disk and stamps the check date. With external storage, the
     * external file gets only deviceStorageInstallationID, and the app-internal file gets
     * deviceID, appStorageInstallationID and a SHA-256 verification, written only if the external
     * write succeeded. Without external storage, only the internal file is written and the hash
     * leaves out the storage ID. It returns false when all three IDs are empty or a write fails,
     * with code and message in f_csCallback.
     */
    private boolean saveUniqueID(CommonResult<String> f_csCallback) {
        General.log(TAG, "[saveUniqueID]", General.LOG_TYPE.DEBUG);

        boolean bResult = true;

        JSONObject f_csDeviceUniqueIDJson = new JSONObject();
        JSONObject f_csDeviceStorageInstallationIDJson = new JSONObject();
        CommonResult<String> f_csSaveDeviceUniqueIDResult = new CommonResult<>();
        CommonResult<String> f_csSHA256Result = new CommonResult<>();

        String f_strTotalModelID;
        String f_strSHA256ID = "";

        // Creates one missing folder level for the external file. This happens before the storage
        // mode is checked.
        File m_Dir = new File(m_strFilePath);

        if(!m_Dir.exists()){
            m_Dir.mkdir();
        }

        // Only the all-empty case is rejected; a set with one or two empty IDs is saved with ""
        // for them.
        if (General.isNullOrEmpty(m_strDeviceID) && General.isNullOrEmpty(m_strAppStorageInstallationID) && General.isNullOrEmpty(m_strDeviceStorageInstallationID)) {
            General.checkLogger(new LoggerMessage("[DeviceUniqueID - saveUniqueID] 儲存 Device 識別碼時發生三組 DeviceID 不存在。", null), General.LOGGER_TYPE.ERROR, ErrorCodeList.Common.PARAMETER_ERROR);
            f_csCallback.ErrorCode = ErrorCodeList.Common.PARAMETER_ERROR;
            f_csCallback.ErrorMessage = "[DeviceUniqueID.saveUniqueID] 儲存 Device 識別碼時發生三組 DeviceID 不存在。";
            bResult = false;
        } else {
            // Must match the strings CheckDeviceUniqueID hashes in each mode. Storage mode with
            // IDs s, d and a hashes the prefix then "s+d+a"; two-ID mode hashes the prefix then
            // "+d+a".
            f_strTotalModelID = m_bDeviceStorage ? "Vigor" + m_strDeviceStorageInstallationID + "+" + m_strDeviceID + "+" + m_strAppStorageInstallationID : "Vigor" + "+" + m_strDeviceID + "+" + m_strAppStorageInstallationID;
            // If hashing fails, verification is saved as "" and the error is recorded, but bResult
            // is not changed. The next check then sees a mismatch and asks the server.
            if (EncryptionTool.getEncryptionCode(General.ENCRYPTION_TYPE.SHA256, null, f_strTotalModelID, f_csSHA256Result)) {
                f_strSHA256ID = f_csSHA256Result.tResult;
            } else {
                f_csCallback.ErrorCode = f_csSHA256Result.ErrorCode;
                f_csCallback.ErrorMessage = "[DeviceUniqueID - saveUniqueID] 進行 SHA256 運算時發生異常。額外訊息:" + f_csSHA256Result.ErrorMessage;
            }

            // Built in both modes but written only in external-storage mode.
            f_csDeviceStorageInstallationIDJson = General.valuePutJson(f_csDeviceStorageInstallationIDJson, "deviceStorageInstallationID", m_strDeviceStorageInstallationID);

            /*
             * DeviceID 為 server 回傳的識別碼
             * */
            f_csDeviceUniqueIDJson = General.valuePutJson(f_csDeviceUniqueIDJson, "deviceID", m_strDeviceID);
            /*
             * AppStorageInstallationID 存放在 App 內
             * */
            f_csDeviceUniqueIDJson = General.valuePutJson(f_csDeviceUniqueIDJson, "appStorageInstallationID", m_strAppStorageInstallationID);
            /*
             * verification 是識別碼組成的字串進行 SHA256 後的結果
             * */
            f_csDeviceUniqueIDJson = General.valuePutJson(f_csDeviceUniqueIDJson, "verification", f_strSHA256ID);

            if (!m_bDeviceStorage) {
                General.log(TAG, "[saveUniqueID] 偵測到無寫入權限因此無法將 DeviceID 存入 External Storage ", General.LOG_TYPE.WARN);
                General.checkLogger(new LoggerMessage("[DeviceUniqueID.saveUniqueID] 偵測到無寫入權限因此無法將 DeviceID 存入 External Storage", null), General.LOGGER_TYPE.INFO, ErrorCodeList.Common.USER_NOT_GRANTED_WRITE_EXTERNAL_STORAGE_PERMISSION);
                // Two-ID mode: the internal file alone carries the device ID, the app ID and the
                // two-ID verification.
                if (!General.writeFile(getFileName() + "DeviceUniqueID.json", f_csDeviceUniqueIDJson.toString(), null, f_csSaveDeviceUniqueIDResult)) {
                    f_csCallback.ErrorCode = f_csSaveDeviceUniqueIDResult.ErrorCode;
                    f_csCallback.ErrorMessage = "[DeviceUniqueID - saveUniqueID] 在無法寫入外部記憶體時，寫入 App 內的檔案時發生異常。額外訊息:" + f_csSaveDeviceUniqueIDResult.ErrorMessage;
                    bResult = false;
                }
            } else {
                // External file first. If it fails, the internal file keeps its old content and
                // false is returned.
                if (!General.writeFile(getFileName() + "DeviceUniqueID.json", f_csDeviceStorageInstallationIDJson.toString(), m_strFilePath, f_csSaveDeviceUniqueIDResult)) {
                    f_csCallback.ErrorCode = f_csSaveDeviceUniqueIDResult.ErrorCode;
                    f_csCallback.ErrorMessage = "[DeviceUniqueID - saveUniqueID] 寫入外部記憶體時發生異常。額外訊息:" + f_csSaveDeviceUniqueIDResult.ErrorMessage;
                    bResult = false;
                } else {
                    // Internal file last, so a successful return means both files hold the new
                    // IDs.
                    if (!General.writeFile(getFileName() + "DeviceUniqueID.json", f_csDeviceUniqueIDJson.toString(), null, f_csSaveDeviceUniqueIDResult)) {
                        f_csCallback.ErrorCode = f_csSaveDeviceUniqueIDResult.ErrorCode;
                        f_csCallback.ErrorMessage = "[DeviceUniqueID - saveUniqueID] 寫入 App 內的檔案時發生異常。額外訊息:" + f_csSaveDeviceUniqueIDResult.ErrorMessage;
                        bResult = false;
                    }
                }
            }
        }

        CommonResult<String> m_csShareDataResult = new CommonResult<>();

        // Stamped on every path, failures included. CheckDeviceUniqueID uses this date only after
        // the stored hash matches the current IDs.
        VigorInternal.getInstance().ShareData("checkDeviceUniqueIDDate", VigorDate.getDate(), m_csShareDataResult);

        return bResult;
    }

    /**
     * Maps General.g_nEnvironment to a file name prefix: 1 gives Develop_, 2 Test_, 3 Verify_ and
     * 4 none. Any other value is logged and also gives "", so it shares its file with environment
     * 4. Every file name in this class goes through it, so IDs saved in one environment are not
     * read in another.
     */
    private String getFileName(){
        String l_strDevelop = "";

        // 依環境決定檔名前綴
        switch (General.g_nEnvironment) {
            case 1:
                l_strDevelop = "Develop_";
                break;
            case 2:
                l_strDevelop = "Test_";
                break;
            case 3:
                l_strDevelop = "Verify_";
                break;
            case 4:
                l_strDevelop = "";
                break;
            default:
                // An unknown environment only logs an error; the empty prefix still lets the reads
                // and writes go ahead.
                General.log(TAG, "[getFileName]無對應的環境", General.LOG_TYPE.ERROR);
                break;
        }

        return l_strDevelop;
    }
}
