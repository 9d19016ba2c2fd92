// Stand-in for Firebase Performance Monitoring: hands out traces that print themselves.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {
    private static FirebasePerformance g_objInstance = null;

    public static synchronized FirebasePerformance getInstance() {
        if (g_objInstance == null) {
            g_objInstance = new FirebasePerformance();
        }
        return g_objInstance;
    }

    public Trace newTrace(String traceName) {
        return new Trace(traceName);
    }
}
