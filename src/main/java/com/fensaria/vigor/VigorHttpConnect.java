/*
 * Adds request signing to an inner HttpsURLConnect. The public Connect validates its inputs and
 * checks the URL against the current environment. It then signs a string made of the method, URL
 * path, a seconds timestamp and the body with the connect secret key, and adds the signature and
 * timestamp as headers. The private Connect then sends the request through the inner connection.
 * The signing algorithm comes from a per-API entry in the global settings, looked up in the
 * constructor, or otherwise from the caller.
 */
package com.fensaria.vigor;

import static com.fensaria.vigor.General.*;

import android.support.annotation.Nullable;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VigorHttpConnect extends HttpsURLConnect
{
	/** 所屬標籤 */
	public static final String TAG = "VigorHttpConnect";

	/**
	 * All sending in this class goes through this inner connection, which holds the timeouts
	 * passed to the constructor; the SSL overrides below forward to it.
	 */
	protected HttpsURLConnect m_csHttpsConnect;
	/**
	 * Holds the last non-empty signature; a failed signing leaves the previous value, and that
	 * value is what gets logged.
	 */
	private String m_strSignature = "";
	/**
	 * Set only by the constructor's API lookup. When it is non-null it overrides the type passed
	 * to Connect; when it is null, the caller's type is used.
	 */
	private ENCRYPTION_TYPE m_eEncryptionType;

	/**
	 * 建構子，帶入Connect TimeOut 與 Read TimeOut
	 * 
	 * @param nConnectTimeOut
	 *            連結伺服器時的 Time out。
	 * @param nReadTimeOut
	 *            連結伺服器成功後，等待資料回應的 Time out。
	 * @param API
	 *            API 名稱，用來確認是否需要自定義的加密方法
	 */
	public VigorHttpConnect(int nConnectTimeOut , int nReadTimeOut , String API)
	{

		super();
		log(TAG, "連線的 Timeout 時間 = " + nConnectTimeOut , LOG_TYPE.WARN);
		checkAPINeedEncryption(API);
		m_csHttpsConnect = new HttpsURLConnect(nConnectTimeOut, nReadTimeOut);
	}

	
	/**
	 * 對 m_csHttpsConnect做連線
	 * @param strUrl			第三方伺服器 url
	 * @param bConnectSync		是否使用同步連線
	 * @param eConnectMethod 	連線方式
	 * @param cMapHeaderList	header欄位
	 * @param jsonObject		傳給伺服器的資料，若eConnectMethod=GET，可傳空JSONObject
	 * @param ecryptionType		加密方法，API 有自定義的加密方法時以自定義的為主
	 * @param csCallbackListener	連線結果的 callback
	 */
	public void Connect ( String strUrl, 
			              boolean bConnectSync, 
			              CONNECT_METHOD eConnectMethod,
                          @Nullable Map<String, String> cMapHeaderList,
                          JSONObject jsonObject, 
                          ENCRYPTION_TYPE ecryptionType,
                          IHttpsUrlRequestCallback csCallbackListener)
	{
		Map<String, String> cHeaderList = new HashMap<String, String>(512);
		CommonResult<Boolean> tVerifyURLResult = new CommonResult<Boolean>();
		CommonResult<String> tFormDataResult = new CommonResult<String>();
		// Whole seconds; the same value goes into the signed string and the X-Vigor-Timestamp
		// header, so the two always match.
		long lSec = VigorDate.getCurrentTime() / 1000;
		
		//帶入的callback為空
		if (csCallbackListener == null)
		{
			// A null callback ends the call with only a log entry, since there is nothing to
			// report to; the input errors below report through the callback.
			log("VigorHttpConnect", "[Connect] 帶入的  callback 為空", LOG_TYPE.WARN);
			return;
		}
		
		//帶入的Url為空
		if (isNullOrEmpty(strUrl))
		{
			log("VigorHttpConnect", "[Connect] 帶入的  Url 為空", LOG_TYPE.WARN);
			csCallbackListener.onComplete(CancelableResult.ERROR, 0, "", "[Connect] 帶入的  Url 為空");
			return;
		}
		
		//帶入的eConnectMethod為空
		if ( eConnectMethod == null)
		{
			log("VigorHttpConnect", "[Connect] 帶入的  ConnectMethod 為空", LOG_TYPE.WARN);
			csCallbackListener.onComplete(CancelableResult.ERROR, 0, "", "[Connect] 帶入的  ConnectMethod 為空");
			return;
		}


		// Fills tVerifyURLResult. In the VERIFY and NORMAL environments a failed check shows an
		// alert and ends with an error callback; in any other environment it only alerts and the
		// request still goes out.
		CheckUrlByEnvironment ( strUrl , tVerifyURLResult);
		
		//若是驗證伺服器連線位址
		if (g_strEnvironment.equalsIgnoreCase("VERIFY") || g_strEnvironment.equalsIgnoreCase("NORMAL"))
		{
			if (!tVerifyURLResult.tResult)
			{
				showAlert("", "連線時發生異常，請稍後再試" + tVerifyURLResult.ErrorMessage +" ErrorCode = " + tVerifyURLResult.ErrorCode );
				csCallbackListener.onComplete(CancelableResult.ERROR, 0, "", "[VigorHttpConnect - Connect] 時，" + tVerifyURLResult.ErrorMessage );
				return;
			}
		}
		else
		{
			if (!tVerifyURLResult.tResult)
			{
				showAlert("", "[VigorHttpConnect - Connect] 時發生網址 Domain 異常問題，額外訊息:" + tVerifyURLResult.ErrorMessage + "錯誤代碼  = " + tVerifyURLResult.ErrorCode);
			}
		}
		
		//用來儲存加密String
		String strInput = "";

		// With no caller map, the new empty map is used. Otherwise the caller's own map is used,
		// so the signing headers added below end up in the map the caller passed.
		if ( cMapHeaderList == null)
		{
			cHeaderList.clear();// 重置
		}
		else
		{
			cHeaderList = cMapHeaderList;
		}
		
		
		/*取得 path */
		StringBuilder strPath = new StringBuilder();
		// A malformed URL only drops the path line, leaving the timestamp line right after the
		// method.
		try {
			URL url = new URL(strUrl);
			strPath.append(url.getPath()+"\n");
		} catch (MalformedURLException e) {
			e.printStackTrace();
			checkLogger( new LoggerMessage( "[" + TAG + " - " + "Connect - POST_FORM" + "]" + "進行 Iterator 發生異常。" , e ) , LOGGER_TYPE.WARN , "11");
		}
		strPath.append(lSec + "\n");
		
		//判斷傳入的連線動作
		switch ( eConnectMethod)
		{
			case POST_JSON:
				strInput = "POST" + "\n" + strPath.toString() + jsonObject.toString();
				break;
				
			case POST_FORM:
				JSONObjectDataToFormData (jsonObject , tFormDataResult);
				strInput = "POST" + "\n" + strPath.toString() + tFormDataResult.tResult;
				break;
				
			case PUT_JSON:
				strInput = "PUT" + "\n" + strPath.toString() + jsonObject.toString();
				break;
				
			case GET:
				strInput = "GET" + "\n" + strPath.toString();
				break;
				
			default:
			
				// An unhandled method leaves strInput empty, and the private Connect sends nothing
				// for it.
				log("VigorHttpConnect", "[VigorHttpConnect - Connect] 無對應的連線方法，帶入為:" + eConnectMethod.toString(), LOG_TYPE.WARN);
				break;
		}
		
		// If signing fails or gives an empty result, no X-Vigor headers are added, and the request
		// goes out with whatever the map already holds.
		CommonResult<String> cEncryptionMassenger = new CommonResult<String>();
		//產生 Authorization (HEADER next)
		boolean bResult = EncryptionTool.getEncryptionCode((m_eEncryptionType != null) ? m_eEncryptionType : ecryptionType, g_strConnectSecretKey, strInput, cEncryptionMassenger);
		if ( bResult)
		{
			if ( !isNullOrEmpty (cEncryptionMassenger.tResult) )
			{
				m_strSignature = cEncryptionMassenger.tResult;
				// 攜帶 Authentication
				cHeaderList.put("X-Vigor-Authentication", g_strGameProductID + " " + m_strSignature);

				// 攜帶時間戳記
				cHeaderList.put("X-Vigor-Timestamp", Long.toString(lSec));

				//攜帶deviceID
				if (!isNullOrEmpty(g_strDeviceID))
				{
					cHeaderList.put("X-Vigor-Device-Identifier", g_strDeviceID);
				}
				else
				{
					log("VigorHttpConnect", "[Connect] header 無法攜帶 DeviceID ，因為 DeviceID 為空", LOG_TYPE.WARN);
				}

				// 攜帶SDK版本號
				if (!isNullOrEmpty("1.0.11"))
				{
					cHeaderList.put("X-Vigor-SDK-Version", "1.0.11");
				}
				else
				{
					log("VigorHttpConnect", "[Connect] header 無法攜帶 SDK 版本號 ，因為 SDK 版本號為空", LOG_TYPE.WARN);
				}
			}
		}
		
		
		log("VigorHttpConnect", "[Connect] 加密的資料 = " + strInput, LOG_TYPE.INFO);
		log("VigorHttpConnect", "[Connect] 加密結果 = " + m_strSignature, LOG_TYPE.INFO);
		log("VigorHttpConnect", "[Connect] header = " + cHeaderList, LOG_TYPE.INFO);

		//連線的動作
		Connect ( strUrl , 
		          bConnectSync, 
		          eConnectMethod,
                  cHeaderList,
                  jsonObject, 
                  csCallbackListener);
		
	}
	/**
	 * 對 m_csHttpsConnect做連線
	 * @param strUrl			第三方伺服器 url
	 * @param bConnectSync		是否使用同步連線
	 * @param eConnectMethod 	連線方式
	 * @param cHeaderList		header欄位
	 * @param jsonObject		傳給伺服器的資料，若eConnectMethod=GET，可傳空JSONObject
	 * @param csCallbackListener	連線結果的 callback
	 */
	private void Connect ( String strUrl, 
		              boolean bConnectSync, 
		              CONNECT_METHOD eConnectMethod,
                      @Nullable Map<String, String> cHeaderList,
                      JSONObject jsonObject, 
                      IHttpsUrlRequestCallback csCallbackListener)
	{
		// Unlike the public Connect, these checks only log and never invoke the callback. The sync
		// flag is then set on the inner connection and stays in effect for later requests until it
		// is changed.
		CommonResult<String> tFormDataResult = new CommonResult<String>();
		//帶入的callback為空
		if (csCallbackListener == null)
		{
			log("VigorHttpConnect", "[Connect] 帶入的 Callback 為空", LOG_TYPE.ERROR);
			return;
		}
		
		//帶入的Url為空
		if (isNullOrEmpty(strUrl))
		{
			log("VigorHttpConnect", "[Connect] 帶入的 Url 為空", LOG_TYPE.ERROR);
			return;
		}
		
		//帶入的eConnectMethod為空
		if ( eConnectMethod == null)
		{
			log("VigorHttpConnect", "[Connect] 帶入的 CONNECT_METHOD 為空", LOG_TYPE.ERROR);
			return;
		}

		//是否需要同步連線
		m_csHttpsConnect.setConnectSynchronize(bConnectSync);
		
		//判斷傳入的連線動作
		switch ( eConnectMethod)
		{
			case POST_JSON:
				m_csHttpsConnect.PostJSON(strUrl, cHeaderList, jsonObject, csCallbackListener);
				break;
			case POST_FORM:
				JSONObjectDataToFormData (jsonObject , tFormDataResult);
				m_csHttpsConnect.PostForm(strUrl, cHeaderList, tFormDataResult.tResult, csCallbackListener);
				break;
			case PUT_JSON:
				m_csHttpsConnect.PutJSON(strUrl, cHeaderList, jsonObject, csCallbackListener);
				break;
			case GET:
				m_csHttpsConnect.Get(strUrl, cHeaderList, csCallbackListener);
				break;
			default:
				log("VigorHttpConnect", "[VigorHttpConnect - Connect] 無對應的連線方法，帶入為:" + eConnectMethod.toString(), LOG_TYPE.WARN);
				break;
		}

	}
	


	//回傳該 API 是否需要自定義的加密方法
	private boolean checkAPINeedEncryption(String API)
	{
		// Looks up the API name as a key in the ENCRYPTION_LIST object of the global settings. If
		// the settings or the key are missing, m_eEncryptionType stays null.
		if (g_costrDefaultVigorSetting != null) {
			JSONObject costrENCRYPTION_LIST = g_costrDefaultVigorSetting.optJSONObject("ENCRYPTION_LIST");
			log(TAG, "[checkAPINeedEncryption] 自定義的加密方法 API :" + costrENCRYPTION_LIST ,LOG_TYPE.INFO);
			
			if(costrENCRYPTION_LIST != null && costrENCRYPTION_LIST.has(API))
			{
				log(TAG, "[checkAPINeedEncryption] " + API + "需要加密" ,LOG_TYPE.INFO);
				setEncryptionType(costrENCRYPTION_LIST.optString(API));
				return true;
			}
		}
		else
		{
			log(TAG, "[checkAPINeedEncryption] 無法讀取到資料表，無法確認 " + API + " 是否需要進行加密" ,LOG_TYPE.WARN);
		}

		return false;
	}
	
	private void setEncryptionType(String strEncryptionType)
	{
		// The match is exact and case-sensitive, so any other listed value, such as sha256, gives
		// NO_ENCRYPT for this API.
		if(strEncryptionType.equals("SHA256"))
		{
			m_eEncryptionType = ENCRYPTION_TYPE.SHA256;
		}
		else if(strEncryptionType.equals("HMACSHA256"))
		{
			m_eEncryptionType = ENCRYPTION_TYPE.HMACSHA256;
		}
		else
		{
			m_eEncryptionType = ENCRYPTION_TYPE.NO_ENCRYPT;
		}
	}

	//*
	//交由 m_csHttpsConnect 設定
	@Override
	public void setSSLSocketFactory( String strPublicKeyName )
	{

		m_csHttpsConnect.setSSLSocketFactory( strPublicKeyName );

	}

	//*
	//交由 m_csHttpsConnect 設定
	@Override
	public void TLS_SSLSocketFactory()
	{
		m_csHttpsConnect.TLS_SSLSocketFactory();

	}

}
