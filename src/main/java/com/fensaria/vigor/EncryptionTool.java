/*
 * Turns a string into a SHA-256 hex digest or an HMAC-SHA256 Base64 signature, or skips hashing,
 * and reports through a caller-supplied CommonResult. getEncryptionCode checks its arguments, then
 * dispatches on the encryption type to SHA256 or HmacSHA256. Each of those fills tResult on
 * success, or ErrorCode and ErrorMessage when it catches its expected exception. The boolean
 * return tells whether the call succeeded. With NO_ENCRYPT it is true, but tResult keeps whatever
 * value the caller set.
 */
package com.fensaria.vigor;

import android.util.Base64;

import com.fensaria.vigor.ErrorCodeList.Common;
import com.fensaria.vigor.General.LOG_TYPE;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密小幫手<br/>
 */
public class EncryptionTool
{
    // <editor-fold defaultstate="collapsed" desc="欄位">
    public static final String TAG = "EncryptionTool";
    // </editor-fold>
    
    // <editor-fold defaultstate="collapsed" desc="物件方法">
    
    /**
     * 依據加密的方式進行加密，並把加密完的內容儲存到 f_tEncryptionResult
     * <Par> 錯誤代碼：<br/>
	 *		 10：代表傳入的參數欄位異常。<br/>
     *		 27：代表加密時發生 NoSuchAlgorithmException 的異常狀態<br/>
     *		 28：代表加密時發生 InvalidKeyException 的異常狀態<br/>
     *
     * @param f_enumEncryption 加密的方法
     * @param f_strEncryptionKey 加密的金鑰
     * @param f_strEncryptionData 要被加密的資料
     * @param f_tEncryptionResult 加密後的內容集合
     * @return boolean ：回傳成功或失敗<br/>true：成功<br/>false：失敗<br/>
     */
    public static boolean getEncryptionCode(General.ENCRYPTION_TYPE f_enumEncryption,
                                            String f_strEncryptionKey,
                                            String f_strEncryptionData,
                                            CommonResult<String> f_tEncryptionResult)
    {
        // A null result object only gets a log warning, since no error fields can be written to
        // it.
        if(f_tEncryptionResult == null) {
            General.log(TAG, "[getEncryptionCode] 結果回傳欄位為空。", LOG_TYPE.WARN);
            return false;
        } else if(f_enumEncryption == null) {
            f_tEncryptionResult.ErrorCode = Common.PARAMETER_ERROR;
            f_tEncryptionResult.ErrorMessage = "[EncryptionTool - getEncryptionCode] 帶入的加密類型欄位異常。帶入為 null";
            return false;
        } else if(f_enumEncryption == General.ENCRYPTION_TYPE.HMACSHA256 && General.isNullOrEmpty(f_strEncryptionKey)) {
            f_tEncryptionResult.ErrorCode = Common.PARAMETER_ERROR;
            f_tEncryptionResult.ErrorMessage = "[EncryptionTool - getEncryptionCode] 帶入的加密金鑰欄位為空";
            return false;
        } else if(General.isNullOrEmpty(f_strEncryptionData)) {
            f_tEncryptionResult.ErrorCode = Common.PARAMETER_ERROR;
            f_tEncryptionResult.ErrorMessage = "[EncryptionTool - getEncryptionCode] 帶入要加密的資料欄位為空";
            return false;
        }
        
        // 沒有加密類型時無法選擇加密法
        if(f_enumEncryption == null) {
            return false;
        }
        
        boolean bIsSuccess = false;
        switch(f_enumEncryption) {
            case SHA256:
                bIsSuccess = SHA256(f_strEncryptionKey, f_strEncryptionData, f_tEncryptionResult);
                break;
            case HMACSHA256:
                bIsSuccess = HmacSHA256(f_strEncryptionKey, f_strEncryptionData, f_tEncryptionResult);
                break;
            // No hashing happens and tResult is not written, so the caller's existing value,
            // possibly null, is what remains.
            case NO_ENCRYPT:
                General.log(TAG, "[getEncryptionCode] 帶入為 NO_ENCRYPT 因此不進行加密。", LOG_TYPE.INFO);
                bIsSuccess = true;
                break;
            // Any type without a case above returns false with PARAMETER_ERROR and the type's name
            // in the message.
            default:
                f_tEncryptionResult.ErrorCode = Common.PARAMETER_ERROR;
                f_tEncryptionResult.ErrorMessage = "[EncryptionTool - getEncryptionCode] 找不到相符合的加密法，帶入的加密法為:" + f_enumEncryption.toString();
                break;
        };
        return bIsSuccess;
    }
    // </editor-fold>
	
	// <editor-fold defaultstate="collapsed" desc="私有方法">

	/**
     * SHA-256 雜湊，結果以十六進位字串存入 f_tEncryptionResult
     *
     * @param f_strEncryptionKey 未使用
     * @param f_strEncryptionData 要加密的字串
     * @param f_tEncryptionResult 回傳結果的集合
     * @return boolean ：回傳成功或失敗
     */
    private static boolean SHA256(String f_strEncryptionKey, String f_strEncryptionData, CommonResult<String> f_tEncryptionResult) {
        General.log(TAG, "[SHA256]", LOG_TYPE.INFO);
        // Each digest byte is appended as two hex digits, so the 32-byte SHA-256 digest becomes a
        // 64-character lowercase string.
        StringBuilder strResult = new StringBuilder();
        MessageDigest messageDigest = null;
        // The text is hashed as String.getBytes output, which is UTF-8 on Android. Another system
        // gets the same digest only if it encodes the text the same way.
        try {
            //使用換算方式SHA-256
            messageDigest = MessageDigest.getInstance("SHA-256");
            //放入要加密的內容
            messageDigest.update(f_strEncryptionData.getBytes());
            //取得加密後的 byte[]
            byte[] bytes = messageDigest.digest();
            //將byte[]中資料轉為十六進位字串
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns the signed byte into a value from 0 to 255 before
                // formatting, so byte -1 gives "ff" rather than "ffffffff".
                String tmp = Integer.toHexString(0xFF & bytes[i]);
                // toHexString drops leading zeros, so a byte of 10 gives "a" and is padded to "0a"
                // to keep every byte two characters wide.
                if (tmp.length() == 1) {
                    strResult.append('0');
                }
                strResult.append(tmp);
                // tResult is rewritten after every byte, so it holds the full string once the loop
                // completes.
                f_tEncryptionResult.tResult = strResult.toString();
            }
            return true;
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            // SHA-256 is an algorithm every Java platform must provide, so this branch is not
            // expected in practice.
            f_tEncryptionResult.ErrorCode = Common.NO_SUCH_ALGORITHM_EXCEPTION;
            f_tEncryptionResult.ErrorMessage = "[EncryptionTool - HashSHA256] 加密時發生異常。額外訊息:" + ex.toString();
        }
        return false;
    }
    
    /**
     * HMACSHA256 加密，結果以 Base64 字串存入 f_tEncryptionResult
     *
     * @param f_strEncryptionKey 加密的金鑰
     * @param f_strEncryptionData 要加密的字串
     * @param f_tEncryptionResult 回傳結果的集合
     * @return boolean ：回傳成功或失敗
     */
    private static boolean HmacSHA256(String f_strEncryptionKey, String f_strEncryptionData, CommonResult<String> f_tEncryptionResult) {
        General.log(TAG, "[HmacSHA256]", LOG_TYPE.INFO);
        try {
            // A fresh Mac is created on every call, so no state carries over between signatures.
            // init must run before doFinal, or doFinal throws IllegalStateException.
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
            // Key and data both become default-charset bytes, UTF-8 on Android. A server checking
            // the signature must encode them the same way to get the same 32-byte MAC.
            SecretKeySpec secret_key = new SecretKeySpec(f_strEncryptionKey.getBytes(), "HmacSHA256");
            try {
                sha256_HMAC.init(secret_key);
                byte[] tResult = sha256_HMAC.doFinal(f_strEncryptionData.getBytes());
                // Base64.NO_WRAP adds no line break, so the 32-byte MAC encodes to 44 characters,
                // which a request header can carry.
                f_tEncryptionResult.tResult = new String(Base64.encode(tResult, Base64.NO_WRAP));
                return true;
            } catch (InvalidKeyException ex) {
                ex.printStackTrace();
                // InvalidKeyException is caught in the inner try so it gets its own code, 28,
                // apart from algorithm lookup failures.
                f_tEncryptionResult.ErrorCode = Common.INVALID_KEY_EXCEPTIOM;
                f_tEncryptionResult.ErrorMessage = "[EncryptionTool - HmacSHA256] 加密時發生異常。額外訊息:" + ex.toString();
            }
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return false;
    }
	// </editor-fold>  
}
