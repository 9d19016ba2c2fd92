// Stand-in for the Google Play store's in-app billing service (the service bound with action com.android.vending.billing.InAppBillingService.BIND).
package com.android.vending.billing;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * An unpaid store: billing v3 for "inapp" items is supported, the user owns nothing, and every
 * buy request is refused as canceled by the user, so no purchase is ever made.
 */
public class BillingService extends Service
{
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	private static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	private final IInAppBillingService.Stub m_csBinder = new IInAppBillingService.Stub()
	{
		@Override
		public int isBillingSupported(int apiVersion, String packageName, String type)
		{
			return (apiVersion >= 3 && "inapp".equals(type)) ? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
		{
			// No payment can be made here: the request ends as canceled by the user, without a BUY_INTENT.
			Bundle csReply = new Bundle();
			csReply.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_USER_CANCELED);
			return csReply;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
		{
			// Nothing is owned: empty lists and no continuation token.
			Bundle csReply = new Bundle();
			csReply.putInt("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
			csReply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
			csReply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
			csReply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
			return csReply;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken)
		{
			// Nothing is owned, so no token names a purchase that could be consumed.
			return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
		}
	};

	@Override
	public IBinder onBind(Intent intent)
	{
		return m_csBinder;
	}
}
