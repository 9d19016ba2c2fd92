// Stand-in for the Facebook SDK's ShareDialog: the user named by the system property facebook.user shares the link, else the share is cancelled.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class ShareDialog {
    /**
     * The request code of the share's activity result.
     */
    static final int REQUEST_CODE = 64207;

    private final Activity m_objActivity;

    public ShareDialog(Activity activity) {
        m_objActivity = activity;
    }

    public final void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        ((CallbackManager.Impl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new Sharer.Result(data.getStringExtra("post_id")));
                }
            }
        });
    }

    /**
     * No share screen runs: the result reaches the activity's onActivityResult on the main thread.
     * The post id is derived from the user and the content.
     */
    public void show(final ShareLinkContent content) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String strUser = System.getProperty("facebook.user");
                if (strUser == null || strUser.isEmpty()) {
                    m_objActivity.onActivityResult(REQUEST_CODE, Activity.RESULT_CANCELED, null, null);
                    return;
                }
                String strPost = strUser + ":" + content.getContentUrl() + ":" + content.getQuote();
                String strPostId = strUser + "_" + UUID.nameUUIDFromBytes(strPost.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
                m_objActivity.onActivityResult(REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("post_id", strPostId), null);
            }
        });
    }
}
