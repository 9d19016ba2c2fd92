/*
 * Drives the payment entry points the way Lua does, through AppActivity.functionCallFromLua, and
 * then checks the JSON each callback id received by reading the bridge's recorded lines. A test
 * starts the device, marks the current line count with lines(), issues calls with call(), which
 * settles pending work, and then filters the lines after that mark with sent(); step() and
 * readyOrder() unpack the payment step each line carries. The paid flows install PayingStore as
 * the billing service and swap in its public key, so the SDK accepts the receipts it signs. The
 * test and the SDK share that store's owned purchases and last result intent, and restoreKey puts
 * the key back after each test.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.fensaria.stubserver.VigorServer;
import com.fensaria.vigor.General;
import com.fensaria.vigor.Vigor;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.inappbilling.Purchase;
import com.fensaria.vigor.payment.Payment;
import com.fensaria.vigorwebview.JSInterface;
import com.fensaria.vigorwebview.WebViewElement;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J11-J14 (and J47) as Lua and the store page start them: the web store, quick billing purchase, force-consume and
 * resend, plus the rules they rest on (maintenance gate, order state codes, offline refusal).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest
{
	/**
	 * The "limit" value becomes the GroupID of the store URL, with its space encoded: "VIP 1" is
	 * loaded as "GroupID=VIP%201".
	 */
	private static final String OPEN = "{\"PurchaseOptionID\":\"P001\",\"UID\":\"u123\",\"serverID\":\"s1\",\"limit\":\"VIP 1\"}";
	/**
	 * Same order fields as OPEN without "limit"; QuicklyPurchase is only ever called with this.
	 */
	private static final String QUICK = "{\"PurchaseOptionID\":\"P001\",\"UID\":\"u123\",\"serverID\":\"s1\"}";
	/**
	 * Request code under which the paid tests deliver the store's result with
	 * callOnActivityResult; the paid tests depend on it matching the code the SDK's purchase flow
	 * is waiting for.
	 */
	private static final int PURCHASE_REQUEST = 1030915796;

	/**
	 * Only startPaid sets this; it stays null in tests that never swap the key.
	 */
	private String m_strSavedKey;

	@After
	public void restoreKey()
	{
		// Skips tests that never changed the key, so a null is never written over the real one.
		if (m_strSavedKey != null)
			General.g_strBase64PublicKey = m_strSavedKey;
	}

	/** J11: the store page of the server stand-in opens in the SDK's WebView dialog; Lua hears nothing until the page acts. */
	@Test
	public void openPaymentShowsTheStorePage() throws Exception
	{
		// Starts an initialized device without a paying store.
		Device.startInitialized();
		// Mark taken before the call so sent() sees only lines this test produced.
		int nFrom = lines();
		int nCallback = Device.nextCallback();
		// The direct call returns "" at once; everything else arrives later on callbacks or
		// through the WebView.
		assertEquals("", AppActivity.functionCallFromLua("openPayment", OPEN, nCallback));
		Device.settle();
		WebViewElement csWeb = VigorInternal.getInstance().getWebView().csWeb;
		String strUrl = shadowOf(csWeb).getLastLoadedUrl();
		// LANG_ID comes from the current SDK language and GroupID from OPEN's "limit".
		assertEquals("https://127.0.0.1:18443/web/store/P001?LANG_ID=" + General.g_strVigorLanguage + "&GroupID=VIP%201", strUrl);
		// Loading a URL alone does not show the dialog; it appears only once the page reports that
		// it started.
		assertFalse(VigorInternal.getInstance().getWebView().isShown());
		// Simulates the page starting to load, which the SDK answers by showing the dialog.
		shadowOf(csWeb).getWebViewClient().onPageStarted(csWeb, strUrl, null);
		Device.settle();
		assertTrue(VigorInternal.getInstance().getWebView().isShown());
		shadowOf(csWeb).getWebViewClient().onPageFinished(csWeb, strUrl);
		// Neither page event produces a line on the call's callback.
		assertEquals(new ArrayList<JSONObject>(), sent(nFrom, nCallback));
	}

	/** J11 check: an empty UID is refused before any page opens: VERR(PAYMENT, 10) and FAIL on the call's own callback. */
	@Test
	public void openPaymentWithoutUserIsRefused() throws Exception
	{
		Device.startInitialized();
		int nFrom = lines();
		// Registers the general channel; SDK-level errors (VERR) arrive on this id rather than on
		// the call's own one.
		int nGeneral = call("setVigorGeneralCallback", "{}");
		int nCallback = call("openPayment", "{\"PurchaseOptionID\":\"P001\",\"UID\":\"\",\"serverID\":\"s1\",\"limit\":\"\"}");
		// The VERR arrives on the general channel with code "10".
		assertVerr(sent(nFrom, nGeneral), "10", "[Vigor - openPayment(Vigor)] 帶入的 ProductUserID 為空或 null");
		// The FAIL echoes the parameters under the SDK's names: UID becomes ProductUserID,
		// serverID ProductServerID and limit GroupID, with an empty ErrorCode.
		assertFail(sent(nFrom, nCallback), "", "error openPayment parm:\n{PurchaseOptionID=P001, ProductUserID=, ProductServerID=s1, GroupID=}");
	}

	/** J12: the server opens an order (READY), the unpaid store refuses the buy: CANCEL for the same order. */
	@Test
	public void quickPurchaseIsCancelledByTheUnpaidStore() throws Exception
	{
		Device.startInitialized();
		int nFrom = lines();
		int nCallback = call("QuicklyPurchase", QUICK);
		List<JSONObject> listSent = sent(nFrom, nCallback);
		// Exactly two lines: the readyPay step, then the store's cancel.
		assertEquals(2, listSent.size());
		String strOrderID = readyOrder(listSent.get(0));
		assertEquals("cancel", listSent.get(1).getString("ErrorCode"));
		// A FAIL carries its step as JSON inside ErrorMessage, which step() parses.
		assertEquals("{\"SDKOrderID\":\"" + strOrderID + "\",\"Step\":\"cancel\"}", step(listSent.get(1)).toString());
		String strQuick = "";
		// Keeps the last POST to /api/order/quick; a non-matching request leaves strQuick
		// unchanged, so it stays "" if none was made.
		for (String strRequest : VigorServer.getRequests())
			strQuick = strRequest.startsWith("POST /api/order/quick ") ? strRequest : strQuick;
		// The request text doubles as the failure message, so a mismatch shows what was actually
		// posted.
		assertTrue(strQuick, strQuick.contains("\"DEVICE_ID\":\"" + Vigor.getDeviceID() + "\"") && strQuick.contains("\"PRODUCT_USER_ID\":\"u123\""));
	}

	/** J12 with a paying store: READY, PAID (the store's order), then DONE once the server has checked the receipt and the buy is consumed. */
	@Test
	public void quickPurchasePaidIsCheckedAndConsumed() throws Exception
	{
		PayingStore csStore = new PayingStore();
		// Must run before the first call so payment is set up with the store and its key.
		AppActivity activity = startPaid(csStore);
		int nFrom = lines();
		int nCallback = call("QuicklyPurchase", QUICK);
		// m_csResult was filled by getBuyIntent during QuicklyPurchase, so this must follow that
		// call; it hands the signed receipt back as the purchase screen would.
		shadowOf(activity).callOnActivityResult(PURCHASE_REQUEST, Activity.RESULT_OK, csStore.m_csResult);
		Device.settle();
		List<JSONObject> listSent = sent(nFrom, nCallback);
		// Three lines: readyPay, alreadyPaid and success.
		assertEquals(3, listSent.size());
		String strOrderID = readyOrder(listSent.get(0));
		// VenderOrderID is GPA.1 because the store's order counter starts at 0 and is incremented
		// before the first buy.
		assertEquals("{\"SDKOrderID\":\"" + strOrderID + "\",\"Vender\":\"GOOGLE_PLAY\",\"VenderOrderID\":\"GPA.1\",\"Step\":\"alreadyPaid\"}",
				step(listSent.get(1)).toString());
		assertEquals("{\"Status\":\"SUCCESS\",\"SDKOrderID\":\"" + strOrderID + "\",\"Step\":\"success\"}", step(listSent.get(2)).toString());
		// An empty map means consumePurchase found the receipt's token and removed it.
		assertTrue(csStore.m_mapOwned.isEmpty());
	}

	/** J13: a receipt for another item stops the order (ERR 1004010, the buy stays owned); ForceConsume then consumes it: DONE FORCE_CONSUME. */
	@Test
	public void stoppedOrderIsForceConsumed() throws Exception
	{
		PayingStore csStore = new PayingStore();
		// The receipt then names gem_550 whatever SKU was asked for, so the server's check fails.
		csStore.m_strDeliveredSku = "gem_550";
		AppActivity activity = startPaid(csStore);
		int nFrom = lines();
		int nCallback = call("QuicklyPurchase", QUICK);
		shadowOf(activity).callOnActivityResult(PURCHASE_REQUEST, Activity.RESULT_OK, csStore.m_csResult);
		Device.settle();
		List<JSONObject> listSent = sent(nFrom, nCallback);
		String strOrderID = readyOrder(listSent.get(0));
		// The third line is the stop with 1004010 instead of success.
		assertEquals("1004010", listSent.get(2).getString("ErrorCode"));
		// The stopped buy is not consumed and stays owned.
		assertEquals(1, csStore.m_mapOwned.size());

		nFrom = lines();
		// Targets the stopped order by the SDKOrderID taken from its readyPay step.
		nCallback = call("ForceConsume", "{\"OrderID\":\"" + strOrderID + "\"}");
		listSent = sent(nFrom, nCallback);
		assertEquals(1, listSent.size());
		assertEquals("{\"Status\":\"FORCE_CONSUME\",\"SDKOrderID\":\"" + strOrderID + "\",\"Step\":\"success\"}", step(listSent.get(0)).toString());
		assertTrue(csStore.m_mapOwned.isEmpty());
	}

	/** J14: two buys the store paid but whose results never reached the app are each sent (PAID) and consumed (DONE). */
	@Test
	public void unfinishedPurchasesAreResent() throws Exception
	{
		PayingStore csStore = new PayingStore();
		startPaid(csStore);
		int nFrom = lines();
		// No activity result is delivered for this buy, so it stays paid in the store but
		// unreported.
		String strFirst = readyOrder(sent(nFrom, call("QuicklyPurchase", QUICK)).get(0));
		nFrom = lines();
		// The second buy overwrites m_csResult, and its result is not delivered either.
		int nCallback = call("QuicklyPurchase", QUICK);
		String strSecond = readyOrder(sent(nFrom, nCallback).get(0));
		// Both buys are owned because only consumePurchase removes them.
		assertEquals(2, csStore.m_mapOwned.size());

		nFrom = lines();
		// The resend's own callback is not read; its results are read on the callback of the
		// latest QuicklyPurchase.
		call("reSendPurchase", "{}");
		List<String> listPaid = new ArrayList<>();
		List<String> listDone = new ArrayList<>();
		for (JSONObject costrSent : sent(nFrom, nCallback))
		{
			JSONObject costrStep = step(costrSent);
			// Every line must be either an alreadyPaid step or a SUCCESS status.
			assertTrue(costrStep.toString(), costrStep.getString("Step").equals("alreadyPaid") || costrStep.optString("Status").equals("SUCCESS"));
			(costrStep.getString("Step").equals("alreadyPaid") ? listPaid : listDone).add(costrStep.toString());
		}
		// orders() also rejects duplicates, so each order is reported exactly once as paid and
		// once as done.
		assertEquals(new HashSet<>(Arrays.asList(strFirst, strSecond)), orders(listPaid));
		assertEquals(new HashSet<>(Arrays.asList(strFirst, strSecond)), orders(listDone));
		assertTrue(csStore.m_mapOwned.isEmpty());
	}

	/** J47: the store page asks the app to resend; the unfinished buy is sent and consumed on the store's payment callback. */
	@Test
	public void pageResendsAnUnfinishedPurchase() throws Exception
	{
		PayingStore csStore = new PayingStore();
		startPaid(csStore);
		int nFrom = lines();
		// The buy stays owned because no activity result is delivered.
		String strOrderID = readyOrder(sent(nFrom, call("QuicklyPurchase", QUICK)).get(0));
		nFrom = lines();
		int nCallback = call("openPayment", OPEN);
		((JSInterface) shadowOf(VigorInternal.getInstance().getWebView().csWeb).getJavascriptInterface("VigorWebView")).ReSendGooglePlayPurchase();
		Device.settle();
		List<JSONObject> listSent = sent(nFrom, nCallback);
		// Both lines for the unfinished order arrive on openPayment's callback.
		assertEquals(2, listSent.size());
		assertEquals(strOrderID, step(listSent.get(0)).getString("SDKOrderID"));
		assertEquals("{\"Status\":\"SUCCESS\",\"SDKOrderID\":\"" + strOrderID + "\",\"Step\":\"success\"}", step(listSent.get(1)).toString());
	}

	/** Order state codes: ForceConsume of an order still in transaction (1004011) is refused with "10"; nothing is consumed. */
	@Test
	public void forceConsumeNeedsAStoppedOrder() throws Exception
	{
		// The default device store cancels buys, so the order just readied is never paid.
		Device.startInitialized();
		int nFrom = lines();
		String strOrderID = readyOrder(sent(nFrom, call("QuicklyPurchase", QUICK)).get(0));
		nFrom = lines();
		List<JSONObject> listSent = sent(nFrom, call("ForceConsume", "{\"OrderID\":\"" + strOrderID + "\"}"));
		assertEquals(1, listSent.size());
		// The refusal is a FAIL with "10" on ForceConsume's own callback, and its message names
		// the order's state code 1004011.
		assertEquals("10", listSent.get(0).getString("ErrorCode"));
		JSONObject costrStep = step(listSent.get(0));
		assertEquals(strOrderID, costrStep.getString("SDKOrderID"));
		assertTrue(costrStep.getString("ErrorMessage").contains("不是\"停止交易\"狀態") && costrStep.getString("ErrorMessage").contains("1004011"));
	}

	/**
	 * Maintenance gate: with the bank unit in maintenance openPayment and reSendPurchase are refused with VERR 1009003 and
	 * QuicklyPurchase with FAIL; with the in-app purchase unit in maintenance the server's 1009003 ends the quick purchase
	 * silently and reaches the game's onMaintain.
	 */
	@Test
	public void maintenanceStopsPayments() throws Exception
	{
		Device.startInitialized();
		int nGeneral = call("setVigorGeneralCallback", "{}");
		// Drops remembered maintenance states so the next calls ask the server again and see the
		// flag set below.
		Device.forgetMaintainStates();
		VigorServer.setMaintain("VIGOR_BANK", true);
		try
		{
			int nFrom = lines();
			int nOpen = call("openPayment", OPEN);
			assertVerr(sent(nFrom, nGeneral), "1009003", "[Vigor - openPayment] 發生異常。額外訊息:VIGOR_BANK 維護中，請稍後再試。");
			// openPayment's own callback still gets a line with an empty ErrorCode.
			assertEquals("", sent(nFrom, nOpen).get(0).getString("ErrorCode"));
			nFrom = lines();
			call("reSendPurchase", "{}");
			assertVerr(sent(nFrom, nGeneral), "1009003", "VIGOR_BANK 維護中，請稍後再試。");
			nFrom = lines();
			List<JSONObject> listSent = sent(nFrom, call("QuicklyPurchase", QUICK));
			assertEquals(1, listSent.size());
			// QuicklyPurchase gets a single FAIL and no readyPay.
			assertTrue(listSent.get(0).getString("ErrorMessage").startsWith("error openPayment parm:"));
		}
		finally
		{
			// Cleared in finally so a failing assertion cannot leave the bank unit in maintenance
			// for later tests.
			VigorServer.setMaintain("VIGOR_BANK", false);
			// Forgets the cached state again so the cleared flag is not masked by the old one.
			Device.forgetMaintainStates();
		}
		VigorServer.setMaintain("VIGOR_IN_APP_PURCHASE", true);
		try
		{
			int nFrom = lines();
			// No line at all reaches the quick purchase's callback.
			assertEquals(new ArrayList<JSONObject>(), sent(nFrom, call("QuicklyPurchase", QUICK)));
			boolean bNotified = false;
			// The game's onMaintain is observed only through its log line, tagged with the package
			// name.
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(activityPackage()))
				bNotified |= item.msg.equals("strMaintainID : VIGOR_IN_APP_PURCHASE");
			assertTrue(bNotified);
		}
		finally
		{
			VigorServer.setMaintain("VIGOR_IN_APP_PURCHASE", false);
			Device.forgetMaintainStates();
		}
	}

	/** J14 check: offline, reSendPurchase is refused: NET, then VERR(PAYMENT, 13) on the general channel. */
	@Test
	public void reSendPurchaseOfflineIsRefused() throws Exception
	{
		Device.startInitialized();
		int nGeneral = call("setVigorGeneralCallback", "{}");
		// The original network info is kept so finally can put the device back online.
		ConnectivityManager csManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo csNetwork = csManager.getActiveNetworkInfo();
		// With no active network info the SDK treats the device as offline.
		shadowOf(csManager).setActiveNetworkInfo(null);
		try
		{
			int nFrom = lines();
			call("reSendPurchase", "{}");
			List<JSONObject> listVerr = new ArrayList<>();
			boolean bNoNetwork = false;
			for (JSONObject costrSent : sent(nFrom, nGeneral))
			{
				// Splits the onNoNetwork notice from the VERR lines, so assertVerr sees only the
				// single VERR.
				if (costrSent.getString("Status").equals("onNoNetwork"))
					bNoNetwork = true;
				else
					listVerr.add(costrSent);
			}
			assertTrue(bNoNetwork);
			assertVerr(listVerr, "13", "[VigorInternal - reSendPurchase] 處於無網路狀態");
		}
		finally
		{
			shadowOf(csManager).setActiveNetworkInfo(csNetwork);
		}
	}

	/**
	 * With no payment listener set: openPayment for an empty player is refused with VERR(PAYMENT, 10) alone, and a
	 * receipt the server answers with a page instead of JSON is reported "11" to the send's own callback.
	 */
	@Test
	public void paymentWithoutListenerStillReports() throws Exception
	{
		Device.startInitialized();
		int nGeneral = call("setVigorGeneralCallback", "{}");
		// The listener and URL are static; they are saved so finally can restore them for later
		// tests.
		Payment.OnPaymentListener csListener = Payment.m_csPaymentListener;
		String strUrl = General.g_strVigor_SendPurchaseInfoUrl;
		final List<String> listError = new ArrayList<>();
		Payment.m_csPaymentListener = null;
		// Points receipt sending at a page, so the server answers with HTML rather than JSON.
		General.g_strVigor_SendPurchaseInfoUrl = strUrl.replace("/api/order/purchase", "/web/bugreport");
		try
		{
			int nFrom = lines();
			// Called directly on the SDK object with a null listener; the VERR still reaches the
			// general channel.
			VigorInternal.getInstance().m_csSDK_Payment.openPayment("P001", "", "s1", null);
			assertVerr(sent(nFrom, nGeneral), "10", "[Payment - openPayment]儲值監聽事件為空。");
			// A receipt with an empty signature; this call reports on the callback passed to it,
			// not on Lua.
			Purchase csPurchase = new Purchase("inapp", "{\"orderId\":\"GPA.1\",\"productId\":\"gem_100\"}", "");
			VigorInternal.getInstance().m_csSDK_Payment.SendPurchaseInfoToService("SDK1", csPurchase, new Payment.OnSendPurchaseInfoCallback()
			{
				@Override
				public void onSuccess()
				{
					listError.add("OK");
				}

				@Override
				public void onError(String f_strOrderID, String f_strErrorCode, String f_strErrorMessage)
				{
					// Records the order id and code, so this path yields "SDK1 11".
					listError.add(f_strOrderID + " " + f_strErrorCode);
				}
			});
			// Lets the request and its reply be handled before finally restores the URL.
			Device.settle();
		}
		finally
		{
			Payment.m_csPaymentListener = csListener;
			General.g_strVigor_SendPurchaseInfoUrl = strUrl;
		}
		// Checked after finally, so a failure here still leaves the globals restored; "[SDK1 11]"
		// also proves onSuccess was never called.
		assertEquals("[SDK1 11]", listError.toString());
	}

	// ---------------------------------------------------------------- helpers

	/** Starts the device with the paying store, runs VigorInit, then sets payment up again with the store's key, as setMainActivity does. */
	private AppActivity startPaid(PayingStore f_csStore) throws Exception
	{
		// Device.start installs the paying store as the billing service.
		AppActivity activity = Device.start(f_csStore);
		call("VigorInit", "{\"SDK_environment\":\"DEVELOP\"}");
		// Saved before the overwrite so restoreKey can put the original back.
		m_strSavedKey = General.g_strBase64PublicKey;
		General.g_strBase64PublicKey = f_csStore.publicKey();
		// Run after the key swap so the billing setup picks up the store's key.
		Vigor.setMainActivity(activity);
		Device.settle();
		return activity;
	}

	private static String activityPackage()
	{
		// The package name is the tag the game's log lines are read under.
		return RuntimeEnvironment.getApplication().getPackageName();
	}

	public static int lines()
	{
		// Index of the next line the bridge will record; used as the start mark for sent().
		return org.cocos2dx.lib.Cocos2dxLuaJavaBridge.g_listLines.size();
	}

	public static int call(String f_strName, String f_strJson)
	{
		// A fresh id per call keeps each call's lines apart.
		int nCallback = Device.nextCallback();
		AppActivity.functionCallFromLua(f_strName, f_strJson, nCallback);
		// Settles posted work so its lines exist before the caller reads them.
		Device.settle();
		return nCallback;
	}

	/** The values Lua received on f_nCallback from line f_nFrom on. */
	public static List<JSONObject> sent(int f_nFrom, int f_nCallback) throws JSONException
	{
		List<JSONObject> list = new ArrayList<>();
		// The trailing space keeps callback 1 from also matching lines for callback 12.
		String strPrefix = "callLuaFunctionWithString " + f_nCallback + " ";
		for (String strLine : Device.linesFrom(f_nFrom))
			if (strLine.startsWith(strPrefix))
				list.add(new JSONObject(strLine.substring(strPrefix.length())));
		return list;
	}

	/** The payment step a result carries (data of OK, ErrorMessage of FAIL). */
	public static JSONObject step(JSONObject f_costrSent) throws JSONException
	{
		// res true takes the data string, otherwise ErrorMessage; both hold JSON text.
		return new JSONObject(f_costrSent.getBoolean("res") ? f_costrSent.getString("data") : f_costrSent.getString("ErrorMessage"));
	}

	private static String readyOrder(JSONObject f_costrSent) throws JSONException
	{
		JSONObject costrStep = step(f_costrSent);
		// The first line of every quick purchase must be readyPay for P001.
		assertEquals("readyPay", costrStep.getString("Step"));
		assertEquals("P001", costrStep.getString("PurchaseOptionID"));
		return costrStep.getString("SDKOrderID");
	}

	private static HashSet<String> orders(List<String> f_listStep) throws JSONException
	{
		HashSet<String> set = new HashSet<>();
		for (String strStep : f_listStep)
			set.add(new JSONObject(strStep).getString("SDKOrderID"));
		// Equal sizes prove no duplicates: two steps for one order give a list of 2 but a set of
		// 1.
		assertEquals(f_listStep.toString(), f_listStep.size(), set.size());
		return set;
	}

	private static void assertVerr(List<JSONObject> f_listSent, String f_strCode, String f_strMessage) throws JSONException
	{
		// Exactly one VERR; the list doubles as the failure message.
		assertEquals(f_listSent.toString(), 1, f_listSent.size());
		// VERR lines carry the unit name as Status, here PAYMENT.
		assertEquals("PAYMENT", f_listSent.get(0).getString("Status"));
		assertEquals(f_strCode, f_listSent.get(0).getString("ErrorCode"));
		assertEquals(f_strMessage, f_listSent.get(0).getString("ErrorMessage"));
	}

	private static void assertFail(List<JSONObject> f_listSent, String f_strCode, String f_strMessage) throws JSONException
	{
		assertEquals(f_listSent.toString(), 1, f_listSent.size());
		// FAIL lines carry res false.
		assertEquals(false, f_listSent.get(0).getBoolean("res"));
		assertEquals(f_strCode, f_listSent.get(0).getString("ErrorCode"));
		assertEquals(f_strMessage, f_listSent.get(0).getString("ErrorMessage"));
	}

	/**
	 * A store that sells: every buy is paid, its purchase data signed (SHA1withRSA) with the test's own key, and owned
	 * until consumed. m_csResult is what the purchase screen hands back for the last buy.
	 */
	static class PayingStore extends IInAppBillingService.Stub
	{
		/**
		 * The key is the purchase JSON and the value its signature; insertion order keeps
		 * getPurchases in buy order.
		 */
		final Map<String, String> m_mapOwned = new LinkedHashMap<>();
		/**
		 * A fresh 2048-bit RSA pair per store; startPaid publishes its public half to the SDK.
		 */
		final KeyPair m_csKeys;
		/**
		 * Null delivers the SKU that was asked for; set, it replaces the productId in every
		 * receipt.
		 */
		String m_strDeliveredSku;
		/**
		 * Result of the latest buy only; each getBuyIntent overwrites it.
		 */
		Intent m_csResult;
		/**
		 * Starts at 0, so the first buy is GPA.1 with token-1.
		 */
		private int m_nOrder;

		PayingStore() throws Exception
		{
			KeyPairGenerator csGenerator = KeyPairGenerator.getInstance("RSA");
			csGenerator.initialize(2048);
			m_csKeys = csGenerator.generateKeyPair();
		}

		String publicKey()
		{
			// The public key as X.509-encoded Base64 on a single line.
			return Base64.encodeToString(m_csKeys.getPublic().getEncoded(), Base64.NO_WRAP);
		}

		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type)
		{
			// 0 accepts every billing type and version.
			return 0;
		}

		@Override
		public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException
		{
			try
			{
				// Incremented first so order ids and tokens start at 1.
				m_nOrder++;
				String strData = new JSONObject().put("orderId", "GPA." + m_nOrder).put("packageName", packageName)
						.put("productId", m_strDeliveredSku == null ? sku : m_strDeliveredSku).put("purchaseTime", System.currentTimeMillis())
						.put("purchaseState", 0).put("developerPayload", developerPayload).put("purchaseToken", "token-" + m_nOrder).toString();
				Signature csSignature = Signature.getInstance("SHA1withRSA");
				csSignature.initSign(m_csKeys.getPrivate());
				// The exact UTF-8 bytes of strData are signed, so the same string must reach the
				// verifier, which the result intent carries unchanged.
				csSignature.update(strData.getBytes(StandardCharsets.UTF_8));
				String strSignature = Base64.encodeToString(csSignature.sign(), Base64.NO_WRAP);
				// The buy counts as owned until consumePurchase removes it.
				m_mapOwned.put(strData, strSignature);
				m_csResult = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", strData).putExtra("INAPP_DATA_SIGNATURE", strSignature);
				Bundle csReply = new Bundle();
				csReply.putInt("RESPONSE_CODE", 0);
				// m_nOrder as request code gives each buy its own PendingIntent.
				csReply.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), m_nOrder,
						new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
				return csReply;
			}
			catch (Exception e)
			{
				// Failures are wrapped because the billing interface declares only
				// RemoteException.
				throw new RemoteException(e.toString());
			}
		}

		@Override
		public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
		{
			ArrayList<String> listSku = new ArrayList<>();
			for (String strData : m_mapOwned.keySet())
				listSku.add(strData.replaceAll(".*\"productId\":\"([^\"]*)\".*", "$1"));
			Bundle csReply = new Bundle();
			csReply.putInt("RESPONSE_CODE", 0);
			csReply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", listSku);
			// Both lists come from the same map in the same order, so the data and signature at
			// each index belong together.
			csReply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(m_mapOwned.keySet()));
			csReply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(m_mapOwned.values()));
			return csReply;
		}

		@Override
		public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken)
		{
			for (String strData : m_mapOwned.keySet())
			{
				// Matches the token within the stored JSON text.
				if (strData.contains("\"purchaseToken\":\"" + purchaseToken + "\""))
				{
					m_mapOwned.remove(strData);
					// Returning right after the remove keeps the loop from advancing over a
					// changed map, which would throw ConcurrentModificationException.
					return 0;
				}
			}
			// A non-zero code when no owned purchase has that token.
			return 8;
		}
	}
}
