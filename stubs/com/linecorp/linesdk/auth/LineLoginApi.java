// Stand-in for the LINE SDK's LineLoginApi: the user named by the system property line.user signs in, else the login is cancelled.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class LineLoginApi {
    /**
     * The signed-in user, read by LineApiClient; null when nobody is signed in.
     */
    public static LineProfile g_objSignedInProfile = null;

    /**
     * No login screen runs here: the caller's activity gets the result when the host delivers it.
     */
    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent("com.linecorp.linesdk.auth.LOGIN").putExtra("channelId", channelId);
    }

    /**
     * The token is derived from the user.
     */
    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        String strUser = System.getProperty("line.user");
        if (strUser == null || strUser.isEmpty()) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null);
        }
        g_objSignedInProfile = new LineProfile(strUser, strUser, Uri.parse("https://localhost/line/profile/" + Uri.encode(strUser)));
        String strToken = UUID.nameUUIDFromBytes(("line:" + strUser).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        return new LineLoginResult(LineApiResponseCode.SUCCESS, new LineCredential(new LineAccessToken(strToken)));
    }
}
