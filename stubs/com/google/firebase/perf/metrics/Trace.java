// Stand-in for Firebase Performance Monitoring's Trace: prints its start, and at its stop its duration and counters.
package com.google.firebase.perf.metrics;

import java.util.Map;
import java.util.TreeMap;

/**
 * Calling start again restarts the clock, where Firebase ignores a second start of a trace.
 */
public class Trace {
    private final String m_strName;
    private final Map<String, Long> m_mapCounters = new TreeMap<String, Long>();
    private long m_lStartNanos = 0;

    public Trace(String name) {
        m_strName = name;
    }

    public void start() {
        m_lStartNanos = System.nanoTime();
        System.out.println("[FirebasePerformance] trace " + m_strName + " start");
    }

    public void incrementCounter(String counterName) {
        Long lCount = m_mapCounters.get(counterName);
        m_mapCounters.put(counterName, lCount == null ? 1L : lCount + 1);
    }

    public void stop() {
        long lMillis = (System.nanoTime() - m_lStartNanos) / 1000000L;
        System.out.println("[FirebasePerformance] trace " + m_strName + " stop " + lMillis + "ms counters " + m_mapCounters);
    }
}
