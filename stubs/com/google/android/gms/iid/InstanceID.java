// Stand-in for Google Play services' InstanceID: a push token derived from the app, the sender id and the scope.
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class InstanceID {
    private final String m_strPackageName;

    private InstanceID(String packageName) {
        m_strPackageName = packageName;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getPackageName());
    }

    /**
     * A missing sender id cannot be registered.
     */
    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        String strKey = m_strPackageName + ":" + authorizedEntity + ":" + scope;
        return UUID.nameUUIDFromBytes(strKey.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
