/*
 * Collects the SDK's payment entry points: resending pending purchases, opening a store purchase,
 * opening a GTW purchase and listing GTW items. Each method runs a fixed chain of checks before
 * handing the request to the Payment or GTW_Payment component. The checks cover arguments,
 * network, the payment init flag, the element switch in General and the bank API maintenance
 * state. The first check that fails fills ErrorCode and ErrorMessage on the caller's CommonResult
 * and returns false; getItemList reports through onFail instead. The init flags in
 * m_rgbInitialized, PaymentInitError and the two payment components are public state that must be
 * set before these methods run; the maintenance checks share General.g_strMaintain_Bank with
 * General's maintenance helpers.
 */
package com.fensaria.vigor;
import com.fensaria.vigor.General.LOG_TYPE;
import com.fensaria.vigor.facebookhelper.FacebookHelper;
import com.fensaria.vigor.gtwpayment.GTW_Payment;
import com.fensaria.vigor.payment.Payment;

public class VigorInternal
{

	/**
	 * 付費平台對應 switch 分支的對照表
	 */
	private static int[] $SWITCH_TABLE$com$igs$vigor$General$VENDER;

	/**
	 * 初始化狀態列舉
	 */
	public enum VIGORINITIALIZE
	{
		/**
		 * Vigor的WebView
		 */
		WEBVIEW(0,"WebView"),
		/**
		 * Vigor的付費模組
		 */
		PAYMENT(1,"Payment"),
		/**
		 * 裝置資訊
		 */
		DEVICEUNIQUE(2,"Device");

		/**
		 * Given values that equal each constant's ordinal (0, 1, 2); the payment methods index
		 * m_rgbInitialized by ordinal() rather than by this value.
		 */
		private int nValue;
		private String strName;

		private VIGORINITIALIZE(int nValue,String strName) {
			this.nValue = nValue;
			this.strName = strName;
		}

		public int getValue() {	return nValue; }
		public String getName() { return strName; }
	}

	/**
	 * 內部Facebook元件
	 */@SuppressWarnings("unused")
	private FacebookHelper m_csFacebookHelper  = null;

	/**
	 * 內部Vigor的付費模組，有關儲值/重送功能。
	 */public  Payment m_csSDK_Payment = null;

	 /**
	  * GTW 付費物件
	  */	public GTW_Payment m_csGTW_Payment = null;

	/**
	 * Payment 對象初始化是否發生錯誤
	 */public boolean PaymentInitError = false;
	/**
	 * Payment 對象初始化發生錯誤的訊息
	 */public String PaymentInitError_ErrorMessage = "";




	/**
	 * Vigor內部初始化狀態
	 */public Boolean[] m_rgbInitialized = null;

	/**
	 * Fb註冊
	 */
	public void initFacebook()
	{
		// A helper is built only when General reports the Facebook element enabled; otherwise only
		// a warning is logged and the field keeps its previous value, null unless an earlier call
		// set it.
		if(General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_FACEBOOK))
		{
			// Each enabled call replaces any earlier helper, and initialize is called straight
			// after construction, before the field can be used elsewhere.
			this.m_csFacebookHelper = new FacebookHelper();
			this.m_csFacebookHelper.initialize();
		}
		else
		{
			General.log("VigorInternal","要使用臉書功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_FACEBOOK_ENABLE 設定改為 1", LOG_TYPE.WARN);
		}
	}
	/**
	 * 重新發送購買訂單
	 * @param OrderID 用來回傳錯誤代碼與錯誤訊息
	 * @return 呼叫付費SDK若成功則回傳 true，若失敗則回傳 false
	 */
	public boolean reSendPurchase(CommonResult<String> OrderID)
	{
    	// cs is a scratch result that only the maintenance helpers fill; when they report
    	// maintenance, its tResult becomes the caller's message.
    	CommonResult<String> cs = new CommonResult<String>();
    	// The loop never repeats: every path ends in break or return, so it works as one block
    	// that any failed check can leave early, falling through to return false.
    	while(true)
    	{
    		//檢查傳入參數
        	if(OrderID == null)
        	{
        		//CommonResult 為 null 代表呼叫端邏輯錯誤
        		General.log("VigorInternal", "[reSendPurchase] CommonResult 帶入為空", LOG_TYPE.ERROR);
        		// With no result holder there is nowhere to write a code, so this failure shows
        		// only in the log and the method returns false.
        		break;
        	}

    		//檢查網路狀態
         	if(NetworkMonitor.hasNetwork() == false)
         	{
         		General.log("VigorInternal", "[reSendPurchase] 處於無網路狀態", LOG_TYPE.DEBUG);
         		// Network is checked before any init or element flag, so an offline device always
         		// gets 13, even if payment was never set up.
         		OrderID.ErrorCode = "13";
         		OrderID.ErrorMessage = "[VigorInternal - reSendPurchase] 處於無網路狀態";
         		break;
         	}

     		//檢查是否初始化付費
           	if(this.m_rgbInitialized[VIGORINITIALIZE.PAYMENT.ordinal()] == false)
           	{
           		// m_rgbInitialized must already hold a non-null Boolean at the PAYMENT ordinal
           		// (index 1), because comparing it with false unboxes it.
           		General.log("VigorInternal", "[reSendPurchase] Payment 初始化失敗", LOG_TYPE.DEBUG);
           		OrderID.ErrorCode = "16";
           		OrderID.ErrorMessage = "[VigorInternal - reSendPurchase] 處於無網路狀態";
           		break;
           	}

           	//檢查是否開啟重送支援
           	if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_GOOGLE_PLAY_PURCHASE) == false)
           	{
           		// Resending is gated by the VIGOR_GOOGLE_PLAY_PURCHASE element, not the
           		// VIGOR_PAYMENT element that openPayment uses; a disabled element gives 15.
           		General.log("VigorInternal", "[resendPurchase] 若要使用重送功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_SYSTEM_PAYMENT_ENABLE 設定改為 1", LOG_TYPE.DEBUG);
       	     	OrderID.ErrorCode = "15";
       	     	OrderID.ErrorMessage = "[VigorInternal - resendPurchase] 若要使用重送功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_SYSTEM_PAYMENT_ENABLE 設定改為 1";
       	     	break;
           	}


           	// PaymentInitError is checked after the element switch, so a disabled element reports
           	// 15 even when init also failed; the stored init message is passed on unchanged.
           	if (this.PaymentInitError == true)
           	{
            	General.log("VigorInternal", "[resendPurchase] Payment 初始化失敗，額外訊息:" + this.PaymentInitError_ErrorMessage, LOG_TYPE.DEBUG);
      	     	OrderID.ErrorCode = "16";
      	     	OrderID.ErrorMessage = this.PaymentInitError_ErrorMessage;
           	    break;
           	}

           	//檢查付費API是否處於維護
           	if (General.checkAPIUpdateTime(General.g_strMaintain_Bank))
           	{
           		// When checkAPIUpdateTime says the bank unit is due for a fresh check,
           		// checkWebUnitMaintain asks again, and on maintenance it leaves its text in
           		// cs.tResult.
           		General.log("VigorInternal", "[reSendPurchase] 需要重新確認API狀態時間", LOG_TYPE.DEBUG);
        	    if (General.checkWebUnitMaintain(General.g_strMaintain_Bank, cs) == true)
        	    {
        	     	General.log("VigorInternal", "[reSendPurchase] 處於維修狀態", LOG_TYPE.DEBUG);
        	     	// Both maintenance branches report 1009003 with the helper's text, so the
        	     	// caller cannot tell a fresh result from a recorded one.
        	     	OrderID.ErrorCode = "1009003";
        	     	OrderID.ErrorMessage = cs.tResult;
        	     	break;
        	    }
           	}
           	else
           	{
           		//尚未到重新確認時間，使用先前記錄的維護狀態
           		General.log("VigorInternal", "[reSendPurchase] 確認時間還沒到", LOG_TYPE.DEBUG);
        	    if (General.isMaintain(General.g_strMaintain_Bank, cs) == true)
        	    {
        	     	General.log("VigorInternal", "[reSendPurchase] 處於維修狀態", LOG_TYPE.DEBUG);
        	     	OrderID.ErrorCode = "1009003";
        	     	OrderID.ErrorMessage = cs.tResult;
        	     	break;
        	    }
           	}


    		//依付費平台重送
    		switch ($SWITCH_TABLE$com$igs$vigor$General$VENDER()[General.g_ePurchasePlatForm.ordinal()])
    		{
    			// The switch selects on the table entry for g_ePurchasePlatForm's ordinal, not on
    			// the ordinal itself: entry 1 leads to the Payment component, entry 2 to
    			// GTW_Payment, and any other entry to the default branch.
    			case 1:
    				//SDK 付費元件
    				if((this.m_csSDK_Payment != null))
            		{
    					// ForceConsumeByOrderID runs before the resend in both branches, and true
    					// is returned at once without writing anything into OrderID.
    					this.ForceConsumeByOrderID();
                		this.m_csSDK_Payment.ReSendGooglePlayPurchase();
                		return true;    //成功的要跳出
            		}
            		else
            		{
                		//付費元件為空白
            			General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", " [VigorInternal - resendPurchase] SDK_Payment 元件為空");
      		    		// A missing component is reported twice, through General.ErrorCallback and
      		    		// in OrderID. The switch's break and then the loop's break lead to return
      		    		// false.
      		    		OrderID.ErrorCode = "10";
      		    		OrderID.ErrorMessage = "[VigorInternal - resendPurchase] SDK_Payment 元件為空";
            		}
            		break;
    			case 2:
            		//GTW 付費元件
                	if((this.m_csGTW_Payment != null))
                	{
                		// Same order as the Payment branch. Which component runs depends only on
                		// g_ePurchasePlatForm, not on which component is non-null.
                		this.ForceConsumeByOrderID();
                		this.m_csGTW_Payment.ReSendGooglePlayPurchase();
                		return true;
                	}
                	else
                	{
                		//付費元件為空
                		General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10", " [VigorInternal - resendPurchase] GTW_Payment 元件為 null");
     		    		OrderID.ErrorCode = "10";
     		    		OrderID.ErrorMessage = "[VigorInternal - resendPurchase] GTW_Payment 元件為空";
                	}
                	break;
    			default:
            		//填入非預期廠商問題
            		General.log("VigorInternal", "[reSendPurchase] 發生填入非預期廠商的問題。帶入為:" + General.g_ePurchasePlatForm.toString(), LOG_TYPE.WARN);
            		// The platform's toString text is appended to the log, the caller's message
            		// and the error callback alike, so all three show the same value.
            		OrderID.ErrorCode = "10";
            		OrderID.ErrorMessage = "[VigorInternal - resendPurchase] 發生填入非預期廠商的問題。帶入為:" + General.g_ePurchasePlatForm.toString();
            		General.ErrorCallback(General.VIGOR_ERROR_CALLBACK.PAYMENT, "10" ,"[VigorInternal - reSendPurchase] 發生填入非預期廠商的問題。帶入為:" + General.g_ePurchasePlatForm.toString());
            		break;
    		}
    		// Reached after any switch case that did not return; it ends the single pass so
    		// control reaches return false.
    		break;

    	}  //while end



		// false covers every failure, including a null OrderID where nothing was written; only the
		// two dispatch branches return true.
		return false;
	}
	/**
	 * 開啟一個商店付費頁面
	 * @param ProductID		品項識別代碼
	 * @param SummonerID	玩家識別代碼
	 * @param ServerID		伺服器代碼
	 * @param devPayload   	遊戲開發端傳遞進來的自訂字串
	 * @return 如果沒有遇到內部錯誤則回傳true並等待callback給遊戲開發端，若內部發生錯誤則回傳false，原因則透過ErrorMessage回傳
	 */
	public boolean openPayment(String ProductID, String SummonerID, String ServerID, String devPayload, CommonResult<String> ErrorMessage)
	{
		General.log("VigorInternal", "[openPayment]", LOG_TYPE.INFO);
    	CommonResult<String> cs = new CommonResult<String>();
    	// bResult becomes true only after the request reaches m_csSDK_Payment, so every early
    	// break returns false.
    	boolean bResult = false;

    	while(true)
    	{
    		//檢查傳入參數
        	if(ErrorMessage == null)
        	{
        		//CommonResult 為 null 代表呼叫端邏輯錯誤
        		General.log("VigorInternal", "[openPayment] 帶入的 CommonResult 為空", LOG_TYPE.ERROR);
        		break;
        	}
    		// The argument checks come first and all use code 10. devPayload is not checked and
    		// goes to the payment component as given, null included.
    		if(General.isNullOrEmpty(ProductID))
    		{
    			General.log("VigorInternal", "[openPayment] 帶入的品項識別代碼為空", LOG_TYPE.DEBUG);
      		    ErrorMessage.ErrorCode = "10";
      		    ErrorMessage.ErrorMessage = "[VigorInternal - openPayment] 帶入的品項識別代碼為空";
      		    break;
    		}

    		if(General.isNullOrEmpty(SummonerID))
    		{
    			General.log("VigorInternal", "[openPayment] 帶入的玩家識別代碼為空", LOG_TYPE.DEBUG);
      		    ErrorMessage.ErrorCode = "10";
      		    ErrorMessage.ErrorMessage = "[VigorInternal - openPayment] 帶入的玩家識別代碼為空";
      		    break;
    		}

    		if(General.isNullOrEmpty(ServerID))
    		{
    			General.log("VigorInternal", "[openPayment] 帶入的伺服器代碼為空", LOG_TYPE.DEBUG);
      		    ErrorMessage.ErrorCode = "10";
      		    ErrorMessage.ErrorMessage = "[VigorInternal - openPayment] 帶入的伺服器代碼為空";
      		    break;
    		}


    		//檢查網路狀態
         	if(NetworkMonitor.hasNetwork() == false)
         	{
         		General.log("VigorInternal", "[openPayment] 處於無網路狀態", LOG_TYPE.DEBUG);
         		ErrorMessage.ErrorCode = "13";
         		ErrorMessage.ErrorMessage = "[VigorInternal - openPayment] 處於無網路狀態";
         		break;
         	}

     		//檢查是否初始化付費
           	if(this.m_rgbInitialized[VIGORINITIALIZE.PAYMENT.ordinal()] == false)
           	{
           		General.log("VigorInternal", "[openPayment] Payment 初始化失敗", LOG_TYPE.DEBUG);
           		// Here an unset payment flag gives 301001, while reSendPurchase reports 16 for the
           		// same condition.
           		ErrorMessage.ErrorCode = "301001";
           		ErrorMessage.ErrorMessage = "[VigorInternal - openPayment] Payment 初始化失敗";
           		break;
           	}

           	//檢查是否開啟儲值支援
           	if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT) == false)
           	{
           		General.log("VigorInternal", "[openPayment] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1", LOG_TYPE.DEBUG);
       	     	// Store purchases are gated by the VIGOR_PAYMENT element; a disabled element gives
       	     	// 14.
       	     	ErrorMessage.ErrorCode = "14";
       	     	ErrorMessage.ErrorMessage = "[VigorInternal - openPayment] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1";
       	     	break;
           	}

           	// The component is checked before the maintenance check, so a missing component is
           	// reported as 10 even during maintenance.
           	if(m_csSDK_Payment == null)
           	{
           		General.log("VigorInternal", "[openPayment] SDK_Payment 元件為 null", LOG_TYPE.DEBUG);
           		ErrorMessage.ErrorCode = "10";
           		ErrorMessage.ErrorMessage = "[VigorInternal - openPayment] SDK_Payment 元件為 null";
          		break;
           	}

           	if (this.PaymentInitError == true)
           	{
            	General.log("VigorInternal", "[openPayment] Payment 初始化失敗，額外訊息:" + this.PaymentInitError_ErrorMessage, LOG_TYPE.DEBUG);
      	     	ErrorMessage.ErrorCode = "16";
      	     	ErrorMessage.ErrorMessage = this.PaymentInitError_ErrorMessage;
           		break;
           	}

           	//檢查付費API是否處於維護
           	if (General.checkAPIUpdateTime(General.g_strMaintain_Bank))
           	{
           		General.log("VigorInternal", "[openPayment] (SDK儲值)需要重新確認API狀態時間", LOG_TYPE.DEBUG);
        	    if (General.checkWebUnitMaintain(General.g_strMaintain_Bank, cs) == true)
        	    {
        	     	General.log("VigorInternal", "[openPayment] 處於維修狀態", LOG_TYPE.DEBUG);
        	     	ErrorMessage.ErrorCode = "1009003";
        	     	ErrorMessage.ErrorMessage = cs.tResult;
        	     	break;
        	    }
           	}
           	else
           	{
           		//尚未到重新確認時間，使用先前記錄的維護狀態
           		General.log("VigorInternal", "[openPayment] (SDK儲值)確認時間還沒到", LOG_TYPE.DEBUG);
        	    if (General.isMaintain(General.g_strMaintain_Bank, cs) == true)
        	    {
        	     	General.log("VigorInternal", "[openPayment] 處於維修狀態", LOG_TYPE.DEBUG);
        	     	ErrorMessage.ErrorCode = "1009003";
        	     	ErrorMessage.ErrorMessage = cs.tResult;
        	     	break;
        	    }
           	}

           	// true means every check passed and the request was handed on, not that a purchase
           	// finished.
           	this.m_csSDK_Payment.openPayment(ProductID, SummonerID, ServerID, devPayload);
           	bResult = true;
    		break;
    	}  //while end



		return bResult;
	}
	/**
	 * 取得商品資料，結果透過監聽事件回傳。
	 * @param PageIndex			分頁編號
	 * @param PageSize			分頁大小
	 * @param OrderBy			排序方法
	 * @param OrderStatus	    商品狀態過濾器
	 * @param ProductID	        道具 ID (PrizeIDs)
	 * @param AppVersion	    App 版本
	 * @param ServerID	        伺服器編號
	 * @param onClickCallback	查詢結果的監聽事件
	 */	public void getItemList(int PageIndex,
							    int PageSize,
							    int OrderBy,
							    int OrderStatus,
							    String ProductID,
							    String AppVersion,
							    int ServerID,
							    final General.OnGetItemListCallback onClickCallback){


		//檢查傳入參數
        if(onClickCallback == null)
        {
        	//監聽事件為 null 代表呼叫端邏輯錯誤
        	General.log("VigorInternal", "[getItemList] 傳入的 callback 為空", LOG_TYPE.ERROR);
        	// With no callback there is no channel for the error, so the method only logs.
        	// getItemList returns nothing, and every other failure goes through onFail.
        	return;
        }
        	else
         {
             	// Only ProductID and AppVersion are checked for null or empty. The int arguments,
             	// such as PageIndex, PageSize and ServerID, pass through unchecked.
             	if (General.isNullOrEmpty(ProductID))
             	{
             		
             		onClickCallback.onFail("10", "[VigorInternal - getItemList] 帶入的 PrizeIDs 為空");
             		return;	
             	}
             	if (General.isNullOrEmpty(AppVersion))
             	{
             		
             		onClickCallback.onFail("10", "[VigorInternal - getItemList] 帶入的 AppVersion 為空");
             		return;	
             	}	
         
             
             	//檢查網路狀態
                if(NetworkMonitor.hasNetwork() == false)
               {
                	// 13 is the same offline code the other methods put in ErrorCode.
                	onClickCallback.onFail("13", "[VigorInternal - getItemList] 偵測到網路異常");
               		return;     		
               	}

              	// Unlike the purchase methods, this request goes straight to m_csGTW_Payment with
              	// no init flag, element or maintenance check, and the same callback receives the
              	// result. m_csGTW_Payment must already be set, because it is dereferenced without
              	// a null test.
              	this.m_csGTW_Payment.getItemList(PageIndex, PageSize, OrderBy, OrderStatus, ProductID, AppVersion, ServerID, onClickCallback);
     	}//if callback end
	}

	/**
	 * 開啟一個商店付費頁面 [GTW]
	 * @param LoginCode         登入代碼
	 * @param ServerID          伺服器編號
	 * @param ChannelID         渠道 id
	 * @param SummonerID        角色編號
	 * @param PrizeIDs		    商品代碼
	 * @param CurrencyID		幣別
	 * @param UnitPrice			單價金額
	 * @param Quantity			數量
	 * @param ErrorMessage      若內部發生錯誤，原因透過此物件回傳
	 * @return 如果沒有遇到內部錯誤則回傳true，若內部發生錯誤則回傳false
	 */
	public boolean openPayment_GTW(String LoginCode,
			                       int ServerID,
			                       int ChannelID,
			                       String SummonerID,
			                       String PrizeIDs,
			                       String CurrencyID,
			                       double UnitPrice,
			                       int Quantity,CommonResult<String> ErrorMessage)
	{
		General.log("VigorInternal", "[openPayment_GTW]", LOG_TYPE.INFO);
		CommonResult<String> cs = new CommonResult<String>();
    	// As in openPayment, bResult turns true only after the GTW request is handed on, so every
    	// early break returns false.
    	boolean bResult = false;

    	while(true)
    	{
    		//檢查傳入參數
        	if(ErrorMessage == null)
        	{
        		//CommonResult 為 null 代表呼叫端邏輯錯誤
        		General.log("VigorInternal", "[openPayment_GTW] 帶入的 CommonResult 為空", LOG_TYPE.ERROR);
        		break;
        	}
    		// Only LoginCode, PrizeIDs and CurrencyID are text-checked; ServerID, ChannelID,
    		// UnitPrice and Quantity reach the GTW request unchecked, so zero or negative values
    		// pass through.
    		if(General.isNullOrEmpty(LoginCode))
    		{
    			General.log("VigorInternal", "[openPayment_GTW] LoginCode 為空", LOG_TYPE.DEBUG);
           		ErrorMessage.ErrorCode = "10";
           		ErrorMessage.ErrorMessage = "[VigorInternal - openPayment_GTW] LoginCode 為空";
           		break;
    		}

    		if(General.isNullOrEmpty(PrizeIDs))
    		{
    			General.log("VigorInternal", "[openPayment_GTW] LoginCode 為空", LOG_TYPE.DEBUG);
            	ErrorMessage.ErrorCode = "10";
            	ErrorMessage.ErrorMessage = "[VigorInternal - openPayment_GTW] PrizeIDs 為空";
            	break;

    		}

    		if(General.isNullOrEmpty(CurrencyID))
    		{
    			General.log("VigorInternal", "[openPayment_GTW] LoginCode 為空", LOG_TYPE.DEBUG);
            	ErrorMessage.ErrorCode = "10";
            	ErrorMessage.ErrorMessage = "[VigorInternal - openPayment_GTW] CurrencyID 為空";
            	break;
    		}

    		//檢查網路狀態
         	if(NetworkMonitor.hasNetwork() == false)
         	{
         		General.log("VigorInternal", "[openPayment_GTW] 處於無網路狀態", LOG_TYPE.DEBUG);
         		// Network is checked after the text arguments, so a request with an empty
         		// LoginCode reports 10 even when the device is offline.
         		ErrorMessage.ErrorCode = "13";
         		ErrorMessage.ErrorMessage = "[VigorInternal - openPayment_GTW] 處於無網路狀態";
         		break;
         	}

     		//檢查是否初始化付費
           	if(this.m_rgbInitialized[VIGORINITIALIZE.PAYMENT.ordinal()] == false)
           	{
           		General.log("VigorInternal", "[openPayment_GTW] Payment 初始化失敗", LOG_TYPE.DEBUG);
           		// An unset PAYMENT entry gives 301001, the same code openPayment uses for this
           		// check.
           		ErrorMessage.ErrorCode = "301001";
           		ErrorMessage.ErrorMessage = "[VigorInternal - openPayment_GTW] Payment 初始化失敗";
           		break;
           	}

           	//檢查是否開啟儲值支援
           	if (General.checkVigorElementUseable(General.VIGOR_ELEMENT.VIGOR_PAYMENT) == false)
           	{
           		General.log("VigorInternal", "[openPayment_GTW] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1", LOG_TYPE.DEBUG);
       	     	ErrorMessage.ErrorCode = "14";
       	     	ErrorMessage.ErrorMessage = "[VigorInternal - openPayment_GTW] 若要使用儲值功能，請將 Vigor 開發者工具 -> 版本參數管理 -> 版本參數維護裡面的 SDK_THIRD_PARTY_PAYMENT_ENABLE 設定改為 1";
       	     	break;
           	}

           	if(m_csSDK_Payment == null)
           	{
           		General.log("VigorInternal", "[openPayment_GTW] SDK_Payment 元件為 null", LOG_TYPE.DEBUG);
           		ErrorMessage.ErrorCode = "10";
           		ErrorMessage.ErrorMessage = "[VigorInternal - openPayment_GTW] SDK_Payment 元件為 null";
          		break;
           	}

           	//檢查付費API是否處於維護
           	if (General.checkAPIUpdateTime(General.g_strMaintain_Bank))
           	{
           		General.log("VigorInternal", "[openPayment_GTW] 需要重新確認API狀態時間", LOG_TYPE.DEBUG);
        	    if (General.checkWebUnitMaintain(General.g_strMaintain_Bank, cs) == true)
        	    {
        	     	General.log("VigorInternal", "[openPayment_GTW] 處於維修狀態", LOG_TYPE.DEBUG);
        	     	// The maintenance check mirrors openPayment's: both the fresh and the recorded
        	     	// branch report 1009003 with the text from cs.tResult.
        	     	ErrorMessage.ErrorCode = "1009003";
        	     	ErrorMessage.ErrorMessage = cs.tResult;
        	     	break;
        	    }
           	}
           	else
           	{
           		//尚未到重新確認時間，使用先前記錄的維護狀態
           		General.log("VigorInternal", "[openPayment_GTW] 確認時間還沒到", LOG_TYPE.DEBUG);
        	    if (General.isMaintain(General.g_strMaintain_Bank, cs) == true)
        	    {
        	     	General.log("VigorInternal", "[openPayment_GTW] 處於維修狀態", LOG_TYPE.DEBUG);
        	     	ErrorMessage.ErrorCode = "1009003";
        	     	ErrorMessage.ErrorMessage = cs.tResult;
        	     	break;
        	    }
           	}

           	// The app version sent comes from General.g_strAPPVersion, not from the caller. A true
           	// result means only that the request was handed to m_csGTW_Payment.
           	this.m_csGTW_Payment.openPayment(LoginCode, ServerID, ChannelID, SummonerID, PrizeIDs, General.g_strAPPVersion, CurrencyID,UnitPrice,Quantity);
           	bResult = true;
    		break;
    	}  //while end

		return bResult;
	}

}
