package com.fensaria.vigor;

import android.os.Build;

import java.io.File;

/**
 * <h1>Root 檢查</h1>
 * 判斷裝置是否已被 root：系統以 test-keys 簽署，或常見路徑下存在 su 執行檔。
 */
public class CheckRoot
{
	/** 常見的 su 執行檔位置 */
	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su", "/system/sd/xbin/su",
			"/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su", "/system/app/Superuser.apk" };

	/**
	 * 裝置是否已 root
	 * 
	 * @return true : 已 root；false : 未 root
	 */
	public static boolean isDeviceRooted()
	{
		// 非正式簽署的系統
		if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
		{
			return true;
		}

		// 存在 su 執行檔
		for (String strPath : SU_PATHS)
		{
			if (new File(strPath).exists())
			{
				return true;
			}
		}
		return false;
	}
}
