package org.cocos2dx.lua;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.fensaria.vigor.General;
import com.fensaria.vigor.Vigor;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorwebview.GTW_JSInterface;
import com.fensaria.vigorwebview.WebViewElement;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.cocos2dx.lua.PaymentTest.call;
import static org.cocos2dx.lua.PaymentTest.lines;
import static org.cocos2dx.lua.PaymentTest.sent;
import static org.cocos2dx.lua.PaymentTest.step;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J54-J57: what the GTW store page (window.GTW_VigorWebView) asks of the app. The page only opens for an SDK
 * initialized for GAMETOWER (J62), so each test initializes the SDK again for GAMETOWER, as a GTW game does, keeping the
 * app's listeners, and opens the store with a GroupID that its URL must carry; the GTW payment results then reach the
 * Lua payment callback.
 */
@RunWith(RobolectricTestRunner.class)
public class GtwPageTest
{
	private General.VENDER m_eSavedVendor;
	private int m_nGeneral;
	private int m_nPay;
	private WebViewElement m_csWeb;
	private GTW_JSInterface m_csPage;

	private int m_nSavedPay;

	@After
	public void restoreVendor()
	{
		if (m_eSavedVendor != null)
		{
			General.g_ePurchasePlatForm = m_eSavedVendor;
			AppActivity.paymentCallback = m_nSavedPay;
		}
	}

	private void openGtwStore() throws Exception
	{
		AppActivity activity = Device.startInitialized();
		m_nGeneral = call("setVigorGeneralCallback", "{}");
		assertEquals("[OK]", initGtw(activity).toString());
		m_nPay = Device.nextCallback();
		AppActivity.paymentCallback = m_nPay;
		Map<String, String> mapStore = new LinkedHashMap<>();
		mapStore.put("LoginCode", "LC1");
		mapStore.put("GameServerGroupNo", "3");
		mapStore.put("TransOptionNo", "5");
		mapStore.put("PrizeIDs", "100");
		mapStore.put("CurrencyID", "TWD");
		mapStore.put("Amount", "30");
		mapStore.put("Point", "100");
		mapStore.put("GroupID", "G77");
		assertTrue(Vigor.openPayment(General.VENDER.GAMETOWER, mapStore));
		Device.settle();
		m_csWeb = VigorInternal.getInstance().getWebView().csWeb;
		m_csPage = (GTW_JSInterface) shadowOf(m_csWeb).getJavascriptInterface("GTW_VigorWebView");
		String strUrl = shadowOf(m_csWeb).getLastLoadedUrl();
		assertTrue(strUrl, strUrl.contains(Uri.encode("q_strGroupID=G77&")));
	}

	/** Initializes the SDK again for GAMETOWER, keeping the app's listeners; the results the initialize callback heard. */
	private List<String> initGtw(AppActivity f_activity)
	{
		m_eSavedVendor = General.g_ePurchasePlatForm;
		m_nSavedPay = AppActivity.paymentCallback;
		final List<String> listInit = new ArrayList<>();
		Vigor.initialize(f_activity, "INFINITY", "1.1.0", "DEVELOP", General.VENDER.GAMETOWER, General.g_strBase64PublicKey, "TW",
				General.g_strConnectSecretKey, new Vigor.IInitializeCallback()
				{
					@Override
					public void onSuccess(String f_strResultData)
					{
						listInit.add("OK");
					}

					@Override
					public void onError(String f_strErrorCode, String f_strErrorMessage)
					{
						listInit.add(f_strErrorCode + " " + f_strErrorMessage);
					}
				});
		Device.settle();
		return listInit;
	}

	/** J62 check: with no billing service on the device, the GAMETOWER start keeps billing's code (302003) for the resend's VERR(PAYMENT, 16), and says nothing else. */
	@Test
	public void gtwStartWithoutBillingKeepsItsCode() throws Exception
	{
		AppActivity activity = Device.startInitialized();
		m_nGeneral = call("setVigorGeneralCallback", "{}");
		shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
		int nFrom = lines();
		try
		{
			assertEquals("[OK]", initGtw(activity).toString());
			call("reSendPurchase", "{}");
		}
		finally
		{
			VigorInternal.getInstance().PaymentInitError = false;
		}
		List<String> listVerr = new ArrayList<>();
		for (JSONObject costrSent : sent(nFrom, m_nGeneral))
			if (costrSent.getString("Status").equals("PAYMENT"))
				listVerr.add(costrSent.getString("ErrorCode") + " " + costrSent.getString("ErrorMessage"));
		assertEquals("[16 [VigorInternal - initialize] 儲值元件初始化失敗:Billing service unavailable on device.(302003)]", listVerr.toString());
	}

	/** J54: Google Play chosen on the GTW page: the unpaid store cancels (CANCEL, order "0"); an SMS without address, or
	 * with SEND_SMS refused: page told SendSMSFailed. */
	@Test
	public void gtwPageBuysWithGooglePlay() throws Exception
	{
		openGtwStore();
		int nFrom = lines();
		m_csPage.Payment("{\"PAYMENT_PLATFORM_ID\":\"GOOGLE_PLAY\",\"GTW_ORDER_ID\":\"G123\",\"PURCHASE_OPTION_ID\":\"100\",\"PRODUCT_ID\":\"gem_100\"}");
		Device.settle();
		List<JSONObject> listSent = sent(nFrom, m_nPay);
		assertEquals(1, listSent.size());
		assertEquals("cancel", listSent.get(0).getString("ErrorCode"));
		assertEquals("{\"SDKOrderID\":\"0\",\"Step\":\"cancel\"}", step(listSent.get(0)).toString());

		m_csPage.Payment("{\"PAYMENT_PLATFORM_ID\":\"SMS\",\"GTW_ORDER_ID\":\"G124\",\"PURCHASE_OPTION_ID\":\"100\",\"SMS_MESSAGE\":\"BUY 100\"}");
		Device.settle();
		assertEquals("javascript:SendSMSFailed()", shadowOf(m_csWeb).getLastLoadedUrl());

		// SEND_SMS refused: the GTW SMS listener hears the failure (24), and the page is told SendSMSFailed.
		final List<String> listSMS = new ArrayList<>();
		Vigor.setSMSPayListener(new Payment.OnSMSPayListener()
		{
			@Override
			public void onSuccess(String f_strID)
			{
				listSMS.add("success");
			}

			@Override
			public void onFail(String f_strID, String f_strCode, String f_strMessage)
			{
				listSMS.add("fail " + f_strCode);
			}

			@Override
			public void onCancel(String f_strID)
			{
				listSMS.add("cancel");
			}
		});
		m_csWeb.loadUrl("about:blank");
		VigorInternal.getInstance().onRequestPermissionsResult(1030915791, new String[] { Manifest.permission.SEND_SMS },
				new int[] { PackageManager.PERMISSION_DENIED });
		Device.settle();
		assertEquals("[fail 24]", listSMS.toString());
		assertEquals("javascript:SendSMSFailed()", shadowOf(m_csWeb).getLastLoadedUrl());
	}

	/** J55: a failed GT login reopens the store with the game's new login code, three times; the fourth failure is ERR 10. */
	@Test
	public void gtLoginFailuresReopenTheStoreThreeTimes() throws Exception
	{
		openGtwStore();
		assertTrue(shadowOf(m_csWeb).getLastLoadedUrl().startsWith("https://127.0.0.1:18443/gtw/login?LoginCode=LC1&re="));
		int nFrom = lines();
		for (int i = 0; i < 3; i++)
		{
			m_csWeb.loadUrl("about:blank");
			m_csPage.GTLoginFailed("LoginCode 無效");
			Device.settle();
			assertTrue(shadowOf(m_csWeb).getLastLoadedUrl().startsWith("https://127.0.0.1:18443/gtw/login?LoginCode=testLoginCode&re="));
		}
		assertEquals(new ArrayList<JSONObject>(), sent(nFrom, m_nPay));
		m_csPage.GTLoginFailed("LoginCode 無效");
		Device.settle();
		List<JSONObject> listSent = sent(nFrom, m_nPay);
		assertEquals(1, listSent.size());
		assertEquals("10", listSent.get(0).getString("ErrorCode"));
		assertEquals("[GTW_JSInterface - GTLoginFailed] 登入 GT 失敗超過三次", step(listSent.get(0)).getString("ErrorMessage"));
	}

	/** J56: the GTW page's result: success (any case) as DONE with the GTW order, anything else as ERR "0". */
	@Test
	public void gtwPageReportsTheResult() throws Exception
	{
		openGtwStore();
		int nFrom = lines();
		m_csPage.PaymentComplete("SUCCESS", "G123", "GPA.1", "0");
		m_csPage.PaymentComplete("fail", "G124", "", "1004003");
		Device.settle();
		List<JSONObject> listSent = sent(nFrom, m_nPay);
		assertEquals(2, listSent.size());
		assertEquals("{\"Status\":\"success\",\"SDKOrderID\":\"G123\",\"Step\":\"success\"}", step(listSent.get(0)).toString());
		assertEquals("0", listSent.get(1).getString("ErrorCode"));
		assertEquals("{\"SDKOrderID\":\"G124\",\"ErrorMessage\":\"\",\"Step\":\"error\"}", step(listSent.get(1)).toString());
	}

	/** J57: Consume with no purchase made on the page is VERR(PAYMENT, 10); a resend with nothing owned sends nothing. */
	@Test
	public void gtwConsumeWithoutPurchaseIsReported() throws Exception
	{
		openGtwStore();
		int nFrom = lines();
		m_csPage.Consume();
		Device.settle();
		List<JSONObject> listSent = sent(nFrom, m_nGeneral);
		assertEquals(1, listSent.size());
		assertEquals("{\"Status\":\"PAYMENT\",\"ErrorCode\":\"10\",\"ErrorMessage\":\"[GTW_Payment - Consume] GooglePlay 交易訂單為 null\"}", listSent.get(0).toString());
		nFrom = lines();
		m_csPage.ReSendGooglePlayPurchase();
		Device.settle();
		assertEquals(new ArrayList<JSONObject>(), sent(nFrom, m_nGeneral));
		assertEquals(new ArrayList<JSONObject>(), sent(nFrom, m_nPay));
	}
}
