package com.fensaria.vigor;

/**
 * Plain holder for an error code, an error message and a result text.
 */
public class ReadFileResult {
    String ErrorCode;       ///儲存Error Code
    String ErrorMessage;    ///儲存Error Message
    String strResult;       ///儲存結果
}
