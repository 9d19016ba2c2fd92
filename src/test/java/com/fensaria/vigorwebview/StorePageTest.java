package com.fensaria.vigorwebview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.fensaria.vigor.General;
import com.fensaria.vigor.Vigor;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigor.VigorTimer;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Device;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static org.cocos2dx.lua.PaymentTest.call;
import static org.cocos2dx.lua.PaymentTest.lines;
import static org.cocos2dx.lua.PaymentTest.sent;
import static org.cocos2dx.lua.PaymentTest.step;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs J43-J53: what the web store page (window.VigorWebView) asks of the app, called on the JSInterface the
 * WebViewElement registers, and the links, file chooser and load errors its WebView hands to the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class StorePageTest
{
	private static final String OPEN = "{\"PurchaseOptionID\":\"P001\",\"UID\":\"u123\",\"serverID\":\"s1\",\"limit\":\"\"}";

	private AppActivity m_csActivity;
	private int m_nStore;
	private WebViewElement m_csWeb;
	private JSInterface m_csPage;

	/** VigorInit, then Lua's openPayment: the store page is loaded (page started and finished) and its payment callback kept. */
	private void openStore() throws Exception
	{
		m_csActivity = Device.startInitialized();
		m_nStore = call("openPayment", OPEN);
		m_csWeb = VigorInternal.getInstance().getWebView().csWeb;
		m_csPage = (JSInterface) shadowOf(m_csWeb).getJavascriptInterface("VigorWebView");
		shadowOf(m_csWeb).getWebViewClient().onPageStarted(m_csWeb, pageCall(), null);
		shadowOf(m_csWeb).getWebViewClient().onPageFinished(m_csWeb, pageCall());
		Device.settle();
	}

	private String pageCall()
	{
		return shadowOf(m_csWeb).getLastLoadedUrl();
	}

	/** J43: the page reads the product, the player openPayment named, the device id and the language. */
	@Test
	public void pageReadsPlayerInfo() throws Exception
	{
		openStore();
		assertFalse(Vigor.getDeviceID().isEmpty());
		assertEquals("{\"PRODUCT_ID\":\"INFINITY\",\"PRODUCT_SERVER_ID\":\"s1\",\"PRODUCT_USER_ID\":\"u123\",\"DEVICE_ID\":\"" + Vigor.getDeviceID()
				+ "\",\"LANG_ID\":\"" + General.g_strVigorLanguage + "\"}", m_csPage.DeviceInfo());
	}

	/** J44: the page's final result reaches Lua: SUCCESS as DONE, any other status as ERR "0" with status and bank code. */
	@Test
	public void pageReportsTheResult() throws Exception
	{
		openStore();
		int nFrom = lines();
		m_csPage.PaymentComplete("GOOGLE_PLAY", "SDK123", "SUCCESS", "0");
		m_csPage.PaymentComplete("GOOGLE_PLAY", "SDK124", "FAIL", "1004003");
		Device.settle();
		List<JSONObject> listSent = sent(nFrom, m_nStore);
		assertEquals(2, listSent.size());
		assertEquals("{\"Status\":\"SUCCESS\",\"SDKOrderID\":\"SDK123\",\"Step\":\"success\"}", step(listSent.get(0)).toString());
		assertEquals("0", listSent.get(1).getString("ErrorCode"));
		assertEquals("{\"SDKOrderID\":\"SDK124\",\"ErrorMessage\":\"發生錯誤，錯誤來自於 SDK 或 儲值中心(FAIL,1004003)\",\"Step\":\"error\"}",
				step(listSent.get(1)).toString());
	}

	/** J45: Google Play chosen on the page: READY, the unpaid store cancels (CANCEL, page told InAppPurchaseCancel); no ORDER_ID: ERR 301004. */
	@Test
	public void pageBuysWithGooglePlay() throws Exception
	{
		openStore();
		int nFrom = lines();
		m_csPage.Payment("{\"PAYMENT_PLATFORM_ID\":\"GOOGLE_PLAY\",\"ORDER_ID\":\"SDK123\",\"PURCHASE_OPTION_ID\":\"P001\",\"PRODUCT_ID\":\"gem_100\","
				+ "\"CURRENCY_ID\":\"TWD\",\"SELLING_PRICE\":\"30\"}");
		Device.settle();
		List<JSONObject> listSent = sent(nFrom, m_nStore);
		assertEquals(2, listSent.size());
		assertEquals("{\"SDKOrderID\":\"SDK123\",\"PurchaseOptionID\":\"P001\",\"Step\":\"readyPay\"}", step(listSent.get(0)).toString());
		assertEquals("cancel", listSent.get(1).getString("ErrorCode"));
		assertEquals("{\"SDKOrderID\":\"SDK123\",\"Step\":\"cancel\"}", step(listSent.get(1)).toString());
		assertEquals("javascript:InAppPurchaseCancel()", pageCall());

		nFrom = lines();
		m_csPage.Payment("{\"PAYMENT_PLATFORM_ID\":\"GOOGLE_PLAY\",\"PURCHASE_OPTION_ID\":\"P001\",\"PRODUCT_ID\":\"gem_100\"}");
		Device.settle();
		listSent = sent(nFrom, m_nStore);
		assertEquals(1, listSent.size());
		assertEquals("301004", listSent.get(0).getString("ErrorCode"));
		assertTrue(step(listSent.get(0)).getString("ErrorMessage").startsWith("[JSInterface - Payment] 參數錯誤，先品項後管道從Service端收到的 strSDKOrderID 不得為空字串或 null。"));
	}

	/** J46: BackToGame blanks and hides the store dialog; the close notice of J04 is not sent. */
	@Test
	public void backToGameHidesTheStoreQuietly() throws Exception
	{
		openStore();
		int nClose = call("setVigorWebviewCloseCallback", "{}");
		VigorWebView csStore = VigorInternal.getInstance().getWebView();
		assertTrue(csStore.VigorWebViewDialog.isShowing());
		int nFrom = lines();
		m_csPage.BackToGame();
		Device.settle();
		assertEquals("about:blank", pageCall());
		assertFalse(csStore.VigorWebViewDialog.isShowing());
		assertEquals(View.INVISIBLE, csStore.getVisibility());
		assertEquals(new ArrayList<JSONObject>(), sent(nFrom, nClose));
	}

	/** J48: the load timer runs from page start until the page stops it. */
	@Test
	public void pageStopsTheLoadTimer() throws Exception
	{
		openStore();
		shadowOf(m_csWeb).getWebViewClient().onPageStarted(m_csWeb, pageCall(), null);
		waitSeconds(1.5);
		assertTrue(VigorWebView.csWebTimer.getAccumulatedTime() >= 1);
		m_csPage.WebTimerStop();
		waitSeconds(1.5);
		assertEquals(0f, VigorWebView.csWebTimer.getAccumulatedTime(), 0f);
	}

	/** J48: a timer's timeout runs the listener set on that timer, not the one set on another timer. */
	@Test
	public void eachTimerRunsItsOwnListener() throws Exception
	{
		Device.startInitialized();
		final List<String> listFired = new ArrayList<>();
		VigorTimer csFirst = new VigorTimer(0.2f, 0.1f);
		csFirst.setOnTimerListener(() -> listFired.add("first"));
		new VigorTimer(60, 1).setOnTimerListener(() -> listFired.add("second"));
		csFirst.Start();
		waitSeconds(1);
		// Ticks queue on the paused test looper, so the timeout may run more than once here.
		assertEquals(Collections.singleton("first"), new HashSet<>(listFired));
	}

	/** The web view's load timer: a new view (a second VigorInit) ends the thread of the timer it replaces. */
	@Test
	public void aNewWebViewEndsTheTimerItReplaces() throws Exception
	{
		Device.startInitialized();
		VigorTimer csOld = VigorWebView.csWebTimer;
		Device.call("VigorInit", "{\"SDK_environment\":\"DEVELOP\"}");
		assertNotSame(csOld, VigorWebView.csWebTimer);
		Field csTimerField = VigorTimer.class.getDeclaredField("m_csTimer");
		csTimerField.setAccessible(true);
		try
		{
			((Timer) csTimerField.get(csOld)).schedule(new TimerTask() { public void run() {} }, 0);
			fail("the replaced timer still runs");
		}
		catch (IllegalStateException e)
		{
			assertEquals("Timer already cancelled.", e.getMessage());
		}
	}

	/** J49: an sms: link sends the body to the number for the order TH_MOL_PSMS stored; radio off: FAIL 305008, page told InAppPurchaseFail. */
	@Test
	public void smsLinkSendsForTheStoredOrder() throws Exception
	{
		openStore();
		int nFrom = lines();
		m_csPage.Payment("{\"PAYMENT_PLATFORM_ID\":\"TH_MOL_PSMS\",\"ORDER_ID\":\"SDK200\",\"PURCHASE_OPTION_ID\":\"P001\"}");
		assertTrue(shadowOf(m_csWeb).getWebViewClient().shouldOverrideUrlLoading(m_csWeb, "sms:55123?body=BUY%20P001"));
		ShadowSmsManager.TextSmsParams csSms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("55123", csSms.getDestinationAddress());
		assertEquals("BUY P001", csSms.getText());
		csSms.getSentIntent().send(RuntimeEnvironment.getApplication(), SmsManager.RESULT_ERROR_RADIO_OFF, null);
		Device.settle();
		List<JSONObject> listSent = sent(nFrom, m_nStore);
		assertEquals(2, listSent.size());
		assertEquals("SDK200", step(listSent.get(0)).getString("SDKOrderID"));
		assertEquals("{\"res\":false,\"ErrorCode\":\"305008\",\"ErrorMessage\":\"[PurchaseEvent - SmsResultReceiver] SMS 傳送時發生無線廣播被明確地關閉錯誤\"}",
				listSent.get(1).toString());
		assertEquals("javascript:InAppPurchaseFail()", pageCall());
	}

	/** J50: SMS chosen on the page: READY, the SMS is sent, OK with the order and the page told InAppPurchaseSuccess('SMS'); no SMS_MESSAGE: FAIL 305002. */
	@Test
	public void pagePaysBySms() throws Exception
	{
		openStore();
		int nFrom = lines();
		m_csPage.Payment("{\"PAYMENT_PLATFORM_ID\":\"SMS\",\"ORDER_ID\":\"SDK300\",\"PURCHASE_OPTION_ID\":\"P001\",\"SMS_ADDRESS\":\"55123\",\"SMS_MESSAGE\":\"BUY P001\"}");
		ShadowSmsManager.TextSmsParams csSms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("BUY P001", csSms.getText());
		csSms.getSentIntent().send(RuntimeEnvironment.getApplication(), Activity.RESULT_OK, null);
		Device.settle();
		List<JSONObject> listSent = sent(nFrom, m_nStore);
		assertEquals(2, listSent.size());
		assertEquals("SDK300", step(listSent.get(0)).getString("SDKOrderID"));
		assertEquals("{\"SDKOrderID\":\"SDK300\"}", step(listSent.get(1)).toString());
		assertEquals("javascript:InAppPurchaseSuccess('SMS')", pageCall());

		nFrom = lines();
		m_csPage.Payment("{\"PAYMENT_PLATFORM_ID\":\"SMS\",\"ORDER_ID\":\"SDK301\",\"PURCHASE_OPTION_ID\":\"P001\",\"SMS_ADDRESS\":\"55123\"}");
		Device.settle();
		listSent = sent(nFrom, m_nStore);
		assertEquals(2, listSent.size());
		assertEquals("305002", listSent.get(1).getString("ErrorCode"));
		assertTrue(listSent.get(1).getString("ErrorMessage").startsWith("[JSInterface - Payment - SMS] SMS_MESSAGE 參數錯誤"));
	}

	/** J49-J51: a plain link is loaded once, by the app, not again by the WebView; with the SDK's own client too. */
	@Test
	public void plainLinkIsLoadedOnce() throws Exception
	{
		openStore();
		String strLink = "https://127.0.0.1:18443/web/store/P002";
		assertTrue(shadowOf(m_csWeb).getWebViewClient().shouldOverrideUrlLoading(m_csWeb, strLink));
		Device.settle();
		assertEquals(strLink, pageCall());
		assertTrue(new VigorWebViewClient(m_csWeb).shouldOverrideUrlLoading(m_csWeb, strLink));
	}

	/** J51: an intent: link starts the app it names as a browsable intent, without its component or URI grants; an app not installed starts nothing. */
	@Test
	public void intentLinkStartsABrowsableActivity() throws Exception
	{
		openStore();
		assertTrue(shadowOf(m_csWeb).getWebViewClient().shouldOverrideUrlLoading(m_csWeb,
				"intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;component=com.example/.Steal;launchFlags=0x1;end"));
		Intent csStarted = shadowOf(m_csActivity).getNextStartedActivity();
		assertEquals("zxing://scan/", csStarted.getDataString());
		assertEquals("com.google.zxing.client.android", csStarted.getPackage());
		assertTrue(csStarted.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertNull(csStarted.getComponent());
		assertEquals(0, csStarted.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue(shadowOf(m_csWeb).getWebViewClient().shouldOverrideUrlLoading(m_csWeb,
				"intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;end"));
		assertNull(shadowOf(m_csActivity).getNextStartedActivity());
	}

	/** J52: the page's file chooser opens a picker for result; the picked file reaches the page, a cancelled picker gives null. */
	@Test
	public void fileChooserHandsThePickToThePage() throws Exception
	{
		openStore();
		final List<Uri[]> listPicked = new ArrayList<>();
		ValueCallback<Uri[]> csCallback = new ValueCallback<Uri[]>()
		{
			@Override
			public void onReceiveValue(Uri[] value)
			{
				listPicked.add(value);
			}
		};
		WebChromeClient csChrome = shadowOf(m_csWeb).getWebChromeClient();
		Uri uriPicked = Uri.parse("content://media/external/images/1");
		assertTrue(csChrome.onShowFileChooser(m_csWeb, csCallback, new Chooser()));
		ShadowActivity.IntentForResult csRequest = shadowOf(m_csActivity).getNextStartedActivityForResult();
		assertEquals(1030915797, csRequest.requestCode);
		shadowOf(m_csActivity).receiveResult(csRequest.intent, Activity.RESULT_OK, new Intent().setData(uriPicked));
		assertTrue(csChrome.onShowFileChooser(m_csWeb, csCallback, new Chooser()));
		csRequest = shadowOf(m_csActivity).getNextStartedActivityForResult();
		shadowOf(m_csActivity).receiveResult(csRequest.intent, Activity.RESULT_CANCELED, null);
		Device.settle();
		assertEquals(2, listPicked.size());
		assertArrayEquals(new Uri[] { uriPicked }, listPicked.get(0));
		assertNull(listPicked.get(1));
	}

	/** J53: a load error shows the retry alert; a certificate error is refused, and so is plain http content in the page. */
	@Test
	public void loadAndCertificateErrors() throws Exception
	{
		openStore();
		WebViewClient csClient = shadowOf(m_csWeb).getWebViewClient();
		csClient.onReceivedError(m_csWeb, WebViewClient.ERROR_CONNECT, "net::ERR_CONNECTION_REFUSED", pageCall());
		Device.settle();
		List<String> listShown = new ArrayList<>();
		for (Dialog csDialog : ShadowDialog.getShownDialogs())
			if (csDialog instanceof AlertDialog)
				listShown.add(String.valueOf(shadowOf((AlertDialog) csDialog).getMessage()));
		assertTrue(listShown.toString(), listShown.contains("請稍候再進行操作(其他錯誤)"));
		SslErrorHandler csHandler = Shadow.newInstanceOf(SslErrorHandler.class);
		csClient.onReceivedSslError(m_csWeb, csHandler, new SslError(SslError.SSL_UNTRUSTED, new android.net.http.SslCertificate("127.0.0.1", "Other CA", "2020-01-01", "2030-01-01"), pageCall()));
		assertTrue(shadowOf(csHandler).wasCancelCalled());
		assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, m_csWeb.getSettings().getMixedContentMode());
	}

	private static void waitSeconds(double f_dSeconds) throws InterruptedException
	{
		Thread.sleep((long) (f_dSeconds * 1000));
		Device.settle();
	}

	/** The chooser parameters a page's input type=file gives. */
	private static class Chooser extends WebChromeClient.FileChooserParams
	{
		@Override
		public int getMode()
		{
			return MODE_OPEN;
		}

		@Override
		public String[] getAcceptTypes()
		{
			return new String[] { "image/*" };
		}

		@Override
		public boolean isCaptureEnabled()
		{
			return false;
		}

		@Override
		public CharSequence getTitle()
		{
			return null;
		}

		@Override
		public String getFilenameHint()
		{
			return null;
		}

		@Override
		public Intent createIntent()
		{
			return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("image/*");
		}
	}
}
