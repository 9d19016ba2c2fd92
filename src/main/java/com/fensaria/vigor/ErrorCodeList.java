package com.fensaria.vigor;

/**
 * 各種狀態代碼<par>
 */
public class ErrorCodeList
{
	
	/**
	 * 共用方法的錯誤代碼<br/>
	 * 定義數值範圍 0~30
	 */
	public static class Common {
		/**
		 * 完全處理成功
		 */
		public static final String SUCCESS = "1";
		/**
		 * 代表發生未知的錯誤。
		 */
		public static final String UNKNOWN_ERROR = "0";
		/**
		 * 代表發生錯誤
		 */
		public static final String ERROR = "2";
		
		/**
		 * 代表傳入的參數異常<br/>
		 * 有可能為空或傳輸異常
		 */
		public static final String PARAMETER_ERROR = "10";
		/**
		 * 代表解析 JSON 時發生異常
		 */
		public static final String JSON_RESOLVE_ERROR = "11";
		/**
		 * 代表目前網路正在維修中，需要稍後再試
		 */
		public static final String WEB_MAINTAIN = "12";
		/**
		 * 代表目前沒有網路。
		 */
		public static final String NO_NETWORK = "13";
		/**
		 * 代表目前沒有使用到該參數。
		 */
		public static final String NO_USE_ELEMENT = "14";
		/**
		 * 代表尚未初始化該對應的函式
		 */
		public static final String ELEMENT_NOT_INIT = "15";
		/**
		 * 代表該函式初始化失敗
		 */
		public static final String ELEMENT_INIT_FAIL = "16";
		/**
		 * 代表還不支援該編碼。
		 */
		public static final String UNSUPPORT_ENCODE = "17";
		/**
		 * 代表指定檔案不存在。
		 */
		public static final String FILE_NOT_FOUND = "18";
		/**
		 * 代表發生空值指標的異常
		 */
		public static final String NULL_POINT_EXCEPTION = "19";
		/**
		 * 代表寫入檔案時發生異常
		 */
		public static final String WRITE_FILE_EXCEPTION = "20";
		/**
		 * 代表讀取檔案時發生異常
		 */
		public static final String READ_FILE_EXCEPTION = "21";
		/**
		 * 代表用戶沒有允許存取裝置序號權限
		 */
		public static final String USER_NOT_GRANTED_READ_PHONE_STATE_PERMISSION = "22";
		/**
		 * 代表用戶沒有允許寫入外部存取資料夾以權限
		 */
		public static final String USER_NOT_GRANTED_WRITE_EXTERNAL_STORAGE_PERMISSION = "23";
		/**
		 * 代表用戶沒有允許傳送簡訊的權限
		 */
		public static final String USER_NOT_GRANTED_SEND_SMS_PERMISSION = "24";
		/**
		 * 代表查不到相對於的 Domain
		 */
		public static final String GET_SERVER_DOMAIN_ERROR = "25";
		/**
		 * 代表密鑰對不上。有可能為字串出問題
		 */
		public static final String KEY_NO_MATCH = "26";
		/**
		 * 代表加密時發生 NoSuchAlgorithmException 的異常狀態
		 */
		public static final String NO_SUCH_ALGORITHM_EXCEPTION = "27";
		/**
		 * 代表加密時發生 InvalidKeyException 的異常狀態
		 */
		public static final String INVALID_KEY_EXCEPTIOM = "28";
		/**
		 * 代表發生 URL 格式錯誤
		 */
		public static final String MALFORMED_URL_EXCEPTION = "29";
		/**
		 * 代表查不到 Google 帳號
		 */
		public static final String NO_GOOGLE_ACCOUNT = "30";
	}
	
	/**
	 * VigorSDK 中的錯誤代碼<br/>
	 * 定義數值範圍 101xxx~106xxx
	 */
	public static class VigorSDK {
		/**
		 * 代表 Vigor Init 時發生找不到 Activity 異常
		 */
		public static final String INIT_NO_ACTIVITY = "101001";
		/**
		 * 取得 ADID 時發生錯誤
		 */
		public static final String ADID_ERROR = "102001";
		/**
		 * 付款 Init 時發生異常
		 */
		public static final String INIT_PAYMENT_ERROR = "102002";
		/**
		 * 付款 Init 時的設定檔為 null
		 */
		public static final String INIT_SETTING_NULL = "102003";
		/**
		 * 付款 Init 設定檔發生異常
		 */
		public static final String INIT_SETTING_ERROR = "102004";
		
		/**
		 * 用來吃 IO 的例外
		 */
		public static final String IO_EXCEPTION = "101011";
		/**
		 * 發生 NoSuchAlgorithmException
		 */
		public static final String NOSUCHALGORITHM_EXCEPTION = "101012";
		/**
		 * 發生 KeyStoreException
		 */
		public static final String KEYSTORE_EXCEPTION = "101013";
		/**
		 * 發生 KeyManagementException
		 */
		public static final String KEYMANAGEMENT_EXCEPTION = "101014";
		/**
		 * 代表未知例外
		 */
		public static final String UNKNOWN_EXCEPTION = "101015";
		/**
		 * 代表 SSL 驗證發生異常
		 */
		public static final String SSLCERTIFICATE_EXCEPTION	= "101010";
		/**
		 * 代表重複使用 HttpUrlConnection
		 */
		public static final String DUPLICATE_USE_HTTPURLCONNECT = "104005";
		/**
		 * 異動 Facebook token 狀態發生異常
		 */
		public static final String REQUEST_FACEBOOK_LC_ERROR	= "103001";
		/**
		 * 異動 GameTower token 狀態發生異常
		 */
		public static final String REQUEST_GAMETOWER_LC_ERROR	= "103002";
		
		/**
		 * 取不到 SIM 卡資料
		 */
		public static final String SIM_STATE_ABSENT = "103003";
		/**
		 * 需要 PIN 碼
		 */
		public static final String SIM_STATE_PIN_REQUIRED = "103004";
		/**
		 * 需要 PUK 碼
		 */
		public static final String SIM_STATE_PUK_REQUIRED = "103005";
		/**
		 * 網路被鎖住
		 */
		public static final String SIM_STATE_NETWORK_LOCKED = "103006";
		/**
		 * SIM 尚未準備
		 */
		public static final String SIM_STATE_NOT_READY = "103007";
		/**
		 * 代表 SIM 已被永久停用
		 */
		public static final String SIM_STATE_PERM_DISABLED = "103008";
		/**
		 * SIM IO 資料取得錯誤
		 */
		public static final String SIM_STATE_CARD_IO_ERROR = "103009";
		
		/**
		 * 返回的資料為 null
		 */
		public static final String CONNECT_DATA_NULL = "104002";
		/**
		 * 連結時發生異常
		 */
		public static final String CONNECT_ERROR = "104003";
		/**
		 * 連結的入口參數異常
		 */
		public static final String CONNECT_PARAMETER_ERROR = "104001";
		/**
		 * 連結逾時
		 */
		public static final String CONNECT_TIMEOUT = "104004";
		
		/**
		 * 缺少 App 儲存空間中的 InstallationID
		 */
		public static final String MISSING_APP_STORAGE_INSTALLATIONID = "105002";
		/**
		 * 缺少裝置儲存空間中的 InstallationID
		 */
		public static final String MISSING_DEVICEC_STORAGE_INSTALLATIONID = "105003";
		/**
		 * 沒有 DeviceID
		 */
		public static final String MISSING_DEVICEID = "105001";
		
		/**
		 * 取不到 Ping 值
		 */
		public static final String PING_EXCEPTION = "106002";
		/**
		 * Ping 值逾時
		 */
		public static final String PING_TIMEOUT = "106003";
		/**
		 * 取不到網路速度。
		 */
		public static final String SPEED_EXCEPTION = "106001";
	}
	
	/**
	 * Vigor 伺服器回傳的錯誤代碼<br/>
	 * 定義數值範圍 1001xxx~1009xxx
	 */
	public static class VigorService {
		/** <editor-fold defaultstate="collapsed" desc="SDK">*/
		/**
		 * 未知的回傳代碼
		 */
		public static final String SDK_UNKNOWN_RESOULT_CODE = "1001000";
		/**
		 * 必要資料遺失
		 */
		public static final String RESPONSE_LOST_PARAMETERS = "1001001";
		/**
		 * 必要資料異常
		 */
		public static final String RESPONSE_PARAMETERS_ERROR = "1001002";
		/**
		 * 資料格式錯誤
		 */
		public static final String RESPONSE_FORM_ERROR = "1001003";
		/**
		 * 認證遺失或格式錯誤
		 */
		public static final String CONNECT_LOSS_AUTHENTICATION_OR_FORMATE_ERROR = "1001100";
		/**
		 * 無效的認證
		 */
		public static final String CONNECT_INVALID_AUTHENTICATION = "1001101";
		/**
		 * 時間戳記過期
		 */
		public static final String CONNECT_TIMESATAMP_EXPIRED = "1001102";
		/**
		 * 不支援此 SDK 版本
		 */
		public static final String SDK_VERSION_NOT_SUPPORT = "1001005";
		/**
		 * 呼叫服務次數超過上限
		 */
		public static final String CALL_SERVICE_UPPER_LIMIT = "1001004";
		/**
		 * </editor-fold>*/
		
		/** <editor-fold defaultstate="collapsed" desc="DeviceID">*/
		/**
		 * 此 DeviceID 已被使用
		 */
		public static final String DEVICEID_HAS_BEEN_USED = "1002001";
		/**
		 * 格式不正確。這是 DeviceID 為無效格式或是上傳不符合指定的資料型態。
		 */
		public static final String DEVICEID_FORMAT_ERROR = "1002002";
		/**
		 * DeviceID 使用遺失欄位
		 */
		public static final String DEVICEID_LOSTDATA = "1002003";
		/**
		 * DeviceID 查無建立資料
		 */
		public static final String DEVICEID_NO_COMFORM_DEVICEID = "1002004";
		/**
		 * 廣告ID 此 DeviceID 已被使用
		 */
		public static final String DEVICEID_ADID_HAS_BEEN_USED = "1002005";
		/**
		 * 廣告ID 格式不正確。這是 DeviceID 為無效格式或是上傳不符合指定的資料型態。
		 */
		public static final String DEVICEID_ADID_FORMAT_ERROR = "1002006";
		/**
		 * 查無此 DeviceID 尚未建置好資料
		 */
		public static final String DEVICEID_NO_CREAT_IN_SERVICE = "1002007";
		/**
		 * DeviceID 格式錯誤
		 */
		public static final String DEVICEID_WRONG_FORMATE = "1002008";
		/**
		 * </editor-fold>*/
		
		/** <editor-fold defaultstate="collapsed" desc="Product">*/
		/**
		 * Vigor 查無商品資料
		 */
		public static final String PRODUCT_DARA_NOT_EXIST = "1003001";
		/**
		 * Vigor 查無商品版本資料
		 */
		public static final String PRODUCT_VERSION_NOT_EXIST = "1003002";
		/**
		 * </editor-fold>*/
		
		/** <editor-fold defaultstate="collapsed" desc="Bank">*/
		/**
		 * Vigor 查無商品平台
		 */
		public static final String BANK_PLATEFORM_NOT_EXIST = "1004001";
		/**
		 * Vigor 平台不支援
		 */
		public static final String BANK_PLATEFORM_NOT_SUPPORT = "1004002";
		/**
		 * Vigor 無此交易資料
		 */
		public static final String BANK_INVALID_TRANSACTION = "1004003";
		/**
		 * BANK 中查無此商品
		 */
		public static final String BANK_PRODUCT_NOT_EXIST = "1004004";
		/**
		 * BANK 伺服器異常
		 */
		public static final String GT_BANK_ERROR = "1004005";
		/**
		 * BANK 交易取消
		 */
		public static final String GT_BANK_CANCEL = "1004006";
		/**
		 * BANK 未知的回傳狀態
		 */
		public static final String GT_BANK_UNKNOWN = "1004007";
		/**
		 * 用戶沒有購買項目
		 */
		public static final String NO_PURCHASED_ITEMS_CAN_RETRIEVE = "1004008";
		/**
		 * 平台訂單不存在
		 */
		public static final String PLATFORM_ORDER_NOT_FOUND = "1004009";
		/**
		 * 交易中止
		 */
		public static final String PAYMENT_ORDER_STOP_TRANSACTION = "1004010";
		/**
		 * 交易進行中
		 */
		public static final String PAYMENT_ORDER_TRANS_PROCESSING = "1004011";
		/**
		 * 交易完成
		 */
		public static final String PAYMENT_ORDER_TRANS_COMPLETE = "1004012";
		/**
		 * 交易進行失敗
		 */
		public static final String PAYMENT_ORDER_TRANS_FAIL = "1004013";
		/**
		 * </editor-fold>*/
		
		/** <editor-fold defaultstate="collapsed" desc="Oauth">*/
		/**
		 * 沒找到此用戶資料
		 */
		public static final String GT_OAUTH_MEMBER_NOT_FOUND = "1005001";
		/**
		 * 欲註冊的此用戶資料已存在
		 */
		public static final String GT_OAUTH_MEMBER_ALREADY_EXISTS = "1005002";
		/**
		 * 註冊用戶資料時失敗
		 */
		public static final String GT_OAUTH_MEMBER_REGISTER_FAILED = "1005003";
		/**
		 * OAuth 暫時無法使用
		 */
		public static final String GT_OAUTH_TEMPORARILY_UNAVAILABLE = "1005004";
		/**
		 * WebApi Is Not Exist
		 */
		public static final String WEBAPI_IS_NOT_EXIST = "1009001";
		/**
		 * 伺服器系統異常
		 */
		public static final String SERVICE_SYSTEM_ABNORMAL = "1009002";
		/**
		 * 伺服器維護中
		 */
		public static final String SERVICE_MAINTAIN = "1009003";
		/**
		 * HttpMethodNotAllowed
		 */
		public static final String HTTP_METHOD_NOT_ALLOWED = "1009004";
		/**
		 * </editor-fold>*/
	}
	
	/**
	 * Webview 中的錯誤代碼<br/>
	 * 定義數值範圍 201XXX
	 */
    public static class Webview {
		/**
		 * 代表 Webview 發生錯誤
		 */
		public static final String WEBVIEW_ERROR = "201001";

		/**
		 * 代表 Webview 使用 SSL 時發生錯誤
		 */
		public static final String WEBVIEW_SSL_ERROR = "201002";
	}
    
	/**
	 * Facebook Helper 中的錯誤代碼<br/>
	 * 定義數值範圍 90100x
	 */
	public static class FacebookHelper {
		/**
		 * Facebook 初始化失敗
		 */
		public static final String FACEBOOK_INIT_FAILED = "901006";
		/**
		 * Facebook 功能不可用
		 */
		public static final String FACEBOOK_NOT_USEABLE = "901007";
		
		/**
		 * 代表目前 Facebook Graph Api 發生異常。
		 */
		public static final String GRAPHAPI_ERROR = "901004";
		/**
		 * Facebook 登入錯誤
		 */
		public static final String FB_LOGIN_ERROR = "901001";
		/**
		 * Facebook 尚未初始化
		 */
		public static final String FB_NO_INIT = "901002";
		/**
		 * Facebook TOKEN 為空值
		 */
		public static final String FB_TOKEN_NIL = "901003";
		
		/**
		 * FB LC ERROR
		 */
		public static final String REQURST_LC_ERROR = "901005";
	}

	/**
	 * GameTowerSDK Helper 中的錯誤代碼<br/>
	 * 定義數值範圍 80100x
	 */
	public static class GameTowerSDK {
		/**
		 * GameTower 功能不可用
		 */
		public static final String GAMETOWER_NOT_USEABLE = "801007";

		/**
		 * REQUEST CODE RESPOSE NULL
		 */
		public static final String REQUEST_CODE_RESPOSE_NULL = "801001";

		/**
		 * REQUEST CODE ERROR
		 */
		public static final String REQUEST_CODE_ERROR = "801002";
		/**
		 * REQUEST TOKEN RESPOSE NULL
		 */
		public static final String REQUEST_TOKEN_RESPOSE_NULL = "801003";

		/**
		 * REQUEST TOKEN ERROR
		 */
		public static final String REQUEST_TOKEN_ERROR = "801004";
		/**
		 * GAMETOWER USER RESPOSE NULL
		 */
		public static final String REQUEST_USER_RESPOSE_NULL = "801005";
		/**
		 * GT USER ERROR
		 */
		public static final String REQUEST_USER_ERROR = "801006";
	}
	
	/**
	 * Payment Helper 中的錯誤代碼<br/>
	 * 定義數值範圍 301xxx~306xxx<br/>
	 */
	public static class Payment {
		/**
		 * 付款功能初始化失敗
		 **/
		public static final String PAYMENT_INIT_FAILED = "301001";
		
		/**
		 * 付款功能不可用
		 **/
		public static final String PAYMENT_NOT_USEABLE = "301002";
		
		/**
		 * 使用者取消付款
		 **/
		public static final String PURCHASE_CANCELLED = "301003";
		
		/**
		 * 帶入的訂單識別碼欄位異常
		 **/
		public static final String ORDER_ID_ERROR = "301004";
		
		/**
		 * 使用者取消
		 **/
		public static final String USER_CANCELED = "302001";
		
		/**
		 * 付款服務無法使用
		 **/
		public static final String BILLING_UNAVAILABLE = "302003";
		
		/**
		 * 服務不可用
		 **/
		public static final String SERVICE_UNAVAILABLE = "302002";
		
		/**
		 * 不支援該商品
		 **/
		public static final String ITEM_UNAVAILABLE = "302004";
		
		/**
		 * 開發者設定錯誤
		 **/
		public static final String DEVELOPER_ERROR = "302005";
		
		/**
		 * API 發生錯誤
		 **/
		public static final String API_ERROR = "302006";
		
		/**
		 * 應用程式已擁有該項目
		 **/
		public static final String ITEM_ALREADY_OWNED = "302007";
		
		/**
		 * 應用程式不擁有該項目
		 **/
		public static final String ITEM_NOT_OWNED = "302008";
		
		/**
		 * 回傳錯誤。可能為商店原因或 Helper 執行錯誤<BR/>
		 **/
		public static final String IABHELPER_ERROR_BASE = "302009";
		
		/**
		 * 遠端呼叫時發生異常<BR/>
		 **/
		public static final String REMOTE_EXCEPTION = "302010";
		
		/**
		 * 無法取得商店中交易資料
		 **/
		public static final String BAD_RESPONSE = "302011";
		
		/**
		 * 支付驗證時發生錯誤
		 **/
		public static final String VERIFICATION_FAILED = "302012";
		
		/**
		 * 未知的 ResponseCode
		 **/
		public static final String UNKNOWN_PURCHASE_RESPONSE = "302013";
		
		/**
		 * 支付沒有驗證碼
		 **/
		public static final String IABHELPER_MISSING_TOKEN = "302014";
		
		/**
		 * 不支援訂閱。
		 **/
		public static final String SUBSCRIPTIONS_NOT_AVAILABLE = "302015";
		
		/**
		 * 無效的消耗品
		 **/
		public static final String INVALID_CONSUMPTION = "302016";
		
		/**
		 * 不存在該 OrderID 的付款資料可供消耗
		 **/
		public static final String NO_MATCH_ORDER_ID_TO_CONSUME = "302019";

		/**
		 * 沒有交易紀錄可供消耗
		 **/
		public static final String NO_HISTORY_TO_CONSUME = "302018";
		
		/**
		 * 送出 Intent 失敗
		 **/
		public static final String SEND_INTENT_FAILED = "302017";
		
		/**
		 * 使用者限制應用程式內購買
		 **/
		public static final String USER_LIMIT_APP_PURCHASE = "304001";
		
		/**
		 * 找不到 product_id
		 **/
		public static final String NO_MATCH_IAP_PRODUCTID = "304003";
		
		/**
		 * 移除交易表中的資料發生錯誤
		 **/
		public static final String REMOVE_TRANSACTION_TABLE_ERROR = "304002";
		

		/**
		 * 訊息收件人位址有誤
		 * 
		 * <par>此為 Payment 進行 SMS 付款流程時的錯誤<BR/>
		 **/
		public static final String SMS_ADDRESS_ERROR = "305001";
		
		/**
		 * 訊息內容有誤
		 * <par>此為 Payment 進行 SMS 付款流程時的錯誤<BR/>
		 **/
		public static final String SMS_MESSAGE_ERROR = "305002";
		
		/**
		 * 送出訊息收件人位址有誤
		 * <par>此為 Payment 進行 SMS 付款流程時的錯誤<BR/>
		 **/
		public static final String SEND_SMS_ADDRESS_ERROR = "305003";
		
		/**
		 * 送出訊息內容有誤
		 * <par>此為 Payment 進行 SMS 付款流程時的錯誤<BR/>
		 **/
		public static final String SEND_SMS_MESSAGE_ERROR = "305004";
		
		/**
		 * 付款狀態發生一般錯誤
		 * <par>此為 Payment 進行 SMS 付款流程時的錯誤<BR/>
		 **/
		public static final String SMS_RESULT_ERROR_GENERIC_FAILURE = "305005";
		
		/**
		 * 目前沒有服務
		 * <par>此為 Payment 進行 SMS 付款流程時的錯誤<BR/>
		 **/
		public static final String SMS_RESULT_ERROR_NO_SERVICE = "305006";
		
		/**
		 * 沒有提供 PDU
		 * <par>此為 Payment 進行 SMS 付款流程時的錯誤<BR/>
		 **/
		public static final String SMS_RESULT_ERROR_NULL_PDU = "305007";
		
		/**
		 * 無線電已關閉
		 * <par>此為 Payment 進行 SMS 付款流程時的錯誤<BR/>
		 **/
		public static final String SMS_RESULT_ERROR_RADIO_OFF = "305008";
		
		/**
		 * 使用者取消 SMS 付款
		 * <par>此為 Payment 進行 SMS 付款流程時的錯誤<BR/>
		 **/
		public static final String SMS_RESULT_USER_CANCEL = "305009";
		
		/**
		 * 取得商品清單失敗
		 **/
		public static final String GTWPayment_GET_ITEMLIST_FAIL = "306001";
	}
	
	/**
	 * Line Helper 中的錯誤代碼<br/>
	 * 定義數值範圍 110100x
	 */
	public static class LineHelper {
		/**
		 * Line伺服器ERROR，請連絡Line
		 */
		public static final String LINE_SERVER_ERROR = "1101001";

		/**
		 * Line伺服器無法抵達，請稍候在試
		 */
		public static final String LINE_NETWORK_ERROR = "1101002";
		/**
		 * 內部錯誤
		 */
		public static final String LINE_INTERNAL_ERROR = "1101003";
		/**
		 * 驗證代理發生錯誤，請聯絡開發者
		 */
		public static final String LINE_AUTHENTICATION_AGENT_ERROR = "1101004";
	}
	
	/**
	 * 推播功能 中的錯誤代碼<br/>
	 * 定義數值範圍 501XXX
	 */
	public static class PushNotification {
		/**
		 * 裝置不支援 Google Cloud Messaging
		 */
		public static final String NOT_SUPPORT_GCM = "501001";
		
		/**
		 * Push Notification 初始化失敗
		 */
		public static final String PUSHNOTIFICATION_INIT_FAILED = "501002";
		
		/**
		 * Push Notification 功能無法使用
		 */
		public static final String PUSHNOTIFICATION_NOT_USEABLE = "501003";
	}
	
	/**
	 * Login Helper 中的錯誤代碼<br/>
	 * 定義數值範圍 401XXX
	 */
	public static class Login {
		/**
		 * Login 尚未初始化
		 */
		public static final String NO_INIT = "401001";
	}
}
