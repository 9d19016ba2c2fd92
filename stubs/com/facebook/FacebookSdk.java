// Stand-in for the Facebook SDK's FacebookSdk: keeps the application context; the app's package name serves as its Facebook application id.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    private static Context g_objContext = null;

    public static void sdkInitialize(Context context) {
        g_objContext = context.getApplicationContext();
    }

    public static String getApplicationId() {
        return g_objContext == null ? null : g_objContext.getPackageName();
    }

    /**
     * The SDK release whose API this stand-in follows.
     */
    public static String getSdkVersion() {
        return "4.38.1";
    }
}
