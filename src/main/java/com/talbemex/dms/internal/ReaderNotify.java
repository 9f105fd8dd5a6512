/*
 * Posts each callback to the main looper, so the capture reader's onRead and onError and a status
 * listener's completion methods run on the UI thread, whatever thread reports them. readerEnable
 * gates all three: while disabled, calls are dropped, not queued.
 */
package com.talbemex.dms.internal;

import android.os.Handler;
import android.os.Looper;

import com.talbemex.dms.readers.BaseCaptureReader;
import com.talbemex.dms.readers.BaseReader;
import com.talbemex.dms.readers.DataDictionary;
import com.talbemex.dms.readers.ReadResult;
import com.talbemex.dms.readers.StatusListenerInterface;

import java.util.List;

/**
 * Delivers a capture reader's results, errors and status on the main thread.
 */
public class ReaderNotify {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BaseCaptureReader reader;
    /**
     * volatile because it is set and read on different threads; a callback posted before disabling
     * still runs, since the check happens only before posting.
     */
    private volatile boolean enabled = true;

    public ReaderNotify() {
    }

    public ReaderNotify(BaseCaptureReader reader) {
        this.reader = reader;
    }

    protected void readerEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public void notifyOfReadResults(final List<ReadResult> results) {
        // The no-argument constructor leaves reader null, and then results and errors are dropped.
        if (reader == null || !enabled) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reader.onRead(results);
            }
        });
    }

    public void notifyOfError(final BaseReader.ReaderError error) {
        if (reader == null || !enabled) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                reader.onError(error);
            }
        });
    }

    public void notifyListener(final StatusListenerInterface listener, final DataDictionary data, final boolean imageInput) {
        if (!enabled) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (imageInput) listener.onImageOperationComplete(data);
                else listener.onAudioOperationComplete(data);
            }
        });
    }
}
