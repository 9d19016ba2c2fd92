/*
 * Decrypts Base64-encoded RSA ciphertext into a string, reporting the outcome through a
 * caller-supplied CommonResult instead of throwing. getDecryptionCode checks every argument, picks
 * a routine by decryption type, and Base64-decodes the payload before handing it to
 * RSAdecryptByPrivateKey. That routine rebuilds the private key from two Base64 strings and writes
 * the plaintext into tResult. On success the method returns true and tResult holds the plaintext.
 */
package com.fensaria.vigor;

import android.util.Base64;

import com.fensaria.vigor.ErrorCodeList.Common;
import com.fensaria.vigor.General.LOG_TYPE;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.spec.RSAPrivateKeySpec;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * 解密小幫手<br/>
 */
public class DecryptionTool
{
    // <editor-fold defaultstate="collapsed" desc="欄位">
    public static final String TAG = "DecryptionTool";
    
    // </editor-fold>
    
    /**
     * 依據解密的方式進行解碼，並把解碼完的內容儲存到 f_tDecryptionResult
     * <par> 錯誤代碼：<br/>
     *	     0：代表 RSA 解密時發生異常。<br/>
	 *		 10：代表傳入的參數欄位異常<br/>
     * @param f_enumDecryption 解密的方法
     * @param f_strPublicKey 解密的明文密鑰
     * @param f_strPrivateKey 解密的暗文密鑰
     * @param f_strDecryptionData 要被解密的資料
     * @param f_tDecryption 未使用
     * @param f_tDecryptionResult 解密後的內容集合
     * @return boolean ：回傳成功或失敗<br/>true：成功<br/>false：失敗<br/>
     */
    public static <K,V> boolean getDecryptionCode(General.DECRYPTION_TYPE f_enumDecryption, 
                                                  String f_strPublicKey,
                                                  String f_strPrivateKey, 
                                                  String f_strDecryptionData, Map<K, V> f_tDecryption, 
                                                  CommonResult<String> f_tDecryptionResult)
    {
        // Without a result object there is nowhere to write an error code, so this case can only
        // log a warning and fail.
        if(f_tDecryptionResult == null) {
            General.log(TAG, "[getDecryptionCode] 結果回傳欄位為空。", LOG_TYPE.WARN);
            return false;
        } else if(f_enumDecryption == null) {
            // The checks run in order and stop at the first bad argument, so one call reports just
            // one problem. The public key string is required because it supplies the RSA modulus.
            f_tDecryptionResult.ErrorCode = Common.PARAMETER_ERROR;
            f_tDecryptionResult.ErrorMessage = "[DecryptionTool - getDecryptionCode] 帶入的解密類型欄位異常。帶入為 null";
            return false;
        } else if(General.isNullOrEmpty(f_strPublicKey)) {
            f_tDecryptionResult.ErrorCode = Common.PARAMETER_ERROR;
            f_tDecryptionResult.ErrorMessage = "[DecryptionTool - getDecryptionCode] 帶入的公開金鑰欄位為空";
            return false;
        } else if(General.isNullOrEmpty(f_strPrivateKey)) {
            f_tDecryptionResult.ErrorCode = Common.PARAMETER_ERROR;
            f_tDecryptionResult.ErrorMessage = "[DecryptionTool - getDecryptionCode] 帶入的私密金鑰欄位為空";
            return false;
        } else if(General.isNullOrEmpty(f_strDecryptionData)) {
            f_tDecryptionResult.ErrorCode = Common.PARAMETER_ERROR;
            f_tDecryptionResult.ErrorMessage = "[DecryptionTool - getDecryptionCode] 帶入要解密的資料欄位為空";
            return false;
        }
        
        // 沒有解密類型時無法選擇解密法
        if(f_enumDecryption == null) {
            return false;
        }
        
        switch(f_enumDecryption) {
            case RSA_PUBLICKEY:
                break;
            case RSA_PRIVATEKEY:
                try {
                    // The ciphertext arrives as Base64 text and is decoded here. A malformed
                    // payload makes Base64.decode throw IllegalArgumentException before
                    // RSAdecryptByPrivateKey runs, and the catch below handles it.
                    return RSAdecryptByPrivateKey(f_strPublicKey, f_strPrivateKey, Base64.decode(f_strDecryptionData, Base64.DEFAULT), f_tDecryptionResult);
                } catch (Exception ex) {
                    // Only the message is filled here, and it carries the exception's own text so
                    // the caller can see why decoding stopped.
                    f_tDecryptionResult.ErrorMessage = "發生 Exception," +
                                                       "額外訊息:" + ex.getLocalizedMessage();
                }
                break;
            default:
                f_tDecryptionResult.ErrorCode = Common.PARAMETER_ERROR;
                f_tDecryptionResult.ErrorMessage = "[EncryptionTool - getEncryptionCode] 找不到相符合的加密法，帶入的加密法為:" + f_enumDecryption.toString();
                break;
        };
        return false;
    }
	
	//用私钥匙解密
	private static boolean RSAdecryptByPrivateKey(String f_strPublicKey, String f_strPrivateKey, byte[] f_tDecryptionData, 
                                                    CommonResult<String> f_tDecryptionResult) {
        // Builds the RSA private key from raw numbers rather than from an encoded key file. Both
        // key strings must be Base64 of big-endian unsigned integers: the public one is the
        // modulus and the private one is the private exponent. Any failure, from decoding through
        // padding checks, is caught once and reported as UNKNOWN_ERROR.
        try {            
            byte[] bPrivateKey = Base64.decode(f_strPrivateKey, Base64.DEFAULT);
            byte[] bPublicKey = Base64.decode(f_strPublicKey, Base64.DEFAULT);
            // Signum 1 forces a non-negative value, so a leading high byte is not read as a sign
            // bit; the single byte 0x80 gives 128, not -128.
            BigInteger modulus = new BigInteger(1, bPublicKey);
            BigInteger privateExponent = new BigInteger(1, bPrivateKey);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");    
            // With PKCS#1 v1.5 padding the ciphertext must fit within the modulus length, which is
            // 256 bytes for a 2048-bit key, and doFinal strips the padding to return only the
            // plaintext bytes.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                              
            //设置私钥
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generatePrivate(new RSAPrivateKeySpec(modulus, privateExponent)));
            byte[] b = cipher.doFinal(f_tDecryptionData);
            // new String decodes with the platform default charset, which is UTF-8 on Android.
            f_tDecryptionResult.tResult = new String(b);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            f_tDecryptionResult.ErrorCode = Common.UNKNOWN_ERROR;
            f_tDecryptionResult.ErrorMessage = "RSA 解密時發生異常，額外訊息:" + e.getLocalizedMessage();
        }
        return false;
    }
}
