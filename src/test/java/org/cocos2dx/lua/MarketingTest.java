package org.cocos2dx.lua;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.perf.metrics.Trace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.cocos2dx.lua.AccountTest.lua;
import static org.cocos2dx.lua.AccountTest.released;
import static org.cocos2dx.lua.AccountTest.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Analytics, marketing and rewarded-ad jobs through Lua (J28-J36).
 */
@RunWith(RobolectricTestRunner.class)
public class MarketingTest
{
	/** What the outside services (whose stand-ins print each hit and event) received during a call, with its return value first. */
	private static String sentOut(String f_strName, String f_strJson)
	{
		PrintStream csOut = System.out;
		ByteArrayOutputStream csBuffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(csBuffer, true));
		String strReturn;
		try
		{
			strReturn = Device.call(f_strName, f_strJson);
		}
		finally
		{
			System.setOut(csOut);
		}
		return strReturn + "\n" + new String(csBuffer.toByteArray(), StandardCharsets.UTF_8);
	}

	// J28: a purchase event goes to GA (value as int), to Firebase as galike_events and to AppsFlyer as af_purchase in USD.
	@Test
	public void sendGALikeEventPurchaseReachesAllThree() throws Exception
	{
		Device.start();
		String strOut = sentOut("sendGALikeEvent", "{\"category\":\"purchase\",\"action\":\"gem\",\"label\":\"P001\",\"value\":30.7}");
		assertTrue(strOut, strOut.startsWith("\n"));
		assertTrue(strOut, strOut.contains("send {type=event, category=purchase, action=gem, label=P001, value=30}"));
		assertTrue(strOut, strOut.contains("[FirebaseAnalytics] logEvent galike_events {action=gem, category=purchase, label=P001, value=30.7}"));
		assertTrue(strOut, strOut.contains("[AppsFlyer] trackEvent af_purchase "));
		for (String strPart : new String[] { "af_content_type=gem", "af_content_id=P001", "af_currency=USD", "af_revenue=30.7" })
			assertTrue(strOut, strOut.contains(strPart));
	}

	// J28 rules: another category is not a purchase for AppsFlyer; without a value nothing is sent at all.
	@Test
	public void sendGALikeEventOnlyPurchasesReachAppsFlyer() throws Exception
	{
		Device.start();
		String strOut = sentOut("sendGALikeEvent", "{\"category\":\"level\",\"action\":\"clear\",\"label\":\"L3\",\"value\":1}");
		assertTrue(strOut, strOut.contains("logEvent galike_events"));
		assertFalse(strOut, strOut.contains("AppsFlyer"));

		strOut = sentOut("sendGALikeEvent", "{\"category\":\"purchase\",\"action\":\"gem\",\"label\":\"P001\"}");
		assertFalse(strOut, strOut.contains("GoogleAnalytics") || strOut.contains("galike_events") || strOut.contains("AppsFlyer"));
	}

	// J29, J34: a named Firebase event and the AppsFlyer login event are sent; other types or missing keys send nothing.
	@Test
	public void namedEventsReachTheirServices() throws Exception
	{
		Device.start();
		String strOut = sentOut("sendFireBaseEvent", "{\"name\":\"tutorial_done\"}");
		assertTrue(strOut, strOut.contains("[FirebaseAnalytics] logEvent tutorial_done {}"));
		strOut = sentOut("sendFireBaseEvent", "{}");
		assertFalse(strOut, strOut.contains("logEvent"));

		strOut = sentOut("traceAfEvent", "{\"eventType\":\"login\"}");
		assertTrue(strOut, strOut.contains("[AppsFlyer] trackEvent af_login {}"));
		strOut = sentOut("traceAfEvent", "{\"eventType\":\"logout\"}") + sentOut("traceAfEvent", "{}");
		assertFalse(strOut, strOut.contains("trackEvent"));
	}

	// J30: a trace runs from start to stop under its name; a second start keeps the running one; a missing name is ignored.
	@Test
	public void tracesRunUntilStopped() throws Exception
	{
		Device.start();
		assertEquals("", Device.call("startTraceWithName", "{\"name\":\"LoadMap\"}"));
		Trace csTrace = AppActivity.traceMap.get("LoadMap");
		assertNotNull(csTrace);
		Device.call("startTraceWithName", "{\"name\":\"LoadMap\"}");
		assertSame(csTrace, AppActivity.traceMap.get("LoadMap"));
		Device.call("incrementCounterNamed", "{\"name\":\"LoadMap\",\"countName\":\"retries\"}");
		Device.call("startTraceWithName", "{}");
		String strOut = sentOut("stopTrace", "{\"name\":\"LoadMap\"}");
		assertTrue(strOut, strOut.contains("trace LoadMap stop") && strOut.contains("counters {retries=1}"));
		assertFalse(AppActivity.traceMap.containsKey("LoadMap"));
		assertEquals("", Device.call("incrementCounterNamed", "{\"name\":\"LoadMap\",\"countName\":\"retries\"}"));
	}

	// J31: the fetch (default or given expiry) ends in OK("success").
	@Test
	public void fetchRemoteConfigSucceeds() throws Exception
	{
		Device.start();
		for (String strJson : new String[] { "{}", "{\"expirationTime\":60}" })
		{
			int nCb = Device.nextCallback();
			assertEquals(Arrays.asList("", sent(nCb, "{\"res\":true,\"data\":\"success\"}"), released(nCb)), lua("fetchRemoteConfig", strJson, nCb));
		}
	}

	// J32: each known type returns its value; "int" is an error type; a missing key returns "".
	@Test
	public void getFromRemoteConfigByType() throws Exception
	{
		Device.start();
		Device.call("fetchRemoteConfig", "{}");
		String[][] rgCase = { { "string", "{\"value\":\"\",\"res\":\"success\"}" }, { "bool", "{\"value\":false,\"res\":\"success\"}" },
				{ "long", "{\"value\":0,\"res\":\"success\"}" }, { "double", "{\"value\":0,\"res\":\"success\"}" }, { "int", "{\"res\":\"error type\"}" } };
		for (String[] rgOne : rgCase)
			assertEquals(rgOne[0], Arrays.asList(rgOne[1]), lua("getFromRemoteConfig", "{\"Type\":\"" + rgOne[0] + "\",\"Key\":\"event_banner\"}", Device.nextCallback()));
		assertEquals(Arrays.asList(""), lua("getFromRemoteConfig", "{\"Type\":\"string\"}", Device.nextCallback()));
	}

	// J33: giving the user id starts tracking; the install data is reported once and its media source is kept for getMediaSource.
	@Test
	public void afUserIdStartsAttribution() throws Exception
	{
		Device.start();
		AppActivity.AppsFlyerMediaSource = "";
		int nCb = Device.nextCallback();
		assertEquals(Arrays.asList("", sent(nCb, "{\"res\":true,\"data\":\"onInstallConversionDataLoaded\"}"), released(nCb)),
				lua("setAfCustomerUserIDAndTrack", "{\"id\":\"u123\"}", nCb));
		nCb = Device.nextCallback();
		assertEquals(Arrays.asList("organic", sent(nCb, "{\"res\":true,\"data\":\"organic\"}"), released(nCb)), lua("getMediaSource", "{}", nCb));
	}

	/** Starts the app with no rewarded ad left loaded by an earlier test. */
	private static AppActivity startWithoutLoadedAd() throws Exception
	{
		AppActivity csActivity = Device.start();
		RewardedVideoAd csAd = MobileAds.getRewardedVideoAdInstance(csActivity);
		if (csAd.isLoaded())
		{
			csAd.setRewardedVideoAdListener(null);
			csAd.show();
			Device.settle();
			csAd.setRewardedVideoAdListener(csActivity);
		}
		return csActivity;
	}

	// J36 check: showing before any load answers "notLoaded" on the kept handle and starts a load.
	@Test
	public void showTreasureAdBeforeLoadSaysNotLoaded() throws Exception
	{
		AppActivity csActivity = startWithoutLoadedAd();
		int nCb = Device.nextCallback();
		assertEquals(Arrays.asList("", sent(nCb, "{\"res\":true,\"data\":\"notLoaded\"}")), lua("showTreasureAd", "{}", nCb));
		assertTrue(MobileAds.getRewardedVideoAdInstance(csActivity).isLoaded());
	}

	// J35, J36: a preloaded ad plays: "finished" at the reward, "close" at the end, both on the kept handle; the next ad is loaded.
	@Test
	public void loadedTreasureAdPlaysToRewardAndClose() throws Exception
	{
		AppActivity csActivity = startWithoutLoadedAd();
		assertEquals(Arrays.asList(""), lua("loadTreasureAd", "{}", Device.nextCallback()));
		int nCb = Device.nextCallback();
		assertEquals(Arrays.asList("", sent(nCb, "{\"res\":true,\"data\":\"finished\"}"), sent(nCb, "{\"res\":true,\"data\":\"close\"}")),
				lua("showTreasureAd", "{}", nCb));
		assertTrue(MobileAds.getRewardedVideoAdInstance(csActivity).isLoaded());
	}
}
