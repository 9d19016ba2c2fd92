package com.fensaria.vigor;

/**
 * <h1>格式轉換的回傳物件</h1>
 * 為通用型類別，給予格式轉換時用的回傳物件
 */
public class FormateConversion<T>
{
	/**
	 * The fields are package-private, so only classes in com.fensaria.vigor can set or read them.
	 */
	String ErrorCode;
	String ErrorMessage;
	T tResult;
}
