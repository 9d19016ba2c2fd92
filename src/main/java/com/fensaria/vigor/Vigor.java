/*
 * Vigor is a static front door for the game: each public method checks its arguments and then
 * hands the work to the VigorInternal singleton or to General's static helpers. It reports
 * problems through callbacks or General.ErrorCallback instead of throwing. initialize stores its
 * arguments in General's static fields and loads and checks VigorSetting.json and GameSetting.json
 * from assets. It then sets the network timeouts and fetches the backend settings for the SDK's
 * own product and for the game, making the environment match the backend's. Later calls such as
 * openPayment, getItemList and setMainActivity read the globals initialize set, so initialize has
 * to run first. The listener setters only store or forward listeners that other code calls later.
 */
package com.fensaria.vigor;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;
import com.fensaria.vigor.facebookhelper.FacebookHelper;
import com.fensaria.vigor.linehelper.LineHelper;
import com.fensaria.vigor.login.LoginManager;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorwebview.WebViewElement;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Vigor服務統合接口，透過MAIN呼叫以啟動Vigor。
 */
public class Vigor
{
	/**
	 * 初始化回傳callback
	 */
	private static IInitializeCallback	csInitializeCallback;

	/**
	 * 儲值時付款完成的事件接收介面
	 * 
	 * @see #setPaymentListener
	 */
	protected static Payment.OnPaymentListener	csOnPaymentListener;

	/**
	 * WebView關閉按鈕接收介面
	 * 
	 * @see #setOnWebViewCloseListener
	 */
	protected static WebViewElement.IWebViewButtonListener	csWebViewButtonListener;

	/** TAG用來識別訊息用 */
	public static final String				TAG		= "Vigor";

	/**
	 * 啟動Vigor儲值<br>
	 * 僅適用於遊戲端 VENDER 格式為 Vigor 及 Gametower 時。
	 * 
	 * @param f_ePurchaseVender 廠商型式(限Vigor/gametower)
	 * @param f_objPurchaseData 儲值資訊(Vigor/gametower)
	 * <ul>
	 * <li>Vigor
	 * <ul>
	 * <li>KEY : PurchaseOptionID<br>
	 * VALUE : 商品ID</li>
	 * <li>KEY : ProductUserID<br>
	 * VALUE : 遊戲內前台使用者ID</li>
	 * <li>KEY : ProductServerID<br>
	 * VALUE : 遊戲內中心主機ID</li>
	 * <li>KEY : GroupID(optional)<br>
	 * Value : 伺服器群組ID，注意：該值為可選項</li>
	 * </ul>
	 * </li>
	 * <li>Gametower
	 * <ul>
	 * <li>KEY : LoginCode <br>
	 * VALUE : 登入成功時從Gametower取得使用者的登入代碼</li>
	 * <li>KEY : GameServerGroupNo <br>
	 * VALUE : Gametower的收款單位ID</li>
	 * <li>KEY : TransOptionNo <br>
	 * VALUE : 遊戲內商品Gametower的交易方式編號。</li>
	 * <li>KEY : PrizeIDs <br>
	 * VALUE : 禮包商品ID</li>
	 * <li>KEY : CurrencyID <br>
	 * VALUE : 虛寶代碼</li>
	 * <li>KEY : Amount <br>
	 * VALUE : 金額</li>
	 * <li>KEY : Point <br>
	 * VALUE : 儲值點數</li>
	 * <li>KEY : GroupID(optional)</li>
	 * </ul>
	 * </li>
	 * </ul>
	 * 
	 * @return boolean 是否開啟成功
	 */
	public static boolean openPayment(General.VENDER f_ePurchaseVender, Map<String, String> f_objPurchaseData)
	{
		// The result is true only when VigorInternal reports that the payment screen opened. Every
		// validation failure leaves it false and reports through General.ErrorCallback under
		// PAYMENT with code "10". A null vendor throws NullPointerException at the enum switch,
		// before any check runs.
		boolean bReturnValue = false;
		// listCheck starts as the list of required keys. It is then replaced by
		// General.isNullOrEmpty's result, which the code treats as the keys that failed, so an
		// empty list means every required value was present.
		ArrayList<String> listCheck = new ArrayList<>();
		// VigorInternal fills csResult only through the calls below. Its ErrorCode and
		// ErrorMessage are passed straight on to the error callback.
		CommonResult csResult = new CommonResult();
		switch (f_ePurchaseVender)
		{
		case VIGOR:
			listCheck.add("PurchaseOptionID");
			listCheck.add("ProductUserID");
			listCheck.add("ProductServerID");
			// For example, if ProductServerID is missing, listCheck comes back as
			// [ProductServerID] and the error message reads "... 帶入的 ProductServerID 為空或 null".
			listCheck = General.isNullOrEmpty(listCheck, f_objPurchaseData);
			// 判斷是否為空
			if (listCheck.isEmpty())
			{
				String strPurchaseOptionID = f_objPurchaseData.get("PurchaseOptionID");
				// The user ID goes into the global General.g_strGameUserID, so it stays after this
				// call even if the payment then fails. GroupID is optional and may reach
				// VigorInternal as null.
				General.g_strGameUserID = f_objPurchaseData.get("ProductUserID");
				String strProductServerID = f_objPurchaseData.get("ProductServerID");
				String strGroupID = f_objPurchaseData.get("GroupID");
				bReturnValue = VigorInternal.getInstance().openPayment(strPurchaseOptionID, General.g_strGameUserID, strProductServerID, strGroupID, csResult);
				if (!bReturnValue)
				{
					// 如果發生異常則回報錯誤
					General.log(TAG, "[Vigor - openPayment(Vigor)] 發生異常。額外訊息:" + csResult.ErrorMessage, General.LOG_TYPE.ERROR);
					General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, csResult.ErrorCode, "[Vigor - openPayment] 發生異常。額外訊息:" + csResult.ErrorMessage);
				}
			}
			else
			{
				// 若有回傳錯誤代碼為10
				StringBuilder csErrorMessageBuilder = new StringBuilder("[Vigor - openPayment(Vigor)] 帶入的 ");
				// Each failing key is appended followed by one space, so every missing field is
				// listed in a single message.
				for (int i = 0; i < listCheck.size(); i++)
				{
					csErrorMessageBuilder.append(listCheck.get(i) + " ");
				}
				csErrorMessageBuilder.append("為空或 null");
				General.log(TAG, "[Vigor - openPayment(Vigor)] 發生異常。額外訊息:" + csResult.ErrorMessage, General.LOG_TYPE.ERROR);
				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", csErrorMessageBuilder.toString());
			}
			break;
		case GAMETOWER:
			listCheck.add("LoginCode");
			listCheck.add("GameServerGroupNo");
			listCheck.add("TransOptionNo");
			listCheck.add("PrizeIDs");
			listCheck.add("CurrencyID");
			listCheck.add("Amount");
			listCheck.add("Point");
			// The GAMETOWER branch needs seven keys to be present before any number parsing
			// happens. GroupID is optional here as well.
			listCheck = General.isNullOrEmpty(listCheck, f_objPurchaseData);
			if (listCheck.isEmpty())
			{
				// 判斷是否為空
				StringBuilder csErrorMessageBuilder = new StringBuilder("[Vigor - openPayment(gametower)] 帶入的 ");
				// These four values are written to General globals before the numeric checks, so
				// they are replaced even when the call is later rejected for a format error.
				General.g_strLoginCode = f_objPurchaseData.get("LoginCode");
				General.g_strGroupID = f_objPurchaseData.get("GroupID");
				General.g_strPrizeIDs = f_objPurchaseData.get("PrizeIDs");
				General.g_strCurrencyID = f_objPurchaseData.get("CurrencyID");
				// The list is cleared and reused so that isDouble checks only the Amount key.
				listCheck.clear();

				// 將帶入的 Amount 判斷是否為數字
				listCheck.add("Amount");
				// Amount has to parse as a double. When it doesn't, Point, GameServerGroupNo and
				// TransOptionNo are also run through isInt, so one message lists every format
				// error. For example, Amount "abc", Point "5" and TransOptionNo "x" give "...
				// Amount TransOptionNo 格式錯誤".
				if (!General.isDouble(listCheck, f_objPurchaseData).isEmpty())
				{
					// 若不為數字代表有字串的存在，回傳例外，並且報錯退出
					csErrorMessageBuilder.append("Amount ");
					listCheck.clear();
					listCheck.add("Point");
					listCheck.add("GameServerGroupNo");
					listCheck.add("TransOptionNo");
					listCheck = General.isInt(listCheck, f_objPurchaseData);
					for (int i = 0; i < listCheck.size(); i++)
					{
						csErrorMessageBuilder.append(listCheck.get(i) + " ");
					}
					csErrorMessageBuilder.append("格式錯誤");
					General.log(TAG, csErrorMessageBuilder.toString(), General.LOG_TYPE.ERROR);
					General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", csErrorMessageBuilder.toString());
				}
				else
				{
					// 若都為數字代表啟動儲值
					General.g_dAmount = Double.valueOf(f_objPurchaseData.get("Amount"));
					listCheck.add("Point");
					listCheck.add("GameServerGroupNo");
					listCheck.add("TransOptionNo");
					// 將帶入的金額，點數，遊戲單位ID，和遊戲交易編號判斷是否為數字
					listCheck = General.isInt(listCheck, f_objPurchaseData);
					if (listCheck.isEmpty())
					{
						// Integer.valueOf is reached only after isInt returned no failures for
						// these keys. The parsed numbers go into globals, and openPayment_GTW is
						// then called with those same globals.
						General.g_nPoint = Integer.valueOf(f_objPurchaseData.get("Point"));
						General.g_nServerGroupNo = Integer.valueOf(f_objPurchaseData.get("GameServerGroupNo"));
						General.g_nTransOptionNo = Integer.valueOf(f_objPurchaseData.get("TransOptionNo"));
						bReturnValue =
								VigorInternal.getInstance().openPayment_GTW(General.g_strLoginCode, General.g_nServerGroupNo, General.g_nTransOptionNo,
										General.g_strGroupID, General.g_strPrizeIDs, General.g_strCurrencyID, General.g_dAmount, General.g_nPoint, csResult);
						if (!bReturnValue)
						{
							General.log(TAG, "[Vigor.openPayment(gametower)] 發生異常。額外訊息:" + csResult.ErrorMessage, General.LOG_TYPE.ERROR);
							// 如果發生異常則回報錯誤
							General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, csResult.ErrorCode,
									"[Vigor - openPayment(gametower)]發生異常。額外訊息:" + csResult.ErrorMessage);
						}
					}
					else
					{
						for (int i = 0; i < listCheck.size(); i++)
						{
							csErrorMessageBuilder.append(listCheck.get(i) + " ");
						}
						csErrorMessageBuilder.append("格式錯誤");
						General.log(TAG, csErrorMessageBuilder.toString(), General.LOG_TYPE.ERROR);
						General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", csErrorMessageBuilder.toString());
					}
				}
			}
			else
			{
				StringBuilder csStringBuilder = new StringBuilder("[Vigor.openPayment(gametower)] 帶入的 ");
				for (int i = 0; i < listCheck.size(); i++)
				{
					csStringBuilder.append(listCheck.get(i) + " ");
				}
				csStringBuilder.append("為空或 null");
				General.log(TAG, csStringBuilder.toString(), General.LOG_TYPE.ERROR);
				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", csStringBuilder.toString());
			}
			break;
		// Any vendor other than VIGOR or GAMETOWER is rejected here without touching the map.
		default:
			General.log(TAG, "無對應的廠商資料。帶入廠商為:" + f_ePurchaseVender.toString(), General.LOG_TYPE.ERROR);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[Vigor - openPayment]無對應的廠商資料。帶入廠商為:" + f_ePurchaseVender.toString());
			break;
		}
		return bReturnValue;
	}

	/**
	 * 初始化Vigor
	 * <p>
	 * <b>注意</b> : 請於遊戲主要Activity的OnCreate()內呼叫。<br>
	 * 反註冊時，請將本功能內的所有事件重新指定為null值。
	 * 
	 * @param f_csMainActivity 遊戲主要Activity
	 * @param f_strGameProductID 遊戲的產品ID
	 * @param f_strAPPVersion 遊戲版本
	 * @param f_strEnvironment 遊戲環境
	 * @param f_ePurchasePlatForm 儲值的廠商
	 * @param f_strBase64PublicKey Google GMS的Base64PublicKey
	 * @param f_strCountryCode 國碼
	 * @param f_strConnectSecretKey 連線的加密金鑰(注意!與遊戲端使用的金鑰不可為同一個!)
	 * @param f_objInitializeCallback 初始化結果回傳的interface
	 */
	public static void initialize(Activity f_csMainActivity, String f_strGameProductID, String f_strAPPVersion, String f_strEnvironment,
			General.VENDER f_ePurchasePlatForm, String f_strBase64PublicKey, String f_strCountryCode, String f_strConnectSecretKey,
			IInitializeCallback f_objInitializeCallback)
	{
		// With no callback there is nowhere to send the result, so this case is only logged. The
		// checks run in a fixed order and the first failure returns: Activity and product ID
		// report "101001", and app version, environment, public key, secret key and vendor report
		// "10". f_strCountryCode is stored without any check.
		if (f_objInitializeCallback == null)
		{
			// 判斷傳進來的初始化callback是否為空
			General.log(TAG, "初始化失敗，呼叫 initialize 帶入的 callback 參數為空", General.LOG_TYPE.ERROR);
			return;
		}
		if (f_csMainActivity == null)
		{
			// 判斷傳進來的Activity是否為空
			General.log(TAG, "初始化失敗，呼叫 initialize 帶入的 Activity 參數為空", General.LOG_TYPE.ERROR);
			f_objInitializeCallback.onError("101001", "初始化失敗，呼叫 initialize 帶入的 Activity 參數為空");
			return;
		}
		if (General.isNullOrEmpty(f_strGameProductID))
		{
			// 判斷傳進來的遊戲產品ID是否為空
			General.log(TAG, "初始化失敗，呼叫 initialize 帶入的 gameProductID 參數為空", General.LOG_TYPE.ERROR);
			f_objInitializeCallback.onError("101001", "初始化失敗，呼叫 initialize 帶入的 gameProductID 參數為空");
			return;
		}
		if (General.isNullOrEmpty(f_strAPPVersion))
		{
			// 判斷傳進來的遊戲版本是否為空
			General.log(TAG, "初始化失敗，呼叫 initialize 帶入的 appVersion 參數為空", General.LOG_TYPE.ERROR);
			f_objInitializeCallback.onError("10", "初始化失敗，呼叫 initialize 帶入的 appVersion 參數為空");
			return;
		}
		if (General.isNullOrEmpty(f_strEnvironment))
		{
			// 判斷傳進來的遊戲環境變數是否為空
			General.log(TAG, "初始化失敗，呼叫 initialize 帶入的 environment 參數為空", General.LOG_TYPE.ERROR);
			f_objInitializeCallback.onError("10", "初始化失敗，呼叫 initialize 帶入的 environment 參數為空");
			return;
		}
		if (General.isNullOrEmpty(f_strBase64PublicKey))
		{
			// 判斷傳進來的GMS Base64PublicKey是否為空
			General.log(TAG, "初始化失敗，呼叫 initialize 帶入的 Base64PublicKey 參數為空", General.LOG_TYPE.ERROR);
			f_objInitializeCallback.onError("10", "初始化失敗，呼叫 initialize 帶入的 Base64PublicKey 參數為空");
			return;
		}
		if (General.isNullOrEmpty(f_strConnectSecretKey))
		{
			// 判斷傳進來的連線加密金鑰是否為空
			General.log(TAG, "初始化失敗，呼叫 initialize 帶入的 ConnectSecretKey 參數為空", General.LOG_TYPE.ERROR);
			f_objInitializeCallback.onError("10", "初始化失敗，呼叫 initialize 帶入的 ConnectSecretKey 參數為空");
			return;
		}
		if (f_ePurchasePlatForm == null)
		{
			// 判斷傳進來的廠商代號是否為空
			General.log(TAG, "初始化失敗，呼叫 initialize 帶入的 Vender 參數為空", General.LOG_TYPE.ERROR);
			f_objInitializeCallback.onError("10", "初始化失敗，呼叫 initialize 帶入的 Vender 參數為空");
			return;
		}

		// Globals are assigned only after every argument passed, so a rejected call leaves the
		// previous values in place. The application context, rather than the Activity, is what the
		// asset loader below receives.
		General.g_csMainActivity = f_csMainActivity;
		General.g_objContext = General.g_csMainActivity.getApplicationContext();
		General.g_strAPPVersion = f_strAPPVersion;
		General.g_ePurchasePlatForm = f_ePurchasePlatForm;
		General.g_strBase64PublicKey = f_strBase64PublicKey;
		General.g_strGameProductID = f_strGameProductID;
		General.g_strCountryCode = f_strCountryCode;
		General.g_strEnvironment = f_strEnvironment;
		csInitializeCallback = f_objInitializeCallback;
		VigorInternal.getInstance().m_bInitialized = false;
		General.g_strConnectSecretKey = f_strConnectSecretKey;
		// csResultSetting receives the VigorSetting.json bytes and csResultStringSet receives the
		// IP lookup. csResult is shared by every backend settings request, so its error fields
		// describe the most recent failing request.
		CommonResult csResultSetting = new CommonResult();
		CommonResult csResultStringSet = new CommonResult();
		CommonResult csResult = new CommonResult();

		// This map is built once and passed unchanged to every initializeBackgroundSetting call in
		// this method.
		Map<String, Boolean> objMapErrorForSetting = new HashMap<>();
		objMapErrorForSetting.put("NoNetworkandMatainToGetSetting", true);
		objMapErrorForSetting.put("ConnectServiceErrorToGetSetting", true);

		// On success the loader places the raw file bytes in tResult. These are decoded as UTF-8
		// and parsed into General.g_costrDefaultVigorSetting. Failure goes to the branch at the
		// end of the method, which handles ErrorCode "18" on its own.
		if (General.loadAssetsDesignationFile(General.g_objContext, "VigorSetting.json", csResultSetting))
		{
			try
			{
				General.g_costrDefaultVigorSetting = General.stringToJson(new String((byte[]) csResultSetting.tResult, "UTF8"));
				General.log(TAG, "g_costrDefaultVigorSetting = " + General.g_costrDefaultVigorSetting.toString(), General.LOG_TYPE.INFO);
			}
			catch (UnsupportedEncodingException e)
			{
				General.log(TAG, "[initialize]在要取得VigorSetting.json 的資料時發生 Encode 格式不支援的異常。", General.LOG_TYPE.ERROR);
				General.checkLogger(
						new LoggerMessage("[Vigor - initialize]在要取得VigorSetting.json 的資料時發生 Encode 格式不支援的異常。", e),
						General.LOGGER_TYPE.ERROR, "10");
				// An encoding failure is reported with code "17", separate from the "10" used for
				// content problems.
				initializeCallback(General.CancelableResult.ERROR, "17", "[Vigor.initialize]在要取得VigorSetting.json 的資料時發生 Encode 格式不支援的異常。額外訊息:" + e.toString());
				return;
			}

			// CHECK_VIGOR_SETTING holds a comma-separated list of keys that must exist. Newlines
			// and all whitespace are removed before splitting, so "A,\n B , C" becomes [A, B, C].
			// The names of missing keys come back in csResultStringSet2.tResult for the message.
			CommonResult csResultStringSet2 = new CommonResult();
			// CHECK_VIGOR_SETTING 列出 VigorSetting.json 必須存在的參數
			if (General.isNullOrEmpty(General.g_costrDefaultVigorSetting.optString("CHECK_VIGOR_SETTING")))
			{
				General.log(TAG, "[Vigor.initialize]在取得了VigorSetting.json 的資料並讀取 CHECK_VIGOR_SETTING 參數時為空。\n額外訊息:無",
						General.LOG_TYPE.ERROR);
				General.checkLogger(
						new LoggerMessage("[Vigor - initialize]在取得了VigorSetting.json 的資料並讀取 CHECK_VIGOR_SETTING 參數時為空。"
								+ "\n額外訊息:無", null),
						General.LOGGER_TYPE.ERROR, "10");
				initializeCallback(General.CancelableResult.ERROR, "10", "[Vigor - initialize]在取得了VigorSetting.json 的資料並讀取 CHECK_VIGOR_SETTING 參數時為空。\n額外訊息:無");
				return;
			}

			// 檢查 CHECK_VIGOR_SETTING 列出的參數是否都存在
			if (!General.checkElementIsExist(General.g_costrDefaultVigorSetting,
					General.g_costrDefaultVigorSetting.optString("CHECK_VIGOR_SETTING").replace("\n", "").replaceAll("\\s+", "").split(","),
					csResultStringSet2))
			{
				General.log(TAG, "[Vigor.initialize]在取得了VigorSetting.json 的資料進行資料完整比對時少了" + (String) csResultStringSet2.tResult
						+ "參數。\n額外訊息:無", General.LOG_TYPE.ERROR);
				General.checkLogger(new LoggerMessage("[Vigor - initialize]在取得了VigorSetting.json 的資料進行資料完整比對時少了"
						+ (String) csResultStringSet2.tResult + "參數。\n額外訊息:無", null),
						General.LOGGER_TYPE.ERROR, "10");
				initializeCallback(General.CancelableResult.ERROR, "10", "[Vigor - initialize]在取得了VigorSetting.json 的資料進行資料完整比對時少了"
						+ (String) csResultStringSet2.tResult + "參數。\n額外訊息:無");
				return;
			}

			CommonResult csResultStringSet3 = new CommonResult();
			// 若設定物件有空值，則報錯
			if (!General.isNullOrEmpty(General.g_costrDefaultVigorSetting, csResultStringSet3))
			{
				General.log(TAG, "[Vigor.initialize]在取得了VigorSetting.json 的資料進行資料完整比對時" + (String) csResultStringSet3.tResult
						+ "的參數為空。\n額外訊息:無", General.LOG_TYPE.ERROR);
				General.checkLogger(
						new LoggerMessage("[Vigor - initialize]在取得了VigorSetting.json 的資料進行資料完整比對時" + (String) csResultStringSet3.tResult
								+ "的參數為空。\n額外訊息:無", null),
						General.LOGGER_TYPE.ERROR, "10");
				initializeCallback(General.CancelableResult.ERROR, "10", "在取得了VigorSetting.json 的資料進行資料完整比對時" + (String) csResultStringSet3.tResult
						+ "的參數為空。\n額外訊息:無");
				return;
			}

			CommonResult csResultSetting2 = new CommonResult();
			// 讀取遊戲設定檔
			if (General.loadAssetsDesignationFile(General.g_objContext, "GameSetting.json", csResultSetting2))
			{
				try
				{
					General.g_costrDefaultGameSetting = General.stringToJson(new String((byte[]) csResultSetting2.tResult,
							"UTF8"));
					General.log(TAG, "g_costrDefaultGameSetting = " + General.g_costrDefaultGameSetting.toString(), General.LOG_TYPE.INFO);

					CommonResult csResultStringSet4 = new CommonResult();
					if (General.isNullOrEmpty(General.g_costrDefaultGameSetting.optString("CHECK_GAME_SETTING")))
					{
						General.log(TAG, "[Vigor.initialize]在取得了GameSetting.json 的資料並讀取 CHECK_VIGOR_SETTING 參數時為空。\n額外訊息:無",
								General.LOG_TYPE.ERROR);
						General.checkLogger(
								new LoggerMessage("[Vigor - initialize]在取得了GameSetting.json 的資料並讀取 CHECK_VIGOR_SETTING 參數時為空。"
										+ "\n額外訊息:無", null),
								General.LOGGER_TYPE.ERROR, "10");
						initializeCallback(General.CancelableResult.ERROR, "10", "在取得了GameSetting.json 的資料並讀取 CHECK_VIGOR_SETTING 參數時為空。\n額外訊息:無");
						return;
					}
					// 檢查 CHECK_GAME_SETTING 列出的參數是否都存在
					if (!General.checkElementIsExist(General.g_costrDefaultGameSetting, General.g_costrDefaultGameSetting
							.optString("CHECK_GAME_SETTING").replace("\n", "").replaceAll("\\s+", "").split(","), csResultStringSet4))
					{
						General.log(TAG, "[Vigor.initialize]在取得了GameSetting.json 的資料進行資料完整比對時少了" + (String) csResultStringSet4.tResult
								+ "參數。\n額外訊息:無", General.LOG_TYPE.ERROR);
						General.checkLogger(new LoggerMessage("[Vigor - initialize]在取得了GameSetting.json 的資料進行資料完整比對時少了"
								+ (String) csResultStringSet4.tResult + "參數。\n額外訊息:無", null),
								General.LOGGER_TYPE.ERROR, "10");
						initializeCallback(General.CancelableResult.ERROR, "10", "在取得了GameSetting.json 的資料進行資料完整比對時少了"
								+ (String) csResultStringSet4.tResult + "參數。\n額外訊息:無");
						return;
					}

					CommonResult csResultStringSet5 = new CommonResult();
					// 若設定物件有空值，則報錯
					if (!General.isNullOrEmpty(General.g_costrDefaultGameSetting, csResultStringSet5))
					{
						General.log(TAG, "[Vigor.initialize]在取得了GameSetting.json 的資料進行資料完整比對時" + (String) csResultStringSet5.tResult
								+ "的參數為空。\n額外訊息:無", General.LOG_TYPE.ERROR);
						General.checkLogger(
								new LoggerMessage("[Vigor - initialize]在取得了GameSetting.json 的資料進行資料完整比對時" + (String) csResultStringSet5.tResult
										+ "的參數為空。\n額外訊息:無", null),
								General.LOGGER_TYPE.ERROR, "10");
						initializeCallback(General.CancelableResult.ERROR, "10", "在取得了GameSetting.json 的資料進行資料完整比對時" + (String) csResultStringSet5.tResult
								+ "的參數為空。\n額外訊息:無");
						return;
					}
					else
					{
						// 去除空白與換行後重新設定
						String strCheckTargetBackground =
								General.g_costrDefaultGameSetting.optString("CHECK_GAME_SETTING").replace("\n", "").replaceAll("\\s+", "");
						General.g_costrDefaultGameSetting.remove("CHECK_GAME_SETTING");
						General.g_costrDefaultGameSetting = General.valuePutJson(General.g_costrDefaultGameSetting, "CHECK_GAME_SETTING",
								strCheckTargetBackground);
					}
				}
				catch (UnsupportedEncodingException e)
				{
					General.log(TAG, "[Vigor.initialize]在要取得GameSetting.json 的資料時發生 Encode 格式不支援的異常。", General.LOG_TYPE.ERROR);
					General.checkLogger(new LoggerMessage("[Vigor - initialize]在要取得GameSetting.json 的資料時發生 Encode 格式不支援的異常。", e),
							General.LOGGER_TYPE.ERROR, "17");
					initializeCallback(General.CancelableResult.ERROR, "17", "在要取得GameSetting.json 的資料時發生格式不支援的異常。\n額外訊息:" + e.toString());
				}
			}
			else
			{
				// ErrorCode "18" from the loader is reported as the file missing from assets. Any
				// other failure is logged with the loader's message. Both cases then return at the
				// end of this branch.
				if (csResultSetting2.ErrorCode.equalsIgnoreCase("18"))
				{
					// GameSetting.json 不存在於 assets 資料夾
					General.log(TAG, "[Vigor.initialize]請確認 GameSetting.json是否存在於 assets 資料夾。\n額外訊息:無", General.LOG_TYPE.ERROR);
					General.checkLogger(
							new LoggerMessage("[Vigor - initialize]請確認 GameSetting.json是否存在於 assets 資料夾。"
									+ "\n額外訊息:無", null),
							General.LOGGER_TYPE.ERROR, "18");
					initializeCallback(General.CancelableResult.ERROR, "18", "[Vigor.initialize]請確認 GameSetting.json是否存在於 assets 資料夾。" + "\n額外訊息:無");
				}
				else
				{
					General.log(TAG, "[Vigor.initialize]讀取 GameSetting.json 發生異常。\n額外訊息:"
							+ csResultSetting2.ErrorMessage, General.LOG_TYPE.ERROR);
					General.checkLogger(
							new LoggerMessage("[Vigor - initialize]讀取 GameSetting.json 發生異常。\n額外訊息:"
									+ csResultSetting2.ErrorMessage, null),
							General.LOGGER_TYPE.ERROR, "21");
					initializeCallback(General.CancelableResult.ERROR, "18", "[Vigor.initialize]請確認 GameSetting.json是否存在於 assets 資料夾。" + "\n額外訊息:無");
				}
				return;
			}

			// Timeouts are chosen from both parsed setting files, so this call can only run once
			// both have passed validation. It runs before the first backend request below.
			setConnectTimeAndReadTime();

			// 從後端取得設定檔
			if (!VigorInternal.getInstance()
					.initializeBackgroundSetting(General.g_strProductID, "1.0.11", csResult, objMapErrorForSetting))
			{
				General.log(TAG, "[Vigor.initialize]初始化 " + General.g_strProductID + " 後台設定失敗。\n額外訊息:" + csResult.ErrorMessage,
						General.LOG_TYPE.ERROR);
				General.checkLogger(new LoggerMessage("[Vigor - initialize]初始化 "
						+ General.g_strProductID + " 後台設定失敗。\n額外訊息:" + csResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR,
						csResult.ErrorCode);
				initializeCallback(General.CancelableResult.ERROR, csResult.ErrorCode, "[Vigor.initialize]初始化 " + General.g_strProductID
						+ " 後台設定失敗。\n額外訊息:" + csResult.ErrorMessage);
				return;
			}
			else
			{
				General.g_bConfigComplete = true;
			}

			// The client IP is looked up only when NetworkMonitor reports a network. A failed
			// lookup is passed to checkLogger and does not stop initialization.
			if (NetworkMonitor.hasNetwork())
			{
				// 取得client真實IP位址
				VigorInternal.getInstance().getIPAddress(csResultStringSet);
				if (General.isNullOrEmpty((String) csResultStringSet.tResult))
				{
					General.checkLogger(new LoggerMessage(csResultStringSet.ErrorMessage, null), General.LOGGER_TYPE.ERROR, csResultStringSet.ErrorCode);
				}
			}
			else
			{
				General.log(TAG, "無法取得真實 IP 因為沒有網路", General.LOG_TYPE.WARN);
			}

			// 從後端取得設定檔
			if (!VigorInternal.getInstance().initializeBackgroundSetting(f_strGameProductID, f_strAPPVersion, csResult, objMapErrorForSetting))
			{
				General.log(TAG, "[Vigor.initialize]初始化 " + f_strGameProductID + " 後台設定失敗。\n額外訊息:" + csResult.ErrorMessage, General.LOG_TYPE.ERROR);
				General.checkLogger(new LoggerMessage("[Vigor - initialize]初始化 "
						+ f_strGameProductID + " 後台設定失敗。\n額外訊息:" + csResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR,
						csResult.ErrorCode);
				initializeCallback(General.CancelableResult.ERROR, csResult.ErrorCode, "[Vigor.initialize]初始化 " + f_strGameProductID
						+ " 後台設定失敗。\n額外訊息:" + csResult.ErrorMessage);
				return;
			}
			else
			{
				// 將開發端環境參數換成環境代碼(DEVELOP:1, TEST:2, VERIFY:3, 其餘:4)
				int nEnvironment;
				// For example, "TEST" maps to 2. Any other string, including "NORMAL", maps to 4.
				switch (General.g_strEnvironment)
				{
				case "DEVELOP":
					nEnvironment = 1;
					break;
				case "TEST":
					nEnvironment = 2;
					break;
				case "VERIFY":
					nEnvironment = 3;
					break;
				default:
					nEnvironment = 4;
					break;
				}
				// 判斷後端環境參數與開發端環境參數是否相同
				if (!(nEnvironment == Integer.parseInt(General.g_costrBackgroundSetting.optString("SDK_VIGOR_ENVIRONMENT"))))
				{
					// The stored domain is cleared before the environment changes, so the requests
					// that follow do not keep the old environment's value.
					General.g_strVigorDomain = "";
					// 更新Vigor環境變數
					switch (General.g_costrBackgroundSetting.optString("SDK_VIGOR_ENVIRONMENT"))
					{
					case "1":
						General.g_strEnvironment = "DEVELOP";
						break;
					case "2":
						General.g_strEnvironment = "TEST";
						break;
					case "3":
						General.g_strEnvironment = "VERIFY";
						break;
					case "4":
						General.g_strEnvironment = "NORMAL";
						break;
					// A backend value outside 1 to 4 leaves the environment empty, and the check
					// just below turns that into an error with code "10".
					default:
						General.g_strEnvironment = "";
						break;
					}
					if (General.isNullOrEmpty(General.g_strEnvironment))
					{
						General.log(TAG, "[Vigor.initialize]在依 Vigor 後台遊戲定義的環境變數，更新 SDK 參數時發生環境變數對應不到的異常\n遊戲端帶入的環境變數為 " + General.g_costrBackgroundSetting.optString("ENVIROMENT") + "\n額外訊息:無", General.LOG_TYPE.ERROR);
						General.checkLogger(new LoggerMessage("[Vigor - initialize]在依 Vigor 後台遊戲定義的環境變數，更新 SDK 參數時發生環境變數對應不到的異常\n遊戲端帶入的環境變數為 " + General.g_costrBackgroundSetting.optString("ENVIROMENT") + "\n額外訊息:無", null), General.LOGGER_TYPE.ERROR, csResult.ErrorCode);
						initializeCallback(General.CancelableResult.ERROR, "10", "在依 Vigor 後台遊戲定義的環境變數，更新 SDK 參數時發生環境變數對應不到的異常\n遊戲端帶入的環境變數為 " + General.g_costrBackgroundSetting.optString("ENVIROMENT") + "\n額外訊息:無");
						return;
					}
					else
					{
						General.showEnvironmentRemind(General.g_strEnvironment);
					}

					// 從後端取得設定檔
					if (!VigorInternal.getInstance().initializeBackgroundSetting(General.g_strProductID, "1.0.11", csResult, objMapErrorForSetting))
					{
						General.log(TAG, "[Vigor.initialize]初始化 " + General.g_strProductID + " 後台設定失敗。\n額外訊息:" + csResult.ErrorMessage,
								General.LOG_TYPE.ERROR);
						General.checkLogger(new LoggerMessage("[Vigor - initialize]初始化 "
								+ General.g_strProductID + " 後台設定失敗。\n額外訊息:" + csResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR,
								csResult.ErrorCode);
						initializeCallback(General.CancelableResult.ERROR, csResult.ErrorCode, "[Vigor.initialize]初始化 " + General.g_strProductID
								+ " 後台設定失敗。\n額外訊息:" + csResult.ErrorMessage);
						return;
					}
					else
					{
						General.g_bConfigComplete = true;
					}

					// 從後端取得設定檔
					if (!VigorInternal.getInstance().initializeBackgroundSetting(f_strGameProductID, f_strAPPVersion, csResult, objMapErrorForSetting))
					{
						General.log(TAG, "[Vigor.initialize]初始化 " + f_strGameProductID + " 後台設定失敗。\n額外訊息:" + csResult.ErrorMessage, General.LOG_TYPE.ERROR);
						General.checkLogger(new LoggerMessage("[Vigor - initialize]初始化 "
								+ f_strGameProductID + " 後台設定失敗。\n額外訊息:" + csResult.ErrorMessage, null), General.LOGGER_TYPE.ERROR,
								csResult.ErrorCode);
						initializeCallback(General.CancelableResult.ERROR, csResult.ErrorCode, "[Vigor.initialize]初始化 " + f_strGameProductID
								+ " 後台設定失敗。\n額外訊息:" + csResult.ErrorMessage);
						return;
					}
					else
					{
						General.g_bConfigComplete = true;
					}
				}
				else
				{
					// When the environments already match, only the reminder is shown and no
					// request is repeated.
					General.showEnvironmentRemind(General.g_strEnvironment);
					General.g_bConfigComplete = true;
				}
			}

			// 如果上述流程完成
			if (General.g_bConfigComplete)
			{
				// 在背景取得廣告ID，之後回到 UI 執行緒進行內部初始化，完成後回傳初始化結果
				// The advertising ID is read on a new thread; VigorInternal.initialize then runs on the UI
				// thread (device ID, push token, payment with resend, Facebook, WebView). Each step reports
				// to checkInitialize, which calls initializeCallback once with the result of them all.
				new AdvertisingIdThread(f_csMainActivity, f_strBase64PublicKey).start();
			}
			else
			{
				initializeCallback(General.CancelableResult.ERROR, "0", "發生未知錯誤，額外訊息:取得後台參數的結果\nResult = " + (String) csResult.tResult
						+ "\nErrorCode = " + csResult.ErrorCode + "\nErrorMessage = " + csResult.ErrorMessage);
			}
		}
		else
		{
			// This branch runs when VigorSetting.json itself could not be loaded. It reports the
			// same way as a failed GameSetting.json load, without any further steps.
			if (csResultSetting.ErrorCode.equalsIgnoreCase("18"))
			{
				// VigorSetting.json 不存在於 assets 資料夾
				General.log(TAG, "[Vigor.initialize]請確認 VigorSetting.json是否存在於 assets 資料夾。\n額外訊息:無", General.LOG_TYPE.ERROR);
				General.checkLogger(
						new LoggerMessage("[Vigor - initialize]請確認 VigorSetting.json是否存在於 assets 資料夾。"
								+ "\n額外訊息:無", null),
						General.LOGGER_TYPE.ERROR, "18");
				initializeCallback(General.CancelableResult.ERROR, "18", "[Vigor.initialize]請確認 VigorSetting.json是否存在於 assets 資料夾。" + "\n額外訊息:無");
			}
			else
			{
				// 讀取 VigorSetting.json 發生其他異常
				General.log(TAG, "[Vigor.initialize]讀取 VigorSetting.json 發生異常。\n額外訊息:"
						+ csResultSetting.ErrorMessage, General.LOG_TYPE.ERROR);
				General.checkLogger(
						new LoggerMessage("[Vigor - initialize]讀取 VigorSetting.json 發生異常。\n額外訊息:"
								+ csResultSetting.ErrorMessage, null),
						General.LOGGER_TYPE.ERROR, "21");
				initializeCallback(General.CancelableResult.ERROR, "18", "[Vigor.initialize]請確認 VigorSetting.json是否存在於 assets 資料夾。" + "\n額外訊息:無");
			}
		}

	}

	/**
	 * 在 UI 執行緒回傳初始化結果
	 * 
	 * @param f_eResult 初始化結果
	 * @param f_strErrorCode 錯誤代碼
	 * @param f_strErrorMessage 錯誤訊息
	 */
	protected static void initializeCallback(General.CancelableResult f_eResult, String f_strErrorCode, String f_strErrorMessage)
	{
		// The result is posted through General.runOnUiThread, so background code can report safely
		// to UI-bound callbacks. csInitializeCallback is read when the Runnable runs, not when it
		// is posted, so a newer initialize call that replaced it receives any result still
		// pending.
		General.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				switch (f_eResult)
				{
				// On success the callback gets the JSON text of whatever backend settings object
				// General holds at that moment. If that object is null, the success turns into
				// onError with code "10".
				case SUCCESS:
					if (csInitializeCallback != null)
					{
						if (General.g_costrBackgroundSetting == null)
						{
							General.log(TAG, "[initializeCallback] 初始化回傳的物件為空(開發者工具 -> 版本參數管理 -> 參數維護)", General.LOG_TYPE.ERROR);
							General.checkLogger(new LoggerMessage("[Vigor - initializeCallback] 初始化回傳的物件為空(開發者工具 -> 版本參數管理 -> 參數維護)", null), General.LOGGER_TYPE.ERROR, "10");
							csInitializeCallback.onError("10", "[initializeCallback] 初始化回傳的物件為空(開發者工具 -> 版本參數管理 -> 參數維護)");
						}
						else
						{
							csInitializeCallback.onSuccess(General.g_costrBackgroundSetting.toString());
						}
					}
					else
					{
						General.log(TAG, "[initializeCallback]初始化成功，但初始化回傳結果時callback為空", General.LOG_TYPE.ERROR);
						General.checkLogger(new LoggerMessage("[Vigor - initializeCallback] 初始化成功，但初始化回傳結果時callback為空", null), General.LOGGER_TYPE.ERROR, "10");
					}
					break;
				// Errors are logged and sent to checkLogger with the same code given to the
				// caller. If the callback has been cleared, only the logs remain.
				case ERROR:
					if (csInitializeCallback != null)
					{
						General.log(TAG, "[initializeCallback] 初始化回傳失敗。錯誤代碼:" + f_strErrorCode + "額外訊息:" + f_strErrorMessage, General.LOG_TYPE.ERROR);
						General.checkLogger(new LoggerMessage("[Vigor - initializeCallback] 初始化回傳失敗。錯誤代碼:" + f_strErrorCode
								+ "額外訊息:" + f_strErrorMessage, null), General.LOGGER_TYPE.ERROR, f_strErrorCode);
						csInitializeCallback.onError(f_strErrorCode, f_strErrorMessage);
					}
					else
					{
						General.log(TAG, "初始化失敗，且初始化回傳結果時callback為空", General.LOG_TYPE.ERROR);
						General.checkLogger(new LoggerMessage("[Vigor - initializeCallback] 初始化失敗，且初始化回傳結果時callback為空",
								null), General.LOGGER_TYPE.ERROR, f_strErrorCode);
					}
					break;
				// Any result other than SUCCESS or ERROR is reported with code "0" and the
				// original message attached.
				default:
					General.log(TAG, "[initializeCallback]初始化失敗，發生無法對應狀態的異常" + "\n錯誤訊息:"
							+ f_strErrorMessage, General.LOG_TYPE.ERROR);
					if (csInitializeCallback != null)
					{
						csInitializeCallback.onError("0", "[Vigor.initializeCallback]初始化失敗，發生無法對應狀態的異常"
								+ "\n錯誤訊息:" + f_strErrorMessage);
					}
					else
					{
						General.checkLogger(new LoggerMessage("[Vigor - initializeCallback]初始化失敗，發生無法對應狀態的異常"
								+ "\n錯誤訊息:" + f_strErrorMessage, null), General.LOGGER_TYPE.ERROR, "0");
					}
					break;
				}
			}
		});
	}

	/**
	 * 判斷網路狀況
	 * 
	 * @param f_objOnspeed {@link NetworkMonitor.IOnNetworkSpeedCallback} 取得網路狀況
	 */
	public static void testNetworkSpeed(NetworkMonitor.IOnNetworkSpeedCallback f_objOnspeed)
	{
		// If checkLogger returns true for the speed test's error logger, the logger is cleared, so
		// the next call does not report the same error again.
		NetworkMonitor.testNetworkSpeed(f_objOnspeed);
		if (General.checkLogger(NetworkMonitor.m_csErrorLogger, General.LOGGER_TYPE.ERROR, "106001"))
		{
			NetworkMonitor.m_csErrorLogger = null;
		}
	}

	// activity改變時，就會刷新mainActivity
	public static void setMainActivity(Activity f_csMainActivity)
	{
		// A null Activity is ignored completely. Otherwise the new Activity replaces the global
		// one, and the WebView and payment components are rebuilt for it using the Base64 public
		// key stored by initialize. Failures in either are only logged at WARN level and are never
		// returned to the caller.
		CommonResult csResult = new CommonResult();
		if (f_csMainActivity != null)
		{
			General.g_csMainActivity = f_csMainActivity;
			if (!VigorInternal.getInstance().initWebView(General.g_csMainActivity, csResult))
			{
				General.checkLogger(new LoggerMessage("[Vigor.setMainActivity] " + csResult.ErrorMessage, null),
						General.LOGGER_TYPE.WARN,
						csResult.ErrorCode);
			}
			VigorInternal.getInstance().initPayment(General.g_csMainActivity, General.g_strBase64PublicKey, new Payment.OnPaymentInitialListener()
			{
				@Override
				public void onSuccess()
				{
					// 儲值元件初始化成功
					General.log(TAG, "[Vigor.setMainActivity] 儲值元件初始化成功", General.LOG_TYPE.VERBOSE);
				}

				@Override
				public void onError(String f_strErrorCode, String f_strErrorMessage)
				{
					// 儲值元件初始化失敗
					String strErrorMessage = "[Vigor.setMainActivity] 儲值元件初始化失敗:" + f_strErrorMessage + "(" + f_strErrorCode + ")";
					General.log(TAG, "[Vigor.setMainActivity] 儲值元件初始化失敗", General.LOG_TYPE.ERROR);
					General.log(TAG, "[Vigor.setMainActivity] 錯誤代碼 = " + f_strErrorCode, General.LOG_TYPE.ERROR);
					General.log(TAG, "[Vigor.setMainActivity] 錯誤訊息 = " + f_strErrorMessage, General.LOG_TYPE.ERROR);
					General.checkLogger(new LoggerMessage(strErrorMessage, null), General.LOGGER_TYPE.WARN, f_strErrorCode);
				}
			});
		}
	}

	/***************
	 * Facebook
	 ***************/

	/**
	 * 取得分享元件
	 * 
	 * @return {@link FacebookHelper}
	 */
	public static FacebookHelper getFacebookHelper()
	{
		// This returns whatever VigorInternal holds. requestLoginToken treats a null helper as not
		// logged in to Facebook.
		return VigorInternal.getInstance().getFacebookHelper();
	}

	/**
	 * 登入
	 * 
	 * @param f_eLoginType 登入類型
	 * @param f_objLoginData 登入資料
	 * @param f_objCallback 登入Callback
	 */
	public static void Login(General.LOGIN_TYPE f_eLoginType, Map<String, String> f_objLoginData, LoginManager.ILoginManagerCallback f_objCallback)
	{
		// Login and Logout forward their arguments to VigorInternal unchanged, with no checks at
		// this level.
		VigorInternal.getInstance().Login(f_eLoginType, f_objLoginData, f_objCallback);
	}

	/**
	 * 登出
	 * 
	 * @param f_eLoginType 登出類型
	 * @param f_objLogoutData 登出資料
	 * @param f_objCallback 登出Callback
	 */
	public static void Logout(General.LOGIN_TYPE f_eLoginType, Map<String, String> f_objLogoutData, LoginManager.ILoginManagerCallback f_objCallback)
	{
		VigorInternal.getInstance().Logout(f_eLoginType, f_objLogoutData, f_objCallback);
	}

	/**
	 * 重送購買資訊至遊戲端
	 * 
	 * @return 成功與否
	 */
	public static boolean reSendPurchase()
	{
		// A failure is reported through the PAYMENT error callback with VigorInternal's code and
		// message, as well as by the false return.
		CommonResult csResult = new CommonResult();
		if (!VigorInternal.getInstance().reSendPurchase(csResult))
		{
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, csResult.ErrorCode, csResult.ErrorMessage);
			return false;
		}
		return true;
	}

	/***************
	 * Gametower
	 ***************/

	/**
	 * 取得儲值清單
	 * 
	 * @param f_ePurchaseVender 廠商型式(限Gametower)
	 * @param f_objItemData 儲值所需資料
	 * @param f_objCallback 儲值清單回傳Callback
	 */
	public static void getItemList(General.VENDER f_ePurchaseVender, Map<String, String> f_objItemData, General.OnGetItemListCallback f_objCallback)
	{
		// The four required keys must be present, and each is then parsed as an int. VIPLevel is
		// added to the integer check only when it is supplied, and it defaults to 0. PrizeIDs
		// defaults to an empty string, and AppVersion is passed as is, which may be null. The
		// vendor must also match the one given to initialize.
		ArrayList<String> listCheck = new ArrayList<>();
		switch (f_ePurchaseVender)
		{
		case GAMETOWER:
			int nServerGroupNo = 0;
			int nPlatformNo = 0;
			int nTransOptionNo = 0;
			int nMemberNo = 0;
			listCheck.add("GameServerGroupNO");
			listCheck.add("PlatformNo");
			listCheck.add("TransOptionNo");
			listCheck.add("MemberNo");
			listCheck = General.isNullOrEmpty(listCheck, f_objItemData);

			// 判斷回傳給gametower的物件是否為空
			if (listCheck.isEmpty())
			{
				String strPrizeIDs = f_objItemData.get("PrizeIDs") != null ? f_objItemData.get("PrizeIDs") : "";
				String strAppVersion = f_objItemData.get("AppVersion");

				listCheck.clear();
				listCheck.add("GameServerGroupNO");
				listCheck.add("PlatformNo");
				listCheck.add("TransOptionNo");
				listCheck.add("MemberNo");
				if (f_objItemData.get("VIPLevel") != null)
				{
					listCheck.add("VIPLevel");
				}

				listCheck = General.isInt(listCheck, f_objItemData);
				// With a null callback, every problem from here on is only logged and nothing is
				// requested.
				if (f_objCallback != null)
				{
					if (General.g_ePurchasePlatForm == f_ePurchaseVender)
					{
						if (listCheck.isEmpty())
						{
							nServerGroupNo = Integer.valueOf(f_objItemData.get("GameServerGroupNO"));
							nPlatformNo = Integer.valueOf(f_objItemData.get("PlatformNo"));
							nTransOptionNo = Integer.valueOf(f_objItemData.get("TransOptionNo"));
							nMemberNo = Integer.valueOf(f_objItemData.get("MemberNo"));
							// A null VIPLevel is parsed from "0", so a missing level reaches
							// VigorInternal as 0. A supplied value has already passed isInt.
							int nVipLevel = Integer.valueOf(
									f_objItemData.get("VIPLevel") == null ? "0" : f_objItemData.get("VIPLevel"));
							VigorInternal.getInstance().getItemList(nServerGroupNo, nPlatformNo, nTransOptionNo,
									nVipLevel, strPrizeIDs, strAppVersion, nMemberNo, f_objCallback);
						}
						else
						{
							StringBuilder csErrorMessageBuilder = new StringBuilder("[Vigor - getItemList] 帶入的 ");
							for (int i = 0; i < listCheck.size(); i++)
							{
								csErrorMessageBuilder.append(listCheck.get(i) + " ");
							}
							csErrorMessageBuilder.append("格式錯誤");
							General.log(TAG, csErrorMessageBuilder.toString(), General.LOG_TYPE.ERROR);
							f_objCallback.onFail("10", csErrorMessageBuilder.toString());
						}
					}
					else
					{
						General.log(TAG, "[getItemList] 發生異常，初始化時帶入的廠商與取得品項帶入的廠商不同\n" + "初始化代入為:"
								+ General.g_ePurchasePlatForm.name() + "\n" + "取得品項代入為:" + f_ePurchaseVender.name(), General.LOG_TYPE.ERROR);
						f_objCallback.onFail("10", "[Vigor - getItemList]發生異常，初始化時帶入的廠商與取得品項帶入的廠商不同\n"
								+ "初始化代入為:" + General.g_ePurchasePlatForm.name() + "\n" + "取得品項代入為:" + f_ePurchaseVender.name());
					}
				}
				else
				{
					General.log(TAG, "[getItemList] 帶入的 callback 為空", General.LOG_TYPE.ERROR);
				}
			}
			else
			{
				// 若有回傳錯誤代碼為10
				if (f_objCallback != null)
				{
					StringBuilder csErrorMessageBuilder = new StringBuilder("[Vigor - getItemList] 帶入的 ");
					for (int i = 0; i < listCheck.size(); i++)
					{
						csErrorMessageBuilder.append(listCheck.get(i) + " ");
					}
					csErrorMessageBuilder.append("為空或 null");
					General.log(TAG, csErrorMessageBuilder.toString(), General.LOG_TYPE.ERROR);
					f_objCallback.onFail("10", csErrorMessageBuilder.toString());
				}
			}
			break;
		default:
			if (f_objCallback != null)
			{
				General.log(TAG, "[Vigor.getItemList] 無對應的廠商資料。帶入廠商為:" + f_ePurchaseVender.toString(), General.LOG_TYPE.ERROR);
				f_objCallback.onFail("10", "[Vigor - getItemList] 無對應的廠商資料");
			}
			else
			{
				General.log(TAG, "[Vigor.getItemList] 無對應的廠商資料。帶入廠商為:" + f_ePurchaseVender.toString(), General.LOG_TYPE.ERROR);
			}
			// checkLogger runs for an unknown vendor whether or not a callback was supplied.
			General.checkLogger(new LoggerMessage("[Vigor - getItemList] 無對應的廠商資料", null), General.LOGGER_TYPE.ERROR, "10");
			break;
		}
	}

	/**
	 * 快速購買
	 * 
	 * @param f_ePurchaseVender 廠商型式(限Vigor)
	 * @param f_objPurchaseData 快速購買資訊(Vigor)
	 * <ul>
	 * <li>KEY : PurchaseOptionID<br>
	 * VALUE : 商品ID</li>
	 * <li>KEY : ProductUserID<br>
	 * VALUE : 遊戲內前台使用者ID</li>
	 * <li>KEY : ProductServerID<br>
	 * VALUE : 遊戲內中心主機ID</li>
	 * <li>KEY : ProductID<br>
	 * VALUE : 產品ID</li>
	 * <li>KEY : DeviceID<br>
	 * VALUE : 裝置ID</li>
	 * </ul>
	 * 
	 * @return boolean
	 */
	public static boolean QuicklyPurchase(General.VENDER f_ePurchaseVender, Map<String, String> f_objPurchaseData)
	{
		// Only the VIGOR vendor is accepted, and all five keys must be non-empty. The values reach
		// VigorInternal in a different order from the map listing: device, product, server, user,
		// then option. The return value is VigorInternal's own result.
		boolean bReturnValue = false;
		ArrayList<String> listCheck = new ArrayList<>();
		CommonResult<String> csResult = new CommonResult<>();
		switch (f_ePurchaseVender)
		{
		case VIGOR:
			listCheck.add("PurchaseOptionID");
			listCheck.add("ProductUserID");
			listCheck.add("ProductServerID");
			listCheck.add("ProductID");
			listCheck.add("DeviceID");
			listCheck = General.isNullOrEmpty(listCheck, f_objPurchaseData);
			// 判斷是否為空
			if (listCheck.isEmpty())
			{
				String strPurchaseOptionID = f_objPurchaseData.get("PurchaseOptionID");
				String strGameUserID = f_objPurchaseData.get("ProductUserID");
				String strProductServerID = f_objPurchaseData.get("ProductServerID");
				String strProductID = f_objPurchaseData.get("ProductID");
				String strDeviceID = f_objPurchaseData.get("DeviceID");
				bReturnValue = VigorInternal.getInstance().QuicklyPurchase(strDeviceID, strProductID, strProductServerID,
						strGameUserID, strPurchaseOptionID, csResult);
			}
			else
			{
				// 若有回傳錯誤代碼為10
				StringBuilder csErrorMessageBuilder = new StringBuilder("[Vigor - QuicklyPurchase] 帶入的 ");
				for (int i = 0; i < listCheck.size(); i++)
				{
					csErrorMessageBuilder.append(listCheck.get(i) + " ");
				}
				csErrorMessageBuilder.append("為空或 null");
				General.log(TAG, csErrorMessageBuilder.toString(), General.LOG_TYPE.ERROR);
				General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", csErrorMessageBuilder.toString());
			}
			break;

		default:
			General.log(TAG, "[Vigor - QuicklyPurchase]無對應的廠商資料。帶入廠商為:" + f_ePurchaseVender.toString(), General.LOG_TYPE.ERROR);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10",
					"[Vigor - QuicklyPurchase]無對應的廠商資料。帶入廠商為:" + f_ePurchaseVender.toString());
			break;
		}
		return bReturnValue;
	}

	/**
	 * 取得裝置ID
	 * 
	 * @return String
	 */
	public static String getDeviceID()
	{
		// The device ID comes straight from VigorInternal, which is also where the other methods
		// here tell callers to obtain DeviceID.
		return VigorInternal.getInstance().getDeviceID();
	}

	/***************
	 * BugReport
	 ***************/
	/**
	 * 取得遊戲的自訂訊息
	 * 
	 * @param f_strAreaID Vigor設定的欄位代碼
	 * @param f_objCallback 取得訊息
	 */
	public static void getCustomizeMessage(String f_strAreaID, General.IGetCustomizeMessageCallback f_objCallback)
	{
		// A null callback is only logged. An empty area ID is reported through the callback with
		// code "10" before any request is made.
		if (f_objCallback == null)
		{
			General.log(TAG, "[getCustomizeMessage] 取得自定義訊息的 Callback 不得為空", General.LOG_TYPE.ERROR);
			return;
		}
		if (General.isNullOrEmpty(f_strAreaID))
		{
			General.log(TAG, "[getCustomizeMessage] 取得自定義訊息的 f_strAreaID 不得為空", General.LOG_TYPE.ERROR);
			f_objCallback.onError("10", "f_strAreaID 不得為空");
			return;
		}
		VigorInternal.getInstance().getCustomizeMessage(f_strAreaID, f_objCallback);
	}

	/*****************
	 * Token
	 *****************/
	/**
	 * 請求登入Token
	 * 
	 * @param f_eLoginType 登入類型(FACEBOOK/GAMETOWER)
	 * @param f_objTokenCallback 回傳Token的Callback
	 */
	public static void requestLoginToken(General.LOGIN_TYPE f_eLoginType, General.ILoginTokenCallback f_objTokenCallback)
	{
		// A null callback stops the request with only a log entry. A null login type throws
		// NullPointerException at the switch, since that happens after the callback check.
		if (f_objTokenCallback == null)
		{
			General.log(TAG, "[requestLoginToken] 的 Callback 不得為空", General.LOG_TYPE.ERROR);
			return;
		}
		switch (f_eLoginType)
		{
		case FACEBOOK:
			// For Facebook, a missing helper reports "103001". Otherwise the helper's access token
			// supplies the user ID, application ID and token string for the request.
			FacebookHelper csFacebookHelper = VigorInternal.getInstance().getFacebookHelper();
			if (csFacebookHelper == null)
			{
				General.log(TAG, "[requestLoginToken] 請求 LoginToken 時，尚未登入FB", General.LOG_TYPE.ERROR);
				f_objTokenCallback.onError("103001", "[Vigor - requestLoginToken] 請求 LoginToken 時，尚未登入FB");
			}
			else
			{
				General.requestLoginTokenByFacebookMember(csFacebookHelper.getAccessToken().getUserId(),
						csFacebookHelper.getAccessToken().getApplicationId(),
						csFacebookHelper.getAccessToken().getToken(), f_objTokenCallback);
			}
			break;
		case GAMETOWER:
			// For Gametower, an empty stored Gametower access token reports "103002". Otherwise
			// the request is made using state already held by General.
			if (General.isNullOrEmpty(General.m_strGametowerAccessToken))
			{
				General.log(TAG, "[requestLoginToken] 請求 LoginToken 時，尚未登入GT", General.LOG_TYPE.ERROR);
				f_objTokenCallback.onError("103002", "[Vigor - requestLoginToken] 請求 LoginToken 時，尚未登入GT");
			}
			else
			{
				General.requestLoginTokenByGametowerMember(f_objTokenCallback);
			}
			break;
		default:
			f_objTokenCallback.onError("10", "[Vigor - requestLoginToken] LOGIN_TYPE 錯誤，請檢查輸入的 LOGIN_TYPE，帶入為:" + f_eLoginType.toString());
			break;
		}
	}

	/**
	 * 打開客服回報系統網址
	 * 
	 * @param f_strProductCode String 產品識別代碼
	 * @param f_strUserName String 使用者名稱(遊戲內角色 ID)
	 * @param f_strLanguage String 語系
	 * @param f_strVIPLevel String VIP 等級
	 * @param f_strExtraMessage String 遊戲自行定義的額外訊息
	 * @return 是否開啟
	 */

	public static boolean openBugReport(String f_strProductCode, String f_strUserName, String f_strLanguage,
			String f_strVIPLevel, String f_strExtraMessage)
	{
		// All five fields are required and are checked in argument order; the first empty one
		// returns false with code "10". true means only that VigorInternal was asked to open the
		// page, since its call returns nothing.
		if (General.isNullOrEmpty(f_strProductCode))
		{
			General.log(TAG, "[openBugReport] 打開客服回報系統時帶入的產品識別代碼為空。", General.LOG_TYPE.ERROR);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.BUGREPORT, "10",
					"[Viogr - openBugReport] 打開客服回報系統時帶入的產品是別代碼為空。");
			return false;
		}
		else if (General.isNullOrEmpty(f_strUserName))
		{
			General.log(TAG, "[openBugReport] 打開客服回報系統時帶入的產品識別代碼為空。", General.LOG_TYPE.ERROR);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.BUGREPORT, "10",
					"[Viogr - openBugReport] 打開客服回報系統時帶入的產品使用者是別名稱為空。");
			return false;
		}
		else if (General.isNullOrEmpty(f_strLanguage))
		{
			General.log(TAG, "[openBugReport]打開客服回報系統時帶入的產品識別代碼為空。", General.LOG_TYPE.ERROR);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.BUGREPORT, "10", "[Viogr - openBugReport] 打開客服回報系統時帶入的語系為空。");
			return false;
		}
		else if (General.isNullOrEmpty(f_strVIPLevel))
		{
			General.log(TAG, "[openBugReport] 打開客服回報系統時帶入的 VIP 等級為空。", General.LOG_TYPE.ERROR);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.BUGREPORT, "10", "[Viogr - openBugReport] 打開客服回報系統時帶入的 VIP 等級為空。");
			return false;
		}
		else if (General.isNullOrEmpty(f_strExtraMessage))
		{
			General.log(TAG, "[openBugReport] 打開客服回報系統時帶入的額外訊息為空。", General.LOG_TYPE.ERROR);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.BUGREPORT, "10", "[Viogr - openBugReport] 打開客服回報系統時帶入的額外訊息為空。");
			return false;
		}
		else
		{
			VigorInternal.getInstance().openBugReport(f_strProductCode, f_strUserName, f_strLanguage, f_strVIPLevel,
					f_strExtraMessage);
			return true;
		}
	}

	/*****************
	 * Other
	 *****************/
	/**
	 * 取得 Facebook SDK 的版本號碼
	 * 
	 * @return String
	 */
	public static String getFacebookSDKVersion()
	{
		// This returns the version reported by the Facebook SDK library itself.
		return FacebookSdk.getSdkVersion();
	}

	/**
	 * 取得 Vigor SDK 的版本號碼
	 * 
	 * @return String
	 */
	public static String getVigorSDKVersion()
	{
		// The same literal is used by initialize when it requests the SDK's own backend settings.
		return "1.0.11";
	}

	/**
	 * 從Vigor後台取得版本設定檔
	 * 
	 * @param f_strProductID - String 遊戲產品ID
	 * @param f_strAPPVersion - String 遊戲版本號碼
	 * @param f_objCallback - IGetSettingCallback Callback
	 */
	public static void getVigorGameSetting(String f_strProductID, String f_strAPPVersion, General.IGetSettingCallback f_objCallback)
	{
		CommonResult csResult = new CommonResult();
		// A transaction UUID is made for each call, even one that is then rejected for a null
		// callback.
		String strTransactionID = General.CreatUUID();
		if (f_objCallback == null)
		{
			General.log(TAG, "[getVigorGameSetting] 取得 Vigor 開發者工具版本參數失敗，呼叫 getVigorGameSetting 帶入的 callback 參數為空", General.LOG_TYPE.ERROR);
			return;
		}
		else
		{
			if (General.isNullOrEmpty(f_strProductID))
			{
				General.log(TAG, "[getVigorGameSetting] 取得 Vigor 開發者工具版本參數失敗，呼叫 getVigorGameSetting 帶入的 ProductID 為空", General.LOG_TYPE.ERROR);
				f_objCallback.onError("10", "[Vigor.getVigorGameSetting] 呼叫 getVigorGameSetting 帶入的 ProductID 為空");
				return;
			}
			else if (General.isNullOrEmpty(f_strAPPVersion))
			{
				General.log(TAG, "[getVigorGameSetting] 取得 Vigor 開發者工具版本參數失敗，呼叫 getVigorGameSetting 帶入的 Version 為空", General.LOG_TYPE.ERROR);
				f_objCallback.onError("10", "[Vigor.getVigorGameSetting] 呼叫 getVigorGameSetting 帶入的 Version 為空");
				return;
			}
			else if (!VigorInternal.getInstance().getVigorGameSetting(f_strProductID, f_strAPPVersion, strTransactionID, csResult))
			{
				General.checkLogger(
						new LoggerMessage("[getVigorGameSetting] 取得開發者工具的版本參數管理裡面的版本維護時異常。額外資訊:" + csResult.ErrorMessage,
								null),
						General.LOGGER_TYPE.ERROR, csResult.ErrorCode);
				f_objCallback.onError(csResult.ErrorCode, "[Vigor.getVigorGameSetting] 取得開發者工具，當下版本的版本參數時失敗。\n額外訊息:"
						+ csResult.ErrorMessage);
				return;
			}
			else
			{
				f_objCallback.onSuccess(General.g_costrBackgroundSetting.toString());
				return;
			}
		}
	}

	/**
	 * Each timeout is chosen in the same order of preference. The GameSetting value is used when
	 * it lies from 3000 to 30000 inclusive. Otherwise a non-zero VigorSetting value is used.
	 * Otherwise the current global stays as it was. optInt returns 0 for a missing or non-numeric
	 * entry. For example, SDK_CONNECT_TIMEOUT_TIME 5000 is used directly, while 2000 falls back to
	 * CONNECT_TIMEOUT_TIME.
	 */
	private static void setConnectTimeAndReadTime()
	{
		if (General.g_costrDefaultGameSetting.optInt("SDK_CONNECT_TIMEOUT_TIME") == 0)
		{
			General.log(TAG, "取得 GameSetting.json 裡面的 SDK_CONNECT_TIMEOUT_TIME 值為 0 ，因此先使用 VigorSetting 裡面的值",
					General.LOG_TYPE.WARN);
			if (General.g_costrDefaultVigorSetting.optInt("CONNECT_TIMEOUT_TIME") == 0)
			{
				General.log(TAG, "取得 VigorSetting.json 裡面的 CONNECT_TIMEOUT_TIME 值為 0，因此使用預設值", General.LOG_TYPE.WARN);
			}
			else
			{
				General.log(TAG,
						"將取得 VigorSetting.json 裡面的 CONNECT_TIMEOUT_TIME 參數為("
								+ General.g_costrDefaultVigorSetting.optInt("CONNECT_TIMEOUT_TIME") + ")", General.LOG_TYPE.WARN);
				General.g_nConnectTimeout = General.g_costrDefaultVigorSetting.optInt("CONNECT_TIMEOUT_TIME");
			}
		}
		else
		{
			if (General.g_costrDefaultGameSetting.optInt("SDK_CONNECT_TIMEOUT_TIME") >= 3000
					&&
					General.g_costrDefaultGameSetting.optInt("SDK_CONNECT_TIMEOUT_TIME") <= 30000)
			{
				General.log(TAG,
						"將取得 GameSetting.json 裡面的 SDK_CONNECT_TIMEOUT_TIME 參數為("
								+ General.g_costrDefaultGameSetting.optInt("SDK_CONNECT_TIMEOUT_TIME") + ")", General.LOG_TYPE.WARN);
				General.g_nConnectTimeout = General.g_costrDefaultGameSetting.optInt("SDK_CONNECT_TIMEOUT_TIME");
			}
			else
			{
				General.log(TAG,
						"從 GameSetting.json 取得的 CONNECT_TIMEOUT_TIME 不符合規定(要大於3000毫秒與小於30000毫秒，輸入為"
								+ General.g_costrDefaultGameSetting.optInt("SDK_CONNECT_TIMEOUT_TIME")
								+ ")，因此先使用 VigorSetting 裡面的值", General.LOG_TYPE.WARN);
				if (General.g_costrDefaultVigorSetting.optInt("CONNECT_TIMEOUT_TIME") == 0)
				{
					General.log(TAG, "無法取得 VigorSetting.json 裡面的 CONNECT_TIMEOUT_TIME 參數因此使用預設值", General.LOG_TYPE.WARN);
				}
				else
				{
					General.log(TAG,
							"將取得 VigorSetting.json 裡面的 CONNECT_TIMEOUT_TIME 參數因此使用預設值("
									+ General.g_costrDefaultVigorSetting.optInt("CONNECT_TIMEOUT_TIME") + ")",
							General.LOG_TYPE.WARN);
					General.g_nConnectTimeout = General.g_costrDefaultVigorSetting.optInt("CONNECT_TIMEOUT_TIME");
				}
			}
		}
		// The read timeout follows the same rule, using SDK_READ_TIMEOUT_TIME and then
		// READ_TIMEOUT_TIME.
		if (General.g_costrDefaultGameSetting.optInt("SDK_READ_TIMEOUT_TIME") == 0)
		{
			General.log(TAG, "取得 GameSetting.json 裡面的 SDK_READ_TIMEOUT_TIME 值為 0，因此先使用 VigorSetting 裡面的值",
					General.LOG_TYPE.WARN);
			if (General.g_costrDefaultVigorSetting.optInt("READ_TIMEOUT_TIME") == 0)
			{
				General.log(TAG, "取得 VigorSetting.json 裡面的 READ_TIMEOUT_TIME 值為 0，因此使用預設值", General.LOG_TYPE.WARN);
			}
			else
			{
				General.log(TAG,
						"將取得 VigorSetting.json 裡面的 READ_TIMEOUT_TIME 參數為("
								+ General.g_costrDefaultVigorSetting.optInt("READ_TIMEOUT_TIME") + ")", General.LOG_TYPE.WARN);
				General.g_nReadTimeout = General.g_costrDefaultVigorSetting.optInt("READ_TIMEOUT_TIME");
			}
		}
		else
		{
			if (General.g_costrDefaultGameSetting.optInt("SDK_READ_TIMEOUT_TIME") >= 3000
					&&
					General.g_costrDefaultGameSetting.optInt("SDK_READ_TIMEOUT_TIME") <= 30000)
			{
				General.log(TAG,
						"將取得 GameSetting.json 裡面的 SDK_READ_TIMEOUT_TIME 參數為("
								+ General.g_costrDefaultGameSetting.optInt("SDK_READ_TIMEOUT_TIME") + ")", General.LOG_TYPE.WARN);
				General.g_nReadTimeout = General.g_costrDefaultGameSetting.optInt("SDK_READ_TIMEOUT_TIME");
			}
			else
			{
				General.log(TAG,
						"從 GameSetting.json 取得的 SDK_READ_TIMEOUT_TIME 不符合規定(要大於3000毫秒與小於30000毫秒，輸入為"
								+ General.g_costrDefaultGameSetting.optInt("SDK_READ_TIMEOUT_TIME") + ")因此先使用 VigorSetting 裡面的值",
						General.LOG_TYPE.WARN);
				if (General.g_costrDefaultVigorSetting.optInt("READ_TIMEOUT_TIME") == 0)
				{
					General.log(TAG, "無法取得 VigorSetting.json 裡面的 READ_TIMEOUT_TIME 參數因此使用預設值", General.LOG_TYPE.WARN);
				}
				else
				{
					General.log(TAG,
							"將取得 VigorSetting.json 裡面的 READ_TIMEOUT_TIME 參數因此使用預設值("
									+ General.g_costrDefaultVigorSetting.optInt("READ_TIMEOUT_TIME") + ")", General.LOG_TYPE.WARN);
					General.g_nReadTimeout = General.g_costrDefaultVigorSetting.optInt("READ_TIMEOUT_TIME");
				}
			}
		}
	}

	/**
	 * 開啟QR-Code掃描工具
	 * 
	 * @param f_objActivity 掛載的 Acitivity
	 * @param f_strScanMessage 掃描的描述
	 * @param f_objCallback 回傳掃描結果的 Calllback
	 * @return 是否成功開啟
	 */
	public static boolean OpenQRCodeScanner(Activity f_objActivity, String f_strScanMessage, General.IQRCodeScannerCallback f_objCallback)
	{
		// A null callback is reported through the QRCODE error callback, and a null Activity
		// through the callback itself. Both return false. Otherwise the result is whatever
		// VigorInternal returns, and the fixed integer argument is passed unchanged.
		if (f_objCallback == null)
		{
			General.log(TAG, "[OpenQRCodeScanner] 帶入的 Callback 為空", General.LOG_TYPE.WARN);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.QRCODE, "10", "[Vigor - OpenQRCodeScanner] 帶入的 Callback 為空");
			return false;
		}
		if (f_objActivity != null)
		{
			return VigorInternal.getInstance().OpenQRCodeScanner(f_objActivity, f_strScanMessage,
					1030915795,
					f_objCallback);
		}
		else
		{
			General.log(TAG, "[OpenQRCodeScanner] 帶入的 Activity 為空", General.LOG_TYPE.ERROR);
			f_objCallback.onError("10", "[Vigor - OpenQRCodeScanner] 帶入的 Activity 為空");
		}
		return false;
	}

	/***************
	 * Payment
	 ***************/
	/**
	 * 網頁版儲值登入
	 * 
	 * @param f_strParam
	 * @param f_objSetting
	 *            <ul>
	 *            <li>DeviceID
	 *            <ul>
	 *            <li>裝置ID <br>
	 *            可透過 GameSetting.json 的 DEVICEID 參數取得 <br>
	 *            或是使用 getDeviceID() 的方法取得 <br>
	 *            </li>
	 *            </ul>
	 *            </li>
	 *            <li>ProductID
	 *            <ul>
	 *            <li>產品ID<br>
	 *            從 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護的 SDK_RPODUCT_ID 進行取得<br>
	 *            </li>
	 *            </ul>
	 *            </li>
	 *            <li>ProductUserID<br>
	 *            <ul>
	 *            <li>產品使用者ID(必須為英數字符或英數混合)<br>
	 *            <font color=red>若該參數非英數混合則會回報錯誤</font><br>
	 *            </li>
	 *            </ul>
	 *            </li>
	 *            <li>ProductServerID
	 *            <ul>
	 *            <li>使用者所在伺服器編號(可帶入 Unknown)<br>
	 *            若無該欄位，要向 Vigor 回報</li>
	 *            </ul>
	 *            </li>
	 *            <li>Language
	 *            <ul>
	 *            <li>語系代碼</li>
	 *            </ul>
	 *            </li>
	 *            </ul>
	 * @param f_objCallback
	 */
	public static void WebPaymentLogin(String f_strParam, Map<String, String> f_objSetting,
			Payment.OnWebPaymentLogin f_objCallback)
	{
		// f_objSetting is read before any check, so it must not be null. A null callback is
		// reported under the QRCODE error category, and nothing further happens.
		String strDeviceId = f_objSetting.get("DeviceID");
		String strProductID = f_objSetting.get("ProductID");
		String strProductUserID = f_objSetting.get("ProductUserID");
		String strServerID = f_objSetting.get("ProductServerID");
		String strLanguage = f_objSetting.get("Language");
		CommonResult csResult = new CommonResult();
		if (f_objCallback == null)
		{
			General.log(TAG, "[WebPaymentLogin] 帶入的 Callback 為空", General.LOG_TYPE.WARN);
			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.QRCODE, "10", "[Vigor - WebPaymentLogin] 帶入的 Callback 為空");
		}
		else
		{
			// The fields are checked in order, and the first failure is reported with code "10".
			// ProductUserID must also pass isEnglishAndNumbersOnly.
			if (General.isNullOrEmpty(strDeviceId))
			{
				General.log(TAG, "[WebPaymentScanLogin] 裝置識別碼為空", General.LOG_TYPE.WARN);
				f_objCallback.onError("10", "[Vigor - WebPaymentScanLogin] 裝置識別碼為空");
			}
			else if (General.isNullOrEmpty(strProductID))
			{
				General.log(TAG, "[WebPaymentScanLogin] 產品 ID 為空", General.LOG_TYPE.WARN);
				f_objCallback.onError("10", "[Vigor - WebPaymentScanLogin] 產品 ID 為空");
			}
			else if (General.isNullOrEmpty(strProductUserID))
			{
				General.log(TAG, "[WebPaymentScanLogin] 遊戲玩家識別碼為空", General.LOG_TYPE.WARN);
				f_objCallback.onError("10", "[Vigor - WebPaymentScanLogin] 遊戲玩家識別碼為空");
			}
			else if (!General.isEnglishAndNumbersOnly(strProductUserID))
			{
				General.log(TAG, "[WebPaymentScanLogin] 帶入的 ProductUserID 為非英數混合。", General.LOG_TYPE.ERROR);
				f_objCallback.onError("10", "[Vigor - WebPaymentScanLogin] 帶入的 ProductUserID 為非英數混合。");
			}
			else if (General.isNullOrEmpty(strServerID))
			{
				General.log(TAG, "[WebPaymentScanLogin] 玩家所在伺服器為空", General.LOG_TYPE.WARN);
				f_objCallback.onError("10", "[Vigor - WebPaymentScanLogin] 玩家所在伺服器為空");
			}
			else if (General.isNullOrEmpty(strLanguage))
			{
				General.log(TAG, "[WebPaymentScanLogin] 語系代碼為空", General.LOG_TYPE.WARN);
				f_objCallback.onError("10", "[Vigor - WebPaymentScanLogin] 語系代碼為空");
			}
			else
			{
				// Web payment also requires the VIGOR_PAYMENT element to be enabled, which the
				// message ties to SDK_THIRD_PARTY_PAYMENT_ENABLE in the backend parameters.
				if (!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
				{
					General.log(TAG, "[WebPaymentScanLogin] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1", General.LOG_TYPE.WARN);
					f_objCallback.onError("10", "[Vigor - WebPaymentScanLogin] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1");
				}
				else
				{
					// When checkAPIUpdateTime says a recheck is due, maintenance status is fetched
					// with checkWebUnitMaintain. Otherwise the cached state is read with
					// isMaintain. Either way, maintenance gives code "12" and passes
					// csResult.tResult to onMaintain instead of calling the API.
					boolean bMaintain = false;
					// 檢查維修時間
					if (General.checkAPIUpdateTime(General.g_strMaintain_Bank))
					{
						General.log(TAG, "[WebPaymentScanLogin] 需要重新確認API狀態時間", General.LOG_TYPE.DEBUG);
						if (General.checkWebUnitMaintain(General.g_strMaintain_Bank, csResult))
						{
							bMaintain = true;
							General.log(TAG, "[WebPaymentScanLogin] 處於維修狀態", General.LOG_TYPE.DEBUG);
						}
					}
					else
					{
						General.log(TAG, "[WebPaymentScanLogin] 確認時間還沒到", General.LOG_TYPE.DEBUG);
						if (General.isMaintain(General.g_strMaintain_Bank, csResult))
						{
							bMaintain = true;
							General.log(TAG, "[WebPaymentScanLogin] 處於維修狀態", General.LOG_TYPE.DEBUG);
						}
					}

					// 若正在維修中，則不呼叫 API
					if (bMaintain)
					{
						f_objCallback.onError("12", "[Vigor - WebPaymentScanLogin] 網頁版儲值維修中");
						General.onMaintain(General.g_strMaintain_Bank, (String) csResult.tResult);
					}
					else
					{
						VigorInternal.getInstance().WebPaymentLogin(f_strParam, f_objSetting, f_objCallback);
					}
				}
			}
		}
	}

	/*****************
	 * Setting Product
	 *****************/
	/**
	 * 記錄產品用戶資訊
	 * 
	 * @param f_objSetting
	 *            <ul>
	 *            <li>DeviceID
	 *            <ul>
	 *            <li>裝置ID <br>
	 *            可透過 GameSetting.json 的 DEVICEID 參數取得 <br>
	 *            或是使用 getDeviceID() 的方法取得 <br>
	 *            </li>
	 *            </ul>
	 *            </li>
	 *            <li>ProductID
	 *            <ul>
	 *            <li>產品ID (Ex. GAME_PRODUCT_ID)<br>
	 *            從 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護的 SDK_RPODUCT_ID 進行取得<br>
	 *            </li>
	 *            </ul>
	 *            </li>
	 *            <li>ProductUserID
	 *            <ul>
	 *            <li>產品使用者ID(必須為英數字符或英數混合)</li>
	 *            </ul>
	 *            </li>
	 *            <li>ProductServerID
	 *            <ul>
	 *            <li>使用者所在伺服器編號(可帶入 Unknown)<br>
	 *            若無該欄位，要向 Vigor 回報</li>
	 *            </ul>
	 *            </li>
	 *            </ul>
	 * 
	 * @param f_objCallback - {@link General.OnSetProductUserInfoCallback} Callback
	 */
	public static void setProductUserInfo(Map<String, String> f_objSetting,
			final General.OnSetProductUserInfoCallback f_objCallback)
	{
		// The checks match WebPaymentLogin's except that a null map is tested first, and
		// maintenance is looked up for g_strMaintain_Device instead of the bank unit. Without a
		// callback, the request is only logged and not sent.
		CommonResult csResult = new CommonResult();
		if (f_objCallback == null)
		{
			General.log(TAG, "[SetProductUserInfo] 帶入的 Callback 為空", General.LOG_TYPE.ERROR);
		}
		else
		{
			if (f_objSetting == null)
			{
				f_objCallback.onError("10", "[Vigor - SetProductUserInfo] 帶入的 data 為空");
			}
			else if (General.isNullOrEmpty(f_objSetting.get("DeviceID")))
			{
				General.log(TAG, "[SetProductUserInfo] 帶入的 DeviceID 為空。", General.LOG_TYPE.ERROR);
				f_objCallback.onError("10", "[Vigor - SetProductUserInfo] 帶入的 DeviceID 為空。");
			}
			else if (General.isNullOrEmpty(f_objSetting.get("ProductID")))
			{
				General.log(TAG, "[SetProductUserInfo] 帶入的 ProductID 為空。", General.LOG_TYPE.ERROR);
				f_objCallback.onError("10", "[Vigor - SetProductUserInfo] 帶入的 ProductID 為空。");
			}
			else if (General.isNullOrEmpty(f_objSetting.get("ProductUserID")))
			{
				General.log(TAG, "[SetProductUserInfo] 帶入的 ProductUserID 為空。", General.LOG_TYPE.ERROR);
				f_objCallback.onError("10", "[Vigor - SetProductUserInfo] 帶入的 UserID 為空。");
			}
			else if (!General.isEnglishAndNumbersOnly(f_objSetting.get("ProductUserID")))
			{
				General.log(TAG, "[SetProductUserInfo] 帶入的 ProductUserID 為非英數混合。", General.LOG_TYPE.ERROR);
				f_objCallback.onError("10", "[Vigor - SetProductUserInfo] 帶入的 ProductUserID 為非英數混合。");
			}
			else if (General.isNullOrEmpty(f_objSetting.get("ProductServerID")))
			{
				General.log(TAG, "[SetProductUserInfo] 帶入的 ProductServerID 為空。", General.LOG_TYPE.ERROR);
				f_objCallback.onError("10", "[Vigor - GetOneTimePassword] 帶入的 ServerID 為空。");
			}
			else
			{
				boolean bMaintain = false;
				// 檢查維修時間
				if (General.checkAPIUpdateTime(General.g_strMaintain_Device))
				{
					General.log(TAG, "[SetProductUserInfo] 需要重新確認API狀態時間", General.LOG_TYPE.DEBUG);
					if (General.checkWebUnitMaintain(General.g_strMaintain_Device, csResult))
					{
						bMaintain = true;
						General.log(TAG, "[SetProductUserInfo] 處於維修狀態", General.LOG_TYPE.DEBUG);
					}
				}
				else
				{
					General.log(TAG, "[SetProductUserInfo] 確認時間還沒到", General.LOG_TYPE.DEBUG);
					if (General.isMaintain(General.g_strMaintain_Device, csResult))
					{
						bMaintain = true;
						General.log(TAG, "[SetProductUserInfo] 處於維修狀態", General.LOG_TYPE.DEBUG);
					}
				}

				// 若正在維修中，則不呼叫 API
				if (bMaintain)
				{
					f_objCallback.onError("12", "[Vigor - SetProductUserInfo] 目前 server 維護中");
					General.onMaintain(General.g_strMaintain_Device, (String) csResult.tResult);
				}
				else
				{
					General.SetProductUserInfo(f_objSetting, f_objCallback);
				}
			}
		}
	}

	/**
	 * 取得一次性密碼
	 * 
	 * @param f_objSetting
	 *            <ul>
	 *            <li>DeviceID
	 *            <ul>
	 *            <li>裝置ID <br>
	 *            可透過 GameSetting.json 的 DEVICEID 參數取得 <br>
	 *            或是使用 getDeviceID() 的方法取得 <br>
	 *            </li>
	 *            </ul>
	 *            </li>
	 *            <li>ProductID
	 *            <ul>
	 *            <li>產品ID<br>
	 *            從 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護的 SDK_RPODUCT_ID 進行取得<br>
	 *            </li>
	 *            </ul>
	 *            </li>
	 *            <li>ProductUserID
	 *            <ul>
	 *            <li>產品使用者ID(必須為英數字符或英數混合)<br>
	 *            <font color=red>若該參數非英數混合則會回報錯誤</font><br>
	 *            </li>
	 *            </ul>
	 *            </li>
	 *            <li>ProductServerID
	 *            <ul>
	 *            <li>使用者所在伺服器編號(可帶入 Unknown)<br>
	 *            若無該欄位，要向 Vigor 回報</li>
	 *            </ul>
	 *            </li>
	 *            </ul>
	 * @param f_objCallback - {@link General.OnGetOneTimePassword} Callback
	 */
	public static void getOneTimePassword(Map<String, String> f_objSetting, final General.OnGetOneTimePassword f_objCallback)
	{
		// The validation and maintenance checks match setProductUserInfo. The password is
		// requested only after the user info has been recorded successfully. A failure in that
		// first step is passed on with a method prefix, and the hex code it returns is not used
		// here.
		CommonResult csResult = new CommonResult();
		if (f_objCallback == null)
		{
			General.log(TAG, "[getOneTimePassword] 帶入的 Callback 為空", General.LOG_TYPE.ERROR);
		}
		else
		{
			if (f_objSetting == null)
			{
				f_objCallback.onError("10", "[Vigor - getOneTimePassword] 帶入的 data 為空");
			}
			else if (General.isNullOrEmpty(f_objSetting.get("DeviceID")))
			{
				General.log(TAG, "[getOneTimePassword] 帶入的 DeviceID 為空。", General.LOG_TYPE.ERROR);
				f_objCallback.onError("10", "[Vigor - getOneTimePassword] 帶入的 DeviceID 為空。");
			}
			else if (General.isNullOrEmpty(f_objSetting.get("ProductID")))
			{
				General.log(TAG, "[getOneTimePassword] 帶入的 ProductID 為空。", General.LOG_TYPE.ERROR);
				f_objCallback.onError("10", "[Vigor - getOneTimePassword] 帶入的 ProductID 為空。");
			}
			else if (General.isNullOrEmpty(f_objSetting.get("ProductUserID")))
			{
				General.log(TAG, "[getOneTimePassword] 帶入的 ProductUserID 為空。", General.LOG_TYPE.ERROR);
				f_objCallback.onError("10", "[Vigor - getOneTimePassword] 帶入的 UserID 為空。");
			}
			else if (!General.isEnglishAndNumbersOnly(f_objSetting.get("ProductUserID")))
			{
				General.log(TAG, "[getOneTimePassword] 帶入的 ProductUserID 為非英數混合。", General.LOG_TYPE.ERROR);
				f_objCallback.onError("10", "[Vigor - getOneTimePassword] 帶入的 ProductUserID 為非英數混合。");
			}
			else if (General.isNullOrEmpty(f_objSetting.get("ProductServerID")))
			{
				General.log(TAG, "[getOneTimePassword] 帶入的 ProductServerID 為空。", General.LOG_TYPE.ERROR);
				f_objCallback.onError("10", "[Vigor - getOneTimePassword] 帶入的 ServerID 為空。");
			}
			else
			{
				boolean bMaintain = false;
				// 檢查維修時間
				if (General.checkAPIUpdateTime(General.g_strMaintain_Device))
				{
					General.log(TAG, "[getOneTimePassword] 需要重新確認API狀態時間", General.LOG_TYPE.DEBUG);
					if (General.checkWebUnitMaintain(General.g_strMaintain_Device, csResult))
					{
						bMaintain = true;
						General.log(TAG, "[getOneTimePassword] 處於維修狀態", General.LOG_TYPE.DEBUG);
					}
				}
				else
				{
					General.log(TAG, "[getOneTimePassword] 確認時間還沒到", General.LOG_TYPE.DEBUG);
					if (General.isMaintain(General.g_strMaintain_Device, csResult))
					{
						bMaintain = true;
						General.log(TAG, "[getOneTimePassword] 處於維修狀態", General.LOG_TYPE.DEBUG);
					}
				}

				// 若正在維修中，則不呼叫 API
				if (bMaintain)
				{
					f_objCallback.onError("12", "[Vigor - getOneTimePassword] 目前 server 維護中");
					General.onMaintain(General.g_strMaintain_Device, (String) csResult.tResult);
				}
				else
				{
					General.SetProductUserInfo(f_objSetting, new General.OnSetProductUserInfoCallback()
					{
						@Override
						public void onSuccess(String f_strHexCode)
						{
							General.log(TAG, "[getOneTimePassword] 記錄產品用戶資訊成功", General.LOG_TYPE.INFO);
							General.getOneTimePassword(f_objSetting, f_objCallback);
						}

						@Override
						public void onError(String f_strErrorCode, String f_strErrorMessage)
						{
							f_objCallback.onError(f_strErrorCode, "[Vigor - getOneTimePassword] - " + f_strErrorMessage);
						}
					});
				}
			}
		}
	}

	/**
	 * 設定預設語系
	 * 
	 * @param f_eLanguage {@link General.VIGOR_LANGUAGE} 想要設定的語系
	 */
	public static void setLanguage(General.VIGOR_LANGUAGE f_eLanguage)
	{
		// setLanguage, setOnCallback, setErrorCallback, setMaintainListener and
		// setOnNetworkListener only forward their argument to General or NetworkMonitor.
		General.setLanguage(f_eLanguage);
	}

	/**
	 * 監聽過程回報
	 * 
	 * @param listener
	 *            {@link General.IOnCallbackListener}
	 */
	public static void setOnCallback(General.IOnCallbackListener listener)
	{
		General.setOnCallbackListener(listener);
	}

	/**
	 * 設定監聽錯誤回報的
	 * 
	 * @param listener
	 *            {@link General.IErrorCallbackListener}
	 */
	public static void setErrorCallback(General.IErrorCallbackListener listener)
	{
		General.setErrorCallbackListener(listener);
	}

	/**
	 * 監聽儲值完成的事件
	 * 
	 * @param listener {@link Payment.OnPaymentListener}
	 */
	public static void setPaymentListener(Payment.OnPaymentListener listener)
	{
		// The listener is kept in a protected static field for other package code to call when a
		// payment finishes. Setting it again replaces the earlier one, and passing null clears it.
		csOnPaymentListener = listener;
	}

	/**
	 * 監聽簡訊儲值的事件
	 * 
	 * @param listener
	 *            {@link Payment.OnSMSPayListener}
	 */
	public static void setSMSPayListener(Payment.OnSMSPayListener listener)
	{
		// The SMS payment listener is held by VigorInternal rather than by this class.
		VigorInternal.getInstance().setSMSPayListener(listener);
	}

	/**
	 * 設定監聽Vigor維護的接口<br>
	 * 注意：執行 Vigor 的方法時，如果伺服器在進行維護會走這一個方法
	 * 
	 * @param listener {@link General.IOnMaintainListener}
	 */
	public static void setMaintainListener(General.IOnMaintainListener listener)
	{
		General.setMaintainListener(listener);
	}

	/**
	 * 監聽網路改變的acion
	 * 
	 * @param listener
	 *            {@link NetworkMonitor.IOnNetworkListener}
	 */
	public static void setOnNetworkListener(NetworkMonitor.IOnNetworkListener listener)
	{
		NetworkMonitor.setOnNetworkListener(listener);
	}

	/**
	 * 監聽關閉 WebView 按鈕的接口
	 * 
	 * @param f_objWebViewButtonListener
	 */
	public static void setOnWebViewCloseListener(WebViewElement.IWebViewButtonListener f_objWebViewButtonListener)
	{
		// This is stored the same way as the payment listener, so a later call replaces the
		// earlier one.
		csWebViewButtonListener = f_objWebViewButtonListener;
	}

	/**
	 * 同意權限申請
	 * 
	 * @param f_nRequestCode
	 *            同意內容
	 * @param f_aPermissions
	 *            權限列表
	 * @param f_aGrantResults
	 *            同意結果
	 */
	public static void onRequestPermissionsResult(int f_nRequestCode, String[] f_aPermissions, int[] f_aGrantResults)
	{
		// The permission result is passed to VigorInternal unchanged. The host Activity has to
		// forward it from its own callback.
		VigorInternal.getInstance().onRequestPermissionsResult(f_nRequestCode, f_aPermissions, f_aGrantResults);
	}

	/**
	 * 設定取得Logincode的接口
	 * 
	 * @param updator
	 *            {@link General.ILoginCodeUpdator}
	 */
	public static void setLoginCodeUpdator(General.ILoginCodeUpdator updator)
	{
		VigorInternal.getInstance().setLoginCodeUpdator(updator);
	}

	/**
	 * 處理回傳結果
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// onActivityResult, onDestroy and onResume only pass the host Activity's lifecycle events
		// on to VigorInternal.
		VigorInternal.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 退出程式時呼叫
	 */
	public static void onDestroy()
	{
		VigorInternal.getInstance().onDestroy();
	}

	/**
	 * Activity Resume 時呼叫
	 */
	public static void onResume()
	{
		VigorInternal.getInstance().onResume();
	}

	/**
	 * 重補登
	 * 
	 * @param f_objConsumeType 補登類型
	 * @param f_objOrderIDType 訂單編號類型
	 * @param f_objForceConsume 補登資料
	 */
	public static void ForceConsume(General.FORCE_CONSUME_TYPE f_objConsumeType, General.ORDER_ID_TYPE f_objOrderIDType,
			Map<String, String> f_objForceConsume)
	{
		// ForceConsume does no validation here, and the map and both type values reach
		// VigorInternal as given.
		VigorInternal.getInstance().ForceConsume(f_objConsumeType, f_objOrderIDType, f_objForceConsume);
	}

	/****************************************************
	 * Line
	 ****************************************************/

	/**
	 * 取得Line的helper
	 * 
	 * @return LineHelper
	 */
	public static LineHelper getLineHelper()
	{
		// The Line helper comes from VigorInternal, in the same way as getFacebookHelper.
		return VigorInternal.getInstance().getLineHelper();
	}

	/****************************************************
	 * Test
	 ****************************************************/
	public static void TestTLS()
	{
		// This forwards to VigorInternal.TestTLS and returns nothing to the caller.
		VigorInternal.getInstance().TestTLS();
	}

	// =======================================================================================
	// Interface
	// =======================================================================================

	/** 初始化狀態的Callback */
	public interface IInitializeCallback
	{
		/**
		 * onSuccess receives the JSON text of General.g_costrBackgroundSetting. onError receives
		 * the codes used above, such as "10", "17", "18" or a backend request's own code.
		 */
		public void onSuccess(String objVigorSetting);

		public void onError(String f_strErrorCode, String f_strErrorMessage);
	}
}
