// Stand-in for the LINE SDK's LineApiClient: answers for the user the stand-in LineLoginApi signed in.
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;

/**
 * Reads LineLoginApi's stored profile; logout only clears it, unlike the LINE SDK, which revokes
 * the token.
 */
public class LineApiClient {
    LineApiClient() {
    }

    public LineApiResponse<Void> logout() {
        LineLoginApi.g_objSignedInProfile = null;
        return new LineApiResponse<Void>(LineApiResponseCode.SUCCESS, null, null);
    }

    public LineApiResponse<LineProfile> getProfile() {
        LineProfile objProfile = LineLoginApi.g_objSignedInProfile;
        if (objProfile == null) {
            return new LineApiResponse<LineProfile>(LineApiResponseCode.SERVER_ERROR, null, new LineApiError("not signed in"));
        }
        return new LineApiResponse<LineProfile>(LineApiResponseCode.SUCCESS, objProfile, null);
    }
}
