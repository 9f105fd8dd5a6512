/*
 * Each reader gets one tracker from Scheduler. It calls startOperation before a read, endOperation
 * after, and shouldExecuteRead before taking a frame.
 */
package com.talbemex.dms.internal.scheduler;

import android.os.SystemClock;

import com.talbemex.dms.readers.BaseReader;

/**
 * Measures one reader's read times and, in the managed streaming strategy, lets frames through only
 * as often as its reads take, more sparingly the lower its priority.
 */
public class PerformanceTracker {
    private final Scheduler.ReaderPriority priority;
    private BaseReader.PerformanceStrategy strategy;
    private long averageReadMs;
    private long lastReadStartMs = -1;
    private long droppedFrames;

    PerformanceTracker(BaseReader.PerformanceStrategy strategy, Scheduler.ReaderPriority priority) {
        this.strategy = strategy;
        this.priority = priority;
    }

    public synchronized void setPerformanceStrategy(BaseReader.PerformanceStrategy strategy) {
        this.strategy = strategy;
    }

    public synchronized boolean shouldExecuteRead() {
        // Every frame passes unless the strategy is Streaming_Managed, the reader is not Realtime,
        // and a read has already started.
        if (strategy != BaseReader.PerformanceStrategy.Streaming_Managed
                || priority == Scheduler.ReaderPriority.Realtime || lastReadStartMs < 0) {
            return true;
        }
        // The gap scales with priority: with an 80 ms average, High (ordinal 1) waits 160 ms and
        // Medium (ordinal 2) waits 240 ms after the last read start.
        long spacing = averageReadMs * (priority.ordinal() + 1);
        return SystemClock.elapsedRealtime() - lastReadStartMs >= spacing;
    }

    public synchronized void dropFrame(long ms) {
        droppedFrames++;
    }

    public TimeEntry startOperation(TimeEntry.TimeEntryType type, long expectedMs) {
        TimeEntry entry = new TimeEntry(type, expectedMs);
        if (type == TimeEntry.TimeEntryType.Reading) {
            synchronized (this) {
                lastReadStartMs = entry.startMs;
            }
        }
        return entry;
    }

    public void endOperation(TimeEntry entry) {
        if (entry.type != TimeEntry.TimeEntryType.Reading) return;
        long took = SystemClock.elapsedRealtime() - entry.startMs;
        synchronized (this) {
            // Weighs the old average 3 to 1 against the new time. For example, 100 ms followed by
            // a 60 ms read gives (300 + 60) / 4 = 90 ms. The first read sets the average directly.
            averageReadMs = averageReadMs == 0 ? took : (averageReadMs * 3 + took) / 4;
        }
    }
}
