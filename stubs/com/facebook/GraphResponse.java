// Stand-in for the Facebook SDK's GraphResponse: the object a Graph request returned, or its error.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject m_objJSONObject;
    private final FacebookRequestError m_objError;

    public GraphResponse(JSONObject jsonObject, FacebookRequestError error) {
        m_objJSONObject = jsonObject;
        m_objError = error;
    }

    public final FacebookRequestError getError() {
        return m_objError;
    }

    public final JSONObject getJSONObject() {
        return m_objJSONObject;
    }

    @Override
    public String toString() {
        return "{Response: " + (m_objError != null ? m_objError : m_objJSONObject) + "}";
    }
}
