/*
 * Callers construct the helper and call startSetup, then wait for its listener before purchasing,
 * querying or consuming, because those read m_csService, which onServiceConnected fills in. A
 * purchase spans two calls: launchPurchaseFlow records the request code, item type and listener,
 * and handleActivityResult, fed from the activity's onActivityResult, takes that listener back,
 * parses the result into a Purchase and verifies it. queryPurchases pages through owned items on
 * the caller's thread, while consumeAsync runs consume on a new thread and posts the outcome to
 * the main looper. Outcomes are IabResult values holding either a store response code or one of
 * the helper's negative codes.
 */
package com.fensaria.vigor.inappbilling;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;
import com.fensaria.vigor.General;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Google Play in-app billing (API version 3) for one context and public key. startSetup binds the
 * store's billing service; purchases, history queries and consumes go through that service, and
 * every purchase data it returns is checked against the public key before it is handed on.
 */
public class IabHelper
{
	// Store response codes (RESPONSE_CODE)
	private static final int BILLING_RESPONSE_RESULT_OK = 0;
	/**
	 * Only these store codes are named; any other store code is passed on unchanged inside an
	 * IabResult.
	 */
	private static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	private static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	// The helper's own codes
	private static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	private static final int IABHELPER_BAD_RESPONSE = -1002;
	private static final int IABHELPER_VERIFICATION_FAILED = -1003;
	private static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	private static final int IABHELPER_USER_CANCELLED = -1005;
	private static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
	private static final int IABHELPER_MISSING_TOKEN = -1007;
	private static final int IABHELPER_UNKNOWN_ERROR = -1008;
	private static final int IABHELPER_INVALID_CONSUMPTION = -1010;

	/**
	 * Sent with every service call, so the store answers for billing version 3.
	 */
	private static final int API_VERSION = 3;
	/**
	 * The item type checked at setup, listed by queryPurchases and accepted by consume.
	 * launchPurchaseFlow takes its item type from the caller instead.
	 */
	private static final String ITEM_TYPE_INAPP = "inapp";

	private String strTAG = "IabHelper";
	Context m_csContext = null;
	String m_strBase64PublicKey = null;
	boolean m_bDebugLog = false;

	/**
	 * Null until the service connects, and again after a disconnect or dispose. Each user copies
	 * it into a local before checking it, so a disconnect between the null check and the call
	 * can't cause a null dereference.
	 */
	IInAppBillingService m_csService = null;
	ServiceConnection m_csServiceConn = null;

	// The purchase waiting for its activity result (set by launchPurchaseFlow)
	int m_nRequestCode = 0;
	String m_strPurchasingItemType = null;
	/**
	 * Non-null while a purchase result is awaited. handleActivityResult clears it before
	 * notifying, so each result reaches the listener at most once.
	 */
	OnIabPurchaseListener m_csPurchaseListener = null;

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	/**
	 * For each delivered result, one of these methods is called. The purchase is non-null only in
	 * onSuccess and in onError after a signature failure, where the parsed but unverified purchase
	 * is passed along.
	 */
	public interface OnIabPurchaseListener
	{
		void onSuccess(IabResult result, Purchase purchase);
		void onError(IabResult result, Purchase purchase);
		void onCancel(IabResult result, Purchase purchase);
	}

	/**
	 * Receives the same list object that queryPurchases filled.
	 */
	public interface OnIabGetPurchaseHistoryListener
	{
		void onSuccess(ArrayList<Purchase> history);
	}

	/**
	 * consumeAsync calls this on the main thread.
	 */
	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Only keeps its arguments; the service is bound by startSetup.
	 * @param f_csContext Context (an Activity when purchases are launched)
	 * @param f_strBase64PublicKey the app's Base64 (X.509) RSA public key from Google Play
	 */
	public IabHelper(Context f_csContext, String f_strBase64PublicKey)
	{
		m_csContext = f_csContext;
		m_strBase64PublicKey = f_strBase64PublicKey;
	}

	public void enableDebugLogging(boolean f_bEnable)
	{
		m_bDebugLog = f_bEnable;
	}

	/**
	 * Binds the store's billing service and checks that it supports in-app items. The listener is
	 * called once: on the main thread after the service connects, or at once when it can't be bound.
	 */
	public void startSetup(final OnIabSetupFinishedListener f_csListener)
	{
		logDebug("Starting in-app billing setup.");

		// The connection is kept in a field so dispose can unbind it. Android runs its callbacks
		// on the main thread.
		m_csServiceConn = new ServiceConnection()
		{
			@Override
			public void onServiceConnected(ComponentName name, IBinder service)
			{
				// asInterface yields null for a null binder, and setup then reports billing
				// unavailable (3).
				m_csService = IInAppBillingService.Stub.asInterface(service);
				if (m_csService == null)
				{
					f_csListener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
					return;
				}

				try
				{
					// Any non-zero code ends setup with that code, for example 3 for billing
					// unavailable. m_csService stays set in that case.
					int nResponse = m_csService.isBillingSupported(API_VERSION, m_csContext.getPackageName(), ITEM_TYPE_INAPP);
					if (nResponse != BILLING_RESPONSE_RESULT_OK)
					{
						f_csListener.onIabSetupFinished(new IabResult(nResponse, "Error checking for billing v3 support."));
						return;
					}
				}
				catch (RemoteException e)
				{
					f_csListener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "RemoteException while setting up in-app billing."));
					return;
				}

				logDebug("In-app billing version 3 supported for " + m_csContext.getPackageName());
				f_csListener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}

			@Override
			public void onServiceDisconnected(ComponentName name)
			{
				logDebug("Billing service disconnected.");
				// Later calls then see no service and report -1001 instead of calling a dead
				// binder. Setup is not rerun here.
				m_csService = null;
			}
		};

		// setPackage makes the intent explicit; recent Android releases refuse to bind a service
		// through an implicit intent.
		Intent csServiceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		csServiceIntent.setPackage("com.android.vending");
		// A false return means no matching service was found. The connection is dropped so that
		// dispose won't try to unbind it.
		if (!m_csContext.bindService(csServiceIntent, m_csServiceConn, Context.BIND_AUTO_CREATE))
		{
			m_csServiceConn = null;
			f_csListener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
		}
	}

	/**
	 * Unbinds the billing service. A purchase still waiting for its result is dropped.
	 */
	public void dispose()
	{
		logDebug("Disposing.");
		// Skips unbinding when setup never ran or binding failed, because unbindService throws for
		// a connection that was never registered.
		if (m_csServiceConn != null && m_csContext != null)
			m_csContext.unbindService(m_csServiceConn);
		m_csServiceConn = null;
		m_csService = null;
		// With the listener cleared, a later handleActivityResult returns false.
		m_csPurchaseListener = null;
	}

	/**
	 * Asks the store for a buy intent and starts it for result with f_nRequestCode; the result comes
	 * back through handleActivityResult. A refusal by the user ends in onCancel, any other failure in
	 * onError.
	 */
	public void launchPurchaseFlow(Activity f_csActivity, String f_strSku, String f_strItemType, int f_nRequestCode,
			String f_strDeveloperPayload, OnIabPurchaseListener f_csListener)
	{
		IInAppBillingService csService = m_csService;
		if (csService == null)
		{
			f_csListener.onError(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Billing service is not connected."), null);
			return;
		}

		try
		{
			logDebug("Constructing buy intent for " + f_strSku + ", item type: " + f_strItemType);
			Bundle csBuyIntentBundle = csService.getBuyIntent(API_VERSION, m_csContext.getPackageName(), f_strSku, f_strItemType, f_strDeveloperPayload);
			// A missing RESPONSE_CODE counts as OK. A null bundle maps to -1002 and so goes to
			// onError.
			int nResponse = getResponseCode(csBuyIntentBundle);
			if (nResponse == BILLING_RESPONSE_RESULT_USER_CANCELED)
			{
				f_csListener.onCancel(new IabResult(nResponse, "User canceled the purchase of " + f_strSku), null);
				return;
			}
			else if (nResponse != BILLING_RESPONSE_RESULT_OK)
			{
				f_csListener.onError(new IabResult(nResponse, "Unable to buy item " + f_strSku), null);
				return;
			}

			// Checked even after an OK code, since a reply without the intent can't be started.
			PendingIntent csPendingIntent = (PendingIntent) csBuyIntentBundle.getParcelable("BUY_INTENT");
			if (csPendingIntent == null)
			{
				f_csListener.onError(new IabResult(IABHELPER_BAD_RESPONSE, "Buy intent bundle holds no BUY_INTENT."), null);
				return;
			}

			// Stored before the intent starts, so handleActivityResult can match the request code
			// and build the Purchase with this item type. Both catches below clear the listener
			// again.
			m_nRequestCode = f_nRequestCode;
			m_strPurchasingItemType = f_strItemType;
			m_csPurchaseListener = f_csListener;
			// Uses an empty fill-in intent and zero flags. The activity must forward this request
			// code from onActivityResult to handleActivityResult.
			f_csActivity.startIntentSenderForResult(csPendingIntent.getIntentSender(), f_nRequestCode, new Intent(), 0, 0, 0);
		}
		catch (IntentSender.SendIntentException e)
		{
			m_csPurchaseListener = null;
			f_csListener.onError(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
		}
		catch (RemoteException e)
		{
			m_csPurchaseListener = null;
			f_csListener.onError(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow."), null);
		}
	}

	/**
	 * Handles the store's purchase screen result. Returns false (and does nothing) for any other
	 * request code or when no purchase is waiting.
	 */
	public boolean handleActivityResult(int f_nRequestCode, int f_nResultCode, Intent f_csData)
	{
		// A listener must be set, so even a result whose request code matches the initial 0 is
		// ignored while no purchase is waiting.
		if (f_nRequestCode != m_nRequestCode || m_csPurchaseListener == null)
			return false;

		OnIabPurchaseListener csListener = m_csPurchaseListener;
		// Cleared before any callback, so a listener that launches another purchase is not wiped
		// afterwards, and a duplicate result returns false.
		m_csPurchaseListener = null;

		if (f_csData == null)
		{
			csListener.onError(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result."), null);
			return true;
		}

		// getExtras can return null, which getResponseCode turns into -1002.
		int nResponse = getResponseCode(f_csData.getExtras());
		String strPurchaseData = f_csData.getStringExtra("INAPP_PURCHASE_DATA");
		String strDataSignature = f_csData.getStringExtra("INAPP_DATA_SIGNATURE");
		logDebug("Purchase result: resultCode " + f_nResultCode + ", response " + nResponse);

		// Branches are tried in order. RESULT_OK with response 0 is verified. Any result carrying
		// response 1 goes to onCancel. RESULT_OK with response 7 goes to onError with 7.
		// RESULT_CANCELED with no RESPONSE_CODE gives response 0, misses the first three branches
		// and ends in onCancel with -1005.
		if (f_nResultCode == Activity.RESULT_OK && nResponse == BILLING_RESPONSE_RESULT_OK)
		{
			if (strPurchaseData == null || strDataSignature == null)
			{
				csListener.onError(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB returned null purchaseData or dataSignature."), null);
				return true;
			}

			Purchase csPurchase;
			try
			{
				// Parsed before verification, so that a failed check can still hand the parsed
				// purchase to onError. The item type is the one recorded by launchPurchaseFlow.
				csPurchase = new Purchase(m_strPurchasingItemType, strPurchaseData, strDataSignature);
			}
			catch (JSONException e)
			{
				csListener.onError(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
				return true;
			}

			if (!verifyPurchase(strPurchaseData, strDataSignature))
			{
				csListener.onError(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + csPurchase.getSku()), csPurchase);
				return true;
			}
			csListener.onSuccess(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), csPurchase);
		}
		else if (nResponse == BILLING_RESPONSE_RESULT_USER_CANCELED)
		{
			csListener.onCancel(new IabResult(nResponse, "User canceled."), null);
		}
		else if (f_nResultCode == Activity.RESULT_OK)
		{
			csListener.onError(new IabResult(nResponse, "Problem purchasing item."), null);
		}
		else if (f_nResultCode == Activity.RESULT_CANCELED)
		{
			csListener.onCancel(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		}
		else
		{
			csListener.onError(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		}
		return true;
	}

	/**
	 * Lists the unconsumed in-app purchases the user owns (following the continuation token) into
	 * f_cocsList, each checked against the public key, then hands the list to the listener. Runs on
	 * the caller's thread; failures are thrown.
	 */
	public void queryPurchases(ArrayList<Purchase> f_cocsList, OnIabGetPurchaseHistoryListener f_csListener)
			throws RemoteException, JSONException, IabException
	{
		IInAppBillingService csService = m_csService;
		if (csService == null)
			throw new IabException(IABHELPER_REMOTE_EXCEPTION, "Billing service is not connected.");

		boolean bVerificationFailed = false;
		// Null asks for the first page. Each reply's token fetches the next page, until the token
		// is null or empty.
		String strContinueToken = null;
		do
		{
			Bundle csOwnedItems = csService.getPurchases(API_VERSION, m_csContext.getPackageName(), ITEM_TYPE_INAPP, strContinueToken);
			int nResponse = getResponseCode(csOwnedItems);
			if (nResponse != BILLING_RESPONSE_RESULT_OK)
				throw new IabException(nResponse, "Error querying owned items.");
			// All three lists must be present on every page. The item list is only checked for,
			// never read.
			if (!csOwnedItems.containsKey("INAPP_PURCHASE_ITEM_LIST")
					|| !csOwnedItems.containsKey("INAPP_PURCHASE_DATA_LIST")
					|| !csOwnedItems.containsKey("INAPP_DATA_SIGNATURE_LIST"))
				throw new IabException(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");

			ArrayList<String> costrPurchaseData = csOwnedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> costrSignature = csOwnedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// Signatures are matched to data by index. When the signature list is shorter, the
			// extra entries get a null signature, which verifyPurchase rejects.
			for (int i = 0; i < costrPurchaseData.size(); ++i)
			{
				String strPurchaseData = costrPurchaseData.get(i);
				String strSignature = (i < costrSignature.size()) ? costrSignature.get(i) : null;
				if (verifyPurchase(strPurchaseData, strSignature))
				{
					// f_cocsList is appended to, not cleared, so earlier entries stay. Purchases
					// added before a later exception also remain in it.
					f_cocsList.add(new Purchase(ITEM_TYPE_INAPP, strPurchaseData, strSignature));
				}
				else
				{
					General.log(strTAG, "[queryPurchases] Purchase signature verification FAILED: " + strPurchaseData, General.LOG_TYPE.WARN);
					bVerificationFailed = true;
				}
			}

			strContinueToken = csOwnedItems.getString("INAPP_CONTINUATION_TOKEN");
			logDebug("Owned items: " + f_cocsList.size() + ", continuation token: " + strContinueToken);
		}
		while (!TextUtils.isEmpty(strContinueToken));

		// Checked only after all pages. One bad signature throws for the whole query and skips the
		// listener, even though the verified purchases are already in f_cocsList.
		if (bVerificationFailed)
			throw new IabException(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for an owned purchase.");

		f_csListener.onSuccess(f_cocsList);
	}

	/**
	 * Consumes the purchase on a background thread; the listener is called on the main thread, always
	 * with f_csPurchase.
	 */
	public void consumeAsync(final Purchase f_csPurchase, final OnConsumeFinishedListener f_csListener)
	{
		// Built from the main looper, so the callback reaches the main thread whichever thread
		// calls consumeAsync.
		final Handler csHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The blocking binder call runs on this new thread rather than the caller's.
				final IabResult csResult = consume(f_csPurchase);
				csHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						f_csListener.onConsumeFinished(f_csPurchase, csResult);
					}
				});
			}
		}).start();
	}

	IabResult consume(Purchase f_csPurchase)
	{
		// Only inapp items are consumed. This check and the token check both return before the
		// service is touched.
		if (!ITEM_TYPE_INAPP.equals(f_csPurchase.getItemType()))
			return new IabResult(IABHELPER_INVALID_CONSUMPTION, "Items of type '" + f_csPurchase.getItemType() + "' can't be consumed.");

		String strToken = f_csPurchase.getToken();
		if (TextUtils.isEmpty(strToken))
			return new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + f_csPurchase.getSku());

		IInAppBillingService csService = m_csService;
		if (csService == null)
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Billing service is not connected.");

		try
		{
			logDebug("Consuming sku: " + f_csPurchase.getSku() + ", token: " + strToken);
			int nResponse = csService.consumePurchase(API_VERSION, m_csContext.getPackageName(), strToken);
			if (nResponse == BILLING_RESPONSE_RESULT_OK)
				return new IabResult(nResponse, "Successful consume of sku " + f_csPurchase.getSku());
			return new IabResult(nResponse, "Error consuming sku " + f_csPurchase.getSku());
		}
		catch (RemoteException e)
		{
			return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + f_csPurchase);
		}
	}

	/**
	 * The store signs the purchase data with the app's key: SHA1withRSA, checked here with the
	 * Base64 X.509 public key. Anything missing or malformed fails.
	 */
	boolean verifyPurchase(String f_strSignedData, String f_strSignature)
	{
		// Any empty input fails before the key is parsed.
		if (TextUtils.isEmpty(f_strSignedData) || TextUtils.isEmpty(f_strSignature) || TextUtils.isEmpty(m_strBase64PublicKey))
			return false;
		try
		{
			// The key is decoded and parsed on every call. Bad Base64 or a bad key spec throws,
			// and the catch turns that into false.
			PublicKey csKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(m_strBase64PublicKey, Base64.DEFAULT)));
			Signature csSignature = Signature.getInstance("SHA1withRSA");
			csSignature.initVerify(csKey);
			// The signature covers the exact UTF-8 bytes of the JSON string as received, so the
			// data must be checked before any reformatting.
			csSignature.update(f_strSignedData.getBytes(StandardCharsets.UTF_8));
			return csSignature.verify(Base64.decode(f_strSignature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			General.log(strTAG, "[verifyPurchase] " + e, General.LOG_TYPE.WARN);
			return false;
		}
	}

	/** RESPONSE_CODE of a store reply; absent means OK, no reply or a non-number is a bad response. */
	int getResponseCode(Bundle f_csBundle)
	{
		if (f_csBundle == null)
			return IABHELPER_BAD_RESPONSE;
		// Read as an Object because a reply may carry the code as an Integer or a Long. Any other
		// type counts as a bad response.
		Object o = f_csBundle.get("RESPONSE_CODE");
		if (o == null)
			return BILLING_RESPONSE_RESULT_OK;
		else if (o instanceof Integer)
			return (Integer) o;
		else if (o instanceof Long)
			return (int) ((Long) o).longValue();
		return IABHELPER_BAD_RESPONSE;
	}

	void logDebug(String f_strMessage)
	{
		// Callers build the message string even when debug logging is off; only the write is
		// skipped.
		if (m_bDebugLog)
			General.log(strTAG, f_strMessage, General.LOG_TYPE.DEBUG);
	}
}
