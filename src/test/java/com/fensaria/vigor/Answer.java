/*
 * Records each SDK callback as one string in a list that a test reads after the call. A test
 * passes one Answer into an SDK method and then calls one(). That method lets pending work finish
 * and asserts that exactly one answer arrived. The static map helper builds the parameter maps
 * those calls take.
 */
package com.fensaria.vigor;

import com.fensaria.gametowersdk.GametowerSDK;
import com.fensaria.vigor.facebookhelper.FacebookHelper;
import com.fensaria.vigor.linehelper.LineHelper;
import com.fensaria.vigor.login.LoginManager;
import com.fensaria.vigor.payment.Payment;

import org.cocos2dx.lua.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/**
 * What an outside caller's callback heard, in order: "success:x", "success", "error:code:message", "cancel", "complete:kbps".
 * One object serves every callback interface of the SDK's public API.
 */
class Answer implements LoginManager.ILoginManagerCallback, General.ILoginTokenCallback, General.IQRCodeScannerCallback,
		General.IGetCustomizeMessageCallback, General.IGetSettingCallback, General.OnGetItemListCallback, General.OnGetOneTimePassword,
		Payment.OnWebPaymentLogin, FacebookHelper.IFacebookHelperCallback, LineHelper.ILineCallback, GametowerSDK.IGametowerSDKCallback,
		NetworkMonitor.IOnNetworkSpeedCallback
{
	/**
	 * The list is wrapped for synchronization, so adds from callback threads and the test's reads
	 * happen one at a time.
	 */
	final List<String> m_listHeard = Collections.synchronizedList(new ArrayList<String>());

	@Override
	public void onSuccess(String f_strResult)
	{
		m_listHeard.add("success:" + f_strResult);
	}

	@Override
	public void onSuccess()
	{
		m_listHeard.add("success");
	}

	@Override
	public void onError(String f_strCode, String f_strMessage)
	{
		m_listHeard.add("error:" + f_strCode + ":" + f_strMessage);
	}

	@Override
	public void onFail(String f_strCode, String f_strMessage)
	{
		// Failures from interfaces that use onFail are recorded in the same "error:" form, so
		// tests read both kinds alike.
		onError(f_strCode, f_strMessage);
	}

	@Override
	public void onCancel()
	{
		m_listHeard.add("cancel");
	}

	@Override
	public void onComplete(float f_fKBPS)
	{
		// A speed of 123.5f is recorded as "complete:123.5", which a test can turn back into a
		// number with Float.parseFloat.
		m_listHeard.add("complete:" + f_fKBPS);
	}

	/** Lets the SDK finish, then the one answer it gave. */
	String one()
	{
		// Settles first, so callbacks that arrive late are counted. If two answers arrive, the
		// assertion message shows both, for example [success, cancel].
		Device.settle();
		assertEquals(m_listHeard.toString(), 1, m_listHeard.size());
		return m_listHeard.get(0);
	}

	/** A map of key, value, key, value … */
	static Map<String, String> map(String... f_rgstrKeyValue)
	{
		Map<String, String> mapData = new LinkedHashMap<>();
		// Steps through the arguments in pairs. map("a", "1", "b", "2") gives {a=1, b=2} in that
		// order. A repeated key keeps its last value, and an odd count throws
		// ArrayIndexOutOfBoundsException at the final key.
		for (int i = 0; i < f_rgstrKeyValue.length; i += 2)
			mapData.put(f_rgstrKeyValue[i], f_rgstrKeyValue[i + 1]);
		return mapData;
	}
}
