// Stand-in for the LINE SDK's LineApiError: why an API call failed.
package com.linecorp.linesdk;

public class LineApiError {
    private final String m_strMessage;

    public LineApiError(String message) {
        m_strMessage = message;
    }

    @Override
    public String toString() {
        return "LineApiError{message='" + m_strMessage + "'}";
    }
}
