// Stand-in for the Facebook SDK's GraphRequest: answers "/me" for the token's user (fields id and name); any other path fails.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers requests without any network call: only the me path with an access token succeeds,
 * giving the requested id and name fields, and the callback runs on the main thread.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken m_objAccessToken;
    private final String m_strGraphPath;
    private Bundle m_objParameters;
    private final Callback m_objCallback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        m_objAccessToken = accessToken;
        m_strGraphPath = graphPath;
        m_objParameters = parameters;
        m_objCallback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public final void setParameters(Bundle parameters) {
        m_objParameters = parameters;
    }

    /**
     * The response arrives on the main thread, after the caller's current work.
     */
    public final void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse objResponse = execute();
                if (m_objCallback != null) {
                    m_objCallback.onCompleted(objResponse);
                }
            }
        });
    }

    private GraphResponse execute() {
        if (m_objAccessToken == null) {
            return new GraphResponse(null, new FacebookRequestError("An active access token must be used"));
        }
        if (!"me".equals(m_strGraphPath) && !"/me".equals(m_strGraphPath)) {
            return new GraphResponse(null, new FacebookRequestError("Unknown path " + m_strGraphPath));
        }
        String strFields = m_objParameters == null ? null : m_objParameters.getString("fields");
        JSONObject objUser = new JSONObject();
        try {
            for (String strField : (strFields == null ? "id,name" : strFields).split(",")) {
                if (strField.trim().equals("id")) {
                    objUser.put("id", m_objAccessToken.getUserId());
                } else if (strField.trim().equals("name")) {
                    // The name field gets the user id, not the display name Facebook returns.
                    objUser.put("name", m_objAccessToken.getUserId());
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.toString()));
        }
        return new GraphResponse(objUser, null);
    }
}
