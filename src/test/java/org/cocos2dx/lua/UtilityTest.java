package org.cocos2dx.lua;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;

import com.fensaria.vigor.General;
import com.fensaria.vigor.VigorInternal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.FutureTask;

import static org.cocos2dx.lua.AccountTest.lua;
import static org.cocos2dx.lua.AccountTest.released;
import static org.cocos2dx.lua.AccountTest.sent;
import static org.cocos2dx.lua.PaymentTest.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Support, device and UI jobs through Lua (J20-J27).
 */
@RunWith(RobolectricTestRunner.class)
public class UtilityTest
{
	/** The device's WebView, keeping what it was asked to POST ("url body"). */
	@Implements(WebView.class)
	public static class ShadowPostingWebView extends ShadowWebView
	{
		static final List<String> g_listPosts = new ArrayList<>();

		@Implementation
		protected void postUrl(String url, byte[] postData)
		{
			g_listPosts.add(url + " " + new String(postData, StandardCharsets.UTF_8));
		}
	}

	// J20: the bug-report form is posted to the bug-report page of the environment's server.
	@Test
	@Config(shadows = ShadowPostingWebView.class)
	public void openBugReportPostsTheReportForm() throws Exception
	{
		Device.startInitialized();
		ShadowPostingWebView.g_listPosts.clear();
		assertEquals(Arrays.asList("true"), lua("openBugReport", "{\"UID\":\"u123\",\"Language\":\"zh-tw\",\"VIP\":\"3\",\"ExtraInfo\":\"lv 50&x\"}",
				Device.nextCallback()));
		assertEquals(1, ShadowPostingWebView.g_listPosts.size());
		String strPost = ShadowPostingWebView.g_listPosts.get(0);
		assertTrue(strPost, strPost.startsWith("https://127.0.0.1:18443/web/bugreport PRODUCT_ID=INFINITY&PRODUCT_USER_ID=u123&LANG=zh-tw&VIP=3&OS="));
		assertTrue(strPost, strPost.endsWith("&EXTINFO=lv%2050%26x"));
	}

	// J20 rules: an empty field gives "false" and a BUGREPORT error on the general channel; a missing key gives "false"; a POST without a body gives a WEBVIEW error; nothing is posted.
	@Test
	@Config(shadows = ShadowPostingWebView.class)
	public void openBugReportRejectsEmptyOrMissingField() throws Exception
	{
		Device.startInitialized();
		ShadowPostingWebView.g_listPosts.clear();
		int nGeneral = Device.nextCallback();
		lua("setVigorGeneralCallback", "{}", nGeneral);

		assertEquals(Arrays.asList("false", sent(nGeneral, "{\"Status\":\"BUGREPORT\",\"ErrorCode\":\"10\",\"ErrorMessage\":\"[Viogr - openBugReport] 打開客服回報系統時帶入的 VIP 等級為空。\"}")),
				lua("openBugReport", "{\"UID\":\"u123\",\"Language\":\"zh-tw\",\"VIP\":\"\",\"ExtraInfo\":\"lv50\"}", Device.nextCallback()));
		assertEquals(Arrays.asList("false"), lua("openBugReport", "{\"UID\":\"u123\",\"Language\":\"zh-tw\",\"VIP\":\"3\"}", Device.nextCallback()));

		// A POST without a body, from the game's thread: a WEBVIEW error 10 on the general channel
		int nFrom = lines();
		Thread csGame = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				VigorInternal.getInstance().getWebView().postUrl("https://127.0.0.1:18443/web/bugreport", null);
			}
		});
		csGame.start();
		csGame.join();
		Device.settle();
		assertEquals(Arrays.asList(sent(nGeneral, "{\"Status\":\"WEBVIEW\",\"ErrorCode\":\"10\",\"ErrorMessage\":\"[VigorWebView - postUrl] POST 內容時轉換異常\\n額外訊息:data may not be null\"}")),
				Device.linesFrom(nFrom));
		assertEquals(new ArrayList<String>(), ShadowPostingWebView.g_listPosts);
	}

	// J21: the language Lua sets is the LANG_ID the store page is opened with.
	@Test
	public void setLanguageChangesLangIdOfStorePage() throws Exception
	{
		Device.startInitialized();
		String strLanguage = General.g_strVigorLanguage;
		try
		{
			assertEquals(Arrays.asList(""), lua("setLanguage", "{\"language\":\"zh_cn\"}", Device.nextCallback()));
			Device.call("openPayment", "{\"PurchaseOptionID\":\"P001\",\"UID\":\"u123\",\"serverID\":\"s1\",\"limit\":\"\"}");
			String strUrl = shadowOf(VigorInternal.getInstance().getWebView().csWeb).getLastLoadedUrl();
			assertTrue(strUrl, strUrl.startsWith("https://127.0.0.1:18443/web/store/") && strUrl.endsWith("?LANG_ID=zh-cn"));
		}
		finally
		{
			General.g_strVigorLanguage = strLanguage;
		}
	}

	// J21 rules: zh_tw and zh_cn map to their own codes, any other code to en-us, a missing key to zh-tw.
	@Test
	public void setLanguageMapsCodes() throws Exception
	{
		Device.start();
		String strLanguage = General.g_strVigorLanguage;
		try
		{
			String[][] rgCase = { { "{\"language\":\"fr\"}", "en-us" }, { "{\"language\":\"zh_tw\"}", "zh-tw" }, { "{\"language\":\"zh_cn\"}", "zh-cn" },
					{ "{}", "zh-tw" } };
			for (String[] rgOne : rgCase)
			{
				Device.call("setLanguage", rgOne[0]);
				assertEquals(rgOne[0], rgOne[1], General.g_strVigorLanguage);
			}
		}
		finally
		{
			General.g_strVigorLanguage = strLanguage;
		}
	}

	// J22: country and language of the device's locale, returned and sent.
	@Test
	public void getLocaleInfoReadsDeviceLocale() throws Exception
	{
		Device.start();
		Locale csLocale = Locale.getDefault();
		Locale.setDefault(Locale.TAIWAN);
		try
		{
			String strInfo = "{\"CountryCode\":\"TW\",\"LanguageCode\":\"zh\"}";
			int nCb = Device.nextCallback();
			assertEquals(Arrays.asList(strInfo, sent(nCb, "{\"res\":true,\"data\":\"{\\\"CountryCode\\\":\\\"TW\\\",\\\"LanguageCode\\\":\\\"zh\\\"}\"}"), released(nCb)),
					lua("getLocaleInfo", "{}", nCb));
		}
		finally
		{
			Locale.setDefault(csLocale);
		}
	}

	// J23: model and device name are returned, no callback.
	@Test
	public void getDeviceInfoReturnsModel() throws Exception
	{
		Device.start();
		ShadowBuild.setModel("SM-G991B");
		ShadowBuild.setDevice("o1s");
		assertEquals(Arrays.asList("{\"MODEL\":\"SM-G991B\",\"DEVICE\":\"o1s\"}"), lua("getDeviceInfo", "{}", Device.nextCallback()));
	}

	// J24: the hard-coded version name and build code are the installed package's.
	@Test
	public void versionNameAndBuildCodeMatchPackage() throws Exception
	{
		AppActivity csActivity = Device.start();
		PackageInfo csInfo = csActivity.getPackageManager().getPackageInfo(csActivity.getPackageName(), 0);
		int nCb = Device.nextCallback();
		assertEquals(Arrays.asList(csInfo.versionName, sent(nCb, "{\"res\":true,\"data\":\"" + csInfo.versionName + "\"}"), released(nCb)),
				lua("getVersionName", "{}", nCb));
		nCb = Device.nextCallback();
		assertEquals(Arrays.asList("" + csInfo.versionCode, sent(nCb, "{\"res\":true,\"data\":\"" + csInfo.versionCode + "\"}"), released(nCb)),
				lua("getBuildCode", "{}", nCb));
	}

	// J25: the text lands on the clipboard; without "text" the clipboard is left alone.
	@Test
	public void copyToClipboardHoldsText() throws Exception
	{
		AppActivity csActivity = Device.start();
		ClipboardManager csClipboard = (ClipboardManager) csActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(Arrays.asList(""), lua("copyToClipboard", "{\"text\":\"INVITE-42\"}", Device.nextCallback()));
		ClipData csClip = csClipboard.getPrimaryClip();
		assertEquals("Copied Text", csClip.getDescription().getLabel().toString());
		assertEquals("INVITE-42", csClip.getItemAt(0).getText().toString());

		assertEquals(Arrays.asList(""), lua("copyToClipboard", "{\"txt\":\"OTHER\"}", Device.nextCallback()));
		assertEquals("INVITE-42", csClipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	private static void addViewer(String f_strClass, String f_strScheme)
	{
		ComponentName csComponent = new ComponentName("com.example.viewer", f_strClass);
		IntentFilter csFilter = new IntentFilter(Intent.ACTION_VIEW);
		csFilter.addCategory(Intent.CATEGORY_DEFAULT);
		csFilter.addDataScheme(f_strScheme);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(csComponent);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(csComponent, csFilter);
	}

	// J26: with a store app, its market page is opened.
	@Test
	public void jumpToStoreOpensMarketPage() throws Exception
	{
		AppActivity csActivity = Device.start();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		addViewer("Store", "market");
		addViewer("Browser", "http");
		assertEquals(Arrays.asList(""), lua("jumpToStore", "{\"name\":\"com.example.app\"}", Device.nextCallback()));
		Intent csIntent = shadowOf(csActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, csIntent.getAction());
		assertEquals("market://details?id=com.example.app", csIntent.getDataString());
	}

	// J26 rules: without a store app the web page is opened instead; without "name" nothing is opened.
	@Test
	public void jumpToStoreFallsBackToWebPage() throws Exception
	{
		AppActivity csActivity = Device.start();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		addViewer("Browser", "http");
		lua("jumpToStore", "{\"name\":\"com.example.app\"}", Device.nextCallback());
		assertEquals("http://play.google.com/store/apps/details?id=com.example.app", shadowOf(csActivity).getNextStartedActivity().getDataString());

		lua("jumpToStore", "{}", Device.nextCallback());
		assertNull(shadowOf(csActivity).getNextStartedActivity());
	}

	// J27: the Lua call puts the screen back into immersive full screen, also when it comes from the engine's GL thread.
	@Test
	public void hideNavigationSetsImmersiveFlags() throws Exception
	{
		AppActivity csActivity = Device.start();
		View csDecor = csActivity.getWindow().getDecorView();
		csDecor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		assertEquals(Arrays.asList(""), lua("hideNavigation", "{}", Device.nextCallback()));
		int nFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		assertEquals(nFlags, csDecor.getSystemUiVisibility());
		csDecor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		Device.settle();
		FutureTask<String> csGLCall = new FutureTask<>(() -> AppActivity.functionCallFromLua("hideNavigation", "{}", Device.nextCallback()));
		new Thread(csGLCall).start();
		assertEquals("", csGLCall.get());
		Device.settle();
		assertEquals(nFlags, csDecor.getSystemUiVisibility());
	}
}
