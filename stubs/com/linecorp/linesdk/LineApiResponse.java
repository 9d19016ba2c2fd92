// Stand-in for the LINE SDK's LineApiResponse: the outcome of an API call, with its data or its error.
package com.linecorp.linesdk;

public class LineApiResponse<R> {
    private final LineApiResponseCode m_eResponseCode;
    private final R m_objResponseData;
    private final LineApiError m_objErrorData;

    public LineApiResponse(LineApiResponseCode responseCode, R responseData, LineApiError errorData) {
        m_eResponseCode = responseCode;
        m_objResponseData = responseData;
        m_objErrorData = errorData;
    }

    public boolean isSuccess() {
        return m_eResponseCode == LineApiResponseCode.SUCCESS;
    }

    public LineApiResponseCode getResponseCode() {
        return m_eResponseCode;
    }

    public R getResponseData() {
        return m_objResponseData;
    }

    public LineApiError getErrorData() {
        return m_objErrorData;
    }
}
