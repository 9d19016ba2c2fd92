/*
 * Wraps the Facebook SDK for login, Graph API calls and game requests. initialize must run first:
 * it starts the SDK, creates the CallbackManager that login and the game request dialog share,
 * registers the one login callback, and sets m_bIsInitialize, which Login, Logout, graphAPI and
 * both requestPermissions overloads check before doing anything. Login and requestPermissions
 * store the caller's callback in m_csFacebookHelperCallback and start the SDK login. The result
 * arrives later through the callback registered in initialize. On success it fetches the user's id
 * with a me request and passes it to the stored callback. graphAPI and Logout report straight to
 * the callback they are given instead.
 */
package com.fensaria.vigor.facebookhelper;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.fensaria.vigor.General;
import com.fensaria.vigor.General.LOGGER_TYPE;
import com.fensaria.vigor.General.LOG_TYPE;
import com.fensaria.vigor.LoggerMessage;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 
 * Facebook輔助工具<BR>
 *
 */
public class FacebookHelper
{
	/**
	 * Facebook 回呼
	 * 
	 */
	public interface IFacebookHelperCallback
	{
		/**
		 * 執行成功回傳結果字串
		 * @param strResult 回傳結果
		 */
		public void onSuccess(String strResult);
		/**
		 * 執行錯誤
		 * @param strErrcode
		 * @param strMsg
		 */
		public void onError(String strErrcode,String strMsg);
		/**
		 * 取消操作
		 */
		public void onCancel();
	}
	public AccessTokenTracker m_cAccessTokenTracker;
	public static final String TAG="FacebookHelper";
	private boolean m_bIsInitialize=false;
	/**
	 * Holds the callback of the latest Login or requestPermissions call, and the login callback
	 * from initialize reads it when a result comes back, so a second call made before the first
	 * login finishes takes over its result.
	 */
	private IFacebookHelperCallback m_csFacebookHelperCallback=null;
	/**
	 * Written by a login success and by the token tracker, but getAccessToken and graphAPI read
	 * the SDK's current token instead of this field.
	 */
	private AccessToken m_csAccessToken;
	/**
	 * Shared by LoginManager and the GameRequestDialog. The SDK delivers their results only when
	 * activity results are passed to callbackManager.onActivityResult.
	 */
	public CallbackManager callbackManager;
	/**
	 * 初始化Facebook SDK
	 */
	public void initialize(){
		// The SDK must be initialized before the CallbackManager and LoginManager below are used.
		FacebookSdk.sdkInitialize(General.getMainActivity().getApplicationContext());
		callbackManager = CallbackManager.Factory.create();
		// Registered once here, so the results of every later Login and requestPermissions call
		// come through this single callback.
		LoginManager.getInstance().registerCallback(callbackManager,
			new FacebookCallback<LoginResult>() {
				@Override
				public void onSuccess(LoginResult loginResult) {
					General.log(TAG, "[initialize] 註冊 LoginManager Callback 成功", LOG_TYPE.DEBUG);
					m_csAccessToken=loginResult.getAccessToken();
					// A successful login reports only the Facebook id, which this async me request
					// must fetch first. Until it completes, the caller's onSuccess is not called.
					GraphRequest graphRequest=GraphRequest.newMeRequest(m_csAccessToken, new GraphRequest.GraphJSONObjectCallback() {

						@Override
						public void onCompleted(JSONObject json, GraphResponse response) {
							 // A null JSON object means the me request failed, so the response's
							 // error text is passed on with code 901004.
							 if (json == null) {
								  if (m_csFacebookHelperCallback != null) m_csFacebookHelperCallback.onError("901004", String.valueOf(response.getError()));
								  return;
							 }
							 General.log(TAG,  json.toString(),LOG_TYPE.DEBUG);
							  String strFacebookId= json.optString("id");
							  if (m_csFacebookHelperCallback != null) m_csFacebookHelperCallback.onSuccess(strFacebookId);
							  
						}
					});
					 Bundle parameters = new Bundle();
					    // Only the id is passed on, although the request also asks for name, which
					    // is only logged.
					    parameters.putString("fields", "id, name");
					    graphRequest.setParameters(parameters);
					    graphRequest.executeAsync();
				}
				@Override
				public void onError(FacebookException error) {
					General.log(TAG, "[initialize] 註冊 LoginManager Callback 失敗 : " + error, LOG_TYPE.ERROR);
					if (m_csFacebookHelperCallback != null) m_csFacebookHelperCallback.onError("901001", error.toString());
					General.checkLogger(new LoggerMessage("使用FB元件LoginManager發生錯誤", error), LOGGER_TYPE.ERROR, "901001");
					
				}
				@Override
				public void onCancel() {
					General.log(TAG, "[initialize] 註冊 LoginManager Callback 取消 ", LOG_TYPE.DEBUG);
					if (m_csFacebookHelperCallback != null) m_csFacebookHelperCallback.onCancel();
					
				}}
				);
		// Keeps m_csAccessToken in step with the SDK.
		m_cAccessTokenTracker=new AccessTokenTracker() {
			
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
				m_csAccessToken=currentAccessToken;
				
			}
		};
		// registerRequest binds its dialog to callbackManager, so it must run after the manager is
		// created above.
		registerRequest();
		// Set last, so the initialization checks in the other methods pass only after every
		// registration above is done.
		m_bIsInitialize=true;
		General.log(TAG, "FacebookHelper 初始化完成", LOG_TYPE.VERBOSE);
	}
	 GameRequestDialog m_csRequestDialog;
	 /**
	  * The dialog's callbacks are empty, so a game request's success, cancel or error is not
	  * reported to anyone.
	  */
	 public void registerRequest(){
	  m_csRequestDialog = new GameRequestDialog(General.getMainActivity());
	  m_csRequestDialog.registerCallback(
	    callbackManager,
	    new FacebookCallback<GameRequestDialog.Result>() {
	     public void onSuccess(GameRequestDialog.Result result) {
	     }
	  
	     public void onCancel() {
	      }
	  
	     public void onError(FacebookException error) {
	     }
	  
	    });
	    }
	    /**
	     * Uses m_csRequestDialog, so initialize, which calls registerRequest, must have run first.
	     */
	    public void onClickRequestButton() {
	     GameRequestContent content = new GameRequestContent.Builder()
	       .setMessage("Come play this level with me")
	       .build();
	     m_csRequestDialog.show(content);
	    } 
	/**
	 * 申請一般讀取權限
	 * 需要登陸Facebook時，使用此函式登入<BR>
	 * @param m_csFacebookHelperCallback 成功時回傳使用者"Facebook ID"<BR>
	 */
	 public void Login(IFacebookHelperCallback m_csFacebookHelperCallback){
		  final String[] mPermissions = {"public_profile", "email"};
		  // A null callback is only logged, because there is nowhere to report the result.
		  if (m_csFacebookHelperCallback==null) {
			 General.log(TAG, "登入Fackbook錯誤，callback為空", LOG_TYPE.ERROR);
			
		}else if(!m_bIsInitialize){
			// The callback is stored even on this error path, so it also becomes the receiver of
			// any later login result.
			this.m_csFacebookHelperCallback=m_csFacebookHelperCallback;
			this.m_csFacebookHelperCallback.onError("901002", "Login，尚未初始化");
			General.checkLogger(new LoggerMessage("Login，尚未初始化", null), LOGGER_TYPE.ERROR, "901002");
		}else{
			 this.m_csFacebookHelperCallback=m_csFacebookHelperCallback;
			// The login itself is done by the array overload of requestPermissions, which checks
			// initialization again and starts the SDK login.
			requestPermissions(mPermissions,m_csFacebookHelperCallback);
		}
		
	}
	/**
	 * 登出Facebook
	 * <li>登出後，使User需再登陸一次相同AP才可使用FB相關功能</BR>
	 */
	public void Logout(final IFacebookHelperCallback callback)
	{
		if (callback==null) {
			General.log(TAG, "登出 Fackbook 錯誤，callback為空", LOG_TYPE.ERROR);
		}else if(!m_bIsInitialize){
			// This path reports not-initialized with code 15, where the other methods use 901002.
			callback.onError("15", "FacebookSDK 未被初始化");
		}else{
			LoginManager.getInstance().logOut();
			// Logout is reported as done right after the SDK call, with an empty result string.
			callback.onSuccess("");
		}
	}
	/**
	 * 使用Facebook API取資料
	 * @param f_stGraphPath Graph路徑 <li>例:/me
	 * @param f_stParameter 其餘參數 
	 * @param f_csCallback 執行結束時的回呼函數
	 */
	public void graphAPI(
		String f_stGraphPath,Bundle f_stParameter,HttpMethod httpMethod,final IFacebookHelperCallback f_csCallback)
	{
		if (f_csCallback==null) {
			General.log(TAG, "graphAPI錯誤，callback為空", LOG_TYPE.ERROR);
		}else if(!m_bIsInitialize){
			f_csCallback.onError("901002", "使用graphAPI時，尚未初始化");
			General.checkLogger(new LoggerMessage("使用graphAPI時，尚未初始化", null), LOGGER_TYPE.ERROR, "901002");
		}else if(General.isNullOrEmpty(f_stGraphPath)){
			//graphAPI，f_stGraphPath:參數為空
			General.log(TAG, "graphAPI，f_stGraphPath:參數為空", LOG_TYPE.ERROR);
			f_csCallback.onError("901002", "graphAPI，f_stGraphPath:參數為空");
		}else{
			//初始化 GraphRequest
			GraphRequest csRequest = new GraphRequest(AccessToken.getCurrentAccessToken(), f_stGraphPath , f_stParameter, httpMethod,new GraphRequest.Callback() {
				
				@Override
				public void onCompleted(GraphResponse f_cResponse) {
					General.log(TAG, "graphAPI response : " + f_cResponse , LOG_TYPE.DEBUG);
					
					//判斷執行結果
					if(f_cResponse.getError()!=null){
						// A response error takes priority. Otherwise the caller gets the whole
						// JSON body as a string.
						f_csCallback.onError("901004",f_cResponse.getError().toString());
						General.checkLogger(new LoggerMessage("使用graphAPI時，發生錯誤:"+f_cResponse.getError().toString(), null), LOGGER_TYPE.ERROR, "901004");
					} else {
						//回傳結果
						f_csCallback.onSuccess(f_cResponse.getJSONObject().toString());
					}
				}
			});
			csRequest.executeAsync();
		}
	}
	/**
	 * 申請讀取權限
	 * @param m_stPermissopn 權限字串
	 * @param m_csFacebookHelperCallback
	 */
	public void requestPermissions(String m_stPermissopn,IFacebookHelperCallback m_csFacebookHelperCallback){
		
		if (m_csFacebookHelperCallback==null) {
			General.log(TAG, "登入Fackbook錯誤，callback為空", LOG_TYPE.ERROR);
		}else if(!m_bIsInitialize){
			this.m_csFacebookHelperCallback=m_csFacebookHelperCallback;
			this.m_csFacebookHelperCallback.onError("901002", "使用requestPermissions時，尚未初始化");
			General.checkLogger(new LoggerMessage("使用requestPermissions時，尚未初始化", null), LOGGER_TYPE.ERROR, "901002");
		}else if(General.isNullOrEmpty(m_stPermissopn)){
			//requestPermissions f_strPermissopn:參數為空
			General.log(TAG, "requestPermissions f_strPermissopn:參數為空", LOG_TYPE.ERROR);
			this.m_csFacebookHelperCallback=m_csFacebookHelperCallback;
			this.m_csFacebookHelperCallback.onError("901002", "requestPermissions f_strPermissopn:參數為空");
		}else{
			this.m_csFacebookHelperCallback=m_csFacebookHelperCallback;
			// Any current session is logged out first, so the new login asks for exactly the
			// permissions given here.
			if (AccessToken.getCurrentAccessToken() != null) {
				 LoginManager.getInstance().logOut();
			}
			
			// The single permission is wrapped in a one-element list. The outcome arrives through
			// the login callback registered in initialize.
			LoginManager.getInstance().logInWithReadPermissions(General.getMainActivity(), Arrays.asList(m_stPermissopn));
			
			
		}
	}
	/**
	 * 申請讀取權限
	 * @param m_stPermissopn 權限字串陣列
	 * @param m_csFacebookHelperCallback
	 */
	public void requestPermissions(String[] m_stPermissopn,IFacebookHelperCallback m_csFacebookHelperCallback){
		
		if (m_csFacebookHelperCallback==null) {
			General.log(TAG, "登入Fackbook錯誤，callback為空", LOG_TYPE.ERROR);
		}else if(!m_bIsInitialize){
			this.m_csFacebookHelperCallback=m_csFacebookHelperCallback;
			this.m_csFacebookHelperCallback.onError("901002", "使用requestPermissions時，尚未初始化");
			General.checkLogger(new LoggerMessage("使用requestPermissions時，尚未初始化", null), LOGGER_TYPE.ERROR, "901002");
		}else{
			this.m_csFacebookHelperCallback=m_csFacebookHelperCallback;
			if (AccessToken.getCurrentAccessToken() != null) {
				 LoginManager.getInstance().logOut();
			}
			
			// Unlike the single-string overload, an empty or null array is not checked before the
			// login starts.
			LoginManager.getInstance().logInWithReadPermissions(General.getMainActivity(), Arrays.asList(m_stPermissopn));
		}
	}
	
	/**
	 * Returns the SDK's current token, not m_csAccessToken.
	 */
	public AccessToken getAccessToken(){
		return AccessToken.getCurrentAccessToken();
	}

	
}
