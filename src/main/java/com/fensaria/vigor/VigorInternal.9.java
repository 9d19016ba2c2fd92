/*
 * Collects one success or failure report from each SDK component (WebView, Payment, device ID) and
 * calls Vigor.initializeCallback once, when the number of reports equals the number of components.
 * It also saves and reads single values in the private SharedPreferences file "ShareData", and
 * checks or requests runtime permissions, treating every permission as granted below API 23.
 * checkInitialize needs m_rgbInitialized to be allocated first, with one slot per VIGORINITIALIZE
 * value. The counter and the status array are shared by all reports of a round.
 */
package com.fensaria.vigor;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Vigor 內部使用的輔助類別。<para/>
 * 類別內的方法、變數為 vigor 內部共用方法、變數。
 */
public class VigorInternal {
	
	
	
	/** 是否初始化成功 */
	boolean m_bInitialized;
	
	/** 裝置唯一碼 */
	private DeviceUniqueID m_csDeviceUniqueID = null;
	
	/** 各元件初始化的狀態 */
	public Boolean[] m_rgbInitialized = null;
	
	/**
	 * Keyed by component name, so a component that fails again replaces its earlier message
	 * instead of adding a second one.
	 */
	public HashMap<String, String> m_costrInitializedFailMessage = new HashMap<String, String>();
	
	/**
	 * Created on the first report of a round and set back to null when the round ends, so the next
	 * round counts from zero.
	 */
	public Counter csInitialCounter = null;
	
	public StringBuilder strInitialFailName = new StringBuilder();

	// ShareData儲存設定
	private SharedPreferences objShareData = null;
	/**
	 * Taken again from objShareData on each ShareData call; only used within that call.
	 */
	private SharedPreferences.Editor objEditorShareData = null;
	
	
	
	/**
	 * Vigor 的元件
	 */
	public enum VIGORINITIALIZE	{
		/** WebView */
		WEBVIEW(0, "WebView"),
		
		/** Payment */
		PAYMENT(1, "Payment"),
		
		/** 裝置唯一碼 */
		DEVICEUNIQUE(2, "Device");		
		
		/**
		 * checkInitialize indexes by ordinal(), not nValue; the two match only while the constants
		 * stay in this order.
		 */
		private int nValue;
		private String strName;
		
		VIGORINITIALIZE(int nValue, String strName)	{
			this.nValue = nValue;
			this.strName = strName;
		}
		
		public int getValue()	{
			return this.nValue;
		}
		
		public String getName()	{
			return this.strName;
		}
	}

	
	
	/**
	 * 檢查初始化是否成功
	 * 
	 * @param f_eType			檢查的元件
	 * @param f_bIsInitail		是否初始化成功
	 * @param f_strExtraInfo	額外訊息
	 */
	public void checkInitialize(VIGORINITIALIZE f_eType, boolean f_bIsInitail, String f_strExtraInfo)
	{
		// Throws if m_rgbInitialized is null or shorter than the number of constants, since the
		// ordinal is used directly as the index.
		m_rgbInitialized[f_eType.ordinal()] = f_bIsInitail;
		
		
		General.log("VigorInternal", "[checkInitialize] 檢查的元件 f_eType = " + f_eType, General.LOG_TYPE.DEBUG);
		General.log("VigorInternal", "[checkInitialize] 是否初始化成功 f_bIsInitail = " + f_bIsInitail, General.LOG_TYPE.DEBUG);
		General.log("VigorInternal", "[checkInitialize] 額外訊息 f_strExtraInfo = " + f_strExtraInfo, General.LOG_TYPE.DEBUG);

		
		if(f_bIsInitail == false)
		{
			// 存初始化失敗的訊息
			m_costrInitializedFailMessage.put(f_eType.getName(), f_strExtraInfo);
		}
		

		
		// Every call counts, even a repeat from the same component: WEBVIEW twice plus PAYMENT
		// once gives 3 and ends the round while the DEVICEUNIQUE slot is still null.
		if (this.csInitialCounter == null)
		{
			this.csInitialCounter = new Counter();
			this.csInitialCounter.count();
		}
		else
		{
			this.csInitialCounter.count();
		}
		
		// The round ends on an exact match with the number of components (3 now); until then the
		// call only records the status.
		if(this.csInitialCounter.getCount() == VIGORINITIALIZE.values().length)
		{
			// 是否初始化成功
			boolean bIsAllInitailSuccess = true;
			
			for (int i = 0; i < this.m_rgbInitialized.length; i++)
			{
				// Slots are boxed Booleans that start as null, so a component that never reported
				// is checked for null before unboxing and counts as failed.
				if(this.m_rgbInitialized[i] == null || this.m_rgbInitialized[i] == false)
				{
					General.log("VigorInternal", "[checkInitialize] Vigor初始化失敗", General.LOG_TYPE.VERBOSE);
					bIsAllInitailSuccess = false;
					break;
				}
			}
			
			if(bIsAllInitailSuccess == true)
			{
				m_bInitialized = true;
				General.log("VigorInternal", "[checkInitialize] Vigor初始化完成", General.LOG_TYPE.VERBOSE);
				// 將初始化完成用的 Counter 清空
				
				this.csInitialCounter = null;
				// 回呼初始化成功訊息
				Vigor.initializeCallback(General.CancelableResult.SUCCESS, "1", null);
			}
			else
			{
				// Builds "name額外訊息:info " for each component that reported failure, using the
				// names from getName.
				for (Iterator<String> iter2 = m_costrInitializedFailMessage.keySet().iterator(); iter2.hasNext();) 
				{
					 String name = iter2.next();
					 
					 this.strInitialFailName.append(name + "額外訊息:" + m_costrInitializedFailMessage.get(name) + " ");
				}

                final StringBuilder stringBuilder = new StringBuilder();
                for(int i = 0; i < m_rgbInitialized.length; ++i) {
                    // Index 0 and 1 get their own labels; every other index, including any added
                    // later, is labelled DEVICEUNIQUE.
                    String name = "DEVICEUNIQUE";
                    if(i == 0) name = "WEBVIEW";
                    else if(i == 1) name = "PAYMENT";
                    stringBuilder.append(name + " 初始化狀況 "+ m_rgbInitialized[i] + "   ");
                }

				General.log("VigorInternal", "[checkInitialize] Vigor初始化失敗 - VigorSDK 以下元件初始化失敗。"  + this.strInitialFailName.toString() + "  各元件初始化狀況:" + stringBuilder.toString(), General.LOG_TYPE.VERBOSE);
				// Cleared before the error callback, just as on success, so a new set of reports
				// starts a fresh count.
				this.csInitialCounter = null;
				// 回呼初始化失敗訊息
				Vigor.initializeCallback(General.CancelableResult.ERROR, "16", "VigorSDK 以下元件初始化失敗。"  + this.strInitialFailName.toString() + "  各元件初始化狀況:" + stringBuilder.toString());
			}
		}
		else
		{
			return;
		}
	}
	
	

	/**
	 * 檢查與註冊裝置唯一碼。
	 *
	 * @param f_objCallback  App 從此 Callback 取得執行過後的資訊。
	 */
	public void CheckDeviceID(General.ISimpleCallback f_objCallback)
	{
	        // With no callback the request is only logged; no device ID object is created.
	        if (f_objCallback == null)
			{
				General.log("VigorInternal", "[CheckDeviceID] 帶入的 callback 為空", General.LOG_TYPE.WARN);
				
			}
			else
			{
				// 檢查裝置 ID是否被註冊
	            if (m_csDeviceUniqueID==null)
	            {
	            // Created once and reused by later calls, so repeated checks share one
	            // DeviceUniqueID.
	            m_csDeviceUniqueID = new DeviceUniqueID(true);
	            }
				
				// DeviceUniqueID 物件是否建立失敗
				if (m_csDeviceUniqueID == null)
				{
					f_objCallback.onError("15", "[VigorInternal - CheckDeviceID] DeviceUniqueID 物件初始化失敗。");					
				}
				else
				{															
					// 註冊裝置唯一碼
					m_csDeviceUniqueID.CheckDeviceUniqueID(f_objCallback);
				}
			}
	}

	
	/**
	 * Returns true only when the result holder is given, key is non-empty and data is non-null;
	 * the two input errors both use code "10". The preferences are opened even when the holder is
	 * null.
	 */
	public boolean ShareData(String key, Object data, CommonResult<String> m_csCommonResult) 
	{
		Context context = General.getContext();
		objShareData = context.getSharedPreferences("ShareData", Context.MODE_PRIVATE);
		objEditorShareData = objShareData.edit();
		boolean isSuccess = false;

		if (m_csCommonResult == null) 
		{
			General.log("VigorInternal", "[ShareData] 帶入的 CommonResult 為空", General.LOG_TYPE.ERROR);
		} 
		else 
		{
			if (General.isNullOrEmpty(key) == true) 
			{
				// key 為空
				m_csCommonResult.ErrorCode = "10";
				m_csCommonResult.ErrorMessage = "[VigorInternal - ShareData] 帶入的 key 為空";
			} 
			else // key有東西
			{
				if (null == data) {
					m_csCommonResult.ErrorCode = "10";
					m_csCommonResult.ErrorMessage = "[VigorInternal - ShareData] 帶入的 Data 為空";

				} else {
					// Integer, Float, Boolean and Long keep their type; anything else is stored as
					// toString(), so a Double 1.5 is saved as the string "1.5" and read back as a
					// String.
					if (data instanceof Integer) 
					{
						objEditorShareData.putInt(key, (Integer) data);
					}
					else if (data instanceof Float) 
					{
						objEditorShareData.putFloat(key, (Float) data);
					}
					else if (data instanceof Boolean) 
					{
						objEditorShareData.putBoolean(key, (Boolean) data);
					}
					else if (data instanceof Long) 
					{
						objEditorShareData.putLong(key, (Long) data);
					}
					else 
					{
						objEditorShareData.putString(key, data.toString());
					}
					// commit() writes synchronously before returning, so a getShareData call right
					// after sees the value.
					objEditorShareData.commit(); // 存資料
					isSuccess = true;
				}
			}
		}
		
		return isSuccess;
	}
    /**
     * Shared by the permission methods so that each can branch on the API level.
     */
    public static int getAndroid_SDK_Version() { return Build.VERSION.SDK_INT; }

	/**
	 * 將共用資料取出
	 * 
	 * @param key
	 *            key值
	 * @param m_csCommonResult
	 */
	public boolean getShareData(String key, CommonResult<Object> m_csCommonResult) 
	{
		Context context = General.getContext();
		objShareData = context.getSharedPreferences("ShareData", Context.MODE_PRIVATE);
		// All entries are loaded because the key is matched ignoring case, which the typed getters
		// cannot do directly.
		Map<String, ?> all = objShareData.getAll();
		boolean isSuccess = false;
		if(m_csCommonResult == null)
		{
			General.log("VigorInternal", "[getShareData] 帶入的 CommonResult 為空", General.LOG_TYPE.DEBUG);
		}
		else
		{
			if(all.isEmpty())
			{
				General.log("VigorInternal", "[getShareData] ShareData 裡面資料為空", General.LOG_TYPE.INFO);
				m_csCommonResult.ErrorCode = "10";
				m_csCommonResult.ErrorMessage = "[VigorInternal - getShareData] ShareData 裡面資料為空";
			}
			else 
			{ // shareData有資料
				if (General.isNullOrEmpty(key) == false) 
				{
					General.log("VigorInternal", "ShareData 裡面資料為 " + all.entrySet(), General.LOG_TYPE.INFO);
					General.log("VigorInternal", "要找尋的 key 為 " + key, General.LOG_TYPE.INFO);
					
					for (Map.Entry<String, ?> entry : all.entrySet()) 
					{
						// Every entry is examined without stopping; if two stored keys differ only
						// by case, the one iterated last sets tResult.
						if(entry.getKey().equalsIgnoreCase(key))
						{
							
							if (entry.getValue() instanceof Integer)
							{
								// The stored key's own case is used, and the Map value's type
								// selects the matching getter, so the default is never returned
								// for this entry.
								m_csCommonResult.tResult=objShareData.getInt(entry.getKey(), 0);
								General.log("VigorInternal", "[VigorInternal - getShareData] Integer Value = " + m_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
							} 
							else if (entry.getValue() instanceof Float)
							{
								m_csCommonResult.tResult=objShareData.getFloat(entry.getKey(), 0.0F);
								General.log("VigorInternal", "[VigorInternal - getShareData] Float Value = " + m_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
							}
							else if (entry.getValue() instanceof Boolean)
							{
								m_csCommonResult.tResult=objShareData.getBoolean(entry.getKey(), false);
								General.log("VigorInternal", "[VigorInternal - getShareData] Boolean Value = " + m_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
							}
							else if (entry.getValue() instanceof Long)
							{
								m_csCommonResult.tResult=objShareData.getLong(entry.getKey(), 0L);
								General.log("VigorInternal", "[VigorInternal - getShareData] Long Value = " + m_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
							}
							else 
							{
								m_csCommonResult.tResult=objShareData.getString(entry.getKey(), null);
								General.log("VigorInternal", "[VigorInternal - getShareData] String Value = " + m_csCommonResult.tResult, General.LOG_TYPE.DEBUG);
							}
							 							 
							 isSuccess = true;	
						}
						else
						{
							// Runs for each non-matching entry seen while tResult is still null,
							// so ErrorCode may already hold 26 when a later entry matches and the
							// method returns true; the boolean marks success.
							if(m_csCommonResult.tResult == null)
							{
								General.log("VigorInternal", "[getShareData]找不到相符合的 Key", General.LOG_TYPE.DEBUG);
								m_csCommonResult.ErrorCode = "26";
								m_csCommonResult.ErrorMessage = "[VigorInternal - getShareData] 找不到相符合的 Key";
							}
						}

					}
				} 
				else
				{
					General.log("VigorInternal", "[getShareData] 帶入的 Key 為空", General.LOG_TYPE.ERROR);
					m_csCommonResult.ErrorCode = "10";
					m_csCommonResult.ErrorMessage = "[VigorInternal - getShareData] 帶入的 Key 為空";
				}
			}
		}
	return isSuccess;	
	}

	@TargetApi(23)
	public void requestPermission(String permission, int type)
    {
		General.log("VigorInternal", "requestPermission", General.LOG_TYPE.VERBOSE);
        if (General.isNullOrEmpty(permission))
        {
			General.log("VigorInternal", "[requestPermission] 帶入的權限為空", General.LOG_TYPE.ERROR);
        }
        else
        {
            // Below API 23 no request is sent.
            if (getAndroid_SDK_Version() < 23)
            {
                // 以前API版本只要安裝該權限就直接生效，沒有動態申請
            }
            else
            {
				// type is passed as the request code, which the activity receives again in
				// onRequestPermissionsResult; getMainActivity must not be null.
				General.getMainActivity().requestPermissions(new String[] { permission }, type);
            }
        }
    }

	@TargetApi(23)
	public boolean checkPermissionAuthorize(String str) {
		// An empty name returns false, the same as a denied permission.
		if (General.isNullOrEmpty(str)) {
			General.log("VigorInternal", "[checkPermissionAuthorize] 帶入的權限為空", General.LOG_TYPE.ERROR);
			return false;
		} else {
			// 小於API 23
			if (getAndroid_SDK_Version() < 23) {
				// 以前API版本只要安裝該權限就直接生效，沒有動態申請
				return true;
			} else {
				// 取得目前授予的權限
				String nowPermission = str;
				Context context = General.getContext();
				int result = context.checkSelfPermission(nowPermission);
                // 0表示已授權、-1表示取消授權
                if (result == PackageManager.PERMISSION_GRANTED) {
                    return true;
                }
			}
		}
		return false;
	}

	@TargetApi(23)
	public String[] checkPermissionAuthorize(String[] str)
    {
		// Returns "true"/"false" strings in the same order as the input; a null array throws at
		// str.length and an empty array gives an empty result.
		String[] boolResult = null;
		Context context = General.getContext();
        // 小於API 23
        if (getAndroid_SDK_Version() < 23)
        {			
			boolResult = new String[str.length];
			for (int i= 0; i<str.length;i++)
			{
				// Below API 23 every entry is reported as granted without asking the system.
				boolResult[i] = "true";
			}

			return boolResult;
        }
        else
        {
			boolResult = new String[str.length];
			for (int i= 0; i<str.length;i++)
			{
				if (context.checkSelfPermission(str[i]) == PackageManager.PERMISSION_GRANTED)
				{
					// 0表示已授權
					boolResult[i] = "true";					
                }
                else
                {
					// 未授權
					boolResult[i] = "false";
                }				
			}
			return boolResult;
        }
    }
	
}
