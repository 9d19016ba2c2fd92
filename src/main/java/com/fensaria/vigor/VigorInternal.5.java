/*
 * Guards and routes calls into the payment and web-view components held by one instance.
 * QuicklyPurchase runs a fixed chain of checks: arguments, network, the PAYMENT slot of
 * m_rgbInitialized, element availability, a non-null m_csSDK_Payment, the PaymentInitError flag,
 * then maintenance status. Only when every check passes does it hand the request to
 * m_csSDK_Payment. getWebView builds one VigorWebView on first use and caches it. The two listener
 * setters send a callback to the SDK or GTW payment object, picked by General.g_ePurchasePlatForm.
 * Other code must fill the public fields before these methods are called, m_rgbInitialized in
 * particular.
 */
package com.fensaria.vigor;
import com.fensaria.vigor.General.LOG_TYPE;
import com.fensaria.vigor.gtwpayment.GTW_Payment;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigor.payment.Payment.OnPaymentListener;
import com.fensaria.vigor.payment.Payment.OnSMSPayListener;
import com.fensaria.vigorwebview.VigorWebView;

/**
 * <b>類別說明</b>：<br>
 * <p>
 * <ul>
 * <li>Vigor 操作主體</li>
 * </ul>
 * </p>
 * <br>
 */
public class VigorInternal {
	
	// ======================================
	// Enum
	// ======================================
	
    /**
	 * <b>類別說明</b>：<br>
	 * <p>
	 * <ul>
	 * <li>Vigor 初始化元件列舉</li>
	 * </ul>
	 * </p>
	 * <br>
	 */
	public enum VIGORINITIALIZE{
		
		/**
		 * Each constant's nValue equals its ordinal (0, 1, 2), so either can index
		 * m_rgbInitialized; QuicklyPurchase uses ordinal().
		 */
		WEBVIEW(0, "WebView"),
		PAYMENT(1, "Payment"),
		DEVICEUNIQUE(2, "Device");
		
		private int nValue;
		private String strName;
		private VIGORINITIALIZE(int nType, String strName){
			this.nValue = nType;
			this.strName = strName;
		}
		
		public int getValue(){
			return nValue;
		}
		
		public String getName(){
			return strName;
		}	
		
    } 
	
	/**
	 * Left null until the first successful getWebView call, then reused for every later call.
	 */
	public VigorWebView m_csVigorWebView = null;
	
	
	/**
	 * The listener setters use this or m_csGTW_Payment depending on General.g_ePurchasePlatForm,
	 * while QuicklyPurchase always goes through this one whatever the platform.
	 */
	public Payment m_csSDK_Payment = null;
	public GTW_Payment	m_csGTW_Payment = null;
	/**
	 * When true, QuicklyPurchase fails with code "16" and copies PaymentInitError_ErrorMessage
	 * straight into csResult.ErrorMessage.
	 */
	public boolean PaymentInitError = false;
	
	public String PaymentInitError_ErrorMessage = "";
	
	/**
	 * Indexed by VIGORINITIALIZE ordinal. QuicklyPurchase unboxes the PAYMENT entry, so the array
	 * must be allocated and that slot non-null before the call, or a NullPointerException is
	 * thrown.
	 */
	public Boolean[] m_rgbInitialized = null;
	
	// ======================================
	// Member
	// ===================================
	
	/**
	 * <b>函數名稱</b>：<br>
	 * <p>
	 * <ul>
	 * <li>Quickly Purchase</li>
	 * </ul>
	 * </p>
	 * <b>參數說明</b>：<br>
	 * <p><b>CommonResult<String></b>儲存結果的地方</p>
	 * @return boolean
     * <br>
	 */
	public boolean QuicklyPurchase(String strDeviceID, String strProductKey, String strServerID, String strPlayerID, String strItemID, CommonResult<String> csResult)
	{
		// Returns true only when all checks pass and the request has been passed to
		// m_csSDK_Payment. On any failure it returns false with csResult.ErrorCode and
		// ErrorMessage set. A null csResult also returns false, but only logs, since there is
		// nowhere to write the error.
		General.log("VigorInternal", "[QuicklyPurchase]", LOG_TYPE.INFO);
		
		boolean bResult = false;
		
		CommonResult<String> csMaintain_Result = new CommonResult<String>();
		
		boolean bRGS = false;
		String strErrorCode;
		
		// The do-while(false) lets each failed check break straight to the end with bResult still
		// false. The first failure in order wins: an empty DeviceID with no network reports "10",
		// not "13".
		do{			
			
			if(csResult == null){
				General.log("VigorInternal", "[QuicklyPurchase] \u5e36\u5165\u7684 CommonResult \u70ba\u7a7a", LOG_TYPE.ERROR);
				break;
			}
			// All five id arguments fail with the same code "10"; only the message tells them
			// apart.
			if(General.isNullOrEmpty(strDeviceID)){
				General.log("VigorInternal", "[QuicklyPurchase] \u5e36\u5165\u7684 DeviceID \u70ba\u7a7a", LOG_TYPE.DEBUG);
				strErrorCode = "10";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] \u5e36\u5165\u7684 DeviceID \u70ba\u7a7a";
				break;
			}
			if(General.isNullOrEmpty(strProductKey)){
				General.log("VigorInternal", "[QuicklyPurchase] \u5e36\u5165\u7684\u7522\u54c1\u8b58\u5225\u4ee3\u78bc\u70ba\u7a7a", LOG_TYPE.DEBUG);
				strErrorCode = "10";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] \u5e36\u5165\u7684\u7522\u54c1\u8b58\u5225\u4ee3\u78bc\u70ba\u7a7a";
				break;
			}
			if(General.isNullOrEmpty(strServerID)){
				General.log("VigorInternal", "[QuicklyPurchase] \u5e36\u5165\u7684\u4f3a\u670d\u5668\u4ee3\u78bc\u70ba\u7a7a", LOG_TYPE.DEBUG);
				strErrorCode = "10";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] \u5e36\u5165\u7684\u4f3a\u670d\u5668\u4ee3\u78bc\u70ba\u7a7a";
				break;
			}
			if(General.isNullOrEmpty(strPlayerID)){
				General.log("VigorInternal", "[QuicklyPurchase] \u5e36\u5165\u7684\u73a9\u5bb6\u8b58\u5225\u4ee3\u78bc\u70ba\u7a7a", LOG_TYPE.DEBUG);
				strErrorCode = "10";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] \u5e36\u5165\u7684\u73a9\u5bb6\u8b58\u5225\u4ee3\u78bc\u70ba\u7a7a";
				break;
			}
			if(General.isNullOrEmpty(strItemID)){
				General.log("VigorInternal", "[QuicklyPurchase] \u5e36\u5165\u7684\u54c1\u9805\u8b58\u5225\u4ee3\u78bc\u70ba\u7a7a\u70ba\u7a7a", LOG_TYPE.DEBUG);
				strErrorCode = "10";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] \u5e36\u5165\u7684\u54c1\u9805\u8b58\u5225\u4ee3\u78bc\u70ba\u7a7a\u70ba\u7a7a";
				break;
			}
			
			// 確認網路狀態
			if(!NetworkMonitor.hasNetwork()){
				
				General.log("VigorInternal", "[QuicklyPurchase] \u8655\u65bc\u7121\u7db2\u8def\u72c0\u614b", LOG_TYPE.DEBUG);
				
				strErrorCode = "13";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] \u8655\u65bc\u7121\u7db2\u8def\u72c0\u614b";
				break;
			}
			
			// The initialization flag and the element-usable check below are separate conditions,
			// and both must hold.
			if(!m_rgbInitialized[VIGORINITIALIZE.PAYMENT.ordinal()]){
				
				General.log("VigorInternal", "[QuicklyPurchase] Payment \u521d\u59cb\u5316\u5931\u6557", LOG_TYPE.DEBUG);
				
				strErrorCode = "301001";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] Payment \u521d\u59cb\u5316\u5931\u6557";
				break;
			}
			
			if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT)){
				
				General.log("VigorInternal", "[QuicklyPurchase] \u82e5\u8981\u4f7f\u7528\u5132\u503c\u529f\u80fd\uff0c\u8acb\u5c07 Vigor \u958b\u767c\u8005\u5de5\u5177 -> \u7248\u672c\u53c3\u6578\u7ba1\u7406 -> \u7248\u672c\u53c3\u6578\u7dad\u8b77\u88e1\u9762\u7684 SDK_THIRD_PARTY_PAYMENT_ENABLE \u8a2d\u5b9a\u6539\u70ba 1", LOG_TYPE.DEBUG);
				strErrorCode = "14";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] \u82e5\u8981\u4f7f\u7528\u5132\u503c\u529f\u80fd\uff0c\u8acb\u5c07 Vigor \u958b\u767c\u8005\u5de5\u5177 -> \u7248\u672c\u53c3\u6578\u7ba1\u7406 -> \u7248\u672c\u53c3\u6578\u7dad\u8b77\u88e1\u9762\u7684 SDK_THIRD_PARTY_PAYMENT_ENABLE \u8a2d\u5b9a\u6539\u70ba 1";
				break;
			}
			
			// Returns "10" like the argument checks, but only after network and initialization
			// have passed.
			if(m_csSDK_Payment == null){
				
				General.log("VigorInternal", "[QuicklyPurchase] SDK_Payment \u5143\u4ef6\u70ba null", LOG_TYPE.DEBUG);
				strErrorCode = "10";
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = "[VigorInternal - QuicklyPurchase] SDK_Payment \u5143\u4ef6\u70ba null";break;
			}
				
			// 額外錯誤訊息
			if(PaymentInitError){
				
				General.log("VigorInternal", "[QuicklyPurchase] Payment \u521d\u59cb\u5316\u5931\u6557\uff0c\u984d\u5916\u8a0a\u606f:" + PaymentInitError_ErrorMessage, LOG_TYPE.DEBUG);
				
				strErrorCode= "16";
				
				csResult.ErrorCode = strErrorCode;
				csResult.ErrorMessage = PaymentInitError_ErrorMessage;
				break;
			}
			
			
			
			// 確認 API 狀態
			// 時間是否到了
			bRGS = General.checkAPIUpdateTime(General.g_strMaintain_Bank);
			// If the recheck time has arrived, checkWebUnitMaintain queries the status again;
			// otherwise isMaintain uses the stored status. Either way a maintenance hit sets code
			// "1009003" and takes the message from csMaintain_Result.tResult.
			if(bRGS){
				General.log("VigorInternal", "[QuicklyPurchase] (SDK\u5132\u503c)\u9700\u8981\u91cd\u65b0\u78ba\u8a8dAPI\u72c0\u614b\u6642\u9593", LOG_TYPE.DEBUG);
				// 到了 - 重新確認維修狀態
				bRGS = General.checkWebUnitMaintain(General.g_strMaintain_Bank, csMaintain_Result);
				if(bRGS){
					General.log("VigorInternal", "[QuicklyPurchase] \u8655\u65bc\u7dad\u4fee\u72c0\u614b", LOG_TYPE.DEBUG);
					strErrorCode = "1009003";
					csResult.ErrorCode = strErrorCode;
					csResult.ErrorMessage = (String)csMaintain_Result.tResult;
	                break;
				}
			}
			else{
				// 沒到 - 直接走內部流程
				General.log("VigorInternal", "[QuicklyPurchase] (SDK\u5132\u503c)\u78ba\u8a8d\u6642\u9593\u9084\u6c92\u5230", LOG_TYPE.DEBUG);
				bRGS = General.isMaintain(General.g_strMaintain_Bank, csMaintain_Result);
				if(bRGS){
					General.log("VigorInternal", "[QuicklyPurchase] \u8655\u65bc\u7dad\u4fee\u72c0\u614b", LOG_TYPE.DEBUG);
					strErrorCode = "1009003";
					csResult.ErrorCode = strErrorCode;
					csResult.ErrorMessage = (String)csMaintain_Result.tResult;
	                break;
				}
			}
			
			
			// Reached only when no check above has broken out of the loop.
			bResult = true;
		}while(false);
		
		// 儲值
		if(bResult){
			// The purchase runs after the loop and its outcome does not change the return value,
			// so true means only that the request was forwarded.
			m_csSDK_Payment.QuicklyPurchase(strDeviceID, strProductKey, strServerID, strPlayerID, strItemID);
		}
		
		return bResult;
	}
	
	
	/**
	 * <b>函數名稱</b>：<br>
	 * <p>
	 * <ul>
	 * <li>取得 WebView Component</li>
	 * </ul>
	 * </p>
	 * <b>參數說明</b>：<br>
	 * <p>--</p>
	 * @return VigorWebView
     * <br>
	 */
	public VigorWebView getWebView(){
		
		// Returns null when the web-view element is not usable. Otherwise it creates the view with
		// General.getContext() on the first call and returns that same instance after.
		VigorWebView csResult = null;
		
		do{
			if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_WEBVIEW)){
				break;
			}
			
			if(m_csVigorWebView == null){
				m_csVigorWebView = new VigorWebView(General.getContext());
			}
			csResult = m_csVigorWebView;
			
		} while(false);
				
		return csResult;
	}
	
	
	/**
	 * <b>函數名稱</b>：<br>
	 * <p>
	 * <ul>
	 * <li>setPaymentListener
	 * 	<ol>
	 * 	<li>設置儲值事件回呼</li>
	 * 	</ol>
	 * </li>
	 * </ul>
	 * </p>
	 * <b>參數說明</b>：<br>
	 * <p><b>OnPaymentListener - 事件監聽(回呼)</b></p>
     * <br>
	 */
	public void setPaymentListener(OnPaymentListener paymentListener)
	{
		// A null listener or an unusable payment element returns silently, without logging.
		if(paymentListener == null){
			return;
		}
		if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT)){
			return;
		}
		
		// The selected payment object is dereferenced with no null check, so it must be assigned
		// before a listener is set for that platform.
		switch (General.g_ePurchasePlatForm) {
			case SDK:
				m_csSDK_Payment.setPaymentListener(paymentListener);
				break;

			case GTW:
				m_csGTW_Payment.setPaymentListener(paymentListener);
				break;
				
			// Any other platform value only logs a warning, and the listener is not registered
			// anywhere.
			default:
				General.log("VigorInternal", "[setPaymentListener] \u767c\u751f\u586b\u5165\u975e\u9810\u671f\u5ee0\u5546\u7684\u554f\u984c", LOG_TYPE.WARN);
				break;
		}
		
	}
	
	public void setSMSPayListener(OnSMSPayListener smPayListener)
	{
		// Uses the same guards and platform routing as setPaymentListener, but registers the
		// SMS-pay callback.
		if(smPayListener == null){
			return;
		}
		if(!General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT)){
			return;
		}
		
		switch (General.g_ePurchasePlatForm) {
			case SDK:
				m_csSDK_Payment.setOnSMSPayListener(smPayListener);
				break;
				
			case GTW:
				m_csGTW_Payment.setOnSMSPayListener(smPayListener);
				break;
				
			default:
				General.log("VigorInternal", "[setPaymentListener] \u767c\u751f\u586b\u5165\u975e\u9810\u671f\u5ee0\u5546\u7684\u554f\u984c", LOG_TYPE.WARN);
				break;
		}
	}
 }
