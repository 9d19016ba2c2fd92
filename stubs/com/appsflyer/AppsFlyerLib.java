// Stand-in for the AppsFlyer SDK's AppsFlyerLib: prints the launch and each event; every install is organic (media_source "organic").
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Prints each launch and event instead of sending it to AppsFlyer's servers; the listener always
 * gets organic conversion data on the main thread. While waitForCustomerUserId is on,
 * startTracking waits for setCustomerIdAndTrack.
 */
public class AppsFlyerLib {
    private static AppsFlyerLib g_objInstance = null;

    private AppsFlyerConversionListener m_objConversionListener = null;
    private String m_strCustomerUserId = null;
    private boolean m_bWaitForCustomerUserId = false;
    private boolean m_bStartRequested = false;

    public static synchronized AppsFlyerLib getInstance() {
        if (g_objInstance == null) {
            g_objInstance = new AppsFlyerLib();
        }
        return g_objInstance;
    }

    /**
     * While waiting, startTracking only takes effect once setCustomerIdAndTrack gives the id.
     */
    public void waitForCustomerUserId(boolean wait) {
        m_bWaitForCustomerUserId = wait;
    }

    /**
     * The dev key and context are ignored here.
     */
    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener conversionListener, Context context) {
        m_objConversionListener = conversionListener;
        return this;
    }

    /**
     * This stand-in collects no device ids.
     */
    public void setCollectIMEI(boolean collect) {
    }

    public void setCollectAndroidID(boolean collect) {
    }

    public void startTracking(Application application) {
        m_bStartRequested = true;
        if (!m_bWaitForCustomerUserId) {
            track();
        }
    }

    public void setCustomerIdAndTrack(String customerUserId, Context context) {
        m_strCustomerUserId = customerUserId;
        if (m_bWaitForCustomerUserId) {
            m_bWaitForCustomerUserId = false;
            if (m_bStartRequested) {
                track();
            }
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        System.out.println("[AppsFlyer] trackEvent " + eventName + " " + eventValues + " customerUserId=" + m_strCustomerUserId);
    }

    /**
     * Records the launch; the conversion data reaches the listener on the main thread.
     */
    private void track() {
        System.out.println("[AppsFlyer] launch customerUserId=" + m_strCustomerUserId);
        final Map<String, String> mapConversionData = new LinkedHashMap<String, String>();
        mapConversionData.put("af_status", "Organic");
        mapConversionData.put("media_source", "organic");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (m_objConversionListener != null) {
                    m_objConversionListener.onInstallConversionDataLoaded(mapConversionData);
                }
            }
        });
    }
}
