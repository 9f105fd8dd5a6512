package com.talbemex.dms.imported.camerasettings;

import android.content.Context;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Manages the process for Reading and Downloading the KB asynchronously
 */
public class KBScheduler {
    final private int pollIntervalSeconds = 60 * 60 * 24; // polling at roughly 24 hour rate
    private ScheduledExecutorService executor = null;   // scheduler for polling downloads
    private ScheduledFuture<?> pollFuture = null;  // keeps track of polling downloader future
    private volatile boolean stopped = true;  // is poller started or not
    private Context context = null;  // Application context


    /**
     * Constructor for KBScheduler
     * @param context Application context
     */
    public KBScheduler(Context context) {
        this.context = context;
    }

    /**
     * Start the Downloading Polling process, running asynchronously
     */
    public void start() {
        // A new executor is made on each start. reset depends on this, because stop shuts down the
        // previous one.
        executor = Executors.newScheduledThreadPool(1);
        final ScheduledExecutorService pollExecutor = executor;
        final boolean startPoller = stopped;
        stopped = false;
        // Reading the stored KB runs on its own thread, so start returns without waiting for it.
        Thread reader = new Thread() {
            @Override
            public final void run() {
                KBDownload poller = KBDownload.getInstance(context);
                poller.readKB(); // load up whatever was last downloaded

                try {
                    if (startPoller && !stopped) {
                        poller = KBDownload.getInstance(context);
                        // An initial delay of 0 runs a download at once, then repeats every 86400
                        // seconds.
                        pollFuture = pollExecutor.scheduleAtFixedRate(poller, 0, pollIntervalSeconds, TimeUnit.SECONDS); // start new poller immediately
                    }
                } catch (RejectedExecutionException e) {
                }
            }
        };
        reader.start();
    }

    /**
     * Stops the Downloading Polling process, running asynchronously
      */
    public void stop() {
        if (!stopped) {
            // The cancel is queued before shutdown, and shutdown still runs tasks already
            // submitted. cancel(true) interrupts a download in progress.
            executor.schedule(new Runnable() {  // shutdown poller
                @Override
                public final void run() {
                    pollFuture.cancel(true);
                }
            }, 0, TimeUnit.SECONDS);
            executor.shutdown();
            stopped = true;
        }
    }

    /**
     * Stops and then Starts the Downloading Polling process, running asynchronously
     */
    public void reset() {
        stop();
        start();
    }
}
