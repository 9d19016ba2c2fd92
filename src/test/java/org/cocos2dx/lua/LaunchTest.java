/*
 * Robolectric tests that start AppActivity through the Device helpers and check what reaches Lua,
 * read as the text lines Cocos2dxLuaJavaBridge.g_listLines records. Each check snapshots the line
 * count before an action and compares only the lines added after it, so earlier tests' output
 * never counts. Tests that set a Lua callback handle (general, web view close or payment) set it
 * back to 0 in a finally block so later tests start without it. The sent and find helpers pick
 * callback payloads out of the bridge lines and views out of the SDK's view tree.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.android.vending.billing.IInAppBillingService;
import com.fensaria.stubserver.VigorServer;
import com.fensaria.vigor.General;
import com.fensaria.vigor.VigorInternal;
import com.fensaria.vigorwebview.VigorWebView;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch, lifecycle and Lua plumbing of AppActivity (jobs J01-J07).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	/**
	 * Parameter for openPayment, shared by the two tests that need the SDK's payment web view and
	 * its loading dialog on screen.
	 */
	private static final String OPEN_PAYMENT = "{\"PurchaseOptionID\":\"P001\",\"UID\":\"u123\",\"serverID\":\"s1\",\"limit\":\"\"}";

	/** The values Lua received on the callback f_nId among f_listLines. */
	static List<String> sent(int f_nId, List<String> f_listLines)
	{
		// Keeps the text after the "callLuaFunctionWithString <id> " prefix; the trailing space
		// stops handle 1 from matching 12, and releaseLuaFunction lines are skipped, so for handle
		// 7 the line "callLuaFunctionWithString 7 {\"res\":true}" yields "{\"res\":true}".
		List<String> listValue = new ArrayList<>();
		for (String strLine : f_listLines)
			if (strLine.startsWith("callLuaFunctionWithString " + f_nId + " "))
				listValue.add(strLine.substring(("callLuaFunctionWithString " + f_nId + " ").length()));
		return listValue;
	}

	/**
	 * The application's ConnectivityManager, whose Robolectric shadow lets a test replace the
	 * active network.
	 */
	static ConnectivityManager connectivity()
	{
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Test
	public void launchWiresTheActivityAndTheSdkListeners() throws Exception
	{
		// Clears the general callback before launch so no handle set by an earlier test receives
		// launch events; the last assert expects launch to add no bridge lines at all.
		AppActivity.functionCallFromLua("setVigorGeneralCallback", "{}", 0);
		int nLine = Cocos2dxLuaJavaBridge.g_listLines.size();

		AppActivity activity = Device.start();

		assertSame(activity, AppActivity.GetActivityObj());
		assertEquals("com.fensaria.monstermarch", AppActivity.GetPackageName());
		assertTrue(AppActivity.traceMap.containsKey("GameInit"));
		// A one-element array lets the anonymous callback hand the code out; the assert follows
		// with no settle, so it needs updateLoginCode to call back before returning.
		final String[] rgstrCode = new String[1];
		General.updateLoginCode(new General.IUpdateLoginCodeCallback()
		{
			@Override
			public void onComplete(String f_strLoginCode)
			{
				rgstrCode[0] = f_strLoginCode;
			}
		});
		assertEquals("testLoginCode", rgstrCode[0]);
		assertEquals(Arrays.asList(), Device.linesFrom(nLine));
	}

	@Test
	public void luaCallsAreDispatchedByName() throws Exception
	{
		Device.start();
		int nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
		// A fresh handle per call keeps lines from earlier calls from matching sent().
		int nCallback = Device.nextCallback();
		// A successful call both returns its data and sends {"res":true,"data":...} on the handle,
		// then releases it, in that order.
		assertEquals("1.1.0", AppActivity.functionCallFromLua("getVersionName", "{}", nCallback));
		assertEquals(Arrays.asList("callLuaFunctionWithString " + nCallback + " {\"res\":true,\"data\":\"1.1.0\"}",
				"releaseLuaFunction " + nCallback), Device.linesFrom(nLine));

		// An unknown name and a parameter that is no JSON object both fail on the call's own callback.
		nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
		nCallback = Device.nextCallback();
		// An unknown name returns "" and reports the parameter JSON back as the escaped
		// ErrorMessage string.
		assertEquals("", AppActivity.functionCallFromLua("noSuchCall", "{\"a\":1}", nCallback));
		assertEquals(Arrays.asList("{\"res\":false,\"ErrorCode\":\"no_such_function_name\",\"ErrorMessage\":\"{\\\"a\\\":1}\"}"),
				sent(nCallback, Device.linesFrom(nLine)));
		nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
		nCallback = Device.nextCallback();
		// The ErrorMessage here is the org.json exception text for a parameter that is no JSON
		// object.
		assertEquals("", AppActivity.functionCallFromLua("getVersionName", "abc", nCallback));
		assertEquals(Arrays.asList("{\"res\":false,\"ErrorMessage\":\"Value abc of type java.lang.String cannot be converted to JSONObject\"}"),
				sent(nCallback, Device.linesFrom(nLine)));
	}

	@Test
	public void sdkEventsReachTheGeneralCallbackOnceSet() throws Exception
	{
		Device.startInitialized();
		// Saved so the finally block can put the shared application's network back for later
		// tests.
		NetworkInfo csNetwork = connectivity().getActiveNetworkInfo();
		try
		{
			// Before Lua sets the handle, events are dropped.
			AppActivity.functionCallFromLua("setVigorGeneralCallback", "{}", 0);
			// With no active network, reSendPurchase makes the SDK raise an onNoNetwork event and
			// a PAYMENT error.
			shadowOf(connectivity()).setActiveNetworkInfo(null);
			int nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
			// Device.call answers on its own handle, so an empty line list proves the SDK events
			// went nowhere.
			Device.call("reSendPurchase", "{}");
			assertEquals(Arrays.asList(), Device.linesFrom(nLine));

			int nFirst = Device.nextCallback();
			AppActivity.functionCallFromLua("setVigorGeneralCallback", "{}", nFirst);
			nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
			Device.call("reSendPurchase", "{}");
			List<String> listSent = sent(nFirst, Device.linesFrom(nLine));
			assertTrue(listSent.toString(), listSent.contains("{\"Status\":\"onNoNetwork\"}"));
			assertTrue(listSent.toString(), listSent.contains("{\"Status\":\"PAYMENT\",\"ErrorCode\":\"13\",\"ErrorMessage\":\"[VigorInternal - reSendPurchase] 處於無網路狀態\"}"));
			// The general handle stays unreleased after an event, so it keeps receiving later
			// ones.
			assertFalse(Device.linesFrom(nLine).contains("releaseLuaFunction " + nFirst));

			// A second call replaces the handle.
			int nSecond = Device.nextCallback();
			AppActivity.functionCallFromLua("setVigorGeneralCallback", "{}", nSecond);
			nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
			Device.call("reSendPurchase", "{}");
			// Once replaced, the first handle gets nothing; only the second receives the event.
			assertEquals(Arrays.asList(), sent(nFirst, Device.linesFrom(nLine)));
			assertTrue(sent(nSecond, Device.linesFrom(nLine)).contains("{\"Status\":\"onNoNetwork\"}"));
		}
		finally
		{
			shadowOf(connectivity()).setActiveNetworkInfo(csNetwork);
			AppActivity.functionCallFromLua("setVigorGeneralCallback", "{}", 0);
		}
	}

	@Test
	public void closingTheSdkWebViewTellsLua() throws Exception
	{
		Device.startInitialized();
		int nClose = Device.nextCallback();
		AppActivity.functionCallFromLua("setVigorWebviewCloseCallback", "{}", nClose);
		try
		{
			Device.call("openPayment", OPEN_PAYMENT);
			// openPayment leaves the SDK's web view reachable from the SDK instance.
			VigorWebView csView = VigorInternal.getInstance().getWebView();
			WebView csWeb = find(csView, WebView.class).get(0);
			// The page starts loading as the WebView engine reports it: the dialog shows.
			shadowOf(csWeb).getWebViewClient().onPageStarted(csWeb, shadowOf(csWeb).getLastLoadedUrl(), null);
			// The loading dialog is the latest one Robolectric saw created.
			Dialog csDialog = ShadowDialog.getLatestDialog();
			assertTrue(csDialog.isShowing());

			int nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
			// The first Button in find's depth-first order is the one whose click closes the SDK
			// view.
			find(csView, Button.class).get(0).performClick();
			// Lets work posted by the click run before the results are checked.
			Device.settle();
			// Closing sends an empty OK to the close handle, hides the dialog and loads
			// about:blank into the WebView.
			assertEquals(Arrays.asList("{\"res\":true,\"data\":\"\"}"), sent(nClose, Device.linesFrom(nLine)));
			assertFalse(csDialog.isShowing());
			assertEquals("about:blank", shadowOf(csWeb).getLastLoadedUrl());
		}
		finally
		{
			AppActivity.functionCallFromLua("setVigorWebviewCloseCallback", "{}", 0);
		}
	}

	/**
	 * Depth-first pre-order walk: the view itself comes before its children, and children in index
	 * order, so get(0) is the first match met from the root downward.
	 */
	static <T extends View> List<T> find(View f_csView, Class<T> f_csClass)
	{
		List<T> listFound = new ArrayList<>();
		if (f_csClass.isInstance(f_csView))
			listFound.add(f_csClass.cast(f_csView));
		if (f_csView instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) f_csView).getChildCount(); i++)
				listFound.addAll(find(((ViewGroup) f_csView).getChildAt(i), f_csClass));
		return listFound;
	}

	@Test
	public void resumeRefreshesTheSettingAndLastUseTime() throws Exception
	{
		AppActivity activity = Device.startInitialized();
		// Snapshots of server requests and bridge lines, so only what pause and resume cause is
		// checked.
		int nRequest = VigorServer.getRequests().size();
		int nLine = Cocos2dxLuaJavaBridge.g_listLines.size();

		ShadowInstrumentation.getInstrumentation().callActivityOnPause(activity);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(activity);
		Device.settle();

		String strLastUse = "POST /api/device/" + General.g_strDeviceID + "/lastusetime ";
		// The lastusetime request can arrive after the first settle, so this settles up to 100
		// more times until it shows; it is matched as text within the whole list, while the config
		// request must equal one entry exactly.
		for (int i = 0; i < 100 && Device.requests(nRequest, "").toString().indexOf(strLastUse) < 0; i++)
			Device.settle();
		List<String> listRequest = Device.requests(nRequest, "");
		assertTrue(listRequest.toString(), listRequest.toString().contains(strLastUse));
		assertTrue(listRequest.toString(), listRequest.contains("GET /api/config/VIGORSDK/1.0.11 "));
		assertEquals(Arrays.asList(), Device.linesFrom(nLine));
	}

	/** A store whose purchase screen opens; what it answers is the activity result the test delivers. */
	static class OpeningStore extends IInAppBillingService.Stub
	{
		/**
		 * 0 is the billing API's OK response, so the SDK goes on to ask for a buy intent.
		 */
		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type)
		{
			return 0;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
		{
			Bundle csReply = new Bundle();
			csReply.putInt("RESPONSE_CODE", 0);
			// A PendingIntent for the purchase screen; no activity answers it here, so the test
			// supplies the outcome with an activity result.
			csReply.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
					new Intent("com.android.vending.billing.PURCHASE"), PendingIntent.FLAG_IMMUTABLE));
			return csReply;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
		{
			Bundle csReply = new Bundle();
			csReply.putInt("RESPONSE_CODE", 0);
			// Empty lists mean the store holds no earlier purchase to recover.
			csReply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			csReply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			csReply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return csReply;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
		{
			return 8;
		}
	}

	@Test
	public void activityResultsReachThePendingPurchase() throws Exception
	{
		AppActivity activity = Device.start(new OpeningStore());
		Device.call("VigorInit", "{\"SDK_environment\":\"DEVELOP\"}");
		int nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
		int nPay = Device.nextCallback();
		try
		{
			// The purchase sends exactly one line on its handle before any store result; its data
			// carries the SDKOrderID that the cancel message later repeats.
			AppActivity.functionCallFromLua("QuicklyPurchase", "{\"PurchaseOptionID\":\"P001\",\"UID\":\"u123\",\"serverID\":\"s1\"}", nPay);
			Device.settle();
			List<String> listPay = sent(nPay, Device.linesFrom(nLine));
			assertEquals(listPay.toString(), 1, listPay.size());
			// The data field is itself a JSON string, so it is parsed a second time.
			String strOrder = new JSONObject(new JSONObject(listPay.get(0)).getString("data")).getString("SDKOrderID");

			// A result for a request code nobody asked for changes nothing.
			nLine = Cocos2dxLuaJavaBridge.g_listLines.size();
			// A request code the purchase does not react to: no bridge line follows.
			shadowOf(activity).callOnActivityResult(4242, Activity.RESULT_CANCELED, new Intent());
			Device.settle();
			assertEquals(Arrays.asList(), Device.linesFrom(nLine));

			// The store's screen ends as the user leaves it; the purchase learns it from the activity result.
			shadowOf(activity).callOnActivityResult(1030915796, Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
			Device.settle();
			assertEquals(Arrays.asList("{\"res\":false,\"ErrorCode\":\"cancel\",\"ErrorMessage\":\"{\\\"SDKOrderID\\\":\\\"" + strOrder
					+ "\\\",\\\"Step\\\":\\\"cancel\\\"}\"}"), sent(nPay, Device.linesFrom(nLine)));
		}
		finally
		{
			AppActivity.paymentCallback = 0;
		}
	}

	@Test
	public void shutdownReleasesTheStoreAndTheWebView() throws Exception
	{
		AppActivity activity = Device.startInitialized();
		Device.call("openPayment", OPEN_PAYMENT);
		WebView csWeb = find(VigorInternal.getInstance().getWebView(), WebView.class).get(0);
		shadowOf(csWeb).getWebViewClient().onPageStarted(csWeb, shadowOf(csWeb).getLastLoadedUrl(), null);
		Dialog csDialog = ShadowDialog.getLatestDialog();
		int nGeneral = Device.nextCallback();
		// A general handle is set so the test can show that destroying the activity sends no SDK
		// event to Lua.
		AppActivity.functionCallFromLua("setVigorGeneralCallback", "{}", nGeneral);
		try
		{
			Application app = RuntimeEnvironment.getApplication();
			// No connection is unbound before destroy; exactly one is afterwards.
			assertEquals(0, shadowOf(app).getUnboundServiceConnections().size());
			int nLine = Cocos2dxLuaJavaBridge.g_listLines.size();

			ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(activity);
			Device.settle();

			assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
			assertFalse(csDialog.isShowing());
			assertEquals(Arrays.asList(), Device.linesFrom(nLine));
		}
		finally
		{
			AppActivity.functionCallFromLua("setVigorGeneralCallback", "{}", 0);
		}
	}
}
