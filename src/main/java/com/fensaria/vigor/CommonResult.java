/*
 * Carries a call's result value, or its error code and message on failure.
 */
package com.fensaria.vigor;

/**
 * 共用的回傳型態<Par>
 *  ErrorCode：錯誤的代碼<br/>
 *  ErrorMessage：錯誤的訊息<br/>
 *  tResult：回傳內容<br/>
 */
public class CommonResult<T>
{
    public T tResult;
    public String ErrorCode;
    public String ErrorMessage;
}
