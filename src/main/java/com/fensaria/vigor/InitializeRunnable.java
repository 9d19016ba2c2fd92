/*
 * Runs on the UI thread and decides whether VigorInternal can initialize now or must first get the
 * READ_PHONE_STATE permission. It bases this on the permissions declared in the manifest and on
 * whether that one is already granted.
 */
package com.fensaria.vigor;

import static com.fensaria.vigor.General.*;

import android.app.Activity;

import java.util.ArrayList;

class InitializeRunnable implements Runnable
{
	private final Activity mainActivity;
	private final String base64PublicKey;
	
	//*
	// 建構子
	InitializeRunnable(Activity activity,String strBase64PublicKey)
	{
		mainActivity = activity;
		base64PublicKey = strBase64PublicKey;
	}
	
	//*
	//Runnable 實作
	public void run()
	{
		ArrayList<String> arrayPermission;

		arrayPermission = getAndroidManifestPermission();
		
		// A null list means the declared permissions could not be read, so initialization skips
		// the permission check.
		if (arrayPermission == null) {
			log("Vigor" , "無法判別 AndoridManifest.xml 是否有設定 android.permission.READ_PHONE_STATE 所以直接進行 initial 作業" , LOG_TYPE.WARN);
			//make initialize
			VigorInternal.getInstance().initialize(mainActivity, g_ePurchasePlatForm, base64PublicKey);
		} else {
			if (arrayPermission.contains("android.permission.READ_PHONE_STATE")) {

				// If the permission is declared and already granted, initialization starts now;
				// otherwise this run only asks for the permission and does not call initialize.
				if (VigorInternal.getInstance().checkPermissionAuthorize("android.permission.READ_PHONE_STATE")) {// 本次不需要動態申請，直接進行initial
					
					VigorInternal.getInstance().initialize(mainActivity, g_ePurchasePlatForm, base64PublicKey);
				} else {// requestPermission
						// 本次需要動態申請
					VigorInternal.getInstance().requestPermission("android.permission.READ_PHONE_STATE", 1030915790);
				}
			} else {
				// AndroidManifest.xml 未設定此權限，直接進行 initial 作業
				VigorInternal.getInstance().initialize(mainActivity, g_ePurchasePlatForm, base64PublicKey);
			}
		}
	}
}
