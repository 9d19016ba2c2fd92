/*
 * Parses the purchase JSON once in the constructor into plain fields and never changes them
 * afterwards. The getters return those parsed values, while getOriginalJson and getSignature
 * return exactly the strings passed in. Text that is not a JSON object makes the constructor throw
 * JSONException, so no half-filled Purchase is ever built.
 */
package com.fensaria.vigor.inappbilling;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Google Play purchase: the purchase data JSON the store returns (INAPP_PURCHASE_DATA) and
 * its signature. Missing fields read as "" or 0, so "{}" gives an empty purchase.
 */
public class Purchase
{
	String m_strItemType;
	String m_strOrderId;
	String m_strPackageName;
	String m_strSku;
	long m_lPurchaseTime;
	int m_nPurchaseState;
	String m_strDeveloperPayload;
	String m_strToken;
	String m_strOriginalJson;
	String m_strSignature;

	public Purchase(String f_strItemType, String f_strJsonPurchaseInfo, String f_strSignature) throws JSONException
	{
		// Throws JSONException for text that is not a JSON object, for example "" or "[]".
		JSONObject coPurchase = new JSONObject(f_strJsonPurchaseInfo);

		m_strItemType = f_strItemType;
		// The raw text is kept beside the parsed fields because re-serializing coPurchase could
		// order keys differently and yield a different string.
		m_strOriginalJson = f_strJsonPurchaseInfo;
		m_strOrderId = coPurchase.optString("orderId");
		m_strPackageName = coPurchase.optString("packageName");
		m_strSku = coPurchase.optString("productId");
		// optLong and optInt fall back to 0 for an absent or non-numeric value, so
		// "purchaseTime":"soon" reads as 0.
		m_lPurchaseTime = coPurchase.optLong("purchaseTime");
		m_nPurchaseState = coPurchase.optInt("purchaseState");
		m_strDeveloperPayload = coPurchase.optString("developerPayload");
		m_strToken = coPurchase.optString("purchaseToken");
		m_strSignature = f_strSignature;
	}

	public String getItemType() { return m_strItemType; }
	public String getOrderId() { return m_strOrderId; }
	public String getPackageName() { return m_strPackageName; }
	public String getSku() { return m_strSku; }
	public long getPurchaseTime() { return m_lPurchaseTime; }
	public int getPurchaseState() { return m_nPurchaseState; }
	public String getDeveloperPayload() { return m_strDeveloperPayload; }
	public String getToken() { return m_strToken; }
	public String getOriginalJson() { return m_strOriginalJson; }
	public String getSignature() { return m_strSignature; }

	@Override
	public String toString() { return "PurchaseInfo(type:" + m_strItemType + "):" + m_strOriginalJson; }
}
