/*
 * Wraps the LINE SDK for login, logout and profile lookup, reporting outcomes through an
 * ILineCallback. Login starts the LINE login activity, and onActivityResult, which the host
 * Activity must forward to, turns the result into a callback and stores the access token. Logout
 * and getProfile build an API client from a static, lazily created builder and run the network
 * call on an AsyncTask. The callback and profile type are instance fields read when a result
 * arrives, so each call replaces those set by the previous one.
 */
package com.fensaria.vigor.linehelper;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.fensaria.vigor.General;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.api.LineApiClient;
import com.linecorp.linesdk.api.LineApiClientBuilder;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

public class LineHelper {
	private final static String TAG = "LineHelper";

	private static LineApiClient csLineApiClient;
	/**
	 * Static and created only once, so every instance reuses the builder made with the channel ID
	 * of the first Logout or getProfile call; later channel IDs do not change it.
	 */
	private static LineApiClientBuilder csApiClientBuilder;
	private ILineCallback csCallback;

	private General.GET_PROFILE_TYPE eGetProfileType;
	private String strAccessToken = "";


	public LineHelper() { }

	public interface ILineCallback {
		public void onSuccess(String strResult);
		public void onError(String strCode, String strMessage);
		public void onCancel();
	}

	public void Login(Activity objActivity, String strChannelID, ILineCallback objICallback) {
		// A null callback can only be logged, while the other checks report error code "10"
		// through the callback; both paths return without starting login.
		if (objICallback == null) {
			General.log(TAG, "[LineHelper - getAccessToken] Callback 不可為空", General.LOG_TYPE.ERROR);
			return;
		} else if (General.isNullOrEmpty(strChannelID)) {
			General.log(TAG, "[LineHelper - getAccessToken] ChannelID 不可為空", General.LOG_TYPE.ERROR);
			objICallback.onError("10", "[LineHelper - getAccessToken] ChannelID 不可為空");
			return;
		} else if (objActivity == null) {
			objICallback.onError("10", "[LineHelper - getAccessToken] Activity 不可為空");
			return;
		}

		this.csCallback = objICallback;

		Intent csLoginIntent = LineLoginApi.getLoginIntent(General.g_objContext, strChannelID);
		// Request code checked again in onActivityResult
		objActivity.startActivityForResult(csLoginIntent, 1030915798);
	}

	public void Logout(String strChannelID) {
		if (General.isNullOrEmpty(strChannelID)) {
			General.log(TAG, "[LineHelper - Logout] ChannelID 不可為空", General.LOG_TYPE.ERROR);
			return;
		}
		
		if (csApiClientBuilder == null) {
			csApiClientBuilder = new LineApiClientBuilder(General.g_objContext, strChannelID);
		}
		csLineApiClient = csApiClientBuilder.build();

		if (csLineApiClient != null) {
			// The stored token is cleared before the logout request runs, so getAccessToken
			// returns "" right away even if the request later fails.
			strAccessToken = "";
			new LogoutTask().execute();
		} else {
			General.log(TAG, "[LineHelper - Logout] csLineApiClient 為  null", General.LOG_TYPE.ERROR);
		}
	}

	public void getProfile(General.GET_PROFILE_TYPE eGetProfileType, String strChannelID, ILineCallback objICallback) {
		if (objICallback == null) {
			General.log(TAG, "[getUserID] callback 不可為空", General.LOG_TYPE.ERROR);
			return;
		} else if (General.isNullOrEmpty(strChannelID)) {
			General.log(TAG, "[getUserID] ChannelID 不可為空", General.LOG_TYPE.ERROR);
			objICallback.onError("10", "[getUserID] ChannelID 不可為空");
			return;
		}

		this.csCallback = objICallback;
		this.eGetProfileType = eGetProfileType;

		if (csApiClientBuilder == null) {
			csApiClientBuilder = new LineApiClientBuilder(General.g_objContext, strChannelID);
		}
		csLineApiClient = csApiClientBuilder.build();

		// Runs on an AsyncTask, so the callback is invoked later from onPostExecute, not before
		// this method returns.
		new getProfileTask().execute();
	}

	public void onActivityResult(int iRequestCode, int iResultCode, Intent objIntent) {
		String strCode = "0";

		// Only results with the request code used by Login are handled; anything else is logged
		// and ignored without calling the callback.
		if (iRequestCode != 1030915798) {
			General.log(TAG, "LineHelper 不支援此 requestCode " + iRequestCode, General.LOG_TYPE.ERROR);
			return;
		}

		final LineLoginResult csLineLoginResult = LineLoginApi.getLoginResultFromIntent(objIntent);

		// SUCCESS reports the token, or error "10" if it is empty; CANCEL and
		// AUTHENTICATION_AGENT_ERROR go to onCancel; the server, network and internal errors set
		// code "1101003" and fall through to default, so every other response code is reported
		// with "0".
		switch (csLineLoginResult.getResponseCode()) {
			case SUCCESS:
				// Kept so getAccessToken returns it after a successful login. It stays "" until
				// then, and Logout clears it.
				strAccessToken = csLineLoginResult.getLineCredential().getAccessToken().getAccessToken();

				if ( General.isNullOrEmpty(strAccessToken) ) {
					csCallback.onError("10", "取得的 LINE AccessToken 為空");
				} else {
					csCallback.onSuccess(strAccessToken);
				}

				return;
			case CANCEL:
			case AUTHENTICATION_AGENT_ERROR:
				csCallback.onCancel();
				return;
			case SERVER_ERROR:
			case NETWORK_ERROR:
			case INTERNAL_ERROR:
				strCode = "1101003";
			default:
				csCallback.onError(strCode, "LINE 登入發生錯誤 ResponseCode 為 " + csLineLoginResult.getResponseCode().toString());
		}
	}

	public String getAccessToken() {
		return strAccessToken;
	}

	//===========================================================================================

	public class LogoutTask extends AsyncTask<Void, Void, LineApiResponse> {
		
		protected void onPreExecute() { }

		@Override
		protected LineApiResponse doInBackground(Void... params) {
			// Uses the static client built by the latest Logout or getProfile call; the response
			// is not passed to any callback.
			return csLineApiClient.logout();
		}

		protected void onPostExecute(LineApiResponse result) { }
	}

	public class getProfileTask extends AsyncTask<Void, Void, LineApiResponse<LineProfile>> {
		
		protected void onPreExecute() { }

		@Override
		protected LineApiResponse<LineProfile> doInBackground(Void... params) {
			return csLineApiClient.getProfile();
		}

		/**
		 * Reads csCallback and eGetProfileType when the request finishes, so a getProfile call
		 * made in between changes which callback and field are used.
		 */
		protected void onPostExecute(LineApiResponse<LineProfile> result) {
			if (csCallback == null) {
				General.log(TAG, "[getProfileTask] callback 為空", General.LOG_TYPE.ERROR);
				return;
			} else if (eGetProfileType == null) {
				csCallback.onError("10", "[getProfileTask] eGetProfileType 為空");
				return;
			}

			// Failed requests report code "0" with the HTTP status and error data instead of a
			// profile field.
			if (!result.isSuccess()) {
				csCallback.onError("0", "[getProfileTask] 發生異常，額外訊息: HttpStatusCode = " + result.getResponseCode() + " 錯誤訊息:" + result.getErrorData().toString());
				return; 
			}
			
			switch(eGetProfileType) {
				case USER_ID:
					csCallback.onSuccess(result.getResponseData().getUserId());
					break;
				case DISPLAY_NAME:
					csCallback.onSuccess(result.getResponseData().getDisplayName());
					break;
				case PICTURE_URL:
					// A missing picture URL is reported as "" rather than null.
					csCallback.onSuccess(result.getResponseData().getPictureUrl() == null ? "" : result.getResponseData().getPictureUrl().toString());
					break;
			}
		}

		protected void onProgressUpdate(Integer... progress) { }
	}
}
