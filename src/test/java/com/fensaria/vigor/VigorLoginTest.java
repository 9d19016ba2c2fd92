package com.fensaria.vigor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import com.facebook.HttpMethod;
import com.fensaria.gametowersdk.GametowerSDK;
import com.fensaria.stubserver.VigorServer;
import com.fensaria.vigor.facebookhelper.FacebookHelper;
import com.fensaria.vigor.linehelper.LineHelper;
import com.fensaria.vigor.login.LoginManager;
import com.fensaria.vigorwebview.VigorWebView;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.Device;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.fensaria.vigor.Answer.map;
import static org.cocos2dx.lua.Device.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in through the SDK's public API as an outside caller uses it (J58–J60, J72–J74, J76, J78). */
@RunWith(RobolectricTestRunner.class)
public class VigorLoginTest
{
	private static final String LINE_CHANNEL = "1651234567";

	@After
	public void signOut()
	{
		System.clearProperty("line.user");
		System.clearProperty("facebook.user");
		com.facebook.login.LoginManager.getInstance().logOut();
	}

	/** Delivers the result of the LINE login screen the SDK started, as the system does. */
	private static void finishLineLogin(AppActivity f_csActivity)
	{
		Device.settle();
		ShadowActivity.IntentForResult csStarted = shadowOf(f_csActivity).getNextStartedActivityForResult();
		assertEquals(1030915798, csStarted.requestCode);
		shadowOf(f_csActivity).receiveResult(csStarted.intent, Activity.RESULT_OK, new Intent());
	}

	/** Signs the facebook.user in through the SDK's FacebookHelper. */
	private static void facebookSignIn(String f_strUser)
	{
		System.setProperty("facebook.user", f_strUser);
		Answer csLogin = new Answer();
		Vigor.getFacebookHelper().Login(csLogin);
		assertEquals("success:" + f_strUser, csLogin.one());
	}

	// J58: guest login gets the login code the server issues and records the login under its own type
	@Test
	public void guestLoginGetsLoginCodeFromServer() throws Exception
	{
		Device.startInitialized();
		String strDeviceID = UUID.randomUUID().toString();
		int nFrom = VigorServer.getRequests().size();
		Answer csAnswer = new Answer();
		Vigor.Login(General.LOGIN_TYPE.GAMETOWER_GUEST, map("DeviceID", strDeviceID), csAnswer);
		String strHeard = csAnswer.one();
		assertTrue(strHeard, strHeard.matches("success:[0-9a-f]{32}"));
		assertTrue(requests(nFrom, "POST /gt/member/guest ").get(0).contains("\"DeviceID\":\"" + strDeviceID + "\""));
		Device.settle();
		String strRecord = requests(nFrom, "POST /api/loginid ").get(0);
		assertTrue(strRecord, strRecord.contains("\"LOGIN_TYPE\":\"GAMETOWER_GUEST\"") && strRecord.contains(Vigor.getDeviceID()));
	}

	// J58: GT web login — the player signs in on the GT page the SDK opens; the SDK trades the code for a token and answers the GT user id.
	// A certificate error on the login page stops the load, whatever the environment.
	// J78: GametowerSDK.getUserLoginToken then buys a login token with the access token the login kept.
	@Test
	public void gametowerWebLoginGetsUserID() throws Exception
	{
		Device.startInitialized();
		String strSavedToken = General.m_strGametowerAccessToken;
		try
		{
			int nFrom = VigorServer.getRequests().size();
			Answer csAnswer = new Answer();
			Vigor.Login(General.LOGIN_TYPE.GAMETOWER, null, csAnswer);
			Device.settle();
			Field csField = GametowerSDK.class.getDeclaredField("m_csWebView");
			csField.setAccessible(true);
			WebView csPage = ((VigorWebView) csField.get(null)).csWeb;
			Uri csAuthorize = Uri.parse(shadowOf(csPage).getLastLoadedUrl());
			SslErrorHandler csHandler = Shadow.newInstanceOf(SslErrorHandler.class);
			shadowOf(csPage).getWebViewClient().onReceivedSslError(csPage, csHandler,
					new SslError(SslError.SSL_UNTRUSTED, new SslCertificate("127.0.0.1", "Other CA", "2020-01-01", "2030-01-01"), csAuthorize.toString()));
			assertTrue(shadowOf(csHandler).wasCancelCalled());
			String strGrant = csAuthorize.toString().substring(0, csAuthorize.toString().indexOf('?')).replace("/authorize", "/grant")
					+ "?account=player5&state=" + csAuthorize.getQueryParameter("state") + "&redirect_uri=" + Uri.encode(csAuthorize.getQueryParameter("redirect_uri"));
			Matcher csRedirect = Pattern.compile("href=\"([^\"]+)\"").matcher(get(strGrant));
			assertTrue(csRedirect.find());
			shadowOf(csPage).getWebViewClient().onPageStarted(csPage, csRedirect.group(1).replace("&amp;", "&"), null);
			String strHeard = csAnswer.one();
			assertTrue(strHeard, strHeard.matches("success:GT\\d{8}"));
			Device.settle();
			assertTrue(requests(nFrom, "POST /api/loginid ").get(0).contains("\"LOGIN_TYPE\":\"GAMETOWER\""));

			nFrom = VigorServer.getRequests().size();
			Answer csToken = new Answer();
			GametowerSDK.getUserLoginToken(General.m_strGametowerAccessToken, csToken);
			strHeard = csToken.one();
			assertTrue(strHeard, strHeard.matches("success:[0-9a-f]{32}"));
			assertTrue(requests(nFrom, "POST /gt/userdata ").get(0).contains("access_token=" + General.m_strGametowerAccessToken));
		}
		finally
		{
			General.m_strGametowerAccessToken = strSavedToken;
		}
	}

	// J58: LINE login answers the LINE user id once the login screen's result comes back; LoginManager asks the LINE switch, not GameTower's
	@Test
	public void lineLoginGetsLineUserID() throws Exception
	{
		AppActivity csActivity = Device.startInitialized();
		System.setProperty("line.user", "U4f1e9c");
		Answer csAnswer = new Answer();
		Vigor.Login(General.LOGIN_TYPE.LINE, map("ChannelID", LINE_CHANNEL), csAnswer);
		finishLineLogin(csActivity);
		assertEquals("success:U4f1e9c", csAnswer.one());
		int nGametower = General.g_nUseGametower;
		General.g_nUseGametower = 0;
		try
		{
			Answer csDirect = new Answer();
			LoginManager.Login(General.LOGIN_TYPE.LINE, map("ChannelID", LINE_CHANNEL), csDirect);
			finishLineLogin(csActivity);
			assertEquals("success:U4f1e9c", csDirect.one());
		}
		finally
		{
			General.g_nUseGametower = nGametower;
		}
	}

	// J58 and J78 checks: a type without an SDK login, and a guest device id that is not a UUID (SDK login and GametowerSDK direct)
	@Test
	public void loginRejectsFacebookTypeAndNonUuidGuest() throws Exception
	{
		Device.startInitialized();
		Answer csFacebook = new Answer();
		Vigor.Login(General.LOGIN_TYPE.FACEBOOK, null, csFacebook);
		assertEquals("error:10:[VigorInternal - Login] 無對應:FACEBOOK的登入方法", csFacebook.one());
		Answer csGuest = new Answer();
		Vigor.Login(General.LOGIN_TYPE.GAMETOWER_GUEST, map("DeviceID", "abc"), csGuest);
		assertEquals("error:10:[VigorInternal - Login - GAMETOWER_GUEST] 傳入的 Data 裡 DeviceID 的值不是 UUID", csGuest.one());
		Answer csDirect = new Answer();
		GametowerSDK.GuestLogin("abc", csDirect);
		assertEquals("error:10:[GametowerSDK - GuestLogin] DeviceID 非 UUID 格式。", csDirect.one());
	}

	// J59: LINE logout succeeds at once; FACEBOOK has no SDK logout
	@Test
	public void logoutLineAndRejectFacebook() throws Exception
	{
		Device.startInitialized();
		Answer csLine = new Answer();
		Vigor.Logout(General.LOGIN_TYPE.LINE, map("ChannelID", LINE_CHANNEL), csLine);
		assertEquals("success:", csLine.one());
		Answer csFacebook = new Answer();
		Vigor.Logout(General.LOGIN_TYPE.FACEBOOK, null, csFacebook);
		assertEquals("error:10:[VigorInternal - Logout] 無對應:FACEBOOK的登出方法", csFacebook.one());
	}

	// J60: a signed-in facebook user gets a login token from the server; GAMETOWER before a GT login is refused
	@Test
	public void requestLoginTokenForFacebookMember() throws Exception
	{
		Device.startInitialized();
		facebookSignIn("fb1001");
		int nFrom = VigorServer.getRequests().size();
		Answer csToken = new Answer();
		Vigor.requestLoginToken(General.LOGIN_TYPE.FACEBOOK, csToken);
		String strHeard = csToken.one();
		assertTrue(strHeard, strHeard.matches("success:[0-9a-f]{32}"));
		String strRequest = requests(nFrom, "POST /gt/member/facebook ").get(0);
		assertTrue(strRequest, strRequest.contains("\"FB_USER_ID\":\"fb1001\"") && strRequest.contains("\"PRODUCT_ID\":\"INFINITY\""));

		String strSaved = General.m_strGametowerAccessToken;
		General.m_strGametowerAccessToken = null;
		try
		{
			Answer csGametower = new Answer();
			Vigor.requestLoginToken(General.LOGIN_TYPE.GAMETOWER, csGametower);
			assertEquals("error:103002:[Vigor - requestLoginToken] 請求 LoginToken 時，尚未登入GT", csGametower.one());
		}
		finally
		{
			General.m_strGametowerAccessToken = strSaved;
		}
	}

	// J72: LoginManager's FACEBOOK login answers the facebook id and records the login; a failed profile request after a login is an error
	@Test
	public void facebookLoginThroughLoginManager() throws Exception
	{
		Device.startInitialized();
		System.setProperty("facebook.user", "fb2002");
		int nFrom = VigorServer.getRequests().size();
		Answer csAnswer = new Answer();
		LoginManager.Login(General.LOGIN_TYPE.FACEBOOK, null, csAnswer);
		assertEquals("success:fb2002", csAnswer.one());
		Device.settle();
		assertTrue(requests(nFrom, "POST /api/loginid ").get(0).contains("\"LOGIN_TYPE\":\"FACEBOOK\""));

		Field csHandlers = CallbackManager.Impl.class.getDeclaredField("m_mapHandlers");
		csHandlers.setAccessible(true);
		Object csHandler = ((Map<?, ?>) csHandlers.get(Vigor.getFacebookHelper().callbackManager)).get(64206);
		Field csCallback = csHandler.getClass().getDeclaredField("val$callback");
		csCallback.setAccessible(true);
		((FacebookCallback<LoginResult>) csCallback.get(csHandler)).onSuccess(new LoginResult(null));
		Device.settle();
		assertEquals("[success:fb2002, error:901004:{FacebookRequestError: An active access token must be used}]", csAnswer.m_listHeard.toString());
	}

	// J73: logging out ends the facebook session
	@Test
	public void facebookLogoutEndsSession() throws Exception
	{
		Device.startInitialized();
		facebookSignIn("fb3003");
		Answer csAnswer = new Answer();
		LoginManager.Logout(General.LOGIN_TYPE.FACEBOOK, null, csAnswer);
		assertEquals("success:", csAnswer.one());
		assertNull(Vigor.getFacebookHelper().getAccessToken());
	}

	// J74: a Graph call answers the response JSON; an empty path is refused
	@Test
	public void facebookGraphCall() throws Exception
	{
		Device.startInitialized();
		facebookSignIn("fb4004");
		Bundle csParameters = new Bundle();
		csParameters.putString("fields", "id");
		Answer csAnswer = new Answer();
		Vigor.getFacebookHelper().graphAPI("/me", csParameters, HttpMethod.GET, csAnswer);
		assertEquals("success:{\"id\":\"fb4004\"}", csAnswer.one());
		Answer csEmpty = new Answer();
		Vigor.getFacebookHelper().graphAPI("", csParameters, HttpMethod.GET, csEmpty);
		assertEquals("error:901002:graphAPI，f_stGraphPath:參數為空", csEmpty.one());
	}

	// J72–J74 checks: a FacebookHelper that was never initialized refuses login, logout and Graph calls
	@Test
	public void facebookHelperBeforeInitialize() throws Exception
	{
		Device.startInitialized();
		FacebookHelper csHelper = new FacebookHelper();
		Answer csAnswer = new Answer();
		csHelper.Login(csAnswer);
		csHelper.Logout(csAnswer);
		csHelper.graphAPI("/me", null, HttpMethod.GET, csAnswer);
		Device.settle();
		assertEquals("[error:901002:Login，尚未初始化, error:15:FacebookSDK 未被初始化, error:901002:使用graphAPI時，尚未初始化]",
				csAnswer.m_listHeard.toString());
	}

	// J76: LineHelper login answers the access token it keeps; a user without a picture has an empty picture URL; a cancelled screen is a cancel; an empty channel is refused
	@Test
	public void lineHelperLogin() throws Exception
	{
		AppActivity csActivity = Device.startInitialized();
		LineHelper csHelper = Vigor.getLineHelper();
		System.setProperty("line.user", "U7777");
		Answer csAnswer = new Answer();
		csHelper.Login(csActivity, LINE_CHANNEL, csAnswer);
		finishLineLogin(csActivity);
		assertEquals("success:" + csHelper.getAccessToken(), csAnswer.one());
		assertTrue(csHelper.getAccessToken().matches("[0-9a-f]{32}"));
		LineLoginApi.g_objSignedInProfile = new LineProfile("U7777", "U7777", null);
		Answer csPicture = new Answer();
		csHelper.getProfile(General.GET_PROFILE_TYPE.PICTURE_URL, LINE_CHANNEL, csPicture);
		assertEquals("success:", csPicture.one());

		System.clearProperty("line.user");
		Answer csCancel = new Answer();
		csHelper.Login(csActivity, LINE_CHANNEL, csCancel);
		finishLineLogin(csActivity);
		assertEquals("cancel", csCancel.one());

		Answer csEmpty = new Answer();
		csHelper.Login(csActivity, "", csEmpty);
		assertEquals("error:10:[LineHelper - getAccessToken] ChannelID 不可為空", csEmpty.one());
	}

	/** A GET's answer, redirects not followed (the player's browser submitting the GT login form), over the SDK's pinned connection. */
	private static String get(String f_strUrl)
	{
		final String[] rgstrBody = new String[1];
		VigorHttpConnect csConnect = new VigorHttpConnect(15000, 15000, "VigorLoginTest");
		csConnect.setSSLSocketFactory(General.getWebAPIFakeSSLPath(General.VENDER.VIGOR));
		csConnect.Connect(f_strUrl, true, General.CONNECT_METHOD.GET, null, null, General.ENCRYPTION_TYPE.HMACSHA256,
				(eResult, nStatus, strBody, strError) -> rgstrBody[0] = strBody);
		return rgstrBody[0];
	}
}
