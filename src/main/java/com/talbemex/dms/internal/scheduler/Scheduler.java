/*
 * Process-wide registry: a single Scheduler, created on first use, hands each reader a new
 * PerformanceTracker and keeps it in a list until unregisterReader gets that same tracker.
 */
package com.talbemex.dms.internal.scheduler;

import com.talbemex.dms.readers.BaseReader;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the performance trackers of the readers that run.
 */
public class Scheduler {
    public enum ReaderType { Audio, Barcode, Talbemex }

    /**
     * Declaration order matters: PerformanceTracker multiplies the read gap by ordinal + 1, so
     * High waits twice and Medium three times the average read time.
     */
    public enum ReaderPriority { Realtime, High, Medium }

    private static Scheduler instance;
    private final List<PerformanceTracker> trackers = new ArrayList<>();

    public static synchronized Scheduler getInstance() {
        if (instance == null) instance = new Scheduler();
        return instance;
    }

    public synchronized PerformanceTracker registerReader(String name, ReaderType type,
            BaseReader.PerformanceStrategy strategy, ReaderPriority priority) {
        PerformanceTracker tracker = new PerformanceTracker(strategy, priority);
        trackers.add(tracker);
        return tracker;
    }

    public synchronized void unregisterReader(PerformanceTracker tracker) {
        trackers.remove(tracker);
    }
}
