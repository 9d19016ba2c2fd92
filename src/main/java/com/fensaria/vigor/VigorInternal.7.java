/*
 * Keeps the per-product local file named "Vigor_" plus the product code in step with the
 * background settings held in General, then initializes the SDK parameters. When in-memory
 * settings exist they are written to that file; otherwise the file is read and its text is parsed
 * as JSON. Any failure fills the caller's CommonResult with a code and message.
 */
package com.fensaria.vigor;

/**
 * Vigor 的內部函式的類別。
 */
public class VigorInternal {

    /**
     * 更新本機已儲存的設定，並初始化 SDK 的所有設定參數。
     *
     * @param strProductCode 此次更新的產品識別碼。
     * @param result         要執行的結果。
     * @return 是否更新成功。
     */
    public boolean updateSetting(String strProductCode, CommonResult<String> result) {
        General.log("VigorInternal", "updateSetting: " + strProductCode, General.LOG_TYPE.VERBOSE);
        boolean bResult = true;
        FormateConversion formatConversion = new FormateConversion<>();
        ReadFileResult fileResult = new ReadFileResult();

        // With a null result no file is touched and bResult stays true, so the initialization
        // below still runs.
        if (result == null) {
            General.log("VigorInternal", "[updateSetting] 帶入的 CommonResult 為空", General.LOG_TYPE.ERROR);
        } else {
            // The do-while(false) runs once, so each failure can break straight to the
            // initialization check below.
            do {
                //帶入的產品識別碼為空字串時只記錄錯誤，不讀寫本機檔案
                if (General.isNullOrEmpty(strProductCode)) {
                    // bResult is left true here, so the SDK parameters are still initialized after
                    // this break.
                    result.ErrorMessage = "[VigorInternal - updateSetting] 帶入的產品識別碼為空";
                    result.ErrorCode = "10";
                    break;
                }

                if (General.g_costrBackgroundSetting == null) {
                    //沒有後台設定資料 ---> 讀取本機已儲存的 Vigor_ProductCode 資料
                    if (General.readFile("Vigor_" + strProductCode, null, fileResult)) {
                        //讀取完本機檔案後，再將檔案內容轉成 JSON 物件。
                        if ( General.stringToJson(fileResult.strResult, formatConversion) == false) {
                            result.ErrorMessage = "[VigorInternal - updateSetting] 取得本機已儲存的 Vigor_" + strProductCode + " 的參數時 StringtoJSON 發生異常。"
                                    + "額外訊息:" + formatConversion.ErrorMessage;
                            result.ErrorCode = "11";
                            bResult = false;
                            break;
                        }
                    } else {
                        // The error code comes from readFile's result; the message gets this
                        // method's prefix and is also logged.
                        result.ErrorCode = fileResult.ErrorCode;
                        result.ErrorMessage = "[VigorInternal - updateSetting] 讀取檔案時發生異常。" + fileResult.ErrorMessage;
                        bResult = false;
                        General.log("VigorInternal", "[updateSetting] 讀取檔案時發生異常。錯誤代碼:" + fileResult.ErrorCode + "\n錯誤訊息:" + fileResult.ErrorMessage, General.LOG_TYPE.ERROR);
                        break;
                    }
                } else {
                    //還有後台設定資料。將資料寫回到 Vigor_ProductCode 裡。
                    if (!General.writeFile("Vigor_" + strProductCode, General.g_costrBackgroundSetting.toString(), null, result)) {
                        // writeFile was given result itself, so its message is already there and
                        // only gets a prefix; its error code is kept.
                        result.ErrorMessage = "[VigorInternal - updateSetting] 寫入本機的 Vigor_" + strProductCode + " 時寫入發生異常。額外訊息:" + result.ErrorMessage;
                        result.ErrorCode = result.ErrorCode;
                        bResult = false;
                        break;
                    }
                }
            } while (false);
        }

        // Initialization runs only when no step set bResult to false, and its outcome becomes the
        // return value.
        if (bResult) {
            /** 初始化 SDK 的所有設定參數 */
            bResult = initializeSDKParameters(strProductCode, result);
        }
        return bResult;
    }

}
