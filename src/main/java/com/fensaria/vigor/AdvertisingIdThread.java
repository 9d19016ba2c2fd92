/*
 * Reads the device's advertising ID on a background thread into General.g_strAdvertisingID, then
 * always posts InitializeRunnable to the UI thread with the stored activity and public key, so
 * initialization continues whether or not the ID was read.
 */
package com.fensaria.vigor;

import android.app.Activity;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

class AdvertisingIdThread extends Thread{

	private final Activity mainActivity;
	private final String base64PublicKey;

	/* *
	 *   建構子
	 */
	AdvertisingIdThread(Activity activity,String strBase64PublicKey)
	{
		mainActivity = activity;
		base64PublicKey = strBase64PublicKey;
	}

	public void run() {
		try
		{
			// This Play services call blocks, which is why it runs here; if it throws, the global
			// ID keeps its previous value.
			General.g_strAdvertisingID = AdvertisingIdClient.getAdvertisingIdInfo(General.getMainActivity()).getId();
			General.log("Vigor","取得ADID : " + General.g_strAdvertisingID , General.LOG_TYPE.VERBOSE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			General.checkLogger( new LoggerMessage( "[Vigor - initialize]取廣告ID時發生例外" , e ) , General.LOGGER_TYPE.ERROR , ErrorCodeList.VigorSDK.ADID_ERROR);
		}
		finally
		{
			// 不論是否取得廣告ID，都回到 UI 執行緒繼續 initial 作業
			General.runOnUiThread( new InitializeRunnable( mainActivity,base64PublicKey ) );

		}
	}

}
