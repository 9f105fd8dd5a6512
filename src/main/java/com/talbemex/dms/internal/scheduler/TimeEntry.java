/*
 * Records an operation's type, its expected duration, and a start time taken from the
 * elapsed-realtime clock when the entry is built.
 */
package com.talbemex.dms.internal.scheduler;

import android.os.SystemClock;

/**
 * One timed operation of a reader.
 */
public class TimeEntry {
    public enum TimeEntryType { Buffering, Waiting, Reading }

    final TimeEntryType type;
    final long expectedMs;
    final long startMs = SystemClock.elapsedRealtime();

    TimeEntry(TimeEntryType type, long expectedMs) {
        this.type = type;
        this.expectedMs = expectedMs;
    }
}
