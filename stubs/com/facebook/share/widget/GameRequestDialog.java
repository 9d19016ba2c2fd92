// Stand-in for the Facebook SDK's GameRequestDialog: the user named by the system property facebook.user sends the request, else it is cancelled.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GameRequestDialog {
    public static class Result {
        private final String m_strRequestId;

        Result(String requestId) {
            m_strRequestId = requestId;
        }

        @Override
        public String toString() {
            return "{GameRequestDialog.Result requestId: " + m_strRequestId + "}";
        }
    }

    /**
     * The request code of the game request's activity result.
     */
    static final int REQUEST_CODE = 64208;

    private final Activity m_objActivity;

    public GameRequestDialog(Activity activity) {
        m_objActivity = activity;
    }

    public final void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new Result(data.getStringExtra("request_id")));
                }
            }
        });
    }

    /**
     * No request screen runs: the result reaches the activity's onActivityResult on the main
     * thread. The request id is derived from the user and the message.
     */
    public void show(final GameRequestContent content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String strUser = System.getProperty("facebook.user");
                if (strUser == null || strUser.isEmpty()) {
                    m_objActivity.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null, null);
                    return;
                }
                String strRequest = strUser + ":" + content.getMessage();
                String strRequestId = UUID.nameUUIDFromBytes(strRequest.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                m_objActivity.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("request_id", strRequestId), null);
            }
        });
    }
}
