// Stand-in for Firebase Performance Monitoring's FirebasePerfUrlConnection: network requests are not measured; the connection is returned as given.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
