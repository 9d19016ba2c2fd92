/*
 * Bundles several SDK entry points: posting a bug-report form into a web view, fetching game
 * settings, opening the QR scanner with camera-permission deferral, web payment login, lazy access
 * to the Line helper, and a TLS connectivity probe. Validation failures report error code "10",
 * either through General.ErrorCallback or through the caller's callback. Payment work is handed on
 * to m_csSDK_Payment and the bug-report page to m_csVigorWebView, so both must be assigned before
 * those methods run. The three QR fields keep the arguments of a scan that was deferred while
 * camera permission is requested.
 */
package com.fensaria.vigor;
import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import com.fensaria.vigor.General.CancelableResult;
import com.fensaria.vigor.General.ILoginCodeUpdator;
import com.fensaria.vigor.General.IQRCodeScannerCallback;
import com.fensaria.vigor.General.LOGGER_TYPE;
import com.fensaria.vigor.General.LOG_TYPE;
import com.fensaria.vigor.General.OnSetProductUserInfoCallback;
import com.fensaria.vigor.General.VIGOR_ELEMENT;
import com.fensaria.vigor.General.VIGOR_ERROR_CALLBACK;
import com.fensaria.vigor.HttpsURLConnect.IHttpsUrlRequestCallback;
import com.fensaria.vigor.linehelper.LineHelper;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigor.payment.Payment.OnWebPaymentLogin;
import com.fensaria.vigorqrcode.QRCodeHelper;
import com.fensaria.vigorwebview.VigorWebView;
import java.util.HashMap;
import java.util.Map;

/***********************************************
 * VigorInternal.java
 * 
 * Vigor 内容实作
 * 
 ***********************************************/
public class VigorInternal {
	// 私有成员
	// Line 登入辅助器
	private LineHelper m_csLineHelper = null;

	// internet bugreport 指定页面网页浏览窗口 HttpPost
	public VigorWebView m_csVigorWebView = null;

	// SDK_Payment 实体
	public Payment m_csSDK_Payment = null;

	/**
	 * QRCode 读码器在等待相机权限授权时暂存的参数
	 */
	public Activity objQRCodeSannerActivity = null;
	/**
	 * Holds the prompt title passed as f_strPromptTitle; the scan mode is not kept anywhere, so a
	 * deferred scan keeps only activity, title and callback.
	 */
	public String strQRCodeSannerMessage = null;
	/**
	 * Set on both paths of OpenQRCodeScanner, so it always refers to the callback of the most
	 * recent scan request, whether deferred or opened.
	 */
	public General.IQRCodeScannerCallback objQRCodeSannerResult = null;

	// 初始化项目类型
	public enum VIGORINITIALIZE {
		/**
		 * Each constant carries a numeric value and a display name; the values 0, 1, 2 follow the
		 * declaration order.
		 */
		WEBVIEW(0, "WebView"), PAYMENT(1, "Payment"), DEVICEUNIQUE(2, "Device");

		private int nValue;
		private String strName;

		private VIGORINITIALIZE(int nValue, String strName) {
			this.nValue = nValue;
			this.strName = strName;
		}

		public int getValue() {
			return nValue;
		}

		public String getName() {
			return strName;
		}
	}

	///////////////////////////////////
	// Public - api
	///////////////////////////////////

	/**
	 * 开启 BUG 回报页面 public openBugReport()
	 * 
	 * @param strProductID   要开启客服的产品 ID
	 * @param strProductUser 要开启客服的产品 用户别名称
	 * @param strLanguageNo  要开启客服的语系
	 * @param strVip         要开启客服的 VIP 等级
	 * @param strExtInfo     要开启客服的额外讯息
	 * @return 是否开启成功
	 */
	public boolean openBugReport(String strProductID, String strProductUser, String strLanguageNo, String strVip,
			String strExtInfo) {
		// Filled by the domain lookup below; its tResult becomes part of the URL and its error
		// fields feed the log when the lookup fails.
		CommonResult<String> o_csResult = new CommonResult<String>();
		String strUrl = General.g_strOpenBugReportUrl;
		StringBuilder strBody = new StringBuilder();

		// Parameters are checked in this order and the first empty one wins; every one, including
		// strExtInfo, is required, and a failure returns false before any URL or body is built.
		if (General.isNullOrEmpty(strProductID)) {
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.BUGREPORT, "10",
					"[VigorInternal - openBugReport] 打開客服回報系統時帶入的產品是別代碼為空。");
			return false;
		} else if (General.isNullOrEmpty(strProductUser)) {
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.BUGREPORT, "10",
					"[VigorInternal - openBugReport] 打開客服回報系統時帶入的產品使用者是別名稱為空。");
			return false;
		} else if (General.isNullOrEmpty(strLanguageNo)) {
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.BUGREPORT, "10",
					"[VigorInternal - openBugReport] 打開客服回報系統時帶入的語系為空。");
			return false;
		} else if (General.isNullOrEmpty(strVip)) {
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.BUGREPORT, "10",
					"[VigorInternal - openBugReport] 打開客服回報系統時帶入的 VIP 等級為空。");
			return false;
		} else if (General.isNullOrEmpty(strExtInfo)) {
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.BUGREPORT, "10",
					"[VigorInternal - openBugReport] 打開客服回報系統時帶入的額外訊息為空。");
			return false;
		}

		// 取得 Domain
		if (!General.getVigorServerDomainFromEnvironment(General.g_strEnvironment, o_csResult)) {
			// Unlike the parameter checks, a domain failure goes only to the logger with the
			// lookup's own error code; the BUGREPORT error callback is not called.
			General.checkLogger(
					new LoggerMessage(
							"[VigorInternal - openBugReport] 取得連線的 Domain 為空。額外訊息:" + o_csResult.ErrorMessage,
							null),
					LOGGER_TYPE.ERROR, o_csResult.ErrorCode);
			return false;
		}

		// The leading dot is part of the replaced text, so the looked-up domain takes the dot's
		// place as well as the placeholder's.
		strUrl = strUrl.replace(".{ServerDomain}", o_csResult.tResult);

		// The body is form-encoded, and each value passes through Uri.encode so separators inside
		// a value cannot split fields; for example a VIP value of "1&2" is sent as "1%262".
		strBody.append("PRODUCT_ID=" + Uri.encode(strProductID));
		strBody.append("&PRODUCT_USER_ID=" + Uri.encode(strProductUser));
		strBody.append("&LANG=" + Uri.encode(strLanguageNo));
		strBody.append("&VIP=" + Uri.encode(strVip));
		strBody.append("&OS=" + Uri.encode("Android(" + Build.VERSION.RELEASE + ")"));
		strBody.append("&EXTINFO=" + Uri.encode(strExtInfo));

		General.log("VigorInternal", "openBugReport - Url = " + strUrl, LOG_TYPE.DEBUG);
		General.log("VigorInternal", "openBugReport - strBody = " + strBody.toString(), LOG_TYPE.DEBUG);

		// True means the POST was handed to the web view, not that the page loaded.
		m_csVigorWebView.postUrl(strUrl, strBody.toString());
		return true;
	}

	/**
	 * 取回 GameSetting public getVigorGameSetting()
	 * 
	 * @param strProductID
	 * @param strProductUserID
	 * @param strID
	 * @param o_csResult
	 * @return 是否取回成功
	 */
	public boolean getVigorGameSetting(String strProductID, String strProductUserID, String strID,
			CommonResult<String> o_csResult) {
		// Stays false on every validation failure; only initializeBackgroundSetting can make it
		// true, and a null o_csResult is merely logged because there is nowhere to write the
		// error.
		boolean bResult = false;
		// 检查参数是否都有带入
		if (o_csResult == null) {
			General.log("VigorInternal", "[getVigorGameSetting] 帶入的 o_csResult 為空", LOG_TYPE.ERROR);
		} else if (General.isNullOrEmpty(strProductID)) {
			o_csResult.ErrorCode = "10";
			o_csResult.ErrorMessage = "[VigorInternal - getVigorGameSetting]帶入的 ProductID 為空";
		} else if (General.isNullOrEmpty(strProductUserID)) {
			o_csResult.ErrorCode = "10";
			o_csResult.ErrorMessage = "[VigorInternal - getVigorGameSetting]帶入的 ProductID 為空";
		} else if (General.isNullOrEmpty(strID)) {
			o_csResult.ErrorCode = "10";
			o_csResult.ErrorMessage = "[VigorInternal - getVigorGameSetting]帶入的 strID 為空";
		} else {
			// Both options are explicitly false before the settings fetch; its outcome and error
			// details come back through the caller's o_csResult.
			Map<String, Boolean> coOptions = new HashMap<String, Boolean>();
			coOptions.put("NoNetworkandMatainToGetSetting", false);
			coOptions.put("ConnectServiceErrorToGetSetting", false);
			bResult = initializeBackgroundSetting(strProductID, strProductUserID, o_csResult, coOptions);
		}
		return bResult;
	}

	/**
	 * 设定 Login 方式后实做 Updator public setLoginCodeUpdator()
	 * 
	 * @param f_csUpdator
	 */
	public void setLoginCodeUpdator(ILoginCodeUpdator f_csUpdator) {
		// Only stores the updator in General; nothing here calls it.
		General.setLoginCodeUpdator(f_csUpdator);
	}

	/**
	 * 开启 QRCode 读码器 public OpenQRCodeScanner()
	 * 未取得相机权限时，先暂存参数并请求权限
	 *
	 * @param f_pActivity      呼叫读码流程的 Activity
	 * @param f_strPromptTitle 读码流程标题
	 * @param f_nScanMode      读码模式
	 * @param f_objCallBack    回调内容
	 * @return 是否已开启读码器
	 */
	public boolean OpenQRCodeScanner(Activity f_pActivity, String f_strPromptTitle, int f_nScanMode,
			IQRCodeScannerCallback f_objCallBack) {
		// Checked first because the later failures report through this callback; without one, the
		// error goes to the global QRCODE error callback instead.
		if (f_objCallBack == null) {
			General.log("VigorInternal", "[OpenQRCodeScanner] 帶入的 Callback 為空", LOG_TYPE.WARN);
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.QRCODE, "10",
					"[VigorInternal - OpenQRCodeScanner] 帶入的 Callback 為空");
			return false;
		}

		if (f_pActivity == null) {
			General.log("VigorInternal", "[OpenQRCodeScanner] 帶入的 Activity 為空", LOG_TYPE.WARN);
			f_objCallBack.onError("10", "[VigorInternal - OpenQRCodeScanner] 帶入的 Activity 為空");
			return false;
		}

		// Without camera permission the arguments are parked in the fields and a permission
		// request is made with request code 1030915794; the false return means the scanner is not
		// open yet, not that the request failed.
		if (!checkPermissionAuthorize(Manifest.permission.CAMERA)) {
			this.objQRCodeSannerActivity = f_pActivity;
			this.strQRCodeSannerMessage = f_strPromptTitle;
			this.objQRCodeSannerResult = f_objCallBack;
			requestPermission(Manifest.permission.CAMERA, 1030915794);
			return false;
		}

		// With permission already granted the callback is still stored, and the result of
		// QRCodeHelper is returned as is.
		this.objQRCodeSannerResult = f_objCallBack;
		return QRCodeHelper.OpenQRCodeSCanner(f_pActivity, f_strPromptTitle, f_nScanMode, f_objCallBack);
	}

	/**
	 * 网页版储值登入 public WebPaymentLogin()
	 * 检查参数与维修状态后记录产品用户资讯，再交由 Payment 执行登入
	 * 
	 * @param f_strRequestID
	 * @param f_coData
	 * @param f_objCallBack
	 */
	public void WebPaymentLogin(final String f_strRequestID, final Map<String, String> f_coData,
			final OnWebPaymentLogin f_objCallBack) {
		// Values are read by fixed keys; "Language" is required below but is not put into the
		// user-info record.
		final String strDeviceID = f_coData.get("DeviceID");
		final String strProductID = f_coData.get("ProductID");
		final String strProductUserID = f_coData.get("ProductUserID");
		final String strProductServerID = f_coData.get("ProductServerID");
		final String strLanguageNo = f_coData.get("Language");

		CommonResult<String> o_csResult = new CommonResult<String>();
		// 检查参数
		if (f_objCallBack == null) {
			General.log("VigorInternal", "[WebPaymentLogin] 帶入的 Callback 為空", LOG_TYPE.WARN);
			General.ErrorCallback(VIGOR_ERROR_CALLBACK.QRCODE, "10",
					"[VigorInternal - WebPaymentLogin] 帶入的 Callback 為空");
			return;
		} else if (General.isNullOrEmpty(strDeviceID)) {
			General.log("VigorInternal", "[WebPaymentScanLogin] 裝置識別碼為空", LOG_TYPE.WARN);
			f_objCallBack.onError("10", "[VigorInternal - WebPaymentScanLogin] 裝置識別碼為空");
			return;
		} else if (General.isNullOrEmpty(strProductID)) {
			General.log("VigorInternal", "[WebPaymentScanLogin] 產品 ID 為空", LOG_TYPE.WARN);
			f_objCallBack.onError("10", "[VigorInternal - WebPaymentScanLogin] 產品 ID 為空");
			return;
		} else if (General.isNullOrEmpty(strProductUserID)) {
			General.log("VigorInternal", "[WebPaymentScanLogin] 遊戲玩家識別碼為空", LOG_TYPE.WARN);
			f_objCallBack.onError("10", "[VigorInternal - WebPaymentScanLogin] 遊戲玩家識別碼為空");
			return;
		} else if (!General.isEnglishAndNumbersOnly(strProductUserID)) {
			General.log("VigorInternal", "[WebPaymentScanLogin] 帶入的 ProductUserID 為非英數混合。",
					LOG_TYPE.ERROR);
			f_objCallBack.onError("10",
					"[VigorInternal - WebPaymentScanLogin] 帶入的 ProductUserID 為非英數混合。");
			return;
		} else if (General.isNullOrEmpty(strProductServerID)) {
			General.log("VigorInternal", "[WebPaymentScanLogin] 玩家所在伺服器為空", LOG_TYPE.WARN);
			f_objCallBack.onError("10", "[VigorInternal - WebPaymentScanLogin] 玩家所在伺服器為空");
			return;
		} else if (General.isNullOrEmpty(strLanguageNo)) {
			General.log("VigorInternal", "[WebPaymentScanLogin] 語系代碼為空", LOG_TYPE.WARN);
			f_objCallBack.onError("10", "[VigorInternal - WebPaymentScanLogin] 語系代碼為空");
			return;
		}

		// 检查储值有在版本参数中开启
		if (!General.checkVigorElementUseable(VIGOR_ELEMENT.VIGOR_PAYMENT)) {
			General.log("VigorInternal",
					"[WebPaymentScanLogin] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 "
							+ "SDK_THIRD_PARTY_PAYMENT_ENABLE"
							+ " 設定改為 " + "1",
					LOG_TYPE.WARN);
			f_objCallBack.onError("10",
					"[VigorInternal - WebPaymentScanLogin] 若要使用儲值功能，請將"
							+ " Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 "
							+ "SDK_THIRD_PARTY_PAYMENT_ENABLE"
							+ " 設定改為 "
							+ "1");
			return;
		}

		// 检查网页版储值是否维修中
		boolean bIsMaintain = false;
		// When the recheck interval has passed the maintenance state is queried afresh; otherwise
		// the stored state is read. Either path fills o_csResult, whose tResult is passed to
		// General.onMaintain below.
		if (General.checkAPIUpdateTime(General.g_strMaintain_Bank)) {
			General.log("VigorInternal", "[WebPaymentScanLogin] 需要重新確認API狀態時間", LOG_TYPE.DEBUG);
			if (General.checkWebUnitMaintain(General.g_strMaintain_Bank, o_csResult)) {
				General.log("VigorInternal", "[WebPaymentScanLogin] 處於維修狀態", LOG_TYPE.DEBUG);
				bIsMaintain = true;
			} else {
				bIsMaintain = false;
			}
		} else {
			// 确认时间未到，使用保存的维修状态
			General.log("VigorInternal", "[WebPaymentScanLogin] 確認時間還沒到", LOG_TYPE.DEBUG);
			if (General.isMaintain(General.g_strMaintain_Bank, o_csResult)) {
				General.log("VigorInternal", "[WebPaymentScanLogin] 處於維修狀態", LOG_TYPE.DEBUG);
				bIsMaintain = true;
			} else {
				bIsMaintain = false;
			}
		}

		// Maintenance reports code "12" to the caller and also notifies General.onMaintain; no
		// user info is recorded and Payment is never called.
		if (bIsMaintain) {
			// 维修中则回传错误并通知维修
			f_objCallBack.onError("12", "[VigorInternal - WebPaymentScanLogin] 網頁版儲值維修中");
			General.onMaintain(General.g_strMaintain_Bank, o_csResult.tResult);
			return;
		}

		// Final alias captured by the anonymous callback below.
		final OnWebPaymentLogin callback = f_objCallBack;

		// 记录用户资讯
		Map<String, String> coUserInfo = new HashMap<String, String>();
		coUserInfo.put("DeviceID", strDeviceID);
		coUserInfo.put("ProductID", strProductID);
		coUserInfo.put("ProductUserID", strProductUserID);
		coUserInfo.put("ProductServerID", strProductServerID);
		// Payment login starts only after the record succeeds, so the call chain is asynchronous;
		// a record failure keeps its error code and prefixes the message before reaching the
		// caller.
		General.SetProductUserInfo(coUserInfo, new OnSetProductUserInfoCallback() {

			@Override
			public void onSuccess(String f_strMessage) {
				General.log("VigorInternal", "[WebPaymentLogin] 記錄產品用戶資訊成功", LOG_TYPE.INFO);
				m_csSDK_Payment.WebPaymentLogin(f_strRequestID, f_coData, callback);
			}

			@Override
			public void onError(String f_strErrorCode, String f_strErrorMessage) {
				callback.onError(f_strErrorCode, "[VigorInternal - WebPaymentScanLogin] - " + f_strErrorMessage);
			}
		});
	}

	/**
	 * 當需要使用 Exception 時統一的告警方式 Send Exception e 參數可為空
	 * 
	 * @param strMsg
	 * @param e
	 * @param strErrorCode
	 * @return void
	 */
	private void sendErrorMessage(String strMsg, Exception e, String strErrorCode) {
		// Wraps the message and optional exception into a LoggerMessage logged at ERROR level with
		// the given code.
		General.checkLogger(new LoggerMessage(strMsg, e), LOGGER_TYPE.ERROR, strErrorCode);
	}

	/**
	 * ForceConsume<br>
	 * <br>
	 * 儲值平台為 VIGOR 時，交由 Payment 執行強制補單
	 */
	@Deprecated
	public void ForceConsume(final General.FORCE_CONSUME_TYPE f_eForceConsumeType,
			final General.ORDER_ID_TYPE f_eOrderIDType, final Map<String, String> f_coData) {
		// Only the VIGOR purchase platform forwards to Payment; for any other platform the call
		// does nothing and reports nothing.
		if (General.g_ePurchasePlatForm == General.VENDER.VIGOR) {
			this.m_csSDK_Payment.ForceConsume(f_eForceConsumeType, f_eOrderIDType, f_coData);
		}
	}

	private void ForceConsumeByOrderID() {
		return;
	}

	/**
	 * 取得 LineHelper public getLineHelper() <br>
	 * <br>
	 * 
	 * 若未启用 Line 且未曾建立则返回 Null，请自行进行 Null 判断。
	 * 
	 * @return LineHelper 实体
	 */
	public LineHelper getLineHelper() {
		// Created lazily, only while the Line element is enabled; once created it is returned even
		// if the element is later disabled, and it stays null when disabled and never created.
		if (General.checkVigorElementUseable(VIGOR_ELEMENT.VIGOR_LINE) && m_csLineHelper == null) {
			m_csLineHelper = new LineHelper();
		}
		return m_csLineHelper;
	}

	/**
	 * 验证 TLS protocol public TestTLS()
	 */
	public void TestTLS() {

		VigorHttpConnect o_csHttpsPost;
		// The global timeouts are used only when both are positive; with connect 10000 and read 0,
		// both fall back to 15000 ms.
		if (General.g_nConnectTimeout > 0 && General.g_nReadTimeout > 0) {
			o_csHttpsPost = new VigorHttpConnect(General.g_nConnectTimeout, General.g_nReadTimeout, "VigorInternal - TestTLS");

		} else {
			o_csHttpsPost = new VigorHttpConnect(15000, 15000, "VigorInternal - TestTLS");
		}
		// The TLS socket factory is set before Connect so the probe uses it for this request.
		o_csHttpsPost.TLS_SSLSocketFactory();

		o_csHttpsPost.Connect("https://tls1test.salesforce.com/s/", true, General.CONNECT_METHOD.GET, null, null,
				General.ENCRYPTION_TYPE.HMACSHA256, new IHttpsUrlRequestCallback() {

					@Override
					public void onComplete(CancelableResult f_eResult, int f_nStatusCode, String f_strResultData,
							String f_strErrMsg) {
						// SUCCESS shows the success alert only with non-null data and a 200–299
						// status; other statuses are just logged. ERROR always shows the failure
						// alert, then tells a timeout apart by searching the message for
						// "SocketTimeoutException". Any other result is ignored.
						switch (f_eResult) {
						case SUCCESS:
							if (f_strResultData != null) {
								if (f_nStatusCode >= 200 && f_nStatusCode <= 299) {
									General.log("VigorInternal", "[TestTLS] 成功", LOG_TYPE.INFO);
									General.showAlert("TLS", "成功");
								} else {
									General.log("VigorInternal", "[TestTLS] 失敗 f_nStatusCode = " + f_nStatusCode,
											LOG_TYPE.WARN);
									General.log("VigorInternal", "[TestTLS] 回傳內容 = " + f_strResultData, LOG_TYPE.WARN);
									General.log("VigorInternal", "[TestTLS] 錯誤訊息 = " + f_strErrMsg, LOG_TYPE.WARN);
								}
							} else {
								General.log("VigorInternal", "[TestTLS] StatusCode = " + f_nStatusCode, LOG_TYPE.WARN);
							}
							break;
						case ERROR:
							General.showAlert("TLS", "失敗");
							if (!General.isNullOrEmpty(f_strErrMsg)) {
								General.log("VigorInternal", "[TestTLS] ERROR", LOG_TYPE.WARN);
								General.log("VigorInternal", "[TestTLS] StatusCode = " + f_nStatusCode, LOG_TYPE.WARN);
								General.log("VigorInternal", "[TestTLS] ResultData = " + f_strResultData, LOG_TYPE.WARN);
								if (f_strErrMsg.contains("SocketTimeoutException")) {
									General.log("VigorInternal", "[TestTLS] 取得 ip 時發生逾時", LOG_TYPE.ERROR);
								} else {
									General.log("VigorInternal", "[TestTLS] 取得 ip 時發生連線問題", LOG_TYPE.ERROR);
								}
							} else {
								General.log("VigorInternal", "[TestTLS]取得 ip 時發生連線錯誤但訊息為空", LOG_TYPE.ERROR);
							}
							break;
						default:
							break;
						}
					}

				});
	}

}
