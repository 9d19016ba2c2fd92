// Stand-in for Firebase Performance Monitoring's AppStartTrace: the automatic app-start trace is not measured here; the calls do nothing.
package com.google.firebase.perf.metrics;

public class AppStartTrace {
    public static void setLauncherActivityOnCreateTime(String activity) {
    }

    public static void setLauncherActivityOnStartTime(String activity) {
    }

    public static void setLauncherActivityOnResumeTime(String activity) {
    }
}
