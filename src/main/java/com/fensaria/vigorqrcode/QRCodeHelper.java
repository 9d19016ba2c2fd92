/*
 * Launches a ZXing QR code scan and looks up Android resource IDs by name. The scan helper sets
 * the static IntentIntegrator request code and prompt before starting the scan. The lookup helpers
 * obtain the application context from General's main activity via reflection and return 0 or an
 * empty array when the context or resource cannot be found.
 */
package com.fensaria.vigorqrcode;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.zxing.integration.android.IntentIntegrator;
import com.fensaria.vigor.General;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class QRCodeHelper {
	final static String TAG = "QRCodeHelper";

	public static boolean OpenQRCodeSCanner( Activity objActivity, String strPrompt, int iRequest_Code, General.IQRCodeScannerCallback objCallback ) {
		if ( objActivity == null ) {
			objCallback.onError("10", "[QRCodeHelper.OpenQRCodeSCanner] 帶入的 Activity 為空");
			return false;
		}

		if ( General.isNullOrEmpty( strPrompt ) ) {
			strPrompt = "請將 QRCode 中心點對準紅線";
		}

		// REQUEST_CODE is a static field, so this sets the code for every later IntentIntegrator
		// as well; the scan result comes back to objActivity's onActivityResult under that code.
		IntentIntegrator.REQUEST_CODE = iRequest_Code;
		IntentIntegrator scanIntegrator = new IntentIntegrator(objActivity);
		scanIntegrator.setPrompt(strPrompt);
		scanIntegrator.initiateScan();
		return true;
	}

	/**
	 * Looks up General.getMainActivity by reflection and returns its application context. Returns
	 * null when there is no main activity or when any of the caught reflection failures occurs.
	 */
	public static Context getContext() {
		Context context = null;

		try {
			Class<?> mainClass = Class.forName("com.fensaria.vigor.General");
			Activity activity = (Activity) mainClass.getMethod("getMainActivity").invoke(null);
			if (activity != null)
				context = activity.getApplicationContext();
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		} catch (NoSuchMethodException e2) {
			e2.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return context;
	}
	
	public static int idForResource(String resourcePath, String defType) {
		Context context = getContext();
		
		if (context == null) {
			Log.e(TAG, "app context is null");
			return 0;
		}
		
		try {
			// getIdentifier searches the app's own package and itself returns 0 when no resource
			// matches, e.g. idForResource("icon", "drawable") gives 0 if there is no drawable
			// named icon.
			return context.getResources().getIdentifier(resourcePath, defType, context.getPackageName());
		} catch (Exception e) {
			Log.e(TAG, "Exception trying to getIdentifier: "+e);
			e.printStackTrace();
			return 0;
		}
	}
	
	public static int[] idArrayForResource(String declareStyleableName, String attrName) {
		Context context = getContext();
		Class<?> rInnerClass = null;
		
		try {
			// Resolves the app's generated R.styleable class by package name; a null context
			// throws here and, like any other failure, is caught below so the method returns an
			// empty array.
			rInnerClass = Class.forName(context.getPackageName()+".R$styleable");
			
			for(Field field : rInnerClass.getFields()) {
				if (field.getName().equals(declareStyleableName)) {
					return (int[]) field.get(null);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
		return new int[0];
	}
}
