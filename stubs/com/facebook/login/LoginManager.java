// Stand-in for the Facebook SDK's LoginManager: the user named by the system property facebook.user signs in, else the login is cancelled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    /**
     * The request code of the login's activity result.
     */
    static final int REQUEST_CODE = 64206;

    private static LoginManager g_objInstance = null;

    public static synchronized LoginManager getInstance() {
        if (g_objInstance == null) {
            g_objInstance = new LoginManager();
        }
        return g_objInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                    return;
                }
                AccessToken objAccessToken = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("application_id"), data.getStringExtra("user_id"));
                AccessToken.setCurrentAccessToken(objAccessToken);
                callback.onSuccess(new LoginResult(objAccessToken));
            }
        });
    }

    /**
     * No login screen runs: the result reaches the activity's onActivityResult on the main thread,
     * after the caller's current work. The token is derived from the application id and the user.
     */
    public void logInWithReadPermissions(final Activity activity, Collection<String> permissions) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String strUser = System.getProperty("facebook.user");
                if (strUser == null || strUser.isEmpty()) {
                    activity.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null, null);
                    return;
                }
                String strApplicationId = FacebookSdk.getApplicationId();
                String strToken = UUID.nameUUIDFromBytes((strApplicationId + ":" + strUser).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                Intent objData = new Intent()
                        .putExtra("access_token", strToken)
                        .putExtra("application_id", strApplicationId)
                        .putExtra("user_id", strUser);
                activity.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, objData, null);
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
