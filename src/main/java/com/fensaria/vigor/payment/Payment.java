/*
 * Drives in-app purchases for the SDK by combining Google Play billing, reached through
 * IABInterface, with HTTPS calls to the Vigor service, and reports results to a static
 * OnPaymentListener. In the main flow QuicklyPurchase posts the order request and receives an SDK
 * order ID, purchase hands the Google product ID to IABInterface, SendPurchaseInfoToService posts
 * the Google receipt, and Consume finishes the purchase, whose outcome reaches the game through
 * mConsumeFinishedListener. The constructor sets m_bInitialized only after its argument checks
 * pass, and most public methods refuse to run without it. Every network call builds a fresh
 * VigorHttpConnect in requestService, and several callbacks overwrite the shared strErrorMessage
 * field. The host must construct the object, call setPaymentListener before starting a flow, and
 * forward onActivityResult and onDestroy.
 */
package com.fensaria.vigor.payment;

import static com.fensaria.vigor.General.ChooseAlert;
import static com.fensaria.vigor.General.g_nDebugMode;
import static com.fensaria.vigor.General.g_strEnvironment;
import static com.fensaria.vigor.General.g_strGameServerID;
import static com.fensaria.vigor.General.g_strGetOrderStateUrl;
import static com.fensaria.vigor.General.g_strIP;
import static com.fensaria.vigor.General.g_strVigorLanguage;
import static com.fensaria.vigor.General.g_strVigor_OpenPaymentUrl;
import static com.fensaria.vigor.General.g_strVigor_QuicklyPurchaseUrl;
import static com.fensaria.vigor.General.g_strVigor_SendPurchaseInfoUrl;
import static com.fensaria.vigor.General.g_strWebPaymentLoginUrl;
import static com.fensaria.vigor.General.isNullOrEmpty;
import static com.fensaria.vigor.General.showAlert;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.General;
import com.fensaria.vigor.General.CONNECT_METHOD;
import com.fensaria.vigor.General.CancelableResult;
import com.fensaria.vigor.General.ENCRYPTION_TYPE;
import com.fensaria.vigor.General.FORCE_CONSUME_TYPE;
import com.fensaria.vigor.General.LOGGER_TYPE;
import com.fensaria.vigor.General.LOG_TYPE;
import com.fensaria.vigor.General.ORDER_ID_TYPE;
import com.fensaria.vigor.General.OnChooseAlertCallback;
import com.fensaria.vigor.General.VIGOR_ELEMENT;
import com.fensaria.vigor.General.VIGOR_ERROR_CALLBACK;
import com.fensaria.vigor.HttpsURLConnect.IHttpsUrlRequestCallback;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.NetworkMonitor;
import com.fensaria.vigor.VigorHttpConnect;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.inappbilling.IabHelper;
import com.fensaria.vigor.inappbilling.IabResult;
import com.fensaria.vigor.inappbilling.Purchase;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class Payment
{
	/**
	 * Static, so one listener is shared by every Payment instance; it is set through
	 * setPaymentListener. The consume listeners, ForceConsume and the QuicklyPurchase callbacks
	 * call it directly, so it must be set before those flows start, while openPayment and
	 * QuicklyPurchase test it up front and fall back to General.ErrorCallback.
	 */
	public static OnPaymentListener m_csPaymentListener = null;
	/**
	 * Static like the payment listener; written only by setOnSMSPayListener, and only once the
	 * object is initialized.
	 */
	public static OnSMSPayListener m_csSMSPayListener;
	private String strTAG = "Payment";
	/**
	 * Scratch field for the latest error text: ForceConsume, QuicklyPurchase, purchase, the
	 * consume listener and the HTTP callbacks all overwrite it before logging, so it only
	 * describes the most recent failure.
	 */
	String strErrorMessage;
	/**
	 * Set from the Result object of a successful QuicklyPurchase response, together with
	 * strProductID and strPurchaseOptionID. The UI-thread runnable that calls SDKOrderID reads
	 * these fields when it runs rather than a captured copy, so a newer QuicklyPurchase response
	 * written first would change what it reports.
	 */
	String strSDKOrderID;
	String strProductID;
	String strPurchaseOptionID;
	/**
	 * Built by setConsumeFinishedListener in the constructor and shared by Consume and
	 * ReSendGooglePlayPurchase. It turns each consumption result into onSuccess or onError on
	 * m_csPaymentListener, using the purchase's developer payload as the order ID.
	 */
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = null;
	/**
	 * Holds the callback of the most recent purchase call. The finish listener created in purchase
	 * reads this static field when Google Play answers, not the argument it was created with, so
	 * results go to whichever callback was stored last; run one purchase at a time.
	 */
	public static OnIabPurchaseResultCallback m_csPurchaseResultCallback = null;

	/**
	 * Created in the constructor once the argument checks pass; every billing operation in this
	 * class goes through it.
	 */
	IABInterface csIABInterface = null;
	/**
	 * Replaced with a new connection before each request, so a request never reuses the timeouts
	 * or caller label of an earlier one.
	 */
	VigorHttpConnect requestService;
	/**
	 * Created in the constructor and replaced by ForceConsume and QuicklyPurchase with a new object
	 * for each request. SendPurchaseInfoToService and WebPaymentLogin build their own objects.
	 */
	JSONObject costrPostData = null;
	LoggerMessage csErrorMessage = null;

	/**
	 * Becomes true only at the end of the constructor. If any constructor check fails it stays
	 * false, and most later calls report error code 15 instead of touching csIABInterface.
	 */
	boolean m_bInitialized = false;

	/**
	 * The initial listener is checked first because the other failures are reported through it;
	 * with no listener the error goes to General.ErrorCallback with code 10. A null Context or
	 * public key calls the listener's onError with code 10. Each failure returns before any field
	 * is set, leaving m_bInitialized false and csIABInterface null.
	 */
	public Payment(Context f_csContext, String f_strBase64PublicKey, OnPaymentInitialListener f_csInitialListener)
	{
		if (f_csInitialListener == null)
		{
			General.log(strTAG, "[Payment] 的監聽事件為 null", LOG_TYPE.ERROR);
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.PAYMENT, "10", "Payment 的監聽事件為 null");
			return;
		}
		else if (f_csContext == null)
		{
			General.log(strTAG, "[Payment] 傳入的 Context 為 null", LOG_TYPE.ERROR);
			f_csInitialListener.onError("10", "Payment 傳入的 Context 為 null");
			return;
		}
		else if (f_strBase64PublicKey == null)
		{
			General.log(strTAG, "[Paymenyt] 傳入的 Base64PublicKey 為 null", LOG_TYPE.ERROR);
			f_csInitialListener.onError("10", "Paymenyt 傳入的 Base64PublicKey 為 null");
			return;
		}

		// setConsumeFinishedListener runs right after this, so mConsumeFinishedListener is
		// non-null before ReSendGooglePlayPurchase or Consume can be called on a constructed
		// object.
		costrPostData = new JSONObject();
		// 設定 Consume Finished Listener
		setConsumeFinishedListener();
		// The global timeouts are used only when both are positive; otherwise 15000 is used for
		// both. For example a connect timeout of 8000 with a read timeout of 0 gives 15000 and
		// 15000, because the pair is never mixed.
		if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
			requestService = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout,
					"Payment - Constructor");
		else
			requestService = new VigorHttpConnect(15000, 15000, "Payment - Constructor");
		requestService.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

		// The initial listener is handed on to IABInterface; the constructor itself only ever
		// calls its onError, never onSuccess.
		csIABInterface = new IABInterface(f_csContext, f_strBase64PublicKey, f_csInitialListener);

		// Any non-zero global debug mode turns on the billing helper's debug mode; DebugMode can
		// change it later.
		if (General.g_nDebugMode != 0)
			csIABInterface.DebugMode(true);

		// The object was just created with new, so this check passes whenever execution reaches it
		// and the flag is set.
		if (csIABInterface != null)
		{
			m_bInitialized = true;
		}
	}

	/**
	 * 重新送出 GooglePlay 的訂單
	 * */
	public void ReSendGooglePlayPurchase()
	{
		// Passes the shared consume listener to IABInterface, so any consumption this triggers
		// reports through m_csPaymentListener rather than to the caller.
		String strErrorCode = "";
		// Before initialization the failure goes to the logger and to General.ErrorCallback with
		// code 15, since this method has no listener of its own to call.
		if (!m_bInitialized)
		{
			General.log(strTAG, "[ReSendGooglePlayPurchase] 元件未被初始化", LOG_TYPE.WARN);
			strErrorCode = "15";
			String strErrorMessage = "[Payment - ReSendGooglePlayPurchase] 元件未被初始化";
			General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.WARN, strErrorCode);
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.PAYMENT, "15", strErrorMessage);
			return;
		}

		// 取得尚未結單的交易單
		csIABInterface.ReSendPurchase(mConsumeFinishedListener);
	}

	/**
	 * 消耗 GooglePlay 的交易訂單
	 * */
	public void Consume(final Purchase f_csRecord)
	{
		// Rejects calls before initialization with code 15 and a null record with code 10, both
		// through General.ErrorCallback. Otherwise it consumes on the UI thread, and the outcome
		// comes back through mConsumeFinishedListener, not to the caller.
		String strErrorCode = "";
		if (!m_bInitialized)
		{
			General.log(strTAG, "[Consume] 元件未被初始化", LOG_TYPE.WARN);
			strErrorCode = "15";
			String strErrorMessage = "[Payment - Consume] 元件未被初始化";
			General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.WARN, strErrorCode);
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.PAYMENT, "15", strErrorMessage);
			return;
		}
		else if (f_csRecord == null)
		{
			General.log(strTAG, "[Consume] GooglePlay 交易訂單為 null", LOG_TYPE.WARN);
			strErrorCode = "10";
			String strErrorMessage = "[Payment - Consume] GooglePlay 交易訂單為 null";
			General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.WARN, strErrorCode);
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.PAYMENT, "10", strErrorMessage);
			return;
		}

		General.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				csIABInterface.ConsumeIAB(f_csRecord, mConsumeFinishedListener);
			}
		});
	}

	/**
	 * 強制消耗 GooglePlay 消費型商品
	 * 
	 * @param f_eForceType
	 *            ALL_CONSUME:直接消耗全部商品。<br>
	 *            ORDER_STOP_TRANSACTION:先向 Service 確認訂單為停止交易狀態後再消耗。<br>
	 * @param f_eOrderIDType
	 *            訂單編號的種類
	 * @param f_coExtrainfo
	 *            額外資訊，ORDER_STOP_TRANSACTION 時需帶入 ORDER_ID
	 */
	public void ForceConsume(FORCE_CONSUME_TYPE f_eForceType, ORDER_ID_TYPE f_eOrderIDType, Map<String, String> f_coExtrainfo)
	{
		// Before initialization the call is reported through General.ErrorCallback with code 15
		// and stops. ALL_CONSUME calls ForceConsumeIAB with only a listener and no server check,
		// while ORDER_STOP_TRANSACTION first asks the Vigor service for the order state and
		// consumes only the caller's order ID.
		String strErrorCode = "";
		if (!m_bInitialized)
		{
			strErrorCode = "15";
			String strErrorMessage = "Payment - ForceConsume 元件未被初始化";
			General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.WARN, strErrorCode);
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.PAYMENT, "15", strErrorMessage);
			return;
		}
		// f_eForceType must not be null, because switching on a null enum throws
		// NullPointerException.
		switch (f_eForceType)
		{
		// Each consumption reports onSuccess with FORCE_CONSUME and the purchase's developer
		// payload, or onError with the payload and the Google response code mapped through
		// getErrorCode.
		case ALL_CONSUME:
			General.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					csIABInterface.ForceConsumeIAB(new IabHelper.OnConsumeFinishedListener()
					{
						public void onConsumeFinished(final Purchase f_csRecord, IabResult f_csResult)
						{
							General.log(strTAG, "Consumption finished. Purchase: " + f_csRecord + ", result: "
									+ f_csResult, LOG_TYPE.INFO);
							if (f_csResult.isSuccess())
							{
								m_csPaymentListener.onSuccess("FORCE_CONSUME", f_csRecord.getDeveloperPayload());
							}
							else
							{
								General.log(strTAG, "Google Play 儲值強制消耗失敗", LOG_TYPE.ERROR);
								strErrorMessage = "[Payment - ForceConsume] 收到錯誤:" + f_csResult.getMessage();
								General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.ERROR,
										csIABInterface.getErrorCode(String.valueOf(f_csResult.getResponse())));
								m_csPaymentListener.onError(
										f_csRecord.getDeveloperPayload(),
										csIABInterface.getErrorCode(String.valueOf(f_csResult.getResponse())),
										"消耗失敗" + "\n" + "額外訊息:" + f_csResult.getMessage());
							}
						}
					});
				}
			});
			break;
		// The whole branch runs on the UI thread. f_coExtrainfo must be non-null and hold an
		// ORDER_ID key; a missing key ends the flow with code 10 and an empty order ID. The order
		// ID is sent to the service and, if the service marks the order as stopped, passed on to
		// ForceConsumeIAB.
		case ORDER_STOP_TRANSACTION:
			General.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					CommonResult<String> coResult = new CommonResult<String>();
					String strErrorCode = "";
					if (!f_coExtrainfo.containsKey("ORDER_ID"))
					{
						m_csPaymentListener.onError("", "10",
								"[Payment -  ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時消耗失敗，帶入的 Map 找不到 ORDER_ID");
					}
					else if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, coResult))
					{
						// The domain lookup fills coResult; on failure its ErrorCode becomes the
						// listener's error code and no request is sent.
						General.log(strTAG, "[ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時取得連線的 Vigor Domain 異常。額外訊息:"
								+ coResult.ErrorMessage, LOG_TYPE.ERROR);
						strErrorCode = coResult.ErrorCode;
						String strErrorMessage = "[Payment - ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時取得連線的 Vigor Domain 異常。額外訊息:"
								+ coResult.ErrorMessage;
						General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.ERROR, strErrorCode);
						m_csPaymentListener.onError("", strErrorCode, strErrorMessage);
					}
					else
					{
						// SDK 交易訂單資訊使用 Vigor Service
						// 組合網址
						String strUrl = g_strGetOrderStateUrl.replace(".{ServerDomain}", coResult.tResult);

						// ORDER_ID goes into a new costrPostData object, so no key of an
						// earlier QuicklyPurchase is sent with it.
						costrPostData = General.valuePutJson(new JSONObject(), "ORDER_ID", f_coExtrainfo.get("ORDER_ID"));

						General.log(strTAG, "[ForceConsume] strUrl = " + strUrl, LOG_TYPE.INFO);
						General.log(strTAG, "[ForceConsume] costrPostData = " + costrPostData, LOG_TYPE.INFO);

						// Same timeout rule as the constructor: both globals must be positive, or
						// 15000 is used for both.
						if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
							requestService = new VigorHttpConnect(General.g_nConnectTimeout,
									General.g_nReadTimeout, "Payment - ForceConsume");
						else
							requestService = new VigorHttpConnect(15000, 15000,
									"Payment - ForceConsume");
						requestService.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

						// Posts the ORDER_ID body as JSON with no extra headers and
						// ENCRYPTION_TYPE.HMACSHA256; the result arrives in onComplete, where the
						// rest of this branch continues.
						requestService.Connect(strUrl, false, General.CONNECT_METHOD.POST_JSON, null,
								costrPostData, General.ENCRYPTION_TYPE.HMACSHA256, new IHttpsUrlRequestCallback()
								{
									@Override
									public void onComplete(CancelableResult f_eResult, int f_nStatusCode,
											String f_strResultData, String f_strErrorMessage)
									{
										String strErrorCode = "";
										switch (f_eResult)
										{
										case SUCCESS:
											JSONObject coResponseData = General.stringToJson(f_strResultData);
											// ResultCode and Result are read null-safely so the
											// checks below can report each missing piece
											// separately; optString gives an empty string for a
											// missing key and optJSONObject gives null.
											String strResultCode = coResponseData == null ? "" : coResponseData
													.optString("ResultCode");
											// This coResult is the Result object of the response,
											// and it hides the CommonResult of the same name that
											// was used for the domain lookup.
											JSONObject coResult = coResponseData == null ? null : coResponseData
													.optJSONObject("Result");

											// Checks run in a fixed order: a body that is not
											// JSON, a missing Result, an empty ORDER_ID in Result,
											// then a status outside 200 to 299 or a ResultCode
											// that getResultCodeForSDK does not map to 1. Only a
											// response passing all four reaches the consume
											// decision; status 200 with a mapped code of 1 passes,
											// while status 302 fails even with a good code.
											if (coResponseData == null)
											{
												General.log(
														strTAG,
														"[ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時確認訂單狀態異常(ReponseData 為 null)。",
														LOG_TYPE.ERROR);
												General.log(strTAG,
														"[ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時 StatusCode = "
																+ f_nStatusCode, LOG_TYPE.ERROR);
												General.log(strTAG,
														"[ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時收到訊息 = "
																+ f_strResultData, LOG_TYPE.ERROR);

												strErrorCode = "11";
												strErrorMessage = "[Payment - ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時 Server 的回傳資料(ReponseData 為 null) 額外訊息:Server 回傳的訊息 "
														+ f_strResultData + "StatusCode = " + f_nStatusCode;
												General.checkLogger(new LoggerMessage(strErrorMessage, null),
														LOGGER_TYPE.ERROR, strErrorCode);
												m_csPaymentListener.onError("", strErrorCode, strErrorMessage);
											}
											else if (coResult == null)
											{
												General.log(
														strTAG,
														"[ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時確認訂單狀態異常(ReponseData 有但沒有 Result 的資料)。",
														LOG_TYPE.ERROR);
												General.log(strTAG,
														"[ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時 StatusCode = "
																+ f_nStatusCode, LOG_TYPE.ERROR);
												General.log(strTAG,
														"[ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時收到訊息 = "
																+ coResult, LOG_TYPE.ERROR);

												strErrorCode = "11";
												strErrorMessage = "[Payment - ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時 Server 的回傳資料(ReponseData 有但沒有 Result 的資料) 額外訊息:Server 回傳的訊息 "
														+ f_strResultData + "StatusCode = " + f_nStatusCode;
												General.checkLogger(new LoggerMessage(strErrorMessage, null),
														LOGGER_TYPE.ERROR, strErrorCode);
												m_csPaymentListener.onError("", strErrorCode, strErrorMessage);
											}
											else if (General.isNullOrEmpty(coResult.optString("ORDER_ID")))
											{
												General.log(strTAG, "[ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時確認訂單狀態異常(缺少 ORDER_ID 的資料)。",
														LOG_TYPE.ERROR);
												General.log(strTAG,
														"[ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時 StatusCode = "
																+ f_nStatusCode, LOG_TYPE.ERROR);
												General.log(strTAG,
														"[ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時收到訊息 = "
																+ coResult, LOG_TYPE.ERROR);

												strErrorCode = "11";
												strErrorMessage = "[Payment - ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時 Server 的回傳資料(缺少 ORDER_ID 的資料) 額外訊息:Server 回傳的訊息 "
														+ f_strResultData + "StatusCode = " + f_nStatusCode;
												General.checkLogger(new LoggerMessage(strErrorMessage, null),
														LOGGER_TYPE.ERROR, strErrorCode);
												m_csPaymentListener.onError("", "10", strErrorMessage);
											}
											else if (f_nStatusCode < 200
													|| f_nStatusCode >= 300
													|| !General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode)
															.equalsIgnoreCase("1"))
											{
												General.log(strTAG,
														"[ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時確認訂單狀態異常(回傳結果非成功)。",
														LOG_TYPE.ERROR);
												General.log(strTAG,
														"[ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時 StatusCode = "
																+ f_nStatusCode, LOG_TYPE.ERROR);
												General.log(strTAG,
														"[ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時收到訊息 = "
																+ coResponseData, LOG_TYPE.ERROR);

												strErrorCode = "11";
												strErrorMessage = "[Payment - ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時 Server 的回傳資料(回傳結果非成功):"
														+ coResponseData;

												// getConnectFailMessage fills coCommonResult from
												// the raw body and the status. The listener gets its
												// code and text unless that code is 1009003, in
												// which case only the logger hears of the failure.
												CommonResult<String> coCommonResult = new CommonResult<String>();
												General.getConnectFailMessage("[Payment - ForceConsume]",
														General.g_strMaintain_In_App_Purchase, f_strResultData,
														f_nStatusCode, coCommonResult);

												General.checkLogger(new LoggerMessage(strErrorMessage, null),
														LOGGER_TYPE.ERROR, strErrorCode);
												if (!coCommonResult.ErrorCode.equalsIgnoreCase("1009003"))
												{
													m_csPaymentListener.onError("", coCommonResult.ErrorCode,
															coCommonResult.ErrorMessage);
												}
											}
											else
											{
												// optInt returns 0 for a missing or non-numeric
												// RESULT_CODE, so those cases land in the final else
												// with code 0. A non-zero value is mapped through
												// getResultCodeForSDK, and only a mapped value of
												// 1004010 leads to consumption; any other mapped
												// value reports code 10 along with the raw response.
												if (coResult.optInt("RESULT_CODE") != 0)
												{
													String strInAppResultCode;
													strInAppResultCode = General.getResultCodeForSDK(
															General.VENDER.VIGOR,
															coResult.optString("RESULT_CODE"));
													if (strInAppResultCode.equalsIgnoreCase("1004010") == true)
													{
														// Passes f_eOrderIDType and the caller's ORDER_ID to
														// the ForceConsumeIAB overload, unlike ALL_CONSUME,
														// which passes only a listener.
														csIABInterface
																.ForceConsumeIAB(
																		f_eOrderIDType,
																		f_coExtrainfo
																				.get("ORDER_ID"),
																		new IabHelper.OnConsumeFinishedListener()
																		{
																			public void onConsumeFinished(
																					final Purchase f_csRecord,
																					IabResult f_csResult)
																			{
																				General.log(
																						strTAG,
																						"Consumption finished. Purchase: "
																								+ f_csRecord
																								+ ", result: "
																								+ f_csResult,
																						LOG_TYPE.INFO);
																				if (f_csResult
																						.isSuccess())
																				{
																					// Success reports the caller's ORDER_ID, not the
																					// developer payload that ALL_CONSUME reports.
																					m_csPaymentListener.onSuccess(
																							"FORCE_CONSUME",
																							f_coExtrainfo
																									.get("ORDER_ID"));
																				}
																				else
																				{
																					General.log(strTAG,
																							"Google Play 儲值強制消耗在 ORDER_STOP_TRANSACTION 情況時失敗",
																							LOG_TYPE.ERROR);
																					strErrorMessage = "[Payment - ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時收到錯誤:"
																							+ f_csResult
																									.getMessage();
																					General.checkLogger(
																							new LoggerMessage(
																									strErrorMessage,
																									null),
																							LOGGER_TYPE.ERROR,
																							csIABInterface
																									.getErrorCode(String
																											.valueOf(f_csResult
																													.getResponse())));
																					m_csPaymentListener
																							.onError(
																									f_coExtrainfo
																											.get("ORDER_ID"),
																									csIABInterface
																											.getErrorCode(String
																													.valueOf(f_csResult
																															.getResponse())),
																									"在 ORDER_STOP_TRANSACTION 情況時消耗失敗"
																											+ "\n"
																											+ "額外訊息:"
																											+ f_csResult
																													.getMessage());
																				}
																			}
																		});
													}
													else
													{
														m_csPaymentListener.onError(f_coExtrainfo.get("ORDER_ID"),
																"10",
																"ForceConsume 在 ORDER_STOP_TRANSACTION 情況時因為此訂單不是\"停止交易\"狀態導致消耗失敗"
																		+ "\n"
																		+ "額外訊息:接收到的 Server 資訊為"
																		+ f_strResultData);
													}
												}
												else
												{
													m_csPaymentListener.onError(f_coExtrainfo.get("ORDER_ID"),
															"0",
															"ForceConsume 在 ORDER_STOP_TRANSACTION 情況時消耗失敗 RESULT_CODE 為 0 "
																	+ "\n"
																	+ "額外訊息:接收到的 Server 資訊為"
																	+ f_strResultData);
												}
											}
											break;
										// Transport failure: the error text is searched for
										// SocketTimeoutException to choose 104004 for a timeout
										// and 104003 for anything else. f_strErrorMessage must be
										// non-null here, because contains is called on it.
										case ERROR:
											General.log(strTAG, "[ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時連線異常。",
													LOG_TYPE.WARN);
											General.log(strTAG, "[ForceConsume] StatusCode = " + f_nStatusCode,
													LOG_TYPE.WARN);
											General.log(strTAG, "[ForceConsume] ResultData = " + f_strResultData,
													LOG_TYPE.WARN);
											if (f_strErrorMessage.contains("SocketTimeoutException"))
											{
												strErrorCode = "104004";
												strErrorMessage = "[Payment.ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時發生連線逾時。\n額外訊息:"
														+ f_strErrorMessage;
											}
											else
											{
												strErrorCode = "104003";
												strErrorMessage = "[Payment.ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時發生連線問題。\n額外訊息:"
														+ f_strErrorMessage;
											}
											General.log(strTAG, strErrorMessage, LOG_TYPE.WARN);
											General.checkLogger(new LoggerMessage(strErrorMessage, null),
													LOGGER_TYPE.WARN, strErrorCode);
											m_csPaymentListener.onError("", strErrorCode, strErrorMessage);
											break;
										// Any other CancelableResult value is reported with code 0
										// and an empty order ID.
										default:
											General.log(strTAG, "[ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時發生發生非預期的回傳結果\n錯誤訊息:"
													+ f_strErrorMessage, LOG_TYPE.ERROR);
											strErrorCode = "0";
											strErrorMessage = "[Payment - ForceConsume] 在 ORDER_STOP_TRANSACTION 情況時發生發生非預期的回傳結果\n額外訊息:"
													+ f_strErrorMessage;
											General.checkLogger(new LoggerMessage(strErrorMessage, null),
													LOGGER_TYPE.ERROR, strErrorCode);
											m_csPaymentListener.onError("", strErrorCode, strErrorMessage);
											break;
										}
									}
								});
					}
				}
			});
			break;
		}
	}

	/**
	 * 消耗指定訂單編號的交易
	 * */
	public void ConsumeByOrderID(final String f_strOrderID)
	{
		// Only initialization is checked; the order ID is passed on without validation. The
		// UI-thread call gives null as the first argument, so this method supplies no listener of
		// its own for the result.
		String strErrorCode = "";
		if (!m_bInitialized)
		{
			strErrorCode = "15";
			String strErrorMessage = "Payment - ConsumeByOrderID 元件未被初始化";
			General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.WARN, strErrorCode);
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.PAYMENT, "15", strErrorMessage);
			return;
		}
		General.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				csIABInterface.ConsumeByOrderID(null, f_strOrderID);
			}
		});
	}

	/**
	 * 開啟儲值網頁
	 * */
	public void openPayment(String f_strTransactionID, String f_strGamePlayerID, String f_strGameServerID,
			String f_strGroupID)
	{
		// The listener is checked before anything else because every later failure is reported
		// through it; when it is null the error goes to General.ErrorCallback with code 10. The
		// remaining checks form one else-if chain, so only the first failure is reported and
		// nothing is loaded. A failed domain lookup reports an empty order ID, the other failures
		// null.
		CommonResult<String> coResult = new CommonResult<String>();
		if (m_csPaymentListener == null)
		{
			General.log(strTAG, "[openPayment] 儲值監聽事件為空。", LOG_TYPE.ERROR);
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[Payment - openPayment]儲值監聽事件為空。");
			return;
		}

		if (!m_bInitialized)
		{
			General.log(strTAG, "[openPayment] 元件未被初始化", LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage("[Payment - openPayment] 元件未被初始化", null), LOGGER_TYPE.WARN,
					"15");
			m_csPaymentListener.onError(null, "15", "[Payment - openPayment] 元件未被初始化");
		}
		else if (isNullOrEmpty(f_strTransactionID))
		{
			General.log(strTAG, "[openPayment] 交易識別代碼不得為空字串或 null", LOG_TYPE.ERROR);
			m_csPaymentListener.onError(null, "10", "[Payment - openPayment] 交易識別代碼不得為空字串或 null");
		}
		else if (isNullOrEmpty(f_strGamePlayerID))
		{
			General.log(strTAG, "[openPayment] 玩家的識別ID不得為空字串或 null", LOG_TYPE.ERROR);
			m_csPaymentListener.onError(null, "10", "[Payment - openPayment] 玩家的識別ID不得為空字串或 null");
		}
		else if (isNullOrEmpty(f_strGameServerID))
		{
			General.log(strTAG, "[openPayment] 玩家的 Server 群組編號不得為空字串或 null", LOG_TYPE.ERROR);
			m_csPaymentListener.onError(null, "10", "[Payment - openPayment] 玩家的 Server 群組編號不得為空字串或 null");
		}
		else if (!General.getVigorServerDomainFromEnvironment(g_strEnvironment, coResult))
		{
			General.log(strTAG, "[openPayment] 取得連線的 Vigor Domain 異常。額外訊息:" + coResult.ErrorMessage, LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage(
					"[Payment - openPayment] 取得連線的 Vigor Domain 異常。額外訊息:" + coResult.ErrorMessage, null),
					LOGGER_TYPE.ERROR, coResult.ErrorCode);

			m_csPaymentListener.onError("", coResult.ErrorCode,
					"[Payment - openPayment] 取得連線的 Vigor Domain 異常。額外訊息:" + coResult.ErrorMessage);
		}
		else if (!General.checkVigorElementUseable(VIGOR_ELEMENT.VIGOR_WEBVIEW))
		{
			// The WebView element must be enabled in the SDK's version settings before the page
			// can open; otherwise the call ends with code 10.
			General.log(strTAG, "[openPayment] 要使用儲值系統前，請將 Vigor 後台裡面版本參數設定裡的 SDK_WEBVIEW_ENABLE 改為 1",
					LOG_TYPE.ERROR);
			m_csPaymentListener
					.onError(null, "10",
							"[Payment - openPayment] 要使用儲值系統前，請將 Vigor 後台裡面版本參數設定裡的 SDK_WEBVIEW_ENABLE 改為 1");
		}
		else
		{
			// The page URL is the base URL plus the percent-encoded transaction ID, then LANG_ID
			// as a query parameter, then the domain substitution; for example transaction A B
			// becomes A%20B. The optional group ID is appended last as &GroupID=, which relies on
			// the ? added here.
			String strUrl = g_strVigor_OpenPaymentUrl + Uri.encode(f_strTransactionID);
			strUrl = strUrl + "?LANG_ID=" + g_strVigorLanguage;
			// 域名代換
			strUrl = strUrl.replace(".{ServerDomain}", coResult.tResult);
			// The global server ID is set before the WebView is checked, so it changes even when
			// the page cannot be loaded.
			g_strGameServerID = f_strGameServerID;
			// Without a group ID the URL is used as built. Both branches load it into the SDK
			// WebView, or report code 10 when there is none.
			if (isNullOrEmpty(f_strGroupID))
			{
				if (VigorInternal.getInstance().getWebView() != null)
				{
					General.log(strTAG, "[openPayment] strUrl = " + strUrl, LOG_TYPE.INFO);

					VigorInternal.getInstance().getWebView().loadUrl(strUrl);
				}
				else
					m_csPaymentListener.onError(null, "10", "[Payment.openPayment] VigorWebView 元件為空。");
			}
			else
			{
				General.log(strTAG, "[openPayment] 顯示限制維護的識別代碼 = " + f_strGroupID, LOG_TYPE.INFO);
				strUrl = strUrl + "&GroupID=" + Uri.encode(f_strGroupID);
				General.log(strTAG, "[openPayment] strUrl = " + strUrl, LOG_TYPE.INFO);

				if (VigorInternal.getInstance().getWebView() != null)
					VigorInternal.getInstance().getWebView().loadUrl(strUrl);
				else
					m_csPaymentListener.onError(null, "10", "[Payment.openPayment] VigorWebView 元件為空。");
			}
		}
	}

	/**
	 * 快速方式交易
	 * */
	public void QuicklyPurchase(String f_strDeviceID, String f_strProductID, String f_strProductServerID,
			String f_strProductUserID, String f_strPurchaseOptionID)
	{
		// Checks form one else-if chain and only the first failure is reported: the listener (to
		// ErrorCallback), initialization (15), the five IDs (10), the network (13), then the
		// domain lookup (its own code). At this stage every listener error carries an empty order
		// ID, because none exists yet.
		final CommonResult<String> coCommonResult = new CommonResult<String>();
		if (m_csPaymentListener == null)
		{
			General.log(strTAG, "[QuicklyPurchase] 儲值監聽事件為空。", LOG_TYPE.WARN);
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.PAYMENT, "10", "[Payment - QuicklyPurchase] 儲值監聽事件為空。");
		}
		else if (!m_bInitialized)
		{
			General.log(strTAG, "[QuicklyPurchase] 儲值監聽事件為空。", LOG_TYPE.WARN);
			m_csPaymentListener.onError("", "15", "[Payment - QuicklyPurchase] 元件未被初始化");
		}
		else if (isNullOrEmpty(f_strDeviceID))
		{
			General.log(strTAG, "[QuicklyPurchase] 手機識別碼為空或 null。", LOG_TYPE.WARN);
			m_csPaymentListener.onError("", "10", "[Payment - QuicklyPurchase] 手機識別碼為空或 null");
		}
		else if (isNullOrEmpty(f_strProductID))
		{
			General.log(strTAG, "[QuicklyPurchase] ProductID (遊戲產品 ID) 為空或 null。", LOG_TYPE.WARN);
			m_csPaymentListener.onError("", "10", "[Payment - QuicklyPurchase] ProductID (遊戲產品 ID) 為空或 null");
		}
		else if (isNullOrEmpty(f_strProductServerID))
		{
			General.log(strTAG, "[QuicklyPurchase] 玩家的 Server 群組編號為空或 null。", LOG_TYPE.WARN);
			m_csPaymentListener.onError("", "10", "[Payment - QuicklyPurchase] 玩家的 Server 群組編號為空或 null");
		}
		else if (isNullOrEmpty(f_strProductUserID))
		{
			General.log(strTAG, "[QuicklyPurchase] 玩家的識別 ID 為空或 null。", LOG_TYPE.WARN);
			m_csPaymentListener.onError("", "10", "[Payment - QuicklyPurchase] 玩家的識別 ID 為空或 null");
		}
		else if (isNullOrEmpty(f_strPurchaseOptionID))
		{
			General.log(strTAG, "[QuicklyPurchase] 交易識別代碼 (品項 ID) 為空或 null。", LOG_TYPE.WARN);
			m_csPaymentListener.onError("", "10", "[Payment - QuicklyPurchase] 交易識別代碼 (品項 ID) 為空或 null");
		}
		else if (!NetworkMonitor.hasNetwork())
			m_csPaymentListener.onError("", "13", "[Payment - QuicklyPurchase] 無網路狀態");
		else if (!General.getVigorServerDomainFromEnvironment(g_strEnvironment, coCommonResult))
		{
			General.log(strTAG, "[QuicklyPurchase] 取得連線的 Vigor Domain 異常。額外訊息:" + coCommonResult.ErrorMessage,
					LOG_TYPE.ERROR);
			General.checkLogger(
					new LoggerMessage("[Payment - QuicklyPurchase] 取得連線的 Vigor Domain 異常。額外訊息:"
							+ coCommonResult.ErrorMessage, null), LOGGER_TYPE.ERROR, coCommonResult.ErrorCode);
			m_csPaymentListener.onError(
					"",
					coCommonResult.ErrorCode,
					"[Payment - QuicklyPurchase]  取得連線的 Vigor Domain 異常。額外訊息:"
							+ coCommonResult.ErrorMessage);
		}
		else
		{

			// SDK 交易訂單資訊使用 Vigor Service
			String strUrl = g_strVigor_QuicklyPurchaseUrl;// 建置網址
			strUrl = strUrl.replace(".{ServerDomain}", coCommonResult.tResult);// 域名代換
			// The body holds seven fields: the five arguments, PAYMENT_PLATFORM_ID fixed to
			// GOOGLE_PLAY, and IP read from the global g_strIP at call time.
			costrPostData = General.valuePutJson(new JSONObject(), "DEVICE_ID", f_strDeviceID);
			costrPostData = General.valuePutJson(costrPostData, "PRODUCT_ID", f_strProductID);
			costrPostData = General.valuePutJson(costrPostData, "PRODUCT_SERVER_ID", f_strProductServerID);
			costrPostData = General.valuePutJson(costrPostData, "PRODUCT_USER_ID", f_strProductUserID);
			costrPostData = General.valuePutJson(costrPostData, "PURCHASE_OPTION_ID", f_strPurchaseOptionID);
			costrPostData = General.valuePutJson(costrPostData, "PAYMENT_PLATFORM_ID", "GOOGLE_PLAY");
			costrPostData = General.valuePutJson(costrPostData, "IP", g_strIP);

			General.log(strTAG, "[QuicklyPurchase] strUrl = " + strUrl, LOG_TYPE.INFO);
			General.log(strTAG, "[QuicklyPurchase] costrPostData = " + costrPostData, LOG_TYPE.INFO);

			if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
				requestService = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout,
						"Payment - QuicklyPurchase");
			else
				requestService = new VigorHttpConnect(15000, 15000,
						"Payment - QuicklyPurchase");
			requestService.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

			// The order request goes out as JSON with HMACSHA256 and no headers; everything after
			// it, including the Google Play purchase, continues inside onComplete.
			requestService.Connect(strUrl, false, General.CONNECT_METHOD.POST_JSON, null, costrPostData,
					General.ENCRYPTION_TYPE.HMACSHA256, new IHttpsUrlRequestCallback()
					{
						@Override
						public void onComplete(CancelableResult f_eResult, int f_nStatusCode, String f_strResultData,
								String f_strErrorMessage)
						{
							String strErrorCode = "";
							// With any non-zero debug mode the real response is ignored and a
							// chooser dialog stands in for the service. Choice 0 runs purchase
							// with a test product ID and TestSDKOrderID as both order ID and
							// payload, and forwards its results straight to the listener without
							// SendPurchaseInfoToService or Consume. Any other choice only shows an
							// alert.
							if (g_nDebugMode != 0)
							{
								String[] strCases = new String[] {
										"Service回傳成功",
										"Service回傳失敗" };
								ChooseAlert(General.getMainActivity(), "模擬取得SDK交易訂單", strCases,
										new OnChooseAlertCallback()
										{
											@Override
											public void YourChoose(int YourChoose)
											{
												switch (YourChoose)
												{
												// 模擬 Service 回傳成功
												case 0:
													purchase("android.test.purchased", "TestSDKOrderID",
															"TestSDKOrderID", new OnIabPurchaseResultCallback()
															{
																@Override
																public void onSuccess(String strOrderID,
																		Purchase csPurchase)
																{
																	m_csPaymentListener
																			.onSuccess("SUCCESS", strOrderID);
																}

																@Override
																public void onError(String strOrderID,
																		String strErrorCode, String strErrorMessage)
																{
																	m_csPaymentListener.onError(strOrderID,
																			strErrorCode, strErrorMessage);
																}

																@Override
																public void onCancel(String strOrderID)
																{
																	m_csPaymentListener.onCancel(strOrderID);
																}
															});
													break;

												// 顯示儲值失敗
												default:
													showAlert("", "請稍候再進行儲值(錯誤代碼:XXXXX)");
													break;
												}
											}
										});
							}
							else
							{
								// Normal path: the status and body are logged before the result
								// type is examined, so every outcome leaves a trace.
								General.log(strTAG, "[QuicklyPurchase] 取得 SDK 訂單邊號的 StatusCode = "
										+ f_nStatusCode, LOG_TYPE.INFO);
								General.log(strTAG, "[QuicklyPurchase] 取得 SDK 訂單邊號的 ResultData = "
										+ f_strResultData, LOG_TYPE.INFO);

								switch (f_eResult)
								{
								case SUCCESS:
									JSONObject jobjResultData = General.stringToJson(f_strResultData);
									// A body that is not JSON is reported as code 11 with an empty
									// order ID.
									if (jobjResultData == null)
									{
										General.log(strTAG, "[QuicklyPurchase] 取得 SDK 訂單編號時發生異常。",
												LOG_TYPE.ERROR);
										General.log(strTAG, "[QuicklyPurchase] StatusCode = " + f_nStatusCode,
												LOG_TYPE.ERROR);
										General.log(strTAG, "[QuicklyPurchase] 錯誤訊息 = " + f_strResultData,
												LOG_TYPE.ERROR);
										strErrorCode = "11";
										strErrorMessage = "[Payment - QuicklyPurchase] 錯誤訊息:"
												+ f_strResultData;
										General.checkLogger(new LoggerMessage(strErrorMessage, null),
												LOGGER_TYPE.ERROR, strErrorCode);
										m_csPaymentListener.onError("", strErrorCode, strErrorMessage);
									}
									else
									{
										String strResultCode = jobjResultData.optString("ResultCode");
										// Same success test as the other requests: status 200 to
										// 299 and a ResultCode mapped to 1. On failure
										// getConnectFailMessage supplies the code and text, and
										// code 1009003 is only logged, which leaves the game
										// without a result for this attempt.
										if (f_nStatusCode < 200
												|| f_nStatusCode >= 300
												|| !General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode)
														.equalsIgnoreCase("1"))
										{
											General.log(strTAG, "[QuicklyPurchase] f_nStatusCode = " + f_nStatusCode,
													LOG_TYPE.ERROR);
											General.log(strTAG, "[QuicklyPurchase] 回傳內容 = " + f_strResultData,
													LOG_TYPE.ERROR);
											General.log(strTAG, "[QuicklyPurchase] 錯誤訊息 = " + f_strErrorMessage,
													LOG_TYPE.ERROR);
											CommonResult<String> coResult = new CommonResult<String>();
											General.getConnectFailMessage(
													"[Payment - QuicklyPurchase]",
													General.g_strMaintain_In_App_Purchase, f_strResultData,
													f_nStatusCode, coResult);
											strErrorCode = coResult.ErrorCode;
											General.checkLogger(new LoggerMessage(coResult.ErrorMessage, null),
													LOGGER_TYPE.ERROR, strErrorCode);
											if (!coResult.ErrorCode.equalsIgnoreCase("1009003"))
												m_csPaymentListener.onError("", strErrorCode, coResult.ErrorMessage);
										}
										else
										{
											General.log(strTAG, "[QuicklyPurchase] 取得 SDK 訂單編號成功。",
													LOG_TYPE.INFO);
											// The ORDER_ID read here becomes the SDK order ID for
											// the rest of the flow, and PURCHASE_ITEM_CODE is the
											// Google Play product ID passed to purchase, not the
											// game's product ID sent in the request.
											strSDKOrderID = jobjResultData.optJSONObject("Result").optString(
													"ORDER_ID");
											strProductID = jobjResultData.optJSONObject("Result").optString(
													"PURCHASE_ITEM_CODE");
											strPurchaseOptionID = jobjResultData.optJSONObject("Result").optString(
													"PURCHASE_OPTION_ID");
											// An empty SDK order ID is reported with 301004 and an
											// empty order ID, an empty product code with 10 and
											// the order ID; either one stops the flow before any
											// purchase starts.
											if (isNullOrEmpty(strSDKOrderID))
											{
												strErrorMessage = "[Payment - QuicklyPurchase] 參數錯誤，從 Service 端收到的結果 strSDKOrderID 不得為空字串或 null。額外訊息:"
														+ jobjResultData;
												General.log(strTAG, strErrorMessage, LOG_TYPE.ERROR);
												General.checkLogger(new LoggerMessage(strErrorMessage, null),
														LOGGER_TYPE.ERROR, "301004");
												m_csPaymentListener.onError("", "301004", strErrorMessage);
											}
											else if (isNullOrEmpty(strProductID))
											{
												strErrorMessage = "[Payment - QuicklyPurchase] 參數錯誤，從 Service 端收到的結果 strProductID 不得為空字串或 null 。額外訊息:"
														+ jobjResultData;
												General.log(strTAG, strErrorMessage, LOG_TYPE.ERROR);
												General.checkLogger(new LoggerMessage(strErrorMessage, null),
														LOGGER_TYPE.ERROR, "10");
												m_csPaymentListener.onError(strSDKOrderID, "10", strErrorMessage);
											}
											else
											{
												// SDKOrderID is posted to the UI thread while
												// purchase starts at once on the current thread, so
												// the game can receive the order ID after the
												// purchase has begun.
												General.runOnUiThread(new Runnable()
												{
													@Override
													public void run()
													{
														m_csPaymentListener.SDKOrderID(strSDKOrderID,
																strPurchaseOptionID);
													}
												});
												// The SDK order ID is passed both as order ID and as
												// developer payload. The consume listener later
												// reports the payload as the order ID, which is how
												// the final onSuccess carries the SDK order ID.
												purchase(strProductID, strSDKOrderID, strSDKOrderID,
														new OnIabPurchaseResultCallback()
														{
															@Override
															public void onSuccess(final String f_strOrderID,
																	final Purchase f_csRecord)
															{
																// A purchase is consumed only after the service
																// accepts its receipt. If sending fails, this flow
																// leaves the purchase unconsumed, except when the
																// order ID is empty, which is consumed right away
																// below.
																SendPurchaseInfoToService(f_strOrderID, f_csRecord,
																		new OnSendPurchaseInfoCallback()
																		{
																			@Override
																			public void onSuccess()
																			{
																				Consume(f_csRecord);
																			}

																			@Override
																			public void onError(String strOrderID,
																					String strErrorCode,
																					String strErrorMessage)
																			{
																				General.log(
																						strTAG,
																						"[Payment.QuicklyPurchase] 傳送交易結果時發生異常\n訂單編號:"
																								+ strOrderID
																								+ "\n錯誤代碼:"
																								+ strErrorCode
																								+ "\n錯誤訊息:"
																								+ strErrorMessage,
																						LOG_TYPE.ERROR);
																				String strLogMessage = "[Payment.QuicklyPurchase] 傳送交易結果時發生異常\n訂單編號:"
																						+ strOrderID
																						+ "\n錯誤代碼:"
																						+ strErrorCode
																						+ "\n錯誤訊息:"
																						+ strErrorMessage;

																				// A purchase with no SDK order ID is consumed at
																				// once through the shared Payment instance held by
																				// VigorInternal, and the code sent to the logger and
																				// listener becomes 10.
																				if (isNullOrEmpty(strOrderID))
																				{
																					strLogMessage = "[Payment.QuicklyPurchase] 因為此訂單缺少 SDK 的訂單編號，因此重送失敗。 GooglePlay 交易資訊:"
																							+ f_csRecord.toString();
																					strErrorCode = "10";
																					VigorInternal
																							.getInstance().m_csSDK_Payment
																							.Consume(f_csRecord);
																				}
																				// A null record replaces the log text and sets code
																				// 10. It is checked after the order ID, so its text
																				// wins when both are missing.
																				if (f_csRecord == null)
																				{
																					strLogMessage = "[Payment - QuicklyPurchase] 因為此訂單缺少 GooglePlay 交易資訊，因此重送失敗。SDKOrderID = "
																							+ strOrderID;
																					strErrorCode = "10";
																				}

																				General.checkLogger(
																						new LoggerMessage(
																								strLogMessage, null),
																						LOGGER_TYPE.ERROR, strErrorCode);
																				// The listener gets the code, possibly overridden to
																				// 10 above, together with the original error
																				// message, not the log text built here.
																				m_csPaymentListener.onError(
																						strOrderID, strErrorCode,
																						strErrorMessage);
																			}
																		});
															}

															// Google Play failures are logged and passed through
															// with the order ID, code and message that purchase
															// produced.
															@Override
															public void onError(String strOrderID,
																	String strErrorCode, String strErrorMessage)
															{
																General.log(strTAG,
																		"[Payment - QuicklyPurchase] GooglePlay 交易失敗\n訂單編號:"
																				+ strOrderID + "\n錯誤代碼:"
																				+ strErrorCode + "\n錯誤訊息:"
																				+ strErrorMessage, LOG_TYPE.ERROR);
																General.checkLogger(
																		new LoggerMessage(
																				"[Payment - QuicklyPurchase] GooglePlay 交易失敗\n錯誤代碼:"
																						+ strErrorCode + "\n錯誤訊息:"
																						+ strErrorMessage, null),
																		LOGGER_TYPE.ERROR, strErrorCode);
																m_csPaymentListener.onError(strOrderID,
																		strErrorCode, strErrorMessage);
															}

															// Cancellation is only logged and forwarded; nothing
															// is sent to the service.
															@Override
															public void onCancel(String strOrderID)
															{
																General.log(strTAG,
																		"[Payment.QuicklyPurchase] GooglePlay 交易取消\n訂單編號:"
																				+ strOrderID, LOG_TYPE.INFO);
																m_csPaymentListener.onCancel(strOrderID);
															}
														});
											}
										}
									}
									break;
								// Transport failure before any order ID exists: timeout text
								// selects 104004 and anything else 104003, and the listener gets
								// an empty order ID.
								case ERROR:
									General.log(strTAG, "[QuicklyPurchase] 取得 SDK 訂單編號時發生連線異常。", LOG_TYPE.WARN);
									General.log(strTAG, "[QuicklyPurchase] StatusCode = " + f_nStatusCode,
											LOG_TYPE.WARN);
									General.log(strTAG, "[QuicklyPurchase] ResultData = " + f_strResultData,
											LOG_TYPE.WARN);

									if (f_strErrorMessage.contains("SocketTimeoutException"))
									{
										strErrorCode = "104004";
										strErrorMessage = "[Payment.QuicklyPurchase] 取得訂單編號時發生連線逾時。\n額外訊息:"
												+ f_strErrorMessage;
									}
									else
									{
										strErrorCode = "104003";
										strErrorMessage = "[Payment.QuicklyPurchase] 取得訂單編號時發生連線問題。\n額外訊息:"
												+ f_strErrorMessage;
									}
									General.log(strTAG, strErrorMessage, LOG_TYPE.WARN);
									General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.WARN,
											strErrorCode);
									m_csPaymentListener.onError("", strErrorCode, strErrorMessage);
									break;

								// Any other result type is reported with code 0 and an empty order
								// ID.
								default:
									General.log(strTAG, "[QuicklyPurchase] 取得訂單編號時發生發生非預期的回傳結果\n錯誤訊息:"
											+ f_strErrorMessage, LOG_TYPE.ERROR);
									strErrorCode = "0";
									strErrorMessage = "[Payment - QuicklyPurchase] 取得訂單編號時發生發生非預期的回傳結果\n額外訊息:"
											+ f_strErrorMessage;
									General.checkLogger(new LoggerMessage(strErrorMessage, null),
											LOGGER_TYPE.ERROR, strErrorCode);
									m_csPaymentListener.onError("", strErrorCode, strErrorMessage);
									break;
								}
							}
						}
					});
		}
	}

	/**
	 * 使用 GooglePlay 進行交易
	 * 
	 * @param f_strProductID
	 *            (必要)商品識別碼，此為 GooglePlay 的品項編號<br>
	 * @param f_strSDKOrderID
	 *            交易識別碼<br>
	 * @param f_strDeveloperPayload
	 *            交易的附帶資訊<br>
	 * @param f_csPurchaseResultListener
	 *            接收購物結果的 listener
	 */
	public void purchase(String f_strProductID, final String f_strSDKOrderID, String f_strDeveloperPayload,
			final OnIabPurchaseResultCallback f_csPurchaseResultListener)
	{
		// A null callback can only be reported through General.ErrorCallback. The other checks
		// (initialization 15, empty product ID 10, no network 13) call the callback's onError with
		// an empty order ID and return before the static callback field is replaced.
		String strErrorCode = "";
		if (f_csPurchaseResultListener == null)
		{
			General.log(strTAG, "[purchase] Callback 為空", LOG_TYPE.WARN);
			strErrorCode = "10";
			String strErrorMessage = "[Payment - purchase] Callback 為空";
			General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.WARN, strErrorCode);
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.PAYMENT, "15", "[Payment.purchase] Callback 為空");
			return;
		}
		else if (!m_bInitialized)
		{
			General.log(strTAG, "[purchase] 元件未被初始化", LOG_TYPE.WARN);
			strErrorCode = "15";
			f_csPurchaseResultListener.onError("", strErrorCode, "[Payment.purchase] 元件未被初始化");
			return;
		}
		else if (isNullOrEmpty(f_strProductID))
		{
			General.log(strTAG, "[purchase] GooglePlay 品項 ID 為空或 null", LOG_TYPE.WARN);
			strErrorCode = "10";
			f_csPurchaseResultListener.onError("", strErrorCode, "[Payment.purchase] GooglePlay 品項 ID 為空或 null");
			return;
		}
		else if (!NetworkMonitor.hasNetwork())
		{
			General.log(strTAG, "[purchase] GooglePlay 品項 ID 為空或 null", LOG_TYPE.WARN);
			strErrorCode = "13";
			f_csPurchaseResultListener.onError("", strErrorCode, "[Payment.purchase] 無網路狀態");
			return;
		}
		// 儲存儲值的 Listener
		m_csPurchaseResultCallback = f_csPurchaseResultListener;
		// 宣告 Callback
		OnIabPurchaseFinishListener coCallback = new OnIabPurchaseFinishListener()
		{
			// Success passes the order ID and Purchase from IABInterface through to the stored
			// callback unchanged.
			@Override
			public void onSuccess(String strOrderID, Purchase csPurchase)
			{
				m_csPurchaseResultCallback.onSuccess(strOrderID, csPurchase);
			}

			// Google Play errors carry no order ID, so the f_strSDKOrderID captured from the
			// purchase call is supplied. Payment.this is needed because the parameter
			// strErrorMessage hides the field; the callback receives the plain parameter, and the
			// prefixed field text goes only to the logger.
			@Override
			public void onError(String strErrorCode, String strErrorMessage)
			{
				General.log(strTAG, "[purchase] 發生錯誤", LOG_TYPE.ERROR);
				General.log(strTAG, "[purchase] errorCode = " + strErrorCode, LOG_TYPE.ERROR);
				General.log(strTAG, "[purchase] ErrorMessage = " + strErrorMessage, LOG_TYPE.ERROR);

				Payment.this.strErrorMessage = "[Payment - purchase] 發生錯誤。錯誤代碼:" + strErrorCode + "\n錯誤訊息:"
						+ strErrorMessage;
				General.checkLogger(new LoggerMessage(Payment.this.strErrorMessage, null), LOGGER_TYPE.ERROR,
						strErrorCode);
				m_csPurchaseResultCallback.onError(f_strSDKOrderID, strErrorCode, strErrorMessage);
			}

			// Cancellation forwards the order ID given by IABInterface, not the captured SDK order
			// ID.
			@Override
			public void onCancel(String strOrderID)
			{
				General.log(strTAG, "[purchase] 交易取消", LOG_TYPE.INFO);
				m_csPurchaseResultCallback.onCancel(strOrderID);
			}
		};

		// 使用 GooglePlay 交易
		csIABInterface.purchase(f_strProductID, f_strSDKOrderID, f_strDeveloperPayload, coCallback);
	}

	/**
	 * 建立 GooglePlay 消耗完成後的處理結果 listener
	 * */
	public void setConsumeFinishedListener()
	{
		// Public, so the listener can be rebuilt later; ReSendGooglePlayPurchase and Consume read
		// the field at call time, so a rebuilt listener affects only later calls. Success reports
		// SUCCESS with the developer payload as the order ID. On failure the Google response is
		// turned into a string and mapped by getErrorCode, for both the logger and the listener.
		mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
		{
			public void onConsumeFinished(final Purchase f_csRecord, IabResult f_csResult)
			{
				General.log(strTAG, "Consumption finished. Purchase: " + f_csRecord + ", result: " + f_csResult,
						LOG_TYPE.INFO);

				if (f_csResult.isSuccess())
				{
					General.log(strTAG, "Google Play 儲值消耗成功", LOG_TYPE.INFO);
					m_csPaymentListener.onSuccess("SUCCESS", f_csRecord.getDeveloperPayload());
				}
				else
				{
					General.log(strTAG, "Google Play 儲值消耗失敗", LOG_TYPE.ERROR);
					strErrorMessage = "[Payment - setConsumeFinishedListener] 收到錯誤:" + f_csResult.getMessage();
					General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.ERROR,
							csIABInterface.getErrorCode(String.valueOf(f_csResult.getResponse())));
					m_csPaymentListener.onError(f_csRecord.getDeveloperPayload(),
							csIABInterface.getErrorCode(String.valueOf(f_csResult.getResponse())),
							"消耗失敗" + "\n" + "額外訊息:" + f_csResult.getMessage());
				}
			}
		};
	}

	/**
	 * 將 Activity 的返回結果轉交給 GooglePlay 交易元件
	 * */
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Forwards the activity result unchanged to IABInterface; before initialization it reports
		// code 15 through ErrorCallback instead.
		String strErrorCode = "";
		if (!m_bInitialized)
		{
			strErrorCode = "15";
			String strErrorMessage = "Payment - onActivityResult 元件未被初始化";
			General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.WARN, strErrorCode);
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.PAYMENT, "15", strErrorMessage);
			return;
		}
		csIABInterface.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 釋放元件
	 * */
	public void onDestroy()
	{
		// Releases through IABInterface; m_bInitialized is left true afterwards, so later calls
		// are not blocked by the flag.
		String strErrorCode = "";
		if (!m_bInitialized)
		{
			strErrorCode = "15";
			String strErrorMessage = "Payment - onDestroy 元件未被初始化";
			General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.WARN, strErrorCode);
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.PAYMENT, "15", strErrorMessage);
			return;
		}
		csIABInterface.onDestroy();
	}

	/**
	 * 設定 Listener
	 * */
	public void setPaymentListener(OnPaymentListener f_csListener)
	{
		// Rejected before initialization, so a Payment whose constructor failed can never receive
		// a listener. Because the field is static, setting it replaces the listener for every
		// instance, and null is accepted.
		if (!m_bInitialized)
		{
			String strErrorMessage = "Payment - setPaymentListener 元件未被初始化";
			General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.WARN, "15");
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.PAYMENT, "15", strErrorMessage);
			return;
		}

		m_csPaymentListener = f_csListener;
	}

	/**
	 * 設定簡訊購買的監聽函式
	 * 
	 * @param f_csListener
	 *            SMS 的監聽事件
	 */
	public void setOnSMSPayListener(OnSMSPayListener f_csListener)
	{
		// Same rule as setPaymentListener: refused before initialization, and it replaces the
		// static listener shared by all instances.
		if (!m_bInitialized)
		{
			String strErrorMessage = "Payment - setOnSMSPayListener 元件未被初始化";
			General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.WARN, "15");
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.PAYMENT, "15", strErrorMessage);
			return;
		}

		m_csSMSPayListener = f_csListener;
	}

	/**
	 * 設定 GooglePlay 交易元件的除錯模式
	 * 
	 * @param f_bOpenDebug
	 *            是否要開啟除錯模式
	 */
	public void DebugMode(boolean f_bOpenDebug)
	{
		// Unlike the other methods, a call before initialization is ignored without any report.
		if (m_bInitialized)
			csIABInterface.DebugMode(f_bOpenDebug);
	}

	/**
	 * 傳送交易結果給 Vigor Service 端
	 * */
	public void SendPurchaseInfoToService(String f_strSDKOrderID, final Purchase f_csPurchase,
			final OnSendPurchaseInfoCallback f_csCallback)
	{
		// Validation order: callback (ErrorCallback), initialization 15, empty order ID 10, null
		// purchase 10, no network 13, then the domain lookup. Each failure returns at once; the
		// domain failure reports an empty order ID, while the others pass the given one.
		final CommonResult<String> coCommonResult = new CommonResult<String>();
		if (f_csCallback == null)
		{
			General.log(strTAG, "[SendPurchaseInfoToService] Callback 為空", LOG_TYPE.WARN);
			General.checkLogger(new LoggerMessage("[Payment.SendPurchaseInfoToService] Callback 為空", null),
					LOGGER_TYPE.WARN, "10");
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.PAYMENT, "15", "[Payment.SendPurchaseInfoToService] Callback 為空");
			return;
		}
		else if (!m_bInitialized)
		{
			General.log(strTAG, "[SendPurchaseInfoToService] 元件未被初始化", LOG_TYPE.WARN);
			f_csCallback.onError(f_strSDKOrderID, "15", "[Payment.SendPurchaseInfoToService] 元件未被初始化");
			return;
		}
		else if (isNullOrEmpty(f_strSDKOrderID))
		{
			General.log(strTAG, "[SendPurchaseInfoToService] SDK 訂單編號為空或 null", LOG_TYPE.WARN);
			f_csCallback.onError(f_strSDKOrderID, "10", "[Payment.SendPurchaseInfoToService] SDK 訂單編號為空或 null");
			return;
		}
		else if (f_csPurchase == null)
		{
			General.log(strTAG, "[SendPurchaseInfoToService] GooglePlay 交易訂單為 null", LOG_TYPE.WARN);
			f_csCallback.onError(f_strSDKOrderID, "10",
					"[Payment.SendPurchaseInfoToService] GooglePlay 交易訂單為 null");
			return;
		}
		else if (!NetworkMonitor.hasNetwork())
		{
			f_csCallback.onError(f_strSDKOrderID, "13", "[Payment.SendPurchaseInfoToService] 無網路狀態");
			return;
		}
		else if (!General.getVigorServerDomainFromEnvironment(g_strEnvironment, coCommonResult))
		{
			General.log(strTAG, "[SendPurchaseInfoToService] 取得連線的 Vigor Domain 異常。額外訊息:" + coCommonResult.ErrorMessage,
					LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage("[Payment - SendPurchaseInfoToService] 取得連線的 Vigor Domain 異常。額外訊息:"
					+ coCommonResult.ErrorMessage, null), LOGGER_TYPE.ERROR, coCommonResult.ErrorCode);
			f_csCallback.onError(
					"",
					coCommonResult.ErrorCode,
					"[Payment - SendPurchaseInfoToService]  取得連線的 Vigor Domain 異常。額外訊息:"
							+ coCommonResult.ErrorMessage);
			return;
		}

		// The Google order ID is handed to the game through VenderOrderID before the request is
		// sent, so the game has it even if sending fails. A missing listener is only logged and
		// does not stop the send.
		if (m_csPaymentListener != null)
			m_csPaymentListener.VenderOrderID("GOOGLE_PLAY", f_strSDKOrderID, f_csPurchase.getOrderId());
		else
		{
			strErrorMessage = "[Payment - SendPurchaseInfoToService] 回傳 Google Play 訂單編號給遊戲端時，儲值監聽事件為空";
			General.log(strTAG, strErrorMessage, LOG_TYPE.WARN);
			General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.WARN, "10");
		}

		Map<String, String> coHttpheaders = new LinkedHashMap<String, String>();
		General.log(strTAG, "Payment - SendPurchaseInfoToService 傳入的訂單編號為 " + f_strSDKOrderID + " 因此使用 Vigor 參數",
				LOG_TYPE.INFO);

		// SDK 交易訂單資訊使用 Vigor Service
		String strUrl = g_strVigor_SendPurchaseInfoUrl;
		strUrl = strUrl.replace(".{ServerDomain}", coCommonResult.tResult);// 域名代換
		// The body pairs the SDK order ID with the purchase's original JSON and signature, and
		// sends the Google order ID as PAYMENT_PROGRAM_ID.
		JSONObject coPostData = new JSONObject();
		CONNECT_METHOD eSendMethod = CONNECT_METHOD.POST_JSON;
		coPostData = General.valuePutJson(coPostData, "ORDER_ID", f_strSDKOrderID);
		coPostData = General.valuePutJson(coPostData, "TRANSACTION_INFO", f_csPurchase.getOriginalJson());
		coPostData = General.valuePutJson(coPostData, "TRANSACTION_SIGNATURE", f_csPurchase.getSignature());
		String strProgramID = f_csPurchase.getOrderId();
		coPostData = General.valuePutJson(coPostData, "PAYMENT_PROGRAM_ID", strProgramID);

		General.log(strTAG, "[SendPurchaseInfoToService] strUrl = " + strUrl, LOG_TYPE.INFO);
		General.log(strTAG, "[SendPurchaseInfoToService] coPostData = " + coPostData, LOG_TYPE.INFO);

		if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
			requestService = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout,
					"Payment - SendPurchaseInfoToService");
		else
			requestService = new VigorHttpConnect(15000, 15000,
					"Payment - SendPurchaseInfoToService");
		requestService.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

		// Sent as JSON with HMACSHA256 and no extra headers; the outcome reaches f_csCallback from
		// onComplete.
		requestService.Connect(strUrl, false, eSendMethod, null, coPostData, ENCRYPTION_TYPE.HMACSHA256,
				new IHttpsUrlRequestCallback()
				{
					@Override
					public void onComplete(CancelableResult f_eResult, int f_nStatusCode,
							String f_strResultData, String f_strErrorMessage)
					{
						String strErrorCode = "";
						switch (f_eResult)
						{
						case SUCCESS:
							JSONObject csResultData = General.stringToJson(f_strResultData);
							String strResultCode = csResultData == null ? "" : csResultData.optString("ResultCode");

							// A body that is not JSON is reported with code 11 and the SDK order
							// ID.
							if (csResultData == null)
							{
								General.log(strTAG, "[SendPurchaseInfoToService] 傳送訂單時發生異常 csResultData 為空。", LOG_TYPE.ERROR);
								General.log(strTAG, "[SendPurchaseInfoToService] StatusCode = " + f_nStatusCode,
										LOG_TYPE.ERROR);
								General.log(strTAG, "[SendPurchaseInfoToService] 錯誤訊息 = " + f_strResultData,
										LOG_TYPE.ERROR);
								strErrorCode = "11";
								strErrorMessage = "[Payment - SendPurchaseInfoToService] csResultData 為空。錯誤訊息:" + f_strResultData;
								General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.ERROR,
										strErrorCode);
								f_csCallback.onError(f_strSDKOrderID, "11", strErrorMessage);
							}
							else if (f_nStatusCode < 200
									|| f_nStatusCode >= 300
									|| !General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode)
											.equalsIgnoreCase("1"))
							{
								// Any status outside 200 to 299, or a ResultCode not mapped to 1,
								// counts as failure even for a parseable body. If
								// getConnectFailMessage yields 1009003 the callback is not called
								// at all, so QuicklyPurchase neither consumes nor reports for that
								// purchase.
								General.log(strTAG, "[SendPurchaseInfoToService] 傳送訂單時成功但是 ResultCode 非 1 的狀況",
										LOG_TYPE.ERROR);
								General.log(strTAG, "[SendPurchaseInfoToService] f_nStatusCode = " + f_nStatusCode,
										LOG_TYPE.ERROR);
								General.log(strTAG, "[SendPurchaseInfoToService] f_strResultData = "
										+ f_strResultData, LOG_TYPE.ERROR);
								General.log(strTAG, "[SendPurchaseInfoToService] f_strErrorMessage = "
										+ f_strErrorMessage, LOG_TYPE.ERROR);

								CommonResult<String> coResult = new CommonResult<String>();
								General.getConnectFailMessage("[Payment - SendPurchaseInfoToService]",
										General.g_strMaintain_In_App_Purchase, f_strResultData,
										f_nStatusCode, coResult);
								strErrorCode = coResult.ErrorCode;
								General.checkLogger(new LoggerMessage(coResult.ErrorMessage, null), LOGGER_TYPE.ERROR,
										strErrorCode);
								if (!coResult.ErrorCode.equalsIgnoreCase("1009003"))
									f_csCallback.onError(f_strSDKOrderID, coResult.ErrorCode,
											coResult.ErrorMessage);
							}
							else
								f_csCallback.onSuccess();
							break;
						// Timeout text selects 104004 and other transport errors 104003; both
						// reach the callback with the SDK order ID.
						case ERROR:
							General.log(strTAG, "[SendPurchaseInfoToService] 傳送訂單時發生錯誤", LOG_TYPE.WARN);
							General.log(strTAG, "[SendPurchaseInfoToService] f_nStatusCode = " + f_nStatusCode,
									LOG_TYPE.WARN);
							General.log(strTAG, "[SendPurchaseInfoToService] f_strResultData = " + f_strResultData,
									LOG_TYPE.WARN);
							General.log(strTAG, "[SendPurchaseInfoToService] f_strErrorMessage = "
									+ f_strErrorMessage, LOG_TYPE.WARN);
							if (f_strErrorMessage.contains("SocketTimeoutException"))
							{
								strErrorCode = "104004";
								strErrorMessage = "[Payment - SendPurchaseInfoToService] 傳送訂單時發生連線逾時。\n額外訊息:"
										+ f_strErrorMessage;
							}
							else
							{
								strErrorCode = "104003";
								strErrorMessage = "[Payment - SendPurchaseInfoToService] 傳送訂單時發生連線問題。\n額外訊息:"
										+ f_strErrorMessage;
							}
							General.log(strTAG, strErrorMessage, LOG_TYPE.WARN);
							General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.WARN,
									strErrorCode);
							f_csCallback.onError(f_strSDKOrderID, strErrorCode, strErrorMessage);
							break;
						// Unexpected result types are logged with code 0 and reach the callback
						// with 104003.
						default:
							General.log(strTAG, "[SendPurchaseInfoToService] 傳送訂單時發生發生非預期的回傳結果\n錯誤訊息:"
									+ f_strErrorMessage, LOG_TYPE.ERROR);
							strErrorCode = "0";
							strErrorMessage = "[Payment - SendPurchaseInfoToService] 傳送訂單時發生發生非預期的回傳結果\n錯誤訊息:"
									+ f_strErrorMessage;
							General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.ERROR,
									strErrorCode);
							f_csCallback.onError(f_strSDKOrderID, "104003", strErrorMessage);
							break;
						}
					}
				});
	}

	/**
	 * The five values are read from f_coParameter before any check, so the map must be non-null
	 * even when the callback is null. The keys DeviceID, ProductID, ProductUserID, ProductServerID
	 * and Language must each map to a non-empty value.
	 */
	public void WebPaymentLogin(String f_strCodeFormat, Map<String, String> f_coParameter,
			final OnWebPaymentLogin f_csCallback)
	{
		String strErrorCode = "";
		String strDeviceID = f_coParameter.get("DeviceID");
		String strProductID = f_coParameter.get("ProductID");
		String strProductUserID = f_coParameter.get("ProductUserID");
		String strProductServerID = f_coParameter.get("ProductServerID");
		String strLanguage = f_coParameter.get("Language");

		final CommonResult<String> coCommonResult = new CommonResult<String>();
		JSONObject coPostData = new JSONObject();
		JSONObject coDeviceInfo = new JSONObject();
		Map<String, String> coHttpheaders = new HashMap<String, String>();
		CommonResult<String> coResult = new CommonResult<String>();

		// Checks run in order and return on the first failure. A null callback goes to
		// ErrorCallback, and every other failure goes to the callback's onError, which takes no
		// order ID.
		if (f_csCallback == null)
		{
			General.log(strTAG, "[WebPaymentScanLogin] Callback 為空", LOG_TYPE.WARN);
			strErrorCode = "10";
			String strErrorMessage = "[Payment - WebPaymentScanLogin] Callback 為空";
			General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.WARN, strErrorCode);
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.PAYMENT, "15", strErrorMessage);
			return;
		}
		else if (!m_bInitialized)
		{
			General.log(strTAG, "[SendPurchaseInfoToService] 元件未被初始化", LOG_TYPE.WARN);
			strErrorCode = "15";
			String strErrorMessage = "[Payment - WebPaymentScanLogin] 元件未被初始化";
			f_csCallback.onError(strErrorCode, strErrorMessage);
			return;
		}
		else if (isNullOrEmpty(f_strCodeFormat))
		{
			General.log(strTAG, "[WebPaymentScanLogin] 掃完識別碼為空", LOG_TYPE.WARN);
			strErrorCode = "10";
			String strErrorMessage = "[Payment - WebPaymentScanLogin] 裝置識別碼為空";
			f_csCallback.onError(strErrorCode, strErrorMessage);
			return;
		}
		else if (isNullOrEmpty(strDeviceID))
		{
			General.log(strTAG, "[WebPaymentScanLogin] 裝置識別碼為空", LOG_TYPE.WARN);
			strErrorCode = "10";
			String strErrorMessage = "[Payment - WebPaymentScanLogin] 裝置識別碼為空";
			f_csCallback.onError(strErrorCode, strErrorMessage);
			return;
		}
		else if (isNullOrEmpty(strProductID))
		{
			General.log(strTAG, "[WebPaymentScanLogin] 產品 ID 為空", LOG_TYPE.WARN);
			strErrorCode = "10";
			String strErrorMessage = "[Payment - WebPaymentScanLogin] 產品 ID 為空";
			f_csCallback.onError(strErrorCode, strErrorMessage);
			return;
		}
		else if (isNullOrEmpty(strProductUserID))
		{
			General.log(strTAG, "[WebPaymentScanLogin] 遊戲玩家識別碼為空", LOG_TYPE.WARN);
			strErrorCode = "10";
			String strErrorMessage = "[Payment - WebPaymentScanLogin] 遊戲玩家識別碼為空";
			f_csCallback.onError(strErrorCode, strErrorMessage);
			return;
		}
		else if (isNullOrEmpty(strProductServerID))
		{
			General.log(strTAG, "[WebPaymentScanLogin] 玩家所在伺服器為空", LOG_TYPE.WARN);
			strErrorCode = "10";
			String strErrorMessage = "[Payment - WebPaymentScanLogin] 玩家所在伺服器為空";
			f_csCallback.onError(strErrorCode, strErrorMessage);
			return;
		}
		else if (isNullOrEmpty(strLanguage))
		{
			General.log(strTAG, "[WebPaymentScanLogin] 語系代碼為空", LOG_TYPE.WARN);
			strErrorCode = "10";
			String strErrorMessage = "[Payment - WebPaymentScanLogin] 語系代碼為空";
			f_csCallback.onError(strErrorCode, strErrorMessage);
			return;
		}
		else if (!General.getVigorServerDomainFromEnvironment(g_strEnvironment, coCommonResult))
		{
			General.log(strTAG, "[WebPaymentScanLogin] 取得連線的 Vigor Domain 異常。額外訊息:" + coCommonResult.ErrorMessage,
					LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage("[Payment - WebPaymentScanLogin] 取得連線的 Vigor Domain 異常。額外訊息:"
					+ coCommonResult.ErrorMessage, null), LOGGER_TYPE.ERROR, coCommonResult.ErrorCode);
			f_csCallback.onError(
					coCommonResult.ErrorCode,
					"[Payment - WebPaymentScanLogin]  取得連線的 Vigor Domain 異常。額外訊息:"
							+ coCommonResult.ErrorMessage);
			return;
		}
		else if (!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT))
		{
			General.log(strTAG, "[WebPaymentScanLogin] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1", LOG_TYPE.WARN);
			strErrorCode = "10";
			String strErrorMessage = "[Payment - WebPaymentScanLogin] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1";
			f_csCallback.onError(strErrorCode, strErrorMessage);
			return;
		}
		else if (General.checkAPIUpdateTime(General.g_strMaintain_Bank))
		{// 透過 API 確認
			// When checkAPIUpdateTime says the stored state is due, the maintenance state is
			// fetched again with checkWebUnitMaintain; otherwise the stored isMaintain answer is
			// used. Either way a maintenance state ends the call with code 12 before any request
			// is sent.
			General.log(strTAG, "[WebPaymentScanLogin] 需要重新確認API狀態時間", LOG_TYPE.DEBUG);
			if (General.checkWebUnitMaintain(General.g_strMaintain_Bank, coResult))
			{
				General.log(strTAG, "[WebPaymentScanLogin] 處於維修狀態", LOG_TYPE.DEBUG);
				General.log(strTAG, "[WebPaymentScanLogin] 目前 server 維護中", LOG_TYPE.WARN);
				f_csCallback.onError("12", "[Payment - WebPaymentScanLogin] 目前 server 維護中");
				return;
			}
		}
		else
		{
			General.log(strTAG, "[WebPaymentScanLogin] 確認時間還沒到", LOG_TYPE.DEBUG);
			if (General.isMaintain(General.g_strMaintain_Bank, coResult))
			{
				General.log(strTAG, "[WebPaymentScanLogin] 處於維修狀態", LOG_TYPE.DEBUG);
				General.log(strTAG, "[WebPaymentScanLogin] 目前 server 維護中", LOG_TYPE.WARN);
				f_csCallback.onError("12", "[Payment - WebPaymentScanLogin] 目前 server 維護中");
				return;
			}
		}

		// SDK 交易訂單資訊使用 Vigor Service
		// 建置網址
		String strUrl = g_strWebPaymentLoginUrl;
		// 域名代換
		strUrl = strUrl.replace(".{ServerDomain}", coCommonResult.tResult);

		// The body is form-encoded, so DEVICE_INFO is a JSON object serialized to a string and
		// carried as one form value next to REQUEST_ID, which holds f_strCodeFormat.
		coHttpheaders.put("Content-Type", "application/x-www-form-urlencoded");
		coDeviceInfo = General.valuePutJson(coDeviceInfo, "DEVICE_ID", strDeviceID);
		coDeviceInfo = General.valuePutJson(coDeviceInfo, "PRODUCT_ID", strProductID);
		coDeviceInfo = General.valuePutJson(coDeviceInfo, "PRODUCT_USER_ID", strProductUserID);
		coDeviceInfo = General.valuePutJson(coDeviceInfo, "PRODUCT_SERVER_ID", strProductServerID);
		coDeviceInfo = General.valuePutJson(coDeviceInfo, "LANG_ID", strLanguage);
		coPostData = General.valuePutJson(coPostData, "REQUEST_ID", f_strCodeFormat);
		coPostData = General.valuePutJson(coPostData, "DEVICE_INFO", coDeviceInfo.toString());

		General.log(strTAG, "strUrl = " + strUrl, LOG_TYPE.INFO);
		General.log(strTAG, "f_costrPostData = " + coPostData, LOG_TYPE.INFO);

		if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0)
			requestService = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout,
					"Payment - WebPaymentLogin");
		else
			requestService = new VigorHttpConnect(15000, 15000,
					"Payment - WebPaymentLogin");
		requestService.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));

		// Unlike the other requests, this one uses POST_FORM and passes the Content-Type header
		// set above.
		requestService.Connect(strUrl, false, CONNECT_METHOD.POST_FORM, coHttpheaders, coPostData,
				ENCRYPTION_TYPE.HMACSHA256, new IHttpsUrlRequestCallback()
				{
					@Override
					public void onComplete(CancelableResult f_eResult, int f_nStatusCode,
							String f_strResultData, String f_strErrorMessage)
					{
						String strErrorCode = "";
						switch (f_eResult)
						{
						case SUCCESS:
							JSONObject csResultData = General.stringToJson(f_strResultData);
							String strResultCode = csResultData == null ? "" : csResultData.optString("ResultCode");

							if (csResultData == null)
							{
								General.log(strTAG,
										"[WebPaymentScanLogin] 傳送登入資訊給網頁版儲值時發生異常。",
										LOG_TYPE.ERROR);
								General.log(strTAG, "[WebPaymentScanLogin] StatusCode = " + f_nStatusCode,
										LOG_TYPE.ERROR);
								General.log(strTAG, "[WebPaymentScanLogin] 錯誤訊息 = " + f_strResultData,
										LOG_TYPE.ERROR);
								strErrorCode = "11";
								strErrorMessage = "[Payment - WebPaymentScanLogin] 錯誤訊息:" + f_strResultData;
								General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.ERROR,
										strErrorCode);
								f_csCallback.onError(strErrorCode, strErrorMessage);
							}
							else if (f_nStatusCode < 200
									|| f_nStatusCode >= 300
									|| !General.getResultCodeForSDK(General.VENDER.VIGOR, strResultCode)
											.equalsIgnoreCase("1"))
							{
								General.log(strTAG, "[WebPaymentScanLogin] 傳送登入資訊給網頁版儲值時成功但是 ResultCode 非 1 的狀況",
										LOG_TYPE.ERROR);
								General.log(strTAG, "[WebPaymentScanLogin] f_nStatusCode = " + f_nStatusCode,
										LOG_TYPE.ERROR);
								General.log(strTAG, "[WebPaymentScanLogin] f_strResultData = " + f_strResultData,
										LOG_TYPE.ERROR);
								General.log(strTAG,
										"[WebPaymentScanLogin] f_strErrorMessage = " + f_strErrorMessage,
										LOG_TYPE.ERROR);

								CommonResult<String> coResult = new CommonResult<String>();
								// The failure text is derived with g_strMaintain_Web_Bank rather
								// than the in-app purchase key used by the other requests, and
								// 1009003 again leaves the callback uncalled.
								General.getConnectFailMessage("[Payment - WebPaymentScanLogin]",
										General.g_strMaintain_Web_Bank, f_strResultData, f_nStatusCode, coResult);
								strErrorCode = coResult.ErrorCode;
								General.checkLogger(new LoggerMessage(coResult.ErrorMessage, null), LOGGER_TYPE.ERROR,
										strErrorCode);
								if (!coResult.ErrorCode.equalsIgnoreCase("1009003"))
									f_csCallback.onError(coResult.ErrorCode, coResult.ErrorMessage);
							}
							else
							{
								// Success passes nothing back to the caller; the response body is
								// only logged.
								General.log(strTAG, "[WebPaymentLogin] 回傳資訊:" + f_strResultData, LOG_TYPE.INFO);
								f_csCallback.onSuccess();
							}
							break;
						case ERROR:
							General.log(strTAG,
									"[WebPaymentScanLogin] 傳送登入資訊給網頁版儲值時發生錯誤",
									LOG_TYPE.WARN);
							General.log(strTAG, "[WebPaymentScanLogin] f_nStatusCode = " + f_nStatusCode,
									LOG_TYPE.WARN);
							General.log(strTAG, "[WebPaymentScanLogin] f_strResultData = " + f_strResultData,
									LOG_TYPE.WARN);
							General.log(strTAG,
									"[WebPaymentScanLogin] f_strErrorMessage = " + f_strErrorMessage,
									LOG_TYPE.WARN);
							// Timeout text selects 104004 and other transport errors 104003, the
							// same split as the other requests.
							if (f_strErrorMessage.contains("SocketTimeoutException"))
							{
								strErrorCode = "104004";
								strErrorMessage = "[Payment - WebPaymentScanLogin] 傳送登入資訊給網頁版儲值時發生連線逾時。\n額外訊息:"
										+ f_strErrorMessage;
							}
							else
							{
								strErrorCode = "104003";
								strErrorMessage = "[Payment - WebPaymentScanLogin] 傳送登入資訊給網頁版儲值時發生連線問題。\n額外訊息:"
										+ f_strErrorMessage;
							}
							General.log(strTAG, strErrorMessage, LOG_TYPE.WARN);
							General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.WARN,
									strErrorCode);
							f_csCallback.onError(strErrorCode, strErrorMessage);
							break;
						// Any other result type is reported with code 0.
						default:
							General.log(strTAG,
									"[WebPaymentScanLogin] 傳送登入資訊給網頁版儲值時發生發生非預期的回傳結果\n錯誤訊息:"
											+ f_strErrorMessage, LOG_TYPE.ERROR);
							strErrorCode = "0";
							strErrorMessage = "[Payment.WebPaymentScanLogin] 傳送登入資訊給網頁版儲值時發生發生非預期的回傳結果\n錯誤訊息:"
									+ f_strErrorMessage;
							General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.ERROR,
									strErrorCode);
							f_csCallback.onError(strErrorCode, strErrorMessage);
							break;
						}
					}
				});
	}

	// //////interface/////

	public interface OnPaymentInitialListener
	{
		/**
		 * 交易初始化成功
		 */
		void onSuccess();

		/**
		 * 交易初始化失敗
		 * 
		 * @param f_strErrorCode
		 *            錯誤代碼
		 * @param f_strErrorMessage
		 *            錯誤訊息
		 */
		void onError(String f_strErrorCode, String f_strErrorMessage);
	}

	/**
	 * 監聽購物流程的 Callback。
	 */
	public interface OnIabPurchaseFinishListener
	{
		/**
		 * 購物成功
		 * 
		 * @param purcharseData
		 *            Google Play 回傳的交易物件
		 * @param orderID
		 *            交易編號
		 */
		public void onSuccess(String orderID, Purchase purcharseData);

		/**
		 * 購物失敗
		 * 
		 * @param errorCode
		 *            錯誤代碼
		 * @param f_strErrorMessage
		 *            錯誤訊息
		 */
		void onError(String errorCode, String f_strErrorMessage);

		/**
		 * 購物取消
		 * 
		 * @param orderID
		 *            交易編號
		 */
		void onCancel(String orderID);
	}

	/**
	 * 購買結果的 listener
	 */
	public interface OnIabPurchaseResultCallback
	{
		/**
		 * orderID is whatever IABInterface passes to the finish listener; QuicklyPurchase then
		 * sends it to the service as the SDK order ID.
		 */
		public void onSuccess(String orderID, Purchase csPurchase);

		/**
		 * For Google Play failures orderID is the SDK order ID given to purchase; for purchase's
		 * own argument checks it is empty.
		 */
		public void onError(String orderID, String errorCode, String errorMessage);

		/**
		 * 玩家取消時的執行函式
		 * 
		 * @param orderID
		 *            商品的編號
		 */
		public void onCancel(String orderID);
	}

	/**
	 * 傳送交易資訊至 SDK Service 端後，收到的回覆結果
	 */
	public interface OnSendPurchaseInfoCallback
	{
		/**
		 * 交易資訊發送成功
		 */
		public void onSuccess();

		/**
		 * 交易資訊發送失敗
		 */
		public void onError(String f_strOrderID, String f_strErrorCode, String f_strErrorMessage);
	}

	/**
	 * 儲值監聽事件
	 */
	public interface OnPaymentListener
	{
		/**
		 * 儲值成功
		 * 
		 * @param f_strPaymentPlatform
		 *            交易結果的狀態
		 * @param f_strOrderID
		 *            訂單編號
		 */
		public void onSuccess(String f_strPaymentPlatform, String f_strOrderID);

		/**
		 * 儲值失敗
		 * 
		 * @param f_strOrderID
		 *            訂單編號
		 * @param f_strErrorCode
		 *            錯誤代碼
		 * @param f_strMessage
		 *            錯誤訊息
		 */
		public void onError(String f_strOrderID, String f_strErrorCode, String f_strMessage);

		/**
		 * 儲值取消
		 * 
		 * @param f_strOrderID
		 *            訂單編號
		 */
		public void onCancel(String f_strOrderID);

		/**
		 * 在購買流程中回傳 SDK 與第三方交易平台的訂單編號
		 * 
		 * @param f_strPaymentPlatform
		 *            第三方交易平台，例如 GOOGLE_PLAY
		 * @param f_strSDKOrderID
		 *            SDK 訂單編號
		 * @param f_strVenderOrderID
		 *            第三方交易平台的訂單編號
		 */
		void VenderOrderID(String f_strPaymentPlatform, String f_strSDKOrderID, String f_strVenderOrderID);

		/**
		 * 在購買流程中直接取回 Service 端給的 SDK 訂單編號
		 * 
		 * @param f_strSDKOrderID
		 *            SDK 訂單編號
		 */
		void SDKOrderID(String f_strSDKOrderID, String f_strPurchaseOptionID);
	}

	/**
	 * SMS 購買的 Callback
	 */
	public interface OnSMSPayListener
	{
		/**
		 * 購買成功
		 * 
		 * @param f_strProductID
		 *            購買的產品編號
		 */
		void onSuccess(String f_strProductID);

		/**
		 * 購買失敗
		 * 
		 * @param f_strProductID
		 *            購買的產品編號
		 * @param f_strErrorCode
		 *            錯誤代碼
		 * @param f_strErrorMessage
		 *            錯誤訊息
		 */
		void onFail(String f_strProductID, String f_strErrorCode, String f_strErrorMessage);

		/**
		 * 購買取消
		 * 
		 * @param f_strProductID
		 *            購買的產品編號
		 */
		void onCancel(String f_strProductID);
	}

	/**
	 * Mirrors the three outcomes of OnSMSPayListener, each keyed by the product ID.
	 */
	public interface OnSendSMSListener
	{
		/**
		 * 傳送簡訊成功
		 * 
		 * @param f_strProductID
		 *            購買的產品編號
		 */
		void onSuccess(String f_strProductID);

		/**
		 * 傳送簡訊失敗
		 * 
		 * @param f_strProductID
		 *            購買的產品編號
		 * @param f_strErrorCode
		 *            錯誤代碼
		 * @param f_strErrorMessage
		 *            錯誤訊息
		 */
		void onFail(String f_strProductID, String f_strErrorCode, String f_strErrorMessage);

		/**
		 * 傳送簡訊取消
		 * 
		 * @param f_strProductID
		 *            購買的產品編號
		 */
		void onCancel(String f_strProductID);
	}

	/**
	 * Result of WebPaymentLogin. onError codes include 0, 10, 11, 12 and 15, the transport codes
	 * 104003 and 104004, and codes produced by the domain lookup or getConnectFailMessage.
	 */
	public interface OnWebPaymentLogin
	{
		/**
		 * 登入成功
		 */
		void onSuccess();

		/**
		 * 登入失敗
		 * 
		 * @param f_strErrorCode
		 *            錯誤代碼
		 * @param f_strErrorMessage
		 *            錯誤訊息
		 */
		void onError(String f_strErrorCode, String f_strErrorMessage);
	}

}
