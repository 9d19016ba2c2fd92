/*
 * Bridges JavaScript calls from the SDK's WebView to native payment code, and reports results to
 * the listeners held statically on GTW_Payment. Payment parses a JSON string and checks the fields
 * each platform needs. For Google Play it passes through checkGooglePlayPurchase to
 * GooglePlayPurchase, whose success callback stores the Purchase and POSTs its signed data back
 * into the WebView. Consume later hands that stored Purchase on, so it depends on an earlier
 * successful purchase on the same instance. GTLoginFailed refreshes the login code and reopens the
 * payment page a limited number of times, keeping its tally in a Counter shared across calls.
 * PaymentComplete maps the page's final status onto onSuccess or onError.
 */
package com.fensaria.vigorwebview;

import android.webkit.JavascriptInterface;

import com.fensaria.vigor.CommonResult;
import com.fensaria.vigor.Counter;
import com.fensaria.vigor.General;
import com.fensaria.vigor.General.LOGGER_TYPE;
import com.fensaria.vigor.General.LOG_TYPE;
import com.fensaria.vigor.General.OnChooseAlertCallback;
import com.fensaria.vigor.General.PAYMENT_PLATFORM;
import com.fensaria.vigor.General.VIGOR_ELEMENT;
import com.fensaria.vigor.LoggerMessage;
import com.fensaria.vigor.NetworkMonitor;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.gtwpayment.GTW_Payment;
import com.fensaria.vigor.inappbilling.Purchase;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorwebview.PurchaseEvent.OnJSResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Instances hold per-session state: the order ID, the last Purchase and the login-failure counter.
 * JavaScript calls must reach the same instance for Consume and the retry limit to see that state.
 */
public class GTW_JSInterface {

	private static String strTAG = GTW_JSInterface.class.getSimpleName();

	/**
	 * Set from GTW_ORDER_ID on each Payment call once the JSON parses, before any field is
	 * validated. optString gives an empty string when the key is absent.
	 */
	protected String strGTWOrderID;

	private PurchaseEvent csPurchaseEvent = new PurchaseEvent();

	/**
	 * Last Purchase delivered by a successful GooglePlayPurchase callback. It stays null until the
	 * first such success on this instance and is replaced by each later one.
	 */
	private Purchase csGooglePlayPurchaseInfo;

	/**
	 * Counts login-code refreshes that returned a non-empty code. GTLoginFailed allows a refresh
	 * only while this is below 3, and clears it only when a refresh comes back empty.
	 */
	final Counter csGTLoginFailCount = new Counter();

	/**
	 * ( 動作介面 : Layer -> VigorWebView -> VigorInternal -> Native )
	 * <p>
	 * 先品項後管道執行付款功能
	 * 
	 * @param f_strData
	 *            先品頁後管道需要的資料 (JSON 格式)
	 * <p>
	 * 【f_strData 內容】<br>
	 * Json 物件內容包含以下欄位 <br>
	 * ① PAYMENT_PLATFORM_ID<br>
	 * 付款平台 ID 值，Enum 值決定 <br>
	 * ❍ 值參考 : General.PAYMENT_PLATFORM<br>
	 * <p>
	 * ② GTW_ORDER_ID<br>
	 * 先品項後管道本次訂單 ID <br>
	 * <p>
	 * ③ PURCHASE_OPTION_ID<br>
	 * 本次付款選項 ID <br>
	 * <p>
	 * ④ 依照 PAYMENT_PLATFORM_ID 不同再細分的欄位 <br>
	 * SMS - SMS_ADDRESS :<br>
	 * SMS - SMS_MESSAGE :<br>
	 * <p>
	 * Google play - PRODUCT_ID :<br>
	 * Google play - CURRENCY_ID :<br>
	 * Google play - SELLING_PRICE :<br>
	 */
	@JavascriptInterface
	public void Payment(final String f_strData) {

		// Validation runs in this order: raw string, JSON parse, platform ID, then the fields of
		// the chosen platform. Each failure logs, reports through checkLogger and calls onError
		// with code 10 before returning. A non-JSON string uses code 11 instead.
		General.log(strTAG, "[Payment] f_strData = " + f_strData, LOG_TYPE.INFO);

		/* Check strData is null or empty. */
		if (General.isNullOrEmpty(f_strData)) {
			// 例外處理
			General.checkLogger(new LoggerMessage("[GTW_JSInterface - Payment] 參數錯誤，先品項後管道從 Service 端收到的 strPaymentPlatformID 不得為空字串或 null", null), LOGGER_TYPE.ERROR, "10");
			General.log(strTAG, "[GTW_JSInterface - Payment] 參數錯誤，先品項後管道從 Service 端收到的 strPaymentPlatformID 不得為空字串或 null", LOG_TYPE.ERROR);
			// The listener is null-checked so the error still reaches the log when no
			// PaymentListener is registered.
			if (GTW_Payment.m_csPaymentListener != null) {
				GTW_Payment.m_csPaymentListener.onError("", "10", "[GTW_JSInterface - Payment] 參數錯誤，先品項後管道從 Service 端收到的 strPaymentPlatformID 不得為空字串或 null");
			} else {
				General.log(strTAG, "[Payment] 沒有註冊 PaymentListener 因此無法 Callback", LOG_TYPE.ERROR);
				General.log(strTAG, "[GTW_JSInterface - Payment] 參數錯誤，先品項後管道從 Service 端收到的 strPaymentPlatformID 不得為空字串或 null", LOG_TYPE.ERROR);
			}
			return;
		}

		/* Parse to JSONObject. */
		JSONObject jsonData = General.stringToJson(f_strData);

		/* Check strData is Json format. */
		if (jsonData == null) {
			String strErrorMessage = "[GTW_JSInterface - Payment] 參數錯誤，先品項後管道從 Service 端收到的 f_strData 並非 JSON 格式。傳入資料為:" + f_strData;
			General.log(strTAG, strErrorMessage, LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.ERROR, "10");
			GTW_Payment.m_csPaymentListener.onError("", "11", strErrorMessage);
			return;
		}

		/* Get Payment Platform ID. */
		String strPaymentPlatformID = jsonData.optString("PAYMENT_PLATFORM_ID");

		/* Get PurchaseOptionID. */
		String strPurchaseOptionID = jsonData.optString("PURCHASE_OPTION_ID");

		/* Get GTW OrderID. */
		strGTWOrderID = jsonData.optString("GTW_ORDER_ID");

		// 判斷 strPaymentPlatformID
		/* Check strPaymentPlatformID is null or empty. */
		if (General.isNullOrEmpty(strPaymentPlatformID)) {
			// 例外處理
			String strErrorMessage = "[GTW_JSInterface - Payment] 參數錯誤，先品項後管道從 Service 端收到的 strPaymentPlatformID 不得為空字串或 null。傳入資料為:" + f_strData;
			General.log(strTAG, strErrorMessage, LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.ERROR, "10");
			if (GTW_Payment.m_csPaymentListener != null) {
				GTW_Payment.m_csPaymentListener.onError("", "10", strErrorMessage);
			} else {
				General.log(strTAG, "[Payment] 沒有註冊 PaymentListener 因此無法 Callback", LOG_TYPE.ERROR);
				General.log(strTAG, strErrorMessage, LOG_TYPE.ERROR);
			}
			return;
		}

		// PAYMENT_PLATFORM.valueOf is case-sensitive and throws IllegalArgumentException for any
		// string matching no constant. For example, "google_play" in lower case lands in the catch
		// below, and no listener is called.
		try {
			switch (PAYMENT_PLATFORM.valueOf(strPaymentPlatformID)) {
			case GOOGLE_PLAY:
				// 取得 GOOLE PLAY 需要的資料

				String strProductID = jsonData.optString("PRODUCT_ID");

				String strCurrencyID = jsonData.optString("CURRENCY_ID");
				String strSellingPrice = jsonData.optString("SELLING_PRICE");

				// 防呆 Purchase Option ID 為空值
				if (General.isNullOrEmpty(strPurchaseOptionID)) {
					// 例外處理
					String strErrorMessage = "[GTW_JSInterface - Payment - GOOGLE_PLAY] 參數錯誤，先品項後管道從 Service 端收到的 strPurchaseOptionID 不得為空字串或 null 。傳入資料為:" + f_strData;
					General.log(strTAG, strErrorMessage, LOG_TYPE.ERROR);
					General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.ERROR, "10");
					if (GTW_Payment.m_csPaymentListener != null) {
						GTW_Payment.m_csPaymentListener.onError("", "10", strErrorMessage);
					} else {
						General.log(strTAG, "[Payment - GOOGLE_PLAY] 沒有註冊 PaymentListener 因此無法 Callback", LOG_TYPE.ERROR);
						General.log(strTAG, strErrorMessage, LOG_TYPE.ERROR);
					}
					return;
				}

				// 防呆 PRODUCT_ID 為空值
				if (General.isNullOrEmpty(strProductID)) {
					// 例外處理
					String strErrorMessage = "[GTW_JSInterface - Payment - GOOGLE_PLAY] 參數錯誤，先品項後管道從 Service 端收到的 PRODUCT_ID 不得為空字串或 null 。傳入資料為:" + f_strData;
					General.log(strTAG, strErrorMessage, LOG_TYPE.ERROR);
					General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.ERROR, "10");
					if (GTW_Payment.m_csPaymentListener != null) {
						GTW_Payment.m_csPaymentListener.onError("", "10", strErrorMessage);
					} else {
						General.log(strTAG, "[Payment - GOOGLE_PLAY] 沒有註冊 PaymentListener 因此無法 Callback", LOG_TYPE.ERROR);
						General.log(strTAG, strErrorMessage, LOG_TYPE.ERROR);
					}
					return;
				}

				General.log(strTAG, "[Payment] 先品項後管道的 GooglePlay strProductID = " + strProductID, LOG_TYPE.INFO);

				// 以 google play 進行交易，檢查 google play 元件是否可使用
				if (!General.checkVigorElementUseable(VIGOR_ELEMENT.VIGOR_GOOGLE_PLAY_PURCHASE)) {
					// A disabled Google Play component is reported with order ID "0" and code 14,
					// which keeps it apart from the code-10 parameter errors above.
					if (GTW_Payment.m_csPaymentListener != null) {
						GTW_Payment.m_csPaymentListener.onError("0", "14", "[GTW_JSInterface - Payment - GOOGLE_PLAY] 若要使用原生儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_SYSTEM_PAYMENT_ENABLE 設定改為 1");
					} else {
						General.log(strTAG, "[Payment.GOOGLE_PLAY] 沒有註冊 PaymentListener 因此無法 Callback", LOG_TYPE.ERROR);
						General.log(strTAG, "[Payment.GOOGLE_PLAY] 若要使用原生儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_SYSTEM_PAYMENT_ENABLE 設定改為 1", LOG_TYPE.ERROR);
					}
					return; // 防呆離開
				}

				// GooglePlay 購買
				checkGooglePlayPurchase(strProductID, "0", General.g_strLoginCode);

				// Reaching here means checkGooglePlayPurchase was started with SDK order ID "0"
				// and the current General.g_strLoginCode as developer payload. Its outcome arrives
				// later through the PurchaseEvent or debug-chooser callbacks, not as a return
				// value.
				break;

			// The SMS case checks only SMS_ADDRESS and SMS_MESSAGE. It reports through
			// m_csSMSPayListener.onFail with codes 305001 and 305002 rather than through the
			// payment listener.
			case SMS:

				String strSMSAddress = jsonData.optString("SMS_ADDRESS");
				String strSMSMessage = jsonData.optString("SMS_MESSAGE");

				// 當有其中一隻參數是空值時中斷購買流程。
				boolean bIsParameterError = false;

				// 參數為空字串或 null
				if (General.isNullOrEmpty(strSMSAddress)) {
					// 例外處理
					String strErrorMessage = "[GTW_JSInterface - Payment - SMS] 參數錯誤，先品項後管道從Service端收到的 SMS_ADDRESS 不得為空字串或 null。傳入資料為:" + f_strData;
					General.log(strTAG, strErrorMessage, LOG_TYPE.ERROR);
					General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.ERROR, "305001");
					if (GTW_Payment.m_csSMSPayListener != null) {
						GTW_Payment.m_csSMSPayListener.onFail("", "305001", strErrorMessage);
					} else {
						General.log(strTAG, "[GTW_JSInterface - Payment - SMS] 沒有註冊 SMSListener 因此無法 Callback", LOG_TYPE.ERROR);
						General.log(strTAG, strErrorMessage, LOG_TYPE.ERROR);
					}
					// Because the next check is an else-if, only the first missing field is
					// reported. With both fields empty, only 305001 goes out.
					bIsParameterError = true;
				}
				// 參數為空字串或 null
				else if (General.isNullOrEmpty(strSMSMessage)) {
					// 例外處理
					String strErrorMessage = "[GTW_JSInterface - Payment - SMS] 參數錯誤，先品項後管道從Service端收到的 SMS_MESSAGE 不得為空字串或 null 。傳入資料為:" + f_strData;
					General.log(strTAG, strErrorMessage, LOG_TYPE.ERROR);
					General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.ERROR, "305002");
					if (GTW_Payment.m_csSMSPayListener != null) {
						GTW_Payment.m_csSMSPayListener.onFail("", "305002", strErrorMessage);
					} else {
						General.log(strTAG, "[Payment - SMS] 沒有註冊 SMSListener 因此無法 Callback", LOG_TYPE.ERROR);
						General.log(strTAG, strErrorMessage, LOG_TYPE.ERROR);
					}
					bIsParameterError = true;
				}

				// 當有其中一隻參數是空值時回傳 JS 方法 SendSMSFailed
				if (bIsParameterError) {
					// The page's SendSMSFailed function is invoked through a javascript: URL so
					// the web side also learns of the parameter error.
					VigorInternal.getInstance().getWebView().loadUrl("javascript:SendSMSFailed()");
					return;
				}

				break;

			// APPLE_APP_STORE shares the default label, so the check below separates it from any
			// other constant.
			case APPLE_APP_STORE:
			default:

				// This second valueOf cannot throw, because the switch above already parsed the
				// same string successfully.
				if (PAYMENT_PLATFORM.valueOf(strPaymentPlatformID) == PAYMENT_PLATFORM.APPLE_APP_STORE) {
					String strErrorMessage = "[GTW_JSInterface - Payment - APPLE_APP_STORE] 參數錯誤，先品項後管道從 Service 端收到的 strPaymentPlatformID 為 APPLE_APP_STORE。傳入資料為:" + f_strData;
					General.log(strTAG, strErrorMessage, LOG_TYPE.ERROR);
					General.checkLogger(new LoggerMessage(strErrorMessage, null), LOGGER_TYPE.ERROR, "10");
					if (GTW_Payment.m_csPaymentListener != null) {
						GTW_Payment.m_csPaymentListener.onError("", "10", strErrorMessage);
					} else {
						General.log(strTAG, "Payment - APPLE_APP_STORE] 沒有註冊 PaymentListener 因此無法 Callback", LOG_TYPE.ERROR);
						General.log(strTAG, strErrorMessage, LOG_TYPE.ERROR);
					}
					return;
				}

				// Any other valid constant only logs a warning and returns normally, without
				// calling a listener.
				General.log(strTAG, "[GTW_JSInterface - Payment] 未知的 strPaymentPlatformID ，值為 " + strPaymentPlatformID, LOG_TYPE.WARN);
				break;
			}

		} catch (Exception e) {
			// The caught exception is passed into LoggerMessage here, unlike the validation errors
			// above, which pass null.
			General.checkLogger(new LoggerMessage("[GTW_JSInterface - Payment] 發生例外", e), LOGGER_TYPE.ERROR, "0");
		}
	}

	/**
	 * (動作介面 : Layer -> VigorWebView -> VigorInternal -> Native )<br>
	 * 登入 GT 失敗時呼叫，重新取得最新的 Login Code 並重新開啟儲值頁面。<br>
	 * 最多嘗試三次，超過後停止計時器並回報錯誤。
	 */
	@JavascriptInterface
	public void GTLoginFailed(String f_strData) {

		// Vigor-SDK 紀錄
		General.log(strTAG, "[GTLoginFailed] 更新 LoginCode", LOG_TYPE.DEBUG);

		// 重新取得最新的 LoginCode ( 只嘗試三次 )

		if (csGTLoginFailCount.getCount() < 3) {

			// 重新取得最新的 LoginCode
			General.updateLoginCode(new General.IUpdateLoginCodeCallback() {

				// Runs when General.updateLoginCode finishes. A non-empty code is stored globally
				// before the reopen is posted.
				@Override
				public void onComplete(String f_strLoginCode) {

					// 取得成功時
					if (!General.isNullOrEmpty(f_strLoginCode)) {
						// The Runnable below reads General.g_strLoginCode rather than the callback
						// argument, so this assignment must come first.
						General.g_strLoginCode = f_strLoginCode;

						// 提供最新的 LoginCode 讓客戶端登入
						General.runOnUiThread(new Runnable() {

							// Runs on the UI thread. openPayment_GTW reuses the server group,
							// option, group, prize, currency, amount and point globals from the
							// earlier opening, and only the login code differs.
							@Override
							public void run() {

								// 用取得新的 Login Code 重新開啟儲值頁面
								CommonResult<String> csOpenPaymentGT_ErrorString = new CommonResult<String>();
								if (!VigorInternal.getInstance().openPayment_GTW(General.g_strLoginCode, General.g_nServerGroupNo, General.g_nTransOptionNo, General.g_strGroupID, General.g_strPrizeIDs, General.g_strCurrencyID, General.g_dAmount, General.g_nPoint, csOpenPaymentGT_ErrorString)) {
									General.checkLogger(new LoggerMessage("[GTW_JSInterface - GTLoginFailed] 取不到遊戲端的 LoginCode 因此無法開啟儲值頁面。額外訊息:" + csOpenPaymentGT_ErrorString.ErrorMessage, null), LOGGER_TYPE.ERROR, "10");
								}

							}
						});

						// 計數器累加
						csGTLoginFailCount.count();

					}
					// 取得失敗時
					else {
						// An empty code ends the retries: the web timer stops and the counter
						// resets, so a later GTLoginFailed starts again from zero.
						General.log(strTAG, "[GTLoginFailed] 取不到遊戲端的 LoginCode", LOG_TYPE.ERROR);

						// 停止計時器
						WebTimerStop();

						// 錯誤登入次數歸 0
						csGTLoginFailCount.clearCounter();

						// 例外處理
						General.checkLogger(new LoggerMessage("[GTW_JSInterface - GTLoginFailed] 取不到遊戲端的 LoginCode", null), LOGGER_TYPE.ERROR, "10");
						GTW_Payment.m_csPaymentListener.onError("", "10", "[GTW_JSInterface - GTLoginFailed] 取不到遊戲端的 LoginCode");
					}

				}
			});

		} else {

			// 例外處理，一旦超過 3 次，以 ERROR LEVEL 通知客戶端登入錯誤上限。
			General.log(strTAG, "[GTLoginFailed]  登入 GT 失敗超過三次", LOG_TYPE.ERROR);

			// 停止計時器
			WebTimerStop();

			// 例外處理
			General.checkLogger(new LoggerMessage("[GTW_JSInterface - GTLoginFailed]  登入 GT 失敗超過三次", null), LOGGER_TYPE.ERROR, "10");
			// Reached once three refreshes have succeeded, since counts 0, 1 and 2 each pass the <
			// 3 test. No path in this class resets the counter once it reaches 3, because
			// clearCounter sits behind that test.
			GTW_Payment.m_csPaymentListener.onError(null, "10", "[GTW_JSInterface - GTLoginFailed] 登入 GT 失敗超過三次");

		}
	}

	/**
	 * Convert InputStream to ByteArray. <b>注意 : 這方法逐位元組讀取，速度會隨著資料大小的提高而越來越低。</b>
	 */
	private static byte[] InputStreamToByte(InputStream is) throws IOException {

		// Each read() call returns a single byte until it returns -1 at end of stream, so an empty
		// stream yields an empty array. The caller keeps ownership of the stream, which is not
		// closed here.
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
		int ch;
		while ((ch = is.read()) != -1) {
			bytestream.write(ch);
		}
		byte imgdata[] = bytestream.toByteArray();
		bytestream.close();
		return imgdata;
	}

	/**
	 * ( 動作介面 : Layer <- VigorWebView <- VigorInternal <- Native )
	 * 
	 * @param f_strStatus
	 *            狀態描述
	 * <li>success : 交易成功
	 * <li>request_success : 交易請求成功
	 * <li>其他 : 交易失敗
	 * @param f_strGTWOrderID
	 *            先品項後管道訂單 ID
	 * @param f_strGooglePlayOrderID
	 *            Google Play 商店訂單 ID ( 非必要 )
	 * @param f_strErrorCode
	 *            錯誤代碼 ( 非必要 )
	 */
	@JavascriptInterface
	public void PaymentComplete(final String f_strStatus, final String f_strGTWOrderID, final String f_strGooglePlayOrderID, final String f_strErrorCode) {

		// Log 資訊，方便除錯特別加上
		General.log(strTAG, "[PaymentComplete] f_strStatus = " + f_strStatus, LOG_TYPE.INFO);
		General.log(strTAG, "[PaymentComplete] f_strGTWOrderID = " + f_strGTWOrderID, LOG_TYPE.INFO);
		General.log(strTAG, "[PaymentComplete] f_strGooglePlayOrderID = " + f_strGooglePlayOrderID, LOG_TYPE.INFO);
		General.log(strTAG, "[PaymentComplete] f_strErrorCode = " + f_strErrorCode, LOG_TYPE.INFO);

		// 將 f_strStatus 轉小寫。
		final String LowerCasef_strStatus = f_strStatus == null ? null : f_strStatus.toLowerCase();

		// The status is lower-cased first so that the checks below see one form. A null status
		// stays null and is rejected here.
		if (General.isNullOrEmpty(LowerCasef_strStatus)) {
			// 例外處理
			General.log(strTAG, "[PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strStatus 帶入為空或 null ", LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage("[GTW_JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strStatus 帶入為空或 null ", null), LOGGER_TYPE.ERROR, "10");
			if (GTW_Payment.m_csPaymentListener != null) {
				GTW_Payment.m_csPaymentListener.onError("", "10", "[GTW_JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strStatus 帶入為空或 null ");
			} else {
				General.log(strTAG, "[PaymentComplete] 沒有註冊 PaymentListener 因此無法 Callback", LOG_TYPE.ERROR);
				General.log(strTAG, "[GTW_JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從Service端呼叫 PaymentComplete 方法裡面的 f_strStatus 帶入為空或 null ", LOG_TYPE.ERROR);
			}
			return;
		}

		// A usable status still needs a non-empty GTW order ID, because that ID is what the
		// listener receives.
		if (General.isNullOrEmpty(f_strGTWOrderID)) {
			// 例外處理
			General.log(strTAG, "[PaymentComplete] 參數錯誤，先品項後管道完成後從 Service 端呼叫 PaymentComplete 方法裡面的 f_strGTWOrderID 帶入為空字串或 null", LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage("[GTW_JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從 Service 端呼叫 PaymentComplete 方法裡面的 f_strGTWOrderID 帶入為空字串或 null", null), LOGGER_TYPE.ERROR, "10");
			if (GTW_Payment.m_csPaymentListener != null) {
				GTW_Payment.m_csPaymentListener.onError("", "10", "[GTW_JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從 Service 端呼叫 PaymentComplete 方法裡面的 f_strGTWOrderID 帶入為空字串或 null");
			} else {
				General.log(strTAG, "[PaymentComplete] 沒有註冊 PaymentListener 因此無法 Callback", LOG_TYPE.ERROR);
				General.log(strTAG, "[GTW_JSInterface - PaymentComplete] 參數錯誤，先品項後管道完成後從 Service 端呼叫 PaymentComplete 方法裡面的 f_strGTWOrderID 帶入為空字串或 null", LOG_TYPE.ERROR);
			}
			return;
		}

		// "SUCCESS" and "Request_Success" both pass, and onSuccess gets the lower-cased form, for
		// example "success". Any other non-empty status, such as "failed", becomes onError with
		// code 0 and an empty message. The Google Play order ID and error code parameters only
		// reach the log.
		if (LowerCasef_strStatus.equalsIgnoreCase("success") || LowerCasef_strStatus.equalsIgnoreCase("request_success")) {
			// 採用 GTW 回傳的 GTW 訂單編號

			// onSuccess
			GTW_Payment.m_csPaymentListener.onSuccess(LowerCasef_strStatus, f_strGTWOrderID);

		} else {
			// onError
			GTW_Payment.m_csPaymentListener.onError(f_strGTWOrderID, "0", "");
		}

	}

	/**
	 * ( 動作介面 : Layer => VigorWebView => VigorInternal => Native )
	 * <p>
	 * 清空瀏覽器內容並隱藏瀏覽器<br>
	 */
	@JavascriptInterface
	public void BackToGame() {

		// Log 資訊，方便除錯特別加上
		General.log(strTAG, "BackToGame", LOG_TYPE.INFO);

		// @JavascriptInterface methods run on a WebView background thread while WebView calls
		// belong on the UI thread, so both steps are posted through General.runOnUiThread.
		General.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 清空並隱藏 WebView
				VigorInternal.getInstance().getWebView().loadUrl("about:blank");
				// The blank page is loaded before the view is hidden, so the previous payment page
				// is no longer loaded in the WebView.
				VigorInternal.getInstance().getWebView().hideView();

			}
		});

	}

	/**
	 * ( 動作介面 : Layer => VigorWebView => VigorInternal => Native )
	 * <p>
	 * 重新發送 Google play 購買資料到先品頁後管道<br>
	 */
	@JavascriptInterface
	public void ReSendGooglePlayPurchase() {

		// Log 資訊，方便除錯特別加上
		General.log(strTAG, "ReSendGooglePlayPurchase", LOG_TYPE.INFO);

		// 無網路狀態 -> 無法互動瀏覽器資訊
		if (!NetworkMonitor.hasNetwork()) {
			// Without a network this returns silently; neither the page nor any listener is told.
			return;
		}

		// 檢查 元件是否可使用 ( 不可使用 -> 離開 )
		if (!General.checkVigorElementUseable(VIGOR_ELEMENT.VIGOR_GOOGLE_PLAY_PURCHASE)) {
			return;
		}

		// After the network and component checks pass, the actual resend is handled by the
		// GTW_Payment instance held in VigorInternal.
		VigorInternal.getInstance().m_csGTW_Payment.ReSendGooglePlayPurchase();
	}

	/**
	 * ( 動作介面 : Layer => VigorWebView => VigorInternal => Native )
	 * <p>
	 * Google play 結束訂單 ( 消耗最近一次購買成功的商品 )
	 */
	@JavascriptInterface
	public void Consume() {

		// Log 資訊，方便除錯特別加上
		General.log(strTAG, "Consume", LOG_TYPE.INFO);

		if (!NetworkMonitor.hasNetwork()) {
			return;
		}
		// Hands on the Purchase stored by the last successful GooglePlayPurchase on this instance,
		// or null if none has succeeded yet.
		VigorInternal.getInstance().m_csGTW_Payment.Consume(csGooglePlayPurchaseInfo);
	}

	/**
	 * ( 動作介面 : Layer => VigorWebView => VigorInternal => Native )
	 * <p>
	 * 停止 WebView 的計時器
	 */
	@JavascriptInterface
	public void WebTimerStop() {

		// Log 資訊，方便除錯特別加上
		General.log(strTAG, "WebTimerStop", LOG_TYPE.INFO);

		// csWebTimer is static on VigorWebView, so this stops the shared timer whichever interface
		// instance calls it. GTLoginFailed also calls it directly when it gives up.
		VigorWebView.csWebTimer.Stop();
	}

	/**
	 * 先品頁後管道執行 google play 購買動作
	 * <p>
	 * 除錯模式時會彈出選單，讓開發者模擬交易結果 ( 成功、失敗、取消 )
	 * 
	 * @param f_strProductID
	 *            商品 ID
	 * @param f_strSDKOrderID
	 *            ( Vigor ) 訂單 ID
	 * @param f_strDevelopePayload
	 *            ( Vigor ) DeveloperPayload 值
	 */
	public void checkGooglePlayPurchase(final String f_strProductID, final String f_strSDKOrderID, final String f_strDevelopePayload) {

		// 模擬結果選項
		final String[] arrChoose = { "成功", "失敗", "取消" };

		/* Check strProductID is null or empty. */
		if (General.isNullOrEmpty(f_strProductID)) {
			// 例外處理
			General.log(strTAG, "[checkGooglePlayPurchase] GooglePlay 的品項 ID 欄位為空或 null", LOG_TYPE.ERROR);
			// An empty product ID is only logged; the method then ends without calling any
			// listener or the page.
			General.checkLogger(new LoggerMessage("[GTW_JSInterface - checkGooglePlayPurchase] GooglePlay 的品項 ID 欄位為空或 null", null), LOGGER_TYPE.ERROR, "10");
		}
		// 除錯模式
		else if (General.g_nDebugMode != 0) {

			// In debug mode (any non-zero g_nDebugMode) a chooser replaces the real flow. Position
			// 0 runs the real purchase, 1 simulates failure, and any other position simulates
			// cancel.
			General.ChooseAlert(General.getMainActivity(), "模擬 google play 交易結果", arrChoose, new OnChooseAlertCallback() {

				@Override
				public void YourChoose(int position) {

					// 成功
					if (position == 0) {
						GooglePlayPurchase(f_strProductID, f_strSDKOrderID, f_strDevelopePayload);
					}
					// 失敗
					else if (position == 1) {
						General.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// 通知頁面交易失敗
								if (NetworkMonitor.hasNetwork()) {
									// The page is told only when online, but the listener call
									// that follows runs either way, right after the Runnable is
									// posted.
									VigorInternal.getInstance().m_csVigorWebView.loadUrl("javascript:InAppPurchaseFail()");
								}

							}
						});
						GTW_Payment.m_csPaymentListener.onError(f_strSDKOrderID, "0", "測試錯誤");
					}
					// 取消
					else {
						General.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								// 通知頁面交易取消
								if (NetworkMonitor.hasNetwork()) {
									VigorInternal.getInstance().m_csVigorWebView.loadUrl("javascript:InAppPurchaseCancel()");
								}

							}
						});
						GTW_Payment.m_csPaymentListener.onCancel(f_strSDKOrderID);
					}

				}
			});

		}
		// 一般模式
		else {
			// In normal mode the call goes straight to the real purchase, with no chooser.
			GooglePlayPurchase(f_strProductID, f_strSDKOrderID, f_strDevelopePayload);
		}

	}

	/**
	 * 先品頁後管道執行 google play 購買動作，成功後將購買資訊 POST 給 WebView
	 * 
	 * @param f_strProductID
	 *            商品 ID
	 * @param f_strSDKOrderID
	 *            ( Vigor ) 訂單 ID
	 * @param f_strDevelopePayload
	 *            ( Vigor ) DeveloperPayload 值
	 */
	public void GooglePlayPurchase(String f_strProductID, String f_strSDKOrderID, String f_strDevelopePayload) {

		// Log 資訊，方便除錯特別加上
		General.log(strTAG, "GooglePlayPurchase", LOG_TYPE.INFO);

		// 無網路狀態
		if (!NetworkMonitor.hasNetwork()) {
			// With no network this logs a warning and returns, without notifying the listener or
			// the page.
			General.log(strTAG, "[GooglePlayPurchase] 無網路狀態", LOG_TYPE.WARN);
			return;
		}

		/* Check strProductID is null or empty. */
		if (General.isNullOrEmpty(f_strProductID)) {
			// 例外處理
			General.log(strTAG, "[GooglePlayPurchase] GooglePlay 品項 ID 為空或 null", LOG_TYPE.ERROR);
			General.checkLogger(new LoggerMessage("[GTW_JSInterface - GooglePlayPurchase] GooglePlay 品項 ID 為空或 null", null), LOGGER_TYPE.ERROR, "10");
			return;
		}

		// 購買事件
		csPurchaseEvent.GooglePlayPurchase(f_strProductID, f_strSDKOrderID, f_strDevelopePayload, new OnJSResultCallback() {

			// 成功
			@Override
			public void onSuccess(String f_strPlatformData, Purchase f_csPurchase) {

				// Log 資訊，方便除錯特別加上
				General.log(strTAG, "GooglePlayPurchase 成功", LOG_TYPE.INFO);

				// On success the callback stores the Purchase for Consume and builds a form body
				// from the signed JSON, signature, order ID, developer payload and platform data.
				// It then resolves the send URL and calls postUrl on the WebView. In debug mode
				// the body gains "&_iw_test=SUCCEED" and is otherwise identical. This result
				// object receives ErrorCode, ErrorMessage and tResult from
				// getVigorServerDomainFromEnvironment.
				CommonResult<String> csGetVigorDomainErrorResult = new CommonResult<String>();

				// 儲存購買資訊
				csGooglePlayPurchaseInfo = f_csPurchase;

				// ----------------↓↓組成 POST 的內容↓↓---------------------------------------------------------------------------------

				// 傳送的資料
				String strPostData = "f_strSignedData=" + f_csPurchase.getOriginalJson() + "&f_strSignature=" + f_csPurchase.getSignature() + "&f_strStartID=" + f_csPurchase.getOrderId() + "&f_strUserID="
						+ f_csPurchase.getDeveloperPayload() + "&f_strPlatformData=" + f_strPlatformData + "&PAYMENT_PLATFORM_ID=GOOGLE_PLAY";

				// GTW_SendPurchaseInfo 一般模式
				String strGTW_SendPurchaseInfo_TMP = General.g_strGTW_SendPurchaseInfo_Foreground;

				// 將網址中的 ServerDomain 佔位字串換成目前環境的 ServerDomain
				if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, csGetVigorDomainErrorResult)) {
					General.log(strTAG, "[GooglePlayPurchase] 取得 Vigor Domain 時異常。額外訊息:" + csGetVigorDomainErrorResult.ErrorMessage, LOG_TYPE.ERROR);
					General.checkLogger(new LoggerMessage("[GTW_JSInterface - GooglePlayPurchase] 取得 Vigor Domain 時異常。額外訊息:" + csGetVigorDomainErrorResult.ErrorMessage, null), LOGGER_TYPE.ERROR,
							csGetVigorDomainErrorResult.ErrorCode);
					GTW_Payment.m_csPaymentListener.onError(f_strPlatformData, csGetVigorDomainErrorResult.ErrorCode, "[GTW_JSInterface - GooglePlayPurchase] 取得 Vigor Domain 時異常。額外訊息:" + csGetVigorDomainErrorResult.ErrorMessage);
				} else {
					// The literal ".{ServerDomain}", leading dot included, is replaced by tResult.
					// For example, a template ending "pay.{ServerDomain}/send" becomes "pay" plus
					// tResult plus "/send".
					strGTW_SendPurchaseInfo_TMP = strGTW_SendPurchaseInfo_TMP.replace(".{ServerDomain}", csGetVigorDomainErrorResult.tResult);
				}

				// 除錯模式
				if (General.g_nDebugMode != 0) {

					// 加入 TEST MODE 交易成功
					strPostData += "&" + "_iw_test=" + "SUCCEED";

					// Log 資訊，方便除錯特別加上
					General.log(strTAG, "[GooglePlayPurchase] GooglePlayPurchase 的 POST strPostData = " + strPostData.toString(), LOG_TYPE.INFO);

					// 交易請求後重新拋一個新 url 給 WebView
					VigorInternal.getInstance().getWebView().postUrl(strGTW_SendPurchaseInfo_TMP, strPostData.toString());

				} else {

					// Log 資訊，方便除錯特別加上
					General.log(strTAG, "[GooglePlayPurchase] GooglePlayPurchase 的 POST strPostData = " + strPostData.toString(), LOG_TYPE.INFO);

					// 交易請求後重新拋一個新 url 給 WebView
					VigorInternal.getInstance().getWebView().postUrl(strGTW_SendPurchaseInfo_TMP, strPostData.toString());

				}
			}

			// 失敗
			@Override
			public void onError(String f_strErrorOrderID, String f_strErrorCode, String f_strErrorMessage) {

				// Log 資訊，方便除錯特別加上
				General.log(strTAG, "[GooglePlayPurchase] 交易失敗", LOG_TYPE.ERROR);
				// Failure and cancel from PurchaseEvent are forwarded unchanged to GTW_Payment's
				// listener. Unlike the debug simulation, no javascript call is sent to the page on
				// these paths.
				General.log(strTAG, "[GooglePlayPurchase] 訂單編號 = " + f_strErrorOrderID, LOG_TYPE.ERROR);
				General.log(strTAG, "[GooglePlayPurchase] 錯誤代碼 = " + f_strErrorCode, LOG_TYPE.ERROR);
				General.log(strTAG, "[GooglePlayPurchase] 錯誤訊息 = " + f_strErrorMessage, LOG_TYPE.ERROR);

				GTW_Payment.m_csPaymentListener.onError(f_strErrorOrderID, f_strErrorCode, f_strErrorMessage);

			}

			// 取消
			@Override
			public void onCancel(String f_strCancelOrderID) {

				// Log 資訊，方便除錯特別加上
				General.log(strTAG, "[GooglePlayPurchase] 交易取消", LOG_TYPE.INFO);
				General.log(strTAG, "[GooglePlayPurchase] 訂單編號 = " + f_strCancelOrderID, LOG_TYPE.INFO);

				GTW_Payment.m_csPaymentListener.onCancel(f_strCancelOrderID);

			}
		});
	}
}
