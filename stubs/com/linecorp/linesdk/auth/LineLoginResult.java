// Stand-in for the LINE SDK's LineLoginResult: how a login ended, and its credential on success.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;

public class LineLoginResult {
    private final LineApiResponseCode m_eResponseCode;
    private final LineCredential m_objLineCredential;

    LineLoginResult(LineApiResponseCode responseCode, LineCredential lineCredential) {
        m_eResponseCode = responseCode;
        m_objLineCredential = lineCredential;
    }

    public LineApiResponseCode getResponseCode() {
        return m_eResponseCode;
    }

    public LineCredential getLineCredential() {
        return m_objLineCredential;
    }
}
