// Stand-in for Google Play services' GoogleCloudMessaging: the scope of a push token.
package com.google.android.gms.gcm;

import android.content.Context;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private static GoogleCloudMessaging g_objInstance = null;

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (g_objInstance == null) {
            g_objInstance = new GoogleCloudMessaging();
        }
        return g_objInstance;
    }
}
