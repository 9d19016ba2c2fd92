// Stand-in for the Google Play store's in-app billing v3 AIDL interface (IInAppBillingService.aidl), as plain Java.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The calls IabHelper makes on the store's billing service. Replies carry RESPONSE_CODE
 * (0 = OK, 1 = user canceled, 3 = billing unavailable, 8 = item not owned, ...).
 */
public interface IInAppBillingService extends IInterface
{
	/** Returns 0 when the given API version and item type ("inapp") are supported. */
	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	/** Bundle: RESPONSE_CODE and, on 0, BUY_INTENT (a PendingIntent that starts the purchase screen). */
	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

	/**
	 * Bundle: RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST
	 * and INAPP_CONTINUATION_TOKEN when more purchases follow.
	 */
	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

	/** Returns the response code of consuming the purchase with that token. */
	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	/** A service implements this; asInterface hands the binder back as the interface (local binders only). */
	public static abstract class Stub extends Binder implements IInAppBillingService
	{
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		/** null when the binder is null or is not a local billing service. */
		public static IInAppBillingService asInterface(IBinder obj)
		{
			if (obj == null)
				return null;
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			return (iin instanceof IInAppBillingService) ? (IInAppBillingService) iin : null;
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}
	}
}
